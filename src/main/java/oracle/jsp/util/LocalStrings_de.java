/*
 * German strings for the LocalStrings bundle family; ResourceBundle picks this class for the de
 * locale by its class name suffix.
 */
package oracle.jsp.util;

import java.util.ListResourceBundle;

public class LocalStrings_de extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Same three keys as the other locales; the split literal joins at compile time into one
   * message.
   */
  static final Object[][] contents =
  {
    {"invalid_dots"          , "Ungültige Punkte im Pfad vorhanden."},
    {"no_app_path"           , "Bestimmen des Anwendungspfades für die Seite nicht möglich."},
    {"no_context_path"       , "Bestimmen des Kontextpfades basierend auf dem Anforderungsobjekt "+
										"nicht möglich: requestURI: {0} pathInfo: {1}"}
  };
}
