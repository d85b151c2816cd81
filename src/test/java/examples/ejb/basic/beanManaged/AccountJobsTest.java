/*
 * Checks each account job on the bean as Deployment deploys it, with a fresh in-memory database
 * and the home looked up by JNDI name for every test. Results are read both through the account's
 * own calls and straight from the ejbAccounts row via row and setRow. Most tests make a second
 * account whose row must stay as it was, so a job that writes the wrong row fails. Two tests go
 * below the home interface, to a bean context and the deployed home.
 */
package examples.ejb.basic.beanManaged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;

import org.junit.Test;

import weblogic.ejb.extensions.EJBObject;
import weblogic.ejb.internal.BaseEJBContext;
import weblogic.ejb.pstore.FindEnumeration;
import weblogic.ejb.pstore.KeyValuePair;

public class AccountJobsTest extends Deployment {
   @Test
   public void createInsertsTheRowAndRefusesADuplicateId() throws Exception {
      // create gives back an account whose primary key is the id it was given.
      assertEquals("a", home.create("a", 100).getPrimaryKey());
      home.create("b", 200);
      assertEquals(100, row("a"), 0);
      assertEquals(200, row("b"), 0);
      // A second create with an existing id must throw DuplicateKeyException and leave the stored
      // 100, not overwrite it with 5.
      try {
         home.create("a", 5);
         fail();
      } catch (DuplicateKeyException expected) {
      }
      assertEquals(100, row("a"), 0);
   }

   @Test
   public void depositReturnsAndStoresTheNewBalance() throws Exception {
      Account a = home.create("a", 100);
      home.create("b", 200);
      // 100 + 50 = 150 is both returned and stored; b still at 200 shows only a's row was written.
      assertEquals(150, a.deposit(50), 0);
      assertEquals(150, row("a"), 0);
      assertEquals(200, row("b"), 0);
   }

   @Test
   public void withdrawRefusesAnOverdraftAndMayEmptyTheAccount() throws Exception {
      Account a = home.create("a", 100);
      home.create("b", 200);
      assertEquals(60, a.withdraw(40), 0);
      // 60.01 is one cent over the balance of 60, so it is refused and the row keeps 60;
      // withdrawing exactly 60 is then allowed and leaves 0.
      try {
         a.withdraw(60.01);
         fail();
      } catch (ProcessingErrorException expected) {
      }
      assertEquals(60, row("a"), 0);
      assertEquals(0, a.withdraw(60), 0);
      assertEquals(0, row("a"), 0);
      assertEquals(200, row("b"), 0);
   }

   @Test
   public void balanceIsTheStoredBalance() throws Exception {
      Account a = home.create("a", 100);
      Account b = home.create("b", 200);
      // The row is changed behind the bean, so reading 75 shows balance comes from storage, not
      // from a value kept since create.
      setRow("a", 75);
      assertEquals(75, a.balance(), 0);
      assertEquals(200, b.balance(), 0);
   }

   @Test
   public void findByPrimaryKeyFindsOnlyExistingIds() throws Exception {
      Account a = home.create("a", 100);
      home.create("b", 200);
      // A found account is the very EJB object create returned, one object per key.
      assertSame(a, home.findByPrimaryKey("a"));
      assertEquals("b", home.findByPrimaryKey("b").getPrimaryKey());
      try {
         home.findByPrimaryKey("z");
         fail();
      } catch (ObjectNotFoundException expected) {
      }
      // A null key must fail with a plain FinderException, not ObjectNotFoundException, so a bad
      // key is told apart from a missing row.
      try {
         home.findByPrimaryKey(null);
         fail();
      } catch (FinderException expected) {
         assertFalse(expected instanceof ObjectNotFoundException);
      }
   }

   @Test
   public void findBigAccountsEnumeratesStrictlyGreaterBalances() throws Exception {
      home.create("a", 100);
      home.create("b", 200);
      home.create("c", 300);
      // The bound is strict: at 100, a with exactly 100 is left out; at 300, c is left out too and
      // nothing remains.
      assertEquals(new HashSet<>(Arrays.asList("b", "c")), keys(home.findBigAccounts(100)));
      assertFalse(home.findBigAccounts(300).hasMoreElements());
   }

   @Test
   public void finderEnumToEnumReloadsACachedBeanMarkedForRefresh() throws Exception {
      Account a = home.create("a", 100);
      Account b = home.create("b", 200);
      // Marks a's cached context stale, then changes its row behind it to 175.
      BaseEJBContext ctx = (BaseEJBContext) ((EJBObject) a).getEJBContext();
      ctx.setNeedsRefresh(true);
      setRow("a", 175);
      // The pairs carry new beans, yet the objects returned must be the existing EJB objects for a
      // and b.
      Iterator<KeyValuePair> pairs = Arrays.asList(
         new KeyValuePair("a", new AccountBean()), new KeyValuePair("b", new AccountBean())).iterator();
      boolean[] closed = {false};
      FindEnumeration found = new FindEnumeration() {
         public boolean hasMoreElements() { return pairs.hasNext(); }
         public Object nextElement() { return pairs.next(); }
         public void close() { closed[0] = true; }
      };
      Enumeration accounts = deployedHome().finderEnumToEnum(found);
      assertSame(a, accounts.nextElement());
      assertSame(b, accounts.nextElement());
      assertFalse(accounts.hasMoreElements());
      // The cached bean was reloaded from the row, its flag cleared, and the source enumeration
      // closed.
      assertEquals(175, ((AccountBean) ctx.getBean()).balance(), 0);
      assertFalse(ctx.getNeedsRefresh());
      assertTrue(closed[0]);
   }

   @Test
   public void removeDeletesTheRowThroughTheAccountAndTheHome() throws Exception {
      Account a = home.create("a", 100);
      home.create("b", 200);
      Account c = home.create("c", 300);
      // Three ways to remove, through the account, the home by key and the home by handle; each
      // must delete the row and make the finder throw ObjectNotFoundException.
      a.remove();
      home.remove("b");
      home.remove(c.getHandle());
      for (String id : new String[] {"a", "b", "c"}) {
         assertNull(row(id));
         try {
            home.findByPrimaryKey(id);
            fail();
         } catch (ObjectNotFoundException expected) {
         }
      }
   }

   @Test
   public void accountIdentity() throws Exception {
      Account a = home.create("a", 100);
      Account b = home.create("b", 200);
      assertEquals("a", a.getPrimaryKey());
      assertTrue(a.isIdentical(home.findByPrimaryKey("a")));
      assertFalse(a.isIdentical(b));
      // The account's home is the deployed home itself, not the stub bound in JNDI.
      assertSame(deployedHome(), a.getEJBHome());
      assertSame(a, a.getHandle().getEJBObject());
   }

   /**
    * A set, so the check does not depend on the order the finder returns accounts in.
    */
   private static Set<Object> keys(Enumeration accounts) throws Exception {
      Set<Object> keys = new HashSet<>();
      while (accounts.hasMoreElements()) {
         keys.add(((Account) accounts.nextElement()).getPrimaryKey());
      }
      return keys;
   }
}
