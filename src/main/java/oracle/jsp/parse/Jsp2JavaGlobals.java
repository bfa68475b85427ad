/*
 * A public-field holder. Writing it out also requires that whatever the Vector, Hashtable and
 * JspBeanDictionary hold is serializable.
 */
package oracle.jsp.parse;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What translating globals.jsa leaves to every page of the application: its declarations, beans
 * and directives.
 */
public class Jsp2JavaGlobals implements Serializable
{
  public Vector            globalDeclarations;
  public JspBeanDictionary globalBeans;
  public Hashtable         globalDirectives;
}
