/*
 * German messages, picked when the default locale's language is de, with the same nine keys as the
 * default bundle.
 */
package oracle.jsp;

import java.util.ListResourceBundle;

//----------------------------------------------------------------------
// LocalStrings - German
//----------------------------------------------------------------------
/**
 *
 * <p>Overview: a selection of localized messages for the JSP servlet package.
 *
 */
//----------------------------------------------------------------------

public class LocalStrings_de extends ListResourceBundle
{
  /**
   * Unlike the default text, exception_hdr ends in a space, so a non-debug log line reads
   * "...nicht möglich: Exception: java.io.FileNotFoundException" with a gap after the colon.
   */
  public Object[][] 
  getContents() 
  {
    // cannot_reload_page keeps its {0} slot, which JspServlet fills with the request URI through
    // MessageFormat.
    return contents; 
  }

  //----------------------------------------------------------------------

  static final Object[][] contents = { 
    {"cannot_reload_page", "<br>" +
      "Neuladen von Seite: {0} nicht m\u00f6glich, weil sie sich nicht auf der obersten Ebene befindet.<br> " +
      "Senden Sie die Anforderung erneut."},
    {"exception_hdr", "Exception: "},
    {"requestURI_hdr",  "Anforderungs-URI:"},
    {"cannot_dispatch_page", "JspServlet: Verteilen von angeforderter Seite nicht m\u00f6glich: "},
    {"bad_encoding","Ung\u00fcltige Codierung angegeben. Erwartet wurde {0}, abgerufen wurde {1}."},
    {"jspError_hdr", "JSP-Fehler:"},
    {"file_not_found_exception", "OracleJSP: java.io.FileNotFoundException:<p>" +
     "Setzen Sie den Init-Parameter <code>debug_mode</code> auf \"true\", um die vollst\u00e4ndige "+
     "Exception-Meldung anzuzeigen."},
    {"timeout_fatal","Abbruchfehler bei JspTimeoutThread"},
    {"bad_page_encoding","Fehlerhafte Kodierung {0} f\u00fcr Seite {1}"},
  };
}
