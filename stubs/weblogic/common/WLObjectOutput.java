// Stand-in for the host's own object output stream, which a stub writes its delegate to.
package weblogic.common;

import java.io.IOException;

public interface WLObjectOutput {
   void writeObjectWL(Object o) throws IOException;
}
