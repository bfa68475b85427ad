/*
 * Holds the texts that JspUtil looks up by key from its bundle; ListResourceBundle builds its key
 * lookup from the pairs in contents.
 */
package oracle.jsp.util;

import java.util.ListResourceBundle;

/**
 * The default (English) messages of oracle.jsp.util.
 */
public class LocalStrings extends ListResourceBundle
{
  public Object[][] getContents()
  {
    // Returns the shared array itself, not a copy.
    return contents;
  }

  /**
   * In no_context_path, {0} is requestURI and {1} is pathInfo.
   */
  static final Object[][] contents =
  {
    {"invalid_dots"          , "Invalid dots present in path."},
    {"no_app_path"           , "Unable to determine the application path for the page."},
    {"no_context_path"       , "Unable to determine the context path based on the request object: "+
                               "requestURI: {0} pathInfo: {1}"}
  };
}
