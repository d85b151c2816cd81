// Stand-in for the host's remote-call failure when a call cannot be read.
package weblogic.rmi;

public class UnmarshalException extends RemoteException {
   public UnmarshalException(String message) {
      super(message);
   }

   public UnmarshalException(String message, Throwable cause) {
      super(message, cause);
   }
}
