/*
 * Japanese LocalStrings bundle, chosen for the ja locale by its class name suffix.
 */
package oracle.jsp.util;

import java.util.ListResourceBundle;

public class LocalStrings_ja extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a key, then its message; {0} and {1} are placeholders.
   */
  static final Object[][] contents =
  {
    {"invalid_dots"          , "パスに無効なドットがあります。"},
    {"no_app_path"           , "ページのアプリケーション・パスを確認できません。"},
    {"no_context_path"       , "要求オブジェクトに基づいたコンテキスト・パスを決定できません: "+
										"requestURI: {0} pathInfo: {1}"}
  };
}
