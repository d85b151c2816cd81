// Stand-in for the host's pair of a primary key and the bean found for it.
package weblogic.ejb.pstore;

public class KeyValuePair {
   private final Object key;
   private final Object value;

   public KeyValuePair(Object key, Object value) {
      this.key = key;
      this.value = value;
   }

   public Object getKey() {
      return key;
   }

   public Object getValue() {
      return value;
   }
}
