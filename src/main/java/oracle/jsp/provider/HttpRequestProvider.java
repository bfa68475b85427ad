/*
 * One factory method takes the container's request and response, the application's context and the
 * parameter-translation switch, and returns the request pages will see.
 */
package oracle.jsp.provider;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Wraps the container's request in the request the JSP runtime works with.
 */
public interface HttpRequestProvider
{
  public HttpServletRequest getRequest(HttpServletRequest req, HttpServletResponse res,
                                       ServletContext appContext, boolean translateParams);
}
