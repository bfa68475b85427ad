/*
 * Message templates for the TLD cache classes, looked up by key. Placeholders {0} to {2} are
 * filled through TldUtil.format, while plain keys such as done_getting_current_resources are read
 * directly from TldUtil.msgs. A key used in the cache code must appear here exactly, or the lookup
 * has no template.
 */
package oracle.jsp.parse.tldcache;

import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle
{
  /**
   * Returns the shared static table itself; ListResourceBundle builds its key lookup from it.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a key and its text. uri_override and uri_duplicate take three arguments, and most
   * others take one or none.
   */
  static final Object[][] contents = {
    {"error", "Error: "},
    {"building_no_cache", "Building {0} cache - no cache present ..."},
    {"refreshing_existing_cache", "Refreshing {0} cache - from existing cache ..."},
    {"done_getting_current_resources", "Done getting application current resources"},
    {"err_creating_app_cache_dir", "Unable to create Application TLD cache directory : {0}"},
    {"invalid_tld_missing_uri", "Error: Invalid TagLibrary Descriptor or Missing URI at Global level in {0}"},
    {"tld_parse_err", "Errors parsing {0}"},
    {"invalid_taglib_loc", "Invalid jsp taglib location: {0} does not exist or is not a directory"},
    {"done_init", "Done initializing cache"},
    {"done_updating", "Done updating cache"},
    {"done_persisting", "Done persisting cache"},
    {"done_writing", "Done writing out cache"},
    {"found_listener", "Found Listener in Tld: {0}"},
    {"listeners_size", "Found {0} listeners"},
    {"reading_cache", "Reading persisted {0} cache"},
    {"bad_cache_key", "Failure obtaining cache key: {0}"},
    {"url_is", "Url for entry is {0}"},
    {"loading_direct", "Loading direct tld with uri : name={0} location={1}"},
    {"loading_indirect", "Loading indirect tld with uri : name={0} location={1}"},
    {"loading_file", "Loading tld file with no uri name={0} location={1}"},
    {"uri_override", "Note: Application level TLD {0} overrides Global level TLD {1}. Both have uri element {2}"},
    {"uri_duplicate", "Warning: Duplicated Tld URI element, {0}, found in {1} and {2}"},
  };
}
