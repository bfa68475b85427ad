/*
 * Holds the single global TLD cache that is shared by every application. On the first getInstance
 * call it sets the cache directory and resource base, stores the resource list and runs initCache.
 * If any of these steps throws, the instance is reset to null so that a later call starts over. It
 * then either builds, persists and rereads a new cache, or refreshes an existing one. Later calls
 * only rerun initCache and the refresh on the same instance. getCurrentResources turns the
 * ';'-separated globalResources string into validated directories and collects the .jar files
 * found in them.
 */
package oracle.jsp.parse.tldcache;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import oracle.jsp.parse.Jsp2JavaParms;

public class GlobalTldCacheImpl extends TldCacheImpl {

  // single shared instance
  private static GlobalTldCacheImpl instance = null;
  private final static String globalTldCacheSubDir = "tldcache" + File.separator;
  private final static String globalTldCacheName = "_GlobalTldCache";
  /**
   * Static, although setLocation assigns it through the instance; obtainGlobalResourceList reads
   * the companion globalTldResourceBase.
   */
  private static String globalTldCacheLocBase = null;
  private static String globalTldResourceBase = null;

  private String globalResources = null; // ';' separated list of global resource directories

  // the parsed form of the value of the globalResources list. Both relative & absolute entries
  // will have been resolved and validated.
  private ArrayList globalResourceDirs = null;

  /**
   * Private, so instances are created only inside getInstance.
   */
  private GlobalTldCacheImpl() {
  }

  public static GlobalTldCacheImpl getInstance(String cacheKeyReason,
                                               ClassLoader loader,
                                               int errorReportingLevel,
                                               String gr, String globalMasterLocation) throws
      IOException, InterruptedException,
      MalformedURLException {
    if (instance == null) {
      if (debug)
        System.out.println(TldUtil.format("building_no_cache",
                                      "global"));

      instance = new GlobalTldCacheImpl();
      // Stays false if setLocation or initCache throws, and the finally block then clears the
      // half-built singleton.
      boolean ready = false;
      try {
        instance.setLocation(globalMasterLocation); // set the cache dir
        instance.globalResources = gr;

        instance.initCache(cacheKeyReason, loader, errorReportingLevel);
        ready = true;
      } finally {
        if (!ready)
          instance = null;
      }

      // no cache present
      if (!instance.isCachePresent()) {
        // update the cache
        instance.updateCache(!instance.isCachePresent());

        instance.persistCache();
        // After the new cache is written, it is read back from its persisted form.
        instance.readPersistedCache( false, null);
      } else {
        if (debug)
          System.out.println(TldUtil.format("refreshing_existing_cache",
                                        "global"));

        // refresh the existing cache
        if (instance.refreshCache())
          instance.persistCache();
      }
    } else {
      // initialize the cache ( e.g read persisted version )
      instance.initCache(cacheKeyReason, loader, errorReportingLevel);

      // On later calls the gr and globalMasterLocation arguments are ignored; the location and
      // resource list from the first call stay in force.
      if (debug)
        System.out.println(TldUtil.format("refreshing_existing_cache",
                                      "global"));

      // refresh the existing cache
      if (instance.refreshCache())
        instance.persistCache();
    }

    return instance;
  }

  /**
   * The global cache answers this query with itself.
   */
  public GlobalTldCacheImpl getGlobalTldCache() {
    return this;
  }

  /**
   * This GlobalTldCacheImpl scans for resources at locations denoted by the
   * globalResourceDirs attribute.
   */
  protected void getCurrentResources() throws IOException {

    boolean freshResources = !isCachePresent();

    currentResources.clear();

    TldResourceImpl resource;

    // walk the global resource dirs
    obtainGlobalResourceList();
    for (int inx1 = 0; inx1 < globalResourceDirs.size(); inx1++) {
      File gr = (File) globalResourceDirs.get(inx1);
      File files[] = gr.listFiles();
      if (files != null)
        for (int inx2 = 0; inx2 < files.length; inx2++) {
          // Only a lower-case ".jar" suffix matches here, and loose .tld files are not collected
          // for the global cache.
          if (files[inx2].getName().endsWith(".jar")) {
            resource = new TldResourceImpl(freshResources ? INSERT_ACTION : UNKNOWN_ACTION,
                                           files[inx2].toURL(),
                                           files[inx2].lastModified(), st);
            currentResources.add(resource);
          }
        }
    }

    if (debug)
      System.out.println(TldUtil.msgs.getString("done_getting_current_resources"));
  }

  private void obtainGlobalResourceList() {
    if (globalResourceDirs == null)
      globalResourceDirs = new ArrayList();
    else
      globalResourceDirs.clear();

    // With no list given, the single well-known location is used. A ';' is appended when missing;
    // StringTokenizer skips empty tokens, so "./lib;/opt/tags" yields "./lib" and "/opt/tags".
    if (globalResources == null || globalResources.equals(null))
      globalResources = getWellKnownLoc() + ";"; // default value
    else
      globalResources = globalResources.endsWith(";") ? globalResources :
          globalResources + ";";

    StringTokenizer globalTaglibRoots = new StringTokenizer(globalResources,
        ";");

    while (globalTaglibRoots.hasMoreTokens()) {
      // An entry starting with "." is prefixed with the resource base when one is set, e.g.
      // "/srv/" + "./lib" gives "/srv/./lib".
      String oneGlobalTaglibRoot = globalTaglibRoots.nextToken();

      // relative location
      if (oneGlobalTaglibRoot.startsWith(".") && globalTldResourceBase != null
          && !globalTldResourceBase.equals(null))
        oneGlobalTaglibRoot = globalTldResourceBase + oneGlobalTaglibRoot;

      File gr = new File(oneGlobalTaglibRoot);
      if (debug)
        System.out.print("Looking for global resource at " + gr.getAbsolutePath());

      // An entry that does not exist, or is not a directory, is reported on stderr and left out;
      // the scan continues with the next entry.
      boolean isVdir = gr.exists() && gr.isDirectory();

      if (isVdir) {
        globalResourceDirs.add(gr);
      } else {
        System.err.println(TldUtil.format("invalid_taglib_loc",
                                      gr.getAbsolutePath()));
      }
    } // while
  } // obtainGlobalResourceList

  private void setLocation(String globalTldCacheLocBase) throws IOException {
    cacheName = globalTldCacheName;

    cacheDirectory = getCacheSubDir(globalTldCacheLocBase);

    this.globalTldCacheLocBase = globalTldCacheLocBase;

    // resource base is the part before the last "../", or none when there is no such segment
    int upIndex = globalTldCacheLocBase.lastIndexOf(".." + File.separator);
    // Example with separator "/": for locBase "/srv/j2ee/../", the last "../" is at index 10, so
    // the base becomes "/srv/j2ee/".
    globalTldResourceBase = upIndex < 0 ? null : globalTldCacheLocBase.substring(0, upIndex);
  }

  // ensure that we have 'locBase'tldcache and use that for the return value.
  private static String getCacheSubDir(String locBase) throws IOException {
    // locBase is joined directly, so it must end with a separator: "/srv/" becomes
    // "/srv/tldcache".
    File dir = new File(locBase + globalTldCacheSubDir);

    if (dir.exists() == true)
      ;
    else { // create directory
      if (dir.mkdirs() == false)
        throw new IOException(
            "Unable to create Global TLD cache directory : " + locBase +
            globalTldCacheSubDir);
      else
        ;
    }

    // getPath drops the trailing separator, so one is added back.
    return dir.getPath() + File.separator; // fully qualified path
  } // getCacheSubDir

  private static String getWellKnownLoc() {
    // Without ORACLE_HOME the default starts with ".", so obtainGlobalResourceList resolves it
    // against the resource base.
    return Jsp2JavaParms.ORACLE_HOME == null ? "." +
        Jsp2JavaParms.STANDALONE_DEFAULT_WELLKNOW_TLD_JAR_LOC :
        Jsp2JavaParms.ORACLE_HOME + Jsp2JavaParms.DEFAULT_WELLKNOWN_TLD_JAR_LOC;
  } // getWellKnownLoc

}
