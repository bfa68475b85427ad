/*
 * Supplies French text for the error, debug and listing messages of a JSP parser, keyed by short
 * identifiers such as "no_attr" or "bad_eof". Java's ResourceBundle machinery calls getContents to
 * read the key/value rows of the static contents table and answers each key lookup from them. Many
 * values carry numbered placeholders such as {0} and {1}, which a caller fills in with
 * java.text.MessageFormat after fetching the pattern by key. Keys must stay identical to the ones
 * the parser code asks for, because a lookup matches the key string exactly. A key missing from
 * this table is looked up in a parent bundle if one was found, and otherwise raises
 * MissingResourceException.
 */
package oracle.jsp.parse;

import java.util.ListResourceBundle;

/**
 * The class name is the base name LocalStrings with the suffix _fr, so ResourceBundle.getBundle
 * selects this class for a French locale when it is asked for oracle.jsp.parse.LocalStrings.
 * Extending ListResourceBundle means the only member needed is getContents. The superclass builds
 * its key map from the returned rows and serves handleGetObject and getKeys from that map.
 */
public class LocalStrings_fr extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this lazily, on the first lookup or key listing, and caches the rows
   * in an internal map. Changes made to the array after that point are not seen by later lookups
   * on the same bundle instance. A null key or a null value in any row makes that loading step
   * throw NullPointerException. If a key appears twice, the later row replaces the earlier one in
   * the map.
   */
  public Object[][] getContents()
  {
    // Returns the shared static array itself rather than a copy, so every bundle instance sees the
    // same rows. Any code that writes into the returned array also changes what later-loaded
    // bundles will contain.
    return contents;
  }
  
  static final Object[][] contents = 
  {
    {"no_when_in_choose",		"La balise choose doit contenir au moins une balise when"},
    {"bad_prim_in_expr",		"Primitive non autoris\u00e9e dans l''expression : {0}"},
    {"empty_expr",			"L'expression ne doit pas \u00eatre vide"},
    {"need_paren_in_expr",		"'')'' attendu dans l''expression : {0}"},
    {"no_attr",            		"Attribut manquant : {0}"},
    {"null_known_tag",			"Erreur interne. createTagParser appel\u00e9e avec foundKnownTag == NULL, nom de la balise : {0}"},
    {"bad_name",			"{0} n''est pas un nom d\u00e9fini."},
    {"bad_array_dim",			"Les dimensions de tableau {0} ne correspondent pas \u00e0 celles indiqu\u00e9es"},
    {"no_inc_file_attr",		"La directive Include doit avoir un attribut file valide."},
    {"bad_bean_prop",			"{0} n''est pas une propri\u00e9t\u00e9 de {1}"},
    {"need_expr_for_prop",		"Un type de propri\u00e9t\u00e9 ne peut pas \u00eatre d\u00e9fini par une constante. Vous devez indiquer une expression."},
    {"bad_text_in_plugin",		"Texte non attendu dans le corps du plug-in"},
    {"emit_ex",				"Exception Emit"},
    {"bad_eof_in_tag",			"Fin de fichier inattendue dans la balise standard"},
    {"include_io_ex",			"Lecture de l''exception d''E/S \u00e0 partir du fichier Include : {0}"},
    {"not_found",			"{0} introuvable."},
    {"no_body",           		"{0} doit avoir un corps et ne doit pas se terminer par ''/>''"},
    {"non_void_method",			"{0} est une m\u00e9thode qui ne renvoie pas la valeur void"},
    {"bad_num_attr",			"La valeur de {0} doit \u00eatre un nombre."},
    {"no_direct_class",			"Erreur interne. ClassNotFound lors de la cr\u00e9ation de la directive, classe : {0}"},
    {"print_attrs",			"Attributs : "},
    {"seen_bean",			"La balise a tent\u00e9 de d\u00e9finir une bean qui existe d\u00e9j\u00e0 : {0}"},
    {"temp_text_in_globals",		"Le texte avec caract\u00e8res g\u00e9n\u00e9riques n'est pas autoris\u00e9 dans les variables globales."},
    {"bad_prefix_posn",   		"Pr\u00e9fixe : {0} a \u00e9t\u00e9 utilis\u00e9 avant la directive taglib. Utilisez un pr\u00e9fixe diff\u00e9rent ou placez la directive taglib au-dessus de toute r\u00e9f\u00e9rence \u00e0 ce pr\u00e9fixe."},
    {"no_default_prop",			"Aucune propri\u00e9t\u00e9 par d\u00e9faut valide trouv\u00e9e dans : {0}"},
    {"no_convert_to_type",		"Impossible de convertir la constante en type de propri\u00e9t\u00e9 : {0}"},
    {"const_as_array",			"Impossible de d\u00e9finir les variables du tableau \u00e0 l'aide d'une valeur constante."},
    {"bad_get_prop",			"Type non valide pour la propri\u00e9t\u00e9 get. Les propri\u00e9t\u00e9s \u00e0 valeurs multiples ne peuvent pas \u00eatre obtenues \u00e0 l'aide de getproperty."},
    {"need_str_bool_num",		"Type non valide. Type attendu : cha\u00eene, valeur bool\u00e9enne ou nombre."},
    {"no_method",          		"M\u00e9thode : {0} introuvable"},
    {"no_quoted_val",			"Valeur entre apostrophes attendue. Caract\u00e8re obtenu : "},
    {"no_tag_parser",			"Erreur interne InstantiationException lors de la cr\u00e9ation de l''analyseur de balises pour : {0}"},
    {"no_direct_create",     		"Erreur interne InstantiationException lors de la cr\u00e9ation du gestionnaire de directives pour : {0}"},
    {"cannot_load_bean",     		"Impossible de charger la classe bean : {0}"},
    {"encoding_mismatch",		"L''encodage indiqu\u00e9 n''est pas valide. Attendu : {0}, re\u00e7u : {1}."},    
    {"bad_expr_start",       		"L''expression doit commencer par un identificateur valide : {0}"},
    {"bad_char_in_expr",     		"Caract\u00e8re inattendu dans l''expression : {0}"},
    {"bad_reg_tagh",			"Erreur interne. Les gestionnaires de balises inscrits DOIVENT \u00eatre issus de JspParse ou de l''une de ses sous-classes : {0}"},
    {"bad_parse_call",			"Erreur interne. Analyse appel\u00e9e pour une classe de non-analyse - JspParseText"},
    {"no_slash",           		"{0} doit se terminer par ''/>'' ou ''%>'', et non par ''>''"},
    {"bad_tag",            		"{0} n''est pas une balise inscrite dans cet espace de noms."},
    {"dbg_class_loaded",     		"Classe charg\u00e9e : {0}, avec le chargeur de classe OracleJsp2Java \u00e0 l''aide de loadClass();"},
    {"bad_attr",           		"Attribut non valide : {0}"},    
    {"bad_class_cast",			"Erreur lors du chargement de la classe : {0}. JspParseTag.class.isInstance(obj) a r\u00e9ussi, mais tag = (JspParseTag) obj cast a \u00e9chou\u00e9."},    
    {"bad_direct_classcast",		"Erreur lors du chargement du gestionnaire de directives : {0}. JspDirective.class.isInstance(obj) a r\u00e9ussi, mais (JspDirective) obj cast a \u00e9chou\u00e9."},
    {"bad_array_in_method",       	"{0} - Les dimensions de tableau ne sont pas autoris\u00e9es apr\u00e8s l''appel de la m\u00e9thode"},
    {"bad_attr_value",          	"Valeur non valide : {0} pour l''attribut : {1}"},
    {"bad_tagh_load",			"Erreur lors du chargement de tagHandler {0}. JspParseTag.class.isInstance(obj) a r\u00e9ussi, mais tag = (JspParseTag) obj cast a \u00e9chou\u00e9."},
    {"error_hdr",           		"Erreur : "},
    {"no_type_class",			"un type ou une classe doit \u00eatre indiqu\u00e9"},
    {"bad_param_attr",			"Impossible d'utiliser l'attribut param avec la propri\u00e9t\u00e9 '*'"},
    {"emit_end_error",			"Une erreur s''est produite lors du traitement de la fin de la balise {0}, {1}"},
    {"need_inc_for",     		"L'attribut include ou forward doit \u00eatre indiqu\u00e9"},
    {"bad_scope_in_globals",		"Dans un fichier de variables globales, seules les valeurs \"application\" et \"session\" sont autoris\u00e9es pour d\u00e9finir le scope."},
    {"need_expr",          		"Expression attendue"},
    {"bad_expr_end",       		"Fin d''expression inattendue : {0}"},
    {"bad_buffer_val",			"Valeur de l''attribut ''buffer'' : {0} non valide. ''none'' ou ''number'' attendu."},
    {"eol_in_expr",        		"Actuellement, les expressions ne peuvent pas contenir de fins de lignes."},
    {"bad_taglib",			"Impl\u00e9mentation incorrecte de l'interface OpenJspTagLib. Impossible d'inscrire la biblioth\u00e8que de balises."},
    {"bad_tag_attr",       		"Attribut inconnu dans la balise : {0}"},
    {"tag_in_tag",       		"{0} n''est pas autoris\u00e9 dans le corps d''une balise {1}."},
    {"bad_type",           		"Type non valide. Type attendu : cha\u00eene, valeur bool\u00e9enne ou nombre."},
    {"cannot_create_tagh",  		"Impossible d''instancier la classe taghandler : {0}"},
    {"bad_bool_attr",       		"La valeur de l''attribut doit \u00eatre true ou false, {0} = {1}"},
    {"missing_body",       		"corps de la balise attendu, la balise ne peut pas se terminer par '/>'"},
    {"cannot_register_taglib",		"Impossible d''inscrire la directive taglib globale : {0}"},
    {"bad_direct_access",		"Erreur interne IllegalAccessException lors de la cr\u00e9ation du gestionnaire de directives pour : {0}"},
    {"cannot_include",      		"Impossible d''inclure le fichier : {0}. Aucun JspResourceProvider disponible."},
    {"no_bean_class",      		"Impossible de trouver la classe pour la bean : {0} d\u00e9fini par la balise avec la classe : {1}"},    
    {"cannot_load_taghandler",		"Impossible de charger la classe taghandler : {0}"},
    {"jar_tld_not_found",		"META-INF/taglib.tld introuvable dans le fichier jar"},
    {"need_dot",           		"Attendu ''.'', re\u00e7u : {0}"},
    {"bad_attr_val_type",		"Type de valeur non valide pour l''attribut : {0}"},    
    {"bad_array_in_expr",		"Tableau non autoris\u00e9 dans l''expression : {0}"},
    {"bad_attr_list",			"Erreur dans la liste des attributs : {0}"},
    {"not_bean",           		"{0} n''est pas une bean d\u00e9finie."},
    {"bad_tagp_access",			"Erreur interne IllegalAccessException lors de la cr\u00e9ation de l''analyseur de balises pour : {0}"},
    {"cannot_convert_const", 		"Impossible de convertir la constante selon le type indiqu\u00e9 : {0}"},
    {"true_flush",			"Jsp 1.0 prend uniquement en charge 'true' pour l'attribut flush"},
    {"bad_text_in_plugin_param",	"Texte non attendu dans le corps des param\u00e8tres du plug-in"},
    {"undef_direct",       		"Directive non d\u00e9finie : {0}"},
    {"need_name_id",       		"Si aucun attribut name n'est indiqu\u00e9, la balise parent doit contenir un attribut 'id'"},
    {"no_method_name",     		"Un appel de m\u00e9thode doit \u00eatre explicite (non implicite) - nom de la m\u00e9thode manquant"},
    {"bad_attr_name",      		"Attribut : {0} n''est pas un nom d''attribut valide"},
    {"need_mv_prop",       		"{0} ne contient pas de propri\u00e9t\u00e9 \u00e0 valeurs multiples."},
    {"only_jsp",           		"peut uniquement transformer le type JSPPAGE ou JSPGLOBALS"},
    {"cannot_access_tagh",		"Impossible d''acc\u00e9der \u00e0 la classe taghandler : {0}"},    
    {"bad_aflush_val",			"autoFlush ne peut pas \u00eatre d\u00e9fini sur false lorsque buffer ='none'"},
    {"bad_char", 			"Caract\u00e8re non valide : {0} dans la valeur de {1}"},
    {"no_attr_value",      		"Valeur manquante pour l''attribut requis : {0}"},    
    {"no_name", 			"L'attribut name est manquant"},
    {"bad_bslash_in_expr",		"''\"'' d\u00e9pari\u00e9 dans l''expression : {0}"},    
    {"bad_prim_array_in_expr",		"Tableau ou type Primitive non autoris\u00e9 : {0}"},    
    {"bad_prefix_val", 			"Valeur non valide pour le pr\u00e9fixe"},    
    {"eof_in_Str", 			"Fin de ligne inattendue dans une valeur entre apostrophes."},
    {"invalid_tld_body_value", 		"Valeur bodycontent non valide dans TLD : {0}."},
    {"error_line_hdr", 			"Ligne n\u00b0 {0}, {1} "},
    {"bad_value_attr",			"Impossible d'utiliser l'attribut value avec la propri\u00e9t\u00e9 '*'"},
    {"bad_text_inside",    		"Texte non attendu dans cette balise"},
    {"bad_direct",			"Valeur non valide pour la directive : {0}"},    
    {"empty_value", 			"la valeur ne peut pas \u00eatre vide, un identifiant Java valide doit \u00eatre indiqu\u00e9 : {0}"},
    {"bad_session_scope",		"La valeur \"session\" ne peut pas \u00eatre indiqu\u00e9e pour le scope lorsque l'attribut session de la directive de page a pour valeur false."},    
    {"need_attr",			"L''attribut {0} doit \u00eatre indiqu\u00e9"},    
    {"dbg_class_loaded2",		"Classe charg\u00e9e : {0}, avec le chargeur de classe Jsp2JavaParms \u00e0 l''aide de loadClass();"},
    {"both_class_bean", 		"Impossible d'indiquer en m\u00eame temps la classe et le nom de la bean (beanName)."},    
    {"dbg_try_class_load2",     	"Jsp2JavaParms.classLoader != NULL, tentative de chargement de la classe : {0}"},
    {"dbg_class_load",	    		"Classe charg\u00e9e : {0}, avec Class.forName();"},        
    {"empty_attr_expr",    		"L''expression ne doit pas \u00eatre vide pour l''attribut : {0} "},    
    {"need_index_prop",    		"{0} est une propri\u00e9t\u00e9 \u00e0 valeurs multiples, ''( index )'' est requis."},
    {"invalid_eval_value",		"La valeur \u00e9valu\u00e9e {0} de la classe {1} n''est pas valide."},    
    {"bad_direct_class",		"Erreur interne. Les gestionnaires de directives inscrits DOIVENT \u00eatre issus de JspDirective ou de l''une de ses sous-classes : {0}"},
    {"cannot_get_attr", 		"Erreur d''obtention d''attribut dans la balise : {0}"},
    {"invalid_attr_value",    		"Attribut non valide dans {0} v\u00e9rifi\u00e9 par classe {1}."},
    
    {"no_tag_end",       		"Balise non termin\u00e9e"},
    {"need_bracket_in_expr",            "'']'' attendu dans l''expression : {0}"},
    {"emit_error",			"Une erreur s''est produite lors du traitement : {0}, {1}"},
    {"bad_lang",			"Langage non valide : utilisez java ou sqlj."},
    {"bad_taghandler", 			"Pour d\u00e9finir une biblioth\u00e8que de balises, les gestionnaires de balises DOIVENT \u00eatre issus de JspParseTag ou impl\u00e9menter l'interface OpenJspTagLib."},
    {"both_param_value_attr",		"Impossible d'utiliser conjointement les attributs param et value."},
    {"missing_rtAngle",			"'>' attendu"},
    {"no_array_in_foreach",		"foreach requiert une valeur de tableau pour l'attribut 'in'"},

    {"bad_eof",            		"Fin de fichier inattendue"},

    {"dbg_try_class_load", 		"OracleJsp2Java.class.getClassLoader() ! = NULL, tentative de chargement de la classe : {0}"},
    {"no_includef",        		"Fichier include introuvable : {0}"},
    {"bad_id",             		"Identifiant Java non valide pour l''attribut : {0}"},
    {"no_direct", 			"Erreur interne. Obtention de la paire attribut/valeur de directive sans directive d\u00e9finie."},
    {"need_type",			"le type doit \u00eatre indiqu\u00e9 lors de l'utilisation de beanName."},
    {"print_direct",			"Directive : {0}, valeur : {1}"},
    {"no_tag_class",			"Erreur interne ClassNotFound lors de la cr\u00e9ation de l''analyseur de balises pour {0}, classe : {1}"},
    {"bad_term",           		"'>' attendu pour terminer la balise de fin."},
    {"no_end_tag",			"Balise de fin attendue : {0}"},
    {"no_direct_name",			"Directive non valide. Aucun nom de directive indiqu\u00e9."},
    {"seen_prefix",        		"Le pr\u00e9fixe {0} est d\u00e9j\u00e0 utilis\u00e9 par une directive taglib pr\u00e9c\u00e9dente."},
    {"bad_expr_end_after_$",		"Fin d''expression inattendue apr\u00e8s ''$['' : {0}"},
    {"need_param_in_method",            "{0} est une m\u00e9thode et requiert une liste de param\u00e8tres"},
    {"same_attr",          		"Erreur, attribut d\u00e9fini deux fois : {0}"},
    {"void_method",        		"{0} est une m\u00e9thode qui renvoie une valeur void"},
    {"validator_reports",		"Rapports de logique de validation {0} :\n"},
    {"invalid_tag_id",			"ID de balise non valide : {0}"},
    {"fill_out_id_map",			"Source : {0} Balise : {1} Ligne : {2} Colonne : {3} "},
    {"unknown",				"inconnu"},
    {"line_num",			"Ligne n\u00b0 :"},
    {"col_num",				"Colonne n\u00b0 : "},

    {"non_text_not_allowed",		"Pensez \u00e0 utiliser CDATA. Un noeud enfant XML qui n'est pas au format texte n'est pas autoris\u00e9 dans  "},
  };
}
