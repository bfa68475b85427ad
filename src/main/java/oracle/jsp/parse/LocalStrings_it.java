/*
 * Supplies the Italian wording of the JSP parser's messages as a Java resource bundle. The class
 * extends ListResourceBundle, whose code calls getContents and turns the returned key/value pairs
 * into a lookup table the first time a key is requested. Because of its name,
 * ResourceBundle.getBundle can choose this class for the Italian locale when asked for the base
 * name oracle.jsp.parse.LocalStrings. Callers pass a short English key, such as "bad_attr", and
 * get back the Italian text. Many values hold MessageFormat-style placeholders that a caller fills
 * in at run time.
 */
package oracle.jsp.parse;

import java.util.ListResourceBundle;

/**
 * The class holds no per-instance state, and every instance serves the same static table. The
 * ResourceBundle machinery builds it with reflection, which needs the public no-argument
 * constructor the compiler supplies. If getString asks for a key that is missing here,
 * ResourceBundle looks next in this bundle's parent, if one is set. When no bundle in the chain
 * has the key, it throws MissingResourceException.
 */
public class LocalStrings_it extends ListResourceBundle {

  /**
   * ListResourceBundle calls this method, not client code, and it reads the result once per bundle
   * instance while building its internal map. The method returns the shared static array itself,
   * with no copy. A null key or a null value in any pair makes that loading step throw
   * NullPointerException. If a key appeared twice, the pair read later would replace the earlier
   * one in the map.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each inner array is one pair: a String key at index 0 and the message text at index 1. The
   * order of the pairs has no effect, because lookups go by key through the map. In the values,
   * {0}, {1} and so on are argument slots, and a doubled apostrophe '' is how MessageFormat writes
   * one literal apostrophe. For example, formatting "need_dot" with the argument ";" gives
   * Previsto '.', ottenuto: ; and formatting "bad_bean_prop" with "nome" and "utente" gives nome
   * non è una proprietà di utente. Entries such as "print_attrs" and "error_hdr" have no
   * placeholder, so they come back unchanged whether or not they are formatted. Different keys may
   * carry identical text, as "bad_type" and "need_str_bool_num" do, so each caller keeps its own
   * key.
   */
  static final Object[][] contents = {
    {
        "no_when_in_choose", "Choose deve contenere almeno una tag When"
    },
    {
        "bad_prim_in_expr", "Tipo predefinito non consentito nell''espressione: {0}"
    },
    {
        "empty_expr", "L'espressione non può essere vuota"
    },
    {
        "need_paren_in_expr", "Prevista '')'' nell''espressione: {0}"
    },
    {
        "no_attr", "Attributo mancante: {0}"
    },
    {
        "null_known_tag", "Errore interno: createTagParser richiamato con foundKnownTag == null, nome tag: {0}"
    },
    {
        "bad_name", "{0} non è un nome definito."
    },
    {
        "bad_array_dim", "Le dimensioni dell''array {0} non corrispondono a quelle specificate"
    },
    {
        "no_inc_file_attr", "La direttiva Include deve avere un attributo del file valido."
    },
    {
        "bad_bean_prop", "{0} non è una proprietà di {1}"
    },
    {
        "need_expr_for_prop", "Il tipo di proprietà non può essere impostato con una costante. Specificare un'espressione."
    },
    {
        "bad_text_in_plugin", "Non è previsto del testo nel corpo del plugin"
    },
    {
        "emit_ex", "Eccezione di emissione"
    },
    {
        "bad_eof_in_tag", "Fine file non prevista nella tag standard"
    },
    {
        "include_io_ex", "Eccezione I/O nella lettura del file Include: {0}"
    },
    {
        "not_found", "{0} non trovato."
    },
    {
        "no_body", "{0} deve avere un corpo; non può essere terminato con ''/>''"
    },
    {
        "non_void_method", "{0} è un metodo che non restituisce void"
    },
    {
        "bad_num_attr", "Il valore di {0} deve essere un numero."
    },
    {
        "no_direct_class", "Errore interno. ClassNotFound durante la creazione della direttiva, classe: {0}"
    },
    {
        "print_attrs", "Attributi: "
    },
    {
        "seen_bean", "La tag ha tentato di definire un bean che esiste già: {0}"
    },
    {
        "temp_text_in_globals", "Testo modello non consentito nelle variabili globali."
    },
    {
        "bad_prefix_posn", "Il prefisso {0} è stato utilizzato prima della direttiva taglib. Utilizzare un altro prefisso o spostare la direttiva taglib prima di tutti i riferimenti a questo prefisso."
    },
    {
        "no_default_prop", "Non è stata trovata nessuna proprietà predefinita valida in: {0}"
    },
    {
        "no_convert_to_type", "Impossibile convertire la costante nel tipo di proprietà: {0}"
    },
    {
        "const_as_array", "Le variabili di array non possono essere impostate con un valore costante."
    },
    {
        "bad_get_prop", "Tipo non valido per getproperty. Impossibile ottenere proprietà a più valori utilizzando getproperty."
    },
    {
        "need_str_bool_num", "Tipo non valido: prevista una stringa, un valore booleano o un numero"
    },
    {
        "no_method", "Metodo: {0} non trovato"
    },
    {
        "no_quoted_val", "Previsto un valore tra apici, ottenuto un carattere: "
    },
    {
        "no_tag_parser", "Errore interno. InstantiationException durante la creazione del parser di tag per: {0}"
    },
    {
        "no_direct_create", "Errore interno. InstantiationException durante la creazione dell''handler di direttiva per: {0}"
    },
    {
        "cannot_load_bean", "Impossibile caricare la classe di bean: {0}"
    },
    {
        "encoding_mismatch", "Codifica specificata non valida: previsto {0}, ricevuto {1}."
    },
    {
        "bad_expr_start", "L''espressione deve iniziare con un carattere di identificativo valido: {0}"
    },
    {
        "bad_char_in_expr", "Carattere non previsto nell''espressione: {0}"
    },
    {
        "bad_reg_tagh", "Errore interno: i taghandler registrati DEVONO discendere da JspParseTag o da una delle sue classi secondarie: {0}"
    },
    {
        "bad_parse_call", "Errore interno, analisi richiamata per classe non di analisi - JspParseText"
    },
    {
        "no_slash", "{0} deve essere terminato con ''/>'' o ''%>'' e non con ''>''"
    },
    {
        "bad_tag", "{0} non è una tag registrata nello spazio di nomi."
    },
    {
        "dbg_class_loaded", "Classe caricata: {0}, con loader di classe OracleJsp2Java che utilizza loadClass();"
    },
    {
        "bad_attr", "Attributo non valido: {0}"
    },
    {
        "bad_class_cast", "Errore non previsto durante il caricamento della classe: {0}, JspParseTag.class.isInstance(obj) riuscita ma operazione di cast su tag = (JspParseTag) obj non riuscita."
    },
    {
        "bad_direct_classcast", "Errore non previsto durante il caricamento dell''handler di direttiva {0}, JspDirective.class.isInstance(obj) riuscita ma operazione di cast su (JspDirective) obj non riuscita."
    },
    {
        "bad_array_in_method", "le dimensioni di array {0} non sono consentite dopo la chiamata del metodo"
    },
    {
        "bad_attr_value", "Valore non valido. {0} per l''attributo: {1}"
    },
    {
        "bad_tagh_load", "Errore non previsto durante il caricamento del tagHandler {0}, JspParseTag.class.isInstance(obj) riuscita ma operazione di cast su tag = (JspParseTag) obj non riuscita."
    },
    {
        "error_hdr", "Errore: "
    },
    {
        "no_type_class", "è necessario specificare il tipo o la classe"
    },
    {
        "bad_param_attr", "Non è possibile utilizzare l'attributo param quando la proprietà è '*'"
    },
    {
        "emit_end_error", "Errore durante l''emissione della fine di {0}, {1}"
    },
    {
        "need_inc_for", "È necessario specificare l'attributo include o forward."
    },
    {
        "bad_scope_in_globals", "Nel file delle variabili globali è consentita solo la visibilità di sessione e di applicazione"
    },
    {
        "need_expr", "Prevista espressione"
    },
    {
        "bad_expr_end", "Fine espressione non prevista: {0}"
    },
    {
        "bad_buffer_val", "Valore non valido per l''attributo ''buffer'': {0}, previsto ''none'' o ''number''"
    },
    {
        "eol_in_expr", "Le espressioni non possono attualmente contenere la fine delle righe."
    },
    {
        "bad_taglib", "Implementazione non appropriata dell'interfaccia OpenJspTagLib, impossibile registrare la libreria delle tag"
    },
    {
        "bad_tag_attr", "Attributo sconosciuto nella tag: {0}"
    },
    {
        "tag_in_tag", "{0} non è consentito nel corpo di una tag {1}."
    },
    {
        "bad_type", "Tipo non valido: prevista una stringa, un valore booleano o un numero"
    },
    {
        "cannot_create_tagh", "Impossibile creare l''istanza della classe taghandler: {0}"
    },
    {
        "bad_bool_attr", "Il valore dell''attributo deve essere True o False, {0} = {1}"
    },
    {
        "missing_body", "è previsto il corpo della tag; la tag non può essere terminata con '/>'"
    },
    {
        "cannot_register_taglib", "Impossibile registrare la direttiva taglib globale: {0}"
    },
    {
        "bad_direct_access", "Errore interno IllegalAccessException durante la creazione dell''handler di direttiva per: {0}"
    },
    {
        "cannot_include", "Impossibile includere il file: {0}, nessun JspResourceProvider disponibile."
    },
    {
        "no_bean_class", "Impossibile trovare la classe del bean: {0} definita mediante la tag con classe: {1}"
    },
    {
        "cannot_load_taghandler", "Impossibile caricare la classe taghandler: {0}"
    },
    {
        "jar_tld_not_found", "META-INF/taglib.tld non trovato nel file jar"
    },
    {
        "need_dot", "Previsto ''.'', ottenuto: {0}"
    },
    {
        "bad_attr_val_type", "Tipo di valore non valido per l''attributo: {0}"
    },
    {
        "bad_array_in_expr", "Array non consentito nell''espressione: {0}"
    },
    {
        "bad_attr_list", "Errore nella lista degli attributi: {0}"
    },
    {
        "not_bean", "{0} non è un bean definito."
    },
    {
        "bad_tagp_access", "Errore interno IllegalAccessException durante la creazione del parser di tag per: {0}"
    },
    {
        "cannot_convert_const", "Impossibile convertire la costante nel tipo specificato: {0}"
    },
    {
        "true_flush", "Jsp 1.0 supporta solo 'True' per l''attributo flush"
    },
    {
        "bad_text_in_plugin_param", "Non è previsto del testo nel corpo dei parametri del plugin"
    },
    {
        "undef_direct", "Direttiva non definita: {0}"
    },
    {
        "need_name_id", "Se non è specificato un attributo del nome, la tag padre deve contenere un attributo 'id'"
    },
    {
        "no_method_name", "Una chiamata di un metodo deve essere esplicita, non implicita; nome del metodo mancante"
    },
    {
        "bad_attr_name", "Attributo: {0} non è un nome di attributo valido"
    },
    {
        "need_mv_prop", "{0} non contiene una proprietà a più valori."
    },
    {
        "only_jsp", "può solo trasformare il tipo JSPPAGE o JSPGLOBALS"
    },
    {
        "cannot_access_tagh", "Impossibile accedere alla classe taghandler: {0}"
    },
    {
        "bad_aflush_val", "autoFlush non può essere False se buffer='none'"
    },
    {
        "bad_char", "Carattere non valido: {0} nel valore di {1}"
    },
    {
        "no_attr_value", "Valore mancante per l''attributo richiesto: {0}"
    },
    {
        "no_name", "Attributo name mancante"
    },
    {
        "bad_bslash_in_expr", "Mancata corrispondenza di ''\"'' nell''espressione: {0}"
    },
    {
        "bad_prim_array_in_expr", "Tipo predefinito o array non consentito: {0}"
    },
    {
        "bad_prefix_val", "Valore non valido per il prefisso"
    },
    {
        "eof_in_Str", "Non è prevista una fine di riga nel valore tra apici."
    },
    {
        "invalid_tld_body_value", "Valore bodycontent non valido in TLD: {0}."
    },
    {
        "error_line_hdr", "N. riga {0}, {1} "
    },
    {
        "bad_value_attr", "Impossibile utilizzare l'attributo value se la proprietà è '*'"
    },
    {
        "bad_text_inside", "Non è previsto testo all'interno di questa tag"
    },
    {
        "bad_direct", "Valore non valido per la direttiva: {0}"
    },
    {
        "empty_value", "il valore non può essere vuoto. Specificare un identificativo Java valido: {0}"
    },
    {
        "bad_session_scope", "Non è possibile utilizzare la visibilità di sessione quando l'attributo session della direttiva page è False."
    },
    {
        "need_attr", "È necessario specificare l''attributo {0}"
    },
    {
        "dbg_class_loaded2", "Classe caricata: {0}, con loader di classe Jsp2JavaParms che utilizza loadClass();"
    },
    {
        "both_class_bean", "non è possibile specificare sia la classe che beanName."
    },
    {
        "dbg_try_class_load2", "Jsp2JavaParms.classLoader != null, tentativo di caricare la classe: {0}"
    },
    {
        "dbg_class_load", "Classe caricata: {0}, con Class.forName();"
    },
    {
        "empty_attr_expr", "L''espressione non può essere vuota per l''attributo: {0} "
    },
    {
        "need_index_prop", "{0} è una proprietà di tipo a più valori, è richiesto ''( index )''."
    },
    {
        "invalid_eval_value", "Valore calcolato {0} dalla classe {1} non valido."
    },
    {
        "bad_direct_class", "Errore interno: gli handler di direttiva registrati DEVONO discendere da JspDirective o da una delle sue classi secondarie: {0}"
    },
    {
        "cannot_get_attr", "Errore nell''ottenere l''attributo nella tag: {0}"
    },
    {
        "invalid_attr_value", "Attributo non valido in {0} verificato dalla classe {1}."
    },
    {
        "no_tag_end", "Tag non terminata"
    },
    {
        "need_bracket_in_expr", "Prevista '']'' nell''espressione: {0}"
    },
    {
        "emit_error", "Errore durante l''emissione: {0}, {1}"
    },
    {
        "bad_lang", "Linguaggio non valido: deve essere java o sqlj"
    },
    {
        "bad_taghandler", "Per definire una libreria di tag gli handler di tag DEVONO discendere da JspParseTag o implementare l'interfaccia OpenJspTagLib."
    },
    {
        "both_param_value_attr", "Non è possibile utilizzare insieme gli attributi param e value."
    },
    {
        "missing_rtAngle", "previsto '>'"
    },
    {
        "no_array_in_foreach", "foreach richiede un valore di array per l''attributo ''in''"
    },
    {
        "bad_eof", "Fine file non prevista"
    },
    {
        "dbg_try_class_load", "OracleJsp2Java.class.getClassLoader() != null, tentativo di caricare la classe: {0}"
    },
    {
        "no_includef", "File Include non trovato: {0}"
    },
    {
        "bad_id", "Identificativo Java non valido per l''attributo: {0}"
    },
    {
        "no_direct", "Errore interno, ricevuta una coppia di direttive a/v senza una direttiva definita."
    },
    {
        "need_type", "quando viene utilizzato beanName è necessario specificare il tipo."
    },
    {
        "print_direct", "Direttiva: {0}, valore: {1}"
    },
    {
        "no_tag_class", "Errore interno ClassNotFound durante la creazione del parser di tag per {0}, classe: {1}"
    },
    {
        "bad_term", "Previsto '>' per terminare la tag finale."
    },
    {
        "no_end_tag", "Prevista tag finale: {0}"
    },
    {
        "no_direct_name", "Direttiva non valida, nessun nome di direttiva specificato"
    },
    {
        "seen_prefix", "Il prefisso {0} è già utilizzato da una direttiva taglib precedente."
    },
    {
        "bad_expr_end_after_$", "Fine espressione non prevista dopo ''$['': {0}"
    },
    {
        "need_param_in_method", "{0} è un metodo e richiede una lista di parametri"
    },
    {
        "same_attr", "Errore: attributo {0} definito due volte"
    },
    {
        "void_method", "{0} è un metodo che restituisce void"
    },
    {
        "validator_reports", "report {0} convalidatore:\n"
    },
    {
        "invalid_tag_id", "Id della tag non valido: {0}"
    },
    {
        "fill_out_id_map", "Origine: {0} Tag: {1} Riga: {2} Colonna: {3}"
    },
    {
        "unknown", "sconosciuto"
    },
    {
        "line_num", "N. riga:"
    },
    {
        "col_num", "N. colonna:"
    },
    {
        "non_text_not_allowed", "Utilizzare CDATA. Un nodo secondario XML non di testo non è consentito all'interno"
    }
  };

}
