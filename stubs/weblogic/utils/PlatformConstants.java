// Stand-in for the host application server's platform constants: the line end used in messages.
package weblogic.utils;

public interface PlatformConstants {
   String EOL = System.lineSeparator();
}
