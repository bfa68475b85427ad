/*
 * Bundles the four objects the servlet receives for one request, so they travel as one value. The
 * alias root is not part of construction and stays null until the package-private setter assigns
 * it.
 */
package oracle.jsp.app;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds what the servlet was given for one request: its config and context, the request and the
 * response, and the alias root the application is reached under (null when there is none).
 */
public class JspRequestContext
{
  ServletConfig servletConfig;
  ServletContext servletContext;
  HttpServletRequest request;
  HttpServletResponse response;
  String aliasRoot;

  public JspRequestContext(ServletConfig servletConfig, ServletContext servletContext,
                           HttpServletRequest request, HttpServletResponse response)
  {
    this.servletConfig = servletConfig;
    this.servletContext = servletContext;
    this.request = request;
    this.response = response;
  }

  public HttpServletRequest getRequest()
  {
    return request;
  }

  public HttpServletResponse getResponse()
  {
    return response;
  }

  public ServletContext getServletContext()
  {
    return servletContext;
  }

  /**
   * Package-private, so only code in oracle.jsp.app can change the alias root after the context is
   * built.
   */
  void setAliasRoot(String aliasRoot)
  {
    this.aliasRoot = aliasRoot;
  }
}
