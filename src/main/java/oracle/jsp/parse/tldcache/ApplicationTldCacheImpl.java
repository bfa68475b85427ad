/*
 * Builds and maintains the TLD cache for one web application, stored under the application's base
 * path. The constructor first records the global cache and the cache directory, then calls the
 * inherited initCache. If no cache is present it builds one and persists it; otherwise it
 * refreshes the existing cache and persists only when refreshCache returns true.
 * getCurrentResources fills the inherited currentResources list with the jar files in WEB-INF/lib
 * and the loose .tld files under the repository root.
 */
package oracle.jsp.parse.tldcache;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ApplicationTldCacheImpl extends TldCacheImpl {

  /**
   * Every application cache uses this fixed name, so caches are told apart only by their
   * directory.
   */
  private final static String applicationTldCacheName = "_TldCache";

  GlobalTldCacheImpl globalTldCache = null;

  public ApplicationTldCacheImpl(String cacheKeyReason,
                                 ClassLoader loader,
                                 GlobalTldCacheImpl gtc,
                                 URL appBasePath,
                                 int errorReportingLevel) throws IOException, InterruptedException, MalformedURLException {
    globalTldCache = gtc;

    // set the cache dir
    setLocation(appBasePath);

    // initialize the cache ( e.g read persisted version )
    initCache(cacheKeyReason, loader, errorReportingLevel);

    // no cache present
    if (!isCachePresent()) {
      if (debug)
        System.out.println(TldUtil.format("building_no_cache",
                                      "application"));
      // update the cache
      updateCache(!isCachePresent());

      // A freshly built cache is always written out, with no check for whether anything was found.
      persistCache();
    } else {
      if (debug)
        System.out.println(TldUtil.format("refreshing_existing_cache",
                                      "application"));

      // refresh the existing cache
      if (refreshCache())
        persistCache();
    }
  }

  public GlobalTldCacheImpl getGlobalTldCache() {
    return globalTldCache;
  }

  /**
   * This ApplicationTldCacheImpl collects the jar files under
   * repositoryRoot/WEB-INF/lib and the unjarred TLD files found from
   * repositoryRoot.
   */
  protected void getCurrentResources() throws IOException {

    // Read before the list is rebuilt: with no cache present, every resource is marked
    // INSERT_ACTION, otherwise UNKNOWN_ACTION.
    boolean freshResources = !isCachePresent();

    // Cleared so that repeated scans replace the list instead of adding duplicates to it.
    currentResources.clear();

    File directory = new File(st.parms.resourceProvider.getRepositoryRoot() + "/WEB-INF/lib/");
    TldResourceImpl resource;

    // listFiles returns null when the path is not a directory or cannot be read, so an application
    // without WEB-INF/lib adds no jars.
    File files[] = directory.listFiles();
    if (files != null) {
      for (int inx = 0; inx < files.length; inx++) {
        // Only an exact lower-case or upper-case suffix matches, so a name such as "x.Jar" is
        // skipped; the same rule holds for ".tld" below.
        if (files[inx].getName().endsWith(".jar") ||
            files[inx].getName().endsWith(".JAR")) {
          resource = new TldResourceImpl(freshResources ? INSERT_ACTION : UNKNOWN_ACTION,
                                         files[inx].toURL(), files[inx].lastModified(), st);
          currentResources.add(resource);
        }
      }
    }

    // List unjarred Tld files.
    files = TldUtil.listUnjarredTldFiles(new File(st.parms.resourceProvider.getRepositoryRoot() + "/"));

    if (files != null) {
      for (int inx = 0; inx < files.length; inx++) {
        if (files[inx].getName().endsWith(".tld") ||
            files[inx].getName().endsWith(".TLD")) {
          resource = new TldResourceImpl(freshResources ? INSERT_ACTION : UNKNOWN_ACTION,
                                         files[inx].toURL(), files[inx].lastModified(), st);
          currentResources.add(resource);
        }
      }
    }
    if (debug)
      System.out.println(TldUtil.msgs.getString("done_getting_current_resources"));
  }

  private void setLocation(URL appBasePath) throws IOException {
    cacheName = applicationTldCacheName;

    // initialize cache directory
    if (appBasePath.getFile().endsWith(java.io.File.separator))
      cacheDirectory = appBasePath.getFile();
    else
      cacheDirectory =
          appBasePath.getFile() + java.io.File.separator;
    // When the directory is missing and mkdirs fails, construction stops with an IOException
    // before initCache runs.
    java.io.File cacheDirectoryFile =
        new java.io.File(cacheDirectory);

    // make the directory, if it doesn't exist
    if ((!cacheDirectoryFile.exists()))
      if (cacheDirectoryFile.mkdirs() == false)
        throw new IOException(TldUtil.format("err_creating_app_cache_dir",
                                         cacheDirectory));
  }
}
