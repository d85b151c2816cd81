// Stand-in for the host's EJB home: the name it is deployed under and the EJB objects it holds.
package weblogic.ejb.extensions;

import java.rmi.RemoteException;

import javax.ejb.FinderException;

public interface EJBHome extends javax.ejb.EJBHome {
   String getJNDINameAsString() throws RemoteException;

   EJBObject findSessionByPrimaryKey(Object pk) throws FinderException, RemoteException;
}
