/*
 * Simplified Chinese variant of LocalStrings, matched for the zh_CN locale.
 */
package oracle.jsp.provider;

import java.util.ListResourceBundle;

public class LocalStrings_zh_CN extends ListResourceBundle
{
	public Object[][] getContents() {return contents;}
	/**
	 * bad_root places {1} before {0} to fit Chinese word order; because the placeholders are
	 * numbered, callers keep the same argument order.
	 */
	static final Object[][] contents =
	{
		{"no_ctx_path", "无法从 servlet 上下文确定上下文路径"},
		{"bad_root", "{1} 中未包含 {0}"},
		{"null_provider", "不允许提供方路径信息为空。"},
		{"no_encoding", "意外的 JSP I/O 错误: 捕获 UnsupportedEncodingException, 但未提供任何编码"},
		{"bad_session", "会话 {0} 无效。"},
		{"bad_request", "无效的请求对象, 无法调度到所请求的 JSP {0}"},
		{"no_jspservlet", "不能定位 JspServlet, 无法调度到所请求的 JSP {0}"},
		{"no_real_path", "无法从 servlet 上下文确定实际路径"},
	};
}
