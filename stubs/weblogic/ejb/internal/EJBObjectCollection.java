// Stand-in for the host's finder result: the EJB objects found, in order.
package weblogic.ejb.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class EJBObjectCollection implements Enumeration, Serializable {
   private final ArrayList<Object> elements = new ArrayList<>();
   private int next;

   public void addElement(Object o) {
      elements.add(o);
   }

   public boolean hasMoreElements() {
      return next < elements.size();
   }

   public Object nextElement() {
      if (!hasMoreElements()) {
         throw new NoSuchElementException();
      }
      return elements.get(next++);
   }
}
