/*
 * Spanish variant of LocalStrings, used for any es locale, such as es_MX, since no more specific
 * Spanish bundle is defined; its keys and placeholders match the base bundle.
 */
package oracle.jsp.provider;

import java.util.ListResourceBundle;

public class LocalStrings_es extends ListResourceBundle
{
	public Object[][] getContents() {return contents;}
	/**
	 * Placeholders keep their numbers, so callers pass the same arguments for every language; for
	 * example, bad_root fills {0} and {1} from the first and second argument.
	 */
	static final Object[][] contents =
	{
		{"no_ctx_path", "No se ha podido determinar la ruta de acceso desde el contexto de servlet"},
		{"bad_root", "{0} no está contenido en {1}"},
		{"null_provider", "La información sobre la ruta de acceso del proveedor no puede ser nula."},
		{"no_encoding", "Error de E/S de JSP inesperado: Se ha captado UnsupportedEncodingException pero no se ha proporcionado ninguna codificación"},
		{"bad_session", "La sesión {0} no es válida."},
		{"bad_request", "Objeto solicitado no válido, no se ha podido distribuir al JSP solicitado {0}"},
		{"no_jspservlet", "No se ha encontrado JspServlet, no se ha podido distribuir al JSP solicitado {0}"},
		{"no_real_path", "No se ha podido determinar la ruta de acceso real desde el contexto de servlet"},
	};
}
