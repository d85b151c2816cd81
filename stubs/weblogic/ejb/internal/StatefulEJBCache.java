// Stand-in for the host's cache of entity contexts by primary key: the contexts whose bean
// instance holds that key. Nothing is passivated, and calls are not pinned to threads.
package weblogic.ejb.internal;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import weblogic.ejb.extensions.EJBContext;

public class StatefulEJBCache {
   private final EJBHomeImpl home;
   private final Map<Object, BaseEJBContext> contexts = new HashMap<>();

   StatefulEJBCache(EJBHomeImpl home) {
      this.home = home;
   }

   /** The cached context of the key, activating a bean for it when none is cached. */
   public EJBContext getEJBContext(Object pk, Thread thread) throws RemoteException {
      return ((EntityEJBObject) home.findOrCreateEJBObject(pk)).context();
   }

   public void releaseEJBContext(EJBContext ctx, Thread thread) {
   }

   synchronized BaseEJBContext get(Object pk) {
      return contexts.get(pk);
   }

   synchronized void put(BaseEJBContext ctx) {
      contexts.put(ctx.getPrimaryKey(), ctx);
      ctx.cached = true;
   }

   synchronized void remove(Object pk) {
      BaseEJBContext ctx = contexts.remove(pk);
      if (ctx != null) {
         ctx.cached = false;
      }
   }
}
