// Stand-in for the host's incoming remote call; ValueStream is the one kind here.
package weblogic.rmi.extensions;

public interface IncomingRequest {
}
