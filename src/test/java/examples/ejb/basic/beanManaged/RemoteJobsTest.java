/*
 * Checks the remote path around the account bean: the skeleton running each operation by id
 * through Client.call, the home stub retrying when its delegate fails, the stub crossing an object
 * stream, and the host information the stub passes on. Client.call runs the skeleton in this
 * process, so no network is needed; failures come from a proxy home that throws on purpose.
 */
package examples.ejb.basic.beanManaged;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.FinderException;
import javax.ejb.Handle;
import javax.ejb.ObjectNotFoundException;

import org.junit.Test;

import weblogic.rmi.UnmarshalException;

public class RemoteJobsTest extends Deployment {
   @Test
   public void skeletonRunsEachOperationById() throws Throwable {
      Account a = home.create("a", 100);
      Account b = home.create("b", 50);
      // Deposit 50 on 100 gives 150, withdraw 30 gives 120, and operation 2 reads 120 without
      // changing it.
      assertEquals(150, Client.call(a, 3, 50.0).readDouble(), 0);
      assertEquals(120, Client.call(a, 4, 30.0).readDouble(), 0);
      assertEquals(120, Client.call(a, 2).readDouble(), 0);
      // Withdrawing 500 from 120 reaches the caller as ProcessingErrorException itself, and the
      // row keeps 120.
      try {
         Client.call(a, 4, 500.0);
         fail();
      } catch (ProcessingErrorException expected) {
      }
      assertEquals(120, row("a"), 0);
      // Operation 0 compares the account with its argument: true for the object found by key a,
      // false for b.
      assertTrue(Client.call(a, 0, home.findByPrimaryKey("a")).readBoolean());
      assertFalse(Client.call(a, 0, b).readBoolean());
      assertEquals("a", Client.call(a, 1).readObject(Object.class));
      EJBHome h = (EJBHome) Client.call(a, 5).readObject(EJBHome.class);
      assertSame(deployedHome(), h);
      assertSame(a, ((Handle) Client.call(a, 6).readObject(Handle.class)).getEJBObject());
      // Operation 7 reads the context and operation 9 sets it back; reading again must give the
      // same object.
      Object ctx = Client.call(a, 7).readObject(Object.class);
      Client.call(a, 9, ctx);
      assertSame(ctx, Client.call(a, 7).readObject(Object.class));
      Client.call(a, 10, h);
      assertSame(h, a.getEJBHome());
      // Operation 8 removes the account, after which the finder no longer sees it.
      Client.call(a, 8);
      try {
         home.findByPrimaryKey("a");
         fail();
      } catch (ObjectNotFoundException expected) {
      }
   }

   @Test
   public void skeletonRefusesAnUnknownIdOrAMissingArgumentBeforeTheAccountIsTouched() throws Throwable {
      Account a = home.create("a", 100);
      try {
         // An id past the last operation and a deposit with no amount must both fail with
         // UnmarshalException, and the row keeps 100.
         Client.call(a, 11);
         fail();
      } catch (UnmarshalException expected) {
      }
      try {
         Client.call(a, 3);
         fail();
      } catch (UnmarshalException expected) {
      }
      assertEquals(100, row("a"), 0);
   }

   @Test
   public void homeStubRetriesThroughFailoverThenGivesUp() throws Exception {
      int[] failures = {1};
      // Throws a RemoteException wrapping the host's own RemoteException while the counter is
      // above zero, counting down each call; after that it forwards to the deployed home and
      // rethrows the cause of an InvocationTargetException, so the stub sees the home's real
      // exception.
      AccountHome flaky = (AccountHome) Proxy.newProxyInstance(getClass().getClassLoader(),
         new Class[] {AccountHome.class}, (proxy, method, args) -> {
            if (failures[0]-- > 0) {
               throw new RemoteException("lost", new weblogic.rmi.RemoteException("connection reset"));
            }
            try {
               return method.invoke(deployedHome(), args);
            } catch (InvocationTargetException e) {
               throw e.getCause();
            }
         });
      AccountHome stub = new AccountBeanHomeImpl_ServiceStub(flaky);
      // One failure, then success: the stub retries and create goes through.
      assertEquals("a", stub.create("a", 100).getPrimaryKey());
      // With ten failures queued the call must still end in RemoteException rather than keep
      // retrying until they run out.
      failures[0] = 10;
      try {
         stub.findByPrimaryKey("a");
         fail();
      } catch (RemoteException expected) {
      }
      try {
         // A stub with no delegate must also end in RemoteException.
         new AccountBeanHomeImpl_ServiceStub(null).findByPrimaryKey("a");
         fail();
      } catch (RemoteException expected) {
      }
   }

   @Test
   public void homeStubTravelsThroughAnObjectStreamWithItsDelegate() throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // The copy read back is a distinct stub, yet a create through it is seen through the
      // original and both find the same EJB object, so both reach the one deployed home.
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
         out.writeObject(home);
      }
      AccountHome copy = (AccountHome) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
      assertNotSame(home, copy);
      copy.create("a", 100);
      assertEquals(100, home.findByPrimaryKey("a").balance(), 0);
      assertSame(home.findByPrimaryKey("a"), copy.findByPrimaryKey("a"));
   }

   @Test
   public void homeInformationThroughTheStub() throws Exception {
      AccountBeanHomeImpl_ServiceStub stub = (AccountBeanHomeImpl_ServiceStub) home;
      // The JNDI name, metadata with a String key and no session, a home handle resolving to the
      // deployed home, and a managed-object description naming the JNDI name all come through the
      // stub.
      assertEquals(Client.JNDI_NAME, stub.getJNDINameAsString());
      EJBMetaData meta = stub.getEJBMetaData();
      assertEquals(AccountHome.class, meta.getHomeInterfaceClass());
      assertEquals(Account.class, meta.getRemoteInterfaceClass());
      assertEquals(String.class, meta.getPrimaryKeyClass());
      assertFalse(meta.isSession());
      assertSame(deployedHome(), stub.getHomeHandle().getEJBHome());
      assertTrue(stub.getManagedObject().toString().contains(Client.JNDI_NAME));
      Account a = home.create("a", 100);
      // An existing key gives its EJB object; b was never created, so it throws FinderException.
      assertSame(a, stub.findSessionByPrimaryKey("a"));
      try {
         stub.findSessionByPrimaryKey("b");
         fail();
      } catch (FinderException expected) {
      }
   }
}
