/*
 * Declares attribute writing, removal and listing, dispatchers by path and a destroy hook run at
 * invalidation; no getAttribute is declared here.
 */
package oracle.jsp.runtime;

import java.util.Enumeration;

import javax.servlet.RequestDispatcher;

/**
 * The application context the JSP runtime keeps itself, for containers whose context lacks
 * attributes and request dispatchers (servlet 2.0 level).
 */
public interface JspServletContext
{
  public void setAttribute(String name, Object value);

  public void removeAttribute(String name);

  public Enumeration getAttributeNames();

  public RequestDispatcher getRequestDispatcher(String path);

  /**
   * Called when the application is invalidated.
   */
  public void destroy();
}
