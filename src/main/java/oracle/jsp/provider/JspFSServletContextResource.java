package oracle.jsp.provider;

import java.io.File;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jsp.util.JspUtil;
import oracle.jsp.util.JspVersion;

/**
 * JspResourceProvider implementation that incorporates knowledge about
 * servlet versions. It initializes itself differently depending on
 * the Servlet Version (determined through use of JspVersion.getServletVersion)
 * and uses the servlet context getRealPath method when possible. If the
 * servlet context getRealPath() method returns null, then it defaults
 * to using the path initially supplied by the user.
 */
public class JspFSServletContextResource extends JspFilesystemResource
{
  /**
   * This implementation uses the supplied ServletContext to determine the
   * context path, if a specific path has not been supplied.
   * To determine the real path, the supplied servlet context is used if and
   * only if the servlet version is determined to be 1.2 or greater.
   */
  public void init( String path, String contextPath, String appPath,
                    ServletContext sctx, HttpServletRequest req, Hashtable globals )
      throws IllegalStateException
  {
    // Initialization happens once per instance. Later calls return at once even with different
    // arguments.
    if (!needsInit) return; // already initialized

    needsInit = false;

    this.servletContext = sctx;

    appPath = super.normalizeRoot(appPath, "/");

    // servletVersion is only looked up when the context or repository path must be derived. If
    // both are supplied, it stays 0 and getRealPath is never consulted.
    if (contextPath==null)
    {
      super.appPath = appPath;
      servletVersion = JspVersion.getServletVersion(sctx);
      contextPath = getContextRoot(sctx, req, servletVersion);
      super.contextRoot = normalizeRoot(contextPath, "/");
    }
    else {
      super.appPath = appPath;
      super.contextRoot = normalizeRoot(contextPath, "/");
    }

    // virtual root is context path + app path
    super.virtualRoot = super.concatPaths(contextRoot, appPath, "/");
    // vLen caches the virtual root length; it must be updated whenever virtualRoot changes.
    super.vLen = virtualRoot.length();

    // physical root is (normalized) physical root + app path
    super.repositoryRoot = path;
    // repositoryProvided records a caller-given physical path. While it is true, translation never
    // uses the servlet context's real path.
    if (super.repositoryRoot==null)
    {
      servletVersion = JspVersion.getServletVersion(sctx);
      super.repositoryRoot = getRepositoryRoot(sctx, req, servletVersion);
      repositoryProvided = false;
    }
    else {
      repositoryProvided = true;
    }
    // the repository root ends in a separator, as in JspFilesystemResource; a container's real
    // path may lack it
    if (!super.repositoryRoot.endsWith(File.separator))
      super.repositoryRoot += File.separator;

    // appPath uses '/' but the physical root needs platform separators.
    super.physicalRoot = super.concatPaths(repositoryRoot, appPath.replace('/',
        File
        .separatorChar), File.separator);

    // make sure root can be found...
    super.ensurePath("/");
  } //init(...)


  @Override
  public void init( JspResourceProvider other, String appPath )
      throws IllegalStateException
  {
    if (!needsInit) return; // already initialized

    needsInit = false;

    // other must be a JspFSServletContextResource, otherwise the cast throws ClassCastException.
    JspFSServletContextResource that =
        (JspFSServletContextResource)other;
    servletContext = that.servletContext;
    servletVersion = that.servletVersion;
    repositoryProvided = that.repositoryProvided;

    // The copied fields must be set before super.init. The real-path override below depends on
    // them.
    super.init(other, appPath);

    if ((servletVersion > 1) && !appPath.equals("/") && !repositoryProvided)
    {
      String newPath = getServletContextRealPath(this.appPath);
      if (newPath != null) // otherwise leave default behavior alone
      {
        // A trailing separator is enforced, so "/srv/app" becomes "/srv/app/" on Unix.
        physicalRoot = newPath.replace('/', File.separatorChar);
        if (physicalRoot.charAt(physicalRoot.length()-1) != File.separatorChar)
        {
          physicalRoot = physicalRoot + File.separatorChar;
        }
      }
    }

    // be sure root is ok
    super.ensurePath("/");
  } //init(...)


  @Override
  public String translateToAbsolutePath( String path )
  {
    String retVal = null;
    if ((servletVersion > 1) && !repositoryProvided)
    {
      // A null real path falls back to the filesystem translation of the superclass.
      retVal = getServletContextRealPath(translateToContextPath(path));
    }
    if (retVal == null) return super.translateToAbsolutePath(path);
    else return retVal.replace('/', File.separatorChar);
  } //translateToAbsolutePath(...)


  protected String getServletContextRealPath( String path )
  {
    return servletContext.getRealPath(path);
  }

  /**
   * Lookup order is the request real path for servlet 1; otherwise the context real path, then the
   * request real path. IllegalStateException is thrown if both are null.
   */
  private String getRepositoryRoot( ServletContext sctx, HttpServletRequest req,
                                    int servletVersion )
  throws IllegalStateException
  {
    String retval = null;

    if (servletVersion == 1)
    {
      // for servlet version 1, just use HttpRequest.getRealPath(...)
      return req.getRealPath("/").replace('/', File.separatorChar);
    }

    retval = getServletContextRealPath("/");
    if (retval != null)
    {
      return retval.replace('/', File.separatorChar);
    }

    // otherwise, return HttpRequest.getRealPath(...)
    retval = req.getRealPath("/");
    if (retval != null)
    {
      return retval.replace('/', File.separatorChar);
    }

    throw new IllegalStateException(msgs.getString("no_real_path"));
  }

  /**
   * Servlet 1 always mounts at "/". Otherwise the URI prefix before the first match of the servlet
   * path, or failing that the path info, is returned with a trailing '/'. Example: URI
   * "/shop/page.jsp" with servlet path "/page.jsp" gives "/shop/".
   */
  private String getContextRoot( ServletContext sctx, HttpServletRequest req,
                                        int servletVersion )
  throws IllegalStateException
  {
    String uri, retVal = null;

    // for servlet version 1, mount JSP pages in the root
    if (servletVersion == 1) return "/";

    // retrieve current request URI and strip the protocol
    uri = JspUtil.stripProtocol(JspUtil.getRequestURI(req));

    // try retrieving context-path from req.getServletPath(), then req.getPathInfo()
    int iLastIndex = -1;

    String servletPath = JspUtil.getServletPath(req);
    if ((servletPath != null) && (servletPath.length() > 0))
    {
      if (servletPath.charAt(0) != '/')
      {
        servletPath = "/" + servletPath;
      }

      iLastIndex = uri.indexOf(servletPath, 0);
      if (iLastIndex == 0) return "/";
      else if (iLastIndex > 0) return uri.substring(0, iLastIndex+1);
    }

    String pathInfo = JspUtil.getPathInfo(req);
    if ((pathInfo != null) && (pathInfo.length() > 0))
    {
      if (pathInfo.charAt(0) != '/')
      {
        pathInfo = "/" + pathInfo;
      }

      iLastIndex = uri.indexOf(pathInfo, 0);
      if (iLastIndex == 0) return "/";
      else if (iLastIndex > 0) return uri.substring(0, iLastIndex+1);
    }

    // no context path could be determined
    throw new IllegalStateException(msgs.getString("no_ctx_path"));
  }

  /*
   * Returns the repository root if the request URI maps to the translated
   * path, otherwise null.
   */
  private String getRetranslatedRoot( ServletContext sctx, HttpServletRequest req,
                                             int servletVersion )
  throws IllegalStateException
  {
    // Reuses getRepositoryRoot only when real-path translation of the request URI matches
    // getPathTranslated. Otherwise it returns null.
    String pathTranslated = req.getPathTranslated();
    String contextPath = req.getRequestURI();
    String nullResult = null;

    // Cutting at contextRoot.length()-1 keeps the root's closing '/'. For contextRoot "/shop/",
    // URI "/shop/a.jsp" becomes "/a.jsp".
    String pathTranslated2 = (servletVersion == 1)
                             ? req.getRealPath(contextPath)
                             : sctx.getRealPath(contextPath.substring(contextRoot.length()-1));

    return pathTranslated2.equals(pathTranslated)
           ? getRepositoryRoot(sctx, req, servletVersion) : nullResult;
  }




  protected ServletContext servletContext;
  private int servletVersion = 0;
  private boolean needsInit = true;
  private boolean repositoryProvided;

  // message bundle
  private final static String MESSAGE_FILE =
      "oracle.jsp.provider.LocalStrings";
  private static ResourceBundle msgs =
      ResourceBundle.getBundle(MESSAGE_FILE);

}
