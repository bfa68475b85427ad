/*
 * Japanese messages, picked when the default locale's language is ja, with the same nine keys as
 * the default bundle.
 */
package oracle.jsp;

import java.util.ListResourceBundle;

//----------------------------------------------------------------------
// LocalStrings_ja - Japanese
//----------------------------------------------------------------------
/**
 *
 * <p>Overview: a selection of localized messages for the JSP servlet package.
 *
 */
//----------------------------------------------------------------------

public class LocalStrings_ja extends ListResourceBundle
{
  /**
   * bad_page_encoding names {1} before {0} to suit the word order; MessageFormat fills slots by
   * index, so the page still goes in {1}.
   */
  public Object[][] 
  getContents() 
  {
    // The shared static array is returned directly.
    return contents; 
  }

  //----------------------------------------------------------------------

  static final Object[][] contents = { 
    {"cannot_reload_page", "<br>" +
      "トップ・レベルでないため、ページ: {0}を再ロードできません。<br> リクエストを再送してください。" },
    {"exception_hdr", "例外:" },
    {"requestURI_hdr",  "要求URI:"},
    {"cannot_dispatch_page", "JspServlet: 要求されたページにディスパッチできません: "},
    {"bad_encoding",  "無効なエンコーディングが指定されました。{0}が予想されましたが{1}を取得しました。"},
    {"jspError_hdr",  "JSPエラー:"},
    {"file_not_found_exception","OracleJSP: java.io.FileNotFoundException:<p>完全な例外メッセージを表示するには、init-param <code>debug_mode</code>を\"TRUE\"に設定してください。"},
    {"timeout_fatal","JspTimeoutThreadで致命的エラーが発生しました"},
    {"bad_page_encoding","ページ{1}の不正なエンコーディング{0}"},
  };
}
