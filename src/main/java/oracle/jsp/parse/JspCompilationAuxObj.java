/*
 * A public-field holder, Serializable so it can be stored and read back with the compiled page.
 */
package oracle.jsp.parse;

import java.io.Serializable;

/**
 * Kept beside a compiled page: its line map and the files it includes.
 */
public class JspCompilationAuxObj implements Serializable
{
  public LineInfoMapObj[] lineMap;
  public DependencyFile[] dependentFiles;
}
