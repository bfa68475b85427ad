package oracle.jsp.runtime;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;

import oracle.jsp.event.JspScopeEvent;
import oracle.jsp.event.JspScopeListener;
import oracle.jsp.runtime.httpclient.InternalHttpClient;
import oracle.jsp.util.JspUtil;
import oracle.jsp.util.JspVersion;

/**
 * This class provides access to all of the page that is being
 * rendered, as well as a number of other services.
 *
 * @see javax.servlet.jsp.JspPage
 */
public class OraclePageContext extends PageContext {

  static public final String JSP_VERSION =
    "10g (9.0.4.0.0) - Production";

  // constant definitions for JSP run time

  private final static String MSG_FILE =
    "oracle.jsp.runtime.LocalStrings";

  private static ResourceBundle msgs;

  static {
    // A missing message bundle throws MissingResourceException here and stops this class from
    // initializing.
    msgs = ResourceBundle.getBundle(MSG_FILE);
  }

  // Attribute names used by the runtime

  public final static String JSP_GLOBALS = "oracle.jsp.jspGlobals";
  public static final String JSP_SESSION_MANAGER =
    "oracle.jsp.jspSessionMgr";
  public static final String JSP_APPLICATION_PATH =
    "oracle.jsp.jspApplicationPath";
  public static final String JSP_FULL_APPLICATION_PATH =
    "oracle.jsp.jspFullApplicationPath";
  public static final String JSP_APPONEND_NOTIFIED =
    "oracle.jsp.appOnEndNotified";
  public static final String JSP_APPRELEASE_NOTIFIED =
    "oracle.jsp.appReleaseNotified";
  public static final String JSP_VERSION_NUMBER =
    "oracle.jsp.versionNumber";
  public static final String JSP_REQUEST_REFCOUNT =
    "oracle.jsp.requestRefCount";
  public static final String JSP_APPLICATION_CLASSES =
    "/WEB-INF/classes";
  public static final String JSP_APPLICATION_LIBRARIES =
    "/WEB-INF/lib";

  public static final String JSP_APPLICATION =
    "oracle.jsp.JspApplication";
  public static final String JSP_SESSION =
    "oracle.jsp.JspSession";
  public final static String JSP_REQUEST =
    "oracle.jsp.JspRequest";
  public final static String JSP_REQ20BUFWRITER =
    "oracle.jsp.Req20BufWriter";

  public static final String JSPSQLJ_EXTENSION = ".sqljsp";
    public static final String SQLJ_EXTENSION = ".sqlj";
  public static final String JSP_EXTENSION = ".jsp";

  public static final String STATIC_EXTENSION[] =
  {
    ".html",
    ".htm",
    ".txt"
  };

  public static final String JSP_DEFAULT_ENCODING =
    "ISO-8859-1";

  public static final String JSP_DEFAULT_ENCODING_PARAMETER =
    "ojsp_defaultEncoding";
  public static final String JSP_TRANSLATE_PARAMS =
    "translate_params";
  public static final String JSP_SERVLET =
    "oracle.jsp.JspServlet";

  private boolean needsSession;
  private Hashtable attributes;
  private HttpServletRequest request;
  private ServletResponse response;
  private HttpSession session;
  private ServletContext application;
  private JspWriter out;
  private Servlet servlet;
  private String errorPageURL;
  private boolean autoFlush;

  // internal implementation members
  private int bufferSize = -1;
  private boolean isIncluded;
  private boolean includeBuffer20Style;
  private Stack includeWriterStack;
  private JspWriter includeBufferBasedWriter;
  private String pagePath;

  private Stack writerStack;

  /**
   * Constructs a new PageContext directly from the given application,
   * request, response and session, and sets up its output writer.
   */
  public OraclePageContext(ServletContext app, HttpServletRequest req,
                           HttpServletResponse res, HttpSession sess) {
    // The session is only consulted by the lookups here when one was passed in, so a null session
    // also turns session scope off.
    needsSession = sess != null ? true : false;
    session = sess;
    application = app;
    request = req;
    response = res;
    attributes = new Hashtable();
    // The context stores itself in page scope so page code can reach it by the standard
    // PAGECONTEXT name.
    attributes.put(PageContext.PAGECONTEXT, this);
    attributes.put(PageContext.APPLICATION, app);

    if (req != null) {
      attributes.put(PageContext.REQUEST, req);
    }

    if (res != null) {
      attributes.put(PageContext.RESPONSE, res);
    }
    
    if (sess != null) {
      attributes.put(PageContext.SESSION, sess);
    }

    // pagePath is lazy initialized when getting the resource
    pagePath = null;
    
    writerStack = new Stack();
    
    // This must run before createOut, which reads includeBuffer20Style and fills the include
    // writer stack that this call resets.
    checkIncludedandBufferStyle();
    createOut(res);
  }

  /**
   * Constructs a new PageContext that will be setup when
   * initialize() is called.  Callable only by other Jsp pages or
   * objects, not users.
   *
   * @see #initialize
   */
  public OraclePageContext() {
  }
  
  /**
   * Returns the given attribute out of any scope.  Scopes are
   * searched in the order PAGE_SCOPE, REQUEST_SCOPE,
   * SESSION_SCOPE, APPLICATION_SCOPE.
   *
   * @param name Name of the attribute to be returned.
   */
  public Object findAttribute(String name) {
    Object obj;
    if ((obj = getAttribute(name)) != null)
      return obj;
    
    // Scopes 2, 3 and 4 are REQUEST_SCOPE, SESSION_SCOPE and APPLICATION_SCOPE in PageContext.
    if ((obj = getAttribute(name, 2)) != null)
      return obj;

    // When no session is needed, obj is still null from the request lookup, so the check below
    // falls through to application scope.
    if (needsSession)
        obj = getAttribute(name, 3);
    if (obj != null)
      return obj;
    
    return getAttribute(name, 4);
  }

  /**
   * Forwards the current request to the resource at the given path,
   * which may be relative to the current page.
   */
  public void forward(String relativeURLPath)
       throws ServletException, IOException {

    int version = JspVersion.getServletVersion(application);
    // Under servlet version 1, forwarding works only with this runtime's own context and request
    // types; any other pair is rejected.
    if (version == 1) {
        if (application instanceof JspServletContext &&
            request instanceof JspHttpRequest) {
      
          JspServletContext jsApp = (JspServletContext) application;
          
          // Resolve "." and ".." segments before dispatching.
          if (relativeURLPath.charAt(0) != '/') {
              // if relative, prepend the real path to applet path root
              relativeURLPath = page2AppPath20(relativeURLPath);
          }
          String resourceFullPath = JspUtil.handleDotsInPath(relativeURLPath);
          
          RequestDispatcher rd20 =
            jsApp.getRequestDispatcher(resourceFullPath);
          
          if (rd20 == null) {
            throw new ServletException
              (MessageFormat.format(msgs.getString("bad_forward_url"),
                                    new Object[] {resourceFullPath}));
          }
          
          rd20.forward(request, response);
          
          } else {
              throw new ServletException
                  (MessageFormat.format(msgs.getString("forward_failed"),
                      new Object[] {relativeURLPath}));
          }
    } else {
        if (relativeURLPath.charAt(0) != '/' ) {
            // if relative, prepend the real path to applet path root
            relativeURLPath = page2AppPath(relativeURLPath);
        }

	    String resourceFullPath =
            JspUtil.handleDotsInPath(relativeURLPath);

        RequestDispatcher rd = application.getRequestDispatcher(
            resourceFullPath);
        // The dispatcher gets the container's native request, not the wrapper.
        HttpServletRequest javaReq = request;
        if (request instanceof JspHttpRequest) {
            javaReq = ((JspHttpRequest)request).getNativeRequest();
        }

	    if (rd == null)
            throw new ServletException(MessageFormat.format(
                msgs.getString("bad_forward_mime"),
                new Object[] {resourceFullPath}));

        rd.forward(javaReq, response);
    }
      
    // This is reached only if the forward returned without throwing.
    setAttribute("oracle.jsp.requestRedirected", "true",
                 PageContext.REQUEST_SCOPE);
  }

  /**
   * Get the given attribute out of the application's page scope.
   *
   * @param name Name of the attribute to be returned.
   */
  public Object getAttribute(String name) {
    if (attributes != null)
      return attributes.get(name);
    return null;
  }

  /**
   * Get the given attribute out of the given scope.
   *
   * @param name Name of the attribute to be returned.
   * @param scopeParam Scope in which to search for the attribute.
   */
  public Object getAttribute(String name, int scopeParam) {
    if( scopeParam == PageContext.PAGE_SCOPE)
      return getAttribute(name);
    else if ((scopeParam == PageContext.REQUEST_SCOPE) && (request != null))
      return request.getAttribute(name);
    else if ((scopeParam == PageContext.SESSION_SCOPE) && needsSession && (session != null))
      return session.getValue(name);
    else if ((scopeParam == PageContext.APPLICATION_SCOPE) && (application != null))
      return application.getAttribute(name);
    else
      return null;
  }

  /**
   * Get the current attributenames in the given scope.
   *
   * @param scopeParam The scope of the attributes in question.
   */
  public Enumeration getAttributeNamesInScope( int scopeParam) {
    if( (scopeParam == PageContext.PAGE_SCOPE) && (attributes != null))
      return attributes.keys();
    else if( (scopeParam == PageContext.REQUEST_SCOPE) && (request != null)){
        // Under servlet version 1, the request and the context are cast to this runtime's types
        // without a check.
        int version = JspVersion.getServletVersion(application);        
        if (version == 1) {
            return ((JspHttpRequest)request).getAttributeNames();            
        } else {
            return request.getAttributeNames();
        }
    } else if( (scopeParam == PageContext.SESSION_SCOPE) && needsSession && (session != null)){
      // The names are copied into a Vector, so the enumeration does not change if the session
      // does.
      String[] sessNames = session.getValueNames();
      Vector attVect = new Vector();
      for( int i = 0; i < sessNames.length; i++)
        attVect.addElement( (Object)sessNames[i]);
      return attVect.elements();
    }else if( (scopeParam == PageContext.APPLICATION_SCOPE) && (application != null)){
        int version = JspVersion.getServletVersion(application);        
        if (version == 1) {
            return ((JspServletContext)application).getAttributeNames();            
        } else {
            return application.getAttributeNames();
        }
    } else
      return null;
  }

  /**
   * Returns the scope where a given attribute is defined.
   *
   * @param attributeName the name of attribute to lookup
   * @return the scope, one of the PageContext.*_SCOPE constants (0 if not found).
   */
  public int getAttributesScope(String attributeName) {
    if (getAttribute(attributeName) != null)
      return PageContext.PAGE_SCOPE;
    else {
      Object obj;
      if ((obj = getAttribute(attributeName, 2)) != null)
        return PageContext.REQUEST_SCOPE;
      if (needsSession)
      	obj = getAttribute(attributeName,3);
      if (obj != null)
        return PageContext.SESSION_SCOPE;
      if (getAttribute(attributeName,4) != null)
        return PageContext.APPLICATION_SCOPE;
      else
        return 0;  // no scope found
    }
    
  }

  /**
   * Returns the exception stored in the request scope for this
   * context, or null if there is none or it is not an Exception.
   */
  public Exception getException() {
    // handlePageThrowable stores any Throwable here, so a stored Error fails the cast and null is
    // returned.
    try {
      return ((Exception)
        getAttribute(EXCEPTION, PageContext.REQUEST_SCOPE));
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns the current page's output.
   */
  public JspWriter getOut() {
    return out;
  }

  /**
   * Returns the Servlet that corresponds to this Jsp page.
   */
  public Object getPage() {
    return servlet;
  }

  /**
   * Returns the current request's Servlet Request.
   * @see javax.servlet.ServletRequest
   */
  public ServletRequest getRequest() {
    return request;
  }

  /**
   * Returns the current response from the server.
   * @see javax.servlet.ServletResponse
   */
  public ServletResponse getResponse() {
    return response;
  }

  /**
   * Returns the ServletConfig for this Jsp page.
   * @see javax.servlet.ServletConfig
   */
  public ServletConfig getServletConfig() {
    if (servlet == null)
      return null;

    return servlet.getServletConfig();
  }

  /**
   * Returns the ServletContext for this Jsp page.
   * @see javax.servlet.ServletContext
   */
  public ServletContext getServletContext() {
    return application;
  }

  /**
   * Will return a HttpSession if the page directive marks the
   * pages as needing a session.
   *
   * @see javax.servlet.http.HttpSession
   */
  public HttpSession getSession() {
    return session;
  }
  
  /**
   * Sets the session.
   */
  public void setSession(HttpSession session)
  {
    this.session = session;
  } 

  /**
   * Calls handlePageThrowable of the OraclePageContext of this page.
   */
  public void handlePageException(Exception e) throws ServletException, IOException {
    handlePageThrowable(e);
  }

  /**
   * Calls handlePageThrowable of the OraclePageContext of this page.
   */
  public void handlePageException(Throwable e) throws ServletException, IOException {
    handlePageThrowable(e);
  }

  /**
   * Handles a Throwable by forwarding the request to the error page
   * if one is set; otherwise the throwable is logged and an error
   * report is written to the response.
   */
  public void handlePageThrowable(Throwable t) throws ServletException, IOException {
    // The throwable is stored before forwarding so the error page can read it through
    // getException.
    setAttribute(PageContext.EXCEPTION, t,
                     PageContext.REQUEST_SCOPE); // push exception to request
    // An empty error page URL counts as no error page.
    if (errorPageURL != null && errorPageURL.length() > 0) {
      forward(errorPageURL);
    } else {
      if (application != null) {
        if (t instanceof Exception)
          application.log ((Exception)t, t.getMessage());
        else
          try {
            application.log (t.getMessage(), t);
          } catch (Throwable tx){ }
      }
      // The status is set before the report body is written.
      if (response != null) {
        ((HttpServletResponse) response).setStatus
          (HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        reportException (t);
      }
    }
  }

  private void reportException (Throwable t) {
    PrintWriter pw;
    try {
      // If no report writer can be obtained, nothing is written and the 500 status alone reaches
      // the client.
      pw = OracleJspWriter.acquireHTMLReportWriter(response);
    } catch (Exception e ) {
      return;
    }

    pw.println("<HTML><BODY>");
    pw.println("<P> <H2  ALIGN=CENTER>JSP Error</H2> <HR  ALIGN=CENTER> <P>");

    pw.println("<BR><H3>" + msgs.getString("exception_hdr") + "</H3><PRE>");
    // Debug mode is on unless the debug_mode init parameter is present. Boolean.valueOf treats any
    // value other than "true" (case ignored) as false.
    boolean debugMode = true;
    ServletConfig cfg = getServletConfig();
    String dbgMode = (cfg != null) ? cfg.getInitParameter("debug_mode") : null;
    if (dbgMode != null)
      debugMode = Boolean.valueOf(dbgMode).booleanValue();
    if (debugMode)
      pw.print(JspUtil.escapeHTML(JspUtil.getStackTraceStr(t)));
    else {
      // With debug mode off, the client sees only the throwable's toString(). The full stack trace
      // goes to the application log instead.
      pw.println(JspUtil.escapeHTML(t.toString()));
      application.log (JspUtil.getStackTraceStr(t));
    }
    pw.println("</PRE>");
    pw.println("<P><P><HR ALIGN=CENTER");
    pw.println("</HTML></BODY>");

    pw.close();
  }

  /**
   * Will include the page specified by the relativeURLPath to
   * the stream without delegating errors or other exceptional
   * condition back to the current JspPage.
   */
    public void include(String relURLPath)
        throws ServletException, IOException
    {
        int version = JspVersion.getServletVersion(application);
        if (version == 1) {
        if (application instanceof JspServletContext &&
            request instanceof JspHttpRequest) {
                JspServletContext jsApp = (JspServletContext) application;

                // Resolve "." and ".." segments before dispatching.
                if (relURLPath.charAt(0) != '/') {
                    // if relative, prepend the real path to applet path root
                    relURLPath = page2AppPath20(relURLPath);
                }
                String resourceFullPath = JspUtil.handleDotsInPath(relURLPath);

                RequestDispatcher rd20 = jsApp.getRequestDispatcher(resourceFullPath);
                if (rd20 == null) {
                    throw new ServletException
                    (MessageFormat.format(msgs.getString("bad_include_url"),
                    new Object[] {resourceFullPath}));
                }

                // An empty writer stack means no body tag is active, so the included output can go
                // straight to the response.
                if (isBodyStackEmpty()) {
                    rd20.include(request, response);
                } else {
                    // Inside a body tag: capture the included output and
                    // write it to the current body writer.
                    handleBodyInclude("oracle.jsp.runtime.Servlet20InclRespGenerator", rd20, request);
                }

            } else {
                throw new ServletException
                    (MessageFormat.format(msgs.getString("include_failed"),
                        new Object[] { relURLPath }));
            }
        } else {
        if (relURLPath.charAt(0) != '/') {
            // if relative, prepend the real path to applet path root
            relURLPath = page2AppPath(relURLPath);
        }

        String resourceFullPath = JspUtil.handleDotsInPath(relURLPath);
        RequestDispatcher rd = application.getRequestDispatcher(resourceFullPath);
        HttpServletRequest javaReq = request;
        if (request instanceof JspHttpRequest) {
            javaReq = ((JspHttpRequest)request).getNativeRequest();
        }
      
        if (rd == null) {
           throw new ServletException(
               MessageFormat.format(msgs.getString("bad_include_mime"),
                new Object[] {resourceFullPath} ));
        }

            // Inside a body tag, the resource is fetched through an internal HTTP call. Its text
            // is printed to the current body content, not the response.
            if (isBodyStackEmpty()) {
                rd.include(javaReq, response);
            } else {
                InternalHttpClient client = new InternalHttpClient();
                String resp = client.invoke(
                    resourceFullPath, null, true, javaReq,
                    (HttpServletResponse)response);
                out.print(resp);
            }
        }
    }


    private void handleBodyInclude(String classname, RequestDispatcher rd20, HttpServletRequest request)
        throws ServletException, IOException
    {
        IncludeResponseWrapperGenerator gen = null;
        try {
            // Any failure to load or create the generator becomes a ServletException that carries
            // only the cause's text.
            gen = (IncludeResponseWrapperGenerator) Class.forName(classname).newInstance();
        } catch(Throwable t) {
            throw new ServletException(t.toString());
        }

        IncludeResponseWrapper resp = gen.generate((HttpServletResponse) response);

        // Call include() with a response-object that collects the output.
        rd20.include(request, resp);

        // Try char[]
        char charData[] = resp.getCharBuffer();

        if (charData == null) {
          // Try byte[]
          byte[] binData = resp.getByteBuffer();

          if (binData != null) {
              // decode using the response's encoding, mapped to a Java name if possible
              String enc = resp.getCharacterEncoding();
              // If the response's encoding has no mapped Java name, the raw name is used. An
              // encoding Java does not support makes new String throw
              // UnsupportedEncodingException.
              String mapped_enc = JspUtil.convIANAtoJavaEncoding(enc, false);
              if (mapped_enc == null) {
                  mapped_enc = enc;
              }
              String content = new String(binData, mapped_enc);
              // Byte output is written with println, so it gains a line separator that character
              // output does not.
              out.println(content);
          }
        } else {
            out.print(charData); 
        }
    }

    
    /**
     * Initializes the pageContext for this Jsp page to the
     * initial public fields.
     * This method is to be called by the generated code.
     */
    public void initialize(Servlet thisServlet, ServletRequest servletReq,
                       ServletResponse servletRes,
                       String errURL, boolean sess,
                       int buffsizeParam, boolean autoFlushParam)
        throws IOException, IllegalStateException, IllegalArgumentException  {
        attributes = new Hashtable();
        attributes.put(PageContext.PAGECONTEXT, this);
        servlet = thisServlet;
        request = (HttpServletRequest)servletReq;
        response = servletRes;
        errorPageURL = errURL;
        needsSession = sess;
        bufferSize = buffsizeParam;
        autoFlush = autoFlushParam;
        
        // pagePath is lazy initialized when getting the resource
        pagePath = null;
        writerStack = new Stack();

        // add the ServletConfig, the Servlet and the request objects
        // as attributes into the page scope
        ServletConfig sConfig = thisServlet.getServletConfig();

        attributes.put(PageContext.CONFIG, sConfig);
        attributes.put(PageContext.PAGE, thisServlet);
        attributes.put(PageContext.REQUEST, this.request);
        attributes.put(PageContext.RESPONSE, servletRes);

        // application must be set before createOut and the request-scope setAttribute below. Both
        // call JspVersion.getServletVersion(application).
        application = sConfig.getServletContext();
        attributes.put(PageContext.APPLICATION, application);
        
        checkIncludedandBufferStyle();
        createOut(servletRes);
        
        setAttribute(PageContext.PAGECONTEXT,
                     this, PageContext.REQUEST_SCOPE);
        // now set the session
        if (needsSession ) {
            // getSession(true) creates a session if the request has none.
            session = this.request.getSession( true );
	        attributes.put(
               PageContext.SESSION, session );
        } else {
            session = null;
        }

        if (servletReq != null) {
        // Each initialize that has a request adds one to the request's count. release takes one
        // off and notifies request listeners when it reaches zero.
        incrementRequestRefCount();
        }
    }

    private void checkIncludedandBufferStyle() {
        // This request attribute is present only while the page runs inside a
        // RequestDispatcher.include. In that case release hands the buffer on instead of closing
        // the writer.
        isIncluded = (getAttribute("javax.servlet.include.servlet_path", REQUEST_SCOPE) != null);
        
        // Output buffer strategy for RequestDispatcher.include()
        includeBuffer20Style = true;
                    
        includeWriterStack = null; 
        includeBufferBasedWriter = null;
    }
    
    private void createOut(ServletResponse res) {
        if (includeBuffer20Style) {
            // The stack is a request attribute, so every page context on the same request,
            // including included pages, shares it.
            includeWriterStack = (Stack) getAttribute(JSP_REQ20BUFWRITER, REQUEST_SCOPE);
            if (includeWriterStack == null) {
                // first page of the request: create the include writer stack
                includeWriterStack = new Stack();
                setAttribute(JSP_REQ20BUFWRITER, includeWriterStack, REQUEST_SCOPE);
            } 
            // The top entry is the writer of the enclosing page, and the new writer is built on
            // top of it.
            if (!includeWriterStack.empty())
                includeBufferBasedWriter = (JspWriter)includeWriterStack.peek();
        }

        // if JspWriter exist then only initialize has to be called.
        if (out == null ) {
            // A writer left over from a previous use of this context is reused through init. If
            // building a writer with the response fails, a writer with a null response is used
            // instead.
            if (res != null) {
                try {
                    out = new OracleJspWriter(res, bufferSize, autoFlush,
                     includeBuffer20Style, includeBufferBasedWriter);
                } catch (Exception e) { out = null;}
            }
    
            if ( out == null )
                out = new OracleJspWriter(null, bufferSize, autoFlush,
                 includeBuffer20Style, includeBufferBasedWriter);
                
        } else {
            if (res != null) {
                try {
                    ((OracleJspWriter)out).init(res, bufferSize, autoFlush,
                      includeBuffer20Style, includeBufferBasedWriter);
                } catch (Exception e) { out = null; }
            }

            if ( out == null )
                out = new OracleJspWriter(null, bufferSize, autoFlush,
                  includeBuffer20Style, includeBufferBasedWriter);
        }
    
        // expose the writer as the page-scoped "out" attribute
        attributes.put(PageContext.OUT,out);

        if (includeBuffer20Style) {
            // The push here is balanced by the pop in release; a page that is never released
            // leaves its writer on the shared stack.
            includeWriterStack.push(out);
        }
    }
    
    /*
     * Pops all writers pushed for body content, restoring out to the
     * outermost page writer.
     */
    protected void clearWriterStack() {
        if (writerStack != null) {
            // The last writer popped is the bottom one, the page writer that was current before
            // the first pushBody.
            while(!writerStack.empty())
                out = (JspWriter)writerStack.pop();
        }
    }

    /**
     * Sets all the public fields to null.  Marks all Objects eligible
     * for garbage collection.  Associated handlers are also
     * released.
     */
    public void release() {
        //pop all nested tag file buffers before releasing the current body buffer.
        clearWriterStack();
        
        if (includeBuffer20Style) {
            includeWriterStack.pop();
        }
	    try {
            // An included page only writes its buffer to the enclosing writer. Closing it would
            // end the output of the page that included it.
            if (isIncluded) {
                ((OracleJspWriter)out).writeBuffer();
            } else {
                out.close();
            }
        } catch (IOException ex) { 
            System.err.println(ex); 
        }

        // If the flag is set, this release skips listener notification once and removes the flag.
        if (getAttribute("oracle.jsp.pageDontNotify",
                                   PAGE_SCOPE) == null ) {
            notifyPageRelease();
            // Only the last page context released on a request notifies request-scope listeners. A
            // missing count reads as 0 and also triggers the notification.
            if ( request != null && decrementRequestRefCount()<=0 ) {
                notifyRequestRelease();
            }
        } else {
            removeAttribute("oracle.jsp.pageDontNotify",
                            PAGE_SCOPE);
        }

        removeAttribute(PageContext.PAGECONTEXT,
                        PageContext.REQUEST_SCOPE);

        needsSession = false;
        attributes = null;
        request = null;
        response = null;
        session = null;
        application = null;
        servlet = null;
        errorPageURL = null;
        autoFlush = false;
        // bufferSize becomes 0 here, not the -1 it starts with.
        bufferSize = 0;
        // out is not cleared, so a later initialize reuses the same writer object.
        pagePath = null;

        writerStack = null;
    }

    /**
     * Removes the given attribute from the current Jsp page's scope.
     *
     * @param name Name of the attribute that is to be removed.
     */
    public void removeAttribute(String name) {
        // Only the first scope that holds the name is affected, in the same order that
        // findAttribute searches.
        int scope = getAttributesScope(name);
        if (scope != 0)
            removeAttribute(name,scope);
    }

    /**
     * Removes the given attribute from the given scope mode.
     *
     * @param name Name of the attribute that is to be removed.
     * @param scopeParam Scope under which to remove the attribute.
     */
    public void removeAttribute(String name, int scopeParam) {
        if(scopeParam == PageContext.PAGE_SCOPE) {
            if (attributes != null)
                attributes.remove(name);
        } else if (scopeParam == PageContext.REQUEST_SCOPE && request != null) {
            if (JspVersion.getServletVersion(application) == 1) {
                ((JspHttpRequest)request).removeAttribute(name);
            } else {
                request.removeAttribute(name);
            }
        } else if (scopeParam == PageContext.SESSION_SCOPE && session != null) {
            session.removeValue(name);
        } else if (scopeParam == PageContext.APPLICATION_SCOPE && application != null) {
            if (JspVersion.getServletVersion(application) == 1) {
                ((JspServletContext)application).removeAttribute(name);
            } else {
                application.removeAttribute(name);
            }
        }
    }

    /**
     * Sets the given attribute in the application's page scope.
     *
     * @param name Name of the attribute.
     * @param attribute The object corresponding to the given attribute.
     */
    public void setAttribute(String name, Object attribute) {
        setAttribute(name, attribute, PAGE_SCOPE); 
    }

    /**
     * Sets the given attribute in the given scope mode.
     *
     * @param name Name of the attribute
     * @param attribute The object corresponding to the given attribute.
     * @param scopeParam Scope under which the attribute will be set.
     */
    public void setAttribute(String name, Object attribute, int scopeParam) {
        // An unknown scope, or a scope whose object is null, makes this a silent no-op. Unlike
        // getAttribute, session scope here does not check needsSession.
        if(scopeParam == PageContext.PAGE_SCOPE) {
            if (attributes != null)
                attributes.put(name, attribute);
        } else if (scopeParam == PageContext.REQUEST_SCOPE && request != null) {
            if (JspVersion.getServletVersion(application) == 1) {
                ((JspHttpRequest)request).setAttribute(name, attribute);
            } else {
                request.setAttribute(name, attribute);
            }
        } else if (scopeParam == PageContext.SESSION_SCOPE && session != null) {
            session.putValue(name, attribute);
        } else if (scopeParam == PageContext.APPLICATION_SCOPE && application != null) {
            if (JspVersion.getServletVersion(application) == 1) {
                ((JspServletContext)application).setAttribute(name, attribute);
            } else {
                application.setAttribute(name, attribute);
            }
        }
    }

    private String page2AppPath(String relativeURLPath)
        throws ServletException {

        // pagePath is cached until initialize or release resets it. This method and page2AppPath20
        // share the cache.
        if (pagePath == null) {
            pagePath = JspUtil.request2AppPath(request);
        }

        return(pagePath + relativeURLPath);
    }

    /**
     * For example, a path info of "/dir/page.jsp" gives pagePath "/dir/", and "../a.jsp" becomes
     * "/dir/../a.jsp" before the dots are resolved.
     */
    private String page2AppPath20(String relativeURLPath)
        throws ServletException {

        if (pagePath == null) {
            String pathInfo = JspUtil.getPathInfo(request);
            // Use the servlet path if no path info exist.
            if (pathInfo == null) {
                pathInfo = JspUtil.getServletPath(request);
            }

            if (pathInfo == null) {
                throw new ServletException( msgs.getString("no_page_path") );
            }
            int lastSlash = pathInfo.lastIndexOf ( "/" );
            if ( lastSlash == -1) {
                throw new ServletException( msgs.getString("no_page_path") );
            }
            // A path that already ends in "/", such as "/dir/", is kept whole as the directory.
            if (lastSlash != pathInfo.length() - 1) {
                pagePath = pathInfo.substring(0, lastSlash + 1);
            } else {
                pagePath = pathInfo;
            }
        }

        return(pagePath + relativeURLPath);
    }
    

    private void incrementRequestRefCount() {
        int refCount;
        // The count lives on the request so it is shared by every page context that runs on that
        // request.
        Integer count = (Integer) request.getAttribute(JSP_REQUEST_REFCOUNT);
        if (count == null) {
            refCount = 1;
        } else {
            refCount = count.intValue() + 1;
        }
        if (request instanceof JspHttpRequest) {
            ((JspHttpRequest)request).setAttribute(JSP_REQUEST_REFCOUNT, new Integer(refCount));
        } else {
            request.setAttribute(JSP_REQUEST_REFCOUNT, new Integer(refCount));
        }
    }

    private int decrementRequestRefCount() {
        // With no count attribute, 0 is returned and no attribute is written.
        int refCount = 0;
        Integer count = (Integer) request.getAttribute(JSP_REQUEST_REFCOUNT);
        if (count != null) {
            refCount = count.intValue() - 1;
            if (request instanceof JspHttpRequest) {
                ((JspHttpRequest)request).setAttribute(JSP_REQUEST_REFCOUNT, new Integer(refCount));
            } else {
                request.setAttribute(JSP_REQUEST_REFCOUNT, new Integer(refCount));
            }
        }
        return refCount;
    }

    private void notifyRequestRelease() {
        if (request == null)
            return;

        Enumeration names = null;
        
        if (request instanceof JspHttpRequest) {
            names = ((JspHttpRequest)request).getAttributeNames();
        } else {
            names = request.getAttributeNames();
        }
        
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            // Every request attribute that implements JspScopeListener is told it has left request
            // scope.
            Object obj = request.getAttribute(name);
            if (obj != null && obj instanceof JspScopeListener) {
                ((JspScopeListener)obj).outOfScope(new
                                                   JspScopeEvent(application,
                                                                 request, name,
                                                                 PageContext.REQUEST_SCOPE));
            }
        }
    }

    private void notifyPageRelease() {
        // Contexts built with the four-argument constructor never set servlet, so their page-scope
        // listeners are not notified.
        if (servlet == null || attributes == null)
            return;

        Enumeration e = attributes.keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            Object obj = getAttribute(name);
            if (obj != null && obj instanceof JspScopeListener) {
                ((JspScopeListener)obj).outOfScope(new
                                                   JspScopeEvent(application,
                                                                 this, name,
                                                                 PageContext.PAGE_SCOPE));
            }
        }
    }

    public BodyContent pushBody() {
        JspWriter savedOut = out;
        // The current writer is saved on the stack and also becomes the enclosing writer of the
        // new body content.
        writerStack.push(out);
        out = new OracleBodyContent(savedOut);
        //return OracleBodyContent object as BodyContent
        return (BodyContent)out;
    }

     public JspWriter popBody(){
        // Each popBody must match an earlier pushBody; popping an empty Stack throws
        // EmptyStackException.
        return out = (JspWriter)writerStack.pop();
    }

     private boolean isBodyStackEmpty(){
        return (writerStack.isEmpty());
    }   

  public static final String BUILD_DATE = getBuildDate ();
  /**
   * Any failure, including a missing bundle or key, gives "build_date=undefined" instead of
   * stopping class initialization.
   */
  private static String getBuildDate ()
  {
    try {
      ResourceBundle rb =
          ResourceBundle.getBundle("oracle.jsp.buildinfo");
      String buildDate = rb.getString("build_date");
      if (buildDate == null) return "build_date=null";
      else return "build_date=" + buildDate;
    } catch (Exception e) {
      return "build_date=undefined";
    }
  }
}
