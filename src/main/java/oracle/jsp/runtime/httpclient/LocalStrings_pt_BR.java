/*
 * Single message path_start_root, which ServerSideHttpClient fills with a path rejected for
 * lacking a leading slash.
 */
package oracle.jsp.runtime.httpclient;

import java.util.ListResourceBundle;

public class LocalStrings_pt_BR extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}
	
	static final Object[][] contents =
	{
		{"path_start_root",	 /*is runtime: {0}=path */		"caminho {0} deve começar com \"/\""},
	};
}
