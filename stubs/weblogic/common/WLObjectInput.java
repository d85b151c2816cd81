// Stand-in for the host's own object input stream, which a stub reads its delegate from.
package weblogic.common;

import java.io.IOException;

public interface WLObjectInput {
   Object readObjectWL() throws IOException, ClassNotFoundException;
}
