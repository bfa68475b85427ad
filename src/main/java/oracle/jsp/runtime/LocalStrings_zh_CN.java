/*
 * Supplies the simplified Chinese (zh_CN) texts for the runtime message bundle as key/value pairs.
 * ListResourceBundle finds a key in the table that getContents returns. OracleJspWriter loads the
 * family oracle.jsp.runtime.LocalStrings through ResourceBundle.getBundle, which picks this class
 * when the default locale is zh_CN, and then reads messages by key.
 */
package oracle.jsp.runtime;

import java.util.ListResourceBundle;

public class LocalStrings_zh_CN extends ListResourceBundle
{
    /**
     * Returns the shared static table itself, not a copy. ListResourceBundle reads it once into
     * its own lookup map, so later edits to the array would not be seen.
     */
    public Object[][] getContents()
    {
       return contents;
    }

    /**
     * Each row is a key followed by its message, and the key must match exactly what callers pass
     * to getString. A key missing here makes getString fall back to a less specific bundle of the
     * same family. Values holding {0} are MessageFormat templates whose placeholder the caller
     * must fill.
     */
    static final Object[][] contents = {
       {"bad_flush", "\u4E0D\u5141\u8BB8\u5237\u65B0, JspWriter \u5DF2\u7ECF\u5173\u95ED\u3002"},
       {"buffer_over", "JspWriter \u7F13\u51B2\u533A\u6EA2\u51FA"},
       {"exception_hdr", "\u5F02\u5E38\u9519\u8BEF:"},
       {"buffer_written", "\u65E0\u6CD5\u6E05\u9664 JspWriter \u7F13\u51B2\u533A, \u6570\u636E\u5DF2\u88AB\u5199\u5165\u6D41\u4E2D\u3002"},
       {"no_response", "JspWriter \u7F3A\u5C11\u5FC5\u9700\u7684\u54CD\u5E94\u5BF9\u8C61\u3002"},
       {"bad_include_url", "\u5305\u542B {0} \u5931\u8D25: \u53EA\u80FD\u5305\u542B JSP \u6216 HTML \u9875\u3002"},
       {"write_failed", "JspWriter.write \u5931\u8D25, \u9884\u5148\u5173\u95ED\u4E86 JspWriter\u3002"},
       {"forward_failed", "\u8F6C\u53D1 {0} \u5931\u8D25: \u5728 servlet 2.1 \u4EE5\u524D\u7684\u73AF\u5883\u4E2D\u4E0D\u652F\u6301\u8F6C\u53D1"},
       {"bad_forward_mime", "\u8F6C\u53D1 {0} \u5931\u8D25: \u4E0D\u80FD\u8F6C\u53D1\u5230\u6B64 mime \u7C7B\u578B\u3002"},
       {"bad_forward_url", "\u8F6C\u53D1 {0} \u5931\u8D25: \u53EA\u80FD\u8F6C\u53D1\u5230 JSP \u6216 HTML \u9875\u3002"},
       {"print_failed", "JspWriter.print \u5931\u8D25, \u9884\u5148\u5173\u95ED\u4E86 JspWriter\u3002"},
       {"no_page_path", "\u65E0\u6CD5\u786E\u5B9A\u9875\u8DEF\u5F84\u3002"},
       {"bad_include_mime", "\u5305\u542B {0} \u5931\u8D25: \u5305\u542B\u4E0D\u652F\u6301\u6B64 mime \u7C7B\u578B\u3002"},
       {"include_failed", "\u5305\u542B {0} \u5931\u8D25: \u5728 servlet 2.1 \u4EE5\u524D\u7684\u73AF\u5883\u4E2D\u4E0D\u652F\u6301\u5305\u542B"},
       {"no_events", "\u7531\u4E8E servlet runner \u4E0D\u652F\u6301 servlet 2.1 \u63A5\u53E3, \u56E0\u6B64\u65E0\u6CD5\u5728\u6B64\u73AF\u5883\u4E2D\u4F7F\u7528\u811A\u672C\u5316\u7684\u4E8B\u4EF6\u8FD0\u884C JSP \u5E94\u7528\u7A0B\u5E8F\u3002"},
       {"headers_not_allowed", "\u5728\u8BE5\u54CD\u5E94\u4E2D HTTP \u6807\u5934\u4E0D\u5141\u8BB8\u66F4\u6539"},
       {"writer_obtained", "\u5DF2\u83B7\u53D6\u5199\u8FDB\u7A0B"},
       {"outputstream_obtained", "\u5DF2\u83B7\u53D6 OutputStream"},
       {"not_bean", "{0} \u4E0D\u662F\u5DF2\u5B9A\u4E49\u7684 bean\u3002"},
    };
}
