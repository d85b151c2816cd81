// Stand-in for the host's transaction helper; transactions are Geronimo's in-memory JTA manager.
package weblogic.transaction.utils;

import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAException;

import org.apache.geronimo.transaction.manager.TransactionManagerImpl;

public final class TxUtils {
   private static final TransactionManager manager;

   static {
      try {
         manager = new TransactionManagerImpl();
      } catch (XAException e) {
         throw new ExceptionInInitializerError(e);
      }
   }

   private TxUtils() { }

   public static TransactionManager getTransactionManager() {
      return manager;
   }

   /**
    * The thread's active transaction, or null. A transaction ended through Transaction.commit()
    * or rollback() stays on the thread; it is taken off here, so that the next begin() works.
    */
   public static Transaction getTransaction() throws SystemException {
      Transaction tx = manager.getTransaction();
      if (tx == null || tx.getStatus() == Status.STATUS_ACTIVE) {
         return tx;
      }
      manager.suspend();
      return null;
   }
}
