package oracle.jsp.runtimev2;

import com.evermind.server.ApplicationServer;
import com.evermind.server.http.EvermindHttpServletRequest;
import com.evermind.server.http.HttpApplication;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.jsp.oc4jojsp.Oc4jOjsp;
import oracle.jsp.parse.tldcache.TldCache;
import oracle.jsp.provider.JspReqResourceException;
import oracle.jsp.provider.JspResourceProvider;
import oracle.jsp.runtime.OracleJspRuntime;
import oracle.jsp.util.JspVersion;

/**
 * Dispatches JSP requests to a JspPageTable that is built on first use. init reads the init
 * parameters, and prepareTable applies them to the table. The instance registers itself in the
 * context under the Oc4jOjsp class name.
 */
public class JspServlet extends HttpServlet implements Oc4jOjsp
{
  //
  // Initialization parameters
  
  // Optional default-base-path into the class resource repository
  public static final String DEFAULT_PAGE_PATH = "/_pages";

  // Optional class name for the repository (defaults to JspFilesystemResource)
  public static final String PAGE_REPOSITORY = "page_repository";

  // Optional root directory of the page class repository
  public static final String PAGE_REPOSITORY_ROOT = "page_repository_root";

  // Filesystem version of the JSP page repository
  public static final String DEFAULT_PAGE_REPOSITORY =
      "oracle.jsp.provider.JspFilesystemResource";

  // Optional class name and resource root prefix for JSP Provider
  public static final String PAGE_PROVIDER_ROOT = "page_provider_root";

  public static final String PAGE_PROVIDER = "page_provider";

  // oracle.jsp.provider.JspFSServletContextResource
  public static final String DEFAULT_PAGE_PROVIDER =
      "oracle.jsp.provider.JspFSServletContextResource";

  // oracle.jsp.provider.JspSCResource
  public static final String DEFAULT_22_PAGE_PROVIDER =
      "oracle.jsp.provider.JspSCResource";

  //
  // Main mode for JSP pages

  // Optional mode (i.e. main application purpose)
  public static final String MAIN_MODE_PARAM      = "main_mode";

  /**
   * The index order must match the MAIN_MODE_* constants, because init stores the matching index
   * as the mode.
   */
  public static final String[] MAIN_MODE_VALUES =
  {
    "recompile",
    "reload",
    "justrun"
  };
  
  private static final int MAIN_MODE_UNDEFINED = -1;
  private static final int MAIN_MODE_RECOMPILE = 0;
  private static final int MAIN_MODE_RELOAD    = 1;
  private static final int MAIN_MODE_JUSTRUN   = 2;

  private int mode = MAIN_MODE_UNDEFINED;

  // Optional class name of the JspFactory implementation.
  public static final String FACTORY_CLASS_NAME_PARAM = "page_factory";

  // Oracle implementation of OJSP applications on Orion.
  public static final String ORION_FACTORY_CLASS_NAME =
      "com.evermind.server.http.EvermindJSPFactory";

  // Oracle Application Server implementation.
  public static final String OJSP_FACTORY_CLASS_NAME =
      "oracle.jsp.runtime.OracleJspFactory";

  //
  // Optionally set to true or false to override the default value of
  // the underlying OracleJspRuntime.tagReuseDefault.
  public static final String TAGS_REUSE_DEFAULT_PARAM = "tags_reuse_default";


  //
  // Optional parameter to signify how often the timestamp on jsp files
  // are to be checked for modification.  Avoids checking on every request
  // by caching the current timestamp for a jsp till the defined delay expires.
  //
  public static final String TIMESTAMP_CACHE_DELAY_PARAM = "timestamp_cache_delay";

  // Check to see if tags or languages are trying to set variables in
  // outer page scopes.
  public static final String CHECK_PAGE_SCOPE_PARAM = "check_page_scope";

  // Optional debug parameter
  // (true --> report the full exception stack trace)
  public static final String DEBUG_PARAM = "debug_mode";
  //
  // Optional parameter to trigger precompile-source checking and compilation.
  //
  public static final String CHECK_PRECOMPILE_PARAM = "precompile_check";

  private boolean addPathInfoFlag = false;
  private HttpApplication happ = null;

  //
  // OJSP monitoring phase events
  //
  public static boolean DMS_GATE = false;
  static {
	// Catching Throwable keeps this class loadable when ApplicationServer or its field is
	// unavailable; monitoring is then off.
	try	{
		DMS_GATE = ApplicationServer.DMS_GATE;
	}	catch(Throwable t)	{
		DMS_GATE = false;
	}
  }

  private NounIntf parentNoun;
  private PhaseEventIntf processJspRequestPhase;
  /**
   * Set once initializeDMS has run with an HttpApplication, even if the noun or phase event could
   * not be created.
   */
  private boolean OJSP_DMS_INIT = false;

  private ServletConfig config;

  private ServletContext sc;

  private String pageClassRepoRoot;  // the root of the output file system for
                                     // the generated class files
  private Class pageRepositoryClass;

  //
  // In case we have a JspResourceProvider, allow for the option of one.
  //
  private Class pageProviderClass;
  private JspResourceProvider pageProvider;

  private JspPageTable pageTable;

  private long cacheDelay = 1000;  // default one sec
  //
  // When in non-debug mode we want to print limited exception info...
  private boolean debug = false;
  // Set to true to trigger preompile-source checking and compilation.
  private boolean checkPrecompile = false;

  private Vector extraImports = null;

  /**
    * Initialize global variables.
   */
  public void init(ServletConfig config)
     throws ServletException
  {
     super.init(config);

     this.config = config;

     sc = config.getServletContext ();
     // may be removed later to avoid cluttering up server
     sc.setAttribute("oracle.jsp.versionNumber",
                     "10g (9.0.4.0.0) - Production");

     // Load the factory class and instantiate it.
     String factorycl = config.getInitParameter(FACTORY_CLASS_NAME_PARAM);

     // No --> assume it's Orion
     if (factorycl == null)
         factorycl = ORION_FACTORY_CLASS_NAME;

     Class k;
     try
     {
         k = loadClass(factorycl);
     }
     catch (ClassNotFoundException e)
     {
         throw new ServletException(e.toString());
     }

     //
     // Set it as the default factory for the present classloader.
     //
     try
     {
         // The factory is always instantiated, so a bad class still fails init, but an existing
         // default factory is kept.
         JspFactory factory = (JspFactory) k.newInstance();
         if (JspFactory.getDefaultFactory() == null)
         {
          JspFactory.setDefaultFactory(factory);
         }
     }
     catch (Exception e)
     {
        throw new ServletException(e.toString());
     }

     String str_main_mode = config.getInitParameter(MAIN_MODE_PARAM);
     if (str_main_mode != null)
     {
        str_main_mode = str_main_mode.trim ();

        // resolve the main purpose of the application
        int imain_mode;
        // Exact, case-sensitive match after trimming: "reload" gives 1, while "Reload" fails init.
        for (imain_mode = 0; imain_mode < MAIN_MODE_VALUES.length &&
                             !str_main_mode.equals(MAIN_MODE_VALUES[imain_mode]);
             ++imain_mode)
           ;

        if (imain_mode == MAIN_MODE_VALUES.length)
        {
           throw new ServletException("undefined main_mode parameter:"+
                                      str_main_mode);
        }
        mode = imain_mode;
     }
     else
        // default mode is recompile
        mode = MAIN_MODE_RECOMPILE;

     // we want to know upfront whether we are running with at least
     // servlet 2.1; if we are not, throw a servlet exception and fail
     if (JspVersion.getServletVersion(sc) == 1)
     {
        String msg = "Must be servlet 2.1 or above";
        sc.log(msg);
        throw new ServletException(msg);
     }
     else if (JspVersion.getServletVersion(sc) > 1)
     {
        sc.setAttribute("oracle.jsp.versionNumber",
                        "10g (9.0.4.0.0) - Production");
     }

     // in recompile mode, load the JSP resource provider class
     // (the configured one, or a default)
     if (mode == MAIN_MODE_RECOMPILE)
     {
        String a_pageProvider = config.getInitParameter(PAGE_PROVIDER);
        if (a_pageProvider == null)
        {
           // Servlet version 3 or above with no real path for the context root uses the
           // servlet-context provider; every other case uses the filesystem provider.
           if (JspVersion.getServletVersion(config.getServletContext()) >= 3)
             if (config.getServletContext().getRealPath("/") == null)
              a_pageProvider = DEFAULT_22_PAGE_PROVIDER;
                else
                  a_pageProvider = DEFAULT_PAGE_PROVIDER;  // filesystem provider
           else
              a_pageProvider = DEFAULT_PAGE_PROVIDER;  // filesystem provider
        }

        // load the provider class
        try
        {
	   // Only recompile mode loads a provider; in the other modes pageProviderClass stays null and
	   // prepareTable never creates one.
	   pageProviderClass = loadClass(a_pageProvider);
        }
        catch (ClassNotFoundException e)
        {
	   throw new ServletException(e.toString());
        }

     }

     // load the repository class
     String a_pageRepository = config.getInitParameter(PAGE_REPOSITORY);
     if (a_pageRepository == null)
         a_pageRepository = DEFAULT_PAGE_REPOSITORY;

     // load the repository class; so we can use this to check timestamps
     // of pre-compiled classes
     try
     {
	pageRepositoryClass = loadClass(a_pageRepository);
     }
     catch (ClassNotFoundException e)
     {
	throw new ServletException(e.toString());
     }

     // Without an HttpApplication there is no JSP cache directory, no path check, no DMS, no
     // timeout and no TLD cache.
     if(sc instanceof HttpApplication)
       happ = (HttpApplication)sc;

     // where do we want to put the resulting page implementation classes?
     // or where is the entry point into the repository to retrieve existing
     // dispatching servlets, if any?
     String a_pageRepositoryRoot = config.getInitParameter(PAGE_REPOSITORY_ROOT);

     // The first non-null directory wins: the application's JSP cache file, then the permdir
     // attribute, then the standard temp dir. A temp dir of /tmp/app gives /tmp/app/_pages, with
     // separators converted for the platform.
     if (a_pageRepositoryRoot == null)
       {
	 // fill in some system specific 'defaults'
	 File permdir = null;

	 if(happ != null)
	   {
	     if(permdir == null)
	       permdir = happ.getJSPCacheFile();
	   }


	 if(permdir == null) 
	   permdir = (File)sc.getAttribute("oracle.aurora.mts.permdir");

	 if (permdir == null) 
	   permdir = (File)sc.getAttribute("javax.servlet.context.tempdir");

	 if(permdir != null)
	   {
	     try
	       {
		 // Optional, but appended to root if present
		 a_pageRepositoryRoot = permdir.getCanonicalPath () +
		   DEFAULT_PAGE_PATH.replace('/', File.separatorChar);
	     }
	     catch (IOException e)
	       {
		 throw new ServletException(e.toString());
	       }
	   }

       }

     // Stays null when the parameter is absent and none of those directories is available.
     pageClassRepoRoot = a_pageRepositoryRoot;

     // if resource is jsp page,
     // should we preserve the tag instances in the pool for
     // reuse, or reset tag instances each time?

     String str_tags_reuse_default =
	config.getInitParameter(TAGS_REUSE_DEFAULT_PARAM);

     // Any value except "false" or "none" (case-insensitive) turns reuse on. These
     // OracleJspRuntime fields are static, so the servlet initialized last sets them for all
     // servlets.
     if (str_tags_reuse_default != null)
       OracleJspRuntime.tagReuseDefault =
	    !str_tags_reuse_default.equalsIgnoreCase("false") &&
	    !str_tags_reuse_default.equalsIgnoreCase("none");
     else
	OracleJspRuntime.tagReuseDefault = true;   // change the default to be true

     // for a timesteamp check delay we need to override the default delay of
     // one second here...
     String str_cacheDelay = config.getInitParameter(TIMESTAMP_CACHE_DELAY_PARAM);
     // A non-numeric value throws NumberFormatException out of init.
     if (str_cacheDelay != null)
        cacheDelay = Integer.parseInt(str_cacheDelay);

     // do we need to check the page scope?
     String str_check_page_scope =
        config.getInitParameter(CHECK_PAGE_SCOPE_PARAM);

     // Only "true" (case-insensitive) gives true; Boolean.valueOf treats anything else as false.
     if (str_check_page_scope != null)
        OracleJspRuntime.needToCheckPageScope =
            Boolean.valueOf(str_check_page_scope);
     else
      OracleJspRuntime.needToCheckPageScope = true;

     // do we continue on setProperty errors?
     String str_continue_on_err =
        config.getInitParameter("setproperty_onerr_continue");

     if (str_continue_on_err != null)
        OracleJspRuntime.continueOnSetPropErr =
            Boolean.valueOf(str_continue_on_err);
     else
      OracleJspRuntime.continueOnSetPropErr = false;

     // check the value for debugging.  The default is false.
     String str_debug = config.getInitParameter(DEBUG_PARAM);

     // The same parsing rule applies to debug and precompile_check; both stay false when absent.
     if (str_debug != null)
       debug = Boolean.valueOf(str_debug);

     // check the value to trigger uptodate check and possible precompilation.
     String precompileCheck = config.getInitParameter(CHECK_PRECOMPILE_PARAM);

     if(precompileCheck != null)
       checkPrecompile = Boolean.valueOf(precompileCheck);

     String oc4jnName = Oc4jOjsp.class.getName();
     // Lets other components find this servlet through the servlet context.
     getServletContext().setAttribute(oc4jnName,this);

  }

  /**
    * initializeDMS with appserver
   */
  private synchronized void initializeDMS() {
      // synchronized so concurrent first requests do not set up DMS twice. Without an
      // HttpApplication, DMS_GATE is turned off, and since it is static this applies to every
      // instance.
      if(happ != null) {
          createParentNoun(happ.getNoun());

          // Uses parentNoun, so it must follow createParentNoun.
          createProcessJspPhaseEvent();
	  
	  sc.setAttribute("dms.JSP_PARENT_NOUN", parentNoun);

	  OJSP_DMS_INIT = true;
      } else 
	  DMS_GATE = false;
  }


  /**
    * Process requests.
    */
  public void service(HttpServletRequest request,
                             HttpServletResponse response)
     throws ServletException, IOException
  {
     try
     {
        // Throwable is caught so errors such as StackOverflowError are reported too.
        // ServletException and IOException are rethrown to the container, and everything else goes
        // to reportException.
        internalService(request, response);
     }
     // here we want to catch throwable so that we can catch StackOverflow
     // errors as well as other unexpected exceptions
     catch (Throwable ex)
     {
        // if we had a servlet exception or an IO exception pass it along
        if (ex instanceof ServletException)
        {
          throw (ServletException) ex;
        }

        if (ex instanceof IOException)
        {
          throw (IOException) ex;
        }

        // Any other exception is reported to the client and the log.
        JspReportUtil.reportException(ex, this, request, response, getServletContext(), debug);
     }
  }

  public void setAddPathInfo(boolean flag)
  {
	addPathInfoFlag = flag;
  }

  public boolean getAddPathInfo()
  { 
	return addPathInfoFlag;
  }

  /**
    *Process requests.
    */
  public void internalService(HttpServletRequest request,
                             HttpServletResponse response)
     throws ServletException, IOException, JspReqResourceException
  {

     //If DMS init hasnt happened perform it now.
     if(!OJSP_DMS_INIT && DMS_GATE) {
         // The unsynchronized check can let two threads reach this call; createParentNoun and
         // createProcessJspPhaseEvent skip work already done.
         initializeDMS();
     }

     long oc4jExecToken =  0 ;
     try {

	 if(DMS_GATE) {
	     // The stop call in the finally block must receive the token from start; the factory token
	     // is used only when no phase event exists.
	     oc4jExecToken = (ApplicationServer.phaseEventFactory()).getToken();
	     if( processJspRequestPhase != null)
		 oc4jExecToken = processJspRequestPhase.start();	     
	 }

     // The table is built lazily because the provider's init takes the request.
     prepareTable (request);

     String servletPath = null;
     //
     if (request instanceof com.evermind.server.http.EvermindHttpServletRequest)
     {
	EvermindHttpServletRequest rq = (EvermindHttpServletRequest) request;
        servletPath = JspPageTable.getServletPath(rq);

	// With the flag set, path info is appended, so "/a.jsp" and "/x" give "/a.jsp/x" and error
	// messages from pages show the full path.
	if(addPathInfoFlag) {
	    String pathInfo = JspPageTable.getPathInfo(rq);
	    if(pathInfo != null)
		servletPath = servletPath + pathInfo;
	}
     }
     else
     {
       servletPath = JspPageTable.getServletPath(request);

	if(addPathInfoFlag) {
	    String pathInfo = JspPageTable.getPathInfo(request);
	    if(pathInfo != null)
		servletPath = servletPath + pathInfo;
	}
        //
     }

     // append PathInfo to servletPath before redering content 

     //servletPath is used by errors reported from jsp's - it must contain pathinfo also
     
     if(happ != null)
       {
	 // check for servletPath,pathinfo for legal path charaters
	 if(!happ.isLegalFileSystemPath(servletPath, false))
	   throw new FileNotFoundException();
       }

     // Paths failing isLegalFileSystemPath never reach here; the FileNotFoundException thrown
     // above becomes a 404 through service and reportException.
     pageTable.service(request, response, servletPath);

     } finally {
	 // Runs on exceptions too, so every started phase is stopped.
	 if(DMS_GATE) {
	     if ( processJspRequestPhase != null)
		 processJspRequestPhase.stop(oc4jExecToken);
	 }
     }
  }

  /**
   * Destroy the servlet.
   */
  public void destroy()
  {
     if(pageTable != null)
     {
       pageTable.destroy();
       // A later request, or any call to prepareTable, builds a fresh table.
       pageTable = null;
     }
  }

  /**
    *Setup and return the JspPageTable for the given request context.
    */
  private synchronized void prepareTable (HttpServletRequest request)
     throws ServletException
  {
     try
     {
        // Runs once, and only when a provider class was loaded. The request may be null when this
        // is called from isJspPageExists.
        if (pageProvider == null && pageProviderClass != null)
        {
           // initialize the provider
           ServletContext context = getServletContext();

           String provRoot = config.getInitParameter(PAGE_PROVIDER_ROOT);
           String docRoot = null;

           if(happ != null) 
             docRoot = happ.getContextPath();

	   pageProvider = (JspResourceProvider) pageProviderClass.newInstance();
	   pageProvider.init (provRoot, docRoot,
			      "/",
			      context, request, readProperties(config));
        }

        // now prepare the servlet page table (if we haven't see servlet-path
        // requests before); OK, because tables are per servlet dispatch
        if (pageTable == null)
        {
	   // prepare for the page class file repository
	   // create the diretory so it may be used
	   File rootPath = new File(pageClassRepoRoot);
	   // Creates the class repository directory if missing; the result is not checked.
	   rootPath.mkdirs();

           // get the servlet context
	   ServletContext sc = getServletContext ();

	   // Without an HttpApplication, timeout stays 0 and no TLD cache is passed.
	   int timeout = 0;
           TldCache tldCache = null;
	   if(happ != null)
	     {
	       timeout = happ.getConfig().getJSPTimeout();
               tldCache = happ.getConfig().getTldCache();
	     }

	   pageTable = new JspPageTable (config,
					        this, pageProvider,
						pageClassRepoRoot, 
					        mode == MAIN_MODE_JUSTRUN, timeout, tldCache);
           // Recompile mode checks both class reload and page recompile, reload mode checks only
           // class reload, and justrun checks neither.
           pageTable.checkClassReload = (mode == MAIN_MODE_RECOMPILE ||
                                         mode == MAIN_MODE_RELOAD);

           pageTable.checkPageRecompile = (mode == MAIN_MODE_RECOMPILE);

           pageTable.pageRepositoryClass = pageRepositoryClass;
           pageTable.pageClassRepoRoot = pageClassRepoRoot;

           pageTable.cacheDelay = cacheDelay;

	   pageTable.checkPrecompile = checkPrecompile;

           // pass info about sending or not exception info to the client
           pageTable.debug = debug;
        }
     }
     catch (Exception e)
     {
        // Any failure, including a bad provider class, surfaces as a ServletException.
        throw new ServletException(e);
     }
  }


  // Read init parameters and convert to Hashtable.
  protected static Hashtable
  readProperties(ServletConfig config)
     throws ServletException
  {
     Hashtable result = new Hashtable();

     //
     // Now, read the init parameters and pass them on.
     //
     Enumeration names = config.getInitParameterNames();
     while (names.hasMoreElements())
     {
        // Names are lower-cased, so of two parameters that differ only in case, the one later in
        // the enumeration wins.
        String property_name = (String) names.nextElement();
        String value_str = config.getInitParameter(property_name);

        // note: case-insensitive
        result.put(property_name.toLowerCase(), value_str);
     }
     
     return result;
  }

  private void createParentNoun(NounIntf n) {
      if(parentNoun == null) { 
	  try {
	      // On failure parentNoun stays null and nothing is reported.
	      parentNoun = (ApplicationServer.nounFactory()).create(n,"JSPs","oc4j_jspExec");
	  } catch( Throwable t) {
	      //Ignore - No DMS if exception
	  }   
      }
  }

  private void createProcessJspPhaseEvent() {
      if(processJspRequestPhase == null) {
	  try {
	      processJspRequestPhase =  (ApplicationServer.phaseEventFactory()).create(parentNoun,"processRequest","oc4j_jspExec");
	      processJspRequestPhase.deriveMetric(511);
	  } catch( Throwable t) {
	      //Ignore - No DMS if exception
	  }
      }
  }

  // pass this to the page runtime -- so they can use this to call
  // handleErrorStack.
  public String handleErrorStack(Throwable e)
  {
    // Before the first request builds the table, a plain stack trace is returned; a null exception
    // gives null.
    if (pageTable == null)
    {
      if (e == null)
	return null;
      else
      {
	 CharArrayWriter caw = new CharArrayWriter();
	 PrintWriter pw = new PrintWriter (caw);
	 e.printStackTrace (pw);
	 return caw.toString();
      }
    }
    else
      return pageTable.handleErrorStack(e);
  }

  //
  // pass this to the page runtime -- so they can use this to insert the
  // appropriate line information into the client error messages 
  //
  public String insertJspLineInfo (String inputData)
  {
    // Input is returned unchanged until the table exists.
    if (pageTable == null) 
      return inputData;
    else
      return pageTable.insertJspLineInfo (inputData);
  }

  //
  //
  public Class getJspClass (HttpServletRequest req, String jspfile)
       throws ServletException, ClassNotFoundException, IOException
  {
      // Builds the table on demand so this works before any request has arrived.
      prepareTable(req);

     return pageTable.getJspClass (req, jspfile);

  }
  public boolean isJspPageExists (String jspUri) throws ServletException
  {
      prepareTable (null);
      return pageTable.isPageInfoExists (jspUri);
  }

  public File getJspClassFile(HttpServletRequest req, String jspUri)
       throws ServletException, ClassNotFoundException, IOException
  {
     String className = getJspClass (req, jspUri).getName ();

     // For example, class a.b.C maps to root/a/b/C.class. Returns null when that file does not
     // exist.
     String classFileName = className.replace ('.', File.separatorChar) +
                            ".class";
     File f = new File(pageClassRepoRoot + File.separatorChar + classFileName);
     if (f.exists())
     {
       return f;
     }
     else
       return null;
  }

  public static Class loadClass(String c)
    throws ClassNotFoundException
  {
    // Try the context class loader first, then fall back to Class.forName.
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    // Any failure, including a null context class loader, falls back to Class.forName with this
    // class's loader.
    try {
      return cl.loadClass(c);
    } catch (java.lang.Throwable t) {
	// fall back below
    }

    return Class.forName(c);
  }
}
