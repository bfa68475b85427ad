package oracle.jsp.parse.tldcache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import oracle.jsp.parse.CachedConfigEntry;
import oracle.jsp.parse.CachedConfigTable;
import oracle.jsp.parse.JspParseState;
import oracle.jsp.parse.OracleTagLibraryInfo;

// This is tecnically tied to the JSP parser implementation since it needs access
// to the JspParseState, this class is completely independent of the servlet environment

public abstract class TldCacheImpl implements TldCache
{
  // possible actions based on the Cached Tld to be built
  public static final int UNKNOWN_ACTION = 0;
  /**
   * Action codes stored in TldResourceImpl.action; 0 is the default of an entry read from the
   * cache file. A resource found when there is no cache file yet starts as INSERT_ACTION, and
   * compareTimestamps sets the others.
   */
  public static final int INSERT_ACTION = 1;
  public static final int UPDATE_ACTION = 2;
  public static final int DELETE_ACTION = 3;
  public static final int COPY_ACTION = 4;

  // the list of resources (jars, directories) that comprise the tld cache
  // this list needs to be built and persisted out to the tldCache file
  protected ArrayList currentResources = new ArrayList();

  // the resources as they were read in from the tldCache file previously
  protected Hashtable existingResources = new Hashtable();

  // table of "unique" uris used during indexing of tld's in a jar file
  // warn if duplicate uris are found, though we don't honor it, 
  // since statistically its unlikely its a real dup
  protected Hashtable uriTable = new Hashtable();

  // name of the cache file
  protected String cacheName;
  // directory that contains the tld and parsed form caches
  protected String cacheDirectory;

  protected JspParseState st;
  /**
   * Static, so every cache instance in the JVM shares this one flag.
   */
  protected static boolean udpated = false;
  protected boolean uriRequired = false;

  /**
   * Static, so enabling debug on one instance enables it for all, and nothing here resets it.
   */
  public static boolean debug = false;

  // generically abstract the operations on the Tld Cache for a given website

  // has the cache even been created ever
  public boolean isCachePresent() 
  {
    return new File(getCacheLocation()).exists();
  }

  // does not run quickly, meant to be used only once in a while
  public void initCache(String rootDir, ClassLoader cl, int tldCacheLevel) throws IOException
  {
    // Levels 5 and up switch on the shared debug flag; lower levels leave it as it was.
    if (tldCacheLevel > 4)
      debug = true;
    
    TldUtil tldUtil = new TldUtil();

    st = tldUtil.initJspParseState(rootDir, cl);

    // Global caches require a uri in each tld; the flag is handed to buildTlds when tlds are
    // built.
    if (this instanceof GlobalTldCacheImpl)
      uriRequired = true;

    // build the list of current resources
    getCurrentResources();

    if (debug)
      System.out.println(TldUtil.msgs.getString("done_init"));
  }

  // used at servlet runtime to read the cached Tld file and 
  // get the List of TldListener's that must be registered with the servlet engine
  // (cheesy hack, should be using the TagLibraryInfoImpl's within the final
  // CachedConfigEntry but this list wont exist until CachedConfigTable is built)
  public List getTldListeners() throws IOException
  {
    // Stays empty for any cache that is not an ApplicationTldCacheImpl.
    List listeners = new ArrayList();
        
    // refresh the current set of resources from the TldCache file
    readPersistedCache(false, cacheDirectory);

    // only the application cache collects listeners (its own plus the global ones)
    if (this instanceof ApplicationTldCacheImpl)
    {
      // glist becomes unused after the following call.
      Hashtable glist = getListeners(((ApplicationTldCacheImpl)this).globalTldCache.existingResources, null); 
      // Application listeners are merged into the global table, so a class named by both appears
      // once.
      Hashtable list = getListeners(this.existingResources, glist);

      // Hashtable key order is unspecified, so listener registration order is not stable.
      Enumeration keys = list.keys();
      while (keys.hasMoreElements())
        listeners.add((String)keys.nextElement());

      if (debug) 
        System.out.println(TldUtil.format("listeners_size", new Integer(listeners.size()).toString()));
     }
    return listeners;
  }

  // used at servlet runtime to read in ALL cached Tld files (TldCache could be 
  // chained, now supports a Global Tld Cache and an Application Tld Cache) 
  // and return a ConfigTable with "primed" TaglibraryInfoImpl objects 
  // (this operation can be very expensive depending on the number of tag libraries used).
  // The state object is most specifically needed for system properties lookup!!
  public CachedConfigTable loadAllTlds(CachedConfigTable cachedConfigTable, JspParseState st) throws IOException
  {
    // Called on a global cache, this returns the table unchanged.
    if(!(this instanceof GlobalTldCacheImpl))    
    {    
      GlobalTldCacheImpl globalTldCacheImpl = this.getGlobalTldCache();

      // the global Tlds need to be cached first, if they exist
      if (globalTldCacheImpl != null)
      {
        if (debug) 
          System.out.println(TldUtil.format("reading_cache", "global"));

        globalTldCacheImpl.readPersistedCache(true, globalTldCacheImpl.cacheDirectory);
        // Global tlds go in first so that application tlds, set later under the same key, come
        // after them.
        cachedConfigTable = loadFromExistingResources(cachedConfigTable, globalTldCacheImpl.existingResources, true, st, false);
      }

      // now read in the application leaf AFTER loading the global tlds
      if (debug) 
        System.out.println(TldUtil.format("reading_cache", "application"));

      // Clears and reloads existingResources, so the global data read above must already be in the
      // table.
      this.readPersistedCache(true, this.cacheDirectory);

      cachedConfigTable = loadFromExistingResources(cachedConfigTable, this.existingResources, false, st, true);
    }

    return cachedConfigTable;
  }

  public boolean getDebug()
  {
    return debug;
  }

  // ---------------- protected methods and abstracts ----------------- 

  // used to generate the list of currentResources - implemented differently for the different cache styles
  protected abstract void getCurrentResources() throws IOException;

  // read in the existing cachedTld files (if they exist)
  // if there is anything to do, then do it
  protected boolean refreshCache() throws IOException, MalformedURLException
  {
    // Returns false either when there is no cache file yet or when nothing differs from it.
    boolean updated = false;

    // if there is nothing to refresh, just bail
    if (!isCachePresent())
      return false;

    // determine what all the world's deltas are, if any
    // sets the action member variable of the CachedTld(s)
    if (needsUpdate())
    {
      // tack on new Tlds and prune off the deleted ones, might even update ones that have changed
      updateCache(false);

      if (debug) 
        System.out.println(TldUtil.msgs.getString("done_updating"));
      updated = true;
    }

    return updated;
  }

  // compare timestamps of what we have as established by the 
  // M/R getCurrentResources() to preset timestamps in the cachedTld file
  protected boolean needsUpdate() throws IOException, MalformedURLException
  {    
    // initialize the existingResources Hashtable
    readPersistedCache(false, null);

    // go ahead and discover the updates/inserts
    return compareTimestamps();
  }

  // reads the existing cached files and stuffs their info into a couple of hashtables
  protected void readPersistedCache(boolean direct, String cacheDirectory1) 
    throws IOException, MalformedURLException
  {
    ArrayList tldEntryList = new ArrayList();

    // clear out whatever is in the tables if they previously had data
    // since this can be called from the same object at different times 
    // (e.g. servlet restart, jspcTldc Utils ...), so clear out previous object's, otherwise,
    // a mixture of old/new results become nasty
    existingResources.clear();
    uriTable.clear();

    File cacheFile = new File(getCacheLocation());
    // Throws FileNotFoundException when the cache file does not exist; callers check
    // isCachePresent first.
    LineNumberReader cache = new LineNumberReader(new FileReader(cacheFile));

    String line = cache.readLine();
    while (line != null)
    {
      tldEntryList.add(line);
      line = cache.readLine();
    }
    cache.close();

    // Each line has the form url^timestamp^hasTlds^ for a resource, then one line per tld. A jar
    // is followed by "jar:file:" lines, a lone tld by one more "file:" line.
    TldResourceImpl container = null;
    boolean containerSet = false;
    StringTokenizer stringToker = null;

    // loop thru and create TldResourceImpl's and stuff them directly into the 
    // Hashtable which will later be compared
    for (int i=0;i<tldEntryList.size();i++)
    {
      // A "file:" line while no lone tld is pending starts a new container.
      if((((String)tldEntryList.get(i)).startsWith("file:"))
        && (containerSet == false)) // make sure we wait til we finish with the jar'ed tlds
      {
        stringToker = new StringTokenizer((String)tldEntryList.get(i), "^");
        container = new TldResourceImpl(stringToker);

        // lets keep this for easy (by URL) retrieval and comparison
        existingResources.put(container.url.toString(), container);                                     

        // a lone tld file also carries its tld entry, which is loaded below
        if (container.url.toString().endsWith(".tld") ||
          container.url.toString().endsWith(".TLD"))
          containerSet = true;
      }

      // The same "file:" line is not consumed twice: for a lone tld, containerSet is only true
      // from the following line on, so the second "file:" line becomes its tld entry.
      else if((((String)tldEntryList.get(i)).startsWith("file:")) && (containerSet == true))
      {
        // if this is a valid container (though we didn't create it this session)
        if(container != null)
        {
          stringToker = new StringTokenizer((String)tldEntryList.get(i), "^");
          container.loadTldLine(stringToker, direct, cacheDirectory1, st, uriTable);
          existingResources.put(container.url.toString(), container);                    
        }
        containerSet = false;
      }

      // if it's a jar'ed tld, skip over the container creation bit and
      // just fill up whatever the current container is (if valid)

      if(((String)tldEntryList.get(i)).startsWith("jar:file:"))
      {    
        // Jar tld lines are loaded only when the resource line recorded hasTlds as "true", which
        // format writes for a non-empty list.
        if (container.hasTlds.equals("true")) {

          stringToker = new StringTokenizer((String)tldEntryList.get(i), "^");
          if(container != null)
            container.loadTldLine(stringToker, direct, cacheDirectory1, st, uriTable);

          // lets keep this for easy (by URL) retrieval and comparison
          existingResources.put(container.url.toString(), container);                            
        }
      }
    }
  }

  // compare what we have to what the old cachedTld file says is there
  // add the new ones, tagging them for inserts ... if it gets this far, then we know
  // some updates must happen - so run thru the existing resources, making sure each
  // one is represented in the Hashtable originally built from the existingResources
  protected boolean compareTimestamps() throws IOException
  {    
    // Any new, changed or vanished resource makes this true; unchanged ones only get COPY_ACTION.
    boolean needsUpdate = false;

    String path = null;
    TldResourceImpl currentEntry = null;    
    TldResourceImpl existingEntry = null;

    //run through the currentResources and find the new ones (and changed ones)
    //set the tag on which is an insert, otherwise do nothing
    for (int i=0;i<currentResources.size();i++)
    { 
      currentEntry = (TldResourceImpl)currentResources.get(i);
      path = currentEntry.url.toString();

      if (existingResources.containsKey(path))
      {
        existingEntry = (TldResourceImpl)existingResources.get(path);        
        // Timestamps are compared as decimal strings, so any difference, older or newer, counts as
        // an update.
        if (!existingEntry.timestamp.equals(currentEntry.timestamp))
        {
          needsUpdate = true;
          currentEntry.action = UPDATE_ACTION; // no need to copy since we already have the object
        }
        else
        {
          // tell applyCopies we need to copy
          currentEntry.action = COPY_ACTION;
        }
      }
      else
      {
        // tack this guy on
        currentEntry.action = INSERT_ACTION;
        needsUpdate = true;
      }
    }

    // Runs after the loop; deleted resources are never in currentResources, so they need no action
    // code.
    if ( findDeletes() ) // see if any deletes exist (files no longer exist)
      needsUpdate = true;   

    return needsUpdate;
  }

  // assumes currentResources has no knowledge of the deleted ones, the inserts are already in
  // this list via compareTimestamps call which is always called first
  // no action needs to be set, the mere act of NOT having it in the list
  // invokes deletion
  protected boolean findDeletes() throws IOException
  {

    // now find the deletions by going down existingResources since the items are gone
    // from currentResources when they're not on the system anymore
    boolean needsUpdate = false;
    Enumeration existingKeys;

    String path = null;

    // lets try going the other way since its obvious when one is no longer to be 
    // found on the file system
    String jarFilePrefix = "file:";
    existingKeys = existingResources.keys();
    while(existingKeys.hasMoreElements())      
    {
      String tempCombinedPath = (String)existingKeys.nextElement();
      // Keys start with "file:"; cutting its 5 chars gives the path, e.g. "file:/a/lib/x.jar"
      // becomes "/a/lib/x.jar".
      path = tempCombinedPath.substring(jarFilePrefix.length(), tempCombinedPath.length());

      // if this guy/directory is not on the system, difference can be made out 
      // by a lack of match between what we have now and what existed previously
      if(!new File(path).exists())
      {
        // no action needs to be set, the mere act of NOT having it in the list
        // invokes deletion
        TldResourceImpl deletedTldResource = ((TldResourceImpl)existingResources.get(tempCombinedPath));        

        // now kill off the parsed forms ...  
        for (int i=0; i<deletedTldResource.cachedTldList.size(); i++)
        {
          // Only the parsed forms are deleted; the resource drops out of the cache file because
          // writeOutCache writes currentResources alone.
          String parsedFile = TldUtil.generateParsedFormName
            ( ((CachedTldImpl)deletedTldResource.cachedTldList.get(i)).url, 
            cacheDirectory, st);

          File ppFile = new File(parsedFile);
          if (ppFile.exists())
          {
            ppFile.delete();
          }            
        }
        needsUpdate = true;
      }                                                    
    }       

    return needsUpdate;
  }


  // build out the tld cache's according to the action that determines that cached Tld's fate        
  protected void updateCache(boolean initializing) throws IOException
  {
    // lets add any inserts first
    applyInserts();
    
    // if initializing, only need inserts ...
    if (!initializing)
    {
      // now we need to copy over the cached entries that did not change
      applyCopies();        
      
      // finally we need to do any needed updates (timestamp changed)
      applyUpdates();        
    }    
  }   

  protected void applyInserts() throws IOException
  {
    // lets add any inserts first
    for (int i=0; i<currentResources.size(); i++)
    {                
      // Builds and persists the parsed forms of resources not present in the previous cache file.
      if (((TldResourceImpl)currentResources.get(i)).action == INSERT_ACTION)
      {
        if (debug)
          System.out.println("inserting " + ((TldResourceImpl)currentResources.get(i)).url);
        ((TldResourceImpl)currentResources.get(i)).buildTlds(cacheDirectory, uriTable, uriRequired, debug);
      }
    }
  }

  protected void applyCopies() throws IOException
  {
    TldResourceImpl currentEntry;
    int currResCount = currentResources.size();

    // The size is fixed up front; replacing in place keeps it the same, so indexes stay valid.
    for (int i=0; i<currResCount; i++)
    {                
      if (((TldResourceImpl)currentResources.get(i)).action == COPY_ACTION)
      {
        currentEntry = (TldResourceImpl)currentResources.get(i);
        String previousString = currentEntry.url.toString();

        if (existingResources.containsKey(previousString))
        {
          // replace that hole with the copied entry
          currentResources.remove(i);
          // The entry read from the cache file already carries its loaded tld list, so nothing is
          // rebuilt.
          currentResources.add(i, existingResources.get(previousString));
        }
        else
        {
          // not fatal, its best effort
          System.err.println(TldUtil.format("bad_cache_key", previousString.toString()));
        }
      }
    }
  }


  protected void applyUpdates() throws IOException
  {
    // finally we need to do any needed updates (timestamp changed)
    for (int i=0; i<currentResources.size(); i++)
    {                
      // Changed resources are rebuilt from the file system, just as inserts are.
      if (((TldResourceImpl)currentResources.get(i)).action == UPDATE_ACTION)
      {
        if (debug)
          System.out.println("applying update to " + ((TldResourceImpl)currentResources.get(i)).url);
        ((TldResourceImpl)currentResources.get(i)).buildTlds(cacheDirectory, uriTable, uriRequired, debug);
      }
    }
  }

  protected String getCacheLocation()
  {
    // append the actual cache file that contains the tld map
    StringBuffer fullCachePath = new StringBuffer().append(cacheDirectory);
    // Plain concatenation, so cacheDirectory must end with a separator: "/c/" plus "m" gives
    // "/c/m".
    fullCachePath.append(cacheName);
    return (fullCachePath.toString()); 
  }

  // write out the cached Tld's to the map file
  // lets have these run one at a time, using a lock file in the cache directory
  protected void persistCache() throws IOException, InterruptedException
  {
    // The lock is a file in the cache directory, so it also excludes other processes sharing that
    // directory.
    File cacheLock = new File(cacheDirectory + "cacheLock");
    boolean lockAquired = false;

    // Lets wait while the file lock is used by a different thread/process
    while (true)
    {
      // createNewFile is atomic: exactly one caller gets true while the file exists.
      lockAquired = cacheLock.createNewFile();
      // The lock file is also removed at normal JVM exit.
      cacheLock.deleteOnExit();
      if (lockAquired) break;

      // If we could not aquire lock, that is because somebody
      // else has it, then go to sleep and try later..
      Thread.currentThread().sleep(3000);
    }

    if (lockAquired)
    {
      try
      {
        writeOutCache();
      }
      finally
      {
        cacheLock.delete();
      }
    }

    if (debug)
      System.out.println(TldUtil.msgs.getString("done_persisting"));
  }

  // take what we have and persist the cache map to the text file
  protected void writeOutCache() throws IOException
  {
    // write out the resource info for the tld map
    PrintWriter deploymentFile = new PrintWriter(new FileOutputStream(new File(getCacheLocation())));
    
    for (int i = 0; i < currentResources.size(); i++)
      ( (TldResourceImpl)currentResources.get(i)).format(deploymentFile);
    
    deploymentFile.close();        
    
    if (debug)
      System.out.println(TldUtil.msgs.getString("done_writing"));
  }    
  
 
  // Loads the tlds of the given resources into the cached config table.
  // It is used to load the Tlds from the GlobalTldCache (useFullPath set)
  // as well as the application's own Tlds into the application cache
  private CachedConfigTable loadFromExistingResources(CachedConfigTable cachedConfigTable, 
    Hashtable resources, boolean useFullPath, JspParseState st, boolean checkUri ) throws IOException
  {
    // Each tld is loaded in its own try block, so one unreadable tld does not stop the rest.
    Enumeration enumer = resources.keys();

    // need to look up the jsp uri in the tld and use it to build entry
    while (enumer.hasMoreElements())
    {
      TldResourceImpl elementContainer = null;

      // there can be more than one cachedTld entry per resource item
      elementContainer =(TldResourceImpl)resources.get(enumer.nextElement());

      for (int i=0; i<elementContainer.cachedTldList.size(); i++)
      {
        try
        {
          CachedTldImpl impl = (CachedTldImpl)elementContainer.cachedTldList.get(i);

          OracleTagLibraryInfo taglib = impl.tlibInfo;

          if (debug)
            System.out.println(TldUtil.format("url_is", impl.url.toString()));

          String url = impl.url.toString(), taglibName;

          taglibName = null;
          String configValue = null;

          // use the full path so class loading will direct to the right place
          if (useFullPath)
          {
            // if a specific uri is provided, then it is preferred for pointing at this resource
            if (impl.uriElement != null && 
              !impl.uriElement.equals("null"))
            {
              // pointing at a jar means we want the jar file path
              String uri = impl.uriElement;
              // Cuts out the jar path, e.g. "jar:file:/g/a.jar!/META-INF/a.tld" gives "/g/a.jar".
              int k = url.indexOf("jar:file:");
              int l = url.lastIndexOf("!");
              configValue = url.substring
                (k + "jar:file:".length() , l);

              if (debug)
                System.out.println(TldUtil.format("loading_direct", uri, configValue));

              cachedConfigTable.setConfigObject(uri, 
                taglib, 
                configValue, 
                useFullPath,
                st);
            }
          }
          else
          { 
            // the key is the path of the resource within the web application:
            // starting at /WEB-INF/ if it lives there, otherwise relative to the
            // repository root, with any jar entry part ("!/...") cut off
            String filename;

            // Example: "jar:file:/app/WEB-INF/lib/a.jar!/META-INF/a.tld" gives
            // "/WEB-INF/lib/a.jar"; without "!" the path runs to the end.
            if (url.indexOf("/WEB-INF/") != -1)
            {
              filename = url.substring(url.lastIndexOf("/WEB-INF/"),
                url.lastIndexOf("!") == -1 ? url.length() : url.lastIndexOf("!"));
            }
            else
            {
              String repositoryRoot = st.parms.resourceProvider.getRepositoryRoot();
              // Example: root "/r/" and url "file:/r/tags/a.tld" give "/tags/a.tld".
              filename = "/" + url.substring(url.lastIndexOf(repositoryRoot) + repositoryRoot.length(),
                url.lastIndexOf("!") == -1 ? url.length() : url.lastIndexOf("!"));
            }

            // prefer the uri element stored in the tld, because this is how
            // one would interact with it
            if (impl.uriElement != null && 
              !impl.uriElement.equals("null"))
            {
              String uri = impl.uriElement;

              String name = filename;

              // The duplicate check only runs for application tlds with debug on and only prints;
              // the later setConfigObject is still called.
              if(checkUri && getDebug())
              {
                CachedConfigEntry currEntry = cachedConfigTable.getCachedConfigEntry(uri,  ((Object)taglib).getClass(), st);
                if (currEntry != null)
                {
                  System.out.println(TldUtil.format("uri_duplicate", impl.uriElement,
                    impl.url.toString(), currEntry.overridingLocation));
                }
              }

              if (debug)
                System.out.println(TldUtil.format("loading_indirect", uri, name));

              cachedConfigTable.setConfigObject(uri, 
                taglib, 
                name, 
                useFullPath,
                st);
            }

            // always create this regardless, in case the jsp doesn't 
            // provide a mapping URI, so as to allow "undefined mapping" in cached table
            if (debug)
              System.out.println(TldUtil.format("loading_file", filename, taglibName));

            // taglibName is always null here, so the file path entry carries no name value.
            cachedConfigTable.setConfigObject(filename, 
              taglib,  
              taglibName,
              useFullPath,
              st);
          }
        }
        catch (Exception e)
        {
          // leave this open so it can be skipped (i.e. a tld description cant be opened)
          TldUtil.logException(" loading Tld's into cachedConfigTable: ", e);
        }
      }
    }

    return cachedConfigTable;
  }

  // collects the listeners of the tlds in the given resources
  // into copyInto (or a new Hashtable if that is null)
  // this is a union operation
  private Hashtable getListeners(Hashtable existing, Hashtable copyInto) 
  { 
    // Values are placeholders; only the key set, the listener class names, is used.
    Hashtable listeners;
    if (copyInto != null)
      listeners = copyInto;
    else
      listeners = new Hashtable();

    Enumeration enumer = existing.keys();
    while (enumer.hasMoreElements())
    {
      TldResourceImpl tld = (TldResourceImpl)existing.get(enumer.nextElement());
      for (int i=0; i<tld.cachedTldList.size(); i++)
      {
        CachedTldImpl impl = (CachedTldImpl)tld.cachedTldList.get(i);
        for (int j=0; j<impl.listeners.size(); j++)
        {
          if (debug)
            System.out.println(TldUtil.format("found_listener", (String)impl.listeners.get(j)));
          // Putting the same name twice keeps one key, which makes the result a union.
          listeners.put(impl.listeners.get(j), "dummy");
        }
      }  
    }         

    return listeners;
  }

}
