// Stand-in for the host's description of a managed object: its name and the class that serves it.
package weblogic.common.managedobject;

import java.io.Serializable;

public class BaseManagedObjectDef implements Serializable {
   private final String name;
   private final String className;

   public BaseManagedObjectDef(String name, String className) {
      this.name = name;
      this.className = className;
   }

   public String toString() {
      return name + " (" + className + ")";
   }
}
