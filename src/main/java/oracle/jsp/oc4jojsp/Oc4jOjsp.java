package oracle.jsp.oc4jojsp;

/**
 * Marks the host-integrated JSP servlet. The servlet registers itself in its servlet context
 * under this interface's name, so other components of the host can find it.
 */
public interface Oc4jOjsp
{
}
