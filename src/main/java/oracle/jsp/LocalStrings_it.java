/*
 * Italian messages, picked when the default locale's language is it, with all nine keys of the
 * default bundle.
 */
package oracle.jsp;

import java.util.ListResourceBundle;

//----------------------------------------------------------------------
// LocalStrings_it - Italian
//----------------------------------------------------------------------
/**
 *
 * <p>Overview: a selection of localized messages for the JSP servlet package.
 *
 */
//----------------------------------------------------------------------

public class LocalStrings_it extends ListResourceBundle
{
  /**
   * ListResourceBundle builds its lookup from these rows; JspServlet places the request URI at {0}
   * of cannot_reload_page, and bad_encoding carries two slots, {0} and {1}.
   */
  public Object[][] 
  getContents() 
  {
    // The static array is returned itself, so it is shared and must stay unchanged.
    return contents; 
  }

  //----------------------------------------------------------------------

  static final Object[][] contents = { 
    {"cannot_reload_page", "<br>" +
      "Impossibile ricaricare la pagina {0} poiché non si trova " +
      "al livello superiore.<br> Inviare nuovamente la richiesta."},
    {"exception_hdr", "Eccezione:"},
    {"requestURI_hdr",  "URI richiesta:"},
    {"cannot_dispatch_page", "JspServlet: impossibile eseguire il dispatch nella pagina richiesta: "},
    {"bad_encoding",	"Codifica specificata non valida: previsto {0}, ricevuto {1}."},
    {"jspError_hdr",	"Errore JSP:"},
    {"file_not_found_exception", "OracleJSP: java.io.FileNotFoundException:<p>" +
     "Impostare il parametro di inizializzazione <code>debug_mode</code> su \"true\" " +
     "per visualizzare il messaggio di eccezione completo."},
    {"timeout_fatal","Errore irreversibile in JspTimeoutThread"},
    {"bad_page_encoding","Codifica {0} errata per pagina {1}"},
  };
}
