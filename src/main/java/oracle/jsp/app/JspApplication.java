/*
 * Runs one JSP application: it keeps a page table from request URI to loaded page entry, loads or
 * rebuilds pages through the JspAppLoader, and sends each request to the page's servlet or answers
 * a jsp_precompile request. dispatchRequest takes the lock of the page's table entry, or a shared
 * stub entry for pages not yet in the table, so that one thread loads a page while others wait.
 * Request and page reference counts gate teardown: invalidate is postponed while the application's
 * count is above zero and runs from decrementRefCount when it falls back to zero. The object also
 * records bound HTTP sessions and registers itself and its paths as servlet context attributes,
 * which invalidate removes.
 */
package oracle.jsp.app;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import oracle.jsp.event.ApplicationEvent;
import oracle.jsp.event.ApplicationListener;
import oracle.jsp.parse.CachedConfigTable;
import oracle.jsp.parse.JspEncodingException;
import oracle.jsp.parse.JspParseException;
import oracle.jsp.parse.JspXMLSrcException;
import oracle.jsp.provider.JspClassProvider;
import oracle.jsp.provider.JspCompileException;
import oracle.jsp.provider.JspReqResourceException;
import oracle.jsp.provider.JspResourceProvider;
import oracle.jsp.runtime.JspHttpSession;
import oracle.jsp.runtime.JspServletContext;
import oracle.jsp.runtime.OracleJspWriter;
import oracle.jsp.util.JspUtil;
import oracle.jsp.util.JspVersion;

public class JspApplication implements ServletConfig, HttpSessionBindingListener
{
  /**
   * Base name of the English-side message bundle read through msgs for log and report texts.
   */
  private final static String MSG_FILE = "oracle.jsp.app.LocalStrings";

  private static ResourceBundle msgs = 
    ResourceBundle.getBundle(MSG_FILE);

  final static String separator = "/";
  final static char separatorChar = '/';

  final static String DEFAULT_PAGE = "index.jsp";
  /**
   * Results of precompileOn; dispatchRequest compares the OFF value as the literal 0.
   */
  public static final int PRECOMPILE_INVALID = -1;
  public static final int PRECOMPILE_OFF = 0;
  public static final int PRECOMPILE_ON = 1;
  public static final int PRECOMPILE_ON_FALSE = 2;
  public static final String PRECOMPILE_PARAM = "jsp_precompile";

  private String name;
  private String defaultPage = DEFAULT_PAGE;
  private JspGlobals globals; 
  private JspPageTable pageTable;
  /**
   * Zero means "never checked", which makes needsCheck return true on the first call.
   */
  private long lastCheck = 0;

  protected CachedConfigTable cachedConfigTable =
    new CachedConfigTable();

  // A stub to indicate in the page table the page is being loaded
  private JspPageEntry syncPageEntry;
  /**
   * Session ID to HttpSession, filled by valueBound and emptied by valueUnbound; a Hashtable, so
   * single puts and removes are synchronized.
   */
  private Hashtable sessions;
  private ServletContext nativeContext;
  private ServletContext servletContext;
  private ServletConfig servletConfig;

  /**
   * Count of active users of the application; invalidate defers teardown while it is above zero.
   */
  private int refCount;
  private boolean invalid;
  /**
   * Set when invalidate finds active users; decrementRefCount re-runs invalidate once the count
   * returns to zero.
   */
  private boolean needsCleanup;

  private JspResourceProvider pageRepository;
  private JspResourceProvider pageProvider;

  /**
   * Separate lock for pageProvider, so provider access does not contend with the synchronized
   * methods that lock this object; invalidate holds it for the whole teardown.
   */
  private Object pageProviderMonitor = new Object();
  private JspClassProvider classLoader;
  private JspAppLoader appLoader;
  private TimeoutThread timeoutThread;

  protected JspApplication ()
  {
  }

  /**
   * Wires the loader, providers and container objects, registers this object and the application
   * paths as context attributes, and starts the timeout thread if one is configured.
   */
  protected JspApplication (String name,
                              JspAppLoader appLoader,
                              JspResourceProvider pageProvider,
                              JspResourceProvider classRepository,
                              JspClassLoader classLoader,
                              JspRequestContext context)
  {
    this.nativeContext = context.servletContext;
    this.servletConfig = context.servletConfig;
    this.name = name;
    this.appLoader = appLoader;
    this.pageProvider = pageProvider;
    this.pageRepository = classRepository;
    this.classLoader = classLoader;
    syncPageEntry = new JspPageEntry();
    sessions = new Hashtable();
    pageTable = new JspPageTable();
    refCount = 0;
    invalid = false;

    // The context provider wraps the container's context; from here on, all attributes are set on
    // the wrapped context, through a JspServletContext cast when JspVersion reports servlet
    // version 1.
    servletContext = this.appLoader.getContextProvider().getServletContext(
                        nativeContext, this.pageProvider);

    //put us up as a listener to get sessions ...
    if(JspVersion.getServletVersion(nativeContext) == 1)
    {
      ((JspServletContext )servletContext).setAttribute(
        "oracle.jsp.jspSessionMgr", this);
    }
    else 
    {
      servletContext.setAttribute(
        "oracle.jsp.jspSessionMgr", this);
    }

    // Initialize new application
    String appRoot = this.pageProvider.getAppRoot();

    // Apply alias if needed
    if (appRoot.equals("/") 
        && context.aliasRoot != null)
    {
      // Only an application at "/" takes the alias, with a trailing slash ensured: an alias of
      // "/app" becomes "/app/", and "/app/" is kept as is.
      if (context.aliasRoot.charAt(context.aliasRoot.length()-1) != '/')
      {
        appRoot = context.aliasRoot + "/";
      }
      else appRoot = context.aliasRoot;      
    }

    if(JspVersion.getServletVersion(nativeContext) == 1)
    {
      ((JspServletContext )servletContext).setAttribute(
        "oracle.jsp.jspApplicationPath", appRoot);
      ((JspServletContext )servletContext).setAttribute(
         "oracle.jsp.jspFullApplicationPath",
         this.pageProvider.translateToFullPath("/"));
    }
    else
    {
      servletContext.setAttribute("oracle.jsp.jspApplicationPath", appRoot);
      servletContext.setAttribute("oracle.jsp.jspFullApplicationPath",
                               this.pageProvider.translateToFullPath("/"));
    }
    // A timeout of zero or less starts no thread; invalidate interrupts the thread if it exists.
    if(this.appLoader.getExternalResourceTimeout() > 0)
    {
      timeoutThread = new TimeoutThread(this, pageTable, 
                                       servletContext,
                                       this.appLoader.getExternalResourceTimeout());
      timeoutThread.start();
    }
  }

  public String getInitParameter(String name)
  {
    return servletConfig.getInitParameter(name);
  }

  public Enumeration getInitParameterNames()
  {
    return servletConfig.getInitParameterNames();
  }

  public ServletContext getServletContext()
  {
    return servletContext;
  }

  public String getServletName()
  {
    return servletConfig.getServletName();
  }

  public ServletContext getNativeServletContext()
  {
     return nativeContext;
  }

  public void dispatchRequest(HttpServletRequest req,
                              HttpServletResponse res)
          throws ServletException,  IOException,  JspReloadException,
                 JspCompileException, JspEncodingException,
                 JspParseException, JspReqResourceException, 
                 FileNotFoundException
  {
    // The URI with the protocol stripped is the key for every page table lookup below.
    String uri = JspUtil.stripProtocol(JspUtil.getRequestURI(req));
    JspPageEntry ent = null;
    Servlet servlet = null;

    // Check if the page is already in the page table
    ent = pageTable.getEntry(uri);
    // If the loader says the cached entry needs no rebuild, its servlet is reused and the entry's
    // count is raised before servicing; a null servlet falls through to the load path.
    if (!appLoader.needsPageRebuildinGetPage(this, ent, uri,req))
    {
      ent.incrementRefCount();
      servlet = ent.getServlet();
    }

    if (servlet == null)
    {
      String className = JspUtil.getClassNameFromURL(uri);

      // We want the full path, and we want all lower case 
      // path names. We stripTarget to get the full path.
      String tmpPN = JspUtil.stripTarget(uri);
      // Lowercasing makes directory names differ only by case map to one package, for example
      // "/Shop" and "/shop".
      tmpPN = tmpPN.toLowerCase();
      
      // get the package Name
      String packageName = JspUtil.encodeToJavaIdentifier( 
          tmpPN.length() <= 1 ? "" : tmpPN.substring(1).replace('/', '.'), '.');

      // An empty package name gives the bare class name; package "shop.cart" with class "x" gives
      // "shop.cart.x". A path of length one or less, such as "/", yields the empty package.
      String fullClassName = (packageName.length() > 0) ?
            packageName + "." + className : className;
      
      JspPageEntry tmpEntry = pageTable.getEntry(uri);
      // For a URI with no table entry yet, all threads lock the one shared stub, so first loads of
      // new pages run one at a time across the application.
      JspPageEntry entry = (tmpEntry != null) ?
                    tmpEntry : syncPageEntry;
      synchronized (entry)
      {
        // Check if the page hasn't been invalidated if not throw
        // the exception so we will retry this one.
        if (entry.isInvalid())
        {
          // An invalidated entry's monitor no longer guards this URI's slot, so loading under it
          // could race with a fresh entry.
          throw new JspReloadException();
        }

        // Check that we are using the right lock
        if (entry == syncPageEntry)
        {
          // While this thread waited on the stub, another one may have inserted a real entry;
          // loading again here would build a second copy of the page.
          JspPageEntry e2 = pageTable.getEntry(uri);
          if (e2 != null && e2 != entry)
          {
            // The correct lock is in the page table
            throw new JspReloadException();
          }
          // Keep using the same lock
        }

        // The tries nest so that a JspEncodingException thrown by the UTF-8 retry after an XML
        // source error is still caught by the encoding handler, which loads once more with the
        // encoding the page declared.
        try
        {
        try
        {
        try
        {
              ent = appLoader.getPage( this,
                                   tmpEntry,
                                   uri,
                                   packageName,
                                   className,
                                   appLoader.getDefaultEncoding(req,res),
                                   req,
                                   false);
          }
          catch (JspXMLSrcException e)
          {
            // On JspXMLSrcException the page is loaded again with "UTF-8" and the last flag set to
            // true.
            ent = appLoader.getPage( this,
                                   tmpEntry,
                                   uri,
                                   packageName,
                                   className,
                                   "UTF-8",
                                   req,
                                   true);
          }
        }
        catch (JspEncodingException e)
        {
          // The response content type is set to the declared charset before the reload, so the
          // page's output is labelled with that encoding.
          res.setContentType("text/html;charset="+e.getSpecifiedEncoding());
          ent = appLoader.getPage( this,
                                 tmpEntry,
                                 uri,
                                 packageName,
                                 className,
                                 e.getSpecifiedEncoding(),
                                 req,
                                 false);
        }
        }
        catch (IllegalAccessException e)      
        {
          throw new ServletException(e.toString());
        }   
                                       
        ent.getName();

        // Insert the page only once
        if (pageTable.getEntry(uri) == null)
        {
          try
          {
            // Inserted only when the URI slot is still empty, so a reload does not replace an
            // entry another thread put there.
            pageTable.putEntry(uri, ent);
          }

          // other thread may have put it.
          catch (DuplicateEntryException e)
          {
            // A duplicate is only logged; the freshly loaded entry is still used for this request.
            servletContext.log (e, msgs.getString("not_sync"));
          }
        }

        // Counts this request on the entry so that deactivatePage and waitOnActivePages wait until
        // service returns.
        ent.incrementRefCount();
        servlet = ent.getServlet();

      }
    }


    // Invoke service on servlet
    try
    {
      int precompile;

      // Zero means the query string has no jsp_precompile parameter, so the page is served
      // normally.
      if ((precompile = precompileOn(req)) == 0)
      {
        // A page marked single-threaded is serviced under its servlet's monitor, so one request at
        // a time runs in it.
        if (ent.getSingleThread())
        {
          synchronized (servlet)
          {
            servlet.service(req, res);
          }
        }
        else
        {
          servlet.service(req, res);
        }
      }
      else if (precompile == PRECOMPILE_ON)
      {
        reportCompilation(req, res, true);
      }
      else if (precompile == PRECOMPILE_ON_FALSE)
      {
        // Both "jsp_precompile" with no value and "jsp_precompile=false" only report success;
        // neither path runs the page.
        reportCompilation(req, res, true);
      }
      else if (JspUtil.needToSendError(this))
      {
        // An invalid precompile value becomes a 500 error when JspUtil says errors should be sent;
        // otherwise a failure report page is written.
        res.sendError(
             HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
             "OracleJSP: " + msgs.getString("invalid_jsp_precompile_value"));
      }
      else 
      {
        reportCompilation(req, res, false);
      }
    }
    finally
    {
      // Runs even if service throws, so the servlet goes back to the entry and the entry's count
      // is always lowered.
      ent.returnServlet(servlet);
      ent.decrementRefCount();
    }
  }

  public static final int PRECOMPILE_PARAM_LEN = JspApplication.PRECOMPILE_PARAM.length(); 

  /**
   * Scans the raw query string, not the parsed parameters, so the order of checks matters:
   * "a=1&jsp_precompile" returns ON at once, "jsp_precompile=false" returns ON_FALSE,
   * "jsp_precompile=yes" returns INVALID, and "jsp_precompileX=1" matches nothing and returns OFF.
   */
  public static int precompileOn(HttpServletRequest req)
  {
    String queryStr = req.getQueryString();
    boolean found = false;

    if(queryStr == null)
    {
      return PRECOMPILE_OFF;
    }

    StringTokenizer st = new StringTokenizer(queryStr, "&");

    while (st.hasMoreTokens())
    {
      String token = st.nextToken();

      // startsWith alone would also match longer names, so the next character must be the end of
      // the token or '='.
      if(token.startsWith(JspApplication.PRECOMPILE_PARAM))
      {
        if (token.length() == PRECOMPILE_PARAM_LEN)
        {
          // Case where precompile param has no value
          return PRECOMPILE_ON;
        }
        else if ((token.charAt(PRECOMPILE_PARAM_LEN))=='=')
        {
          found = true;
          break;
        }
      }
    }

    if(found)
    {
      // Case where precompile param has a value
      String value = req.getParameter(JspApplication.PRECOMPILE_PARAM);

      // Only a value found in the query string reaches this point; a null from getParameter is
      // reported as invalid.
      if(value == null)
      {
        return PRECOMPILE_INVALID;
      }
      else if(value.equals("true"))
      {
        return PRECOMPILE_ON;
      }
      else if(value.equals("false"))
      {
        return PRECOMPILE_ON_FALSE;
      }
      else
      {
        return PRECOMPILE_INVALID;
      }
    }
    else
    {
      return PRECOMPILE_OFF;
    }
  }

  /**
   * Writes a small HTML page with the escaped request URI and either the success or the
   * invalid-value message.
   */
  private static void reportCompilation(HttpServletRequest req, 
                                        HttpServletResponse res,
                                        boolean success)
  {
    PrintWriter out;
    try
    {
      // If the report writer cannot be acquired, the method returns and nothing is written.
      out = OracleJspWriter.acquireHTMLReportWriter (res);
    }
    catch (Exception e)
    {
      // Note: Only do this if res.Writer hasn't been acquired.
      return;
    }

    out.println("<HTML><BODY>");
    out.println("<P> <H2  ALIGN=CENTER>"
                + msgs.getString("jsp_msg_hdr")+"</H2> <HR  ALIGN=CENTER> <P>");
    // The request URI comes from the client, so it is escaped before it is put into the page.
    out.println(escapeHTML(req.getRequestURI()));
    
    if(success)
    {
      out.println(msgs.getString("jsp_precompile_success"));
    }
    else
    {
      out.println(msgs.getString("invalid_jsp_precompile_value"));
    }

    out.println("</BODY></HTML>");
    out.close();
  }

  /**
   * A null input returns null. Five characters are escaped, e.g. "a<b&'c" becomes
   * "a&lt;b&amp;&#39;c".
   */
  public static String escapeHTML(String s)
  {
    if (s == null)
      return null;
    // Sized to the input length; each escaped character adds several more, which the buffer grows
    // to hold.
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  public synchronized String getName()
  {
    return name;
  }

  public String getAppPath()
  {
    return getName();
  }

  protected synchronized void setName(String name)
  {
    this.name = name;
  }

  protected void setAppPath(String appPath)
  {
    setName (appPath);
  }

  public synchronized boolean hasGlobals()
  {
    return globals != null;
  }

  public synchronized JspGlobals getGlobals()
  {
    return globals;
  }

  protected synchronized void setGlobals(JspGlobals globals)
  {
    this.globals = globals;
  }

  public synchronized JspClassProvider getClassLoader()
  {
    return classLoader;
  }

  public synchronized ServletConfig getServletConfig()
  {
    return servletConfig;
  }

  protected synchronized void setClassLoader(JspClassProvider classLoader)
  {
    this.classLoader = classLoader;
  }

  public synchronized JspResourceProvider getPageRepository()
  {
    return pageRepository;
  }

  protected synchronized void setPageRepository(JspResourceProvider classRepository)
  {
    this.pageRepository = classRepository;
  }

  /**
   * Uses pageProviderMonitor rather than this object's lock, so it is not blocked by the
   * synchronized accessors.
   */
  public JspResourceProvider getPageProvider()
  {
    synchronized(pageProviderMonitor)
    {
      return pageProvider;
    }
  }
  
  /**
   * Fires start or end on the globals' listener; with no globals, or if getInstance fails or
   * returns an object that is not an ApplicationListener, nothing is fired and nothing is thrown.
   */
  protected void notifyApplicationEvent(int eventType)
  {
    if(globals == null)
      return ;

    ApplicationListener appListener;

    try
    {
      appListener = (ApplicationListener)globals.getInstance();
    }
    catch(Throwable th)
    {
      return ;
    }

    // event type 0 is the application start
    if(eventType == 0)
        appListener.applicationOnStart(new ApplicationEvent(this, eventType, getServletContext()));
    else
        appListener.applicationOnEnd(new ApplicationEvent(this, eventType, getServletContext()));
  }
  
  protected void setPageProvider(JspResourceProvider pageProvider)
  {
    synchronized(pageProviderMonitor)
    {
      this.pageProvider = pageProvider;
    }
  }

  protected boolean isInvalid()
  {
    return invalid;
  }

  /**
   * Tears the application down at most once: the sessions, every cached page, the globals, the
   * context attributes and the wrapped context are destroyed in that order.
   */
  protected synchronized void invalidate()
  {
    synchronized(pageProviderMonitor) //ensure that the provider (pageTable) is not being modified
    {                             //while we're trying to invalidate application
      // A repeat call after teardown returns here, before the timeout thread is interrupted again.
      if (invalid)
        return;

      // While requests are active, teardown is only marked; decrementRefCount completes it when
      // the count reaches zero.
      if (getRefCount() > 0)
      {
        needsCleanup = true;
        return;
      }

      // Set before the waits below, so a second invalidate on the same thread returns at once.
      invalid = true;

      // Blocks until no page entry is in use before anything it relies on is destroyed.
      waitOnActivePages();

      Enumeration e;

      // Destroy session attributes
      e = sessions.elements();
      while (e.hasMoreElements())
      {
        HttpSession session = (HttpSession)e.nextElement();
        try
        {
          // JspHttpSession objects are destroyed directly; container sessions go through the
          // standard invalidate call.
          if(session instanceof JspHttpSession)
          {
            ((JspHttpSession)session).destroy();
          }
          else
          {
            session.invalidate();
          }
        }
        catch (Exception ex)
        {
          // The session may have already been invalidated
        }
      }

      // Destroy page cache
      e = pageTable.keys();
      // Each key is deactivated in turn, and a failure on one page does not stop the rest from
      // being destroyed.
      while (e.hasMoreElements())
      {
        String page = (String)e.nextElement();
        try { deactivatePage(page); }
        catch (Exception ex) { }
      }

    

      // Destroy globals
      if (globals != null)
      {
        try { globals.invalidate(); }
        catch (Exception ex) { }
      }
      // Removes the same three attributes that the constructor set, through the same version-based
      // branch.
      if(JspVersion.getServletVersion(nativeContext) == 1)
      {
        ((JspServletContext )servletContext).removeAttribute(
            "oracle.jsp.jspSessionMgr");
        ((JspServletContext )servletContext).removeAttribute(
            "oracle.jsp.jspApplicationPath");
        ((JspServletContext )servletContext).removeAttribute(
           "oracle.jsp.jspFullApplicationPath");
      }
      else
      {   
        servletContext.removeAttribute("oracle.jsp.jspSessionMgr");
        servletContext.removeAttribute("oracle.jsp.jspApplicationPath");
        servletContext.removeAttribute("oracle.jsp.jspFullApplicationPath");
      }

      if(servletContext instanceof JspServletContext )
        ((JspServletContext )servletContext).destroy();
    }

    // Reached only when teardown ran, because both early returns leave the method.
    if(timeoutThread!=null)
    {
      timeoutThread.interrupt();
    }
  }

  /**
   * Waits on each entry's monitor until its count reaches zero; an InterruptedException is
   * swallowed and the count is checked again.
   */
  protected void waitOnActivePages()
  {
    JspPageEntry ent;

    Enumeration e = pageTable.elements();
    while (e.hasMoreElements())
    {
      ent = (JspPageEntry)e.nextElement();
      synchronized (ent)
      {
        while (ent.getRefCount() > 0)
        {
          try { ent.wait(); }
          catch (InterruptedException ie) { }
        }
      }
    }
  }

  /**
   * Removes the entry from the table first, so new lookups miss it, then waits for its in-flight
   * requests and destroys it; an absent or already invalid entry is left alone.
   */
  protected void deactivatePage(String page)
  {
    JspPageEntry ent;

    ent = pageTable.removeEntry(page);
    if (ent != null && !ent.isInvalid())
    {
      synchronized (ent)
      {
        while (ent.getRefCount() > 0)
        {
          try { ent.wait(); }
          catch (InterruptedException ie) { }
        }
        ent.destroy();
      }
    }
  }

  // HttpSessionBindingListener interface
  public void valueBound(HttpSessionBindingEvent event)
  {
    // Called when this object is bound to a session; sessions bound without an ID-bearing session
    // object are ignored.
    HttpSession session = event.getSession();
    if (session != null)
      sessions.put (session.getId(), session);
  }

  public void valueUnbound(HttpSessionBindingEvent event)
  {
    HttpSession session = event.getSession();
    if (session != null)
    {
      // Session ID should be available here, but just to be safe -- 
      // check if IllegalStateException is thrown. If it is, we will use
      // a different algorithm to remove the session from the list
      // of active sessions.
      try
      {
        session.getId(); 
        // The first getId call is a probe; if it throws IllegalStateException, the session is
        // found by identity instead.
        sessions.remove (session.getId());
      }
      catch (IllegalStateException ise)
      {
        // Compares references rather than IDs, because the ID could not be read, and stops after
        // the first match.
        Enumeration args = sessions.keys();

        while (args.hasMoreElements())
        {
          Object obj = args.nextElement();
          HttpSession sess = (HttpSession) sessions.get(obj);
          if (session == sess)
          {
            sessions.remove(obj);
            return;
          }
        }
      }
    }
  }

  // Methods to maintain the reference count for this application
  // so that the application can know when it is inactive and can
  // be deactivated.
  public synchronized int getRefCount()
  {
    return refCount;
  }

  public synchronized void incrementRefCount()
  {
    setRefCount(refCount+1);
  }

  public synchronized void decrementRefCount()
  {
    if (this.refCount > 0)
    {
      setRefCount (refCount-1);
    }
    // If invalidate was deferred, it runs here when the last user leaves; invalidate is
    // synchronized too, so re-entering it on this thread is allowed.
    if (this.refCount == 0 && needsCleanup)
    {
      invalidate();
    }
  }

  /**
   * Must be called with this object's lock held, because notifyAll requires the monitor; callers
   * that wait on this application wake at zero.
   */
  private void setRefCount(int refCount)
  {
    this.refCount = refCount;
    if (this.refCount == 0)
        notifyAll();
  }

  // Checking timestamp that returns true every 1000ms
  protected boolean needsCheck()
  {
    if (lastCheck == 0)
        return true;

    // For example, with lastCheck at 5000 ms, a call at 5900 returns false and one at 6001 returns
    // true.
    return System.currentTimeMillis() - lastCheck > 1000;
  }

  // Mark the last time this context was checked
  protected void markChecked()
  {
    // Callers pair this with needsCheck to limit checks to about one per second.
    lastCheck = System.currentTimeMillis();
  }
}
