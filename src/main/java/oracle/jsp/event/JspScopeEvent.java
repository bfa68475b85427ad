package oracle.jsp.event;

import javax.servlet.ServletContext;

/**
 * The event a JspScopeListener gets when the attribute it is bound to leaves its scope.
 */
public class JspScopeEvent
{
  /**
   * @param application the application's context
   * @param container the PageContext, request, session or ServletContext the attribute was in
   * @param name the attribute's name
   * @param scope PageContext.PAGE_SCOPE, REQUEST_SCOPE, SESSION_SCOPE or APPLICATION_SCOPE
   */
  public JspScopeEvent(ServletContext application, Object container, String name, int scope)
  {
  }
}
