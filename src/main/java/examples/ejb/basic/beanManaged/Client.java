package examples.ejb.basic.beanManaged;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Enumeration;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcConnectionPool;

import weblogic.rmi.extensions.ServerObjectReference;
import weblogic.rmi.extensions.ValueStream;

/**
 * Deploys the account bean on the host stand-in, as the application server would, then runs one
 * account command as a client: the home is looked up by its JNDI name, and account calls go
 * through the skeleton by operation id, as remote calls would.
 */
public class Client {
   static final String JNDI_NAME = "AccountHome";
   static final String USAGE = "usage: create ID BALANCE | deposit ID AMOUNT | withdraw ID AMOUNT"
      + " | balance ID | big AMOUNT | remove ID";
   // Operation ids of AccountBeanEOImpl_WLSkel.
   static final int BALANCE = 2;
   static final int DEPOSIT = 3;
   static final int WITHDRAW = 4;
   static final int REMOVE = 8;

   public static void main(String[] args) throws Throwable {
      // The database URL is a setting; by default the data is kept in accounts.mv.db in the
      // working folder.
      JdbcConnectionPool pool = JdbcConnectionPool.create(
         System.getProperty("demoPool.url", "jdbc:h2:./accounts"), "sa", "");
      try {
         deploy(pool);
         AccountHome home = (AccountHome) new InitialContext().lookup(JNDI_NAME);
         System.out.println(run(home, args));
      } finally {
         pool.dispose();
      }
   }

   /**
    * The host's part: the schema applied, the pool bound as demoPool, the home deployed and its
    * stub bound under the home's JNDI name.
    */
   static void deploy(DataSource pool) throws Exception {
      try (Connection c = pool.getConnection(); Statement s = c.createStatement()) {
         s.execute("runscript from 'classpath:/ejbAccounts.sql'");
      }
      InitialContext ic = new InitialContext();
      ic.rebind("java:comp/env/jdbc/demoPool", pool);
      AccountBeanHomeImpl home = new AccountBeanHomeImpl();
      home.deploy(JNDI_NAME, AccountBean.class, AccountBeanEOImpl.class, AccountHome.class, Account.class);
      ic.rebind(JNDI_NAME, new AccountBeanHomeImpl_ServiceStub(home));
   }

   static String run(AccountHome home, String[] args) throws Throwable {
      try {
         switch (args[0]) {
            case "create":
               Account created = home.create(args[1], Double.parseDouble(args[2]));
               return "Created account " + args[1] + " with balance " + call(created, BALANCE).readDouble();
            case "deposit":
               return "Balance of " + args[1] + ": "
                  + call(home.findByPrimaryKey(args[1]), DEPOSIT, Double.parseDouble(args[2])).readDouble();
            case "withdraw":
               return "Balance of " + args[1] + ": "
                  + call(home.findByPrimaryKey(args[1]), WITHDRAW, Double.parseDouble(args[2])).readDouble();
            case "balance":
               return "Balance of " + args[1] + ": " + call(home.findByPrimaryKey(args[1]), BALANCE).readDouble();
            case "big":
               StringBuilder found = new StringBuilder();
               Enumeration e = home.findBigAccounts(Double.parseDouble(args[1]));
               while (e.hasMoreElements()) {
                  Account a = (Account) e.nextElement();
                  found.append(System.lineSeparator()).append(a.getPrimaryKey()).append(": ")
                     .append(call(a, BALANCE).readDouble());
               }
               return "Accounts with a balance above " + args[1] + ":" + (found.length() == 0 ? " none" : found);
            case "remove":
               call(home.findByPrimaryKey(args[1]), REMOVE);
               return "Removed account " + args[1];
            default:
               return USAGE;
         }
      } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
         return USAGE;
      } catch (CreateException | FinderException | ProcessingErrorException e) {
         return e.getMessage();
      }
   }

   /** One remote call through the skeleton: the arguments written into the request, the result read from the response. */
   static ValueStream call(Account account, int operationID, Object... args) throws Throwable {
      ValueStream request = new ValueStream();
      for (Object arg : args) {
         request.writeObject(arg, Object.class);
      }
      return (ValueStream) new AccountBeanEOImpl_WLSkel().invoke(
         new ServerObjectReference(account), operationID, request, new ValueStream());
   }
}
