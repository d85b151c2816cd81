// Stand-in for the host's wrapper of what a bean method threw, unwrapped again by postInvoke.
package weblogic.ejb.internal;

public class PreInvokeException extends Exception {
   public PreInvokeException(Throwable t) {
      super(t);
   }
}
