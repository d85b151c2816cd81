package examples.ejb.basic.beanManaged;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.NoSuchEntityException;
import javax.ejb.ObjectNotFoundException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Bean-managed entity: each account is one row of ejbAccounts (id, bal), and the container decides
 * when ejbLoad and ejbStore copy balance between this instance and that row.
 */
public class AccountBean implements EntityBean {
   private EntityContext ctx;
   private String accountId;
   private double balance;
   private static final boolean VERBOSE = true;

   /**
    * Client API
    */
   public double deposit(double amount) {
      log("Depositing $" + amount + " into '" + accountId + "'");
      // Only the in-memory field changes here; the row is written later, when the container calls
      // ejbStore.
      balance = balance + amount;
      return balance;
   }

   public double withdraw(double amount) throws ProcessingErrorException {
      log("Withdrawing $" + amount + " from '" + accountId + "'");
      // Only a strictly larger amount is refused: balance 100 and withdraw 100 leaves 0, while
      // withdraw 100.01 throws and leaves 100.
      if (amount > balance) {
         String s = "Request to withdraw $" + amount + " more than balance " +
            balance + " in account " + accountId;
         log(s);
         throw new ProcessingErrorException(s);
      }
      balance = balance - amount;
      return balance;
   }

   public double balance() {
      return balance;
   }

   /*
    * AccountBeans callbacks
    */
   public void setEntityContext(EntityContext ctx) {
      log("setEntityContext called");
      this.ctx = ctx;
   }

   public void unsetEntityContext() {
      // Logged before ctx is cleared, because id() reads the key through ctx.
      log("unsetEntityContext (" + id() + ")");
      this.ctx = null;
   }

   public void ejbActivate() {
      log("ejbActivate (" + id() + ")");
   }

   public void ejbPassivate() {
      log("ejbPassivate (" + id() + ")");
   }

   public void ejbLoad() {
      log("ejbLoad: (" + id() + ")");

      Connection c = null;
      PreparedStatement s = null;
      // The key is taken from the context, not the field, so the row read matches the identity the
      // container gave this instance.
      accountId = (String) ctx.getPrimaryKey();

      try {
         c = getConnection();
         s = c.prepareStatement("select bal from ejbAccounts where id = ?");
         s.setString(1, accountId);
         s.executeQuery();
         ResultSet rs = s.getResultSet();

         if (rs.next()) {
            // We found this account in the data store, load the balance
            balance = rs.getDouble(1);
         } else {
            // No account with a matching id found in the datastore
            String msg = "ejbLoad: AccountBean (" + accountId + ") not found";
            log(msg);
            // A row missing at load time is reported as NoSuchEntityException, not as an SQL
            // error.
            throw new NoSuchEntityException(msg);
         }
      } catch (SQLException e) {
         log("SQLException:  " + e);
         // SQL failures leave as EJBException, the unchecked system exception, so no checked
         // exception need be declared.
         throw new EJBException(e);
      } finally {
         cleanup(c, s);
      }
   }

   public void ejbStore() {
      log("ejbStore (" + id() + ")");

      Connection c = null;
      PreparedStatement s = null;

      try {
         c = getConnection();
         s = c.prepareStatement("update ejbAccounts set bal = ? where id = ?");
         s.setDouble(1, balance);
         s.setString(2, accountId);

         // Zero rows updated means the row no longer exists, so the balance could not be saved;
         // this is reported instead of being ignored.
         if (s.executeUpdate() > 0) {
            // Updated a row in the database for this account
         } else {
            // No row in the db with a matching id found
            String msg = "ejbStore: AccountBean (" + accountId + ") not updated";
            log(msg);
            throw new NoSuchEntityException(msg);
         }
      } catch (SQLException e) {
         log("SQLException:  " + e);
         throw new EJBException(e);
      } finally {
         cleanup(c, s);
      }
   }
   /**
     * ejbCreate - throws CreateException
     */
   public String ejbCreate(String accountId, double balance) throws CreateException {
      log("AccountBean.ejbCreate( id = accountId, initial balance = $ " +
          balance + ")");
      // The fields are set before the insert, so the instance already holds the new state when
      // ejbPostCreate and later business calls run.
      this.accountId = accountId;
      this.balance = balance;

      Connection c = null;
      PreparedStatement s = null;

      try {
         c = getConnection();
         s = c.prepareStatement("insert into ejbAccounts (id, bal) values (?, ?)");
         s.setString(1, accountId);
         s.setDouble(2, balance);

         // Exactly one inserted row is success; any other count is a CreateException.
         if (s.executeUpdate() == 1) {
            // A single row inserted, return the unique id
            return accountId;
         } else {
            String msg = "JDBC did not create any row";
            log(msg);
            throw new CreateException(msg);
         }

      } catch (SQLException sqle) {
         // If we find the account, then it is a duplicate account
         try {
            // An insert failure is ambiguous. If the key can still be found, it is a
            // DuplicateKeyException; otherwise the original SQL error is reported as a
            // CreateException.
            ejbFindByPrimaryKey(accountId);
            String msg = "An Account already exists in the database with " +
                          "Primary Key " + accountId;
            log(msg);
            throw new DuplicateKeyException(msg);
         } catch (ObjectNotFoundException e) {
            // Did not find unique key, consider this a CreateException
            String msg = "SQLException: " + sqle;
            log(msg);
            throw new CreateException(msg);
         }
      } finally {
         // Runs on every path, including the successful return, so the statement and connection
         // are always handed to cleanup.
         cleanup(c, s);
      }
   }

   public void ejbPostCreate(String accountId, double balance) {
      log("ejbPostCreate (" + id() + ")");
   }

   public void ejbRemove() {
      log("ejbRemove (" + id() + ")");

      Connection c = null;
      PreparedStatement s = null;

      try {
         c = getConnection();
         // The key is read from the context again so the delete targets the entity the container
         // is removing.
         accountId = (String) ctx.getPrimaryKey();
         s = c.prepareStatement("delete from ejbAccounts where id = ?");
         s.setString(1, accountId);

         if (s.executeUpdate() > 0) {
            // Deleted a matching row in the database
         } else {
            // No row in the db with a matching id found
            String msg = "AccountBean (" + accountId + " not found";
            log(msg);
            throw new NoSuchEntityException(msg);
         }
      } catch (SQLException e) {
         log("SQLException:  " + e);
         throw new EJBException(e);
      } finally {
         cleanup(c, s);
      }
   }

   /**
    * ejbFindByPrimaryKey - Find an Account given a AccountId, verify that
    * this account exists in the database and load the current balance.
    * @param accountId is the id to search for in the database
    * @return String - the primary key
    * @exception throws ObjectNotFoundException if no account found
    */
   public String ejbFindByPrimaryKey(String accountId)
   throws ObjectNotFoundException {
      log("ejbFindByPrimaryKey (" + accountId + ")");

      Connection c = null;
      PreparedStatement s = null;

      try {
         c = getConnection();
         s = c.prepareStatement("select bal from ejbAccounts where id = ?");
         s.setString(1, accountId);
         s.executeQuery();
         ResultSet rs = s.getResultSet();

         // The balance read here is kept in this instance's field.
         if (rs.next()) {
            // We found this account in the data store, load the balance
            balance = rs.getDouble(1);
         } else {
            // No account with a matching id found in the datastore
            String msg = "ejbFindByPrimaryKey: AccountBean (" + accountId + ") not found";
            log(msg);
            throw new ObjectNotFoundException(msg);
         }
      } catch (SQLException e) {
         log("SQLException:  " + e);
         throw new EJBException(e);
      } finally {
         cleanup(c, s);
      }
      log("ejbFindByPrimaryKey (" + accountId + ") found");
      return accountId;
   }

   /**
    * Returns the keys of accounts whose balance is strictly greater than the argument, and an
    * empty enumeration when there are none. Keys are copied into the Vector because the result set
    * is closed in cleanup before the caller iterates.
    */
   public Enumeration ejbFindBigAccounts(double balance) {
      log("ejbFindBigAccounts (balance > " + balance + ")");

      Connection c = null;
      PreparedStatement s = null;

      try {
         c = getConnection();
         s = c.prepareStatement("select id from ejbAccounts where bal > ?");
         s.setDouble(1, balance);
         s.executeQuery();
         ResultSet rs = s.getResultSet();
         Vector primaryKeys = new Vector();

         while (rs.next())
            primaryKeys.addElement(rs.getString(1));

         return primaryKeys.elements();

      } catch (SQLException e) {
         log("SQLException: " + e);
         throw new EJBException(e);
      } finally {
         cleanup(c, s);
      }
   }

   /**
    * getConnection()
    * @return a connection to the database
    * @exception SQLException - rethrows the sql exception
    */
   private Connection getConnection() throws SQLException {
      InitialContext ic = null;
      try {
         ic = new InitialContext();
         // The pool is looked up under the component's environment name. A naming failure becomes
         // EJBException, so callers only handle SQLException.
         DataSource ds = (DataSource) ic.lookup("java:comp/env/jdbc/demoPool");
         // The connection is returned open; the caller must pass it to cleanup.
         return ds.getConnection();
      } catch (NamingException ne) {
         // Log exception, this error often occurs when the connection pool
         // is not properly setup.
         log("UNABLE to get a connection from demoPool!");
         log("Please make sure that you have setup the connection pool properly");
         throw new EJBException(ne);
      } finally {
         try {
            // The naming context is closed on every path; the connection is not affected.
            if (ic != null)
               ic.close();
         } catch (NamingException ne) {
            log("Error closing context: " + ne);
            throw new EJBException(ne);
         }
      }
   }

   private void log(String s) {
      // VERBOSE is a compile-time constant, so setting it to false removes all output from this
      // class.
      if (VERBOSE) {
         System.out.println(s);
      }
   }

   /**
    * id() is just a broken out method to display the primary key
    * nicely
    * @return "PK = " + primaryKey
    */
   private String id() {
      return "PK = " + ctx.getPrimaryKey();
   }

   /**
    * Closes the statement before its connection. Either may be null when getConnection or
    * prepareStatement failed.
    */
   private void cleanup(Connection c, PreparedStatement s) {
      try {
         if (s != null) {
            s.close();
         }
      } catch (Exception e) {
         log("Error closing PreparedStatement: " + e);
         throw new EJBException(e);
      }
      try {
         if (c != null) {
            c.close();
         }
      } catch (Exception e) {
         log("Error closing Connection: " + e);
         throw new EJBException(e);
      }
   }
}
