/*
 * Parallel arrays: each tag name is paired with the handler at the same index, given as a class
 * name or as a Class.
 */
package oracle.jsp.parse;

/**
 * A library of translation-time tags: getTagNames()[i] is handled by getClassNameList()[i], or by
 * getClassList()[i] when the name list is null.
 */
public interface OpenJspTagLib
{
  public Class[] getClassList();

  public String[] getClassNameList();

  public String[] getTagNames();

  public boolean registerAlternateSyntax();
}
