package examples.ejb.basic.beanManaged;

/**
 * Application exception: the account refused the request, and its balance is as it was.
 */
public class ProcessingErrorException extends Exception {
   public ProcessingErrorException(String message) {
      super(message);
   }
}
