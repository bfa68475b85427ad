/*
 * Supplies the Spanish text for the parser's messages as a resource bundle keyed by short
 * identifiers such as "no_attr" or "bad_eof". ResourceBundle.getBundle picks this class by the
 * "_es" suffix on the base name "LocalStrings" for a Spanish locale. It then calls getContents
 * once to build its internal key-to-value lookup. Keys not found here are looked up in the parent
 * bundle, typically the base-name class, so the key names must match those used for the other
 * languages. Values with {0} or {1} are patterns whose numbered slots are filled by the caller's
 * arguments in order.
 */
package oracle.jsp.parse;

import java.util.ListResourceBundle;

/**
 * Extends ListResourceBundle, which does all the lookup work: the first getString or getObject
 * call reads the two-column table from getContents into a map, and later lookups use that map
 * without calling getContents again. The class adds no state or logic of its own beyond the table,
 * so adding a message means adding one row with the same key used in the other language bundles.
 */
public class LocalStrings_es extends ListResourceBundle
{
  /**
   * Each row is a pair: column 0 is the lookup key and column 1 is the Spanish text, both String.
   * Row order has no effect on lookup. A null key or value makes ListResourceBundle throw
   * NullPointerException when it builds its map, and if a key appeared twice the later row would
   * replace the earlier. Under java.text.MessageFormat, a doubled apostrophe prints one
   * apostrophe: "need_paren_in_expr" with argument "a(b" becomes "Se esperaba ')' en la expresión:
   * a(b". Entries joined with + are compile-time constants and form a single string. Values such
   * as "error_hdr", "print_attrs" and "no_quoted_val" end in a space or colon so that text
   * appended after them stays separated.
   */
  static final Object[][] contents =
  {
    {"no_when_in_choose", "La selección debe contener al menos 1 etiqueta when"},
    {"bad_prim_in_expr", "No se permite el tipo primitivo en la expresión: {0}"},
    {"empty_expr", "La expresión no puede estar vacía"},
    {"need_paren_in_expr", "Se esperaba '')'' en la expresión: {0}"},
    {"no_attr", "Falta el atributo: {0}"},
    {"null_known_tag", "Error interno, se ha llamado a createTagParser con foundKnownTag == nulo, nombre de la etiqueta: {0}"},
    {"bad_name", "{0} no es un nombre definido."},
    {"bad_array_dim", "Las dimensiones de la matriz {0} no coinciden con las especificadas"},
    {"no_inc_file_attr", "La directiva de inclusión (include) debe tener un atributo de archivo válido."},
    {"bad_bean_prop", "{0} no es una propiedad de {1}"},
    {"need_expr_for_prop", "El tipo de propiedad no se puede definir con una constante, se debe especificar una expresión."},
    {"bad_text_in_plugin", "No se esperaba texto en el cuerpo de plugin"},
    {"emit_ex", "Emitir excepción"},
    {"bad_eof_in_tag", "Fin de archivo inesperado en la etiqueta principal"},
    {"include_io_ex", "Excepción de E/S al leer el archivo de inclusión: {0}"},
    {"not_found", "No se ha encontrado {0}."},
    {"no_body", "{0} debe tener un cuerpo, no puede terminar en ''/>''"},
    {"non_void_method", "{0} es un método que no devuelve void"},
    {"bad_num_attr", "El valor de {0} debe ser un número."},
    {"no_direct_class", "Error interno, ClassNotFound al crear la directiva, clase: {0}"},
    {"print_attrs", "Atributos: "},
    {"seen_bean", "La etiqueta ha intentado definir un bean que ya existe: {0}"},
    {"temp_text_in_globals", "El texto de la plantilla no está permitido en globales."},
    {"bad_prefix_posn", "El prefijo: {0} se ha utilizado antes que la directiva taglib. " +
                        "Utilice un prefijo diferente o mueva la directiva taglib antes de cualquier referencia a este prefijo."},
    {"no_default_prop", "No se ha encontrado ninguna propiedad por defecto en: {0}"},
    {"no_convert_to_type", "No se ha podido convertir la constante al tipo de propiedad: {0}"},
    {"const_as_array", "Las variables de matriz no se pueden definir con un valor constante."},
    {"bad_get_prop", "Tipo no válido para getproperty, las propiedades de varios valores no se pueden obtener con getproperty."},
    {"need_str_bool_num", "Tipo no válido, se esperaba una cadena, un valor booleano o un número"},
    {"no_method", "No se ha encontrado el método: {0}"},
    {"no_quoted_val", "Se esperaba un valor entre comillas pero se ha obtenido un carácter: "},
    {"no_tag_parser", "Error interno, InstantiationException al crear el analizador de etiquetas para: {0}"}, // Internal error
    {"no_direct_create", "Error interno, InstantiationException al crear el manejador de directivas para: {0}"}, // Internal error
    {"cannot_load_bean", "No se ha podido cargar la clase bean: {0}"},
    {"encoding_mismatch", "La codificación especificada no es válida, se esperaba {0}, se ha obtenido {1}."},
    {"bad_expr_start", "La expresión debe empezar por un carácter de identificador válido: {0}"},
    {"bad_char_in_expr", "Carácter inesperado en la expresión: {0}"},
    {"bad_reg_tagh", "Error interno, los manejadores de etiquetas registrados " +
                     "DEBEN descender de JspParseTag o de una de sus subclases: {0}"},
    {"bad_parse_call", "Error interno, análisis llamado para una clase no de análisis: JspParseText"},
    {"no_slash", "{0} debe terminar en ''/>'' no ''>''"},
    {"bad_tag", "{0} no es una etiqueta registrada en ese espacio de nombres."},
    {"dbg_class_loaded", "Clase cargada: {0}, con el cargador de clase OracleJsp2Java utilizando loadClass();"}, // Debug.
    {"bad_attr", "Atributo no válido: {0}"},
    {"bad_class_cast", "Error extraño al cargar la clase: {0}, JspParseTag.class.isInstance(obj) correcto pero fallo en la etiqueta = (JspParseTag) obj cast."},
    {"bad_direct_classcast", "Error extraño al cargar el manejador de directivas: {0}, JspDirective.class.isInstance(obj) correcto pero fallo en (JspDirective) obj cast."},
    {"bad_array_in_method", "Las dimensiones de la matriz {0} no están permitidas después de la llamada al método"},
    {"bad_attr_value", "Valor no válido: {0} para el atributo: {1}"},
    {"bad_tagh_load", "Error extraño al cargar tagHandler {0}, JspParseTag.class.isInstance(obj) correcto pero fallo en la etiqueta = (JspParseTag) obj cast."},
    {"error_hdr", "Error: "},
    {"no_type_class", "se debe especificar un tipo o una clase"},
    {"bad_param_attr", "El atributo de parámetro no se puede utilizar si la propiedad es '*'"},
    {"emit_end_error", "Error al emitir el final {0}, {1}"},
    {"need_inc_for", "Se debe especificar el atributo de inclusión o reenvío"},
    {"bad_scope_in_globals", "Sólo se permite un ámbito de aplicación y sesión en un archivo de globales"},
    {"need_expr", "Se esperaba una expresión"},
    {"bad_expr_end", "Fin de expresión inesperado: {0}"},
    {"bad_buffer_val", "Valor no válido para ''buffer'' de atributos: {0}, se esperaba ''none'' o ''number''"},
    {"eol_in_expr", "Las expresiones sólo pueden contener fin de líneas actualmente."},
    {"bad_taglib", "La implementación de la interfaz OpenJspTagLib no es correcta, no se puede registrar la biblioteca de etiquetas"},
    {"bad_tag_attr", "Atributo desconocido en la etiqueta: {0}"},
    {"tag_in_tag", "{0} no está permitido en el cuerpo de una etiqueta {1}."},
    {"bad_type", "Tipo no válido, se esperaba una cadena, un valor booleano o un número"},
    {"cannot_create_tagh", "No se ha podido instanciar la clase taghandler: {0}"},
    {"bad_bool_attr", "El valor del atributo debe ser verdadero o falso, {0} = {1}"},
    {"missing_body", "se esperaba el cuerpo de la etiqueta, la etiqueta no puede terminar en '/>'"},
    {"cannot_register_taglib", "No se ha podido registrar la directiva taglib global: {0}"},
    {"bad_direct_access", "Error interno, IllegalAccessException al crear el manejador de " +
                          "directivas para: {0}"}, // Internal error
    {"cannot_include", "No se ha podido incluir el archivo: {0}, JspResourceProvider no disponible."},
    {"no_bean_class", "No se ha encontrado la clase del bean: {0} definido por la etiqueta con la clase: {1}"},
    {"cannot_load_taghandler", "No se ha podido cargar la clase taghandler: {0}"},
    {"jar_tld_not_found", "No se ha encontrado META-INF/taglib.tld en el archivo jar"},
    {"need_dot", "Se esperaba ''.'', se ha obtenido: {0}"},
    {"bad_attr_val_type", "Tipo de valor no válido para el atributo: {0}"},
    {"bad_array_in_expr", "No se permite la matriz en la expresión: {0}"},
    {"bad_attr_list", "Error en la lista de atributos: {0}"},
    {"not_bean", "{0} no es un bean definido."},
    {"bad_tagp_access", "Error interno, IllegalAccessException al crear el analizador de etiquetas para: {0}"},
    {"cannot_convert_const", "No se ha podido convertir la constante al tipo especificado: {0}"},
    {"true_flush", "JSP 1.0 sólo soporta el valor 'true' para el atributo de vaciado (flush)"},
    {"bad_text_in_plugin_param", "No se esperaba texto en el cuerpo de los parámetros de plugin"},
    {"undef_direct", "Directiva no definida: {0}"},
    {"need_name_id", "Si no se especifica ningún atributo de nombre, la etiqueta principal debe contener un atributo 'id'"},
    {"no_method_name", "La llamada al método debe ser explícita, no implícita: falta el nombre del método"},
    {"bad_attr_name", "El atributo: {0} no es un nombre de atributo válido"},
    {"need_mv_prop", "{0} no contiene una propiedad de varios valores."},
    {"only_jsp", "sólo se puede transformar el tipo JSPPAGE o JSPGLOBALS"},
    {"cannot_access_tagh", "No se ha podido acceder a la clase taghandler: {0}"},
    {"bad_aflush_val", "autoFlush no puede ser falso si buffer=''none''"},
    {"bad_char", "Carácter no válido: {0} en el valor de {1}"},
    {"no_attr_value", "Falta el valor para el atributo necesario: {0}"},
    {"no_name", "Falta el atributo de nombre"},
    {"bad_bslash_in_expr", "'\"' sin correspondencia en la expresión: {0}"},
    {"bad_prim_array_in_expr", "No se permite el tipo primitivo o la matriz: {0}"},
    {"bad_prefix_val", "Valor no válido para el prefijo"},
    {"eof_in_Str", "No se esperaba el fin de línea en el valor entrecomillado."},
    {"invalid_tld_body_value", "Valor de contenido del cuerpo no válido en TLD: {0}."},
    {"error_line_hdr", "Número de línea {0}, {1} "},
    {"bad_value_attr", "El atributo de valor no se puede utilizar si la propiedad es '*'"},
    {"bad_text_inside", "No se esperaba texto dentro de esta etiqueta"},
    {"bad_direct", "Valor no válido para la directiva: {0}"},
    {"empty_value", "el valor no puede estar vacío, se debe especificar un identificador de Java válido: {0}"},
    {"bad_session_scope", "El ámbito de sesión no se puede utilizar si el atributo de sesión de " +
                          "directiva de la página es falso."},
    {"need_attr", "Debe especificar el atributo {0}"},
    {"dbg_class_loaded2", "Clase cargada: {0}, con el cargador de clase Jsp2JavaParms utilizando loadClass();"}, // Debug.
    {"both_class_bean", "no se pueden especificar la clase y beanName a la vez."},
    {"dbg_try_class_load2", "Jsp2JavaParms.classLoader != nulo, intentando cargar la clase: {0}"},
    {"dbg_class_load", "Clase cargada: {0}, con Class.forName();"}, // Debug.
    {"empty_attr_expr", "La expresión no puede estar vacía para el atributo: {0} "},
    {"need_index_prop", "{0} es una propiedad de varios valores, se necesita ''( index )''."},
    {"invalid_eval_value", "Valor evaluado no válido {0} de la clase {1}."},
    {"bad_direct_class", "Error interno, los manejadores de directivas registrados " +
                         "DEBEN descender de JspDirective o de una de sus subclases: {0}"},
    {"cannot_get_attr", "Error al obtener el atributo de la etiqueta: {0}"},
    {"invalid_attr_value", "Atributo no válido en {0} comprobado por la clase {1}."},
    {"no_tag_end", "Etiqueta no terminada"},
    {"need_bracket_in_expr", "Se esperaba '']'' en la expresión: {0}"},

    {"emit_error", "Error al emitir: {0}, {1}"},
    {"bad_lang", "Lenguaje no válido, debe ser Java o SQLJ"},
    {"bad_taghandler", "Los manejadores de etiquetas DEBEN descender de JspParseTag o implementar " +
                       "la interfaz OpenJspTagLib para definir una biblioteca de etiquetas."},
    {"both_param_value_attr", "los atributos de parámetro y valor no se pueden utilizar a la vez."},
    {"missing_rtAngle", "se esperaba '>'"},
    {"no_array_in_foreach", "foreach necesita un valor de matriz para el atributo 'in'"},
    {"bad_eof", "Fin de archivo inesperado"},
    {"dbg_try_class_load", "OracleJsp2Java.class.getClassLoader() != nulo, intentando cargar la clase: {0}"},
    {"no_includef", "No se ha encontrado el archivo de inclusión: {0}"},
    {"bad_id", "Identificador de Java no válido para el atributo: {0}"},
    {"no_direct", "Error interno, se ha obtenido un par atributo/valor de directiva, " +
                  "pero no hay ninguna directiva definida."},
    {"need_type", "se debe especificar el tipo si se utiliza beanName."},
    {"print_direct", "Directiva: {0}, valor: {1}"},
    {"no_tag_class", "Error interno, ClassNotFound al crear el analizador de etiquetas para {0}, clase: {1}"},
    {"bad_term", "Se esperaba '>' para terminar la etiqueta final."},
    {"no_end_tag", "Se esperaba una etiqueta final: {0}"},
    {"no_direct_name", "Directiva no válida, no se ha especificado ningún nombre de directiva"},
    {"seen_prefix", "Una directiva taglib anterior utiliza el prefijo {0}."},
    {"bad_expr_end_after_$", "Fin de expresión inesperado después de ''$['': {0}"},
    {"need_param_in_method", "{0} es un método y necesita una lista de parámetros"},
    {"same_attr", "Error, el atributo está definido dos veces: {0}"},
    {"void_method", "{0} es un método que devuelve void"},
    {"validator_reports", "El validador {0} informe de:\n"},

    {"invalid_tag_id", "Identificador de etiqueta no válido: {0}"},
    {"fill_out_id_map", "Origen: {0} Etiqueta: {1} Línea: {2} Columna: {3} "},

    // Parts of error messages.

    {"unknown", "desconocido"},
    {"line_num", "número de línea:"},
    {"col_num", "número de columna:"},

    {"non_text_not_allowed", "Utilice CDATA. No se permiten nodos secundarios XML que no sean de texto en "}
  };

  /**
   * ListResourceBundle calls this when it first needs a message for this locale, and it expects an
   * array of {String key, Object value} rows. "error_line_hdr" shows how two slots combine. With
   * arguments 12 and "Etiqueta no terminada", the pattern "Número de línea {0}, {1} " gives
   * "Número de línea 12, Etiqueta no terminada ", keeping its trailing space. Under MessageFormat
   * the number 12 is formatted for the current locale, so a value such as 1234 may gain a grouping
   * separator.
   */
  public Object[][] getContents()
  {
    // Returns the static table itself rather than a copy. Every call therefore hands back the same
    // array, and ListResourceBundle copies its rows into its own map only once, when that map is
    // first built. Changes made to the rows after that point would not be reflected in lookups
    // already served from that map.
    return contents;
  }
}
