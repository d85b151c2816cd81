// Stand-in for the host's remote-call failure: the failure a call's transport reports, which the home stub offers to failover.
package weblogic.rmi;

public class RemoteException extends java.rmi.RemoteException {
   public RemoteException(String message) {
      super(message);
   }

   public RemoteException(String message, Throwable cause) {
      super(message, cause);
   }
}
