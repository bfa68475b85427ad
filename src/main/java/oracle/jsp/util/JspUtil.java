/*
 * Static helpers shared by the container: request-path lookups that prefer the include attributes
 * over the request's own values, string arithmetic on '/' or platform-separator paths, the turning
 * of page URIs into class names, and small text and environment checks. A page's full class name
 * is built by getPackageNameFromURL (its directory, lower-cased, with each segment made an
 * identifier) and getClassNameFromURL ("_" plus the encoded file stem), and
 * getFullClassNameFromURL joins the two. Every encoding call reads the shared static
 * encodeToJavaFlag, so changing it changes all names generated after that. The texts of thrown
 * exceptions come from one bundle loaded when the class initialises.
 */
package oracle.jsp.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;

import oracle.jsp.app.JspAppLoader;
import oracle.jsp.app.JspApplication;
import oracle.jsp.provider.JspUniversalHttpRequest;

/**
 * Static helpers of the JSP container: paths and request paths, the mangling of page URLs into
 * Java package and class names, encodings and error text.
 *
 * Name mangling: each package or directory segment becomes a legal Java identifier (characters
 * that are not identifier parts become "_" + hex code + "_", a segment that cannot start an
 * identifier or is a keyword gets a leading "_"), and a page's class name is "_" + its file name
 * without extension, encoded the same way; "/a/b/hello.jsp" gives class "a.b._hello", whose file
 * is "/a/b/_hello.class".
 */
public class JspUtil
{
  private static final String MESSAGE_FILE = "oracle.jsp.util.LocalStrings";
  /**
   * Loaded once at class initialisation; if the bundle cannot be found, getBundle throws
   * MissingResourceException and the class fails to initialise.
   */
  private static ResourceBundle msgs = ResourceBundle.getBundle(MESSAGE_FILE);

  /**
   * Spaces at both ends let indexOf(" " + seg + " ") match whole words only: "do" does not match
   * inside "double", because " do " needs the trailing space.
   */
  private static final String KEYWORDS =
    " abstract assert boolean break byte case catch char class const continue default do double" +
    " else enum extends final finally float for goto if implements import instanceof int" +
    " interface long native new package private protected public return short static strictfp" +
    " super switch synchronized this throw throws transient try void volatile while true false" +
    " null ";

  /**
   * Set from the application property "encode_to_java": when true, non-ASCII characters of
   * package and class names are encoded too, so that generated names are plain ASCII.
   */
  public static boolean encodeToJavaFlag = false;

  /**
   * The Java encoding name for an IANA charset name, or null when Java knows no such charset.
   * The flag does not change the mapping.
   */
  public static String convIANAtoJavaEncoding(String ianaName, boolean flag)
  {
    try {
      // Unknown, illegal or null names make forName throw, and the catch turns every such failure
      // into null; name() gives the canonical name, so "utf-8" gives "UTF-8".
      return Charset.forName(ianaName).name();
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Turns each sep-separated segment of s into a legal Java identifier, keeping sep. A '.' also
   * separates segments (it becomes sep), so that the '/' form of a directory is the class-file
   * directory of the '.' form of the same package.
   */
  public static String encodeToJavaIdentifier(String s, char sep)
  {
    StringBuffer buf = new StringBuffer();
    int start = 0;
    // The loop runs up to i == length so that the last segment is flushed without a trailing
    // separator.
    for (int i = 0; i <= s.length(); i++)
    {
      if (i == s.length() || s.charAt(i) == sep || s.charAt(i) == '.')
      {
        String seg = s.substring(start, i);
        // An empty segment, such as the one between two adjacent separators, gets no prefix and
        // stays empty; the keyword test is case-sensitive. With '/', "1a/class" gives
        // "_1a/_class".
        if (seg.length() > 0 && (!Character.isJavaIdentifierStart(seg.charAt(0))
                                 || KEYWORDS.indexOf(" " + seg + " ") != -1))
          buf.append('_');
        buf.append(encodeChars(seg));
        // The separator written is always sep, even when the segment ended at a '.'.
        if (i < s.length())
          buf.append(sep);
        start = i + 1;
      }
    }
    return buf.toString();
  }

  private static String encodeChars(String s)
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      // Characters that cannot appear in an identifier become their unpadded hex code between
      // underscores, so '-' gives "_2d_"; with the flag set, 'é' also gives "_e9_".
      if (Character.isJavaIdentifierPart(c) && !(encodeToJavaFlag && c > 0x7f))
        buf.append(c);
      else
        buf.append('_').append(Integer.toHexString(c)).append('_');
    }
    return buf.toString();
  }

  /**
   * The text with the HTML special characters escaped; null gives null.
   */
  public static String escapeHTML(String s)
  {
    return JspApplication.escapeHTML(s);
  }

  /**
   * The throwable's stack trace, HTML-escaped.
   */
  public static String escapeThrowable(Throwable t) throws IOException
  {
    return escapeHTML(getStackTraceStr(t));
  }

  public static String getStackTraceStr(Throwable t)
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    // printStackTrace also writes the chain of causes.
    t.printStackTrace(pw);
    // Flushed so that all buffered text reaches the StringWriter before it is read.
    pw.flush();
    return sw.toString();
  }

  public static String format(String pattern, Object[] args)
  {
    return MessageFormat.format(pattern, args);
  }

  /**
   * The file's path relative to the application root directory, or the file unchanged when it
   * does not lie under that directory.
   */
  public static String filePathAfterAppPath(String file, String appRoot)
  {
    // Both paths are made absolute and their dots resolved before the prefix test, so that
    // "app/x/../a.jsp" compares equal to a path under "app".
    String f = handleDotsInPath(new File(file).getAbsolutePath(), File.separatorChar);
    String root = handleDotsInPath(new File(appRoot).getAbsolutePath(), File.separatorChar);
    // The trailing separator keeps a sibling such as "/app2/a.jsp" from counting as under "/app";
    // root "/app" and file "/app/a/b.jsp" give "a/b.jsp". When the file is not under the root, the
    // original argument is returned, not the normalised path.
    if (!root.endsWith(File.separator))
      root = root + File.separator;
    return f.startsWith(root) ? f.substring(root.length()) : file;
  }

  /**
   * The package for the directory part of a path relative to the application root.
   */
  public static String getPackageNameFromRelPath(String relPath, char sep)
  {
    // A leading '/' is added because getPackageNameFromURL drops the first character of the
    // directory; "a\b\x.jsp" with '\\' gives "a.b".
    return getPackageNameFromURL("/" + relPath.replace(sep, '/'));
  }

  public static String getClassNameFromRelPath(String relPath, char sep)
  {
    // No leading '/' is needed here, because getTarget keeps only what follows the last '/'.
    return getClassNameFromURL(relPath.replace(sep, '/'));
  }

  /**
   * The simple class name of a page: "/a/hello.jsp" gives "_hello".
   */
  public static String getClassNameFromURL(String pageUri)
  {
    String target = getTarget(pageUri);
    // Only the last extension is removed: "x.tar.jsp" leaves "x.tar", whose '.' is then encoded,
    // giving "_x_2e_tar".
    int dot = target.lastIndexOf('.');
    if (dot != -1)
      target = target.substring(0, dot);
    // The "_" prefix means a class name never starts with a digit and is never a keyword, so no
    // such check is needed here.
    return "_" + encodeChars(target);
  }

  /**
   * The package-qualified class name of a page: "/A/b/hello.jsp" gives "a.b._hello".
   */
  public static String getFullClassNameFromURL(String pageUri)
  {
    String packageName = getPackageNameFromURL(pageUri);
    String className = getClassNameFromURL(pageUri);
    // A page directly under the root has an empty package and gets the bare class name.
    return (packageName.length() > 0) ? packageName + "." + className : className;
  }

  // the lower-cased directory of the page, without the leading '/', as a package
  private static String getPackageNameFromURL(String pageUri)
  {
    String dir = stripTarget(pageUri).toLowerCase();
    // Expects a URI that starts with '/': substring(1) drops it. A directory of length 0 or 1,
    // such as that of "/x.jsp", gives the empty package; "/A/b/hello.jsp" gives dir "/a/b" and
    // package "a.b".
    return encodeToJavaIdentifier(dir.length() <= 1 ? "" : dir.substring(1).replace('/', '.'),
                                  '.');
  }

  /**
   * The context path of the request. A request of an API without getContextPath gets the
   * request URI up to the path info.
   */
  public static String getContextPath(HttpServletRequest req)
  {
    try {
      // NoSuchMethodError is raised when the servlet API in use has no getContextPath.
      return req.getContextPath();
    }
    catch (NoSuchMethodError e) {
      String uri = req.getRequestURI();
      String pathInfo = req.getPathInfo();
      // Without path info there is nothing to cut at, so the context path is taken as empty.
      if (uri == null || pathInfo == null)
        return "";
      // The first occurrence of the path info marks the end of the context: uri "/ctx/x/y" with
      // path info "/x/y" gives "/ctx".
      int index = uri.indexOf(pathInfo);
      if (index == -1)
        throw new IllegalArgumentException(MessageFormat.format(
          msgs.getString("no_context_path"), new Object[] { uri, pathInfo }));
      return uri.substring(0, index);
    }
  }

  /**
   * The URI of the page being served: the included page's during an include.
   */
  public static String getRequestURI(HttpServletRequest req)
  {
    // The container sets this attribute only on an included request, so its absence means the
    // request URI itself is the page's.
    String uri = (String) req.getAttribute("javax.servlet.include.request_uri");
    return (uri != null) ? uri : req.getRequestURI();
  }

  /**
   * The servlet path of the page being served (the included page's during an include); may be
   * null.
   */
  public static String getServletPath(HttpServletRequest req)
  {
    if (req instanceof JspUniversalHttpRequest)
      return ((JspUniversalHttpRequest) req).getIncludedServletPath();
    String path = (String) req.getAttribute("javax.servlet.include.servlet_path");
    return (path != null) ? path : req.getServletPath();
  }

  /**
   * The path info of the page being served (the included page's during an include); may be null.
   */
  public static String getPathInfo(HttpServletRequest req)
  {
    if (req instanceof JspUniversalHttpRequest)
      return ((JspUniversalHttpRequest) req).getIncludedPathInfo();
    String path = (String) req.getAttribute("javax.servlet.include.path_info");
    return (path != null) ? path : req.getPathInfo();
  }

  /**
   * The last segment of the path: "/a/b.jsp" gives "b.jsp".
   */
  public static String getTarget(String path)
  {
    // With no '/' the whole path is returned; a trailing '/' gives "".
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /**
   * The path without its last segment and the '/' before it: "/a/b.jsp" and "/a/" give "/a",
   * "/b.jsp" gives "".
   */
  public static String stripTarget(String path)
  {
    int index = path.lastIndexOf('/');
    return (index == -1) ? "" : path.substring(0, index);
  }

  /**
   * Strips a leading "scheme://host[:port]": "http://h:80/a.jsp" gives "/a.jsp".
   */
  public static String stripProtocol(String uri)
  {
    int index = uri.indexOf("://");
    if (index == -1)
      return uri;
    index = uri.indexOf('/', index + 3);
    return (index == -1) ? "/" : uri.substring(index);
  }

  public static String handleDotsInPath(String path)
  {
    return handleDotsInPath(path, '/');
  }

  /**
   * Resolves the "." and ".." segments of the path: "/a/./b/../c" gives "/a/c". A ".." above
   * the root of an absolute path throws IllegalArgumentException; a relative path keeps it.
   */
  public static String handleDotsInPath(String path, char sep)
  {
    // Whether the path is absolute is decided by a leading separator only; an absolute path's
    // result also starts with one.
    boolean absolute = path.length() > 0 && path.charAt(0) == sep;
    Vector segments = new Vector();
    // Set when the last segment read was "." or "..", so that "/a/b/.." gives "/a/" and keeps the
    // form of a directory.
    boolean dirEnd = false;
    int start = absolute ? 1 : 0;
    // Running up to start == length makes a path that ends in a separator produce a final empty
    // segment, which keeps the trailing separator in the result.
    while (start <= path.length())
    {
      int end = path.indexOf(sep, start);
      if (end == -1)
        end = path.length();
      String seg = path.substring(start, end);
      dirEnd = seg.equals(".") || seg.equals("..");
      // A ".." that a relative path cannot resolve is kept, and so are any after it: "x/../../y"
      // gives "../y".
      if (seg.equals("..") && !absolute
          && (segments.isEmpty() || segments.lastElement().equals("..")))
        segments.addElement(seg);
      else if (seg.equals(".."))
      {
        // In an absolute path a ".." with nothing before it would climb above the root.
        if (segments.isEmpty())
          throw new IllegalArgumentException(msgs.getString("invalid_dots"));
        segments.removeElementAt(segments.size() - 1);
      }
      else if (!seg.equals("."))
        segments.addElement(seg);
      start = end + 1;
    }
    StringBuffer buf = new StringBuffer();
    if (absolute)
      buf.append(sep);
    for (int i = 0; i < segments.size(); i++)
    {
      if (i > 0)
        buf.append(sep);
      buf.append((String) segments.elementAt(i));
    }
    // The length check keeps a relative path that resolves to nothing, such as "a/..", as ""
    // instead of turning it into a lone separator.
    if (dirEnd && buf.length() > 0 && buf.charAt(buf.length() - 1) != sep)
      buf.append(sep);
    return buf.toString();
  }

  /**
   * Replaces the extension of the last segment; ext may be given with or without the dot:
   * "x/y/Foo.class" with ".java" or "java" gives "x/y/Foo.java".
   */
  public static String replaceTargetExtension(String path, String ext)
  {
    if (!ext.startsWith("."))
      ext = "." + ext;
    int dot = path.lastIndexOf('.');
    // A dot inside a directory name is not taken as an extension: "x.d/Foo" with "java" gives
    // "x.d/Foo.java". Both '/' and the platform separator are checked.
    if (dot < path.lastIndexOf('/') || dot < path.lastIndexOf(File.separatorChar))
      dot = -1;
    return ((dot == -1) ? path : path.substring(0, dot)) + ext;
  }

  /**
   * The space- or comma-separated entries of an "extra_imports" value.
   */
  public static Vector parseExtraImports(String s)
  {
    Vector imports = new Vector();
    // Tabs and line breaks separate entries too; an empty value gives an empty Vector.
    StringTokenizer st = new StringTokenizer(s, " ,\t\r\n");
    while (st.hasMoreTokens())
      imports.addElement(st.nextToken());
    return imports;
  }

  /**
   * The directory of the current page, ending in '/': path info "/dir/page.jsp" (or, without
   * path info, the servlet path) gives "/dir/".
   */
  public static String request2AppPath(HttpServletRequest req) throws ServletException
  {
    String path = getPathInfo(req);
    if (path == null)
      path = getServletPath(req);
    // With path info "/dir/page.jsp", or without path info the servlet path, the result is
    // "/dir/". The trailing '/' is kept, and a path that is missing or has no '/' throws.
    int index = (path == null) ? -1 : path.lastIndexOf('/');
    if (index == -1)
      throw new ServletException(msgs.getString("no_app_path"));
    return path.substring(0, index + 1);
  }

  /**
   * Whether the servlet path names the JSP servlet itself, as in
   * "/servlet/oracle.jsp.JspServlet".
   */
  public static boolean servletPathContainsServletName(HttpServletRequest req)
  {
    String servletPath = req.getServletPath();
    // Uses the request's own servlet path, not the included one, and tests whether it contains the
    // name returned by JspAppLoader.
    return servletPath != null
           && servletPath.indexOf(JspAppLoader.getOJSP_SERVLET_NAME()) != -1;
  }

  /**
   * Whether errors go out as HTTP status codes instead of an HTML report page: the init
   * parameter "send_error".
   */
  public static boolean needToSendError(ServletConfig config)
  {
    // Boolean.valueOf is true only for "true" in any case, so a missing parameter (null) means
    // false.
    return Boolean.valueOf(config.getInitParameter(JspAppLoader.SEND_ERROR)).booleanValue();
  }

  public static void setDefaultContentType(HttpServletRequest req, HttpServletResponse res)
  {
    // Sets the type without a charset.
    res.setContentType("text/html");
  }

  /**
   * Whether the response belongs to the host application server.
   */
  public static boolean isInOrion(ServletResponse res)
  {
    // Recognises the host by the package prefix of the response's class, so none of the host's
    // classes need to be loaded; a null response gives false.
    return res != null && res.getClass().getName().startsWith("com.evermind.");
  }

  /**
   * Whether the host application server's JspFactory is the default factory.
   */
  public static boolean isOrionFactory()
  {
    JspFactory factory = JspFactory.getDefaultFactory();
    // getDefaultFactory can return null before any container has set a factory; the class name
    // must match exactly.
    return factory != null
           && factory.getClass().getName().equals("com.evermind.server.http.EvermindJSPFactory");
  }
}
