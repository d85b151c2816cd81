// Stand-in for the host's remote-call failure when a result cannot be written.
package weblogic.rmi;

public class MarshalException extends RemoteException {
   public MarshalException(String message, Throwable cause) {
      super(message, cause);
   }
}
