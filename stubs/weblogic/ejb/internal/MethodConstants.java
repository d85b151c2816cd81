// Stand-in for the host's constants of generated EJB objects; the account's EJB object uses none.
package weblogic.ejb.internal;

public interface MethodConstants {
}
