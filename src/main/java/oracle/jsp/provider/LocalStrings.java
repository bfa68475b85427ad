/*
 * Base resource bundle holding the default English text for eight message keys; ResourceBundle
 * returns these when no locale-specific LocalStrings_ subclass matches, or when a matching one
 * lacks a key.
 */
package oracle.jsp.provider;

import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle
{
	public Object[][] getContents() {return contents;}
	/**
	 * Each row is a key/text pair; {0} and {1} mark arguments that are substituted in
	 * MessageFormat style.
	 */
	static final Object[][] contents =
	{
		{"no_ctx_path", "Unable to determine context path from the servlet context"},
		{"bad_root", "{0} not contained in {1}"},
		{"null_provider", "Provider path information not allowed to be null."},
		{"no_encoding", "Unexpected JSP I/O error: an UnsupportedEncodingException was caught but no encoding was provided"},
		{"bad_session", "Session {0} is invalid."},
		{"bad_request", "Invalid request object, unable to dispatch to requested JSP {0}"},
		{"no_jspservlet", "Cannot locate the JspServlet, unable to dispatch to requested JSP {0}"},
		{"no_real_path", "Unable to determine real path from the servlet context"},
	};
}
