/*
 * Declares a compiler configured through init with an environment table, then called per page with
 * the page name, language, encoding and two resource providers; one compile overload also takes
 * the translator's Jsp2JavaParms.
 */
package oracle.jsp.provider;

import java.util.Hashtable;

import oracle.jsp.parse.Jsp2JavaParms;

/**
 * Compiles the sources the translator generates. langType is 0 for Java and 1 for SQLJ; the
 * result of compile is kept as the page's last-modified time.
 */
public interface JspCompiler
{
  public void init(Hashtable env);

  public long compile(String pageName, int langType, String encoding,
                      JspResourceProvider rep, JspResourceProvider appRep)
    throws JspCompileException;

  public long compile(String pageName, int langType, String encoding,
                      JspResourceProvider rep, JspResourceProvider appRep, Jsp2JavaParms parms)
    throws JspCompileException;
}
