// Stand-in for the application server host's HttpApplication (com.evermind.server.http): the
// host's servlet context of a web application, with the members the JSP runtime calls.
package com.evermind.server.http;

import java.io.File;

import javax.servlet.ServletContext;

import oracle.dms.instrument.NounIntf;
import oracle.jsp.parse.tldcache.TldCache;

/**
 * A web application of the host, seen as its servlet context.
 */
public interface HttpApplication extends ServletContext
{
  /**
   * The directory for the application's generated page classes, or null.
   */
  public File getJSPCacheFile();

  /**
   * The application's monitoring noun.
   */
  public NounIntf getNoun();

  /**
   * Whether the path names a legal file of the application.
   */
  public boolean isLegalFileSystemPath(String path, boolean flag);

  /**
   * The application's URL context path.
   */
  public String getContextPath();

  public Config getConfig();

  /**
   * The application's JSP settings.
   */
  public interface Config
  {
    /**
     * The page timeout in seconds, 0 for none.
     */
    public int getJSPTimeout();

    /**
     * The persistent TLD cache, or null.
     */
    public TldCache getTldCache();
  }
}
