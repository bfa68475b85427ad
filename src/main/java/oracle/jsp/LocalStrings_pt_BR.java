/*
 * Brazilian Portuguese messages, picked only for a pt default locale whose country is BR, with all
 * nine keys of the default bundle.
 */
package oracle.jsp;

import java.util.ListResourceBundle;

//----------------------------------------------------------------------
// LocalStrings_pt_BR - Brazilian Portuguese
//----------------------------------------------------------------------
/**
 *
 * <p>Overview: a selection of localized messages for the JSP servlet package.
 *
 */
//----------------------------------------------------------------------

public class LocalStrings_pt_BR extends ListResourceBundle
{
  /**
   * JspServlet places the request URI at {0} of cannot_reload_page through MessageFormat;
   * bad_encoding and bad_page_encoding each carry slots {0} and {1}.
   */
  public Object[][] 
  getContents() 
  {
    // The static array is returned as is and is shared by every lookup.
    return contents; 
  }

  //----------------------------------------------------------------------

  static final Object[][] contents = { 
    {"cannot_reload_page", "<br>" +
      "Não é possível recarregar a página: {0} porque ela não está no nível " +
      "mais alto.<br> Reenvie a solicitação. " },
    {"exception_hdr", "Exceção:" },
    {"requestURI_hdr",  "URI de Solicitação:"},
    {"cannot_dispatch_page", "JspServlet: não é possível despachar a página solicitada:"},
    {"bad_encoding",  "Codificação inválida especificada; esperava {0}, obteve {1}."},
    {"jspError_hdr",  "Erro de JSP:"},
    {"file_not_found_exception","OracleJSP: java.io.FileNotFoundException:<p>" +
     "Defina o init-param <code>debug_mode</code> como \"verdadeiro\" " +
     "para ver toda a mensagem de exceção."},
    {"timeout_fatal","Erro fatal em JspTimeoutThread"},
    {"bad_page_encoding","Codificação inválida {0} para a página {1}"},
  };
}
