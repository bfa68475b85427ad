/*
 * Supplies the English texts for the oracle.jsp.app.LocalStrings bundle that JspJavacCompiler
 * loads by name. Some texts carry {0} or {1} placeholders that callers must fill themselves, since
 * getString returns them unchanged.
 */
package oracle.jsp.app;

import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle {

  /**
   * Each row is a key and its message; getString on a key not listed here throws
   * MissingResourceException unless a parent bundle supplies it.
   */
  static final Object MY_CONTENTS[][] = {

    {"racp_not_impl",
     "Repository based addClassPath not yet implemented"},
    {"bad_string",
     "Object {0} is not a valid \"String\" instance"},
    {"not_sync",
     "Unexpected Jsp error -- entry not synchronized."},
    {"pcp_not_impl",
     "Provider based addClassPath not yet implemented"},
    {"compile_error_hdr",
     "Errors compiling:"},
    {"no_files_rep",
     "Repository isn't capable of providing files."},
    {"no_read", "Don't have read access for file {0}"},
    {"no_param",
     "Missing required configuration parameter {0}"},
    {"no_path_root",
     "Could not determine aliased path root"},
    {"cannot_create_class",
     "Unable to instantiate class {0}"},
    {"jsp_precompile_success",
     "has been compiled succuessfully."},
    {"invalid_request",
     "Invalid request. "
     + " Mismatch between target capitalization and repository "
     + "name."
     + "  Target name is: {0} while repository name "
     + "is: {1}"},
    {"bad_lang",
     "Invalid scripting language for configured compiler."},
    {"jsp_msg_hdr", "JSP Runtime Message"},
    {"no_clspath", "ClassPath is empty."},
    {"bad_jar",
     "{0} is not a directory or zip/jar file or if it's a "
     + "zip/jar file then it is corrupted."},
    {"cannot_load_class", "Unable to load class {0}"},
    {"bad_encoding",
     "Unable to translate {0} because the {1} encoding "
     + "is not supported in this JDK"},
    {"bad_sqlj",
     "JSP requires a re-entrant version of SQLJ"},
    {"no_server_root",
     "Unable to determine the server's document root"},
    {"invalid_jsp_precompile_value",
     "Invalid jsp_precompile parameter value"},
    {"bad_rep", "Repository {0} does not exist!"},
    {"sqlj_error", "SQLJ compilation error"},
    {"bad_file",
     "Object {0} is not a valid \"File\" instance"},
    {"timeout_reflection",
     "Reflection error with timeout thread for application "},
    {"timeout_fatal",
     "Fatal error with timeout thread for application "},
  };

  /**
   * Returns the shared array itself rather than a copy.
   */
  public Object[][] getContents() {
    return MY_CONTENTS;
  }
}
