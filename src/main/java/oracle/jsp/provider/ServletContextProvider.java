/*
 * One factory method turns the container's context and the application's page provider into the
 * context pages use.
 */
package oracle.jsp.provider;

import javax.servlet.ServletContext;

/**
 * Gives the context an application works with, built on the container's context.
 */
public interface ServletContextProvider
{
  public ServletContext getServletContext(ServletContext nativeContext,
                                          JspResourceProvider pageProvider);
}
