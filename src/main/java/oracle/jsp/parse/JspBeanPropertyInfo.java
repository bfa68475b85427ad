/*
 * Describes how one bean property is read or written: its value type, whether access is indexed,
 * and whether its setter name is overloaded. This base form has no reflective member, so it
 * answers the method and field queries with false or null.
 */
package oracle.jsp.parse;

import java.beans.PropertyEditor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class JspBeanPropertyInfo {
  public boolean isMultiValue;
  public Class type;
  public String editorClassNameFromPD;
  public PropertyEditor propertyEditorClass;
  public boolean overloaded;
  private String myName;

  public JspBeanPropertyInfo(String name, Class propertyType) {
    this.type = propertyType;
    this.isMultiValue = false;
    this.myName = name;
    this.propertyEditorClass = null;
    this.editorClassNameFromPD = null;
  }

  protected JspBeanPropertyInfo() {
  }

  public String getName() {
    return myName;
  }

  public boolean isMethod() {
    return false;
  }

  public boolean isField() {
    return false;
  }

  public Method getMethod() {
    return null;
  }

  public Field getField() {
    return null;
  }
}
