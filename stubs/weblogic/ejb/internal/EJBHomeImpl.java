// Stand-in for the host's base of generated homes: deployment under a JNDI name, one EJB object
// per primary key, bean instances and their contexts, and the home interfaces' own calls. No
// pooling, passivation, clustering or security. A home crosses an object stream as its JNDI name
// and resolves back to the home deployed under it, as a remote reference would.
package weblogic.ejb.internal;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.EJBMetaData;
import javax.ejb.EntityBean;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

import weblogic.common.managedobject.BaseManagedObjectDef;
import weblogic.common.managedobject.JavaRemoteManageable;
import weblogic.ejb.extensions.EJBContext;
import weblogic.ejb.extensions.EJBHome;
import weblogic.ejb.extensions.EJBObject;

public abstract class EJBHomeImpl implements EJBHome, JavaRemoteManageable, Serializable {
   private static final Map<String, EJBHomeImpl> deployed = new ConcurrentHashMap<>();
   protected Class pkClass;
   private String jndiName;
   private Class beanClass;
   private Class ejbObjectClass;
   private Class homeInterface;
   private Class remoteInterface;
   private boolean active;
   final Map<Object, EntityEJBObject> ejbObjects = new HashMap<>();
   private final StatefulEJBCache cache = new StatefulEJBCache(this);

   public abstract void setup() throws Exception;

   /** The generic finder, which handles go through. */
   public abstract javax.ejb.EJBObject findByPrimaryKey(Object pk) throws FinderException, RemoteException;

   /**
    * Deploys this home under jndiName: its beans are made from beanClass and its EJB objects from
    * ejbObjectClass, which has a constructor taking the home.
    */
   public void deploy(String jndiName, Class beanClass, Class ejbObjectClass,
      Class homeInterface, Class remoteInterface) throws Exception {
      this.jndiName = jndiName;
      this.beanClass = beanClass;
      this.ejbObjectClass = ejbObjectClass;
      this.homeInterface = homeInterface;
      this.remoteInterface = remoteInterface;
      setup();
      active = true;
      deployed.put(jndiName, this);
   }

   protected void checkIfActive() throws RemoteException {
      if (!active) {
         throw new RemoteException("Home " + jndiName + " is not deployed");
      }
   }

   /** The one component's environment is the shared naming context, so there is nothing to switch. */
   protected void pushEnvironment() {
   }

   protected void popEnvironment() {
   }

   protected javax.ejb.EJBObject allocateEJBObject() throws RemoteException {
      try {
         EntityEJBObject eo = (EntityEJBObject) ejbObjectClass.getConstructor(EJBHomeImpl.class).newInstance(this);
         eo.setup();
         return eo;
      } catch (ReflectiveOperationException e) {
         throw new RemoteException("Cannot make an EJB object for " + jndiName, e);
      }
   }

   protected EJBContext allocateEJBContext() throws RemoteException {
      try {
         return new BaseEJBContext(this, beanClass.getConstructor().newInstance());
      } catch (ReflectiveOperationException e) {
         throw new RemoteException("Cannot make a bean for " + jndiName, e);
      }
   }

   /** Without a pool, a released instance is done with. */
   protected void releaseEJBContext(EJBContext ctx) throws RemoteException {
      ((EntityBean) ctx.getBean()).unsetEntityContext();
   }

   protected synchronized EJBObject findOrCreateEJBObject(Object pk) throws RemoteException {
      EntityEJBObject eo = ejbObjects.get(pk);
      if (eo == null) {
         eo = (EntityEJBObject) allocateEJBObject();
         eo.setPrimaryKey(pk);
         ejbObjects.put(pk, eo);
      }
      return eo;
   }

   protected StatefulEJBCache getEJBCache() {
      return cache;
   }

   public String getJNDINameAsString() {
      return jndiName;
   }

   public synchronized EJBObject findSessionByPrimaryKey(Object pk) throws FinderException {
      EntityEJBObject eo = ejbObjects.get(pk);
      if (eo == null) {
         throw new FinderException("No EJB object with primary key " + pk + " in " + jndiName);
      }
      return eo;
   }

   public BaseManagedObjectDef getManagedObject() {
      return new BaseManagedObjectDef(jndiName, getClass().getName());
   }

   public EJBMetaData getEJBMetaData() {
      return new EJBMetaData() {
         public javax.ejb.EJBHome getEJBHome() { return EJBHomeImpl.this; }
         public Class getHomeInterfaceClass() { return homeInterface; }
         public Class getRemoteInterfaceClass() { return remoteInterface; }
         public Class getPrimaryKeyClass() { return pkClass; }
         public boolean isSession() { return false; }
         public boolean isStatelessSession() { return false; }
      };
   }

   public HomeHandle getHomeHandle() {
      return new HomeHandleImpl(this);
   }

   public void remove(Object pk) throws RemoteException, RemoveException {
      try {
         findByPrimaryKey(pk).remove();
      } catch (FinderException e) {
         throw new RemoveException(e.getMessage());
      }
   }

   public void remove(Handle h) throws RemoteException, RemoveException {
      h.getEJBObject().remove();
   }

   protected Object writeReplace() {
      return new Reference(jndiName);
   }

   private static class Reference implements Serializable {
      private final String jndiName;

      Reference(String jndiName) {
         this.jndiName = jndiName;
      }

      private Object readResolve() throws InvalidObjectException {
         EJBHomeImpl home = deployed.get(jndiName);
         if (home == null) {
            throw new InvalidObjectException("No home is deployed as " + jndiName);
         }
         return home;
      }
   }

   private static class HomeHandleImpl implements HomeHandle {
      private final EJBHomeImpl home;

      HomeHandleImpl(EJBHomeImpl home) {
         this.home = home;
      }

      public javax.ejb.EJBHome getEJBHome() {
         return home;
      }
   }
}
