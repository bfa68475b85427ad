/*
 * Default English message table for the command-line JSP translator, keyed by short identifiers.
 * ResourceBundle.getBundle("oracle.jsp.tools.LocalStrings") resolves to this class when no
 * locale-specific variant such as LocalStrings_de matches. It is also the parent of that variant,
 * so a key missing there is answered here. Callers fetch text with getString. Entries containing
 * {0} or {1} are passed through MessageFormat.format to insert values, while others are printed as
 * returned.
 */
package oracle.jsp.tools;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means only getContents has to be supplied. getBundle creates the
 * class through its implicit public no-argument constructor, so it must stay public and keep such
 * a constructor. Lookups match the exact key string, and getString throws MissingResourceException
 * when neither this table nor a matching locale variant holds the key.
 */
public class LocalStrings extends ListResourceBundle 
{
     /**
      * ListResourceBundle reads this array once, on the first lookup, to build its internal
      * key-to-value map, so later lookups never call it again. Each row must be a two-element pair
      * of a String key and a value. A null key or value makes that build throw
      * NullPointerException, and a non-String key fails its cast to String. The static array
      * itself is returned, not a copy.
      */
     public Object[][] getContents() 
     {
         return contents;
     }

	/**
	 * Placeholder numbers are argument positions for MessageFormat. For example, "file_path"
	 * formatted with a File prints that File's toString, giving "File path is: /web/app ", and the
	 * trailing space is part of the text. "error_translating" takes two arguments. The static
	 * MessageFormat.format formats numbers with the default locale, so "jsp_translate" with 1200
	 * prints "1,200 JSP file(s) translated successfully." under an English locale. In a pattern
	 * with placeholders, a literal single quote or brace must be escaped as '' or '{'. Text
	 * fetched straight with getString, such as "no_jspfiles", is not parsed this way.
	 */
	static final Object[][] contents = 
    {
        { "javac_msg",          "Compiling Java file: {0}"},
        { "schema",             "schema where to load translated code"},
        { "sqlj_msg",           "SQLJ: Processing file: {0}"},
        { "loadjava_exception", "LoadJava exception:"},
        { "extend",             "class extended"},
        { "file_path",          "File path is: {0} "},
        { "file_io_err",        "I/O error for file {0}:"},
        { "readonly_file",      "Error: Read-only permissions found on {0}"},
        { "not_consistent_encoding", "Not all jsp files are in the same encoding scheme." },
        { "options",            "where <options> includes: "},
        { "no_file",            "File not found: {0}"},
        { "print_version",      "Oracle JSP Translator "},
        { "create_dir",         "Creating directory: {0}"},
        { "app_root_undefined", "When jsp files are specified in absolute path, appRoot must be specified."},
        { "batchmask",          "Filename extensions in source container file which are to be treated as source code."},
        { "no_res_provider",    "Unable to create resource provider" },
        { "publishing",         "Now publishing ..." },
        { "bad_option",         "Error: Unknown option: {0}" },
        { "dir_not_exist",      "Error: No such directory: {0}" },
        { "deleteSource",       "Omit source code files in generated container." },
        { "print_desc",         "Publishes a JSP by name in the context:" },
        { "option_error",       "Error processing option:" },
        { "output",             "name of generated container file, if different from input file." },
        { "print_usage",        "print this usage information"},
        { "error",              "Error:" },
        { "file_msg",           "Translating file: {0} "},
        { "implement",          "interface implemented"},
        { "publish_param",      "Publish parameters:" },
        { "encoding",           "encoding of source files" },
        { "approot",            "path to prepend to application relative files in include directives" },
        { "package",            "package name for generated JSP page"},
        { "print_unpublish_desc", "Remove the JSP from the NameSpace:" },
        { "nothing_to_unpublish", "Nothing to unpublish" },
        { "parse_error"           , "Parse error in {0}:" },
        { "bad_approot_notexist"  , "Invalid application root: {0} does not exist!"      },
        { "classpath"             , "extra classpath for javac"},
        { "usage"                 , "Usage:"},
        { "no_outdir"             , "Could not create output directory: {0}"  },
        { "version"               , "Oracle JSP Version number"  },
        { "invalid_resolver"      , "Invalid resolver:"  },
        { "no_classloader"        , "No classloader for schema:" },
        { "bad_approot_notdir"    , "Invalid application root: {0} is not a directory!"  },
        { "unpublish_error"       , "Error in unpublishing JSP:"  },
        { "verbose"               , "print translation steps"},
        { "nothing_to_translate"  , "Nothing to translate."},
        { "publish_succeeded"     , "Publish succeeded."},
        { "src_directory"         , "where to generate Java or SQLJ source files"},
        { "context"               , "web domain context for published servlet"},
        { "hotload"               , "hotload the static text in JSP into aurora vm"},
        { "directory"             , "where to place generated binaries"},
        { "invalid_schema"        , "Invalid schema:"},
        { "jsp_translate"         , "{0} JSP file(s) translated successfully."},
        { "db_conn_error"         , "Error in database connection:" },
        { "stateless"             , "mark JSP as stateless for mod8i optimization" },
        { "sqlj_option"           , "specify SQLJ option" },
        { "help"                   , "Type \"ojspc -help\" for available options" },
        { "calling_loadjava_file", "Calling LoadJava to load file:  " },
        { "many_globals" ,         "Error: Only one globals.jsa per translation!"  },
        { "nocompile"    ,         "do not compile the generated Java source" },
        { "servletname"  ,         "name of JSP servlet under named_servlets " },
        { "debug" ,                "generate line map for debugging" },
        { "bad_opt_list" ,         "Invalid or incomplete options list" },
        { "cannot_find_jsp_b" ,    "in schema " },
        { "cannot_find_jsp_a" ,    "Cannot find JSP resource: " },
        { "no_jspfiles" ,          "No jsp files found!" },
        { "virtualpath" ,          "virtual path for published servlet" },
        { "calling_loadjava" ,     "Calling LoadJava to compile and resolve ..." },
        { "bad_outdir"    ,        "Invalid output location: {0} is not a directory!"  },
        { "unpublish_param",       "Unpublish parameters:" },
        { "hotloaded",             "has been hotloaded." },
        { "publish_error"         , "Error in publishing servlet:"  },
        { "extres",                "generate external resource files for static texts" },
        { "no_sqlj",               "SQLJ translator class not found:"},
        { "bad_file",              "Invalid input file \"{0}\": cannot read or does not exist!" },
        { "bad_container_file",    "Error: \"{0}\" is an invalid archive file!" },
        { "multiple_encoding",     "Duplicate page charset directives in {0}." },
        { "start_translation_batch","Starting translation on {0} files..."},
        { "start_translation",     "Starting translation on {0}"},
        { "error_translating",     "Error translating {0}: Error {1}"},
        { "done_translating",      "Done translating on {0}" },
        { "bad_compiler",          "Error: Invalid compiler {0} specified." },
        { "too_many_compilers",    "Only allowed to specify one compiler." },
        { "null_resource",         "Invalid path or null resource encountered" },
        { "resource_not_found",    "Cannot locate resource {0}" },
        { "oldIncludeFromTop",     "include directive relative to the top level JSP (old, pre-JSP 1.2)" },
        { "reqTimeIntrospection",  "enable request time introspection on beans and objects" },
        { "forgiveDupDirAttr",     "forgive duplicated directive attributes" },
        { "reduceTagCode",         "reduce size of code generated for custom tags" },
        { "noTldXmlValidate",      "not validate TLD xml files" },
        { "xmlValidate",           "validate other xml files such as web.xml files" },
        { "extraImports",          "quoted space separated list of addition packages to import" },
        { "container_detected",    "Detected archive, now processing contents of {0}..." },
        { "making_sandbox",        "Setting up temp area..." },
        { "removing_sandbox",      "Removing temp area..." },
        { "expanding_container",   "Expanding archive in temp area..." },
        { "extracting_entry_from_container",   "Expanding {0}..." },
        { "invalid_container_args","Error: Cannot use -dir, -extend, -implement or -srcDir when processing an archive file." },
        { "will_precompile",       "Pre-compiling {0}" },
        { "creating_container",    "Creating {0} ..." },
        { "adding_to_container"    , "adding: {0}" },
        { "adding_to_nested_container"   , "adding:    {0}" },
    };
}
