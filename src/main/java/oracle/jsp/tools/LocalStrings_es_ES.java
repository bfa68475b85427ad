/*
 * Provides the Spanish (Spain) message texts for the JSP command-line tools, which
 * ResourceBundle.getBundle selects when the requested locale has language "es" and country "ES".
 * Because this is the more specific candidate, getBundle links the language-only Spanish bundle in
 * the same package as its parent, and a key missing from this table is looked up there next. The
 * static table is the only state: getContents exposes it, and ListResourceBundle copies its rows
 * into a lookup map on first use. The texts include option descriptions for the usage screen,
 * error reports and progress lines, some with numbered argument slots.
 */
package oracle.jsp.tools;

import java.util.ListResourceBundle;

/**
 * Una concreción de ListResourceBundle que especifica
 * cadenas comúnmente utilizadas por las herramientas de JSP.
 */

public class LocalStrings_es_ES extends ListResourceBundle {
    /**
     * The ListResourceBundle superclass calls this during its one-time load rather than on every
     * lookup. After that, handleGetObject answers from the built map and returns null for an
     * unknown key, so the parent bundle can be tried. For the locale es_ES,
     * getString("nothing_to_translate") returns "No hay nada que traducir." straight from this
     * table.
     */
    public Object [][] getContents() {
        // Hands back the static array without copying it, so the class adds no per-instance state,
        // and the implicit public no-argument constructor is enough for getBundle to create the
        // bundle by reflection. Every row needs a String first element, or loading fails with a
        // ClassCastException, and neither element may be null.
        return contents;
    }

    /**
     * Each row pairs an exact, case-sensitive key with its text. Numbered braces mark where
     * caller-supplied values go: formatting "start_translation_batch" with 12 gives "Iniciando la
     * traducción en 12 archivos...", and "error_translating" takes two values, the file first and
     * the error second. Backslash-quote pairs, as in "help" and "bad_file", are Java escapes, so
     * the stored text holds plain double quotes around the command or file name. The
     * "adding_to_nested_container" text keeps extra spaces after the colon, which push its output
     * further right than the "adding_to_container" lines. A repeated key would silently take the
     * value of its last row.
     */
    static final Object[][] contents = {
        {"error","Error:"},
        {"usage", "Sintaxis:"},
        {"help", "Escriba \"ojspc -help\" para ver las opciones disponibles"},
        {"options", "donde <options> incluye: "},
        {"bad_option", "Error: Opción desconocida: {0}"},
        {"bad_opt_list", "Lista de opciones no válida o incompleta"},
        {"invalid_resolver","Resolución no válida:"},
        {"invalid_schema","Esquema no válido:"},
        {"no_classloader","No hay classloader para el esquema:"},
        {"option_error","Error al procesar la opción:"},
        {"app_root_undefined", "Si se especifican archivos JSP en una ruta de acceso absoluta, se debe especificar appRoot." },
        {"bad_approot_notexist","Raíz de la aplicación no válida: no existe {0}."},
        {"bad_approot_notdir", "Raíz de la aplicación no válida: {0} no es un directorio."},
        {"bad_outdir", "Ubicación de salida no válida: {0} no es un directorio."},
        {"multiple_encoding", "Directivas de juego de caracteres de página duplicadas en {0}."},
        {"readonly_file", "Error: Se han encontrado permisos de sólo lectura en {0}"},
        {"no_file", "No se ha encontrado el archivo: {0}"},
        {"dir_not_exist", "Error: No existe dicho directorio: {0}"},
        {"no_outdir", "No se ha podido crear el directorio de salida: {0}"},
        {"file_io_err", "Error de E/S para el archivo {0}:"},
        {"parse_error","Error de análisis en {0}:"},
        {"create_dir","Creando el directorio: {0}"},
        {"file_msg","Traduciendo el archivo: {0} "},
        {"sqlj_msg","SQLJ: Procesando el archivo: {0}"},
        {"jsp_translate","{0} archivos de JSP traducidos correctamente."},
        {"file_path","La ruta del archivo es: {0} "},
        {"nothing_to_translate","No hay nada que traducir."},
        {"print_desc","Publica una JSP por nombre en el contexto:"},
        {"print_unpublish_desc","Eliminar JSP del Espacio de Nombres:"},
        {"publish_error","Error al publicar el servlet:"},
        {"unpublish_error","Error al anular la publicación de JSP:"},
        {"no_jspfiles","No se han encontrado archivos JSP."},
        {"nothing_to_unpublish","No hay nada cuya publicación anular"},
        {"version","Número de Versión de Oracle JSP"},
        {"no_res_provider","No se ha podido crear el proveedor de recursos"},
        {"many_globals","Error: Sólo un globals.jsa por traducción."},
        {"print_usage","imprimir esta información de sintaxis"},
        {"batchmask","Extensiones de nombre de archivo del archivo del contenedor de origen que se van a tratar como código de origen."},
        {"src_directory","ubicación en la que se generan los archivos de origen Java o SQLJ"},
        {"debug","generar correspondencia de líneas para depuración"},
        {"publish_param","Parámetros de Publicación:"},
        {"container_detected", "Archivado detectado, procesando el contenido de {0}..."},
        {"servletname","nombre del servlet de JSP en named_servlets "},
        {"package","nombre de paquete para la página de JSP generada"},
        {"extend","clase ampliada"},
        {"implement","interfaz implementada"},
        {"virtualpath","ruta de acceso virtual para el servlet publicado"},
        {"approot","ruta de acceso para anteponer a los archivos relativos de la aplicación en directivas de inclusión"},
        {"encoding","codificación de archivos de origen"},
        {"sqlj_option","especificar opción SQLJ"},
        {"context","contexto de dominio Web para el servlet publicado"},
        {"publish_succeeded","Publicación correcta."},
        {"extres","generar archivos de recursos externos para textos estáticos"},
        {"directory","ubicación de los binarios generados"},
        {"unpublish_param","Parámetros de Anulación de Publicación:"},
        {"javac_msg","Compilando el archivo Java: {0}"},
        {"not_consistent_encoding","No todos los archivos JSP están en el mismo esquema de codificación."},
        {"print_version","Traductor de Oracle JSP "},
        {"no_sqlj", "No se ha encontrado la clase de traductor de SQLJ:"},
        {"classpath","classpath adicional para javac"},
        {"verbose","imprimir pasos de traducción"},
        {"nocompile","no compilar el origen Java generado"},
        {"hotload","cargar en caliente el texto estático de JSP en Aurora VM"},
        {"stateless","marcar JSP como sin estado para la optimización de mod8i"},
        {"schema","esquema en el que se carga el código traducido"},
        {"calling_loadjava", "Llamando a LoadJava para compilar y resolver ..."},
        {"calling_loadjava_file", "Llamando a LoadJava para cargar el archivo:  "},
        {"loadjava_exception", "Excepción de LoadJava:"},
        {"db_conn_error", "Error de conexión con la base de datos:"},
        {"cannot_find_jsp_a", "No se ha encontrado el recurso JSP: "},
        {"cannot_find_jsp_b", "en el esquema "},
        {"hotloaded", "se ha cargado en caliente."},
        {"publishing", "Publicando ..."},
	{"bad_file", "Archivo de entrada no válido \"{0}\": No se puede leer o no existe."},
	{"bad_container_file", "Error: \"{0}\" es un archivo de archivado no válido."},
	{"start_translation_batch", "Iniciando la traducción en {0} archivos..."},
	{"start_translation", "Iniciando la traducción el {0}"},
	{"error_translating", "Error al traducir {0}: Error {1}" },
	{"done_translating", "Traducción terminada el {0}"},
	{"bad_compiler", "Error: Se ha especificado un compilador {0} no válido."},
	{"too_many_compilers", "Sólo se permite especificar un compilador."},
	{"null_resource", "Ruta de acceso no válida o se han encontrado recursos nulos"},
	{"resource_not_found", "No se ha encontrado el recurso {0}"},
	{"oldIncludeFromTop", "directiva de inclusión relacionada con JSP de nivel superior (anterior a JSP 1.2)"},
	{"reqTimeIntrospection", "activar introspección de tiempo de solicitud en beans y objetos"},
	{"forgiveDupDirAttr", "ignorar atributos de directiva duplicados"},
        {"reduceTagCode", "reducir tamaño de código generado para etiquetas personalizadas"},

	{"noTldXmlValidate", "no validar archivos xml de TLD"},

	{"xmlValidate", "validar otros archivos xml como web.xml"},

        {"extraImports", "lista separada por espacios entre comillas de paquetes de adición para importación"},

      // messages for archive detection and handling
        {"making_sandbox", "Configurando área temporal..." },
	{"removing_sandbox", "Eliminando área temporal..." },
	{"expanding_container", "Ampliando archivado en área temporal..." },
	{"extracting_entry_from_container", "Ampliando {0}..." },
	{"invalid_container_args", "Error: No se puede utilizar -dir, -extend, -implement o -srcDir al procesar un archivo de archivado." },
	{"will_precompile", "Precompilando {0}" },
	{"creating_container", "Creando {0} ..." },
	{"adding_to_container", "agregando: {0}" },
	{"adding_to_nested_container", "agregando:    {0}" },
	{"output", "nombre del archivo del contenedor generado, si es distinto del archivo de entrada."},
	{"deleteSource", "Omitir archivos de código de origen en el contenedor generado."},
};
}
