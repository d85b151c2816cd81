// Stand-in for the host's remote-call failure when no server can be reached.
package weblogic.rmi;

public class ConnectException extends RemoteException {
   public ConnectException(String message) {
      super(message);
   }
}
