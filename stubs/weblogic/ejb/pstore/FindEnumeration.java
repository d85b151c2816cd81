// Stand-in for the host's finder result of key/bean pairs (KeyValuePair), closed once read.
package weblogic.ejb.pstore;

import java.util.Enumeration;

public interface FindEnumeration extends Enumeration {
   void close();
}
