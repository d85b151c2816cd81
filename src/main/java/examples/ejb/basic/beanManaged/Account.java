/*
 * Remote client view of one account: deposit, withdraw and balance each return a double balance;
 * withdraw can also raise ProcessingErrorException.
 */
package examples.ejb.basic.beanManaged;

import java.rmi.RemoteException;

public interface Account extends javax.ejb.EJBObject {
   public double deposit(double amount)
   throws RemoteException;

   public double withdraw(double amount)
   throws ProcessingErrorException, RemoteException;

   public double balance()
   throws RemoteException;
}
