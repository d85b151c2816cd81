// Stand-in for the host's entity context: the bean instance, the primary key it holds and its EJB
// object. Security, timers, local views and the bean's own transactions are not offered.
package weblogic.ejb.internal;

import java.rmi.RemoteException;
import java.security.Identity;
import java.security.Principal;
import java.util.Properties;

import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.TimerService;
import javax.transaction.UserTransaction;

import weblogic.ejb.extensions.EJBContext;

public class BaseEJBContext implements EJBContext, EntityContext {
   private final EJBHomeImpl home;
   private final Object bean;
   private Object primaryKey;
   private EntityEJBObject ejbObject;
   boolean cached;
   private boolean needsRefresh;

   BaseEJBContext(EJBHomeImpl home, Object bean) {
      this.home = home;
      this.bean = bean;
   }

   void setIdentity(Object primaryKey, EntityEJBObject ejbObject) {
      this.primaryKey = primaryKey;
      this.ejbObject = ejbObject;
   }

   /** Hands this context to the bean. */
   public void callSetEJBContext() throws RemoteException {
      ((EntityBean) bean).setEntityContext(this);
   }

   public Object getBean() {
      return bean;
   }

   public javax.ejb.EJBObject getEJBObject() {
      return ejbObject;
   }

   public Object getPrimaryKey() {
      return primaryKey;
   }

   public javax.ejb.EJBHome getEJBHome() {
      return home;
   }

   /** Whether the home's cache holds this context for its key. */
   public boolean isCached() {
      return cached;
   }

   public boolean getNeedsRefresh() {
      return needsRefresh;
   }

   public void setNeedsRefresh(boolean needsRefresh) {
      this.needsRefresh = needsRefresh;
   }

   public EJBLocalObject getEJBLocalObject() {
      throw notOffered();
   }

   public EJBLocalHome getEJBLocalHome() {
      throw notOffered();
   }

   public Properties getEnvironment() {
      throw notOffered();
   }

   public Identity getCallerIdentity() {
      throw notOffered();
   }

   /**
    * This stub throws IllegalStateException here, whereas an EJB container returns the caller's
    * principal.
    */
   public Principal getCallerPrincipal() {
      throw notOffered();
   }

   public boolean isCallerInRole(Identity role) {
      throw notOffered();
   }

   public boolean isCallerInRole(String role) {
      throw notOffered();
   }

   public UserTransaction getUserTransaction() {
      throw notOffered();
   }

   public void setRollbackOnly() {
      throw notOffered();
   }

   public boolean getRollbackOnly() {
      throw notOffered();
   }

   public TimerService getTimerService() {
      throw notOffered();
   }

   /**
    * An EJB container looks the name up in the bean's environment; this stub always throws
    * instead.
    */
   public Object lookup(String name) {
      throw notOffered();
   }

   private static IllegalStateException notOffered() {
      return new IllegalStateException("Not offered by this container");
   }
}
