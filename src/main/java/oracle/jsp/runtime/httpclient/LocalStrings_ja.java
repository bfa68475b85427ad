/*
 * One-entry bundle: path_start_root reports a path that ServerSideHttpClient rejects because it
 * lacks a leading slash.
 */
package oracle.jsp.runtime.httpclient;

import java.util.ListResourceBundle;

public class LocalStrings_ja extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}
	
	static final Object[][] contents =
	{
		{"path_start_root",	 /*is runtime: {0}=path */		"パス{0}は''/''で開始する必要があります"},
	};
}
