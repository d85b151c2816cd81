/*
 * Declares the home of the account bean: create makes an account from an id and opening balance,
 * findByPrimaryKey looks one up by id, and findBigAccounts enumerates accounts above a balance.
 */
package examples.ejb.basic.beanManaged;

import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface AccountHome extends EJBHome {
   public Account create(String accountId, double initialBalance)
   throws CreateException, RemoteException;

   public Account findByPrimaryKey(String primaryKey)
   throws FinderException, RemoteException;

   /**
    * The accounts whose balance is strictly greater than balance.
    */
   public Enumeration findBigAccounts(double balance)
   throws FinderException, RemoteException;
}
