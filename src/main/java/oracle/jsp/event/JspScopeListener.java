package oracle.jsp.event;

/**
 * Implemented by user objects that want to know when the scope they were bound in ends.
 */
public interface JspScopeListener
{
  /**
   * Tells the object that it has left its scope.
   */
  public void outOfScope(JspScopeEvent e);
}
