// Stand-in for the host's marker of remote objects.
package weblogic.rmi;

public interface Remote extends java.rmi.Remote {
}
