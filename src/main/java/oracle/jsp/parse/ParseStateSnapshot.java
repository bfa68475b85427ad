/*
 * A plain holder whose package-private fields keep the parse state's directive, taglib, bean,
 * prefix and declaration tables. It has no methods; code in the package reads and writes the
 * fields directly.
 */
package oracle.jsp.parse;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The parts of a JspParseState that saveCurrentParseState keeps, so that an include can be parsed
 * again from the same state.
 */
public class ParseStateSnapshot
{
  Hashtable         directives;
  Hashtable         jspDirectiveTaglibInfoTable;
  Vector            jspRTTagList;
  JspBeanDictionary beans;
  Hashtable         unhandledPrefixes;
  Hashtable         registeredPrefixes;
  Vector            jspRTTagUsageList;
  Vector            declarations;
}
