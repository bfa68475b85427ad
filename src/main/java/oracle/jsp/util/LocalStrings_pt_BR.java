/*
 * Brazilian Portuguese LocalStrings bundle; ResourceBundle matches the pt_BR suffix to language pt
 * and country BR.
 */
package oracle.jsp.util;

import java.util.ListResourceBundle;

public class LocalStrings_pt_BR extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row pairs a key with its message; {0} and {1} receive the caller's arguments.
   */
  static final Object[][] contents =
  {
    {"invalid_dots"          , "Pontos inválidos presentes no caminho."},
    {"no_app_path"           , "Não é possível determinar o caminho da aplicação de página."},
    {"no_context_path"       , "não é possível determinar o caminho de contexto com base no objeto de solicitação: requestURI: {0} pathInfo: {1}"}
  };
}
