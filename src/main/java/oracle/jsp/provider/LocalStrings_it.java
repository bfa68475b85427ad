/*
 * Italian variant of LocalStrings; ResourceBundle picks it for it locales and uses the base
 * LocalStrings as its parent for any key not listed here.
 */
package oracle.jsp.provider;

import java.util.ListResourceBundle;

public class LocalStrings_it extends ListResourceBundle
{
	public Object[][] getContents() {return contents;}
	/**
	 * Eight rows, one per key, each holding a key followed by its Italian text, with {0} and {1}
	 * left for the caller's arguments.
	 */
	static final Object[][] contents =
	{
		{"no_ctx_path", "Impossibile determinare il percorso del contesto dal contesto servlet"},
		{"bad_root", "{0} non contenuto in {1}"},
		{"null_provider", "Le informazioni di percorso del provider non possono essere nulle."},
		{"no_encoding", "Errore di I/O JSP non previsto: rilevato UnsupportedEncodingException ma non è stata fornita alcuna codifica."},
		{"bad_session", "Sessione {0} non valida."},
		{"bad_request", "Oggetto richiesta non valido, impossibile eseguire il dispatch al JSP richiesto {0}"},
		{"no_jspservlet", "Impossibile individuare JspServlet. Impossibile eseguire il dispatch al JSP richiesto {0}"},
		{"no_real_path", "Impossibile determinare il percorso reale dal contesto servlet"},
	};
}
