package oracle.jsp.provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jsp.parse.XMLUtil;

/**
 *
 * This class implements a JspResourceProvider interface based on the
 * filesystem.<BR>
 *
 * JspFilesystemResource turns an abstract "path" into a full pathname in
 * the following way:<P>
 * Known in advance are the repositoryRoot, the context and the app path.<P>
 * The repositoryRoot is the filesystem root, with a trailing separator
 * slash, under which all other filesystem paths will be considered.
 * For example, if /ora/apache/htdocs is the web servers main root, then
 * adding "/" to that gives:<P>
 *
 * "/ora/apache/htdocs/<BR>
 * <P>
 * The context is the base of the virtual (view) filesystem as
 * seen by the JSP writer. If empty, it defaults to "/".
 * <P>
 *
 * Each JSP request pathname in the form "/xyz/abc/def" is
 * prefixed internally with the context and app path.
 * <P>
 */

public
class JspFilesystemResource implements JspResourceProvider
{
   private static final String MESSAGE_FILE
      ="oracle.jsp.provider.LocalStrings";

  private static ResourceBundle msgs
      = ResourceBundle.getBundle(MESSAGE_FILE);

    // The repositoryRoot is the root of the filesystem that "holds"
    // all files that are looked for within this provider.
    // It is set to end in a file separator.

    // For this implementation, it is the "real" full disk path.

    protected String repositoryRoot;

    // The context is the externally viewed top level of the
    // virtual tree of JSPs that are available from this provider.
    // For this implementation, it is the context as seen by 
    // the web browser, expressed in a "virtual" form

    protected String contextRoot;

    // The app is a sub path off the repository.
    // Conceptually, the the app is relative to the repository, and the
    // context is relative to the app.  But in this construct we
    // allow the app is relative to the context, which is then
    // relative to the repository.

    protected String appPath;

 
    // physicalRoot is the real full disk path, derived from repository+app
    protected String physicalRoot;

    // virtualRoot is derived from context+app
    protected String virtualRoot;

    // the precomputed length of the virtualRoot String
    protected int    vLen ;

    private boolean needsInit = true;

/** 
 * Initializes the provider; only the first call has an effect.
 * <p>
 * The provider throws IllegalStateException if it cannot
 * initialize itself due to missing parameters.
 * <p>The context and app name paths arguments are expected to be strings of the
 * form &quot;/name/&quot;, including the leading and trailing slash.  Forms
 * like &quot;name&quot; or &quot;/name&quot; are also accepted.
 *
 * @param repositoryRoot is a String &quot;/path/&quot; pointing to the
 * implicit filesystem root or repository
 * @param context is a String &quot;/context/&quot;, the first element
 * in the view filesystem
 * @param app is a String &quot;/application/&quot; relative 
 * to the context. Usually it will be &quot;/&quot;.
 * @param ctx corresponds to the webServer context, as required by JspResourceProvider
 * @param request as required, but ignored
 * @param reserved ditto
 * @exception IllegalStateException if the initialization cannot take place
 * @see JspResourceProvider
*/
 public void init(String repositoryRoot, String context, String app,
                  ServletContext ctx, HttpServletRequest request,
                  Hashtable reserved)
   throws IllegalStateException
 {
  

  if (!needsInit)
   return;

  // The flag is cleared before the null checks. A call that throws still counts as the first call,
  // so every later init returns at once.
  needsInit = false;

  // the repository, context and app are required
  if (repositoryRoot == null || context == null || app == null)
    throw new IllegalStateException(msgs.getString("null_provider"));

    // This must run before ensurePath, which resolves "/" against the physicalRoot set here.
    setRoots(repositoryRoot, context, app);

    //Try to build the directory structure to at least the first 
    //filesystem level under the virtual "/"
    ensurePath("/");
  }

 public void init(JspResourceProvider par, String app)
 throws IllegalStateException
 {
  if (!needsInit)
   return;

  needsInit = false;

   if (app == null)
    throw new IllegalStateException(msgs.getString("null_provider"));

   // Only another JspFilesystemResource can serve as parent. Any other provider type fails this
   // cast with ClassCastException.
   JspFilesystemResource p = ( JspFilesystemResource )par;

   // the effect of migrating to a named subapp is that you don't
   // affect the underlying repository or the contextRoot
   // just the "app" name off the contextRoot

   if (app.equals("/")) { // no change
    // The parent's roots are shared unchanged. setRoots is not called, so nothing is normalized
    // again.
    repositoryRoot = p.repositoryRoot;
    contextRoot    = p.contextRoot;
    appPath        = p.appPath;
    physicalRoot   = p.physicalRoot;
    virtualRoot    = p.virtualRoot;
    vLen           = p.vLen;
   }
   else { // subapp, the contextRoot stays as found in parent,
          // only the application changes
          // e.g. /acme/     +  test1 -> /acme/test1/
          // e.g. /acme/test1/  +  /set/ -> /acme/test1/set/
    if( p.appPath.equals("/") ) {
       // A root parent app adds nothing, so the new app name is used as is and normalized in
       // setRoots, e.g. "test1" becomes "/test1/".
       setRoots(p.repositoryRoot, p.contextRoot, app);
    } else {
       setRoots(p.repositoryRoot, p.contextRoot,
                     concatPaths(p.appPath, app, "/"));
    }
   }
  // "/" resolves to physicalRoot itself, and stripTarget then drops its trailing separator. So
  // this creates the repository+app directory, e.g. /ora/apache/htdocs/test1.
  ensurePath("/"); 
 }

  // Sets up the root paths.  No verification is done.
  private void setRoots(String rep, String ctx, String app)
  {

    // This makes repositoryRoot end in a separator. An empty rep makes charAt(-1) throw
    // StringIndexOutOfBoundsException.
    if((int)rep.charAt(rep.length()-1) != (int)File.separatorChar )
      rep = rep + File.separator;

     repositoryRoot = rep;

    contextRoot = normalizeRoot(ctx, "/");
    appPath     = normalizeRoot(app, "/");

    // Example: context "acme" and app "/" normalize to "/acme/" and "/". They join to "/acme/", so
    // vLen is 6.
    virtualRoot = concatPaths( contextRoot, appPath, "/");
    vLen   = virtualRoot.length();


     // The physical root is repository plus app only, and the context is never part of the disk
     // path. Example: "/ora/apache/htdocs/" with app "/test1/" gives "/ora/apache/htdocs/test1/".
     physicalRoot =
         concatPaths(repositoryRoot.replace('/', File.separatorChar), 
  appPath.replace('/', File.separatorChar), File.separator);


  }


 public String getRepositoryRoot() {
  return repositoryRoot;
 }

 public String getContextRoot() {
  return contextRoot;
 }

 public String getAppRoot() {
  return appPath;
 }

 public InputStream fromStream(String path)
 throws FileNotFoundException, IOException
 {
  return new FileInputStream(translateToAbsolutePath(path));
 }

  /**
   * Translate the given abstract path name into an absolute path
   * (ie a File), open a FileInputStream on it, and wrap it in a reader
   * using the default encoding.<P>
   *
   *<P>The returned reader is not buffered.
   *
   * @exception  FileNotFoundException  if the file does not exist,
   *                                    is a directory rather than a regular
   *                                    file, or for some other reason cannot
   *                                    be opened for reading.
   *
   * @param  path  the abstract path
   * 
   * @return  a java.io.InputStreamReader for the path specified as an argument.
   *
   */

 public InputStreamReader fromReader(String path)
 throws FileNotFoundException, IOException
 {
  try {
   return fromReader(path,null);
  }
  catch (UnsupportedEncodingException enc) {
   throw new IOException(msgs.getString("no_encoding")); 
  }
 }

  /**
   * Translate the given abstract path name into an absolute path
   * (ie a File), open a FileInputStream on it, and wrap it in a reader
   * with the given encoding.<P>
   *
   *<P>The returned reader is not buffered.
   *
   * @exception  FileNotFoundException  if the file does not exist,
   *                                    is a directory rather than a regular
   *                                    file, or for some other reason cannot
   *                                    be opened for reading.
   *
   * @exception  UnsupportedEncodingException  if the encoding is unknown.
   *
   * @param  path  the abstract path
   * @param  enc  the encoding to be used when interpreting
   *              bytes as characters, or null for the default
   * 
   * @return  a java.io.InputStreamReader for the path specified as an argument
   *          with the appropriate encoding.
   */

 public InputStreamReader fromReader(String path, String enc)
 throws FileNotFoundException, IOException,
 UnsupportedEncodingException
 {
  if (enc != null)
   return new InputStreamReader(fromStream(path), enc);
  else
   return new InputStreamReader(fromStream(path));
 }

  /**
   * Translate the given abstract path name into an absolute path
   * (ie a File) and open a FileOutputStream on it.  If the file cannot
   * be opened, create the directory tree in which the file will reside
   * and try again.<P>
   *
   *<P>The returned stream is not buffered.
   *
   * @exception  FileNotFoundException  if the file is a directory rather
   *                                    than a regular file, or for some
   *                                    other reason cannot be opened for
   *                                    writing.
   *
   * @param  path  the abstract path
   * 
   * @return  a java.io.OutputStream for the path specified as an argument.
   *
   */
 public OutputStream toStream(String path)
     throws FileNotFoundException, IOException
 {
     String p = translateToAbsolutePath(path);
     try
     {
         // When a parent directory is missing, this first attempt fails with
         // FileNotFoundException.
         return new FileOutputStream(p);
     }
     catch (FileNotFoundException file)
     {
         /* Create the directories leading to the file */
         createPath(stripTarget(p, File.separator));
         // There is only one retry. A second FileNotFoundException, e.g. when the target is a
         // directory, reaches the caller.
         return new FileOutputStream(p);
     }

 }

  /**
   * Open a writer on the given abstract path using the default encoding
   * and wrap it in a PrintWriter.<P>
   *
   * @exception  FileNotFoundException  if the file is a directory rather
   *                                    than a regular file, or for some
   *                                    other reason cannot be opened for
   *                                    writing.
   *
   * @param  path  the abstract path
   * 
   * @return  a java.io.PrintWriter for the path specified as an argument.
   *
   */

 public PrintWriter toPrintWriter(String path)
  throws FileNotFoundException, IOException
 {
  return new PrintWriter(toWriter(path));
 }

  /**
   * Open a writer on the given abstract path using the given encoding
   * and wrap it in a PrintWriter.<P>
   *
   * @exception  FileNotFoundException  if the file is a directory rather
   *                                    than a regular file, or for some
   *                                    other reason cannot be opened for
   *                                    writing.
   *
   * @exception  UnsupportedEncodingException  if the encoding is unknown.
   *
   * @param  path   the abstract path
   * @param enc the encoding to be used when writing
   *            characters as bytes, or null for the default.
   * @return  a java.io.PrintWriter for the path specified as an argument.
   */

 public PrintWriter toPrintWriter(String path, String enc)
  throws FileNotFoundException, IOException, UnsupportedEncodingException 
 {  
  return new PrintWriter(toWriter(path,enc));
 }

  /**
   * Open an output stream on the given abstract path and wrap it in an
   * OutputStreamWriter using the default encoding.<P>
   *
   * @exception  FileNotFoundException  if the file is a directory rather
   *                                    than a regular file, or for some
   *                                    other reason cannot be opened for
   *                                    writing.
   *
   * @param  path  the abstract path
   * 
   * @return  a java.io.OutputStreamWriter for the path specified as an argument.
   *
   */

  public OutputStreamWriter toWriter(String path)
  throws FileNotFoundException, IOException
 {
  try {
   return toWriter(path,null);
  }
  catch (UnsupportedEncodingException enc) {
   throw new IOException(msgs.getString("no_encoding")); 
  }
 }

  /**
   * Open an output stream on the given abstract path and wrap it in an
   * OutputStreamWriter using the given encoding.<P>
   *
   * @exception  FileNotFoundException  if the file is a directory rather
   *                                    than a regular file, or for some
   *                                    other reason cannot be opened for
   *                                    writing.
   *
   * @param path  the abstract path
   * @param enc   the encoding to be used when writing
   *              characters as bytes, or null for the default.
   * @return  a java.io.OutputStreamWriter for the path specified as an argument.
   */
 public OutputStreamWriter toWriter(String path, String enc)
  throws FileNotFoundException, IOException, UnsupportedEncodingException
 {
  if (enc != null)
   return new OutputStreamWriter(toStream(path), enc);
  else
   return new OutputStreamWriter(toStream(path));
 }

 /**
  * This is used to ensure that the directories leading to the
  * given abstract path have been created.
  */
  protected void ensurePath(String path) 
  {
    String p = translateToAbsolutePath(path);
    createPath(stripTarget(p, File.separator));
  }


 public long getLastModified(String path)
 throws FileNotFoundException, IOException
 {
  File file = new File(translateToAbsolutePath(path));
 
  // lastModified returns 0 both for a missing file and for an I/O error
  long l = file.lastModified();
  if ((l == 0L) && !file.exists())
   throw new FileNotFoundException(path);
  else if (l == 0L)
   throw new IOException(path);
  else
   return l;
 };

  /**
   * Return the canonical path of the jsp file.<P>
   *
   *<P>Some file systems ignore capitalization when looking for files.
   * Using this method helps to prevent the creation of duplicate
   * translations.
   *
   * @param  path  the abstract path
   * 
   * @return  the canonical path or null on error.
   *
   */

 public String getCanonicalPath(String path)
 {
     File f;

     try
     {
         // Any failure in building the path, including a null path, is reported as null rather
         // than thrown.
         f = new File(translateToAbsolutePath(path));
     }
     catch (Exception file)
     {
         return null;
     }
     
     try
     {
         return f.getCanonicalPath();
     }
     catch (Exception filesystem)
     {
         return null;
     }
  

 }

 public String[] listClassRepositories(String path) 
 {
     File d;
     // physicalRoot already ends in a separator, so a leading "/" is dropped to keep it from
     // doubling. An empty path throws StringIndexOutOfBoundsException here.
     if (path.charAt(0) == '/') 
         d = new File(physicalRoot + path.replace('/', File.separatorChar).substring(1));
     else
         d = new File(physicalRoot + path.replace('/', File.separatorChar));
  // list() gives null when the path is not a directory or cannot be read, and that null is passed
  // on to the caller.
  String[] files = d.list();

  if(files == null )
   return null;

  // keep only the jar files, compacted to the front of the array
  int numfiles = 0;
  for(int j=0; j < files.length; j++) {
   if( XMLUtil.isJarFile(files[j]) )
    files[numfiles++] = files[j];
  }
  // This trims to the jar names only. Past numfiles, the files array still holds leftover entries.
  String t[] = new String[numfiles];
  for (int j = 0; j < numfiles; j++)
   t[j] = files[j];

  return t;

 }


  /**
   * Extract a relative path from a full path.
   *
   * For the filesystem this is a "backwards translate"
   *
   * // We know "virtualRoot" is never blank.  A non-present virtualRoot
   * // would be "/", which implies nothing to clip off
   * //
   *
   * @param path a full path with same root as "context".
   * @return a path relative to the view root (context).
   * @exception FileNotFoundException if the given path
   *            does not start with the view root
   *            (the contextRoot concat the appPath)
   */
 public String translateFromFullPath(String path) 
  throws FileNotFoundException
 {

  // This is a case-sensitive match of the virtual root without its trailing slash, so "/acme"
  // matches as well as "/acme/...". With virtualRoot "/acme/" (vLen 6) only the five characters
  // "/acme" are compared.
  if (!path.regionMatches(false, 0, virtualRoot, 0, vLen -1)) {
   throw new FileNotFoundException(
    MessageFormat.format(msgs.getString("bad_root"),
     new Object[] { virtualRoot, path})
   );
  }

  // The slash at index vLen-1 is kept. "/acme/x.jsp" gives "/x.jsp", while "/acme" and "/acme/"
  // both give "/".
  if (path.length() > vLen) 
   return path.substring(vLen-1);
  else
   return "/";
  
 }

  /**
   * This method "prepends" the "contextRoot+appPath" to the given path.
   * A leading "/" on the given path is dropped before prepending.
   *
   * For the filesystem this is a "translate", really.
   *
   * @param path a path relative to "context", not having a leading context path
   * @return a path relative to the view root (context) intended for 
   * access outside the provider (e.g. from servlets).
   */
 public String translateToFullPath(String path)
 {
  // Example with virtualRoot "/acme/": "/" gives "/acme", while "x.jsp" and "/x.jsp" both give
  // "/acme/x.jsp". An empty path throws at charAt(0).
  if (path.equals("/")) {
   // check for a trailing "/" on the base, and drop it.
   if (vLen == 1)
    return virtualRoot;
   else if (virtualRoot.charAt(vLen-1) == '/')
    return virtualRoot.substring(0, virtualRoot.length() -1);
   else
    return virtualRoot;
  }
  else if (path.charAt(0) != '/')
   return virtualRoot+path;
  else
   return virtualRoot+path.substring(1);

 }

 public String translateToContextPath(String path)
 {
  // Unlike translateToFullPath, this uses appPath only, without the context. With appPath
  // "/test1/", "/a.jsp" gives "/test1/a.jsp" and "/" gives "/test1".
  if (path.charAt(0) == '/') {
   if (path.length() == 1) {
    // check for a trailing "/" on the base, and drop it.
    if ((appPath.length() == 1) || (appPath.charAt(appPath.length()-1) != '/'))
     return appPath;
    else
     return appPath.substring(0, appPath.length() -1);
   }
   else 
    return appPath+path.substring(1);
  }
  return appPath+path;

 }


  /**
   * Set up a full path name by joining the physical root and the
   * given path, converted to use the File separator.
   *
   * @param path the JSP path, relative to repository+app
   *
   * @return a full path.
   */
  public String translateToAbsolutePath(String path)
  {
   // Every abstract path resolves under physicalRoot, and "/" maps to physicalRoot itself.
   return concatPaths ( physicalRoot,
   path.replace('/', File.separatorChar), File.separator);
  }

  /**
   * Get the full path name for the given file.
   * @param file the name and (at least) a relative path to the
   * path root (repositoryRoot+app)
   * @return the full path
   */
  public String getAbsolutePath(String file)
  {
   return translateToAbsolutePath(file);
  }

  /**
   * Concatenates two strings handling separators, so that exactly one
   * separator joins them whether or not the first part has a trailing
   * one and the second part a leading one.
   */
 protected String concatPaths(String p1, String p2, String fs)
 {
  int len = p1.length();
  // Both parts must be non-empty, or charAt throws StringIndexOutOfBoundsException. Examples with
  // "/": "/" + "/x" gives "/x", "/a/" + "/b" gives "/a/b", and "a" + "b" gives "a/b".
  boolean trailing = p1.charAt(len -1) == fs.charAt(0);
  boolean leading  = p2.charAt(0)      == fs.charAt(0);

  if ((len == 1) && trailing && leading) 
   return p2; 
  else if ((trailing && !leading) || (!trailing && leading))
   return p1 + p2;
  else if (!trailing && !leading)
   return p1 + fs + p2;
  else // (trailing && leading) 
   return p1.substring(0, len -1) + p2;  
 }

  /**
   * Add a leading and/or trailing separator as necessary, so that
   * for example "zone" becomes "/zone/", and "/" just means "/".
   * An empty path becomes the separator.
   * @param p1 path
   * @param fs the separator
   * @return the passed in path, except with a leading and/or trailing
   * separator as necessary, to generate a leading and trailing separator
   */
 protected String normalizeRoot(String p1, String fs)
 {
  int len = p1.length();
  if (len == 0)
   return fs; 
  boolean leading  = p1.charAt(0)      == fs.charAt(0);
  boolean trailing = p1.charAt(len -1) == fs.charAt(0); 

  // Examples: "zone", "/zone" and "zone/" all become "/zone/", and "/" stays "/".
  if ((leading && trailing) || (leading && (len == 1)))
   return p1; 
  else if (!leading && !trailing)
   return fs + p1 + fs;
  else if (!leading && trailing)
   return fs + p1;
  else // (leading && !trailing)
   return p1 + fs;
 }




  /**
   * Strip the last occurrence of target and everything after it off
   * the path.  If target does not occur past the first character,
   * the target itself is returned.
   * @param path the path
   * @param target the string or character to remove from the path
   */
  protected String stripTarget(String path, String target)
  {
    int s = path.lastIndexOf(target);
    // An index of 0 means the only separator is the leading one. Then, as with no separator at
    // all, the separator itself is returned: "/a" and "a" both give "/", while "/ora/x/a.jsp"
    // gives "/ora/x".
    if (s <= 0)
      return target;
    else
      return path.substring(0, s);
  }

  /**
   * Create the directory structure specified by path.
   * Does nothing if the directory structure already exists.
   * @param path the path
   */
   protected void createPath(String path)
    {
       File f = new File(path);
       // mkdirs also creates any missing parents. Its boolean result is ignored, so a failure only
       // shows when the file is opened.
       if (!f.exists())
          f.mkdirs();
    }

}
