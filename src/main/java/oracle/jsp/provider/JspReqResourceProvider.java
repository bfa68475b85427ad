/*
 * Adds request-taking forms of the read, timestamp and jar-listing lookups, so an implementation
 * can resolve one path differently per request; the path-only forms inherited from
 * JspResourceProvider remain.
 */
package oracle.jsp.provider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;

/**
 * A resource provider whose lookups depend on the request being compiled or served.
 */
public interface JspReqResourceProvider extends JspResourceProvider
{
  public InputStreamReader fromReader(String path, HttpServletRequest request)
    throws FileNotFoundException, IOException, JspReqResourceException;

  /**
   * UnsupportedEncodingException is not declared separately here because it is an IOException.
   */
  public InputStreamReader fromReader(String path, String enc, HttpServletRequest request)
    throws FileNotFoundException, IOException, JspReqResourceException;

  public InputStream fromStream(String path, HttpServletRequest request)
    throws FileNotFoundException, IOException, JspReqResourceException;

  public long getLastModified(String path, HttpServletRequest request)
    throws FileNotFoundException, IOException, JspReqResourceException;

  /**
   * Unlike the other request forms, listing declares no checked exception.
   */
  public String[] listClassRepositories(String path, HttpServletRequest request);
}
