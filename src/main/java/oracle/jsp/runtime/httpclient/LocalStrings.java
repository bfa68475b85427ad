/*
 * One message, whose doubled quotes MessageFormat prints as single quotes, giving text like: Path
 * x must start with '/'.
 */
package oracle.jsp.runtime.httpclient;

import java.util.ListResourceBundle;

/**
 * Default (English) messages of the server-side HTTP client, used when no LocalStrings_xx bundle
 * matches the locale.
 */
public class LocalStrings extends ListResourceBundle
{
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][] contents =
	{
		{"path_start_root",	 /*is runtime: {0}=path */		"Path {0} must start with ''/''"},
	};
}
