/*
 * French variant of LocalStrings, looked up for fr locales, with the same eight keys as the base
 * bundle.
 */
package oracle.jsp.provider;

import java.util.ListResourceBundle;

public class LocalStrings_fr extends ListResourceBundle
{
	public Object[][] getContents() {return contents;}
	/**
	 * In bad_session the apostrophe is written twice because MessageFormat treats a single quote
	 * as the start of literal text; doubled, it prints one quote and {0} is still substituted.
	 */
	static final Object[][] contents =
	{
		{"no_ctx_path", "Impossible de déterminer le chemin du contexte à partir du contexte du servlet"},
		{"bad_root", "{0} non contenu dans {1}"},
		{"null_provider", "Les informations sur le chemin du fournisseur ne doivent pas être NULL."},
		{"no_encoding", "Erreur d'E/S de la page JSP inattendue : une exception UnsupportedEncodingException a été interceptée, mais aucun codage n'a été fourni."},
		{"bad_session", "La session {0} n''est pas valide."},
		{"bad_request", "Objet request non valide. Acheminement impossible vers la page JSP {0} demandée."},
		{"no_jspservlet", "JspServlet introuvable. Acheminement impossible vers la page JSP {0} demandé."},
		{"no_real_path", "Impossible de déterminer le chemin réel à partir du contexte du servlet"},
	};
}
