/*
 * Names a variable or bean a tag declares, together with its class. The scope can be set as a
 * number, or as a string converted by JspBeanInfo.stringToScope.
 */
package oracle.jsp.parse;

/**
 * A variable or bean a tag declares, with its scope (0 while none is set).
 */
public class OpenJspDefineItem
{
  public String      name;
  public String      className;
  public JspBeanInfo bean;
  private int        scope = 0;

  public OpenJspDefineItem(String name, String className)
  {
    this.name = name;
    this.className = className;
  }

  public int getScope()
  {
    return scope;
  }

  public void setScope(int scope)
  {
    this.scope = scope;
  }

  public void setScope(String scope)
  {
    this.scope = JspBeanInfo.stringToScope(scope);
  }
}
