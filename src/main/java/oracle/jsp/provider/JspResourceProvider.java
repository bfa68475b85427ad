/*
 * Declares where pages, generated sources and classes live. An implementation is initialised
 * through one of the two init methods. After that, paths are opened for reading or writing,
 * timestamped with getLastModified, and converted between the abstract form and the full, context
 * and absolute forms. Every method here that takes an encoding name declares
 * UnsupportedEncodingException for a name the platform does not know.
 */
package oracle.jsp.provider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * A repository of pages, sources and classes addressed by abstract "/"-separated paths under an
 * application root. Implementations map the paths onto a file system or a servlet context.
 */
public interface JspResourceProvider
{
  /**
   * One-time initialisation with the repository, context and application roots.
   */
  public void init(String repositoryRoot, String contextRoot, String appRoot,
                   ServletContext ctx, HttpServletRequest request, Hashtable props)
    throws IllegalStateException;

  /**
   * One-time initialisation that shares the prototype's roots under a new application root.
   */
  public void init(JspResourceProvider prototype, String appRoot)
    throws IllegalStateException;

  public String getRepositoryRoot();

  public String getAppRoot();

  /**
   * fromStream gives bytes, fromReader gives characters; the two-argument fromReader decodes with
   * the named encoding.
   */
  public InputStream fromStream(String path)
    throws FileNotFoundException, IOException;

  public InputStreamReader fromReader(String path)
    throws FileNotFoundException, IOException;

  public InputStreamReader fromReader(String path, String enc)
    throws FileNotFoundException, IOException, UnsupportedEncodingException;

  /**
   * toStream and toPrintWriter are the write side, where generated output goes.
   */
  public OutputStream toStream(String path)
    throws FileNotFoundException, IOException;

  public PrintWriter toPrintWriter(String path, String enc)
    throws FileNotFoundException, IOException, UnsupportedEncodingException;

  public long getLastModified(String path)
    throws FileNotFoundException, IOException;

  /**
   * The canonical path, or null if the provider is not file based.
   */
  public String getCanonicalPath(String path);

  /**
   * The class repositories (jar files) under the directory, or null if there are none.
   */
  public String[] listClassRepositories(String path);

  /**
   * The only translation declared to throw: FileNotFoundException.
   */
  public String translateFromFullPath(String fullPath)
    throws FileNotFoundException;

  public String translateToFullPath(String path);

  public String translateToContextPath(String path);

  public String translateToAbsolutePath(String path);

  public String getAbsolutePath(String file);
}
