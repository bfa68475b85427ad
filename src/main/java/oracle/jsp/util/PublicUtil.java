/*
 * Applies a character encoding to a servlet request or a JSP writer, using provider-specific
 * request and writer classes when the standard path is unavailable.
 */
package oracle.jsp.util;

import com.evermind.server.http.EvermindJSPWriter;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import oracle.jsp.provider.JspRDRequest;
import oracle.jsp.provider.JspUniversalHttpRequest;
import oracle.jsp.runtime.OracleJspWriter;

public
class PublicUtil
{
  public static void setReqCharacterEncoding(HttpServletRequest req, String enc)
       throws UnsupportedEncodingException
  {
    try
    {
      req.setCharacterEncoding(enc);
    }
    catch (Throwable t)
    {
      // Any Throwable from the servlet API call, including UnsupportedEncodingException, triggers
      // a retry through a provider request class; any other request type fails the cast.
      if (req instanceof JspRDRequest) {
        ((JspRDRequest)req).setCharacterEncoding(enc);
      }
      else {
         ((JspUniversalHttpRequest)req).setCharacterEncoding(enc);
      }
    }
  }

  public static void
  setWriterEncoding(JspWriter w, String s)
  {
    // Only the two known writer classes accept the charset, and a null writer throws
    // NullPointerException from getClass.
    if (w instanceof OracleJspWriter)
        ((OracleJspWriter)w).setExplicitCharSet(s);
    else if (w instanceof EvermindJSPWriter)
        ((EvermindJSPWriter)w).setExplicitCharSet(s);
    else
        throw new IllegalArgumentException("JspWriter instance " + w.getClass() +
                                           " does not support this function.");
  }
}
