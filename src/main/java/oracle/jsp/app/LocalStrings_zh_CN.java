/*
 * Supplies the Simplified Chinese messages of the oracle.jsp.app.LocalStrings family, which
 * ResourceBundle.getBundle chooses for locales whose language is zh and whose country is CN. Each
 * row of contents pairs a key shared by all the locale tables with its text, and {0} and {1} are
 * positional arguments.
 */
package oracle.jsp.app;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden, and ListResourceBundle supplies getString, key enumeration and
 * parent fallback from these rows.
 */
public class LocalStrings_zh_CN extends ListResourceBundle
{
  /**
   * Get the contents of the Resource.
   * @return The contents of the Resource.
   */  
  public Object[][] getContents() 
  {
    // The static table is returned directly on each call.
    return contents;
  }

  /**
   * Local Message strings
   */
  static final Object[][] contents =
  {
    {"racp_not_impl",
     "尚未实现基于资料档案库的 addClassPath"},
    {"bad_string", "对象 {0} 是无效的 \"String\" 例程"},
    {"not_sync", "意外 Jsp 错误 -- 条目未同步。"},
    {"pcp_not_impl", "尚未实现基于提供方的 addClassPath"},
    {"compile_error_hdr", "编译时出现错误:"},
    {"no_files_rep", "资料档案库不能提供文件。"},
    {"no_read", "没有文件 {0} 的读权限"},
    {"no_param", "缺少必需的配置参数 {0}"},
    {"no_path_root", "不能确定别名化路径的根目录"},
    {"cannot_create_class", "无法对类 {0} 进行实例化"},
    {"jsp_precompile_success", "已成功编译。"},
    {"invalid_request",
     "无效的请求。大写的目标与资料档案库名不匹配。目标名为: {0}, 而资料档案库名为: {1}"},
    {"bad_lang", "脚本编制语言对于已配置的编译器无效。"},
    {"jsp_msg_hdr", "JSP 运行时消息"},
    {"no_clspath", "ClassPath 为空。"},
    {"bad_jar",
     "{0} 不是目录或 zip/jar 文件, 或者如果它是 zip/jar 文件, 但已损坏。"},
    {"cannot_load_class", "无法加载类 {0}"},
    {"bad_encoding",
     "无法转换 {0}, 因为在此 JDK 中不支持 {1} 编码"},
    {"bad_sqlj", "JSP 需要 SQLJ 的可重入版本"},
    {"no_server_root", "无法确定服务器的文档根目录"},
    {"invalid_jsp_precompile_value", "jsp_precompile 参数值无效"},
    {"bad_rep", "资料档案库 {0} 不存在!"},
    {"sqlj_error", "SQLJ 编译错误"},
    { "bad_file", "对象 {0} 不是有效的 \"File\" 例程" },
    { "timeout_reflection",
      "应用程序超时线程反映的错误" },
    { "timeout_fatal",
      "应用程序的超时线程出现致命错误" }
  };
}
