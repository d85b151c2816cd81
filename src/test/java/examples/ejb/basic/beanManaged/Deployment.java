package examples.ejb.basic.beanManaged;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.After;
import org.junit.Before;

/**
 * Each test runs on a new in-memory database, with the bean deployed as the start deploys it and
 * its home looked up by JNDI name.
 */
public abstract class Deployment {
   protected JdbcConnectionPool pool;
   protected AccountHome home;

   @Before
   public void deploy() throws Exception {
      pool = JdbcConnectionPool.create("jdbc:h2:mem:accounts", "sa", "");
      Client.deploy(pool);
      home = (AccountHome) new InitialContext().lookup(Client.JNDI_NAME);
   }

   @After
   public void dispose() {
      pool.dispose();
   }

   protected AccountBeanHomeImpl deployedHome() {
      return (AccountBeanHomeImpl) ((AccountBeanHomeImpl_ServiceStub) home)._wl_getCurrentDelegate();
   }

   /** The balance stored in the account's row, or null when there is no row. */
   protected Double row(String id) throws Exception {
      try (Connection c = pool.getConnection();
           PreparedStatement s = c.prepareStatement("select bal from ejbAccounts where id = ?")) {
         s.setString(1, id);
         ResultSet rs = s.executeQuery();
         return rs.next() ? rs.getDouble(1) : null;
      }
   }

   protected void setRow(String id, double balance) throws Exception {
      try (Connection c = pool.getConnection();
           PreparedStatement s = c.prepareStatement("update ejbAccounts set bal = ? where id = ?")) {
         s.setDouble(1, balance);
         s.setString(2, id);
         s.executeUpdate();
      }
   }
}
