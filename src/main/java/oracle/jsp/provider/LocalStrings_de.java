/*
 * German variant of the LocalStrings bundle, selected by ResourceBundle for German locales because
 * its class name is the base name with the _de suffix.
 */
package oracle.jsp.provider;

import java.util.ListResourceBundle;

public class LocalStrings_de extends ListResourceBundle
{
	/**
	 * Returns the static array directly; ListResourceBundle builds and caches its key lookup from
	 * it.
	 */
	public Object[][] getContents() {return contents;}
	/**
	 * Keys mirror the base bundle, so any key missing here falls back to the English text.
	 */
	static final Object[][] contents =
	{
		{"no_ctx_path", "Bestimmen des Kontextpfads aus dem Servlet-Kontext nicht möglich."},
		{"bad_root", "{0} nicht in {1} enthalten"},
		{"null_provider", "Provider-Pfadinformationen dürfen nicht Null sein."},
		{"no_encoding", "Unerwarteter JSP-E/A-Fehler: UnsupportedEncodingException abgefangen, es wurde jedoch keine Codierung zur Verfügung gestellt."},
		{"bad_session", "Session {0} ist ungültig."},
		{"bad_request", "Ungültiges Anforderungsobjekt. Verteilen von angeforderter JSP {0} nicht möglich."},
		{"no_jspservlet", "Ermitteln von JspServlet nicht möglich. Verteilen von angeforderter JSP {0} nicht möglich."},
		{"no_real_path", "Bestimmen des realen Pfads aus dem Servlet-Kontext nicht möglich."},
	};
}
