/*
 * Turns JSP requests into loaded servlet classes, grouping pages into applications that are cached
 * per server host and port. The constructor reads a string property table once, picking provider,
 * repository, class loader and compiler classes by name and setting translation flags. For each
 * request, getApplication maps the lowercased request directory to a JspApplication, using
 * globals.jsa to find the application root, and rebuilds the application when it is missing or
 * stale. getPage then compares timestamps to decide whether a page must be translated into Java by
 * OracleJsp2Java, compiled by the configured JspCompiler and reloaded through the application's
 * class loader. The two per-host Hashtables and the sentinel syncApp are shared by all requests,
 * so the methods that touch the tables are synchronized.
 */
package oracle.jsp.app;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jsp.parse.Jsp2JavaGlobals;
import oracle.jsp.parse.Jsp2JavaParms;
import oracle.jsp.parse.JspEncodingException;
import oracle.jsp.parse.JspParseException;
import oracle.jsp.parse.OracleJsp2Java;
import oracle.jsp.provider.HttpRequestProvider;
import oracle.jsp.provider.JspClassProvider;
import oracle.jsp.provider.JspCompileException;
import oracle.jsp.provider.JspCompiler;
import oracle.jsp.provider.JspReqResourceException;
import oracle.jsp.provider.JspReqResourceProvider;
import oracle.jsp.provider.JspResourceProvider;
import oracle.jsp.provider.JspUniversalRequestProvider;
import oracle.jsp.provider.ServletContextProvider;
import oracle.jsp.runtime.JspHttpRequest;
import oracle.jsp.util.JspUtil;
import oracle.jsp.util.JspVersion;

/**
 * One loader serves every host the container routes to it, and its constructor also writes static
 * flags held by OracleJspRuntime and JspUtil, so a second loader in the same JVM changes those
 * flags for the first one too.
 */
public class JspAppLoader
{
  /**
   * Base name of the message bundle; it is loaded in the static initializer, so a missing bundle
   * makes loading this class fail with a MissingResourceException wrapped in an initializer error.
   */
  private static final String MSG_FILE =
    "oracle.jsp.app.LocalStrings";
  private static ResourceBundle msgs =
    ResourceBundle.getBundle(MSG_FILE);

  /**
   * Keys looked up in the appProperties table; the boolean ones are parsed with Boolean.valueOf,
   * so only a case-insensitive "true" enables them, and any other value, such as "yes", reads as
   * false.
   */
  public static final String DEV_MODE = "developer_mode";
  public static final String DEBUG_MODE = "debug_mode";
  public static final String SEND_ERROR = "send_error";
  public static final String DEFAULT_ERROR_ENCODING = "default_error_encoding";
  public static final String EMIT_DEBUG_INFO = "emit_debuginfo";
  public static final String ALIAS_TRANSLATION = "alias_translation";
  public static final String DYNAMIC_ENCODING = "dynamic_encoding";
  public static final String UNSAFE_RELOAD = "unsafe_reload";
  public static final String SESSION_SHARING = "session_sharing";
  /**
   * The repository root is read in loadApplication; the provider root is read in getApplication
   * and passed as the root of each host's root page provider.
   */
  public static final String PAGE_REPOSITORY_ROOT = "page_repository_root";
  public static final String PAGE_PROVIDER_ROOT   = "page_provider_root";
  public static final String COMPILE_PATH = "compile_path";
  public static final String CLASSPATH    = "classpath";
  /**
   * Values under these keys are fully qualified class names resolved with Class.forName in the
   * constructor; when a key is absent, the matching DEFAULT_ constant below is used.
   */
  public static final String PAGE_PROVIDER = "page_provider";
  public static final String PAGE_REPOSITORY = "page_repository";
  public static final String REQUEST_PROVIDER = "request_provider";
  public static final String CONTEXT_PROVIDER = "context_provider";
  public static final String CLASSLOADER   = "classloader";
  public static final String JSPCOMPILER   = "jspcompiler";
  /**
   * These two commands are applied only when the configured compiler class is exactly
   * JspJavacCompiler.
   */
  public static final String JAVACCMD      = "javaccmd";
  public static final String SQLJCMD       = "sqljcmd";
  public static final String BYPASS_SOURCE = "bypass_source";
  /**
   * Enables writing a .res stream next to each generated .java file; the timeout key below is read
   * only when this flag is true.
   */
  public static final String EXT_RES       = "external_resource";
  public static final String ENCODE_TO_JAVA = "encode_to_java";
  /**
   * Any value other than "false" or "none" (case-insensitive) turns on the runtime tag reuse
   * default; the upper-cased value is also handed to each translation.
   */
  public static final String TAGS_REUSE_DEFAULT_PARAM = "tags_reuse_default";
  public static final String REDUCE_TAGEXT_CODEGEN = "reduce_tag_code";

 //save finally popbody flag
  public static final String FINALLY_POPBODY = "finally_popbody";

  public static final String OLD_INCLUDE_DIRECTIVE = "old_include_from_top";

  public static final String REQ_TIME_INTROSPECTION = "req_time_introspection";

  public static final String WELL_KNOWN_TLD_LOC = "well_known_taglib_loc";

  public static final String FORGIVE_DUP_DIR_ATTR = "forgive_dup_dir_attr";

  public static final String STATIC_TEXT_IN_SAME_CLASS = "static_text_in_same_class";

  public static final String EXTRA_IMPORTS_PARAM = "extra_imports";

  public static final String EXT_RES_TIMEOUT = "external_resource_timeout";

  public static final String XML_VALIDATE = "xml_validate";

  public static final String NO_TLD_XML_VALIDATE = "no_tld_xml_validate";

  static final String DEFAULT_PAGE_PROVIDER =
    "oracle.jsp.provider.JspFSServletContextResource";
  /**
   * Used only when no page provider is configured, the servlet API version reported by JspVersion
   * is 3 or more, and getRealPath("/") returns null.
   */
  static final String DEFAULT_22_PAGE_PROVIDER =
    "oracle.jsp.provider.JspSCResource";
  static final String DEFAULT_PAGE_REPOSITORY =
    "oracle.jsp.provider.JspFilesystemResource";
  static final String DEFAULT_REQUEST_PROVIDER =
    "oracle.jsp.provider.JspUniversalRequestProvider";
  static final String DEFAULT_CONTEXT_PROVIDER =
    "oracle.jsp.provider.JspUniversalContextProvider";
  static final String DEFAULT_CLASSLOADER =
    "oracle.jsp.app.JspClassLoader";
  static final String DEFAULT_JSPCOMPILER =
    "oracle.jsp.app.JspJavacCompiler";

  /**
   * Not final, but only exposed through the getter below.
   */
  private static String OJSP_SERVLET_NAME = "oracle.jsp.JspServlet";

  public static String getOJSP_SERVLET_NAME()
  {
      return OJSP_SERVLET_NAME;
  }

  /**
   * Subdirectory appended to the permdir or tempdir, or resolved through the page provider, to
   * build the page repository root when page_repository_root is not set.
   */
  static final String DEFAULT_PAGE_PATH  = "/_pages";
  /**
   * Held by reference and handed on to the compiler, the providers and the repository, so all of
   * them see the same table.
   */
  private Hashtable appProperties;
  /**
   * Maps "serverName:port" to a Hashtable that maps lowercased request directories, and their
   * ancestors up to the app root, to the owning JspApplication.
   */
  private Hashtable activeHostApps;
  /**
   * Empty sentinel returned by getActiveApplication when no application is registered for a path;
   * it is compared with ==, used as the lock for building new applications, and skipped by
   * invalidate.
   */
  private JspApplication syncApp;
  private JspCompiler javaCompiler;
  private OracleJsp2Java pageTranslator;
  /**
   * Maps "serverName:port" to a Hashtable of page providers keyed by alias, with "/" holding the
   * host's root provider; each provider is created once and then reused.
   */
  private Hashtable globalsHostProviders;
  private ServletContextProvider contextProvider;
  private HttpRequestProvider requestProvider;
  /**
   * The page provider class is instantiated once per host root, once per alias and once per
   * application; the repository and class loader classes are instantiated once per application.
   */
  private Class pageProviderClass, pageRepositoryClass, classLoaderClass;
  private Class jspcompilerClass;
  private Class requestProviderClass, contextProviderClass;
  /**
   * When true, applications are rechecked whenever needsCheck allows it, and existing page entries
   * are compared with their source timestamps; when false, a loaded page is never rebuilt by
   * getPage.
   */
  protected boolean developerMode = true;
  private boolean emitDebugInfo = false;
  private boolean aliasTranslation = false;
  /**
   * When true, getPage swaps in a fresh class loader for a stale page instead of invalidating the
   * whole application.
   */
  private boolean unsafeReload = false;
  private boolean dynamicEncoding = false;
  /**
   * When true, a missing JSP source is not an error as long as its compiled class is still
   * present.
   */
  private boolean bypassSource = false;
  private boolean extRes = false;

  /**
   * Upper-cased tags_reuse_default value, or "NONE" when the key is absent; passed to
   * setCompileTagReuseParms for every page.
   */
  private String tagsReuseParamValue;
  private String finallyPopBodyValue = null;
  private boolean reduceTagExtCodeGen = false;
  private boolean oldIncludeDirective = false;
  private boolean requestTimeIntrospection = false;
  private String wellKnownTLDJarLoc = null;

  private boolean forgiveDupDirectiveAttr = false;

  /**
   * Defaults to true and is reset to true by the constructor when the key is absent.
   */
  private boolean staticTextInSameClass = true;
  private Vector extraImports = null;

  /**
   * Stays 0 unless external_resource is true and a timeout value is configured.
   */
  private int extResTimeout = 0;

  private boolean xmlValidate = false;
  private boolean noTldXmlValidate = false;

  /**
   * Defaults to true; it is passed on only when the request provider is a
   * JspUniversalRequestProvider.
   */
  private boolean sessionSharing = true;

  /**
   * JspAppLoader constructor.
   */
  static Class jspJavacCompilerClass; // lazily resolved JspJavacCompiler class
  /**
   * Resolves every pluggable class in a fixed order and turns ClassNotFoundException or any
   * instantiation failure into a ServletException that carries only the exception's text. The
   * compiler receives init(appProperties) before the javac and sqlj commands are set. An
   * unparsable external_resource_timeout value escapes as a NumberFormatException, and a failed
   * lazy lookup of JspJavacCompiler escapes as a NoClassDefFoundError.
   */
  public JspAppLoader(Hashtable appProp, ServletConfig cfg)
    throws ServletException {
    appProperties = appProp;
    activeHostApps = new Hashtable();
    globalsHostProviders = new Hashtable();
    // Created before any lookup because getActiveApplication returns it for every path that has no
    // registered application.
    syncApp = new JspApplication();
    pageTranslator = new OracleJsp2Java();

    // load the classloader
    String clsClName = (String)appProperties.get(CLASSLOADER);
    if (clsClName == null)
      clsClName = DEFAULT_CLASSLOADER;

    try {
      classLoaderClass = Class.forName(clsClName);
    } catch (ClassNotFoundException e) {
      throw new ServletException(e.toString());
    }

    // load the page_provider
    String pageProviderUsed = (String)appProperties.get(PAGE_PROVIDER);
    // provide a default pageprovider based on api version
    if (pageProviderUsed == null && JspVersion.getServletVersion(cfg.getServletContext()) >= 3)
    {
      if (cfg.getServletContext().getRealPath("/") == null)
        pageProviderUsed = DEFAULT_22_PAGE_PROVIDER;
      else
        pageProviderUsed = DEFAULT_PAGE_PROVIDER;
    }
    else if (pageProviderUsed ==null )
      pageProviderUsed = DEFAULT_PAGE_PROVIDER;

    try {
      pageProviderClass = Class.forName(pageProviderUsed);
    } catch (ClassNotFoundException e) {
      throw new ServletException(e.toString());
    }

    // load the page_repository
    String pageRepositoryUsed = (String)appProperties.get(PAGE_REPOSITORY);
    if (pageRepositoryUsed == null)
      pageRepositoryUsed = DEFAULT_PAGE_REPOSITORY;

    try {
      pageRepositoryClass = Class.forName(pageRepositoryUsed);
    } catch (ClassNotFoundException e) {
      throw new ServletException(e.toString());
    }

    // Parsed before the request provider is created, because the value is pushed into that
    // provider right after it is instantiated.
    String sessionSharingStr = (String)appProperties.get(SESSION_SHARING);
    if (sessionSharingStr != null)
    {
      sessionSharing = Boolean.valueOf(sessionSharingStr).booleanValue();
    }

    // load the request_provider
    String requestProviderUsed =
      (String)appProperties.get(REQUEST_PROVIDER);
    if (requestProviderUsed == null)
      requestProviderUsed = DEFAULT_REQUEST_PROVIDER;

    try {
      requestProviderClass = Class.forName(requestProviderUsed);
    } catch (ClassNotFoundException e) {
      throw new ServletException(e.toString());
    }

    try {
      // newInstance needs an accessible no-argument constructor; a class that does not implement
      // HttpRequestProvider fails on the cast, and that failure is wrapped like the others.
      requestProvider =
        (HttpRequestProvider)requestProviderClass.newInstance();
      if (requestProvider instanceof JspUniversalRequestProvider)
      {
        ((JspUniversalRequestProvider)requestProvider).setSessionSharing(sessionSharing);
      }
    }
    catch (Exception e) {
      throw new ServletException(e.toString());
    }

    // load the context_provider
    String contextProviderUsed =
      (String)appProperties.get(CONTEXT_PROVIDER);
    if (contextProviderUsed == null)
      contextProviderUsed = DEFAULT_CONTEXT_PROVIDER;

    try {
      contextProviderClass = Class.forName(contextProviderUsed);
    } catch (ClassNotFoundException e) {
      throw new ServletException(e.toString());
    }

    try {
      contextProvider =
        (ServletContextProvider)contextProviderClass.newInstance();
    } catch (Exception e) {
      throw new ServletException(e.toString());
    }

    // load the jspcompiler
    String compilerUsed = (String)appProperties.get(JSPCOMPILER);
    if (compilerUsed == null)
          compilerUsed = DEFAULT_JSPCOMPILER;

    try {
      jspcompilerClass = Class.forName(compilerUsed);
    } catch (ClassNotFoundException e) {
      throw new ServletException(e.toString());
    }

    try {
      javaCompiler = (JspCompiler)jspcompilerClass.newInstance();
    } catch (Exception e) {
      throw new ServletException(e.toString());
    }
    // The compiler is initialized with the whole property table before any command override below
    // is applied to it.
    javaCompiler.init(appProperties);

    // set the javaccmd
    String javaccmd = (String)appProperties.get(JAVACCMD);
    if (javaccmd != null)
    {
      // The JspJavacCompiler class is looked up once and cached in the static field; Class.equals
      // is identity, so a subclass of JspJavacCompiler does not match and its javaccmd value is
      // ignored.
      if(jspcompilerClass.equals(jspJavacCompilerClass == null ? (jspJavacCompilerClass = classForName("oracle.jsp.app.JspJavacCompiler")) : jspJavacCompilerClass))  ((JspJavacCompiler)javaCompiler).setJavacCmd(javaccmd);
    }

    // set the sqljcmd
    String sqljcmd = (String)appProperties.get(SQLJCMD);
    if (sqljcmd != null)
    {
      if(jspcompilerClass.equals(jspJavacCompilerClass == null ? (jspJavacCompilerClass = classForName("oracle.jsp.app.JspJavacCompiler")) : jspJavacCompilerClass))  ((JspJavacCompiler)javaCompiler).setSqljCmd(sqljcmd);
    }

    String devModeStr = (String)appProperties.get(DEV_MODE);
    if (devModeStr != null)
      developerMode = Boolean.valueOf(devModeStr).booleanValue();

    String emitDebugInfoStr = (String)appProperties.get(EMIT_DEBUG_INFO);
    if (emitDebugInfoStr != null)
      emitDebugInfo = Boolean.valueOf(emitDebugInfoStr).booleanValue();

    String aliasTranslationStr =
      (String)appProperties.get(ALIAS_TRANSLATION);
    if (aliasTranslationStr != null)
      aliasTranslation =
        Boolean.valueOf(aliasTranslationStr).booleanValue();

    String unsafeReloadStr =
      (String)appProperties.get(UNSAFE_RELOAD);
    if (unsafeReloadStr != null)
      unsafeReload = Boolean.valueOf(unsafeReloadStr).booleanValue();

    String dynamicEncodingStr =
      (String)appProperties.get(DYNAMIC_ENCODING);
    if (dynamicEncodingStr != null)
      dynamicEncoding = Boolean.valueOf(dynamicEncodingStr).booleanValue();

    String bypassSourceStr =
      (String)appProperties.get(BYPASS_SOURCE);
    if (bypassSourceStr != null)
      bypassSource = Boolean.valueOf(bypassSourceStr).booleanValue();

    String extResStr =
      (String)appProperties.get(EXT_RES);
    if (extResStr != null)
      extRes = Boolean.valueOf(extResStr).booleanValue();

    // propagate the tags reuse parameter to the runtime tag reuse flag
    String tagsReuseParam = (String)appProperties.get(TAGS_REUSE_DEFAULT_PARAM);

    if (tagsReuseParam != null)
    {
      // Static runtime flag: absent gives false, "false" or "none" in any case gives false, and
      // any other string gives true.
      oracle.jsp.runtime.OracleJspRuntime.tagReuseDefault = (! tagsReuseParam.equalsIgnoreCase("false")) && (! tagsReuseParam.equalsIgnoreCase("none"));
    }
    else
    {
      oracle.jsp.runtime.OracleJspRuntime.tagReuseDefault = false;
    }

       if (tagsReuseParam != null)
   {
     // Upper-cased so translations compare a single form of the value; absent becomes "NONE",
     // which matches the runtime flag being off.
     tagsReuseParamValue = tagsReuseParam.toUpperCase();
   }
   else
   {
         tagsReuseParamValue = "NONE";
   }

   //save finally popbody flag
         finallyPopBodyValue = (String)appProperties.get(FINALLY_POPBODY);

     //tag extensions reduce codegeneration parm
         String reduceTagCodeParam = (String)appProperties.get(REDUCE_TAGEXT_CODEGEN);
     if (reduceTagCodeParam != null)
     reduceTagExtCodeGen = Boolean.valueOf(reduceTagCodeParam).booleanValue();

         String oldIncludeStr =
      (String)appProperties.get(OLD_INCLUDE_DIRECTIVE);
   if (oldIncludeStr != null)
     oldIncludeDirective = Boolean.valueOf(oldIncludeStr).booleanValue();

         String requestTimeIntrospectionStr =
                 (String)appProperties.get(REQ_TIME_INTROSPECTION);
         if (requestTimeIntrospectionStr != null)
                 requestTimeIntrospection = Boolean.valueOf(requestTimeIntrospectionStr).booleanValue();

         wellKnownTLDJarLoc = (String)appProperties.get(WELL_KNOWN_TLD_LOC);

         String encodeToJavaStr = (String)appProperties.get(ENCODE_TO_JAVA);
         if (encodeToJavaStr != null)
         {
                 // Static JspUtil flag that is changed only when the key is present, so a value
                 // set earlier in the JVM stays in force otherwise.
                 JspUtil.encodeToJavaFlag = Boolean.valueOf(encodeToJavaStr).booleanValue();
         }

         String forgiveDirectiveStr =
                 (String)appProperties.get(FORGIVE_DUP_DIR_ATTR);
         if (forgiveDirectiveStr != null)
                 forgiveDupDirectiveAttr = Boolean.valueOf(forgiveDirectiveStr).booleanValue();

         // default is true
         String staticTextInSameClassStr =
                 (String)appProperties.get(STATIC_TEXT_IN_SAME_CLASS);
         // Explicit reset because the field keeps its default of true unless the property says
         // otherwise.
         if (staticTextInSameClassStr != null)
                 staticTextInSameClass = Boolean.valueOf(staticTextInSameClassStr).booleanValue();
         else staticTextInSameClass = true;

     String extraImportsStr =
                 (String)appProperties.get(EXTRA_IMPORTS_PARAM);
         if (extraImportsStr != null)
                 extraImports = JspUtil.parseExtraImports(extraImportsStr);

         String extResTimeoutStr =
                 (String)appProperties.get(EXT_RES_TIMEOUT);
         // Depends on extRes having been parsed earlier in this constructor; Integer.valueOf
         // throws NumberFormatException on a non-numeric value.
         if (extResTimeoutStr != null && extRes)
           extResTimeout = Integer.valueOf(extResTimeoutStr).intValue();

     String xmlValidateStr = (String)appProperties.get(XML_VALIDATE);
     if (xmlValidateStr != null)
       xmlValidate = Boolean.valueOf(xmlValidateStr).booleanValue();


         String noTldXmlValidateStr = (String)appProperties.get(NO_TLD_XML_VALIDATE);
         // Stored as a negative flag and inverted into tldXmlValidate when translation parameters
         // are built.
         if (noTldXmlValidateStr != null)
           noTldXmlValidate = Boolean.valueOf(noTldXmlValidateStr).booleanValue();
  }

  /**
   * getContextProvider
   */
  public ServletContextProvider getContextProvider()
  {
    return contextProvider;
  }

  /**
   * getRequestProvider
   */
  public HttpRequestProvider getRequestProvider()
  {
    return requestProvider;
  }

  /**
   * getApplication
   * Don't synchronize here -- need a separate barrier to block
   * overlapping translation/instantiation of one application.
   */
  public JspApplication getApplication(JspRequestContext reqContext)
    throws ServletException, IOException, JspReloadException,
           JspCompileException, JspParseException, JspReqResourceException,
           FileNotFoundException {

    // True only while no application is registered for this request path.
    boolean schedule = false;
    String requestPath = getRequestPath(reqContext.request);
    // Lowercased because it is the key into the per-host table, so "/Shop" and "/shop" resolve to
    // the same application.
    requestPath = requestPath.toLowerCase();

    // find the app root dir
    JspApplication app = getActiveApplication(requestPath,
                                              reqContext.getRequest());
    // The globals provider is resolved on every request, even when no check follows, because it
    // may also record the alias root on the request context.
    JspResourceProvider globalsProvider =
      getGlobalsProvider(reqContext, (String)appProperties.get(PAGE_PROVIDER_ROOT),
         aliasTranslation);
    String globalsRoot = null;

    if (globalsProvider == null)
    {
      throw new ServletException(msgs.getString("no_server_root"));
    }

    // check for source or app file changes
    // an app not loaded yet always needs to be loaded
    schedule = (app == syncApp);

    // Outside these cases the cached application is returned without any file IO, after only a
    // reference-count increment.
    if (schedule || (developerMode && app.needsCheck()))
    {
      app.markChecked(); // minimize IO

      try
      {
        // locateGlobals throws FileNotFoundException when no globals.jsa exists up to "/", and a
        // null globalsRoot then means an application rooted at "/" without globals.
        globalsRoot = locateGlobals(reqContext, globalsProvider);
      }
      catch (FileNotFoundException fileNotFound)
      {
        // no globals.jsa: globalsRoot stays null
      }

      // isValid is false for the sentinel, for a class loader that wants to reload, and whenever
      // the globals root or the globals file has changed.
      if (!isValid(app, globalsRoot))
      {
        // Every path that has not been loaded locks the same syncApp, so first-time builds are
        // serialized with each other; a loaded application locks only itself.
        synchronized (app)
        {
          // Re-checked under the lock: if another thread already invalidated this application or
          // registered a different one for the path, a JspReloadException is thrown instead of
          // building a second application.
          if (app.isInvalid() || (app != getActiveApplication
            (requestPath, reqContext.getRequest())))
          {
            throw new JspReloadException();
          }
          else
          {
            // The sentinel is never invalidated; only a real, stale application is removed from
            // the tables.
            if (!schedule)
              invalidate(app);

            try
            {
              // loadApplication may return an application already registered at the globals root;
              // addActiveApplication then maps this request path and its ancestors to it.
              app = addActiveApplication(loadApplication(globalsRoot,
                                                         globalsProvider,
                                                         reqContext), requestPath,
                                         reqContext.getRequest());
            }
            catch (IllegalAccessException e)
            {
              throw new ServletException(e.toString());
            }
            catch (InstantiationException e)
            {
              throw new ServletException(e.toString());
            }
            catch (ClassNotFoundException e)
            {
              throw new ServletException(e.toString());
            }

            // Counted inside the lock so the fresh application is referenced before any other
            // thread can invalidate it.
            app.incrementRefCount();
          } // got right stale app
        } // End of translate-on-demand barrier

        return app;
      }
    }

    app.incrementRefCount();

    return app;
  } // end of getApplication

  /**
   * @return true if entry is null, or in developer mode if the entry's
   *              last modified time is older than the JSP's;
   *         false otherwise, also when the source is missing and
   *              bypassSource is set
   */
 protected boolean needsPageRebuildinGetPage(JspApplication app,
                                      JspPageEntry entry,
                                      String pagePath,
                                      HttpServletRequest compileHttpReq)
   throws JspReqResourceException, IOException,
           FileNotFoundException
 {
    // Decides only whether getPage should rebuild an existing entry; reloadPage makes its own
    // class-file check later.
    boolean rebuild = false;
    try
    {
      // check cache for page
      JspResourceProvider pageProvider = app.getPageProvider();
      boolean check = true;

      // No cached entry means a first build, so no timestamps are read.
      if (entry == null)
      {
        rebuild = true;
        check = false; // first build necessary, don't bother
      }

     if (check && developerMode)
      {
        long compiledAt = entry.getLastModified();
        // Converts the server-wide page path into the provider-relative path that getLastModified
        // expects.
        String relFilePath = pageProvider.translateFromFullPath(pagePath);
        long sourceAt = getLastModified(pageProvider,
                                        relFilePath, compileHttpReq);
        // The comparison is strict, so equal times keep the entry: compiled at 1000 and source at
        // 1000 means no rebuild, while source at 1001 forces one.
        if (compiledAt < sourceAt)
          rebuild = true;
      }
    }
    catch (FileNotFoundException e)
    {
      // With bypassSource, a missing source leaves rebuild false so the compiled entry keeps
      // serving; otherwise the missing file is reported to the caller.
      if (!bypassSource)
        throw e;
    }

    return rebuild;
 }
  /**
   * getPage
   */
  public JspPageEntry getPage(JspApplication app,
                              JspPageEntry entry, String pagePath,
                              String packageName, String className,
                              String encoding,
                              HttpServletRequest compileHttpReq,
                              boolean xmlStyleSrc)
    throws IOException, ServletException,
           IllegalAccessException, JspReloadException,
           JspParseException, JspEncodingException,
           JspCompileException, JspReqResourceException
    {
     // check cache for page

   if (entry == null)
     return loadPage(app, pagePath, packageName, className, encoding,
                       compileHttpReq, xmlStyleSrc);

   // An up-to-date entry is returned unchanged, with no class loader work.
   if (!needsPageRebuildinGetPage(app,entry, pagePath, compileHttpReq))
       return entry;

   JspClassProvider classLoader = app.getClassLoader();

   // A loader that already holds loaded classes cannot define the rebuilt class again, so it is
   // either replaced or the whole application is discarded.
   if (!classLoader.isEmpty())
   {
     // re-install the class loader
     JspClassProvider loader2;  // Old loader(s) can be reclaimed.
     if (unsafeReload)
     {
       // The application switches to the new loader before the page is deactivated and reloaded,
       // so the rebuilt class is defined by the new loader.
       loader2 = classLoader.reinstantiate();
       app.setClassLoader(loader2);
       app.deactivatePage(pagePath);  // Deactivate any surviving methods.

       // Passes the caller's encoding through as given, even when it is null; only the other
       // branch falls back to the entry's stored encoding.
       return loadPage(app, pagePath, packageName,
                       className, encoding, compileHttpReq, xmlStyleSrc);
     }
     else
     {
       // create a new JspApplication
       invalidate(app);
       // invalidate has already removed the application from every host table, so the next
       // getApplication builds a fresh one.
       throw new JspReloadException();
     }
   }
   else
   {
     app.deactivatePage(pagePath);  // Deactivate any surviving methods.

      // When the caller gives no encoding, the encoding recorded by the last translation of this
      // entry is reused.
      return
       loadPage(app, pagePath, packageName, className,
                (encoding == null? entry.getEncoding(): encoding),
                compileHttpReq, xmlStyleSrc);
   }
  }

  /**
   * destroy
   */
  public void destroy()
  {
    // Visits every host table and invalidates each application it finds.
    Enumeration apps;
    Enumeration e;

    e = activeHostApps.elements();
    while (e.hasMoreElements())
    {
      apps = ((Hashtable)e.nextElement()).elements();
      while (apps.hasMoreElements())
        invalidate((JspApplication)apps.nextElement());
    }
  } // end of destroy

  /**
   * @param reqContext        request context of current request
   * @param provider          page_provider_root, or null
   * @param aliasTransEnabled whether alias translation is enabled
   */
  private JspResourceProvider getGlobalsProvider(JspRequestContext reqContext,
    String provider, boolean aliasTransEnabled)
    throws ServletException
  {
    // With alias translation off, or with an explicit page_provider_root, every request on a host
    // shares the root provider.
    if (!aliasTransEnabled || (provider != null))
      return getRootProvider(reqContext, provider);

    HttpServletRequest req = reqContext.request;
    // Unwraps request wrappers so the path values read below come from the native container
    // request.
    while (req instanceof JspHttpRequest)
    {
      req = ((JspHttpRequest)req).getNativeRequest();
    }

    // handle aliases
    String uri = JspUtil.stripTarget(req.getRequestURI());
    String transPath = req.getPathTranslated();
    String pathInfo = req.getServletPath();
    String extraPath = req.getPathInfo();
    String realPath = null;

    // When the servlet path does not contain the servlet name, it is prefixed to the path info:
    // servlet path "/a" and path info "/b.jsp" give "/a/b.jsp", which is then passed to
    // getRealPath.
    if (pathInfo != null && !JspUtil.servletPathContainsServletName(req))
    {
      if (extraPath == null)
        extraPath = pathInfo;
      else
        extraPath = pathInfo + extraPath;
    }

    realPath = req.getRealPath(extraPath);

    // Without both a translated path and a real path no alias can be worked out, so the host root
    // provider is used.
    if (transPath == null || realPath == null)
    {
      // if no path trans, resort to default pool for this web app
      return getRootProvider(reqContext, provider);
    }

    // on NT, fix possible case discrepancies
    transPath = transPath.replace(File.separatorChar, '/');
    realPath = realPath.replace(File.separatorChar, '/');

    // On a backslash-separator file system both paths are lowercased so that case differences
    // alone do not look like an alias.
    if (File.separatorChar == '\\')
    {
      transPath = transPath.toLowerCase();
      realPath = realPath.toLowerCase();
    }

    // collapse the first double slash
    int slashIndex = realPath.indexOf("//");
    if (slashIndex != -1)
      realPath = realPath.substring(0, slashIndex) +
                 realPath.substring(slashIndex + 1);

    // matching paths: no alias
    String transTmp = JspUtil.stripTarget(transPath) + '/';
    // Equal directories, compared with trailing slashes, mean the request is not aliased.
    if ((JspUtil.stripTarget(realPath) + '/').equals(transTmp))
    {
      return getRootProvider(reqContext, provider);
    }

    // remove current alias recursively until paths match
    String baseAlias = "";
    int aliasIndex = 0;
    String uriTmp = uri;
    transPath = JspUtil.stripTarget(transTmp);

    // Searches the translated directory for the URI suffix, dropping one leading segment per pass.
    // With transPath "/web/docs/sub", uriTmp "/docs/sub" is found at 4; baseAlias becomes "/docs",
    // index becomes 9, and the provider is rooted at "/web/docs". With uriTmp "/al/sub" there is
    // no match, so baseAlias becomes "/al" and uriTmp becomes "/sub", which is found at 9, again
    // giving root "/web/docs".
    while (aliasIndex != -1)
    {
      int index = transPath.lastIndexOf(uriTmp);
      if (index != -1)
      {
        if (baseAlias.length() == 0)
        {
          int end = uriTmp.indexOf("/", 1); // may be at index 0

          if (end == -1)
            baseAlias = uriTmp;
          else
            baseAlias = uriTmp.substring(0, end);

          index += baseAlias.length();
        }

        return getAliasedProvider(reqContext, baseAlias,
               transPath.substring(0, index).replace('/', File.separatorChar));
      }

      aliasIndex = uriTmp.indexOf("/", 1);
      // When no segment is left, the whole URI becomes the alias and the full translated directory
      // becomes its root.
      if (aliasIndex == -1)
        return getAliasedProvider(reqContext, baseAlias + uriTmp,
                                  transPath.replace('/', File.separatorChar));

      baseAlias += uriTmp.substring(0, aliasIndex);
      uriTmp = uriTmp.substring(aliasIndex);
    }

    throw new ServletException(msgs.getString("no_path_root"));
  }

  /**
   * Synchronized so two requests for a new host such as "localhost:8080" cannot create two tables
   * and lose one.
   */
  private synchronized
    Hashtable getGlobalsProviderForHost(JspRequestContext reqContext)
  {
    HttpServletRequest req = reqContext.getRequest();
    String key = req.getServerName() + ":" + req.getServerPort();
    Hashtable hostProviders = (Hashtable)globalsHostProviders.get(key);

    if (hostProviders == null)
    {
      hostProviders = new Hashtable();
      globalsHostProviders.put(key, hostProviders);
    }

    return hostProviders;
  }

  /**
   * @return the root page provider of the request's host
   */
  private JspResourceProvider getRootProvider(JspRequestContext reqContext,
    String provider) throws ServletException
  {
    Hashtable hostProviders = getGlobalsProviderForHost(reqContext);
    JspResourceProvider  rootProvider =
      (JspResourceProvider)hostProviders.get("/");

    // The root provider is created once per host and cached under "/", so the provider argument
    // matters only on the first call for that host.
    if (rootProvider == null) // new host
    {
      try
      {
        rootProvider = (JspResourceProvider)pageProviderClass.newInstance();
      }
      catch (Exception e)
      {
        throw new ServletException(e.toString());
      }
      // The page_provider_root value, which may be null, is passed as the root, with no alias and
      // "/" as the path.
      rootProvider.init(provider, // page_provider_root
                        null, "/",
                        reqContext.servletContext,
                        reqContext.request,
                        appProperties);
      hostProviders.put("/", rootProvider);
    }

    return rootProvider;
  }

  /**
   * @return the page provider for the alias on the request's host
   */
  private JspResourceProvider getAliasedProvider(JspRequestContext reqContext,
                                                 String alias,
                                                 String realPath)
    throws ServletException
  {
    JspResourceProvider globalsProvider;
    Hashtable hostProviders = getGlobalsProviderForHost(reqContext);
    globalsProvider = (JspResourceProvider)hostProviders.get(alias);

    // Created once per alias on each host; realPath is used only when the provider is first
    // created.
    if (globalsProvider == null) // new alias
    {
      try
      {
        globalsProvider = (JspResourceProvider)pageProviderClass.newInstance();
      }
      catch (Exception e)
      {
        throw new ServletException(e.toString());
      }
      globalsProvider.init(realPath, alias, "/",
                           reqContext.servletContext,
                           reqContext.request,
                           appProperties);
      hostProviders.put(alias, globalsProvider);
    }

    // Recorded on every call, including cache hits, so each request carries its alias root.
    reqContext.setAliasRoot(alias);

    return globalsProvider;
  }

  /**
   * loadGlobals
   */
  private boolean loadGlobals(JspApplication app, long lastModified)
    throws ClassNotFoundException,
           IllegalAccessException, InstantiationException
  {
    // Reads the globals information that translateGlobals serialized into the repository; null
    // makes the caller translate globals.jsa again.
    Object globalInfo =
      JspGlobals.deserializeInfo((JspResourceProvider)app.getPageRepository());
    if (globalInfo == null)
      return false; // repository read failed

    Class globalsClass = null;
    String appPath = app.getAppPath();
    // The package comes from the application path: "/" gives "", and "/shop/cart" gives
    // "shop.cart" before Java identifier encoding; translateGlobals derives the package the same
    // way, so the class names match.
    String packageName =
      (appPath.length() <=1? "" : appPath.substring(1).replace('/', '.'));
    packageName = JspUtil.encodeToJavaIdentifier(packageName, '.');

    if (packageName.length() > 0)
      globalsClass =
        app.getClassLoader().loadClass(packageName + "." + "Globals");
    else
      globalsClass =
        app.getClassLoader().loadClass("Globals");
    // Requires the loaded Globals class to have an accessible no-argument constructor.
    Object o = globalsClass.newInstance();
    JspGlobals globals =
      new JspGlobals(o, app, "/",
                     (JspResourceProvider)app.getPageProvider(), (JspResourceProvider)app.getPageRepository(), lastModified, globalInfo);
    return true;
  }

  /**
   * @param packageName   java-encoded package name from name mangling
   * @param className     java-encoded class name from name mangling
   */
  private JspPageEntry
    loadPage(JspApplication app, String pagePath,
             String packageName, String className,
             String encoding,
             HttpServletRequest compileHttpReq, boolean xmlStyleSrc)
      throws FileNotFoundException, IOException, IllegalAccessException,
             ServletException, JspParseException, JspCompileException,
             JspReqResourceException
  {
    String entryName;

    // The entry name is "pkg.Class", or just the class name when the package is null or empty.
    if (packageName == null || packageName.length() == 0)
      entryName = className;
    else
      entryName = packageName + "." + className;

    JspPageEntry newEntry = new JspPageEntry(entryName);

    return reloadPage(app, newEntry, pagePath, packageName, className,
                      encoding, compileHttpReq, xmlStyleSrc);
  }

  /**
   * Last modified time is set only after servlet class has been
   * loaded for the first time
   *
   * @param packageName   java-encoded package name from name mangling
   * @param encoding      the character encoding (page directive or query param)
   */
  private JspPageEntry
    reloadPage(JspApplication app, JspPageEntry entry,
               String pagePath, String packageName, String className,
               String encoding,
               HttpServletRequest compileHttpReq, boolean xmlStyleSrc)
      throws FileNotFoundException, IOException, IllegalAccessException,
             ServletException, JspParseException, JspEncodingException,
             JspCompileException, JspReqResourceException
  {
    JspResourceProvider pageProvider = (JspResourceProvider) app.getPageProvider();
    JspResourceProvider pageRepository = (JspResourceProvider) app.getPageRepository();
    InputStreamReader source = null;
    PrintWriter outputWriter = null;
    OutputStream res = null;
    String sourceName = null, filePath = null, fileName = null,
           resourceFileName = null, extResFileName = null;
    String javaEncoding = null;
    long lastModified = 0;
    int lineCount = 0;

    // do a real request to canonical path if there's a chance for confusion
    String relFilePath = pageProvider.translateFromFullPath(pagePath);
    String canonicalPath = getCanonicalPath(pageProvider, relFilePath);
    // A request whose file name differs from the canonical file name is rejected: "/dir/Index.jsp"
    // whose canonical file ends in "index.jsp" fails with invalid_request naming both targets.
    if (!canonicalPath.equals(relFilePath))
      throw new ServletException(MessageFormat.format
                                 (msgs.getString("invalid_request"),
                                  JspUtil.getTarget(relFilePath),
                                  JspUtil.getTarget(canonicalPath)));
    else
    {
      // may not need to regen, get file and dir names
      sourceName = canonicalPath;
      // the class name is derived from the page URL
      String urlClassName = JspUtil.getClassNameFromURL(sourceName);

      // The class directory is the request directory, lowercased and encoded as Java identifiers,
      // so generated files sit under a path that mirrors the page's directory.
      filePath = JspUtil.stripTarget(sourceName);
      filePath = filePath.toLowerCase();
      filePath = JspUtil.encodeToJavaIdentifier(filePath, '/');

      fileName = filePath + "/" + urlClassName + ".class";

      // A .sqljsp page produces a .sqlj source with the same base name as the class file; every
      // other page produces a .java file.
      if (canonicalPath.endsWith(".sqljsp"))
        resourceFileName = JspUtil.replaceTargetExtension(fileName,".sqlj");
      else
        resourceFileName = JspUtil.replaceTargetExtension(fileName,".java");

      if (extRes) /** external resources **/
        extResFileName = JspUtil.replaceTargetExtension(fileName,".res");

      // needsPageRebuild returns the class file's timestamp when no rebuild is needed, and in that
      // case the existing class is loaded without translating.
      lastModified = needsPageRebuild(sourceName, pageProvider,
                                      fileName, pageRepository, app.getGlobals(),
                                      compileHttpReq);

      if (lastModified != 0)
        return instantiatePage(entry, app, packageName,
                               urlClassName, lastModified);

      // check for the encoding
      javaEncoding = null;
      if (encoding != null)
      {
        // The IANA charset name is mapped to a Java encoding name; an unknown name fails with an
        // IOException that names the page and the encoding.
        javaEncoding = JspUtil.convIANAtoJavaEncoding(encoding, false);
        if (javaEncoding == null)
        {
          throw new IOException(MessageFormat.format
                                (msgs.getString("bad_encoding"),
                                 new String[] {sourceName, encoding}));
        }
      }

      // this usage still assumes a single (page) encoding
      if (!xmlStyleSrc)
        source = fromReader(pageProvider, sourceName, javaEncoding, compileHttpReq);

      // The generated source is written into the page repository with the same Java encoding that
      // the compiler is given later.
      outputWriter = pageRepository.toPrintWriter(resourceFileName,
                                                  javaEncoding);

      if (extRes)
        res = pageRepository.toStream(extResFileName);


      // Encoding is mutable.
      Jsp2JavaParms translParms = new Jsp2JavaParms();
      translParms.packageName = packageName;
      translParms.className = urlClassName;  // derived from the page URL
      translParms.encoding = encoding;
      translParms.resourceProvider = pageProvider;

      translParms.cachedConfigTable = app.cachedConfigTable;

      String pagePathTemp = sourceName;
      translParms.pagePath = JspUtil.stripTarget(pagePathTemp) + "/";

      translParms.classLoader = app.getClassLoader();
      // Setup the parameters for codegen relating to tag pool,
      // tag caching and tag/bean validators
      translParms.setCompileTagReuseParms(tagsReuseParamValue);

      //set tag extension param settings
      translParms.setFinallyPopBody(finallyPopBodyValue);
      translParms.reduceTagExtCodeGen = reduceTagExtCodeGen;
      //old include code
      translParms.oldIncludeDirective = oldIncludeDirective;

      translParms.requestTimeIntrospection = requestTimeIntrospection;

      //set non-spec WLSstyle TLD locations
      if (wellKnownTLDJarLoc != null)
      {
        translParms.wellKnownTLDJarLoc = wellKnownTLDJarLoc;
      }

      translParms.staticTextInBytes = false;

      translParms.forgiveDupDirectiveAttr = forgiveDupDirectiveAttr;
      translParms.staticTextInSameClass = staticTextInSameClass;
      translParms.extraImports = extraImports;

      translParms.validate = xmlValidate; // from config
      translParms.tldXmlValidate = !noTldXmlValidate;

      translParms.genLineInfo = emitDebugInfo;
      translParms.sourceFileName = sourceName;

      JspGlobals globals = app.getGlobals();
      if (globals != null)
        translParms.globalInfo =
          (Jsp2JavaGlobals) globals.getGlobalInfo();

      translParms.xmlStyleSrc = xmlStyleSrc; // if .jsx, or jsp:root found
      translParms.compileHttpReq = compileHttpReq;
      // Cleared before translating, so if translation or compilation fails the entry is left with
      // time 0, which developer mode then treats as older than any source.
      entry.setLastModified(0);
      entry.setEncoding(null);
      try
      {
        // The finally block closes every stream, even on a parse error, before the compiler reads
        // the generated file.
        lineCount = translatePage(source, outputWriter, res, translParms);
      }
      finally
      {
        if (source != null)
          source.close();
        if (outputWriter != null)
          outputWriter.close();
        if (res != null)
          res.close();
      }

      // The compiler returns the timestamp stored on the entry and later compared by
      // needsPageRebuildinGetPage.
      lastModified = javaCompiler.compile(resourceFileName, lineCount,
                                          javaEncoding, pageRepository,
                                          pageProvider, translParms);
      // The translator may change translParms.encoding, for example from a page directive, and the
      // entry keeps that value for later reloads.
      entry.setEncoding(translParms.encoding);

      // generate the servlet class
      return instantiatePage(entry, app, packageName, urlClassName, lastModified);
    } // page found
  } // end of reloadPage


  /**
   * @return JspPageEntry that links to classloader
   */
  private JspPageEntry
    instantiatePage(JspPageEntry entry, JspApplication app,
                    String packageName, String className,
                    long lastModified)
    throws ServletException, IllegalAccessException
  {
    Class servletClass = null;
    String fullClassName = className;

    // packageName is dereferenced here, so callers must pass an empty string rather than null for
    // the default package.
    if (packageName.length() > 0)
      fullClassName = packageName + "." + className;

    try
    {
      servletClass = app.getClassLoader().loadClass(fullClassName);
    }
    catch (ClassNotFoundException e)
    {
      // The failure is logged with the full class name before it is rethrown as a
      // ServletException.
      app.getServletContext().log(e, MessageFormat.format
                                  (msgs.getString("cannot_load_class"),
                                   new String [] { fullClassName }));
      throw new ServletException(e.toString());
    }

    entry.setServletConfig(app);

    // load the servlet class
    entry.setServletClass(servletClass);
    // Set last, so an entry gets a nonzero time only after its class has loaded.
    entry.setLastModified(lastModified);

    return entry;
  } // end of instantiatePage


  /**
   * needsGlobalsRebuild
   *
   * Returns: last modified time of Globals.class if no rebuild is necessary;
   * 0 if a rebuild is necessary.
   */
  private long needsGlobalsRebuild(JspApplication app, HttpServletRequest req)
  {
    // Any failure to read either timestamp counts as missing and forces a rebuild.
    long compileLM = 0, sourceLM = 0;
    String className = "Globals.class";
    String globalSource = "globals.jsa";

    try
    {
      // exceptions for both may mean no source, no class
      compileLM = getLastModified((JspResourceProvider)app.getPageRepository(),
                                  className, req);
    }
    catch (Exception e)
    {
      return 0; // wasn't found, so rebuild
    }

    try
    {
      // exceptions for both may mean no source, no class
      sourceLM = getLastModified((JspResourceProvider)app.getPageProvider(),
                                 globalSource, req);
    }
    catch (Exception e)
    {
      return 0; // wasn't found, so rebuild
    }


    // The comparison is strict, so equal times rebuild: source 2000 and class 2000 return 0, while
    // source 1999 and class 2000 return 2000.
    if (sourceLM < compileLM)
      return compileLM; // no rebuild necessary

    return 0;  // rebuild necessary
  }

  /**
   * needsPageRebuild
   *
   * Returns: last modified time of the class file if no rebuild is necessary;
   * 0 if a rebuild is necessary.
   *
   * @param sourceName JSP filename, e.g. index.jsp, index.sqljsp
   * @param fileName path of the compiled class file
   */
   private long needsPageRebuild(String sourceName,
                                 JspResourceProvider sourceProvider,
                                 String fileName,
                                 JspResourceProvider classProvider,
                                 JspGlobals globals,
                                 HttpServletRequest compileHttpReq)
  {
    // Unlike globals, a page whose source and class have equal times is kept.
    long compileLM = 0, sourceLM = 0;

    try
    {
      // exceptions for both may mean no source, no class
      compileLM = getLastModified(classProvider, fileName, compileHttpReq);
    }
    catch (Exception e)
    {
      return 0; // wasn't found, so rebuild
    }

    try
    {
      // exceptions for both may mean no source, no class
      sourceLM = getLastModified(sourceProvider, sourceName, compileHttpReq);
    }
    catch (FileNotFoundException e)
    {
      // With bypassSource, a missing source leaves sourceLM at 0, so a present class passes the
      // comparison and is reused unless globals are newer.
      if (!bypassSource)
        return 0;
    }
    catch (Exception e)
    {
      return 0; // wasn't found, so rebuild
    }
    if (compileLM < sourceLM)
      return 0; // rebuild necessary

    // A page compiled before the current globals were built is rebuilt, because it was translated
    // against older globals information.
    if ((globals != null) && (compileLM < globals.getModified()))
      return 0; // rebuild necessary

    return compileLM; // class is newer than source, so no rebuild necessary
  }

  /**
   * Walks up from the request path to the nearest directory holding
   * globals.jsa.
   */
  private String locateGlobals(JspRequestContext reqContext,
             JspResourceProvider provider) throws FileNotFoundException,
             JspReqResourceException
  {
    boolean found = false;
    InputStreamReader source = null;
    boolean exceptionHappened = false;
    String globalRoot = null;
    // Starts from the request directory, made relative to the provider.
    String reqUri = getRequestPath(reqContext.request);
    reqUri =provider.translateFromFullPath(reqUri);

    while (!found)
    {
      exceptionHappened = false;
      // does this directory have globals?
      try
      {
        // The root needs no extra slash, so "/" is tested as "/globals.jsa" and other directories
        // as "<dir>/globals.jsa".
        if (reqUri.equals("/"))
          source = fromReader(provider, reqUri + "globals.jsa",
                                       reqContext.request);
        else
          source = fromReader(provider, reqUri + "/" + "globals.jsa",
                                       reqContext.request);
        // The file is opened only to test that it exists and is closed at once.
        source.close();
      }
      catch (FileNotFoundException e)
      {
        // A missing or unreadable file moves the search up through JspUtil.stripTarget; once the
        // path is "/" or shorter, the search ends with FileNotFoundException.
        if (reqUri.length() > 1)
        {
          reqUri = JspUtil.stripTarget(reqUri);
          exceptionHappened = true;
        }
        else
        {
          throw e;
        }
      }
      catch (IOException e)
      {
        if (reqUri.length() > 1)
        {
          reqUri = JspUtil.stripTarget(reqUri);
          exceptionHappened = true;
        }
        else
        {
          throw new FileNotFoundException();
        }
      }

      if (!exceptionHappened)
      {
        found = true;
        globalRoot = reqUri;
      }
    } // end while

    return globalRoot;
  } // end of locateGlobals


  /**
   * loadApplication
   */
  private JspApplication
    loadApplication(String globalRoot, JspResourceProvider provider,
                    JspRequestContext reqContext)
    throws FileNotFoundException, IOException, IllegalAccessException,
           InstantiationException,
           ClassNotFoundException, JspCompileException, JspParseException,
           JspReqResourceException
  {
    JspResourceProvider pageProvider = null, pageRepository = null;
    JspClassLoader cl2;
    JspApplication app;
    String fullRoot;
    // Without globals.jsa the application is rooted at "/".
    boolean hasGlobals = (globalRoot != null);

    if (!hasGlobals)
      globalRoot = "/";

    // directory server relative actual path name (e.g., /foo/bar)
    fullRoot = provider.translateToFullPath(globalRoot).toLowerCase();

    // Another request may already have built the application for this root, and in that case it is
    // reused instead of creating a second class loader.
    app = getActiveApplication(fullRoot, reqContext.getRequest());
    if (app != syncApp)
      return app;

    app = null;
    long lastModified = 0;

    // load the page source provider
    pageProvider = (JspResourceProvider)pageProviderClass.newInstance();
    pageProvider.init(provider, globalRoot);

    // load the intermoddir
    pageRepository = (JspResourceProvider)pageRepositoryClass.newInstance();

    // the page repository is set with page_repository_root,
    // or derived from the permdir or tempdir context attribute.
    String intermodarea = (String)appProperties.get(PAGE_REPOSITORY_ROOT);

    if (intermodarea == null)
    {
      // use permdir if possible
      String permDir = null;
      File testDir = null;
      testDir = (File)reqContext.getServletContext().getAttribute("oracle.aurora.mts.permdir");

      if (testDir == null)
      {
        // use tempdir
        testDir = (File)reqContext.getServletContext().getAttribute("javax.servlet.context.tempdir");
      }

      if (testDir != null)
      {
        permDir = testDir.getCanonicalPath();
        intermodarea = permDir + DEFAULT_PAGE_PATH.replace('/', File.separatorChar);
      }
    }

    if (intermodarea == null)
    {
      // fall back to the _pages directory under the app's document root
        intermodarea = pageProvider.translateToAbsolutePath(DEFAULT_PAGE_PATH);
    }

    if(intermodarea==null)
    {
      // Raised only when every source of a repository root came back null.
      throw new JspCompileException(MessageFormat.format
             (msgs.getString("no_param"),
             new Object[] { PAGE_REPOSITORY_ROOT }));
    }

    // The third argument is the application's full root, lowercased and encoded as Java
    // identifiers.
    pageRepository.init(intermodarea, "/",
                        JspUtil.encodeToJavaIdentifier(
                   pageProvider.translateToFullPath("/").toLowerCase(),'/'),
                      reqContext.servletContext,
                      reqContext.request,
                      appProperties);

    // The configured class loader must be a JspClassLoader, or the cast fails. The search order is
    // set below: repository first, then the classpath property, then the application's page
    // provider.
    cl2 = (JspClassLoader)classLoaderClass.newInstance();
    cl2.init(null);

    // for retrieving source and class file
    if (intermodarea != null)
      cl2.addClassPath(intermodarea);

    String classpathValue = (String)appProperties.get(CLASSPATH);
    if (classpathValue != null)
    {
      cl2.addClassPath(classpathValue);
    }

    cl2.addApplicationPath(pageProvider);

    // The new application is returned without being registered; getApplication registers it.
    app = new JspApplication(fullRoot, this, pageProvider, pageRepository,
                             cl2, reqContext);

    if (hasGlobals)
    {
      // Globals start out null and are set only by translateGlobals.
      app.setGlobals(null);
      String encoding;
      try
      {
        encoding = getDefaultEncoding(reqContext.request, reqContext.response);

        // Stale or missing globals are translated; otherwise the serialized info is read back, and
        // if that read fails they are translated anyway.
        if ((lastModified = needsGlobalsRebuild(app, reqContext.request)) == 0)
        {
          // need to generate Globals.java
          translateGlobals(app, pageProvider, pageRepository,
            "/", reqContext, encoding);
        }
        else if (!loadGlobals(app, lastModified))
        {
          // globals did not load and have not changed, so translate, compile
          translateGlobals(app, pageProvider, pageRepository,
            "/", reqContext, encoding);
        }
      }
      catch (JspEncodingException e)
      {
        // retranslate globals with sticky encoding
        reqContext.response.setContentType("text/html;charset=" +
                                           e.getSpecifiedEncoding());
        translateGlobals(app, pageProvider, pageRepository,
          "/", reqContext, e.getSpecifiedEncoding());
      }
    }

    return app;
  } // end of loadApplication

  private
  int translatePage(InputStreamReader input, PrintWriter output,
                    OutputStream resource,
                    Jsp2JavaParms translParms)
    throws JspParseException, JspEncodingException, FileNotFoundException,
           IOException
  {
    // Pages call transform with a resource stream and a final argument of 0; translateGlobals uses
    // the overload without a resource stream and passes 1.
    return pageTranslator.transform(translParms, input, output, resource, 0);
  }

  /**
   * Translates and compiles globals.jsa, then sets and serializes the
   * application's globals.
   *
   * @param encoding      default encoding for globals.jsa from server/session
   */
  private void translateGlobals(JspApplication app,
                                JspResourceProvider provider,
                                JspResourceProvider intermodDir,
                                String globalRoot,
                                JspRequestContext reqContext,
                                String encoding)
    throws FileNotFoundException, IOException, JspParseException,
           JspEncodingException, JspCompileException, ClassNotFoundException,
           IllegalAccessException, InstantiationException,
           JspReqResourceException
  {
    JspGlobals globals;
    InputStreamReader source;
    PrintWriter outputWriter = null;
    String globalSource = "globals.jsa";
    String appRoot = app.getAppPath();
    String javaEncoding = null;
    int lineCount = 0;
    long lastModified = 0;

    source = null;
    // Same IANA-to-Java encoding check as for pages, with globals.jsa named in the error message.
    if (encoding != null)
    {
      javaEncoding = JspUtil.convIANAtoJavaEncoding(encoding, false);
      if (javaEncoding == null)
      {
        throw new IOException(MessageFormat.format
                              (msgs.getString("bad_encoding"),
                               new String [] { globalSource, encoding }));
      }
    }

    source = fromReader(provider, globalSource, javaEncoding,
                                  reqContext.request);
    // Globals.java is written at the repository root, which is where needsGlobalsRebuild later
    // looks for Globals.class.
    outputWriter = intermodDir.toPrintWriter("Globals.java", javaEncoding);

    // Translate globals.jsa
    Jsp2JavaParms translParms = new Jsp2JavaParms();

    // The package derivation matches loadGlobals, so a class compiled here is found there on a
    // later load.
    translParms.packageName = appRoot.length() <=1? "" :
                              appRoot.substring(1).replace('/', '.');
    translParms.packageName =
      JspUtil.encodeToJavaIdentifier(translParms.packageName, '.');
    translParms.className = "Globals";
    translParms.resourceProvider = provider;
    translParms.pagePath = globalRoot;
    translParms.classLoader = app.getClassLoader();
    translParms.genLineInfo = emitDebugInfo;
    translParms.sourceFileName = globalSource;
    translParms.encoding = encoding;
    translParms.cachedConfigTable = app.cachedConfigTable;

    try
    {
      lineCount = pageTranslator.transform(translParms, source, outputWriter, 1);
    }
    finally
    {
      source.close();
      outputWriter.close();
    }

    // Uses the compile overload without translation parameters, and its result becomes the
    // globals' modification time.
    lastModified =
      javaCompiler.compile("Globals.java", lineCount,
                                          javaEncoding, intermodDir, provider);
    Class globalsClass = null;

    if (translParms.packageName.length() > 0)
      globalsClass =
        app.getClassLoader().loadClass
          (translParms.packageName + "." + translParms.className);
    else
      globalsClass =
        app.getClassLoader().loadClass(translParms.className);
    // The instance is wrapped together with whatever the translator left in
    // translParms.globalInfo.
    Object o = globalsClass.newInstance();
    globals = new JspGlobals(o, app, globalRoot, provider, intermodDir,
                             lastModified, translParms.globalInfo);

    // Set before serialization; the serialized info is what loadGlobals reads back when a later
    // application build finds Globals.class up to date.
    app.setGlobals(globals);
    globals.serializeInfo(); // write the globals info to the repository
  }

  /**
   * Whether the application is still valid for the given globals root.
   */
  private boolean isValid(JspApplication app, String appRoot)
    throws IOException, FileNotFoundException
  {
    boolean valid = true;
    JspGlobals globals;

    // Cases, in order: the sentinel is never valid; a loader that wants to reload is invalid; with
    // globals, the root must be unchanged and the globals unmodified; without globals, the
    // application stays valid only while no globals.jsa is found.
    if (app == syncApp)
      valid = false;
    else if (app.getClassLoader().shouldReload())
      valid = false;
    else if ((globals = app.getGlobals()) != null)
    {
      // A globals file that disappeared, or moved to a different root such as "/shop" to "/",
      // invalidates the application.
      if (appRoot == null)
        valid = false;
      else if (appRoot.equals(globals.getFullPath()))
        valid = !globals.hasChanged();
      else
        valid = false;
    }
    else
    {
      valid = (appRoot == null);
    }

    return valid;
  } // end of isValid


  /**
   * The notification given to pages when their enclosing applications
   * are invalidated.  This routine allows degenerate apps to never
   * be invalidated.
   */
  private void invalidate(JspApplication app)
  {
    // The sentinel is left alone so it can keep standing for applications that are not loaded.
    if (app != syncApp)
    {
      removeActiveApplication(app);
      app.invalidate();
    }
  }

  /**
   * Web server instance specific code
   */
  private synchronized Hashtable getActiveAppsForHost(HttpServletRequest req)
  {
    // Keyed like the provider tables, so each host and port pair has its own application map.
    String key = req.getServerName() + ":" + req.getServerPort();
    Hashtable activeApps = (Hashtable)activeHostApps.get(key);

    if (activeApps == null)
    {
      activeApps = new Hashtable();
      activeHostApps.put(key, activeApps);
    }

    return activeApps;
  }

  private synchronized JspApplication
    addActiveApplication(JspApplication app, String relPath,
                         HttpServletRequest req)
  {
    Hashtable activeApps = getActiveAppsForHost(req);

    // Maps the request path and its ancestors up to the application root, replacing any
    // application previously mapped at those keys.
    activeApps.put(relPath, app);
    addAncestors(activeApps, app, relPath,
       app.getPageProvider().translateToFullPath("/").toLowerCase());

    return app;
  }

  private synchronized void removeActiveApplication(JspApplication app)
  {
    Hashtable activeApps;
    Enumeration e = activeHostApps.elements();
    Enumeration e2;
    String key;

    // Scans every host table and removes each key that maps to this application, since one
    // application is stored under many paths.
    while (e.hasMoreElements())
    {
      activeApps = (Hashtable)e.nextElement();
      e2 = activeApps.keys();
      while (e2.hasMoreElements())
      {
        key = (String)e2.nextElement();
        if ((JspApplication)activeApps.get(key) == app)
          activeApps.remove(key);
      }
    }
  }

  private synchronized JspApplication
    getActiveApplication(String key, HttpServletRequest req)
  {
    Hashtable activeApps = getActiveAppsForHost(req);
    // A miss returns the sentinel rather than null, and callers test for it with ==.
    JspApplication r = (JspApplication)activeApps.get(key);
    if (r != null)
      return r;

    return syncApp;
  }

  /**
   * Maps each ancestor path up to the app root (or "/") to the app.
   */
  private void addAncestors(Hashtable hashTable, JspApplication app,
                            String relPath, String rootFullPath)
  {
    String absPath;

    // Walks upward one segment at a time: with relPath "/shop/cart/items" and root "/shop", it
    // adds "/shop/cart" and then "/shop", and stops when relPath equals the root. A root that is
    // never reached stops at "/", which is then mapped to this application.
    if (!relPath.equals("/"))
    {
      if (rootFullPath != null && rootFullPath.equals(relPath))
        return;

      int index = relPath.lastIndexOf('/', relPath.length());
      // A slash at index 0 means the parent is "/".
      if (index > 0)
        absPath = relPath.substring(0, index);
      else
        absPath = "/";

      hashTable.put(absPath, app);

      addAncestors(hashTable, app, absPath, rootFullPath);
    }
  } // end of addAncestors


  /**
   * getRequestPath
   */
  private String getRequestPath(HttpServletRequest req)
  {
    // The caller lowercases the result before using it as a table key.
    String path;
    // Does not include any parameters: can be trimmed.
    path = JspUtil.getRequestURI(req);
    path = JspUtil.stripTarget(path);
    path = JspUtil.stripProtocol(path);

    return path;
  }

  private String getCanonicalPath(JspResourceProvider provider,
                                  String pageRequestPath)
  {
    String canonicalPath = provider.getCanonicalPath(pageRequestPath);


    // canonicalPath can be null if not file based?
    if (canonicalPath == null)
      return pageRequestPath;

    // Keeps the request's directory and takes only the canonical file name after the last
    // File.separatorChar, so only the file name is checked against the request.
    int slashIndex = pageRequestPath.lastIndexOf('/');
    int separatorIndex = canonicalPath.lastIndexOf(File.separatorChar);

    if (slashIndex != -1) // slash before filename
      return pageRequestPath.substring(0, slashIndex+1) +
             canonicalPath.substring(separatorIndex+1);
    else
      return canonicalPath.substring(separatorIndex+1);
  }

  /**
   * getDefaultEncoding
   */
  protected String getDefaultEncoding(HttpServletRequest req,
                                      HttpServletResponse resp)
  {
    // With dynamic encoding off, translation always uses ISO-8859-1.
    if (! dynamicEncoding)
      return "ISO-8859-1"; // jsp default encoding for static translation

    String encoding = null;

    // The ojsp_defaultEncoding request parameter wins over the cookie: a parameter of UTF-8 with a
    // cookie of Shift_JIS returns UTF-8 and rewrites the cookie. A parameter with no cookie
    // creates the cookie, a cookie alone is re-sent unchanged, and neither gives ISO-8859-1.
    encoding = req.getParameter("ojsp_defaultEncoding");

    Cookie encodingCookie = null;
    Cookie [] cookies = req.getCookies();

    for (int i = 0; cookies != null && i < cookies.length; i++)
    {
      if (cookies[i].getName().equals("ojsp_defaultEncoding"))
      {
        encodingCookie = cookies[i];
        break;
      }
    }

    // Sync the cookie with the query param, if set
    if (encodingCookie != null)
    {
      if (encoding == null)
        encoding = encodingCookie.getValue();
      else
        encodingCookie.setValue(encoding);

      resp.addCookie(encodingCookie);
    }
    else if (encoding != null)
    {
      resp.addCookie(new Cookie("ojsp_defaultEncoding", encoding));
    }
    else
      encoding = "ISO-8859-1"; // default

    return encoding;
  } // end of getDefaultEncoding

  protected long getExternalResourceTimeout()
  {
    // 0 unless external resources are enabled and a timeout property was set.
    return extResTimeout;
  }

  // wrapper methods using request providers or simple providers
  private InputStreamReader fromReader(JspResourceProvider pageProvider,
                                       String pageName, String default_enc,
                                       HttpServletRequest req)
    throws FileNotFoundException, IOException, JspReqResourceException
  {
    InputStreamReader source;

    // Request-aware providers get the current request; plain providers use the overload without
    // it.
    if (pageProvider instanceof JspReqResourceProvider)
    {
      source = ((JspReqResourceProvider)pageProvider).fromReader(pageName,
                                                           default_enc, req);
    }
    else
    {
      source = pageProvider.fromReader(pageName, default_enc);
    }

    return source;
  }

  private InputStreamReader fromReader(JspResourceProvider pageProvider,
                                       String pageName,
                                       HttpServletRequest req)
    throws FileNotFoundException, IOException, JspReqResourceException
  {
    // Same dispatch as the overload above, without a default encoding; locateGlobals uses it only
    // to test whether globals.jsa exists.
    InputStreamReader source;

    if (pageProvider instanceof JspReqResourceProvider)
    {
      source = ((JspReqResourceProvider)pageProvider).fromReader(pageName, req);
    }
    else
    {
      source = pageProvider.fromReader(pageName);
    }

    return source;
  }

  private InputStream fromStream(JspResourceProvider pageProvider,
                                         String pageName,
                                         HttpServletRequest req)
    throws FileNotFoundException, IOException, JspReqResourceException
  {
    InputStream source;

    if (pageProvider instanceof JspReqResourceProvider)
    {
      source = ((JspReqResourceProvider)pageProvider).fromStream(pageName, req);
    }
    else
    {
      source = pageProvider.fromStream(pageName);
    }

    return source;
  }

  private long getLastModified(JspResourceProvider pageProvider,
                               String pageName,
                               HttpServletRequest req)
    throws FileNotFoundException, IOException, JspReqResourceException
  {
    long timestamp;

    // Exceptions reach the callers, which treat any failure to read a timestamp as a missing file.
    if (pageProvider instanceof JspReqResourceProvider)
    {
      timestamp = ((JspReqResourceProvider)pageProvider).getLastModified(pageName, req);
    }
    else
    {
      timestamp = pageProvider.getLastModified(pageName);
    }

    return timestamp;
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so a failed lookup here
   * escapes the constructor's ServletException wrapping.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
