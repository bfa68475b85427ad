/*
 * Supplies the zh_CN message table for the oracle.jsp package as a ListResourceBundle, which
 * ResourceBundle lookup picks for that locale. Each row pairs a message key, such as
 * "bad_encoding" or "timeout_fatal", with its localized text. Entries that contain {0} or {1}
 * carry positional placeholders in java.text.MessageFormat syntax, and several entries embed HTML
 * markup such as <br>, <p> and <code>.
 */
package oracle.jsp;

import java.util.ListResourceBundle;

public class LocalStrings_zh_CN extends ListResourceBundle
{

  /**
   * Get the contents of the resourceBundle for this Locale
   */
  public Object[][] getContents()
  {
    // Returns the shared static array itself rather than a copy, so the key set is fixed when the
    // class loads; ListResourceBundle builds its key lookup from this array.
    return contents;
  }

  /**
   * Each inner array is one {key, text} pair; several texts are joined from string literals with +
   * at compile time.
   */
  static final Object[][] contents = 
  {

    {"cannot_reload_page",
       "<br>\u65E0\u6CD5\u91CD\u65B0\u52A0\u8F7D\u9875: {0}, " +
       "\u56E0\u4E3A\u672A\u5904\u5728\u9876\u7EA7\u3002<br> \u8BF7\u91CD\u65B0\u53D1\u9001\u8BF7\u6C42\u3002"},

    {"exception_hdr",
       "\u5F02\u5E38\u9519\u8BEF:"},

    {"requestURI_hdr",
       "\u8BF7\u6C42 URI:"},

    {"cannot_dispatch_page",
       "JspServlet: \u65E0\u6CD5\u8C03\u5EA6\u5230\u8BF7\u6C42\u7684\u9875: "},

    {"bad_encoding",
       "\u6307\u5B9A\u7684\u7F16\u7801\u65E0\u6548, \u5E94\u662F {0}, " +
       "\u5F97\u5230\u7684\u662F {1}\u3002"},  

    {"jspError_hdr",
       "JSP \u9519\u8BEF:"},

    {"file_not_found_exception",
       "OracleJSP: java.io.FileNotFoundException:" +
       "<p>\u5C06\u521D\u59CB\u53C2\u6570 <code>debug_mode</code>" +
       " \u8BBE\u7F6E\u4E3A \"\u771F\"" +
       " \u53EF\u67E5\u770B\u5B8C\u6574\u7684\u5F02\u5E38\u9519\u8BEF\u6D88\u606F\u3002"},

    {"timeout_fatal",
       "JspTimeoutThread \u4E2D\u51FA\u73B0\u81F4\u547D\u9519\u8BEF"},

    {"bad_page_encoding",
       "\u9875 {1} \u7684\u7F16\u7801 {0} \u9519\u8BEF"},  

  };

}
