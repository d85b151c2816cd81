// Stand-in for the host's base of generated entity EJB objects: the container's part of each
// call. A call is one transaction when the caller has none; the bean is loaded before a business
// method and stored after one that succeeded.
package weblogic.ejb.internal;

import java.rmi.RemoteException;

import javax.ejb.EntityBean;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.transaction.Transaction;

import weblogic.ejb.extensions.EJBContext;
import weblogic.ejb.extensions.EJBObject;
import weblogic.transaction.utils.TxUtils;

public abstract class EntityEJBObject implements EJBObject {
   private EJBHomeImpl home;
   private Object primaryKey;

   public EntityEJBObject() {
   }

   public EntityEJBObject(EJBHomeImpl home) {
      this.home = home;
   }

   public abstract void setup();

   void setPrimaryKey(Object primaryKey) {
      this.primaryKey = primaryKey;
   }

   protected MethodInfo findMethodInfo(String signature) {
      return new MethodInfo(signature);
   }

   /**
    * Begins a transaction when the caller has none. For a create (create == 1), a context with a
    * fresh bean that has its context; otherwise the context of this object's key, its bean loaded.
    */
   protected EJBContext preInvoke(MethodInfo info, int create) throws Exception {
      if (TxUtils.getTransaction() == null) {
         TxUtils.getTransactionManager().begin();
      }
      if (create == 1) {
         BaseEJBContext ctx = (BaseEJBContext) home.allocateEJBContext();
         ctx.callSetEJBContext();
         return ctx;
      }
      BaseEJBContext ctx = context();
      ((EntityBean) ctx.getBean()).ejbLoad();
      return ctx;
   }

   /** Records the key that ejbCreate returned: the context and this object now stand for it. */
   protected void postCreate(EJBContext ctx, Object pk, MethodInfo info) {
      primaryKey = pk;
      synchronized (home) {
         home.ejbObjects.put(pk, this);
      }
      setEJBContext(ctx);
   }

   /**
    * Stores the bean when the call succeeded, ends a transaction that preInvoke began, and then
    * throws what the bean threw: an application exception as it is, a system exception as a
    * RemoteException carrying it.
    */
   protected void postInvoke(EJBContext ctx, Transaction callerTransaction,
      Transaction currentTransaction, MethodInfo info, Throwable ex) throws Exception {
      if (ex == null && ctx != null && ((BaseEJBContext) ctx).isCached()) {
         try {
            ((EntityBean) ctx.getBean()).ejbStore();
         } catch (Exception e) {
            ex = e;
         }
      }
      Transaction tx = TxUtils.getTransaction();
      if (callerTransaction == null && tx != null) {
         if (ex == null) {
            tx.commit();
         } else {
            tx.rollback();
         }
      }
      if (ex instanceof PreInvokeException) {
         ex = ex.getCause();
      }
      if (ex instanceof Exception && !(ex instanceof RuntimeException)) {
         throw (Exception) ex;
      }
      if (ex != null) {
         throw new RemoteException("System exception in " + info, ex);
      }
   }

   /** ejbRemove for this key; the key then leaves the home. */
   protected void remove(MethodInfo info) throws RemoteException, RemoveException {
      Transaction callerTransaction = null;
      EJBContext ctx = null;
      Throwable ex = null;
      try {
         callerTransaction = TxUtils.getTransaction();
         ctx = preInvoke(info, 0);
         ((EntityBean) ctx.getBean()).ejbRemove();
         home.getEJBCache().remove(primaryKey);
         synchronized (home) {
            home.ejbObjects.remove(primaryKey);
         }
         home.releaseEJBContext(ctx);
      } catch (Throwable t) {
         ex = t;
      }
      try {
         postInvoke(ctx, callerTransaction, null, info, ex);
      } catch (RemoteException | RemoveException e) {
         throw e;
      } catch (Exception e) {
         throw new RemoteException("Unexpected exception in " + info, e);
      }
   }

   /** The cached context of this object's key, with a bean activated for it when none is cached. */
   BaseEJBContext context() throws RemoteException {
      StatefulEJBCache cache = home.getEJBCache();
      BaseEJBContext ctx = cache.get(primaryKey);
      if (ctx == null) {
         ctx = (BaseEJBContext) home.allocateEJBContext();
         ctx.setIdentity(primaryKey, this);
         ctx.callSetEJBContext();
         ((EntityBean) ctx.getBean()).ejbActivate();
         cache.put(ctx);
      }
      return ctx;
   }

   public EJBContext getEJBContext() throws RemoteException {
      return context();
   }

   public void setEJBContext(javax.ejb.EJBContext ctx) {
      ((BaseEJBContext) ctx).setIdentity(primaryKey, this);
      home.getEJBCache().put((BaseEJBContext) ctx);
   }

   public void setEJBHome(javax.ejb.EJBHome home) {
      this.home = (EJBHomeImpl) home;
   }

   public javax.ejb.EJBHome getEJBHome() {
      return home;
   }

   public Object getPrimaryKey() {
      return primaryKey;
   }

   public Handle getHandle() {
      return new EntityHandle(home, primaryKey);
   }

   public boolean isIdentical(javax.ejb.EJBObject other) throws RemoteException {
      return other != null && home.equals(other.getEJBHome()) && primaryKey.equals(other.getPrimaryKey());
   }

   private static class EntityHandle implements Handle {
      private final EJBHomeImpl home;
      private final Object primaryKey;

      EntityHandle(EJBHomeImpl home, Object primaryKey) {
         this.home = home;
         this.primaryKey = primaryKey;
      }

      public javax.ejb.EJBObject getEJBObject() throws RemoteException {
         try {
            return home.findByPrimaryKey(primaryKey);
         } catch (FinderException e) {
            throw new RemoteException(e.getMessage(), e);
         }
      }
   }
}
