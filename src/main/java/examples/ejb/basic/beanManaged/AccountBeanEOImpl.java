/*
 * Implements the remote Account interface on the server by running each client call inside the
 * container's invocation frame around an AccountBean instance. Each business method records the
 * caller's transaction, looks up the MethodInfo by a signature string, calls preInvoke to get a
 * context holding the bean, calls the matching bean method, and then always hands any caught
 * Throwable to postInvoke. Whatever postInvoke throws is sorted: RemoteException and the method's
 * declared checked exception pass through, and anything else becomes a
 * java.rmi.UnexpectedException. create adds the postCreate and ejbPostCreate steps, and remove is
 * left entirely to the superclass.
 */
package examples.ejb.basic.beanManaged;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.RemoveException;
import javax.transaction.Transaction;

import weblogic.ejb.internal.EJBHomeImpl;
import weblogic.ejb.internal.EntityEJBObject;
import weblogic.ejb.internal.MethodConstants;
import weblogic.ejb.internal.MethodInfo;
import weblogic.ejb.internal.PreInvokeException;
import weblogic.transaction.utils.TxUtils;
import weblogic.utils.PlatformConstants;
import weblogic.utils.StackTraceUtils;

public class AccountBeanEOImpl
extends EntityEJBObject implements Account, MethodConstants {
   /**
    * Typed view of the home; both the EJBHomeImpl constructor and setEJBHome cast to
    * AccountBeanHomeImpl, so a different home type fails with ClassCastException.
    */
   private AccountBeanHomeImpl home;

   // Constructors
   public AccountBeanEOImpl() {
      // Leaves home null until setEJBHome is called.
      super();
   }

   public AccountBeanEOImpl(EJBHomeImpl h) throws Exception {
      super(h);
      home = (AccountBeanHomeImpl) h;
   }

   /**
    * Does nothing; no per-object setup is needed here.
    */
   public void setup() { }

   public void setEJBHome(EJBHome h) {
      super.setEJBHome(h);
      home = (AccountBeanHomeImpl) h;
   }

   /**
    * Runs ejbCreate, passes the returned key to postCreate, and only then runs ejbPostCreate on
    * the same arguments.
    */
   public void create(java.lang.String accountId, double initialBalance)
   throws CreateException, RemoteException {
      // Setup Variables - START
      Transaction currentTransaction = null;
      Transaction callerTransaction = null;
      weblogic.ejb.extensions.EJBContext ctx = null;

      try {
         // Read before preInvoke; both this and the transaction read after preInvoke are passed to
         // postInvoke.
         callerTransaction = TxUtils.getTransaction();
      } catch (Exception rbExc) {
         throw new RemoteException("Unable to obtain current transaction: "
                 + rbExc.getMessage());
      }
      MethodInfo info = null;
      Throwable ex = null;
      // Setup Variables - END

      info = super.findMethodInfo("ejbCreate(java.lang.String,double)");
      // Every failure in this block, including preInvoke itself, is caught below so that
      // postInvoke still runs.
      try {
         // Pre Container Generated Code - START
         ctx = super.preInvoke(info, 1);
         // Read after preInvoke, so it reflects the transaction in effect for the bean call, which
         // can differ from callerTransaction.
         currentTransaction = TxUtils.getTransaction();
         // Pre Container Generated Code - END
         // Invoke the Actual Bean Method - START
         examples.ejb.basic.beanManaged.AccountBean bean
            = (examples.ejb.basic.beanManaged.AccountBean)ctx.getBean();
         java.lang.Object returnObj = null;
         try {
            returnObj = 
                   bean.ejbCreate(accountId, initialBalance);
         } catch (Throwable t) {
            // Any failure of ejbCreate, including CreateException or DuplicateKeyException, is
            // wrapped and skips postCreate and ejbPostCreate.
            throw new PreInvokeException(t);
         }
         // The key returned by ejbCreate, the account id string, goes to the container here.
         super.postCreate(ctx, returnObj, info);
         // The bean is fetched again from ctx after postCreate, so ejbPostCreate runs on whatever
         // instance the context holds at that point.
         bean = (examples.ejb.basic.beanManaged.AccountBean)ctx.getBean();
         bean.ejbPostCreate(accountId, initialBalance);
         // Invoke the Actual Bean Method - END
      } catch (Throwable t) {
         // Kept rather than thrown; if preInvoke failed, ctx is still null when it reaches
         // postInvoke.
         ex = t;
      }
      try {
         super.postInvoke(ctx, callerTransaction, currentTransaction, info, ex);
      } catch(Exception ex2) {
         // For example, a RemoteException or CreateException from postInvoke is rethrown as is,
         // but an EJBException is wrapped with its stack trace in the message.
         if(ex2 instanceof RemoteException) {
            throw (RemoteException)ex2;
         }
         if(ex2 instanceof CreateException) {
            throw (CreateException)ex2;
         }
         throw new java.rmi.UnexpectedException(
            "Unexpected exception in " +
            "examples.ejb.basic.beanManaged.AccountBean.create():" +
            PlatformConstants.EOL +
            StackTraceUtils.throwable2StackTrace(ex2),
            ex2);
      }

   }

   /**
    * Uses the same frame as create but passes 0 rather than 1 as preInvoke's second argument and
    * has no post-create steps.
    */
   public double balance() throws RemoteException {
      // Setup Variables - START
      Transaction currentTransaction = null;
      Transaction callerTransaction = null;
      weblogic.ejb.extensions.EJBContext ctx = null;

      try {
         callerTransaction = TxUtils.getTransaction();
      } catch (Exception rbExc) {
         throw new RemoteException("Unable to obtain current transaction: "
                 + rbExc.getMessage());
      }
      MethodInfo info = null;
      Throwable ex = null;
      // declare the return variable if there's one
      double returnValue = 0;
      // Setup Variables - END

      info = super.findMethodInfo("balance()");
      try {
         // Pre Container Generated Code - START
         ctx = super.preInvoke(info, 0);
         currentTransaction = TxUtils.getTransaction();
         // Pre Container Generated Code - END
         // Invoke the Actual Bean Method - START
         examples.ejb.basic.beanManaged.AccountBean bean
            = (examples.ejb.basic.beanManaged.AccountBean)ctx.getBean();
         // Reads the bean's in-memory balance field; the bean method itself makes no database
         // query.
         returnValue = bean.balance();
         // Invoke the Actual Bean Method - END
      } catch (Throwable t) {
         ex = t;
      }
      try {
         super.postInvoke(ctx, callerTransaction, currentTransaction, info, ex);
      } catch(Exception ex2) {
         if(ex2 instanceof RemoteException) {
            throw (RemoteException)ex2;
         }
         throw new java.rmi.UnexpectedException(
            "Unexpected exception in " +
            "examples.ejb.basic.beanManaged.AccountBean.balance():" +
            PlatformConstants.EOL +
            StackTraceUtils.throwable2StackTrace(ex2),
            ex2);
      }

      // If the bean call failed and postInvoke returned without throwing, this returns the initial
      // 0.
      return returnValue;
   }

   public double deposit(double amount) throws RemoteException {
      // Setup Variables - START
      Transaction currentTransaction = null;
      Transaction callerTransaction = null;
      weblogic.ejb.extensions.EJBContext ctx = null;

      try {
         callerTransaction = TxUtils.getTransaction();
      } catch (Exception rbExc) {
         throw new RemoteException("Unable to obtain current transaction: "
                 + rbExc.getMessage());
      }
      MethodInfo info = null;
      Throwable ex = null;
      // declare the return variable if there's one
      double returnValue = 0;
      // Setup Variables - END

      info = super.findMethodInfo("deposit(double)");
      try {
         // Pre Container Generated Code - START
         ctx = super.preInvoke(info, 0);
         currentTransaction = TxUtils.getTransaction();
         // Pre Container Generated Code - END
         // Invoke the Actual Bean Method - START
         examples.ejb.basic.beanManaged.AccountBean bean
            = (examples.ejb.basic.beanManaged.AccountBean)ctx.getBean();
         // The bean only changes its balance field here; the value it returns is the new balance.
         returnValue = bean.deposit(amount);
         // Invoke the Actual Bean Method - END
      } catch (Throwable t) {
         ex = t;
      }
      try {
         super.postInvoke(ctx, callerTransaction, currentTransaction, info, ex);
      } catch(Exception ex2) {
         if(ex2 instanceof RemoteException) {
            throw (RemoteException)ex2;
         }
         throw new java.rmi.UnexpectedException(
            "Unexpected exception in " +
            "examples.ejb.basic.beanManaged.AccountBean.deposit():" +
            PlatformConstants.EOL +
            StackTraceUtils.throwable2StackTrace(ex2),
            ex2);
      }

      return returnValue;
   }

   public double withdraw(double amount) throws ProcessingErrorException, RemoteException {
      // Setup Variables - START
      Transaction currentTransaction = null;
      Transaction callerTransaction = null;
      weblogic.ejb.extensions.EJBContext ctx = null;

      try {
         callerTransaction = TxUtils.getTransaction();
      } catch (Exception rbExc) {
         throw new RemoteException("Unable to obtain current transaction: "
                 + rbExc.getMessage());
      }
      MethodInfo info = null;
      Throwable ex = null;
      // declare the return variable if there's one
      double returnValue = 0;
      // Setup Variables - END

      info = super.findMethodInfo("withdraw(double)");
      try {
         // Pre Container Generated Code - START
         ctx = super.preInvoke(info, 0);
         currentTransaction = TxUtils.getTransaction();
         // Pre Container Generated Code - END
         // Invoke the Actual Bean Method - START
         examples.ejb.basic.beanManaged.AccountBean bean
            = (examples.ejb.basic.beanManaged.AccountBean)ctx.getBean();
         // The bean throws ProcessingErrorException when amount exceeds the balance, for example a
         // withdrawal of 80 from 50; the exception reaches postInvoke through ex.
         returnValue = bean.withdraw(amount);
         // Invoke the Actual Bean Method - END
      } catch (Throwable t) {
         ex = t;
      }
      try {
         super.postInvoke(ctx, callerTransaction, currentTransaction, info, ex);
      } catch(Exception ex2) {
         if(ex2 instanceof RemoteException) {
            throw (RemoteException)ex2;
         }
         // The declared checked exception passes through unwrapped, so the client sees the
         // overdraft error itself rather than an UnexpectedException.
         if(ex2 instanceof ProcessingErrorException) {
            throw (ProcessingErrorException)ex2;
         }
         throw new java.rmi.UnexpectedException(
            "Unexpected exception in " +
            "examples.ejb.basic.beanManaged.AccountBean.withdraw():" +
            PlatformConstants.EOL +
            StackTraceUtils.throwable2StackTrace(ex2),
            ex2);
      }

      return returnValue;
   }

   /**
    * The method key is "ejbRemove" without a parameter list, unlike the other lookups, and the
    * whole invocation frame is left to the superclass.
    */
   public void remove() throws RemoteException, RemoveException {
      // Setup Variables - START
      MethodInfo info = super.findMethodInfo("ejbRemove");
      // Setup Variables - END

      super.remove(info);
   }
}
