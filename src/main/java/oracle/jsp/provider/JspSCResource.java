package oracle.jsp.provider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jsp.parse.XMLUtil;
import oracle.jsp.util.JspUtil;
import oracle.jsp.util.JspVersion;

/**
 * A provider implementation representing the resource repository as
 * web application paths. Assumes a resource (input only) 
 * respository managed by an object conforming to the servlet context.
 **/

public class JspSCResource 
  implements JspResourceProvider
{
 
  private static final String 
    MESSAGE_FILE = "oracle.jsp.provider.LocalStrings";

  private static ResourceBundle 
    /**
     * Equivalent to resource bundle of default class:  
     * 
     * ResourceBundle.getBundle(MESSAGE_FILE, defaultLocale, defaultClassLoader)
     **/

    msgs = ResourceBundle.getBundle(MESSAGE_FILE); 

  protected ServletContext 
    /**
     * The servlet context object associated with this object.
     **/

    sc;

  protected int 
    /**
     * The servlet version associated with this object.
     **/

    servletVersion;

  protected String 
    /**
     * The root directory path on this file system represented by
     * this resource.
     **/

    repositoryRoot,

    /**
     * A path common to all resources represented by this object 
     * (to hide).
     **/

    contextRoot,
    
    /**
     * Application root for package structure.
     **/ 
    
    appRoot; 

  private boolean
    /**
     * The initialization state of this instance.
     **/

    needsInit = true;

  /**
   * Initializes this instance once; later calls are ignored.
   **/

  public void init(String repositoryRoot, String contextRoot, String appRoot,
		   ServletContext sc, HttpServletRequest req, Hashtable query)
    throws IllegalStateException
  {
    // The request is read only when contextRoot is null, so callers passing a context root may
    // pass a null request.
    if (needsInit == false)
      return;
    
    this.sc = sc;
    this.servletVersion = JspVersion.getServletVersion(sc);
    this.repositoryRoot = repositoryRoot;
    this.contextRoot = contextRoot;
    this.appRoot = appRoot;
    // Falls back to the request's context path. translateFromFullPath and translateToFullPath need
    // a non-null contextRoot.
    if (this.contextRoot == null)
      this.contextRoot = req.getContextPath();
    needsInit = false;
  }

  public void init(JspResourceProvider prototype, String appRoot)
    throws IllegalStateException
  {
    if (needsInit == false)
      return;

    // The prototype must be a JspSCResource, or this throws ClassCastException. Everything except
    // appRoot is shared with the prototype.
    JspSCResource wr = (JspSCResource) prototype;

    this.sc = wr.sc;
    this.servletVersion = wr.servletVersion;
    this.repositoryRoot = wr.repositoryRoot;
    this.contextRoot = wr.contextRoot;
    this.appRoot = appRoot;
    needsInit = false;
  }

  /**
   * Returns the root directory path on this file system represented by
   * this resource. 
   *
   * @return a path represented by this resource.
   **/

  public String getRepositoryRoot()
  {
    return repositoryRoot;
  } 

  /**
   * Returns a path common to all resources represented by this object 
   * (to hide).
   **/

  public String getContextRoot()
  {
    return contextRoot;
  }

  /**
   * Returns application root for package structure.
   **/ 
    
  public String getAppRoot()
  {
    return appRoot;
  } 

  /**
   * Returns a page entity (as a binary input stream) relative to a given 
   * full path given as an argument.
   *
   * @param path a full path of the desired resource.
   **/     
  
  public InputStream fromStream(String path)
    throws FileNotFoundException, IOException
  {
    InputStream is = sc.getResourceAsStream(path);
    if (is == null) throw new FileNotFoundException("resource " + 
						    path + 
						    " not found");
    return is;
  }

  /**
   * Returns a page entity (as an input character Reader) relative to 
   * a given full path given as an argument.
   *
   * @param path a full path of the desired resource.
   **/     

  public InputStreamReader fromReader(String path)
    throws FileNotFoundException, IOException
  {
    // A missing resource surfaces here as FileNotFoundException thrown by fromStream.
    InputStream is = fromStream(path);
    if (is != null)
      return new InputStreamReader(is);
    else
      return null;
  }
  
  /**
   * Returns a page entity (as an input character Reader) relative to 
   * a given full path given as an argument, using the given encoding.
   *
   * @param path a full path of the desired resource.
   **/     

  public InputStreamReader fromReader(String path, String enc)
    throws FileNotFoundException, IOException, UnsupportedEncodingException
  {
    InputStream is = fromStream(path);
    if (is != null)
      return new InputStreamReader(is, enc);
    else
      return null;
  }
  
  /**
   * Output is not supported by this repository; always returns null.
   *
   * @param path a partial path of the desired resource.
   **/     
  
  public OutputStream toStream(String path)
    throws FileNotFoundException, IOException
  {
    return null;
  }

  /**
   * Output is not supported by this repository; always returns null.
   *
   * @param path a partial path of the desired resource.
   **/  
      
  public PrintWriter toPrintWriter(String path)
    throws FileNotFoundException, IOException
  {
    return null;
  }

  /**
   * Output is not supported by this repository; always returns null.
   *
   * @param path a partial path of the desired resource.
   **/

  public PrintWriter toPrintWriter(String path,
                                   String enc)
    throws FileNotFoundException, IOException, UnsupportedEncodingException
  {
    return null;
  }
  
  /**
   * Output is not supported by this repository; always returns null.
   *
   * @param path a partial path of the desired resource.
   **/     
  
  public OutputStreamWriter toWriter(String path)
    throws FileNotFoundException, IOException
  {
    return null;
  }

  /**
   * Output is not supported by this repository; always returns null.
   *
   * @param path a partial path of the desired resource.
   **/     
  
  public OutputStreamWriter toWriter(String path, String enc)
    throws FileNotFoundException, IOException, UnsupportedEncodingException
  {
    return null;
  }

  /**
   * Returns the last modified date of a page entity relative to 
   * a given full path given as an argument.
   *
   * @param path a full path of the desired resource.
   **/     

  public long getLastModified(String path)
    throws FileNotFoundException, IOException
  {
    // The time is in milliseconds since the epoch; URLConnection reports 0 when it is unknown.
    URL url = sc.getResource(path);
    if (url == null) throw new FileNotFoundException("resource " + 
						     path + 
						     " not found");
    URLConnection urlConn = url.openConnection();
    return urlConn.getLastModified();
  }

  /**
   * Returns a canonicalized equivalent of the given path to a unique representation
   * in the framework of this object.
   **/

  public String getCanonicalPath(String uri)
  {
    return JspUtil.handleDotsInPath(uri);
  }

  /**
   * Returns the names of all JAR files in the given path.
   *
   * @param path a path relative to this object's root.
   **/

  public String[] listClassRepositories(String path)
  {
    String baseRoot = null;

    // Any failure is swallowed and treated like a null real path, which selects the
    // getResourcePaths branch.
    try {
      baseRoot = sc.getRealPath("/");
    } catch (Throwable t) {
    }

    String [] sources;

    if (baseRoot == null)
      {
	// Entries here are context-relative paths, while File.list below gives bare file names.
	// Callers get either form depending on the branch.
	Set paths = sc.getResourcePaths(path);
	if (paths == null)
	  return null;
	Object[] sSet = paths.toArray();

	sources = new String[sSet.length];

	for (int x = 0; x < sSet.length; x++)
	  {
	    sources[x] = (String) sSet[x];	
	  }
      }
    else
      {
	File testFile;

	// The path must be non-empty. A leading '/' is dropped because the real root normally ends in
	// a separator: "/srv/app/" + "/WEB-INF/lib" gives "/srv/app/WEB-INF/lib".
	if (path.charAt(0) == '/')
	  testFile = new File(baseRoot +
			      path.replace('/', File.separatorChar).substring(1));
	else
	  testFile = new File(baseRoot +
			      path.replace('/', File.separatorChar));
			      
	// File.list returns null when the target is not a directory or cannot be read. The method then
	// returns null.
	sources = testFile.list();
      }

    if (sources == null)
      return null;

    // The filter reuses the sources array in place and keeps the original order. For [a.jar,
    // b.txt, c.jar], jarCount ends at 2 with a.jar and c.jar in the first two slots.
    int jarCount =0;

    // compact the JAR entries to the front of the array
    for (int x = 0; x < sources.length; x++)
      {
	if (XMLUtil.isJarFile(sources[x]))
	  sources[jarCount++] = sources[x];
      }

    String[] jar = new String[jarCount];

    for (int x = 0; x < jar.length; x++)
      jar[x] = sources[x];

    return jar;
  }

  /**
   * Takes a fully qualified resource path  and converts it into a relative path
   * representation.  A relative path only makes sense in the context of the repository
   * built by this object.
   *
   * @param uri a fully qualified path to be translated into a local, relative path.
   **/

  public String translateFromFullPath(String uri)
    throws FileNotFoundException
  {
    // The prefix match is case-sensitive. With contextRoot "/app", "/app/x.jsp" becomes "/x.jsp",
    // and a uri without that prefix throws FileNotFoundException.
    int contextRootLength = contextRoot.length();
    
    if (uri.regionMatches(false, 0, contextRoot, 0, contextRootLength))
      return uri.substring(contextRootLength);
    else
      throw new FileNotFoundException(MessageFormat.format(msgs.getString("bad_root"), 
							   new Object[]{contextRoot,	
									uri}));
  }

  /**
   * Takes a local, relative path and converts it into a path relative to 
   * this repository's context root.
   *
   * @param uri a relative path whose context root (in this repository) is to be determined.
   **/

  public String translateToContextPath(String uri)
  {
    // Paths in this repository are already context-relative, so they pass through unchanged.
    return uri;
  }

  /**
   * Takes a relative path (which is intrinsically relative to this object) then 
   * prefixes it with the context root.
   *
   * @param uri a relative path for which a full path is to be determined.
   **/

  public String translateToFullPath(String uri)
  {
    // This is the inverse of translateFromFullPath: "/app" + "/x.jsp" gives "/app/x.jsp".
    return contextRoot + uri;
  }
  
  /**
   * Takes a relative path (which is intrinsically relative to this object) then 
   * tranforms it to a real path through the servlet context.
   *
   * @param uri a relative path for which an absolute path is to be determined.
   **/

  public String translateToAbsolutePath(String uri)
  {
    // Returns null when the container cannot map the path to a file on disk.
    return sc.getRealPath(uri);
  }
  
  public String getAbsolutePath(String path)
  {
    return translateToAbsolutePath(path);
  }
}
