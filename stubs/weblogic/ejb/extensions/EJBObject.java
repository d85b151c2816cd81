// Stand-in for the host's EJB object, whose context and home the container can read and set.
package weblogic.ejb.extensions;

import java.rmi.RemoteException;

public interface EJBObject extends javax.ejb.EJBObject {
   EJBContext getEJBContext() throws RemoteException;

   void setEJBContext(javax.ejb.EJBContext ctx) throws RemoteException;

   void setEJBHome(javax.ejb.EJBHome home) throws RemoteException;
}
