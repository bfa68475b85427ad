/*
 * A fixed record of an attribute leaving its scope: the application context, the object that held
 * the attribute, the attribute's name and the scope constant. Each is set once in the constructor
 * and only read afterwards. It does not extend EventObject, so it has no source and no
 * serializable event contract.
 */
package oracle.jsp.event;

import javax.servlet.ServletContext;

/**
 * The event a JspScopeListener gets when the attribute it is bound to leaves its scope.
 */
public class JspScopeEvent
{
  private ServletContext application;
  private Object container;
  private String name;
  private int scope;

  /**
   * @param application the application's context
   * @param container the PageContext, request, session or ServletContext the attribute was in
   * @param name the attribute's name
   * @param scope PageContext.PAGE_SCOPE, REQUEST_SCOPE, SESSION_SCOPE or APPLICATION_SCOPE
   */
  public JspScopeEvent(ServletContext application, Object container, String name, int scope)
  {
    this.application = application;
    this.container = container;
    this.name = name;
    this.scope = scope;
  }

  public ServletContext getApplication()
  {
    return application;
  }

  public Object getContainer()
  {
    return container;
  }

  public String getName()
  {
    return name;
  }

  public int getScope()
  {
    return scope;
  }
}
