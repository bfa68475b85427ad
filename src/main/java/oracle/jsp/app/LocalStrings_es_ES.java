/*
 * Supplies Spanish texts for the JSP runtime's messages, specifically for the es_ES locale.
 * java.util.ResourceBundle checks this class before LocalStrings_es when the locale is Spain
 * Spanish. Callers look up a key and then format any {0} or {1} placeholders with
 * java.text.MessageFormat. ListResourceBundle takes the key/text pairs from getContents, so the
 * contents array holds every text this bundle answers.
 */
package oracle.jsp.app;

import java.util.ListResourceBundle;

/**
 * Because of the _es_ES suffix, this bundle is chosen ahead of LocalStrings_es for es_ES. Its
 * parent chain runs through es to the base bundle, which answers keys that are absent here.
 */
public class LocalStrings_es_ES extends ListResourceBundle {

    /**
     * ListResourceBundle invokes this lazily, on the first lookup, and then serves keys from its
     * cached map.
     */
    public Object[][] getContents() {
        // Returns the same static array each time; it is not copied.
        return contents;
    }

    /**
     * Rows are {key, text}, and a null key or null text makes ListResourceBundle throw
     * NullPointerException during loading. For example, no_param with the argument "root" formats
     * to "Falta el parámetro de configuración necesario root". The timeout_* entries end with a
     * space and have no placeholder, so a caller can add the application name by concatenation.
     */
    static final Object[][] contents = {
        {"racp_not_impl","addClassPath basado en el repositorio todavía no implementado"},
        { "bad_string","El objeto {0} no es una instancia de \"Cadena\" válida" },
        { "not_sync","Error Jsp inesperado: entrada no sincronizada." },
    {"pcp_not_impl","addClassPath basado en el proveedor todavía no implementado"},
    {"compile_error_hdr","Errores de compilación:"},
    {"no_files_rep","El repositorio no puede proporcionar archivos."},
    { "no_read", "No dispone de acceso de sólo lectura para el archivo {0}" },
    {"no_param","Falta el parámetro de configuración necesario {0}" },
    {"no_path_root","No se ha podido determinar la raíz de la ruta de acceso con alias"},
    {"cannot_create_class","No se ha podido instanciar la clase {0}" },
    {"jsp_precompile_success","se ha compilado correctamente."},
    {"invalid_request",
     "Solicitud no válida. Las mayúsculas del destino no coinciden con el nombre del repositorio. El nombre del destino es: {0} mientras que el nombre del repositorio es: {1}"},
    {"bad_lang","El lenguaje de archivos de comandos no es válido para el compilador configurado."},
    {"jsp_msg_hdr","Mensaje de Tiempo de Ejecución de JSP"},
    {"no_clspath","ClassPath está vacía."},
    {"bad_jar","{0} no es un directorio o un archivo zip/jar o, si es un archivo zip/jar, está corrupto."},
    {"cannot_load_class","No se ha podido cargar la clase {0}" },
    {"bad_encoding","No se ha podido traducir {0} porque la codificación {1} no está soportada en este JDK"},
    {"bad_sqlj","JSP necesita una versión reentrante de SQLJ"},
    {"no_server_root","No se ha podido determinar la raíz del documento del servidor"},
    {"invalid_jsp_precompile_value","El valor del parámetro jsp_precompile no es válido"},
    {"bad_rep", "El repositorio {0} no existe."},
    {"sqlj_error","Error de compilación de SQLJ"},
    { "bad_file","El objeto {0} no es una instancia de \"Archivo\" válida" },
    { "timeout_reflection","Error de reflejo con thread de timeout para la aplicación " },
    { "timeout_fatal","Error fatal con thread de timeout para la aplicación " }
    };
 

}
