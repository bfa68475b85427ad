package oracle.jsp.parse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.jsp.provider.JspReqResourceException;

/**
 * This class represents a table in which configuration objects are stored.  The table also info about the specific entries
 * such as when they were last modified.
 */

public class CachedConfigTable
{
  /**
   * Keys are "<class name>:<entry name>". Values are CachedConfigEntry objects holding the
   * timestamp the object was stored against.
   */
  Hashtable table = new Hashtable();
    
  /**
   * Get an object associated with the given config entry, null if information isn't cached.
   *
   * @param name The configuration entry name.
   * @param configClass The class of the configuration object to be cached.
   * @param state The JSP parse state;
   *
   * @return The cached configuration object if available;  null if one isn't cached or is out of date.
   *
   */
  public Object getConfigObject(String name, Class configClass, JspParseState state)
    throws IOException, JspReqResourceException
  {
    long fileTimestamp;
    CachedConfigEntry cachedEntry;
        
    // The key uses the requested class, while setConfigObject keys on the stored object's runtime
    // class. A hit needs those to be exactly the same class.
    cachedEntry = (CachedConfigEntry)table.get(configClass.getName() + ":" +  name);
        
    if (cachedEntry == null)
      {
	return null;
      }

    try
      {
	// The timestamp source follows how the entry was stored. It is the entry name, or the
	// overriding location, resolved through the parse state; for a direct location it is a plain
	// filesystem path.
	if (cachedEntry.overridingLocation == null)
	  {
	    //
	    // Get the timestamp for the given entry.
	    //
	    fileTimestamp = XMLUtil.getLastModified(state, name);
	  }
	else if (!cachedEntry.direct)
	  {
	    fileTimestamp = XMLUtil.getLastModified(state, cachedEntry.overridingLocation);
	  }
	else
	  {
	    File dependentFile;

            dependentFile = new File(cachedEntry.overridingLocation);
            
            // A vanished direct file evicts the entry. File.lastModified would otherwise report 0
            // for it.
            if (!dependentFile.exists())
	      {
		synchronized(table)
		  {
		    table.remove(configClass.getName() + ":" +  name);
		  }
                    
		return null;
	      }
            
            fileTimestamp = dependentFile.lastModified();
	  }
      }
    catch (FileNotFoundException e)
      {
	//
	// If the file doesn't exist then return null.
	//
	synchronized(table)
	  {
	    // A missing file evicts the entry so the stale object is not served again.
	    table.remove(configClass.getName() + ":" +  name);
	  }

	return null;
      }
    
    //
    // If the timestamps do not match return null, otherwise return the cached entry.
    //
    if (fileTimestamp != cachedEntry.timestamp)
      {
	// Any difference, older or newer, evicts the entry. The caller must re-parse and store the
	// object again.
	synchronized(table)
	  {
	    table.remove(configClass.getName() + ":" +  name);
	  }
                
	return null;
      }
    
    return cachedEntry.configObj;
  }

  /**
   * Get the cached configuration entry.
   *
   * @param name The configuration entry filename.
   * @param configClass The class of the configuration object to be cached.
   * @param state The JSP parse state;
   *
   * @return The cached configuration entry if available;  null if there isn't one.
   *
   */
  public CachedConfigEntry getCachedConfigEntry(String name, Class configClass, JspParseState state)
    throws IOException, JspReqResourceException
  {        
    // Returns the raw entry with no timestamp check and no eviction.
    return (CachedConfigEntry)table.get(configClass.getName() + ":" +  name);
  }
    
  /**
   *
   * This routine simply sets the config object for a given filename, parsing and retrieving the last modified timestamp
   * automatically.
   *
   * @param name The configuration entry filename.
   * @param configObj The parsed Config object that is to be stored.
   * @param state The JSP parse state;
   *
   */
  public void setConfigObject(String name, Object configObj, JspParseState state)
    throws IOException, FileNotFoundException, JspReqResourceException
  {
    setConfigObject(name, configObj, null, false, state);
  }
    
  /**
   *
   * This routine stores the config object for a given filename, parsing and retrieving the last modified timestamp
   * automatically.
   *
   * @param name The configuration entry filename.
   * @param configObj The parsed Config object that is to be stored.
   * @param overridingLocation The location if a file other than the one indicated in name is used for reference.
   *        If null is passed then the name filename is used.
   * @param direct If the overridingLocation is not using an absolute or relative path thatis relative to the current
   *        doc root then this should be set to true;
   * @param state The JSP parse state;
   *
   */
  public void setConfigObject(String name, Object configObj, String overridingLocation, boolean direct, JspParseState state)
    throws IOException, FileNotFoundException, JspReqResourceException
  {
    long fileTimestamp;
        
    if (overridingLocation != null)
      {
	if (!direct)
	  {
	    fileTimestamp = XMLUtil.getLastModified(state, overridingLocation);
	  }
	else
	  {
	    File dependentFile;
                
	    dependentFile = new File(overridingLocation);
	    // For a missing file this records 0. getConfigObject later evicts such an entry through
	    // its exists() check.
	    fileTimestamp = dependentFile.lastModified();                
	  }
      }
    else
      {
	fileTimestamp = XMLUtil.getLastModified(state, name);
      }
        
    synchronized(table)
      {
	CachedConfigEntry cachedEntry;
	cachedEntry = new CachedConfigEntry();
                
	cachedEntry.timestamp = fileTimestamp;
	cachedEntry.configObj = configObj;
                
	cachedEntry.overridingLocation = overridingLocation;
	cachedEntry.direct = direct;
                
            
	// A null configObj throws NullPointerException here. Storing under an existing key replaces
	// the older entry.
	table.put(configObj.getClass().getName() + ":" +  name, cachedEntry);            
      }
  }
    
  /**
   * Get the enumeration of all objects stored in table.
   *
   * @return The enumeration of all objects stored..
   *
   */
  public Enumeration getConfigObjectEnum()
  {
    // Enumerates the keys, each "<class name>:<entry name>", not the stored objects.
    return table.keys();
  }

  /**
   * Determine whether table is empty.
   *
   * @return true if the table contains no entries.
   *
   */
  public boolean isEmpty()
  {
    return table.isEmpty();
  }

  /**
   * Get the number of entries in the table.
   *
   * @return The number of entries in the table.
   *
   */
  public int getSize()
  {
    return table.size();
  }

  /**
   * Determine whether the table contains a special class.
   *
   * @param configClass String type to look for in the table.
   *
   * @return true if the table contains any element of specified type configClass.
   *
   */
  public boolean containsClass(String configClass)
  {
    Enumeration keys = table.keys();
    String key;
    while (keys.hasMoreElements())
      {
	key = (String)keys.nextElement();
	// This is a prefix match. For example, "x.Conf" also matches a key "x.Config:/a.xml".
	if (key.startsWith(configClass))
	  {
	    return true;
	  }
      }
    return false;
  }
}
