/*
 * Serializable because JspCompilationAuxObj, itself serialized, keeps an array of these.
 */
package oracle.jsp.parse;

import java.io.Serializable;

/**
 * A file a page includes, with its timestamp when the page was translated.
 */
public class DependencyFile implements Serializable
{
  public String fileName;
  public long   lastModified;
}
