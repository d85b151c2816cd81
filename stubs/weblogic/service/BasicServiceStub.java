// Stand-in for the host's client-side service stub base. There is one server in this process, so
// load balancing keeps the one delegate there is, and failover lets a failed call be retried a
// few times before its failure reaches the caller. No state of its own travels with the stub.
package weblogic.service;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;

import weblogic.rmi.RemoteException;

public class BasicServiceStub {
   static final int MAX_RETRIES = 2;

   public void _wl_autoLoadBalance(Method method, Object[] args) {
   }

   /** Returns to have the call retried; rethrows once the call has been retried MAX_RETRIES times. */
   public void _wl_autoFailOver(Method method, Object[] args, RemoteException e, int retryCount)
   throws RemoteException {
      if (retryCount >= MAX_RETRIES) {
         throw e;
      }
   }

   public void writeExternal(ObjectOutput out) throws IOException {
   }

   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
   }
}
