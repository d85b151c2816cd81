// Stand-in for the host's interface of objects that describe themselves to its management.
package weblogic.common.managedobject;

import java.rmi.RemoteException;

public interface JavaRemoteManageable {
   BaseManagedObjectDef getManagedObject() throws RemoteException;
}
