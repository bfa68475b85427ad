/*
 * Spanish messages, picked for any es default locale that has no closer country class, and
 * covering all nine keys of the default bundle.
 */
package oracle.jsp;

import java.util.ListResourceBundle;

//----------------------------------------------------------------------
// LocalStrings_es - Spanish
//----------------------------------------------------------------------
/**
 *
 * <p>Overview: a selection of localized messages for the JSP servlet package.
 *
 */
//----------------------------------------------------------------------

public class LocalStrings_es extends ListResourceBundle
{
  /**
   * ListResourceBundle reads these rows once; JspServlet formats only cannot_reload_page, placing
   * the request URI at {0}, while bad_encoding keeps two slots, {0} and {1}.
   */
  public Object[][] 
  getContents() 
  {
    // The shared static array is returned as is, so it must stay unchanged.
    return contents; 
  }

  //----------------------------------------------------------------------

  static final Object[][] contents = { 
    {"cannot_reload_page", "<br>" +
      "No se ha podido recargar la página: {0} porque no está en el nivel superior.<br> " +
      "Vuelva a enviar la solicitud."},
    {"exception_hdr", "Excepción:" },
    {"requestURI_hdr",  "URI de Solicitud:"},
    {"cannot_dispatch_page", "JspServlet: No se ha podido distribuir a la página solicitada: "},
    {"bad_encoding",	"La codificación especificada no es válida, se esperaba {0}, se ha obtenido {1}."},
    {"jspError_hdr",	"Error JSP:"},
    {"file_not_found_exception", "OracleJSP: java.io.FileNotFoundException:<p>" +
     "Defina el parámetro de inicialización <code>debug_mode</code> en \"true\" para consultar el mensaje de excepción completo."},
    {"timeout_fatal","Error fatal en JspTimeoutThread"},
    {"bad_page_encoding","Codificación {0} incorrecta para la página {1}"},
  };
}
