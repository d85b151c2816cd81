/*
 * Serves as the home for Account entity beans that manage their own persistence: it creates
 * Account objects and runs the primary-key and big-account finders. Each finder pushes the
 * environment and starts a transaction when the caller has none. It then borrows a pooled context,
 * sets it on the bean and calls the bean's finder method. Returned keys become EJB objects through
 * findOrCreateEJBObject, while a FindEnumeration goes through the stateful cache. A finally block
 * commits, releases the context and pops the environment, and setup must have run so that the
 * primary-key class is String.
 */
package examples.ejb.basic.beanManaged;

import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.EJBObject;
import javax.ejb.EntityBean;
import javax.ejb.FinderException;

import weblogic.ejb.extensions.EJBContext;
import weblogic.ejb.internal.BaseEJBContext;
import weblogic.ejb.internal.EJBObjectCollection;
import weblogic.ejb.internal.StatefulEJBCache;
import weblogic.ejb.internal.StatefulEJBHome;
import weblogic.ejb.pstore.FindEnumeration;
import weblogic.ejb.pstore.KeyValuePair;
import weblogic.transaction.utils.TxUtils;
import weblogic.utils.PlatformConstants;
import weblogic.utils.StackTraceUtils;

public class AccountBeanHomeImpl extends StatefulEJBHome implements examples.ejb.basic.beanManaged.AccountHome {
    /**
     * Filled lazily on the first setup call so that later calls reuse the String class instead of
     * looking it up again.
     */
    static Class stringClassCache;
    public void setup() throws Exception {
       // Primary keys for this home are Strings, which matches the cast in the generic
       // findByPrimaryKey.
       super.pkClass = stringClassCache != null ? stringClassCache : (stringClassCache = classForName("java.lang.String"));
    }
    public examples.ejb.basic.beanManaged.Account create(java.lang.String accountNum , double bal ) throws javax.ejb.CreateException, java.rmi.RemoteException {
        // The new EJB object runs the bean's creation with the given account number and balance,
        // and is then returned as the Account.
        AccountBeanEOImpl eo = (AccountBeanEOImpl)this.allocateEJBObject();
        eo.create(accountNum , bal );
        return eo;
    }

    public EJBObject findByPrimaryKey(Object pk) throws FinderException, RemoteException {
        // Any key that is not a String fails here with a ClassCastException before the typed
        // finder runs.
        return findByPrimaryKey((java.lang.String)pk);
    }

    public examples.ejb.basic.beanManaged.Account findByPrimaryKey(java.lang.String pk) throws javax.ejb.FinderException, java.rmi.RemoteException {
        checkIfActive();
        Account ro = null;
        EJBContext ctx = null;
        javax.transaction.Transaction oldtx= null;
        javax.transaction.Transaction tx = null;
        try {
            super.pushEnvironment();
            // The null check sits inside the try so the finally still pops the environment; at
            // this point no transaction was begun and no context was borrowed, so nothing else is
            // undone.
            if(pk == null) 
              throw new FinderException("null primary key");
            try {
                oldtx = TxUtils.getTransaction();
                // A transaction is begun only when the thread has none, and tx records it so the
                // finally block can commit it.
                if(oldtx == null) {
                    TxUtils.getTransactionManager().begin();
                    tx = TxUtils.getTransaction();
                }
            } catch (Exception se) {
                throw new RemoteException("Exception obtaining transaction context: "+se.getMessage());
            }
            ctx = this.allocateEJBContext();
            BaseEJBContext baseCtx = (BaseEJBContext) ctx;
            AccountBean bean = (AccountBean)ctx.getBean();

            // The context must be set on the pooled bean before its finder runs.
            baseCtx.callSetEJBContext();
            Object pkObj = bean.ejbFindByPrimaryKey(pk);
            // The bean's finder returns only a key; the home maps that key to a shared EJB object.
            ro = (Account) super.findOrCreateEJBObject(pkObj);
        } finally { 
            try {
                // if the bean tried to start a new transaction, but didn't commit
                if (oldtx != tx) {
                    try {
                        tx.commit();
                    } catch (Exception e) {/*can't do anything about it anyway*/}
                }
            } finally {
                // if we got a context from the pool, we must release it
                if(ctx != null) {
                    this.releaseEJBContext(ctx);
                }
            }
            super.popEnvironment();
        }
        return ro ;
    }

    public java.util.Enumeration findBigAccounts(double amount) throws javax.ejb.FinderException, java.rmi.RemoteException {
        java.util.Enumeration ro = null;
        EJBContext ctx = null;
        javax.transaction.Transaction oldtx= null;
        javax.transaction.Transaction tx = null;
        try {
            super.pushEnvironment();
            try {
                oldtx = TxUtils.getTransaction();
                if(oldtx == null) {
                   TxUtils.getTransactionManager().begin();
                   tx = TxUtils.getTransaction();
                }
            } catch (Exception se) {
                throw new RemoteException("Exception obtaining transaction context: "+se.getMessage());
            }
            ctx = this.allocateEJBContext();
            BaseEJBContext baseCtx = (BaseEJBContext) ctx;
            AccountBean bean = (AccountBean)ctx.getBean();

            baseCtx.callSetEJBContext();
            Object found = bean.ejbFindBigAccounts(amount);
            // Returning from inside the try still runs the finally, so the commit and context
            // release happen before the caller gets the enumeration.
            if(found instanceof FindEnumeration) {
               return finderEnumToEnum((FindEnumeration)found);
            }
            // Any other result is treated as an enumeration of primary keys.
            ro = pkEnumToEnum((java.util.Enumeration)found);
        } finally { 
            try {
                // if the bean tried to start a new transaction, but didn't commit
                if (oldtx != tx) {
                    try {
                        tx.commit();
                    } catch (Exception e) {/*can't do anything about it anyway*/}
                }
            } finally {
                // if we got a context from the pool, we must release it
                if(ctx != null) {
                    this.releaseEJBContext(ctx);
                }
            }
            super.popEnvironment();
        }
        return ro ;
    }

   public Enumeration pkEnumToEnum(Enumeration e)
       throws RemoteException, FinderException {
       EJBObjectCollection c = new EJBObjectCollection();
       // A null enumeration yields an empty collection rather than null.
       if(e == null) return c;
       while(e.hasMoreElements()) {
           Object pk = e.nextElement();
           // Each key gives one element in order, so keys "A", "A", "B" yield three elements.
           Object eo = super.findOrCreateEJBObject(pk);
           c.addElement(eo);
       }
       return c;
    }
    public java.util.Enumeration finderEnumToEnum(FindEnumeration e)
                              throws javax.ejb.FinderException {
       StatefulEJBCache ejbCache = (StatefulEJBCache)this.getEJBCache();
       // Cache contexts are pinned and released per thread, so the same thread object is passed to
       // both calls.
       Thread currentThread = Thread.currentThread();
       EJBObjectCollection c = new EJBObjectCollection();
       String pkObj = null;
       if(e == null) return c;
       try {
           while (e.hasMoreElements()) {
               KeyValuePair kvp= (KeyValuePair)e.nextElement();
               // pkObj lives outside the loop so the exception message can name the key that was
               // being processed, or null if none was reached.
               pkObj = (String)kvp.getKey();
               BaseEJBContext ctx = null;
               try {
                   ctx = (BaseEJBContext)ejbCache.getEJBContext(pkObj, currentThread);
                   // Check for an updated entry
                   if(ctx.isCached() && ctx.getNeedsRefresh()) {
                       // dont bother updating a new bean
                       AccountBean finderBean = (AccountBean)kvp.getValue();
                       // A cached context flagged for refresh gets its bean passed with the
                       // finder's bean to assignBean and is then reloaded through ejbLoad.
                       assignBean(finderBean, (AccountBean)ctx.getBean());
                       EntityBean ejb = (EntityBean)ctx.getBean();
                       ejb.ejbLoad();
                       // Clearing the flag stops later lookups of this key from reloading again.
                       ctx.setNeedsRefresh(false);
                   }
                   EJBObject ejbObject = ctx.getEJBObject();
                   c.addElement(ejbObject);
               } finally {
                   // If ctx was in the cache, then we got a "pinned" context that
                   // has to be unpinned.  If the ctx was not in the cache, we
                   // got a newly allocated context from the pool and must
                   // release it to the pool.
                   if(ctx != null) {
                       ejbCache.releaseEJBContext(ctx, currentThread);
                   }
               }
           } 
           return c;
       } catch (Exception exc) {
         // Every failure inside the loop, including cast errors and load errors, becomes a
         // FinderException that carries the key, the home and the full stack trace.
         throw new FinderException("Exception raised while finding bean with primary key: '"+pkObj+"' in home: '"+
                                   this+"'"+PlatformConstants.EOL+
                                   StackTraceUtils.throwable2StackTrace(exc));
       } finally {
            // The enumeration is closed on every exit, and close errors are swallowed so they
            // cannot replace the result or the FinderException.
            try { if(e != null) e.close(); } catch (Exception exc) {}
       }
   }
      private void assignBean(AccountBean finderBean, AccountBean cachedBean) {
   }
   /*
    *  Local Class.forName that turns a missing class into a NoClassDefFoundError.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch(ClassNotFoundException ce) {
         throw new NoClassDefFoundError(ce.getMessage());
      }
   }
}
