/*
 * French LocalStrings bundle, chosen for the fr locale by its class name suffix.
 */
package oracle.jsp.util;

import java.util.ListResourceBundle;

public class LocalStrings_fr extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Under MessageFormat, the doubled apostrophe prints as a single one.
   */
  static final Object[][] contents =
  {
    {"invalid_dots"          , "Le chemin contient des points non valides."},
    {"no_app_path"           , "Impossible de déterminer le chemin d'application de la page."},
    {"no_context_path"       , "impossible de déterminer le chemin du contexte en fonction de l''objet request : requestURI : {0} pathInfo : {1}"}
  };
}
