package oracle.jsp.parse.tldcache;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import oracle.jsp.parse.JspParseState;
import oracle.xml.parser.v2.XMLParseException;

/**
 * One resource, a jar or a lone tld file, with the tlds built from it and its timestamp as stored
 * in the cache file.
 */
public class TldResourceImpl
{
  // a resource (jar or lone tld file) holding TLD files
  // for jar files, this builds their contents and persists those resource's (prestamps)
  protected URL url;
  protected String timestamp;
  // this is needed for comparison reasons in determining which ones need updating
  // use a List since there may be 0 to many cached taglibraries in this guy
  protected List cachedTldList = new ArrayList();
  /**
   * One of the TldCacheImpl action codes, set by compareTimestamps.
   */
  protected int action; 
  /**
   * "true" or "false" as read from the cache file; null for resources built from the file system.
   */
  protected String hasTlds;
  protected JspParseState st;


  protected TldResourceImpl() 
  {
  }

  protected TldResourceImpl(int action, URL url, long timestamp, JspParseState st) 
  {
    this.action = action;
    this.url = url;
    // Stored as a decimal string so it compares equal to the value read back from the cache file.
    this.timestamp = new Long(timestamp).toString();
    this.st = st;
  }

  // read in previously generated cachedTld.map file
  protected TldResourceImpl(StringTokenizer cacheEntry) throws MalformedURLException
  {
    // load the container elements of the file line (per file entry)
    if (cacheEntry.hasMoreElements())
    {
      // Fields whose tokens are missing stay null; StringTokenizer skips the empty token after the
      // trailing "^".
      url = new URL( (String)cacheEntry.nextElement());
    }
    if (cacheEntry.hasMoreElements())
      timestamp = (String)cacheEntry.nextElement();

    if (cacheEntry.hasMoreElements())
      hasTlds = (String)cacheEntry.nextElement();  

    // the tld lines are loaded separately via loadTldLine
  }

  // provide ability for override/set after the fact, as opposed to 
  // passing in as constructor arg
  public void setResourceUrl(URL url)
  {
    this.url = url;
  }

  // set url after the fact, using standard java url
  protected void setURL(URL url)
  {
    this.url = url;
  }

  protected void setTimestamp(long lm)
  {
    this.timestamp = new Long(lm).toString();
  }

  // build up the CachedTldImpl objects in the member variable list attribute
  // this is called when a tokenizer is passed in to fill this guy
  protected void loadTldLine(StringTokenizer ste, boolean direct, String cacheDirectory, 
    JspParseState st, Hashtable uriTable) throws MalformedURLException, IOException
  {
    cachedTldList.add(new CachedTldImpl(ste, direct, cacheDirectory, st, uriTable));
  }

  // parse out the tlds from the jar or tld file and persist their parsed forms
  protected void buildTlds(String cacheDirectory, Hashtable uriTable, boolean uriRequired, boolean debug) throws IOException
  {
    // is the url a lone tld or does it reference a jar that must be parsed?
    if (url.toString().endsWith(".jar") || url.toString().endsWith(".JAR"))
    {    
      // is a jar file, strip the "file:" prefix
      String jarName = url.toString().substring(5, url.toString().length());

      JarFile currJarFile;
      Enumeration e;
      try 
      {
        currJarFile = new JarFile(jarName);

        e = currJarFile.entries();             
      }
      catch (Exception ex)
      {
        // bail, theres nothing to do here
        TldUtil.logException(ex);
        // A jar that cannot be opened leaves cachedTldList unchanged, so format will record
        // hasTlds as "false".
        return;
      } 

      while(e.hasMoreElements())
      {           
        JarEntry currJarEntry = (JarEntry) e.nextElement();

        // only the tld files below META-INF are of interest
        String currEntryName = currJarEntry.getName();                 
        // Only tld entries whose names start with META-INF are indexed; other tlds in the jar are
        // ignored.
        if (currEntryName.startsWith("META-INF") &&
          ( currEntryName.endsWith(".tld") || 
          currEntryName.endsWith(".TLD")))
        {                    
          URL fullName = null;

          try
          {             
            fullName = new URL("jar:" + url.toString() + "!/" + currEntryName);
            CachedTldImpl ctld = 
              new CachedTldImpl(
              fullName,
              currJarEntry.getTime(),
              st, cacheDirectory, uriRequired);

            cachedTldList.add(ctld);
            if(debug)
              checkDuplicateUri(ctld, uriTable);

            // Parse failures are logged per entry, so the remaining tlds of the jar are still
            // built.
            ctld.persistParsedForm(TldUtil.generateParsedFormName(ctld.url, cacheDirectory, st));                        
          }
          catch (XMLParseException ex)
          {
            TldUtil.logException(" xml parse processing jar:" + url.toString() + "!/"
              + currEntryName + ": ", ex);
          }
          catch (Exception ex1)
          {
            TldUtil.logException(" processing jar:" + url.toString() + "!/"
              + currEntryName + ": ", ex1);
          }            
        }
      }
      try
      {
        currJarFile.close();
        currJarFile = null;
      }
      catch(Exception e1)
      {}
    }
    else
    {
      // is a pre-existing .tld file, so do it
      File f = new File(url.getFile());
      try
      {
        CachedTldImpl ctld = 
          new CachedTldImpl(
          this.url,
          f.lastModified(),
          st, cacheDirectory, uriRequired);

        cachedTldList.add(ctld);
        if(debug)
          checkDuplicateUri(ctld, uriTable);

        // at this point we can (and need to) build a prestamped Tld description and save to disk
        ctld.persistParsedForm(TldUtil.generateParsedFormName(ctld.url, cacheDirectory, st));
      }
      catch (XMLParseException e)
      {
        TldUtil.logException(" xml parse error processing "
          + url.toString() + ": "    +
          TldUtil.getDetailedXPEMsg(e,10));
      }
      catch (Exception ex1)
      {
        TldUtil.logException(" processing " + url.toString() + ": ", ex1);
      }
    }
  }

  // warn when a uri is already mapped to a different tld
  private void checkDuplicateUri(CachedTldImpl ctld, Hashtable uriTable)
  {
    if (ctld.uriElement != null) 
    {
      // Only warns; the later tld replaces the earlier one in uriTable, so the last one seen wins.
      if (uriTable.containsKey(ctld.uriElement) && !uriTable.get(ctld.uriElement).equals(ctld.url))
        System.out.println(TldUtil.format("uri_duplicate", ctld.uriElement.toString(),
          uriTable.get(ctld.uriElement).toString(), ctld.url.toString()));
      uriTable.put(ctld.uriElement, ctld.url);
    }
  }

  //////////////////////////// used to persist information ////////////////////

  // write out the cached Tld file so it can be used to read in 
  // at runtime (servlet initialization or JSP request)
  protected void format(PrintWriter outputFile)
  {            
    // Must match what readPersistedCache parses: url, timestamp and hasTlds separated by "^",
    // followed by the tld lines.
    outputFile.println(url.toString() + "^" + timestamp + "^" + ((cachedTldList.isEmpty()) ? "false":"true") + "^");

    for (int i = 0; i < cachedTldList.size(); i++)
      ((CachedTldImpl)cachedTldList.get(i)).format(outputFile);        
  }
}
