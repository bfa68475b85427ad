/*
 * A package-private pair of strings with no logic; callers set both fields directly.
 */
package oracle.jsp.parse;

/**
 * One handler-class-and-attribute-set combination of the page's custom tags.
 */
class JspRTTagUsageEntry
{
  String classAttrSetStr;
  String tagClassName;
}
