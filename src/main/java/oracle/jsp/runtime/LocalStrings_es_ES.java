/*
 * Supplies the Spanish (Spain) texts of the JSP runtime's messages as a ListResourceBundle.
 * ResourceBundle.getBundle picks this class for locale es_ES by its class-name suffix, calls
 * getContents once and indexes the returned key/value rows. After that, getString on a key such as
 * buffer_over returns the matching sentence.
 */
package oracle.jsp.runtime;

import java.util.ListResourceBundle;

public class LocalStrings_es_ES extends ListResourceBundle
{
    /**
     * Hands back the static array itself rather than a copy; ListResourceBundle copies its rows
     * into a map on the first lookup.
     */
    public Object[][] getContents()
    {
	return contents;
    }
  
    /**
     * Each row pairs a String key with its text, and a null in either slot makes loading throw. A
     * {0} marks where a single argument goes if the text is passed to java.text.MessageFormat.
     */
    static final Object[][] contents = {
	{ "bad_flush", "No se puede vaciar, JspWriter se ha cerrado." },
	{ "buffer_over", "Desbordamiento del buffer de JspWriter" },
	{ "exception_hdr", "Excepci\u00F3n:" },
	{ "buffer_written", "No se ha podido limpiar el buffer de JspWriter, los datos ya est\u00E1n escritos en el flujo." },
	{ "no_response", "Falta el objeto de respuesta necesario en JspWriter." },
	{ "bad_include_url", "Fallo al incluir {0}: S\u00F3lo se puede incluir una p\u00E1gina JSP o HTML." },
	{ "write_failed", "Fallo de JspWriter.write, JspWriter se hab\u00EDa cerrado." },
	{ "forward_failed", "Fallo al reenviar {0}: El reenv\u00EDo no est\u00E1 soportado en entornos de servlet anteriores a la versi\u00F3n 2.1" },
	{ "bad_forward_mime", "Fallo al reenviar {0}: No se puede reenviar a este tipo mime." },
	{ "bad_forward_url", "Fallo al reenviar {0}: S\u00F3lo se puede reenviar a una p\u00E1gina de JSP o HTML." },
	{ "print_failed", "Fallo de JspWriter.print, JspWriter se hab\u00EDa cerrado." },
	{ "no_page_path", "No se ha podido determinar la ruta de acceso de la p\u00E1gina." },
	{ "bad_include_mime", "Fallo al incluir {0}: No se puede incluir para este tipo mime." },
	{ "include_failed", "Fallo al incluir {0}: La inclusi\u00F3n no est\u00E1 soportada en entornos de servlet anteriores a la versi\u00F3n 2.1" },
	{ "no_events", "No se pueden ejecutar las aplicaciones JSP con eventos de archivos de comandos en este entorno porque la ejecuci\u00F3n de servlet no soporta interfaces de servlet de la versi\u00F3n 2.1." },
	{ "headers_not_allowed", "No se pueden cambiar las cabeceras HTTP en esta respuesta" },

	{ "writer_obtained", "Se ha obtenido el escritor" },
	{ "outputstream_obtained", "Se ha obtenido OutputStream" },

	{ "not_bean", "{0} no es un bean definido."},

    };
}
