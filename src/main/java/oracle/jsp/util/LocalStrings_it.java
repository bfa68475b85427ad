/*
 * Italian LocalStrings bundle, chosen for the it locale by its class name suffix.
 */
package oracle.jsp.util;

import java.util.ListResourceBundle;

public class LocalStrings_it extends ListResourceBundle
{
  /**
   * Returns the shared static array itself, not a copy.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * The doubled apostrophe escapes a single quote for MessageFormat.
   */
  static final Object[][] contents =
  {
    {"invalid_dots"          , "Punti non validi nel percorso."},
    {"no_app_path"           , "Impossibile determinare il percorso dell'applicazione della pagina."},
    {"no_context_path"       , "impossibile determinare il percorso del contesto in base all''oggetto della richiesta: requestURI: {0} pathInfo: {1}"}

  };
}
