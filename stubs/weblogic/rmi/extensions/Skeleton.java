// Stand-in for the host's server-side skeleton: the base of the generated classes that run a remote call by its operation id.
package weblogic.rmi.extensions;

public abstract class Skeleton {
   public abstract OutgoingResponse invoke(ServerObjectReference objectReference,
      int operationID, IncomingRequest request, OutgoingResponse response) throws Throwable;

   /** Names an operation id in messages. */
   protected String methodInfo(int operationID) {
      return getClass().getName() + " operation " + operationID;
   }
}
