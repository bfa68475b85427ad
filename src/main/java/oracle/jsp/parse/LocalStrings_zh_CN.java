/*
 * Supplies the simplified Chinese (zh_CN) text for the messages of the JSP parser, as a
 * ResourceBundle of key/value pairs. ResourceBundle.getBundle selects this class when the base
 * name carries the _zh_CN suffix for the requested locale. On the first lookup, ListResourceBundle
 * calls getContents once and copies the pairs into its own map. Callers then look a message up by
 * its key, such as bad_attr or no_end_tag. Any key missing here is searched for in the parent
 * bundles of the lookup chain. Values hold {n} placeholders, which the caller fills in with its
 * own arguments.
 */
package oracle.jsp.parse;

import java.util.ListResourceBundle;

/**
 * The class has to stay public, and keep this exact name, for ResourceBundle.getBundle to find it
 * by reflection. The name is built from the bundle base name plus the zh_CN locale suffix, so
 * renaming the class or moving it to another package means the locale is no longer matched.
 * Lookups would then fall back to a parent bundle without any error. All text lives in the static
 * table below, so each instance carries no state of its own.
 */
public class LocalStrings_zh_CN extends ListResourceBundle
{

  /**
   * ResourceBundle.getBundle creates the bundle through a public no-argument constructor. Removing
   * this constructor, narrowing its access, or adding only constructors that take parameters would
   * make the bundle fail to load for this locale. Nothing needs to be set up here, because the
   * message table is a static field that already exists before any instance does.
   */
  public LocalStrings_zh_CN()
  {
  }

  /**
   * ListResourceBundle calls this method when it builds its lookup map, which it does only once
   * per bundle instance. Each row must be a two-element array: a String key first and a non-null
   * value second. A null key or null value throws NullPointerException during loading. If a key
   * appears twice, the later row silently replaces the earlier one in the map.
   */
  public Object[][] getContents()
  {
    // The shared static array is returned itself, not a copy. Any change a caller makes to a row
    // would be seen by every instance of this bundle that loads its map after that change.
    return contents;
  }

  static final Object contents[][] = {
    {
      "no_when_in_choose", "Choose \u5FC5\u987B\u5305\u542B\u81F3\u5C11 1 \u4E2A when \u6807\u8BB0"
    }, {
      "bad_prim_in_expr", "\u4EE5\u4E0B\u8868\u8FBE\u5F0F\u4E2D\u4E0D\u5141\u8BB8\u51FA\u73B0\u57FA\u5143: {0} "
    }, {
      "empty_expr", "\u8868\u8FBE\u5F0F\u4E0D\u80FD\u4E3A\u7A7A"
    }, {
      "need_paren_in_expr", "\u4EE5\u4E0B\u8868\u8FBE\u5F0F\u4E2D\u5E94\u6709 '')'': {0} "
    }, {
      "no_attr", "\u7F3A\u5C11\u5C5E\u6027: {0}"
    }, {
      "null_known_tag", "\u5185\u90E8\u9519\u8BEF, \u8C03\u7528 createTagParser \u65F6\u51FA\u73B0 foundKnownTag == null, \u6807\u8BB0\u540D:{0}"
    }, {
      "bad_name", "{0} \u4E0D\u662F\u4E00\u4E2A\u5DF2\u5B9A\u4E49\u7684\u540D\u79F0\u3002"
    }, {
      "bad_array_dim", "{0} \u6570\u7EC4\u7EF4\u6570\u4E0E\u6307\u5B9A\u7684\u7EF4\u6570\u4E0D\u5339\u914D"
    }, {
      "no_inc_file_attr", "Include \u6307\u4EE4\u5FC5\u987B\u6709\u4E00\u4E2A\u6709\u6548\u7684\u6587\u4EF6\u5C5E\u6027\u3002"
    }, {
      "bad_bean_prop", "{0} \u4E0D\u662F {1} \u7684\u4E00\u4E2A\u5C5E\u6027"
    }, {
      "need_expr_for_prop", "\u5C5E\u6027\u7C7B\u578B\u4E0D\u80FD\u7528\u5E38\u6570\u8BBE\u7F6E, \u5FC5\u987B\u6307\u5B9A\u4E00\u4E2A\u8868\u8FBE\u5F0F\u3002"
    }, {
      "bad_text_in_plugin", "\u63D2\u4EF6\u7A0B\u5E8F\u4E3B\u4F53\u4E2D\u4E0D\u5E94\u8BE5\u6709\u6587\u672C"
    }, {
      "emit_ex", "\u51FA\u73B0\u5F02\u5E38\u9519\u8BEF"
    }, {
      "bad_eof_in_tag", "\u5728\u6838\u5FC3\u6807\u8BB0\u4E2D\u51FA\u73B0\u610F\u5916\u7684\u6587\u4EF6\u7ED3\u675F"
    }, {
      "include_io_ex", "\u4ECE\u5305\u542B\u6587\u4EF6\u4E2D\u8BFB\u53D6\u6570\u636E\u65F6\u51FA\u73B0 IO \u5F02\u5E38\u9519\u8BEF: {0}"
    }, {
      "not_found", "\u672A\u627E\u5230 {0}\u3002"
    }, {
      "no_body", "{0} \u5FC5\u987B\u6709\u4E00\u4E2A\u4E3B\u4F53, \u5B83\u4E0D\u80FD\u4EE5 ''/>'' \u7EC8\u6B62"
    }, {
      "non_void_method", "{0} \u662F\u4E00\u4E2A\u4E0D\u8FD4\u56DE void \u503C\u7684\u65B9\u6CD5"
    }, {
      "bad_num_attr", "{0} \u7684\u503C\u5FC5\u987B\u662F\u4E00\u4E2A\u6570\u5B57\u3002"
    }, {
      "no_direct_class", "\u5185\u90E8\u9519\u8BEF, \u521B\u5EFA\u6307\u4EE4\u65F6\u51FA\u73B0 ClassNotFound, \u7C7B: {0}"
    }, {
      "print_attrs", "\u5C5E\u6027: "
    }, {
      "seen_bean", "\u6807\u8BB0\u8BD5\u56FE\u5B9A\u4E49\u4E00\u4E2A\u5DF2\u7ECF\u5B58\u5728\u7684 bean: {0}"
    }, {
      "temp_text_in_globals", "\u4E0D\u5141\u8BB8\u6A21\u677F\u6587\u672C\u662F\u5168\u5C40\u7684\u3002"
    }, {
      "bad_prefix_posn", "\u5728 taglib \u6307\u4EE4\u4E4B\u524D\u4F7F\u7528\u4E86\u524D\u7F00: {0}\u3002\u8BF7\u4F7F\u7528\u4E00\u4E2A\u4E0D\u540C\u7684\u524D\u7F00\u6216\u5C06 taglib \u6307\u4EE4\u79FB\u5230\u5BF9\u6B64\u524D\u7F00\u7684\u4EFB\u4F55\u5F15\u7528\u4E4B\u524D\u3002"
    }, {
      "no_default_prop", "\u5728\u4E0B\u9762\u672A\u627E\u5230\u6709\u6548\u7684\u9ED8\u8BA4\u5C5E\u6027: {0}"
    }, {
      "no_convert_to_type", "\u65E0\u6CD5\u5C06\u5E38\u6570\u8F6C\u6362\u4E3A\u5C5E\u6027\u7C7B\u578B: {0}"
    }, {
      "const_as_array", "\u6570\u7EC4\u53D8\u91CF\u4E0D\u80FD\u7528\u5E38\u6570\u503C\u8BBE\u7F6E\u3002"
    }, {
      "bad_get_prop", "get property \u7684\u7C7B\u578B\u65E0\u6548, \u4E0D\u80FD\u4F7F\u7528 getproperty \u83B7\u53D6\u591A\u503C\u5C5E\u6027\u3002"
    }, {
      "need_str_bool_num", "\u65E0\u6548\u7684\u7C7B\u578B, \u5E94\u8BE5\u4E3A string, boolean \u6216 number"
    }, {
      "no_method", "\u672A\u627E\u5230\u65B9\u6CD5: {0}"
    }, {
      "no_quoted_val", "\u9700\u8981\u7684\u662F\u7528\u5F15\u53F7\u62EC\u8D77\u6765\u7684\u503C, \u4F46\u5F97\u5230\u7684\u5374\u662F\u5B57\u7B26: "
    }, {
      "no_tag_parser", "\u5185\u90E8\u9519\u8BEF, \u4E3A\u4EE5\u4E0B\u5BF9\u8C61\u521B\u5EFA\u6807\u8BB0\u8BED\u6CD5\u5206\u6790\u5668\u65F6\u51FA\u73B0 InstantiationException: {0} "
    }, {
      "no_direct_create", "\u5185\u90E8\u9519\u8BEF, \u4E3A\u4EE5\u4E0B\u5BF9\u8C61\u521B\u5EFA\u6307\u4EE4\u5904\u7406\u7A0B\u5E8F\u65F6\u51FA\u73B0 InstantiationException: {0}"
    }, {
      "cannot_load_bean", "\u65E0\u6CD5\u52A0\u8F7D bean \u7C7B: {0}"
    }, {
      "encoding_mismatch", "\u6307\u5B9A\u7684\u7F16\u7801\u65E0\u6548, \u5E94\u662F {0}, \u5F97\u5230\u7684\u662F {1}\u3002"
    }, {
      "bad_expr_start", "\u8868\u8FBE\u5F0F\u5FC5\u987B\u4EE5\u4E00\u4E2A\u6709\u6548\u7684\u6807\u8BC6\u7B26\u5B57\u7B26\u5F00\u59CB: {0}"
    }, {
      "bad_char_in_expr", "\u8868\u8FBE\u5F0F\u4E2D\u51FA\u73B0\u4E0D\u5E94\u8BE5\u51FA\u73B0\u7684\u5B57\u7B26: {0}"
    }, {
      "bad_reg_tagh", "\u5185\u90E8\u9519\u8BEF, \u5DF2\u6CE8\u518C\u7684\u6807\u8BB0\u5904\u7406\u7A0B\u5E8F\u5FC5\u987B\u4ECE JspParseTag \u6216\u5176\u5B50\u7C7B\u4E4B\u4E00\u4F20\u9012\u800C\u6765: {0} "
    }, {
      "bad_parse_call", "\u5185\u90E8\u9519\u8BEF, \u4E3A\u975E\u8BED\u6CD5\u5206\u6790\u7C7B JspParseText \u8C03\u7528\u4E86\u8BED\u6CD5\u5206\u6790"
    }, {
      "no_slash", "{0} \u5FC5\u987B\u4EE5 ''/>'' \u6216 ''%>'' \u7EC8\u6B62, \u800C\u4E0D\u662F ''>''"
    }, {
      "bad_tag", "{0} \u4E0D\u662F\u8BE5\u540D\u79F0\u7A7A\u95F4\u4E2D\u7684\u6CE8\u518C\u6807\u8BB0\u3002"
    }, {
      "dbg_class_loaded", "\u5DF2\u52A0\u8F7D\u7684\u7C7B: {0}, \u5E26\u6709\u4F7F\u7528 loadClass() \u7684 OracleJsp2Java \u7C7B\u52A0\u8F7D\u7A0B\u5E8F;"
    }, {
      "bad_attr", "\u65E0\u6548\u7684\u5C5E\u6027: {0}"
    }, {
      "bad_class_cast", "\u52A0\u8F7D\u7C7B: {0} \u65F6\u51FA\u73B0\u5947\u602A\u7684\u9519\u8BEF, JspParseTag.class.isInstance(obj) \u6210\u529F\u6267\u884C, \u4F46 tag = (JspParseTag) obj \u8F6C\u6362\u5931\u8D25\u3002"
    }, {
      "bad_direct_classcast", "\u52A0\u8F7D\u6307\u4EE4\u5904\u7406\u7A0B\u5E8F {0} \u65F6\u51FA\u73B0\u5947\u602A\u7684\u9519\u8BEF, JspDirective.class.isInstance(obj) \u6210\u529F\u6267\u884C, \u4F46 (JspDirective) obj \u5F3A\u5236\u8F6C\u6362\u5931\u8D25! "
    }, {
      "bad_array_in_method", "\u65B9\u6CD5\u8C03\u7528\u4E4B\u540E\u4E0D\u5141\u8BB8\u4F7F\u7528 {0} \u6570\u7EC4\u7EF4\u6570"
    }, {
      "bad_attr_value", "\u5C5E\u6027: {1} \u7684\u503C: {0} \u65E0\u6548"
    }, {
      "bad_tagh_load", "\u52A0\u8F7D tagHandler {0} \u65F6\u51FA\u73B0\u5947\u602A\u7684\u9519\u8BEF, JspParseTag.class.isInstance(obj) \u6210\u529F\u6267\u884C, \u4F46 tag = (JspParseTag) obj \u5F3A\u5236\u8F6C\u6362\u5931\u8D25\u3002"
    }, {
      "error_hdr", "\u9519\u8BEF: "
    }, {
      "no_type_class", "\u5FC5\u987B\u6307\u5B9A\u7C7B\u578B\u6216\u7C7B"
    }, {
      "bad_param_attr", "\u5F53\u5C5E\u6027\u4E3A '*' \u65F6, \u4E0D\u80FD\u4F7F\u7528\u201C\u53C2\u6570\u201D\u5C5E\u6027"
    }, {
      "emit_end_error", "\u53D1\u51FA\u7ED3\u675F {0}, {1} \u65F6\u51FA\u73B0\u9519\u8BEF"
    }, {
      "need_inc_for", "\u5FC5\u987B\u6307\u5B9A\u201C\u5305\u542B\u201D\u6216\u201C\u8F6C\u53D1\u201D\u5C5E\u6027"
    }, {
      "bad_scope_in_globals", "\u5728\u5168\u5C40\u6587\u4EF6\u4E2D\u53EA\u5141\u8BB8\u51FA\u73B0\u5E94\u7528\u7A0B\u5E8F\u548C\u4F1A\u8BDD\u7684\u8303\u56F4"
    }, {
      "need_expr", "\u9884\u671F\u7684\u8868\u8FBE\u5F0F"
    }, {
      "bad_expr_end", "\u8868\u8FBE\u5F0F\u610F\u5916\u7ED3\u675F: {0}"
    }, {
      "bad_buffer_val", "\u5C5E\u6027 ''buffer'' \u7684\u503C\u65E0\u6548: {0}, \u9700\u8981 ''none'' \u6216 ''number''"
    }, {
      "eol_in_expr", "\u8868\u8FBE\u5F0F\u76EE\u524D\u4E0D\u80FD\u5305\u542B\u884C\u7ED3\u675F\u3002"
    }, {
      "bad_taglib", "\u672A\u6B63\u786E\u5B9E\u73B0 OpenJspTagLib \u63A5\u53E3, \u4E0D\u80FD\u6CE8\u518C\u6807\u8BB0\u5E93"
    }, {
      "bad_tag_attr", "\u6807\u8BB0: {0} \u4E2D\u7684\u672A\u77E5\u5C5E\u6027"
    }, {
      "tag_in_tag", "\u5728 {1} \u6807\u8BB0\u7684\u4E3B\u4F53\u4E2D\u4E0D\u5141\u8BB8\u51FA\u73B0 {0}\u3002"
    }, {
      "bad_type", "\u65E0\u6548\u7684\u7C7B\u578B, \u5E94\u8BE5\u4E3A string, boolean \u6216 number"
    }, {
      "cannot_create_tagh", "\u65E0\u6CD5\u5BF9 taghandler \u7C7B: {0} \u8FDB\u884C\u5B9E\u4F8B\u5316"
    }, {
      "bad_bool_attr", "\u5C5E\u6027\u503C\u5FC5\u987B\u4E3A\u201C\u771F\u201D\u6216\u201C\u5047\u201D, {0} = {1}"
    }, {
      "missing_body", "\u9700\u8981\u6807\u8BB0\u4E3B\u4F53, \u4E0D\u80FD\u7528 '/>' \u7EC8\u6B62\u6807\u8BB0"
    }, {
      "cannot_register_taglib", "\u65E0\u6CD5\u6CE8\u518C\u5168\u5C40 taglib \u6307\u4EE4: {0}"
    }, {
      "bad_direct_access", "\u5185\u90E8\u9519\u8BEF, \u4E3A\u4EE5\u4E0B\u5BF9\u8C61\u521B\u5EFA\u6307\u4EE4\u5904\u7406\u7A0B\u5E8F\u65F6\u51FA\u73B0 IllegalAccessException: {0} "
    }, {
      "cannot_include", "\u65E0\u6CD5\u5305\u542B\u6587\u4EF6: {0}, \u65E0 JspResourceProvider \u53EF\u7528\u3002"
    }, {
      "no_bean_class", "\u65E0\u6CD5\u627E\u5230\u4EE5\u4E0B bean \u7684\u7C7B: {0}, \u8BE5 bean \u7531\u5E26\u6709\u6807\u8BB0\u7684\u4EE5\u4E0B\u7C7B\u5B9A\u4E49: {1}"
    }, {
      "cannot_load_taghandler", "\u65E0\u6CD5\u52A0\u8F7D taghandler \u7C7B: {0}"
    }, {
      "jar_tld_not_found", "\u5728 jar \u6587\u4EF6\u4E2D\u672A\u627E\u5230 META-INF/taglib.tld"
    }, {
      "need_dot", "\u5E94\u662F ''.'', \u5F97\u5230\u7684\u5374\u662F: {0}"
    }, {
      "bad_attr_val_type", "\u5C5E\u6027: {0} \u7684\u503C\u7C7B\u578B\u65E0\u6548"
    }, {
      "bad_array_in_expr", "\u8868\u8FBE\u5F0F: {0} \u4E2D\u4E0D\u5141\u8BB8\u51FA\u73B0\u6570\u7EC4"
    }, {
      "bad_attr_list", "\u5C5E\u6027\u5217\u8868\u4E2D\u51FA\u73B0\u9519\u8BEF: {0}"
    }, {
      "not_bean", "{0} \u4E0D\u662F\u5DF2\u5B9A\u4E49\u7684 bean\u3002"
    }, {
      "bad_tagp_access", "\u5185\u90E8\u9519\u8BEF, \u4E3A\u4EE5\u4E0B\u5BF9\u8C61\u521B\u5EFA\u6807\u8BB0\u8BED\u6CD5\u5206\u6790\u5668\u65F6\u51FA\u73B0 IllegalAccessException: {0} "
    }, {
      "cannot_convert_const", "\u65E0\u6CD5\u5C06\u5E38\u6570\u8F6C\u6362\u4E3A\u6307\u5B9A\u7684\u7C7B\u578B: {0}"
    }, {
      "true_flush", "Jsp 1.0 \u53EA\u652F\u6301\u5237\u65B0\u5C5E\u6027\u4E3A '\u771F'"
    }, {
      "bad_text_in_plugin_param", "\u5728\u63D2\u4EF6\u7A0B\u5E8F\u53C2\u6570\u4F53\u4E2D\u4E0D\u5E94\u8BE5\u51FA\u73B0\u6587\u672C"
    }, {
      "undef_direct", "\u672A\u5B9A\u4E49\u7684\u6307\u4EE4: {0}"
    }, {
      "need_name_id", "\u5982\u679C\u672A\u6307\u5B9A\u540D\u79F0\u5C5E\u6027, \u5219\u7236\u6807\u8BB0\u5FC5\u987B\u5305\u542B\u4E00\u4E2A 'id' \u5C5E\u6027"
    }, {
      "no_method_name", "\u65B9\u6CD5\u8C03\u7528\u5FC5\u987B\u662F\u663E\u5F0F\u7684, \u800C\u4E0D\u80FD\u662F\u9690\u5F0F\u7684 - \u7F3A\u5C11\u65B9\u6CD5\u540D"
    }, {
      "bad_attr_name", "\u5C5E\u6027: {0} \u4E0D\u662F\u6709\u6548\u7684\u5C5E\u6027\u540D"
    }, {
      "need_mv_prop", "{0} \u4E0D\u5305\u542B\u591A\u503C\u5C5E\u6027\u3002"
    }, {
      "only_jsp", "\u53EA\u80FD\u53D8\u6362 JSPPAGE \u6216 JSPGLOBALS \u7C7B\u578B"
    }, {
      "cannot_access_tagh", "\u65E0\u6CD5\u8BBF\u95EE taghandler \u7C7B: {0}"
    }, {
      "bad_aflush_val", "\u5F53 buffer='none' \u65F6, autoFlush \u4E0D\u80FD\u4E3A false"
    }, {
      "bad_char", "{1} \u7684\u503C\u4E2D\u5B58\u5728\u975E\u6CD5\u5B57\u7B26: {0}"
    }, {
      "no_attr_value", "\u7F3A\u5C11\u5FC5\u9700\u7684\u5C5E\u6027\u503C: {0}"
    }, {
      "no_name", "\u7F3A\u5C11\u540D\u79F0\u5C5E\u6027"
    }, {
      "bad_bslash_in_expr", "\u8868\u8FBE\u5F0F\u4E2D\u7684 ''\"'' \u4E0D\u914D\u5BF9: {0}"
    }, {
      "bad_prim_array_in_expr", "\u4E0D\u5141\u8BB8\u4F7F\u7528\u57FA\u5143\u7C7B\u578B\u6216\u6570\u7EC4: {0}"
    }, {
      "bad_prefix_val", "\u524D\u7F00\u7684\u503C\u65E0\u6548"
    }, {
      "eof_in_Str", "\u7528\u5F15\u53F7\u62EC\u8D77\u6765\u7684\u503C\u4E2D\u7684\u884C\u610F\u5916\u7ED3\u675F\u3002"
    }, {
      "invalid_tld_body_value", "TLD \u4E2D\u7684 bodycontent \u503C\u65E0\u6548: {0}\u3002"
    }, {
      "error_line_hdr", "\u884C\u53F7 {0}, {1}"
    }, {
      "bad_value_attr", "\u5F53\u5C5E\u6027\u4E3A '*' \u65F6, \u4E0D\u80FD\u4F7F\u7528\u201C\u503C\u201D\u5C5E\u6027"
    }, {
      "bad_text_inside", "\u6B64\u6807\u8BB0\u4E2D\u4E0D\u5E94\u8BE5\u51FA\u73B0\u6587\u672C"
    }, {
      "bad_direct", "\u6307\u4EE4: {0} \u7684\u503C\u65E0\u6548"
    }, {
      "empty_value", "\u503C\u4E0D\u80FD\u4E3A\u7A7A, \u5FC5\u987B\u6307\u5B9A\u4E00\u4E2A\u6709\u6548\u7684 Java \u6807\u8BC6\u7B26: {0}"
    }, {
      "bad_session_scope", "\u5F53\u9875\u9762\u6307\u4EE4\u4F1A\u8BDD\u5C5E\u6027\u4E3A\u201C\u5047\u201D\u65F6, \u4E0D\u80FD\u4F7F\u7528\u4F1A\u8BDD\u8303\u56F4\u3002"
    }, {
      "need_attr", "\u5FC5\u987B\u6307\u5B9A\u5C5E\u6027 {0}"
    }, {
      "dbg_class_loaded2", "\u5DF2\u52A0\u8F7D\u7684\u7C7B: {0}, \u5E26\u6709\u4F7F\u7528 loadClass() \u7684 Jsp2JavaParms \u7C7B\u52A0\u8F7D\u7A0B\u5E8F;"
    }, {
      "both_class_bean", "\u4E0D\u80FD\u540C\u65F6\u6307\u5B9A\u7C7B\u6216 beanName\u3002"
    }, {
      "dbg_try_class_load2", "Jsp2JavaParms.classLoader != null, \u8BD5\u56FE\u52A0\u8F7D\u7C7B: {0}"
    }, {
      "dbg_class_load", "\u5DF2\u52A0\u8F7D\u7684\u7C7B: {0}, \u5E26\u6709 Class.forName();"
    }, {
      "empty_attr_expr", "\u5C5E\u6027: {0} \u7684\u8868\u8FBE\u5F0F\u4E0D\u80FD\u4E3A\u7A7A"
    }, {
      "need_index_prop", "{0} \u662F\u4E00\u4E2A\u591A\u503C\u5C5E\u6027, \u9700\u8981 ''( index )''\u3002"
    }, {
      "invalid_eval_value", "\u7531\u7C7B {1} \u8BA1\u7B97\u7684\u503C {0} \u65E0\u6548\u3002"
    }, {
      "bad_direct_class", "\u5185\u90E8\u9519\u8BEF, \u5DF2\u6CE8\u518C\u7684\u6307\u4EE4\u5904\u7406\u7A0B\u5E8F\u5FC5\u987B\u4ECE JspDirective \u6216\u5176\u5B50\u7C7B\u4E4B\u4E00\u4F20\u9012\u800C\u6765: {0} "
    }, {
      "cannot_get_attr", "\u83B7\u53D6\u6807\u8BB0: {0} \u4E2D\u7684\u5C5E\u6027\u65F6\u51FA\u73B0\u9519\u8BEF"
    }, {
      "invalid_attr_value", "\u7C7B {1} \u68C0\u67E5\u51FA {0} \u4E2D\u542B\u6709\u975E\u6CD5\u5C5E\u6027\u3002"
    }, {
      "no_tag_end", "\u672A\u7EC8\u6B62\u7684\u6807\u8BB0"
    }, {
      "need_bracket_in_expr", "\u4EE5\u4E0B\u8868\u8FBE\u5F0F\u4E2D\u5E94\u6709 '']'': {0} "
    }, {
      "emit_error", "\u53D1\u51FA: {0}, {1} \u65F6\u51FA\u73B0\u9519\u8BEF"
    }, {
      "bad_lang", "\u6240\u7528\u8BED\u8A00\u65E0\u6548, \u5FC5\u987B\u662F java \u6216 sqlj"
    }, {
      "bad_taghandler", "\u6807\u8BB0\u5904\u7406\u7A0B\u5E8F\u5FC5\u987B\u4ECE JspParseTag \u4F20\u9012\u800C\u6765, \u6216\u8005\u5B9E\u73B0 OpenJspTagLib \u63A5\u53E3\u6765\u5B9A\u4E49\u6807\u8BB0\u5E93!"
    }, {
      "both_param_value_attr", "\u201C\u53C2\u6570\u201D\u5C5E\u6027\u548C\u201C\u503C\u201D\u5C5E\u6027\u4E0D\u80FD\u4E00\u8D77\u4F7F\u7528\u3002"
    }, {
      "missing_rtAngle", "\u5E94\u6709 '>'"
    }, {
      "no_array_in_foreach", "foreach \u9700\u8981 'in' \u5C5E\u6027\u7684\u4E00\u4E2A\u6570\u7EC4\u503C"
    }, {
      "bad_eof", "\u610F\u5916\u7684\u6587\u4EF6\u7ED3\u675F"
    }, {
      "dbg_try_class_load", "OracleJsp2Java.class.getClassLoader() != null, \u6B63\u5728\u8BD5\u56FE\u52A0\u8F7D\u7C7B: {0}"
    }, {
      "no_includef", "\u672A\u627E\u5230\u5305\u542B\u6587\u4EF6: {0}"
    }, {
      "bad_id", "\u4EE5\u4E0B\u5C5E\u6027\u7684 Java \u6807\u8BC6\u7B26\u65E0\u6548: {0}"
    }, {
      "no_direct", "\u5185\u90E8\u9519\u8BEF, \u5728\u672A\u5B9A\u4E49\u6307\u4EE4\u7684\u60C5\u51B5\u4E0B\u83B7\u5F97\u6307\u4EE4 a/v \u5BF9\u3002"
    }, {
      "need_type", "\u4F7F\u7528 beanName \u65F6\u5FC5\u987B\u6307\u5B9A\u7C7B\u578B\u3002"
    }, {
      "print_direct", "\u6307\u4EE4: {0}, \u503C: {1}"
    }, {
      "no_tag_class", "\u5185\u90E8\u9519\u8BEF, \u4E3A {0}, \u7C7B: {1} \u521B\u5EFA\u6807\u8BB0\u8BED\u6CD5\u5206\u6790\u5668\u65F6\u51FA\u73B0 ClassNotFound"
    }, {
      "bad_term", "\u9700\u8981 '>' \u6765\u7EC8\u6B62\u7ED3\u675F\u6807\u8BB0\u3002"
    }, {
      "no_end_tag", "\u9700\u8981\u7ED3\u675F\u6807\u8BB0: {0}"
    }, {
      "no_direct_name", "\u65E0\u6548\u7684\u6307\u4EE4, \u672A\u6307\u5B9A\u6307\u4EE4\u540D"
    }, {
      "seen_prefix", "\u524D\u7F00 {0} \u5DF2\u7ECF\u7531\u524D\u9762\u7684\u4E00\u6761 taglib \u6307\u4EE4\u4F7F\u7528\u3002"
    }, {
      "bad_expr_end_after_$", "\u8868\u8FBE\u5F0F\u5728 ''$['' \u4E4B\u540E\u610F\u5916\u7ED3\u675F: {0}"
    }, {
      "need_param_in_method", "{0} \u662F\u4E00\u4E2A\u65B9\u6CD5\u5E76\u9700\u8981\u4E00\u4E2A\u53C2\u6570\u5217\u8868"
    }, {
      "same_attr", "\u9519\u8BEF, \u5C5E\u6027\u5B9A\u4E49\u4E86\u4E24\u6B21: {0}"
    }, {
      "void_method", "{0} \u662F\u4E00\u4E2A\u8FD4\u56DE void \u503C\u7684\u65B9\u6CD5"
    }, {
      "validator_reports", "\u9A8C\u8BC1\u7A0B\u5E8F {0} \u62A5\u544A:\n"
    }, {
      "invalid_tag_id",  "\u65E0\u6548\u7684\u6807\u8BB0 ID: {0}"
    }, {
      "fill_out_id_map",  "\u6E90: {0} \u6807\u8BB0: {1} \u884C: {2} \u5217: {3} "
    }, {
      "unknown", "\u672A\u77E5"
    }, {
      "line_num", "\u884C\u53F7:"
    }, {
      "col_num", "\u5217\u53F7:"
    }, {
      "non_text_not_allowed", "\u8BF7\u8003\u8651\u4F7F\u7528 CDATA\u3002\u975E\u6587\u672C XML \u5B50\u8282\u70B9\u4E0D\u5141\u8BB8\u51FA\u73B0\u5728"
    }
  };
}
