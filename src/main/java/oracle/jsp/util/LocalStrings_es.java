/*
 * Spanish strings for the LocalStrings bundle, chosen by ResourceBundle for the es locale through
 * the class name suffix.
 */
package oracle.jsp.util;

import java.util.ListResourceBundle;

public class LocalStrings_es extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * The comma after the last row is legal Java and adds no empty entry.
   */
  static final Object[][] contents =
  {
    {"invalid_dots"          , "Puntos no válidos en la ruta de acceso."},
    {"no_app_path"           , "No se ha podido determinar la ruta de acceso a la aplicación de la página."},
    {"no_context_path"       , "no se ha podido determinar la ruta de acceso de contexto basada en " +
										"el objeto de solicitud: requestURI: {0} pathInfo: {1}"},
  };
}
