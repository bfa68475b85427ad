/*
 * Default messages for the LocalStrings bundle family, which getBundle returns when no locale
 * class matches and which also supplies any key a locale variant lacks.
 */
package oracle.jsp;

import java.util.ListResourceBundle;

//----------------------------------------------------------------------
// LocalStrings - default
//----------------------------------------------------------------------
/**
 *
 * <p>Overview: a selection of localized messages for the JSP servlet package.
 *
 */
//----------------------------------------------------------------------

public class LocalStrings extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this to build its lookup; each row pairs a key with its text, and
   * JspServlet reads cannot_reload_page, exception_hdr, requestURI_hdr, cannot_dispatch_page and
   * jspError_hdr.
   */
  public Object[][] 
  getContents() 
  {
    // The static array itself is returned, so one set of rows serves every lookup and must not be
    // modified.
    return contents; 
  }

  //----------------------------------------------------------------------

  static final Object[][] contents = { 
    {"cannot_reload_page", "<br>" +
      "Unable to reload page: {0} because not at top level.<br> " +
      "Please resend request."},
    {"exception_hdr", "Exception:"},
    {"requestURI_hdr",  "Request URI:"},
    {"cannot_dispatch_page", "JspServlet: unable to dispatch to requested page: "},
    {"bad_encoding","Invalid encoding specified, expecting {0}, got {1}."},
    {"jspError_hdr", "JSP Error:"},
    {"file_not_found_exception","OracleJSP: java.io.FileNotFoundException:<p>"+
     "Set the init-param <code>debug_mode</code> to \"true\" "+
     "to see the complete exception message."},
    {"timeout_fatal","Fatal error in JspTimeoutThread"},
    {"bad_page_encoding","Bad encoding {0} for page {1}"},
  };
}
