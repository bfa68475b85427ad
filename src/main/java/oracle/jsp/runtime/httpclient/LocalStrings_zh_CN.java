/*
 * Supplies one message, path_start_root, reporting a path that ServerSideHttpClient rejects for
 * not starting with "/".
 */
package oracle.jsp.runtime.httpclient;

import java.util.ListResourceBundle;

public class LocalStrings_zh_CN extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}
	
	static final Object[][] contents =
	{
		{"path_start_root",	 /*is runtime: {0}=path */		"路径 {0} 应该以 ''/'' 开始"},
	};
}
