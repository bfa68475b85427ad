package oracle.jsp.runtimev2;

import com.evermind.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jsp.parse.JspParseException;
import oracle.jsp.provider.JspCompileException;

/**
 * This static class has methods to tranform text to a format applicable
 * to display in a browser. It also has a method for reporting exceptions
 * back to the client and/or server log.
 */
public class JspReportUtil
{

   /**
    * Name of resource file
    */
   private final static String MSG_FILE =
       "oracle.jsp.LocalStrings"; 

   /**
    * Resource bundle
    */
   static private ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

   /**
    * MarkupEncode a String for display in a browser
    */
   public static String markupEncode(String input)
   {
      // Input must not be null.
      if (input.indexOf('<')>=0)
         input = StringUtils.replace(input, '<',"&lt;");

      if (input.indexOf('>')>=0)
         input = StringUtils.replace(input, '>',"&gt;");

      // Runs after the angle-bracket escapes so the inserted <br> tags stay markup. Example:
      // "a<b\nc" becomes "a&lt;b<br>c".
      if (input.indexOf('\n')>=0)
         input = StringUtils.replace(input, '\n', "<br>");

      return input;
   }

   /**
    * MarkupEncode a String for display in a browser
    */
   public static String simpleMarkupEncode(String input)
   {
      // Leaves line breaks alone, for text placed inside a <PRE> block.
      if (input.indexOf('<')>=0)
         input = StringUtils.replace(input, '<',"&lt;");

      if (input.indexOf('>')>=0)
         input = StringUtils.replace(input, '>',"&gt;");

      return input;
   }

   /**
    * Send content or error code, depending upon committment of response.
    */
   public static void sendError(HttpServletResponse response, 
	ServletContext sc, int errorCode, String content) {
	// A committed response has already sent its status and headers, so sendError cannot be used;
	// the content is written straight into the body instead.
	if (response.isCommitted()) {
		try {
			// First, try to write the text to the <code>Writer</code>
			// obtained from the response;
			java.io.PrintWriter out = response.getWriter();
			// getWriter fails if getOutputStream was already called on this response, which is why
			// the catch below retries through the output stream.
			out.write(content);
			out.close();
		} catch (Throwable t) {

			try {
				// OK, we couldn't do that.  Maybe an <code>OutputStream</code>
				// has been obtained from the response?  Try writing the
				// response that way...
				ServletOutputStream o = response.getOutputStream();
				byte[] b = null;
				try {
					// Encodes with the response charset, and falls back to the platform default
					// when that charset name is not supported.
					b = content.getBytes(response.getCharacterEncoding());
				} catch (UnsupportedEncodingException t1) {
					b = content.getBytes();
				}
				o.write(b);
				o.close();
			} catch (Throwable t1) {
				// It's already too late!
				sc.log(content);
			}
		}
	} else {
		try {
			response.sendError(errorCode, content);
		} catch (Throwable t) {
			sc.log(content);
		}
	}
   }

   /**
    * Report runtime or compilation error to client
    */
   public static void reportException(Throwable e,
                        JspServlet servlet,
                        HttpServletRequest request,
                        HttpServletResponse response,
			ServletContext sc,
			boolean debug)
   {
      if (msgs == null)
        logException("No resource file!", new Exception(), sc, debug);

      // Logged before anything is sent, so the log holds the error even when no response can be
      // written.
      logException(msgs.getString("cannot_dispatch_page"), e, sc, debug);

      if (e instanceof JspParseException)
      {
        sendError(response, sc, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "OracleJSP:\n" + markupEncode(e.toString()));
      }
      else if (e instanceof JspCompileException)
      {
        // Compile errors are sent without markupEncode, unlike parse errors.
        sendError(response, sc, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "OracleJSP:\n" + e.toString());
      }
      else if (e instanceof FileNotFoundException)
      {
        try
        {
          // A failure here is ignored so the 404 is still sent.
          response.setContentType("text/html;charset=UTF-8");
        }
        catch(Exception ee)
        {
        }
        // Without debug only the localized message is sent, never the exception text.
        if (debug)
          sendError(response, sc, HttpServletResponse.SC_NOT_FOUND, "OracleJSP:\n" +  markupEncode(e.toString()));
        else
          sendError(response, sc, HttpServletResponse.SC_NOT_FOUND, msgs.getString("file_not_found_exception"));
      }
      else
      {
        //From here on, we're going to print one big old HTML page
        StringWriter sw = new StringWriter();
        // The page is built in memory so it can go out as one string through sendError.
        PrintWriter out = new PrintWriter(sw);

        out.println("<HTML><BODY>");
        out.println("<P> <H2  ALIGN=CENTER>"+
                                    msgs.getString("jspError_hdr") + "</H2>"+
                                    " <HR  ALIGN=CENTER>" +
                                    " <P>");
        // A null URI is printed as the text "null".
        String requestURI = request.getRequestURI();
        out.println("<P><H3>"+
                                    msgs.getString("requestURI_hdr")+
                                    (requestURI == null ? null : simpleMarkupEncode(requestURI))+"</H3><P>");

        if (debug)
        {
          // Debug mode is on, so print the full exception.
          out.println("<BR><H3>"+
                                      msgs.getString("exception_hdr") + "</H3><PRE>");
          // Uses simpleMarkupEncode because the <PRE> block already keeps the trace's line breaks.
          out.println(simpleMarkupEncode(servlet.handleErrorStack(e)));
          out.println("</PRE>");
        }
        else
        if (e instanceof FileNotFoundException)
        {
          // Debug mode is off and we have a FileNotFoundException,
          // so print the exception name but not the whole
          // stack trace.
          out.println("<H3>"+
                                     msgs.getString("exception_hdr")+"</H3>"+
                                     "java.io.FileNotFoundException");
        }
        else
        {
          // Debug mode is off and  we do not have a
          // FileNotFoundException, so just print the exception string
          // and not the whole stack trace.
          out.println("<H3>"+
                                     msgs.getString("exception_hdr")+"</H3>"+
                                     markupEncode(e.toString()));
        }
        out.println ("<P><P><HR ALIGN=CENTER>");
        out.println("</HTML></BODY>");
        out.close();

        sendError(response, sc, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "OracleJSP:\n" +  sw.toString());
      }

   }
   
   /**
    * In debug mode the full stack trace follows the prefix directly; otherwise the log gets the
    * prefix, the exception header and toString().
    */
   private static void logException(String prefx, Throwable e, ServletContext sc, boolean debug) {
      if (debug) {
         StringWriter sw = new StringWriter();
         PrintWriter out = new PrintWriter(sw);
         e.printStackTrace(out);
         sc.log(prefx+sw.toString());
      } else
         sc.log(prefx+msgs.getString("exception_hdr")+e.toString());
   }
}
