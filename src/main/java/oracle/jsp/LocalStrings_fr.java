/*
 * French messages, picked for any fr default locale without a closer country class, with the nine
 * keys of the default bundle.
 */
package oracle.jsp;

import java.util.ListResourceBundle;

//----------------------------------------------------------------------
// LocalStrings_fr - French
//----------------------------------------------------------------------
/**
 *
 * <p>Overview: a selection of localized messages for the JSP servlet package.
 *
 */
//----------------------------------------------------------------------

public class LocalStrings_fr extends ListResourceBundle
{
  /**
   * The doubled apostrophes in bad_encoding follow MessageFormat quoting, where two apostrophes
   * print as one; cannot_reload_page has none and gets the request URI at {0}.
   */
  public Object[][] 
  getContents() 
  {
    // The static array is returned directly and shared by every lookup.
    return contents; 
  }

  //----------------------------------------------------------------------

  static final Object[][] contents = { 
    {"cannot_reload_page", "<br>" +
      "Impossible de recharger la page {0} car elle ne se " +
      "trouve pas au niveau supérieur." + 
      "<br> Envoyez de nouveau la demande."},
    {"exception_hdr", "Exception :"},
    {"requestURI_hdr",  "URI de la demande :"},
    {"cannot_dispatch_page", "JspServlet : acheminement impossible vers la page demandée : "},
    {"bad_encoding",	"L''encodage indiqué n''est pas valide. Attendu : {0}, reçu : {1}."},
    {"jspError_hdr",	"Erreur de la page JSP :"},
    {"file_not_found_exception", "OracleJSP : java.io.FileNotFoundException :<p>" +
     "attribuez au paramètre d'initialisation <code>debug_mode</code> la " +
     "valeur True pour afficher le message d'exception complet."},
    {"timeout_fatal","Erreur grave dans JspTimeoutThread"},
    {"bad_page_encoding","Encodage incorrect {0} pour la page {1}"},
  };
}
