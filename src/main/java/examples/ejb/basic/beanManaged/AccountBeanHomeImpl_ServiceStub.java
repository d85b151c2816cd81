/*
 * Client-side proxy for the account home that forwards each home call to the object held in
 * delegateObj. Every public call builds an argument array and passes it, with a static Method
 * handle naming the operation, to _wl_autoLoadBalance. It fails with ConnectException if no
 * delegate is then set, and otherwise calls the delegate in a loop that hands weblogic
 * RemoteException causes to _wl_autoFailOver and tries again. ensureInitialized resolves the
 * Method handles once per class, and both constructors call it before any call can be made. The
 * delegate is carried along when the stub is externalized.
 */
package examples.ejb.basic.beanManaged;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

import weblogic.common.WLObjectInput;
import weblogic.common.WLObjectOutput;
import weblogic.common.managedobject.BaseManagedObjectDef;
import weblogic.common.managedobject.JavaRemoteManageable;
import weblogic.ejb.extensions.EJBHome;
import weblogic.ejb.extensions.EJBObject;
import weblogic.rmi.ConnectException;
import weblogic.rmi.Remote;
import weblogic.service.BasicServiceStub;

/**
 * One stub object answers for the account home, the extended EJB home and the manageable
 * interface, and every method of those interfaces follows the same balance, call and fail-over
 * pattern.
 */
public class AccountBeanHomeImpl_ServiceStub extends BasicServiceStub implements AccountHome, EJBHome, JavaRemoteManageable, Remote, Externalizable {
   private static final boolean verbose = false;
   /**
    * Read without the lock on the fast path of ensureInitialized; being volatile, a thread that
    * sees true also sees the Method handles written before it.
    */
   private static volatile boolean initialized;
   /**
    * Target of every forwarded call; null means no server is available. It is re-read on each try,
    * and it is written and read by the externalization methods.
    */
   private Object delegateObj;
   /**
    * Static Method handles identify the operation being balanced or failed over; they are looked
    * up on this class and shared by all instances.
    */
   private static Method getJNDINameAsStringMethod;
   private static Method createMethod;
   private static Method findByPrimaryKeyMethod;
   private static Method findBigAccountsMethod;
   private static Method getEJBMetaDataMethod;
   private static Method getHomeHandleMethod;
   private static Method getManagedObjectMethod;
   private static Method findSessionByPrimaryKeyMethod;
   private static Method removeByPrimaryKeyMethod;
   private static Method removeByHandleMethod;
   /**
    * Monitor that serializes the one-time lookups in ensureInitialized.
    */
   private static volatile Object lock = new Object();
   /**
    * Class objects cached by the lookups in ensureInitialized so that each name goes through
    * loadClass at most once.
    */
   static Class stubClass;
   static Class stringClass;
   static Class objectClass;
   static Class handleClass;

   /**
    * Public no-arg constructor required for Externalizable; the delegate stays null until
    * readExternal or _wl_setCurrentDelegate supplies one.
    */
   public AccountBeanHomeImpl_ServiceStub() {
      ensureInitialized();
   }

   public AccountBeanHomeImpl_ServiceStub(Object delegate) {
      ensureInitialized();
      this.delegateObj = delegate;
   }

   public Object _wl_getCurrentDelegate() {
      return this.delegateObj;
   }

   /**
    * Protected, so code in the stub hierarchy can replace the target that the next try in the call
    * loops will use.
    */
   protected void _wl_setCurrentDelegate(Object delegate) {
      this.delegateObj = delegate;
   }

   public String getJNDINameAsString() throws RemoteException {
      try {
         // No parameters, so the array handed to the balancing and failover hooks is empty.
         Object[] args = new Object[0];
         // The Method handle tells the hook which operation is being routed; the delegate is
         // checked only after this returns.
         this._wl_autoLoadBalance(getJNDINameAsStringMethod, args);
         // If no delegate is set after balancing, the call fails fast with ConnectException
         // instead of a NullPointerException on the cast below.
         if (this.delegateObj == null) {
            throw new ConnectException("No server can be reached");
         }

         // previous stays 0, so the loop test retryCount == retryCount + 0 is always true and the
         // loop ends only by returning or throwing.
         int previous = 0;

         for(int retryCount = 0; retryCount == retryCount + previous; ++retryCount) {
            try {
               // The cast targets the interface that declares the method; a delegate that does not
               // implement it fails with ClassCastException.
               return ((EJBHome)this.delegateObj).getJNDINameAsString();
            } catch (RemoteException e) {
               // detail is the cause stored in java.rmi.RemoteException; only a
               // weblogic.rmi.RemoteException cause is treated as recoverable.
               if (e.detail instanceof weblogic.rmi.RemoteException) {
                  // If failover returns normally, the loop tries again with an incremented
                  // retryCount against whatever delegateObj holds then.
                  this._wl_autoFailOver(getJNDINameAsStringMethod, args, (weblogic.rmi.RemoteException)e.detail, retryCount);
               } else {
                  // Any other remote failure is rethrown unchanged and ends the loop at once.
                  throw e;
               }
            }
         }

         // Java requires a statement after a loop whose condition is not a constant expression; it
         // cannot be reached, because the loop exits only by return or throw.
         throw new Error("Inconceivable!");
      } catch (weblogic.rmi.RemoteException e) {
         throw new RemoteException("", e);
      }
   }

   public Account create(String accountId, double initialBalance) throws CreateException, RemoteException {
      try {
         // The primitive balance is boxed as a Double because the argument array holds objects;
         // the real call below still passes the primitive.
         Object[] args = new Object[]{accountId, new Double(initialBalance)};
         this._wl_autoLoadBalance(createMethod, args);
         if (this.delegateObj == null) {
            throw new ConnectException("No server can be reached");
         }

         int previous = 0;

         for(int retryCount = 0; retryCount == retryCount + previous; ++retryCount) {
            try {
               // Home-specific methods cast to AccountHome, while the generic EJB ones cast to the
               // javax or extension EJBHome interfaces.
               return ((AccountHome)this.delegateObj).create(accountId, initialBalance);
            } catch (RemoteException e) {
               if (e.detail instanceof weblogic.rmi.RemoteException) {
                  this._wl_autoFailOver(createMethod, args, (weblogic.rmi.RemoteException)e.detail, retryCount);
               } else {
                  throw e;
               }
            }
         }

         throw new Error("Inconceivable!");
      } catch (weblogic.rmi.RemoteException e) {
         throw new RemoteException("", e);
      }
   }

   public Account findByPrimaryKey(String primaryKey) throws FinderException, RemoteException {
      try {
         // The argument array mirrors the parameters in order so the hooks see the same values as
         // the delegate.
         Object[] args = new Object[]{primaryKey};
         this._wl_autoLoadBalance(findByPrimaryKeyMethod, args);
         if (this.delegateObj == null) {
            throw new ConnectException("No server can be reached");
         }

         int previous = 0;

         for(int retryCount = 0; retryCount == retryCount + previous; ++retryCount) {
            try {
               return ((AccountHome)this.delegateObj).findByPrimaryKey(primaryKey);
            } catch (RemoteException e) {
               if (e.detail instanceof weblogic.rmi.RemoteException) {
                  this._wl_autoFailOver(findByPrimaryKeyMethod, args, (weblogic.rmi.RemoteException)e.detail, retryCount);
               } else {
                  throw e;
               }
            }
         }

         throw new Error("Inconceivable!");
      } catch (weblogic.rmi.RemoteException e) {
         throw new RemoteException("", e);
      }
   }

   public Enumeration findBigAccounts(double balance) throws FinderException, RemoteException {
      try {
         // Boxed for the hooks, as in create.
         Object[] args = new Object[]{new Double(balance)};
         this._wl_autoLoadBalance(findBigAccountsMethod, args);
         if (this.delegateObj == null) {
            throw new ConnectException("No server can be reached");
         }

         int previous = 0;

         for(int retryCount = 0; retryCount == retryCount + previous; ++retryCount) {
            try {
               // The Enumeration returned by the delegate is handed to the caller as is.
               return ((AccountHome)this.delegateObj).findBigAccounts(balance);
            } catch (RemoteException e) {
               if (e.detail instanceof weblogic.rmi.RemoteException) {
                  this._wl_autoFailOver(findBigAccountsMethod, args, (weblogic.rmi.RemoteException)e.detail, retryCount);
               } else {
                  throw e;
               }
            }
         }

         throw new Error("Inconceivable!");
      } catch (weblogic.rmi.RemoteException e) {
         throw new RemoteException("", e);
      }
   }

   public EJBMetaData getEJBMetaData() throws RemoteException {
      try {
         Object[] args = new Object[0];
         this._wl_autoLoadBalance(getEJBMetaDataMethod, args);
         if (this.delegateObj == null) {
            throw new ConnectException("No server can be reached");
         }

         int previous = 0;

         for(int retryCount = 0; retryCount == retryCount + previous; ++retryCount) {
            try {
               // getEJBMetaData and getHomeHandle are declared on javax.ejb.EJBHome, so the cast
               // here differs from the extension EJBHome cast used for the JNDI name.
               return ((javax.ejb.EJBHome)this.delegateObj).getEJBMetaData();
            } catch (RemoteException e) {
               if (e.detail instanceof weblogic.rmi.RemoteException) {
                  this._wl_autoFailOver(getEJBMetaDataMethod, args, (weblogic.rmi.RemoteException)e.detail, retryCount);
               } else {
                  throw e;
               }
            }
         }

         throw new Error("Inconceivable!");
      } catch (weblogic.rmi.RemoteException e) {
         throw new RemoteException("", e);
      }
   }

   public HomeHandle getHomeHandle() throws RemoteException {
      try {
         Object[] args = new Object[0];
         this._wl_autoLoadBalance(getHomeHandleMethod, args);
         if (this.delegateObj == null) {
            throw new ConnectException("No server can be reached");
         }

         int previous = 0;

         for(int retryCount = 0; retryCount == retryCount + previous; ++retryCount) {
            try {
               return ((javax.ejb.EJBHome)this.delegateObj).getHomeHandle();
            } catch (RemoteException e) {
               if (e.detail instanceof weblogic.rmi.RemoteException) {
                  this._wl_autoFailOver(getHomeHandleMethod, args, (weblogic.rmi.RemoteException)e.detail, retryCount);
               } else {
                  throw e;
               }
            }
         }

         throw new Error("Inconceivable!");
      } catch (weblogic.rmi.RemoteException e) {
         throw new RemoteException("", e);
      }
   }

   public BaseManagedObjectDef getManagedObject() throws RemoteException {
      try {
         Object[] args = new Object[0];
         this._wl_autoLoadBalance(getManagedObjectMethod, args);
         if (this.delegateObj == null) {
            throw new ConnectException("No server can be reached");
         }

         int previous = 0;

         for(int retryCount = 0; retryCount == retryCount + previous; ++retryCount) {
            try {
               // The manageable-object call goes through JavaRemoteManageable, so the delegate
               // must also implement that interface.
               return ((JavaRemoteManageable)this.delegateObj).getManagedObject();
            } catch (RemoteException e) {
               if (e.detail instanceof weblogic.rmi.RemoteException) {
                  this._wl_autoFailOver(getManagedObjectMethod, args, (weblogic.rmi.RemoteException)e.detail, retryCount);
               } else {
                  throw e;
               }
            }
         }

         throw new Error("Inconceivable!");
      } catch (weblogic.rmi.RemoteException e) {
         throw new RemoteException("", e);
      }
   }

   public EJBObject findSessionByPrimaryKey(Object pk) throws FinderException, RemoteException {
      try {
         Object[] args = new Object[]{pk};
         this._wl_autoLoadBalance(findSessionByPrimaryKeyMethod, args);
         if (this.delegateObj == null) {
            throw new ConnectException("No server can be reached");
         }

         int previous = 0;

         for(int retryCount = 0; retryCount == retryCount + previous; ++retryCount) {
            try {
               // Session lookup by key is declared on the extension EJBHome, unlike the account
               // finders.
               return ((EJBHome)this.delegateObj).findSessionByPrimaryKey(pk);
            } catch (RemoteException e) {
               if (e.detail instanceof weblogic.rmi.RemoteException) {
                  this._wl_autoFailOver(findSessionByPrimaryKeyMethod, args, (weblogic.rmi.RemoteException)e.detail, retryCount);
               } else {
                  throw e;
               }
            }
         }

         throw new Error("Inconceivable!");
      } catch (weblogic.rmi.RemoteException e) {
         throw new RemoteException("", e);
      }
   }

   public void remove(Object pk) throws RemoteException, RemoveException {
      try {
         // Same balance, call and failover pattern, keyed by removeByPrimaryKeyMethod so the hooks
         // can tell this overload from remove(Handle).
         Object[] args = new Object[]{pk};
         this._wl_autoLoadBalance(removeByPrimaryKeyMethod, args);
         if (this.delegateObj == null) {
            throw new ConnectException("No server can be reached");
         }

         int previous = 0;

         for(int retryCount = 0; retryCount == retryCount + previous; ++retryCount) {
            try {
               ((javax.ejb.EJBHome)this.delegateObj).remove(pk);
               // A void call needs an explicit return; without it the always-true loop would
               // repeat the removal after it succeeded.
               return;
            } catch (RemoteException e) {
               if (e.detail instanceof weblogic.rmi.RemoteException) {
                  this._wl_autoFailOver(removeByPrimaryKeyMethod, args, (weblogic.rmi.RemoteException)e.detail, retryCount);
               } else {
                  throw e;
               }
            }
         }

         throw new Error("Inconceivable!");
      } catch (weblogic.rmi.RemoteException e) {
         throw new RemoteException("", e);
      }
   }

   public void remove(Handle h) throws RemoteException, RemoveException {
      try {
         // The Handle overload uses its own Method handle, resolved in ensureInitialized from the
         // Handle parameter type.
         Object[] args = new Object[]{h};
         this._wl_autoLoadBalance(removeByHandleMethod, args);
         if (this.delegateObj == null) {
            throw new ConnectException("No server can be reached");
         }

         int previous = 0;

         for(int retryCount = 0; retryCount == retryCount + previous; ++retryCount) {
            try {
               ((javax.ejb.EJBHome)this.delegateObj).remove(h);
               // Leaves the retry loop after a successful removal, as in remove(Object).
               return;
            } catch (RemoteException e) {
               if (e.detail instanceof weblogic.rmi.RemoteException) {
                  this._wl_autoFailOver(removeByHandleMethod, args, (weblogic.rmi.RemoteException)e.detail, retryCount);
               } else {
                  throw e;
               }
            }
         }

         throw new Error("Inconceivable!");
      } catch (weblogic.rmi.RemoteException e) {
         throw new RemoteException("", e);
      }
   }

   // Resolves once the Method handles passed to load balancing and failover.
   private static void ensureInitialized() {
      if (!initialized) {
         synchronized(lock) {
            if (!initialized) {
               Class[] params;
               Class stub;
               try {
                  params = new Class[0];
                  // The stub's own class is loaded by name once and reused for every lookup;
                  // getMethod finds public methods only, which all of these are.
                  stub = stubClass != null ? stubClass : (stubClass = loadClass("examples.ejb.basic.beanManaged.AccountBeanHomeImpl_ServiceStub"));
                  getJNDINameAsStringMethod = stub.getMethod("getJNDINameAsString", params);
               } catch (Exception e) {
                  // Any failed lookup aborts initialization with the lock released and initialized
                  // still false.
                  throw new ExceptionInInitializerError(e);
               }

               try {
                  // Double.TYPE is the primitive double class; getMethod matches parameter types
                  // exactly, so Double.class would not find create(String, double).
                  params = new Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), Double.TYPE};
                  stub = stubClass != null ? stubClass : (stubClass = loadClass("examples.ejb.basic.beanManaged.AccountBeanHomeImpl_ServiceStub"));
                  createMethod = stub.getMethod("create", params);
               } catch (Exception e) {
                  throw new ExceptionInInitializerError(e);
               }

               try {
                  params = new Class[]{stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))};
                  stub = stubClass != null ? stubClass : (stubClass = loadClass("examples.ejb.basic.beanManaged.AccountBeanHomeImpl_ServiceStub"));
                  findByPrimaryKeyMethod = stub.getMethod("findByPrimaryKey", params);
               } catch (Exception e) {
                  throw new ExceptionInInitializerError(e);
               }

               try {
                  // Primitive double again, matching findBigAccounts(double).
                  params = new Class[]{Double.TYPE};
                  stub = stubClass != null ? stubClass : (stubClass = loadClass("examples.ejb.basic.beanManaged.AccountBeanHomeImpl_ServiceStub"));
                  findBigAccountsMethod = stub.getMethod("findBigAccounts", params);
               } catch (Exception e) {
                  throw new ExceptionInInitializerError(e);
               }

               try {
                  params = new Class[0];
                  stub = stubClass != null ? stubClass : (stubClass = loadClass("examples.ejb.basic.beanManaged.AccountBeanHomeImpl_ServiceStub"));
                  getEJBMetaDataMethod = stub.getMethod("getEJBMetaData", params);
               } catch (Exception e) {
                  throw new ExceptionInInitializerError(e);
               }

               try {
                  params = new Class[0];
                  stub = stubClass != null ? stubClass : (stubClass = loadClass("examples.ejb.basic.beanManaged.AccountBeanHomeImpl_ServiceStub"));
                  getHomeHandleMethod = stub.getMethod("getHomeHandle", params);
               } catch (Exception e) {
                  throw new ExceptionInInitializerError(e);
               }

               try {
                  params = new Class[0];
                  stub = stubClass != null ? stubClass : (stubClass = loadClass("examples.ejb.basic.beanManaged.AccountBeanHomeImpl_ServiceStub"));
                  getManagedObjectMethod = stub.getMethod("getManagedObject", params);
               } catch (Exception e) {
                  throw new ExceptionInInitializerError(e);
               }

               try {
                  // The Object parameter type picks findSessionByPrimaryKey(Object).
                  params = new Class[]{objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))};
                  stub = stubClass != null ? stubClass : (stubClass = loadClass("examples.ejb.basic.beanManaged.AccountBeanHomeImpl_ServiceStub"));
                  findSessionByPrimaryKeyMethod = stub.getMethod("findSessionByPrimaryKey", params);
               } catch (Exception e) {
                  throw new ExceptionInInitializerError(e);
               }

               try {
                  // Exact matching on Object picks remove(Object) and not remove(Handle), although
                  // a Handle is also an Object.
                  params = new Class[]{objectClass != null ? objectClass : (objectClass = loadClass("java.lang.Object"))};
                  stub = stubClass != null ? stubClass : (stubClass = loadClass("examples.ejb.basic.beanManaged.AccountBeanHomeImpl_ServiceStub"));
                  removeByPrimaryKeyMethod = stub.getMethod("remove", params);
               } catch (Exception e) {
                  throw new ExceptionInInitializerError(e);
               }

               try {
                  // The Handle parameter type selects the other remove overload.
                  params = new Class[]{handleClass != null ? handleClass : (handleClass = loadClass("javax.ejb.Handle"))};
                  stub = stubClass != null ? stubClass : (stubClass = loadClass("examples.ejb.basic.beanManaged.AccountBeanHomeImpl_ServiceStub"));
                  removeByHandleMethod = stub.getMethod("remove", params);
               } catch (Exception e) {
                  throw new ExceptionInInitializerError(e);
               }
               // The flag is set only after every lookup succeeded, so no thread skips the lock
               // while a handle is still null, and a failed initialization is tried again.
               initialized = true;
            }

         }
      }
   }

   public void writeExternal(ObjectOutput out) throws IOException {
      // The superclass state is written first, and readExternal reads in the same order; changing
      // either order breaks the stream layout.
      super.writeExternal(out);
      // A WLObjectOutput stream uses its own object writer; any other stream uses standard
      // serialization for the delegate.
      if (out instanceof WLObjectOutput) {
         ((WLObjectOutput)out).writeObjectWL(this.delegateObj);
      } else {
         out.writeObject(this.delegateObj);
      }

   }

   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      super.readExternal(in);
      // Must mirror writeExternal: the same kind of stream gives the matching reader for the
      // delegate.
      if (in instanceof WLObjectInput) {
         this.delegateObj = ((WLObjectInput)in).readObjectWL();
      } else {
         this.delegateObj = in.readObject();
      }

   }

   /**
    * Turns a checked ClassNotFoundException into a NoClassDefFoundError with the same message, so
    * the lookups in ensureInitialized need no checked-exception handling for it.
    */
   static Class loadClass(String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
