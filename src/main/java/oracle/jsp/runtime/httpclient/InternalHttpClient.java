/*
 * A thin public entry point: invoke passes its arguments unchanged to the inherited get and
 * returns its result, so its behaviour and exceptions are those of ServerSideHttpClient.
 */
package oracle.jsp.runtime.httpclient;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Fetches a resource of the same server through an internal HTTP GET; OraclePageContext uses it
 * to include a resource inside a body tag.
 */
public class InternalHttpClient extends ServerSideHttpClient
{
  /**
   * Returns the body of the response for path; see ServerSideHttpClient.get.
   */
  public String invoke(String path, NameValuePair[] extraHeaders, boolean useContextPath,
                       HttpServletRequest request, HttpServletResponse response)
    throws IOException
  {
    return get(path, extraHeaders, useContextPath, request, response);
  }
}
