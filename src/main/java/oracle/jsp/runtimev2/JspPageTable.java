/*
 * Keeps one JspPageInfo per page path, made by the first request for that path and kept until
 * destroy. service and getJspClass both look the entry up and run preparePage, which may drop a
 * stale class or recompile. Only after that does the page's facade yield the class or an instance.
 * One JspClassProvider is shared by all pages and is swapped for a fresh loader when a page class
 * changes, while classProvider is made on the first compile. checkTimeout and destroy walk the
 * same table, and insertJspLineInfo reads each page's line map.
 */
package oracle.jsp.runtimev2;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.dms.instrument.PhaseEventIntf;
import oracle.jsp.app.JspApplication;
import oracle.jsp.parse.CachedConfigTable;
import oracle.jsp.parse.JspCompilationAuxObj;
import oracle.jsp.parse.LineInfoMapObj;
import oracle.jsp.parse.tldcache.TldCache;
import oracle.jsp.provider.JspReqResourceException;
import oracle.jsp.provider.JspResourceProvider;
import oracle.jsp.util.JspUtil;

/**
 * The pages one JspServlet serves, by their path in the context. For each request it finds or
 * makes the page's JspPageInfo, reloads a changed class (recompile and reload modes), translates
 * and compiles a changed page (recompile mode), loads the class through a JspClassLoader on the
 * page class repository and runs the page. It also times out idle pages and maps the lines of
 * page classes in stack traces back to their JSP source.
 */
public class JspPageTable
{
  // settings of the servlet, assigned after construction
  boolean checkClassReload;
  boolean checkPageRecompile;
  Class pageRepositoryClass;
  String pageClassRepoRoot;
  /**
   * Copied into each JspPageInfo when it is made, so a change here reaches only pages first
   * requested afterwards.
   */
  long cacheDelay;
  boolean checkPrecompile;
  boolean debug;

  // read by JspPageCompiler for every page it translates
  CachedConfigTable cachedConfigTable = new CachedConfigTable();
  TldCache tldCache;

  private ServletConfig config;
  private JspServlet servlet;
  private JspResourceProvider pageProvider;
  /**
   * Idle time in seconds before an unused page instance is dropped; checkTimeout turns it into
   * milliseconds, and zero or less starts no timeout thread.
   */
  private int jspTimeout;
  /**
   * Left null in justrun mode.
   */
  private JspPageCompiler compiler;
  private JspTimeoutThread timeoutThread;

  /**
   * The page repository as a resource provider: the compiler writes the generated sources there.
   * Made on first use, since pageRepositoryClass is assigned after construction.
   */
  private JspResourceProvider classProvider;

  /**
   * Loads the page classes from the page repository. A page whose class changes is loaded by a
   * new loader; pages loaded before keep the loader that loaded them.
   */
  private JspClassProvider classLoader;

  private Hashtable pageInfos = new Hashtable();

  public JspPageTable(ServletConfig config, JspServlet servlet,
                      JspResourceProvider pageProvider, String pageClassRepoRoot,
                      boolean justRun, int jspTimeout, TldCache tldCache)
    throws ServletException
  {
    this.config = config;
    this.servlet = servlet;
    this.pageProvider = pageProvider;
    this.pageClassRepoRoot = pageClassRepoRoot;
    this.jspTimeout = jspTimeout;
    this.tldCache = tldCache;

    // pages are compiled in every mode but justrun
    if (!justRun)
      compiler = new JspPageCompiler(config);

    JspClassLoader loader = new JspClassLoader();
    loader.init(null);
    loader.addClassPath(pageClassRepoRoot);
    classLoader = loader;

    if (jspTimeout > 0)
    {
      timeoutThread = new JspTimeoutThread(this, config.getServletContext(), jspTimeout);
      timeoutThread.start();
    }
  }

  /**
   * The page path of the request: the servlet path, or the included one during an include.
   */
  public static String getServletPath(HttpServletRequest request)
  {
    return JspUtil.getServletPath(request);
  }

  /**
   * The path info of the request, or the included one during an include.
   */
  public static String getPathInfo(HttpServletRequest request)
  {
    return JspUtil.getPathInfo(request);
  }

  /**
   * Serves the page: a page that cannot be found, translated, compiled or loaded is answered with
   * the error report (a missing page with 404 in recompile mode; without compiling, its class is
   * not found).
   */
  public void service(HttpServletRequest request, HttpServletResponse response, String pagePath)
    throws ServletException, IOException, JspReqResourceException
  {
    JspPageInfo info = getPageInfo(request, pagePath);
    // Stamped before preparing, so checkTimeout counts the page as recently used even while it
    // compiles.
    info.updateLastAccessed();

    JspPageInstFacade facade;
    Servlet page;
    // Any exception while preparing or getting an instance, compile failures included, ends in the
    // error report and the page does not run; exceptions thrown by the page itself are not caught
    // here.
    try
    {
      preparePage(info, request, response);
      // with precompile checking, a jsp_precompile request compiles the page without running it
      if (checkPrecompile &&
          JspApplication.precompileOn(request) != JspApplication.PRECOMPILE_OFF)
        return;
      // taken together, so a recompile cannot destroy the facade in between
      synchronized (info)
      {
        facade = info.getInstFacade(getClassLoader(), request);
        page = facade.getInstance();
      }
    }
    catch (Exception e)
    {
      JspReportUtil.reportException(e, servlet, request, response,
                                    config.getServletContext(), debug);
      return;
    }

    PhaseEventIntf phase = null;
    long token = 0;
    // Timed only when JspServlet.DMS_GATE is on and the page has a phase event.
    if (JspServlet.DMS_GATE)
    {
      phase = info.getJspExecPhaseEvent();
      if (phase != null)
        token = phase.start();
    }
    try
    {
      page.service(request, response);
    }
    finally
    {
      // In finally, so the instance from getInstance goes back to the facade whether the page
      // completes or throws.
      facade.returnInstance(page);
      if (phase != null)
        phase.stop(token);
    }
  }

  /**
   * The class of the page, compiled first when it needs it.
   */
  public Class getJspClass(HttpServletRequest request, String jspUri)
    throws ServletException, ClassNotFoundException, IOException
  {
    JspPageInfo info = getPageInfo(request, jspUri);
    try
    {
      preparePage(info, request, null);
    }
    catch (IOException e)
    {
      // IOException and ServletException pass through unchanged; every other exception, runtime
      // ones included, is wrapped in a ServletException.
      throw e;
    }
    catch (ServletException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new ServletException(e);
    }
    return info.getInstFacade(getClassLoader(), request).getServletClass();
  }

  public boolean isPageInfoExists(String jspUri)
  {
    // True once any request has made the page's entry, even if its translation or compile failed,
    // until destroy clears the table.
    return pageInfos.containsKey(jspUri);
  }

  /**
   * The encoding pages are compiled with when they name none: none is configured for the
   * application here, so JspPageInfo compiles them as ISO-8859-1.
   */
  public String getAppDefaultEncoding()
  {
    return null;
  }

  /**
   * The stack trace of e, with the JSP lines of page frames inserted.
   */
  public String handleErrorStack(Throwable e)
  {
    if (e == null)
      return null;
    return insertJspLineInfo(JspUtil.getStackTraceStr(e));
  }

  /**
   * After each stack frame of a page class in the text, such as
   * "at _x._jspService(_x.java:57)", inserts the JSP file and line the Java line came from, as
   * " [jsp src:/x.jsp:line #:12]". Frames of generated code and of other classes stay as they are.
   */
  public String insertJspLineInfo(String inputData)
  {
    if (inputData == null)
      return null;
    StringBuffer sb = new StringBuffer();
    // Delimiters come back as tokens, so every "\n" is appended again and the output keeps the
    // input's line breaks; such a token trims to "" and fails the frame test.
    StringTokenizer lines = new StringTokenizer(inputData, "\n", true);
    while (lines.hasMoreTokens())
    {
      String line = lines.nextToken();
      sb.append(line);
      String frame = line.trim();
      int open = frame.indexOf('(');
      int colon = frame.lastIndexOf(':');
      int close = frame.lastIndexOf(')');
      // '(', ':' and ')' must appear in that order, so frames like (Native Method) or (Unknown
      // Source), which have no ':', are left alone.
      if (!frame.startsWith("at ") || open < 0 || colon < open || close < colon)
        continue;
      // "at [loader//]pkg.Cls$Inner.method(" gives "pkg.Cls"
      String cls = frame.substring(3, open);
      // For "at _x._jspService(_x.java:57)" the text before '(' is "_x._jspService". With no '/'
      // nothing is cut, and the last '.' leaves "_x". A '$' suffix such as _x$1 is cut too, so
      // inner classes map to their page. With no '.' at all, Math.max keeps the cut at 0 and the
      // name is empty.
      cls = cls.substring(cls.lastIndexOf('/') + 1);
      cls = cls.substring(0, Math.max(cls.lastIndexOf('.'), 0));
      if (cls.indexOf('$') >= 0)
        cls = cls.substring(0, cls.indexOf('$'));
      int javaLine;
      try
      {
        javaLine = Integer.parseInt(frame.substring(colon + 1, close));
      }
      catch (NumberFormatException nfe)
      {
        continue;
      }
      JspPageInfo info = findPageInfoByClass(cls);
      JspCompilationAuxObj aux = (info == null) ? null : info.getAuxObj();
      // Pages not yet in the table, or lacking an auxiliary object or a non-empty line map, are
      // skipped, so matchMap never gets an empty array.
      if (aux == null || aux.lineMap == null || aux.lineMap.length == 0)
        continue;
      LineInfoMapObj map = LineInfoMapObj.matchMap(aux.lineMap, javaLine);
      // user code keeps its offset from the start of the mapped block; translated tags map
      // to their tag's line; generated code has no JSP line
      if (map.lineType == 1)
        sb.append(" [jsp src:" + map.jspFileName + ":line #:" +
                  (map.jspLineNum + (javaLine - map.javaLineNum)) + "]");
      else if (map.lineType == 3)
        sb.append(" [jsp src:" + map.jspFileName + ":line #:" + map.jspLineNum + "]");
    }
    return sb.toString();
  }

  /**
   * Drops the instances of the pages that are not in use and were not requested within the
   * page timeout.
   */
  public void checkTimeout()
  {
    long now = System.currentTimeMillis();
    Enumeration e = pageInfos.elements();
    while (e.hasMoreElements())
    {
      JspPageInfo info = (JspPageInfo) e.nextElement();
      // The 1000L keeps the product long, so a large timeout cannot overflow int. With jspTimeout
      // 60, a page idle for over 60000 ms is timed out, but only if it has an instance and its
      // reference count is 0.
      if (info.containsServletInst() && info.getRefCount() == 0 &&
          info.getLastAccessed() + jspTimeout * 1000L < now)
        info.timeout();
    }
  }

  /**
   * Stops the timeout thread and destroys the instances of every page.
   */
  public void destroy()
  {
    if (timeoutThread != null)
      timeoutThread.interrupt();
    Enumeration e = pageInfos.elements();
    while (e.hasMoreElements())
      ((JspPageInfo) e.nextElement()).destroyInstFacade();
    // Cleared after the facades are destroyed, so a later request builds a fresh JspPageInfo
    // instead of reusing a destroyed one.
    pageInfos.clear();
  }

  /**
   * Synchronized so concurrent first requests for one path share a single JspPageInfo.
   */
  private synchronized JspPageInfo getPageInfo(HttpServletRequest request, String pagePath)
  {
    JspPageInfo info = (JspPageInfo) pageInfos.get(pagePath);
    if (info == null)
    {
      info = new JspPageInfo(this, request, pagePath, config, pageProvider, pageClassRepoRoot);
      info.cacheDelay = cacheDelay;
      pageInfos.put(pagePath, info);
    }
    return info;
  }

  private JspPageInfo findPageInfoByClass(String className)
  {
    Enumeration e = pageInfos.elements();
    while (e.hasMoreElements())
    {
      JspPageInfo info = (JspPageInfo) e.nextElement();
      if (info.getClassName().equals(className))
        return info;
    }
    return null;
  }

  /**
   * Makes the page's class current: drops a loaded class whose class file changed (recompile and
   * reload modes), and translates and compiles a page whose source changed (recompile mode).
   */
  private void preparePage(JspPageInfo info, HttpServletRequest request,
                           HttpServletResponse response)
    throws Exception
  {
    if (checkClassReload && info.containsServletInst())
    {
      Class pageClass = info.getInstFacade(getClassLoader(), request).getServletClass();
      ClassLoader loader = pageClass.getClassLoader();
      if (loader instanceof JspClassProvider &&
          ((JspClassProvider) loader).shouldReload(info.getClassName()))
      {
        // The facade is destroyed first so the stale class is no longer handed out; the current
        // loader is then replaced by one that has not loaded it.
        info.destroyInstFacade();
        newClassLoader();
      }
    }

    // newClassLoader runs only when a recompile is due, since the arguments are evaluated after
    // the condition. If the reload step just made a loader that is still empty, that same loader
    // is reused, because newClassLoader replaces only a loader that has loaded classes.
    if (checkPageRecompile && info.needsRecompile(request))
      info.compileAndLoad(request, response, compiler, getClassProvider(request),
                          newClassLoader());
  }

  /**
   * Synchronized like newClassLoader, so a thread reads the loader most recently swapped in.
   */
  private synchronized JspClassProvider getClassLoader()
  {
    return classLoader;
  }

  /**
   * A loader that has not loaded any class yet, for a page class that changed.
   */
  private synchronized JspClassProvider newClassLoader()
  {
    if (!classLoader.isEmpty())
      classLoader = classLoader.reinstantiate();
    return classLoader;
  }

  private synchronized JspResourceProvider getClassProvider(HttpServletRequest request)
    throws Exception
  {
    if (classProvider == null)
    {
      JspResourceProvider provider = (JspResourceProvider) pageRepositoryClass.newInstance();
      // Rooted at the page class repository with "/" as context and application root; the request
      // that triggers the first compile is the one passed to init.
      provider.init(pageClassRepoRoot, "/", "/", config.getServletContext(), request,
                    JspServlet.readProperties(config));
      classProvider = provider;
    }
    return classProvider;
  }
}
