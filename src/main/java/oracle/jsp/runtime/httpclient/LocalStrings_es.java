/*
 * Holds a single entry, path_start_root, which ServerSideHttpClient formats with any path lacking
 * a leading slash.
 */
package oracle.jsp.runtime.httpclient;

import java.util.ListResourceBundle;

public class LocalStrings_es extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}
	
	static final Object[][] contents =
	{
		{"path_start_root",	 /*is runtime: {0}=path */		"la ruta de acceso {0} debe empezar por ''/''"},
	};
}
