/*
 * Dispatches to one JSP page without the container. include and forward wrap the caller's request,
 * which must be a JspHttpRequest, in a request showing the target's paths. They then hand it, with
 * the same response, to the JspServlet found as a request attribute. The two differ only in the
 * wrapper type.
 */
package oracle.jsp.provider;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jsp.JspServlet;
import oracle.jsp.runtime.JspHttpRequest;
import oracle.jsp.runtime.OraclePageContext;

/*
 * Jsp20RequestDispatcher.java
 *
 * Implements file->servlet:getRequestDispatcher() for JSP pages in JSP20 mode: the request is
 * wrapped so that it shows the target page's paths, and the JSP servlet stored on the request
 * serves it again.
 */
public class Jsp20RequestDispatcher implements RequestDispatcher
{

  /**
   * @param fullPath the full path of the page to be served
   * @param applicationPath the application root, as an absolute web server path
   */
  public Jsp20RequestDispatcher(String fullPath, String applicationPath)
  {
    this.fullPath = fullPath;
    this.applicationPath = applicationPath;
  }

  public void include(ServletRequest request, ServletResponse response)
      throws ServletException, IOException
  {
    // The cast throws ClassCastException for a request that is not a JspHttpRequest; the response
    // goes on unwrapped.
    dispatch(new JspIncludedRequest((JspHttpRequest) request, fullPath, applicationPath),
             response);
  }

  public void forward(ServletRequest request, ServletResponse response)
      throws ServletException, IOException
  {
    dispatch(new JspForwardedRequest((JspHttpRequest) request, fullPath, applicationPath),
             response);
  }

  private static void dispatch(HttpServletRequest request, ServletResponse response)
      throws ServletException, IOException
  {
    // The JspServlet is looked up on the request under OraclePageContext.JSP_SERVLET, so this
    // dispatcher holds no servlet of its own.
    JspServlet servlet = (JspServlet) request.getAttribute(OraclePageContext.JSP_SERVLET);
    try {
      servlet.internalService(request, (HttpServletResponse) response);
    }
    catch (JspReqResourceException e) {
      // JspReqResourceException is not a ServletException, so it is wrapped, keeping its text and
      // its cause.
      throw new ServletException(e.toString(), e);
    }
  }

  private String fullPath;
  private String applicationPath;
}
