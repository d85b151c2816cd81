// Stand-in for the host's descriptor of a bean method, named by its signature.
package weblogic.ejb.internal;

public class MethodInfo {
   private final String signature;

   public MethodInfo(String signature) {
      this.signature = signature;
   }

   public String toString() {
      return signature;
   }
}
