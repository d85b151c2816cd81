// Stand-in for the host's reference to the server object that a remote call runs on.
package weblogic.rmi.extensions;

public class ServerObjectReference {
   private final Object implementation;

   public ServerObjectReference(Object implementation) {
      this.implementation = implementation;
   }

   public Object getImplementation() {
      return implementation;
   }
}
