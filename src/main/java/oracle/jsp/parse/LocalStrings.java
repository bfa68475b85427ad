/*
 * Holds the parse package's default English message texts as a ListResourceBundle, so a key such
 * as "no_attr" can be looked up to obtain its message template. The only behaviour is getContents
 * handing the static key/value table to the ListResourceBundle machinery, which builds its lookup
 * map from it and then answers getString and getObject calls. Templates carry numbered
 * placeholders such as {0} and {1} for the caller to fill, while others, such as "error_hdr" or
 * "non_text_not_allowed", end in a trailing space or colon.
 */
package oracle.jsp.parse;

import java.util.ListResourceBundle;

/**
 * Under the standard ResourceBundle rules this class is the base bundle for the name
 * oracle.jsp.parse.LocalStrings. A locale-specific class such as LocalStrings_de in the same
 * package would be tried first for its locale, and any key that class lacks falls back to this
 * table. A key found in none of them makes getString throw MissingResourceException, so every key
 * used in a lookup must appear here.
 */
public class LocalStrings extends ListResourceBundle
{
  /**
   * ListResourceBundle calls this on the first lookup and copies each pair into its own map, so
   * the table is read once per bundle instance. A null key or value in any row makes that load
   * throw NullPointerException, and if a key appeared twice the later row would replace the
   * earlier one. Returns the shared static array itself, not a copy.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a two-element pair of a String key and its message; row order has no effect on
   * lookup, and the blank lines only group rows. Keys are plain strings with no naming rule
   * imposed by the bundle, so a key like "bad_expr_end_after_$" is valid. Several different keys
   * share identical text, for example "bad_type" and "need_str_bool_num", so each must stay its
   * own row. Placeholders are numbered from {0}; "fill_out_id_map" takes the most, four values {0}
   * through {3}, and "validator_reports" ends with a newline escape.
   */
  static final Object[][] contents = 
  {
    {"no_when_in_choose", "Choose must contain at least 1 when tag"},
    {"bad_prim_in_expr",  "Primitive not allowed in expression: {0}"},
    {"empty_expr",        "Expression cannot be empty"},
    {"need_paren_in_expr", "Expecting ')' in expression: {0}"},
    {"no_attr",           "Missing attribute: {0}"},
    {"null_known_tag", "Internal error, createTagParser called with foundKnownTag == null, tag name: {0}" },
    {"bad_name", "{0} is not a defined name." },
    {"bad_array_dim", "{0} array dimensions do not match those specified" },
    {"no_inc_file_attr", "Include directive must have a valid file attribute." },
    {"bad_bean_prop", "{0} is not a property of {1}" },
    {"need_expr_for_prop", "Property type cannot be set with a constant, an expression must be specified." },
    {"bad_text_in_plugin", "Not expecting text in plugin body" },
    {"emit_ex", "Emit exception" },
    {"bad_eof_in_tag", "Unexpected end of file in core tag" },
    {"include_io_ex", "IO Exception reading from include file: {0}"},
    {"not_found", "{0} was not found." },
    {"no_body", "{0} must have a body, it cannot be terminated with '/>'" },
    {"non_void_method", "{0} is a method that does not return void" },
    {"bad_num_attr", "Value for {0} must be a number." },
    {"no_direct_class", "Internal error, ClassNotFound creating directive, class: {0}" },
    {"print_attrs",       "Attributes: "},
    {"seen_bean", "Tag attempted to define a bean which already exists: {0}" },
    {"temp_text_in_globals", "Template text is not permitted in globals." },
    {"bad_prefix_posn", "Prefix: {0} has been used before the taglib directive.  " + 
                        "Use a different prefix or move the taglib directive " + 
                        "above any references to this prefix." },
    {"no_default_prop", "No valid default property found in: {0}" },
    {"no_convert_to_type", "Unable to convert constant to property type: {0}" },
    {"const_as_array", "Array variables cannot be set with a constant value." },
    {"bad_get_prop", "Invalid type for get property, multivalue properties cannot be obtained using getproperty." },
    {"need_str_bool_num", "Invalid type, expecting string, boolean or number"},
    {"no_method", "Method: {0} not found" },
    {"no_quoted_val", "Expecting quoted value, got character: "},
    {"no_tag_parser", "Internal error, InstantiationException creating tag parser for: {0}"},
    {"no_direct_create", "Internal error, InstantiationException creating directive handler for: {0}"},
    {"cannot_load_bean", "Unable to load bean class: {0}" },
    {"encoding_mismatch", "Invalid encoding specified, expecting {0}, got {1}." },
    {"bad_expr_start", "Expression must start with a valid identifier character: {0}" },
    {"bad_char_in_expr", "Unexpected character in expression: {0}" },
    {"bad_reg_tagh", "Internal error, registered Tag handlers MUST descend from JspParseTag or one of it's subclasses: {0}" },
    {"bad_parse_call", "Internal error, parse called for non-parsing class - JspParseText" },
    {"no_slash", "{0} must be terminated with '/>' or '%>' not '>'" },
    {"bad_tag", "{0} is not a registered tag in that namespace." },
    {"dbg_class_loaded", "Loaded class: {0}, with OracleJsp2Java class loader using loadClass();" },
    {"bad_attr", "Invalid attribute: {0}" },
    {"bad_class_cast", "Weird error loading class: {0}, JspParseTag.class.isInstance(obj) succeeded but tag = (JspParseTag) obj cast failed." },
    {"bad_direct_classcast", "Weird error loading directive handler: {0}, JspDirective.class.isInstance(obj) succeeded but (JspDirective) obj cast failed!" },
    {"bad_array_in_method", "{0} array dimensions not allowed after method call" },
    {"bad_attr_value", "Invalid value: {0} for attribute: {1}" },
    {"bad_tagh_load", "Weird error loading tagHandler {0}, JspParseTag.class.isInstance(obj) succeeded but tag = (JspParseTag) obj cast failed." },
    {"error_hdr", "Error: " },
    {"no_type_class", "type or class must be specified" },
    {"bad_param_attr", "The param attribute cannot be used when property is '*'"},
    {"emit_end_error", "Error thrown while emitting end {0}, {1}" },
    {"need_inc_for", "The include or forward attribute must be specified" },
    {"bad_scope_in_globals", "Only application and session scope is allowed in a globals file" },
    {"need_expr", "Expression expected" },
    {"bad_expr_end", "Unexpected of end of expression: {0}" },
    {"bad_buffer_val", "Invalid value for attribute 'buffer': {0}, expecting 'none' or 'number'" },
    {"eol_in_expr",      "Expressions cannot currently contain end of lines."},
    {"bad_taglib",      "Improper implementation of OpenJspTagLib interface, cannot register tag library"},
    {"bad_tag_attr", "Unknown attribute in tag: {0}" },
    {"tag_in_tag", "{0} is not allowed in the the body of a {1} tag." },
    {"bad_type", "Invalid type, expecting string, boolean or number"},
    {"cannot_create_tagh", "Unable to instantiate taghandler class: {0}" },
    {"bad_bool_attr", "Attribute value must be true or false, {0} = {1}" },
    {"missing_body", "expecting tag body, tag cannot be terminated with '/>'" },
    {"cannot_register_taglib", "Unable to register global taglib directive: {0}" },
    {"bad_direct_access", "Internal error, IllegalAccessException creating directive handler for: {0}" },
    {"cannot_include", "Unable to include file: {0}, no JspResourceProvider available." },
    {"no_bean_class", "Unable to find class for bean: {0} defined by tag with class: {1}" },
    {"cannot_load_taghandler", "Unable to load taghandler class: {0}" },
    {"jar_tld_not_found", "META-INF/taglib.tld not found in the jar file" },
    {"need_dot", "Expecting '.', got: {0}" },
    {"bad_attr_val_type", "Invalid value type for attribute: {0}" },
    {"bad_array_in_expr", "Array not allowed in expression: {0}" },
    {"bad_attr_list", "Error in attribute list: {0}" },
    {"not_bean", "{0} is not a defined bean." },
    {"bad_tagp_access", "Internal error, IllegalAccessException creating tag parser for: {0}" },
    {"cannot_convert_const", "Unable to convert constant to specified type: {0}" },
    {"true_flush", "Jsp 1.0 only supports 'true' for the flush attribute" },
    {"bad_text_in_plugin_param", "Not expecting text in plugin params body" },
    {"undef_direct", "Undefined directive: {0}"},
    {"need_name_id", "If no name attribute is specified, the parent tag must contain an 'id' attribute" },
    {"no_method_name", "A method call must be explicit, not implied - missing method name" },
    {"bad_attr_name", "Attribute: {0} is not a valid attribute name" },
    {"need_mv_prop", "{0} does not contain a multivalued property." },
    {"only_jsp", "can only transform JSPPAGE or JSPGLOBALS type" },
    {"cannot_access_tagh", "Unable to access taghandler class: {0}" },
    {"bad_aflush_val",  "autoFlush cannot be false when buffer='none'"},
    {"bad_char",  "Invalid character: {0} in value for {1}"},
    {"no_attr_value",     "Missing value for required attribute: {0}"},
    {"no_name",           "The name attribute is missing"},
    {"bad_bslash_in_expr", "Unmatched '\"' in expression: {0}"},
    {"bad_prim_array_in_expr", "Primitive type or array not allowed: {0}"},
    {"bad_prefix_val",   "Invalid value for prefix"},
    {"eof_in_Str",        "Not expecting end of line in quoted value."},
    {"invalid_tld_body_value",        "Invalid bodycontent value in TLD: {0}."},
    {"error_line_hdr",     "Line # {0}, {1} "},
    {"bad_value_attr", "The value attribute cannot be used when property is '*'"},
    {"bad_text_inside", "Not expecting text inside this tag"},
    {"bad_direct", "Invalid value for directive: {0}"},
    {"empty_value", "value cannot be empty, a valid Java identifier must be specified: {0}"},
    {"bad_session_scope", "Session scope cannot be used when the page directive session attribute is false." },
    {"need_attr", "Attribute {0} must be specified" },
    {"dbg_class_loaded2", "Loaded class: {0}, with Jsp2JavaParms class loader using loadClass();" },
    {"both_class_bean", "class and beanName cannot both be specified." },
    {"dbg_try_class_load2", "Jsp2JavaParms.classLoader != null, attempting to load class: {0}" },
    {"dbg_class_load", "Loaded class: {0}, with Class.forName();" },
    {"empty_attr_expr", "Expression cannot be empty for attribute: {0} " },
    {"need_index_prop", "{0} is a multivalued property, '( index )' is required." },
    {"invalid_eval_value", "Invalid evaluated value {0} from class {1}." },
    {"bad_direct_class", "Internal error, registered Directive handlers MUST descend from JspDirective or one of it's subclasses: {0}" },
    {"cannot_get_attr", "Error getting attribute in tag: {0}" },
    {"invalid_attr_value", "Invalid attribute in {0} checked by class {1}." },
    {"no_tag_end",         "Unterminated tag"},
    {"need_bracket_in_expr", "Expecting ']' in expression: {0}"},
    {"emit_error", "Error thrown while emitting: {0}, {1}" },
    {"bad_lang",        "Invalid language, must be java or sqlj"},
    {"bad_taghandler",      "Tag handlers MUST descend from JspParseTag or implement the OpenJspTagLib interface to define a tag library!"},
    {"both_param_value_attr", "param and value attributes cannot be used together." },

    {"missing_rtAngle",         "expecting '>'"},
    {"no_array_in_foreach",         "foreach requires an array value for the 'in' attribute"},
    {"bad_eof",         "Unexpected end of file"},
    {"dbg_try_class_load",         "OracleJsp2Java.class.getClassLoader() != null, attempting to load class: {0}"},
    {"no_includef",         "Include file not found: {0}"},
    {"bad_id",         "Invalid Java identifier for attribute: {0}"},
    {"no_direct",         "Internal error, got directive a/v pair with no directive defined."},
    {"need_type",         "type must be specified when beanName is used."},

    {"print_direct",      "Directive: {0}, value: {1}"},
    {"no_tag_class",     "Internal error, ClassNotFound creating tag parser for {0}, class: {1}"},
    {"bad_term",          "Expecting '>' to terminate end tag."},
    {"no_end_tag",         "Expecting end tag: {0}"},
    {"no_direct_name",         "Invalid directive, no directive name specified"},
    {"seen_prefix",         "Prefix {0} is already used by a previous taglib directive."},
    {"bad_expr_end_after_$",         "Unexpected end of expression after '$[': {0}"},
    {"need_param_in_method",         "{0} is a method and requires a parameter list"},
    {"same_attr",          "Error, attribute defined twice: {0}"},
    {"void_method",          "{0} is a method that returns void"},
    {"validator_reports", "Validator {0} reports:\n"},
    {"invalid_tag_id", "Invalid tag id: {0}"},
    {"fill_out_id_map", "Source: {0} Tag: {1} Line: {2} Column: {3} "},
    {"unknown", "unknown"},
    {"line_num", "line #:"},
    {"col_num", "column #:"},
    // XML message 
    {"non_text_not_allowed", "Please consider using CDATA. Non-text XML child node is not allowed within "},
    {"tld_in_dir", "while reading TLD {0}"},
  };
}
