/*
 * Makes a new JspUniversalContext on every call, wrapping the container context with the
 * application's page provider; nothing is cached between calls.
 */
package oracle.jsp.provider;

import javax.servlet.ServletContext;

/**
 * The default ServletContextProvider: each application gets a JspUniversalContext over the
 * container's context.
 */
public class JspUniversalContextProvider implements ServletContextProvider
{
  public ServletContext getServletContext(ServletContext ctx, JspResourceProvider provider)
  {
    return new JspUniversalContext(ctx, provider);
  }
}
