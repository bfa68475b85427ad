/*
 * Serves a static file from a resource provider as the body of an include or forward, copying it
 * one unit at a time. commonWrite picks the destination: the topmost JSP writer stacked in a
 * request attribute if there is one, otherwise the response output stream, or the response writer
 * when the stream cannot be obtained. Providers that implement JspReqResourceProvider are passed
 * the HTTP request when the resource is opened. A missing file or a request-resource failure is
 * written into the output as text instead of being thrown.
 */
package oracle.jsp.provider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import oracle.jsp.runtime.JspHttpRequest;
import oracle.jsp.util.JspUtil;

/*
* Jsp20StaticRequestDispatcher.java
 *
 * Implements file->servlet:getRequestDispatcher() in JSP20 mode
*
 *
 */
public class Jsp20StaticRequestDispatcher implements RequestDispatcher
{

  /**
   * Create a new Jsp20StaticRequestDispatcher that serves the file
   * specified. User must specify a provider
   *
   * @param p provider the file is read from
   * @param path file to be served
   */

  public Jsp20StaticRequestDispatcher(JspResourceProvider p, String path)
  {
    provider = p;
    this.path = path;
  }

  public void include(ServletRequest request, ServletResponse response)
      throws ServletException, IOException
  {
    commonWrite(request, response);
  }

  public void forward(ServletRequest request, ServletResponse response)
      throws ServletException, IOException
  {
    commonWrite(request, response);
  }

  private void commonWrite(ServletRequest request, ServletResponse response)
      throws ServletException, IOException
  {
    InputStream is = null;
    InputStreamReader ir = null;
    OutputStream out = null;
    Writer w = null;

    // The response's IANA charset name is mapped to a Java encoding name; if the mapping returns
    // null the original name is kept, so the reader and the error-message bytes still get an
    // encoding.
    String charset = response.getCharacterEncoding();
    if (charset != null)
    {
      charset = JspUtil.convIANAtoJavaEncoding(charset, false);
      if (charset == null)
        charset = response.getCharacterEncoding(); // reset to original if IANA translation fails
    }

    try  {
      // A non-null writer means output is going through an enclosing page's buffered JSP writer,
      // so the file must be read as characters in the response charset rather than copied as raw
      // bytes.
      w = getIncluded20BufWriter(request);
      if (w != null)
      {
        if (provider instanceof JspReqResourceProvider)
        {
          ir = ((JspReqResourceProvider)provider).fromReader(path, charset,
                                                           (HttpServletRequest)
                                                           request);
        }
        else {
          ir = provider.fromReader(path, charset);
        }
      }
      else {
        try  {
          out = response.getOutputStream();
          if (provider instanceof JspReqResourceProvider)
          {
            is = ((JspReqResourceProvider)provider).fromStream(path, (HttpServletRequest)request);
          }
          else {
            is = provider.fromStream(path);
          }
        }
        catch (IllegalStateException ise)  {
          // getOutputStream throws IllegalStateException when getWriter was already used on this
          // response, so the copy switches to characters through that writer.
          w = response.getWriter();
          if (provider instanceof JspReqResourceProvider)
          {
            ir = ((JspReqResourceProvider)provider).fromReader(path, charset,
                                                               (
                HttpServletRequest)request);
          }
          else {
            ir = provider.fromReader(path, charset);
          }
        }
      }
      int c;
      if (w != null)
      {

        while ( ( c = ir.read()) != EOF)
          w.write(c);
      }
      else {
        while ( ( c = is.read()) != EOF)
          out.write(c);
      }
    }
    catch (FileNotFoundException fnfe)
    {
      // Either catch block writes the exception text to whichever sink was picked above, so the
      // caller receives normal output instead of an error.
      utilCommonWriteMsg(fnfe.toString(), w, out, charset);
    }
    catch (JspReqResourceException jrre)
    {
      utilCommonWriteMsg(jrre.toString(), w, out, charset);
    }
    finally {
      // Only the sources opened here are closed; the writer and output stream belong to the
      // response or the enclosing page and are left open.
      if (ir != null)
      {
        ir.close();
      }

      if (is != null)
      {
        is.close();
      }
    }
  }

  private static void utilCommonWriteMsg(String msg, Writer w,
                                         OutputStream out, String charset) throws
      IOException
  {
    if (w != null)
    {
      w.write(msg);
    }
    else {
      byte[] _msgUtils;
      // Without a charset, getBytes uses the platform default encoding.
      if (charset == null)
      {
        _msgUtils = msg.getBytes();
      }
      else {
        _msgUtils = msg.getBytes(charset);
      }
      out.write(_msgUtils);
    }
  }

  private static JspWriter getIncluded20BufWriter(ServletRequest request)
  {
    try  {
      // The attribute holds a stack with one writer per nested include, and peek returns the
      // innermost one.
      Stack s = (Stack) request.getAttribute("oracle.jsp.Req20BufWriter");
      if (s == null)
      {
        return null;
      }
      if (s.empty())
      {
        return null;
      }
      return (JspWriter) s.peek();
    }
    catch (Throwable t)  {
      // If reading the attribute as a Stack fails, for example with a ClassCastException, a
      // JspHttpRequest's attribute is read directly as a single JspWriter.
      if (request instanceof JspHttpRequest)
      {
        return (JspWriter) ( (JspHttpRequest) request).getAttribute(
            "oracle.jsp.Req20BufWriter");
      }
      return null;
    }

  }

  private JspResourceProvider provider;
  private String path;

  private final static String MESSAGE_FILE =
      "oracle.jsp.provider.LocalStrings";
  private static ResourceBundle msgs =
      ResourceBundle.getBundle(MESSAGE_FILE);
  private static final int EOF = -1;
}
