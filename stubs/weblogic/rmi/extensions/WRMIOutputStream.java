// Stand-in for the host's stream that a remote call's result is written to.
package weblogic.rmi.extensions;

import java.io.IOException;

public interface WRMIOutputStream {
   void writeObject(Object o, Class c) throws IOException;

   void writeDouble(double d) throws IOException;

   void writeBoolean(boolean b) throws IOException;
}
