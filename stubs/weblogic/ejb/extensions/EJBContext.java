// Stand-in for the host's EJB context, which holds the bean instance that a call runs on.
package weblogic.ejb.extensions;

public interface EJBContext extends javax.ejb.EJBContext {
   Object getBean();
}
