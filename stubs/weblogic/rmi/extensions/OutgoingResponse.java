// Stand-in for the host's answer to a remote call; ValueStream is the one kind here.
package weblogic.rmi.extensions;

public interface OutgoingResponse {
}
