// Stand-in for the host's stream that a remote call's arguments are read from.
package weblogic.rmi.extensions;

import java.io.IOException;

public interface WRMIInputStream {
   Object readObject(Class c) throws IOException, ClassNotFoundException;

   double readDouble() throws IOException;
}
