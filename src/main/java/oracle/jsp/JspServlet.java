/*
 * Serves each HTTP request for JSP pages: it finds the application through a JspAppLoader, wraps
 * the request, and dispatches it. When that fails, it logs the failure and sends either an error
 * status or an HTML error page. init must run first; it sets the default JspFactory, builds the
 * loader from the lowercased init parameters and reads the option flags. service calls
 * internalService, which calls doDispatch in a loop that retries whenever the application reports
 * it was reloaded. Parse, compile and file-not-found errors, and anything else that escapes, end
 * in reportException, which uses logException and the static message bundle.
 */
package oracle.jsp;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import oracle.jsp.app.JspAppLoader;
import oracle.jsp.app.JspApplication;
import oracle.jsp.app.JspReloadException;
import oracle.jsp.app.JspRequestContext;
import oracle.jsp.parse.JspParseException;
import oracle.jsp.provider.JspCompileException;
import oracle.jsp.provider.JspReqResourceException;
import oracle.jsp.runtime.JspHttpRequest;
import oracle.jsp.runtime.OracleJspFactory;
import oracle.jsp.runtime.OracleJspRuntime;
import oracle.jsp.runtime.OracleJspWriter;
import oracle.jsp.util.JspUtil;
import oracle.jsp.util.JspVersion;

/* ******************************************************************
   Top-level servlet object for JSP processing.
   Creates OracleJspRequest's when necessary.
 ***************************************************************** */

//----------------------------------------------------------------------
public class JspServlet extends HttpServlet
{
  /**
   * Created in init and dropped in destroy; every dispatch gets its application and its request
   * provider from this loader.
   */
  private JspAppLoader appLoader;

  /**
   * Set from debug_mode; when true, the log gets full stack traces and the error page shows the
   * escaped throwable, otherwise file-not-found details are cut down to the class name.
   */
  private boolean debug = false;
  private static final String MSG_FILE = "oracle.jsp.LocalStrings";
  /**
   * Resolved once for the JVM default locale; under fr_CA, for example, LocalStrings_fr_CA is used
   * and any key it lacks comes from its parent bundles.
   */
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  // preprocess for default-locale and encoding:
  private boolean translateParams = false;

  /**
   * When true, a reload exception is rethrown without checking the nesting count, so
   * internalService always retries.
   */
  private boolean unsafeReload = false;

  /**
   * Charset for the HTML error page on file-not-found when no status code is sent; init sets it to
   * UTF-8 when the parameter is absent.
   */
  private String defaultErrorEncoding = null;
  //----------------------------------------------------------------------

  public void
  init(ServletConfig config) throws ServletException
  {
    super.init(config);
    // The default factory is process-wide, so each JspServlet instance that initializes replaces
    // it.
    JspFactory.setDefaultFactory(new OracleJspFactory());

    // The loader sees the parameter names lowercased, while the reads below look up exact names
    // through config.
    this.appLoader = new JspAppLoader(readProperties(config), config);

    // Boolean.valueOf gives true only for "true" in any case, so a value such as "yes" turns the
    // flag off; the same holds for the two flags after it.
    String param = config.getInitParameter("debug_mode");
    if (param != null)
      this.debug = Boolean.valueOf(param).booleanValue();

    param = config.getInitParameter("translate_params");
    if (param != null)
      this.translateParams = Boolean.valueOf(param).booleanValue();

    param = config.getInitParameter("unsafe_reload");
    if (param != null)
      this.unsafeReload = Boolean.valueOf(param).booleanValue();

    this.defaultErrorEncoding = config.getInitParameter("default_error_encoding");
    if (this.defaultErrorEncoding == null)
      this.defaultErrorEncoding = "UTF-8";//make UTF-8 default

    ServletContext context = config.getServletContext();
    // The version attribute is published only when the container reports a servlet version above
    // 1.
    if (JspVersion.getServletVersion(context) > 1)
      context.setAttribute("oracle.jsp.versionNumber",
                           "10g (9.0.4.0.0) - Production");

    // The flag is a static field, so the servlet initialized last sets it for the whole runtime,
    // and a missing parameter resets it to false.
    param = config.getInitParameter("setproperty_onerr_continue");
    if (param != null)
      OracleJspRuntime.continueOnSetPropErr = Boolean.valueOf(param);
    else
      OracleJspRuntime.continueOnSetPropErr = false;
  }

  //----------------------------------------------------------------------

  public void
  service(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException
  {
    // Catches every Throwable, Errors included, so failures become a log entry plus an error
    // response instead of reaching the container.
    try {
      internalService(req, res);
    } catch (Throwable t) {
      reportException(t, req, res);
    }
  }


  public void
  internalService(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException, JspReqResourceException
  {
    JspUtil.setDefaultContentType(req, res);
    // Starts true so the loop body runs at least once.
    boolean reloaded = true;
    // One context is built per request and reused on every retry.
    JspRequestContext ctx = new JspRequestContext(getServletConfig(), getServletContext(), req, res);
    while (reloaded) {
      reloaded = false;
      try {
        doDispatch(ctx);
      } catch (JspReloadException ex) {
        // dispatch again after the application was reloaded
        reloaded = true;
      } catch (JspParseException ex) {
        // A reported error ends the loop because reloaded stays false; any other exception passes
        // up to service.
        reportException(ex, req, res);
      } catch (JspCompileException ex) {
        reportException(ex, req, res);
      } catch (FileNotFoundException ex) {
        reportException(ex, req, res);
      }
    }
  }

  //----------------------------------------------------------------------
  public void
  destroy()
  {
    this.appLoader.destroy();
    this.appLoader = null;
  }

  //----------------------------------------------------------------------
  private void
  doDispatch(JspRequestContext ctx) throws ServletException, IOException,
  JspReloadException, JspCompileException, JspParseException,
  JspReqResourceException
  {
    JspApplication application = null;
    HttpServletRequest req = null;

    // Because this call sits outside the try, the finally's decrementRefCount runs only if
    // getApplication returned.
    application = this.appLoader.getApplication(ctx);
    try {
      req = ctx.getRequest();
      HttpServletResponse res = ctx.getResponse();
      // Only a request that is not already a JspHttpRequest is wrapped, so a request that was
      // wrapped before is passed through as it is.
      if (!(req instanceof JspHttpRequest)) {
        req = this.appLoader.getRequestProvider().
          getRequest(req, res, application.getServletContext(),
                     this.translateParams);
      }
      // On servlet version 1 containers the servlet stores itself on the wrapped request under a
      // fixed attribute name.
      if (JspVersion.getServletVersion(ctx.getServletContext()) == 1
          && req instanceof JspHttpRequest)
        ((JspHttpRequest)req).setAttribute("oracle.jsp.JspServlet", this);

      application.dispatchRequest(req, res);
    } catch (JspReloadException ex) {
      if (this.unsafeReload)
        throw ex;
      // re-throw only if nested refCount==0
      Integer refCount = (Integer) req.getAttribute
            ("oracle.jsp.requestRefCount");
      // For example, a count of 2 turns the reload into a ServletException carrying the request
      // URI, which service then reports; a null or 0 count rethrows, and internalService
      // dispatches again.
      if (refCount != null && refCount.intValue() > 0)
        throw new ServletException(MessageFormat.format
            (msgs.getString("cannot_reload_page"),
             new Object[] { JspUtil.getRequestURI(req) }));
      throw ex;
    } finally {
      application.decrementRefCount();
    }
  }

  //----------------------------------------------------------------------
  private Hashtable
  readProperties(ServletConfig config) throws ServletException
  {
    // Names are lowercased, so Debug_Mode is stored as debug_mode; if two names differ only in
    // case, the one enumerated last wins.
    Hashtable ht = new Hashtable();

    Enumeration e = config.getInitParameterNames();
    while (e.hasMoreElements()) {
      String name = (String) e.nextElement();
      ht.put(name.toLowerCase(), config.getInitParameter(name));
    }

    return ht;
  }

  //----------------------------------------------------------------------
  private void
  reportException(Throwable ex, HttpServletRequest req,
                  HttpServletResponse res)
  {
    if (msgs == null)
    {
      logException("No resource file!", new Exception(), getServletContext());
    }

    // Every failure is logged before any response is attempted.
    logException(msgs.getString("cannot_dispatch_page"),
                 ex, getServletContext());


    //if it's a translation or compilation error, send it as 500
    if ((ex instanceof JspParseException ||
         ex instanceof JspCompileException) && JspUtil.needToSendError(getServletConfig())) {
      // Parse and compile errors go out as status 500 when needToSendError allows it. Only the
      // parse error text is HTML-escaped. On success the method returns; if sendError throws, the
      // HTML page below is written instead.
      try {
        if (ex instanceof JspParseException) {
          res.sendError(res.SC_INTERNAL_SERVER_ERROR,
                         "OracleJSP: " + JspUtil.escapeHTML(ex.toString()));
        }else{
          res.sendError(res.SC_INTERNAL_SERVER_ERROR,
                         "OracleJSP: " + ex.toString());
        }
        return;
      } catch (IOException ioEx) {/* best efforts */ }
    }
    // For a missing file, needToSendError picks a 404 status, whose message shows the exception
    // text only in debug mode. Otherwise the page below is sent with the default status 200.
    if (ex instanceof FileNotFoundException) {
      //if wantsStatusCode then sends 404, otherwise writes HTML page.
      if (JspUtil.needToSendError(getServletConfig())) {
        try {
          if (debug)
            res.sendError(res.SC_NOT_FOUND,"OracleJSP: " +
                          JspUtil.escapeHTML(ex.toString()));
          else
            res.sendError(res.SC_NOT_FOUND,"OracleJSP: " +
                          "java.io.FileNotFoundException");
          return;
        } catch (IOException ioEx) { /* best efforts */ }
      }
      //don't send status, but send page with default_error_encoding
            else if ( defaultErrorEncoding != null ){
        //send a response with html type content with default_error_encoding
        res.getCharacterEncoding(); //to be sure encoding is set
        // With the default setting this gives "text/html;charset=UTF-8".
        res.setContentType("text/html;charset="+defaultErrorEncoding);
            }
    }
//Note: we send status code 200, if wantsStatusCode is false

    PrintWriter out = null;
    try {
      // If no writer can be acquired, nothing more is written and the failure is only in the log.
      out = OracleJspWriter.acquireHTMLReportWriter(res);
    } catch (Exception e) {
      return;
    }
    out.println("<HTML><BODY>");
    out.println("<P> <H2  ALIGN=CENTER>" + msgs.getString("jspError_hdr") +
                "</H2> <HR  ALIGN=CENTER> <P>");
    out.println("<P><H3>" + msgs.getString("requestURI_hdr") +
                JspUtil.escapeHTML(req.getRequestURI()) + "</H3><P>");
    // Debug mode prints the whole throwable escaped by JspUtil; without it a missing file shows
    // only the class name, so the exception message stays hidden.
    if (this.debug) {
      out.println("<BR><H3>" + msgs.getString("exception_hdr")+
                  "</H3><PRE>");
      try { out.print(JspUtil.escapeThrowable( ex)); }
      catch (IOException ioe) { }  // ignore here
      out.println("</PRE>");
    }
    else if(ex instanceof FileNotFoundException) {
      out.println("<H3>" + msgs.getString("exception_hdr")+ "</H3>" +
                "java.io.FileNotFoundException");
    } else if (ex instanceof JspParseException) {
      out.println("<H3>" + msgs.getString("exception_hdr") + "</H3>" +
                  JspUtil.escapeHTML(ex.toString()));
    }else {
      out.println("<H3>" + msgs.getString("exception_hdr") + "</H3>" +
                  JspUtil.escapeHTML(ex.toString()));
    }
    out.println("<P><P><HR ALIGN=CENTER>");
    out.println("</HTML></BODY>");
    // Closing the writer ends the response body.
    out.close();
  }

  //----------------------------------------------------------------------
  private void
  logException(String msg, Throwable ex, ServletContext ctx)
  {
    // In debug mode the stack trace follows the message directly. Otherwise a line reads like
    // "JspServlet: unable to dispatch to requested page: Exception:java.io.FileNotFoundException:
    // ...".
    if (this.debug) {
      StringWriter str = new StringWriter();
      ex.printStackTrace(new PrintWriter(str));
      ctx.log(msg + str.toString());
    } else
      ctx.log(msg + msgs.getString("exception_hdr") + ex.toString());
  }
}
