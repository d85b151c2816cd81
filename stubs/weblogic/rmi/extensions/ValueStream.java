// Stand-in for the host's remote-call transport: one call's request or response, carrying its
// values in the order they were written. Caller and server share one process here, so a
// reference passes as it is and nothing is serialized.
package weblogic.rmi.extensions;

import java.io.EOFException;
import java.io.IOException;
import java.util.LinkedList;

public class ValueStream implements IncomingRequest, OutgoingResponse, WRMIInputStream, WRMIOutputStream {
   private final LinkedList<Object> values = new LinkedList<>();

   public void writeObject(Object o, Class c) {
      values.add(o);
   }

   public void writeDouble(double d) {
      values.add(d);
   }

   public void writeBoolean(boolean b) {
      values.add(b);
   }

   public Object readObject(Class c) throws IOException {
      return read(c, false);
   }

   public double readDouble() throws IOException {
      return (Double) read(Double.class, true);
   }

   public boolean readBoolean() throws IOException {
      return (Boolean) read(Boolean.class, true);
   }

   /** Takes the next value; reading past the end, or a value of another class, is an IOException. */
   private Object read(Class c, boolean primitive) throws IOException {
      if (values.isEmpty()) {
         throw new EOFException("No value left to read");
      }
      Object o = values.removeFirst();
      if (o == null ? primitive : !c.isInstance(o)) {
         throw new IOException("Expected a " + c.getName() + ", read " + o);
      }
      return o;
   }
}
