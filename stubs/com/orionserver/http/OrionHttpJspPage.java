// Stand-in for the application server host's page base class OrionHttpJspPage
// (com.orionserver.http), the superclass of the pages the host translates.
package com.orionserver.http;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

/**
 * The host's page base: an HTTP servlet that runs jspInit when it is initialized, _jspService
 * for every request and jspDestroy when it is destroyed.
 */
public abstract class OrionHttpJspPage extends HttpServlet implements HttpJspPage
{
  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
    jspInit();
  }

  public void destroy()
  {
    jspDestroy();
  }

  public void jspInit()
  {
  }

  public void jspDestroy()
  {
  }

  protected void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    _jspService(request, response);
  }
}
