// Stand-in for the host's base of homes whose beans keep state: all of it is in EJBHomeImpl here.
package weblogic.ejb.internal;

public abstract class StatefulEJBHome extends EJBHomeImpl {
}
