/*
 * Brazilian Portuguese variant of LocalStrings; ResourceBundle matches it only for the pt_BR
 * locale, since a plain pt locale looks for LocalStrings_pt and then the base bundle.
 */
package oracle.jsp.provider;

import java.util.ListResourceBundle;

public class LocalStrings_pt_BR extends ListResourceBundle
{
	public Object[][] getContents() {return contents;}
	/**
	 * Same eight keys as the base bundle; each placeholder, such as {0} in bad_request, receives
	 * the same argument as in every other language.
	 */
	static final Object[][] contents =
	{
		{"no_ctx_path", "Não é possível determinar o caminho do contexto de servlet"},
		{"bad_root", "{0} não está contido em {1}"},
		{"null_provider", "Informações sobre caminho do fornecedor não podem ser nulas."},
		{"no_encoding", "Erro de E/S inesperado na JSP: UnsupportedEncodingException foi detectada mas nenhuma codificação foi fornecida."},
		{"bad_session", "Sessão {0} é inválida."},
		{"bad_request", "Objeto de solicitação inválido; não é possível despachar para a JSP solicitada {0}"},
		{"no_jspservlet", "Não é possível localizar o JspServlet; não é possível despachar a JSP solicitada {0}"},
		{"no_real_path", "Não é possível determinar o caminho real a partir do contexto de servlet"},
	};
}
