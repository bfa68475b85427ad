/*
 * Simplified Chinese LocalStrings bundle, matched by ResourceBundle to language zh and country CN.
 */
package oracle.jsp.util;

import java.util.ListResourceBundle;

public class LocalStrings_zh_CN extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Three rows, one for each key shared across these locales.
   */
  static final Object[][] contents =
  {
    {"invalid_dots"          , "在路径中存在无效的点。"},
    {"no_app_path"           , "无法确定页的应用程序路径。"},
    {"no_context_path"       , "无法根据请求对象确定上下文路径: requestURI: {0} pathInfo: {1}"}
  };
}
