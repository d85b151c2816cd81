/*
 * Runs Client.main once per command, as separate command-line runs would, and checks that each run
 * sees the data the earlier ones left. Every run makes and disposes its own pool and deploys
 * again, so state carries over only through the database file.
 */
package examples.ejb.basic.beanManaged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientTest {
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void commandsRunInSequenceOnTheSameData() throws Throwable {
      // The database goes into the temporary folder instead of accounts.mv.db in the working
      // folder, and the setting is cleared afterwards so other tests get the default.
      System.setProperty("demoPool.url", "jdbc:h2:" + folder.getRoot() + "/accounts");
      try {
         assertEquals("Created account 1001 with balance 250.0", result("create", "1001", "250"));
         assertTrue(result("create", "1001", "5").contains("already exists"));
         result("create", "1002", "40");
         assertEquals("Balance of 1001: 300.0", result("deposit", "1001", "50"));
         assertTrue(result("withdraw", "1001", "500").startsWith("Request to withdraw"));
         assertEquals("Balance of 1001: 200.0", result("withdraw", "1001", "100"));
         assertEquals("Balance of 1002: 40.0", result("balance", "1002"));
         // 1001 at 200 is above 100 and 1002 at 40 is not; the heading is printed on an earlier
         // line, so the last line holds the one account found.
         assertEquals("1001: 200.0", result("big", "100"));
         assertEquals("Removed account 1001", result("remove", "1001"));
         assertTrue(result("balance", "1001").contains("not found"));
         assertEquals(Client.USAGE, result("transfer", "1002", "1001"));
      } finally {
         System.clearProperty("demoPool.url");
      }
   }

   /** Runs the start with these arguments and gives the last line it printed. */
   private static String result(String... args) throws Throwable {
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      System.setOut(new PrintStream(printed, true));
      try {
         Client.main(args);
      } finally {
         System.setOut(out);
      }
      // Splitting on any line break keeps this working with the platform's own line separator.
      String[] lines = printed.toString().split("\\R");
      return lines[lines.length - 1];
   }
}
