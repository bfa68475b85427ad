/*
 * Wraps a reflected Field as a bean property. The property's type and name both come from the
 * field, and isField returning true marks it as a field rather than an accessor pair.
 */
package oracle.jsp.parse;

import java.lang.reflect.Field;

/**
 * A public field of a bean used as a property. Generated code reads and writes it directly, as
 * bean.name, instead of calling an accessor.
 */
public class JspBeanFieldInfo extends JspBeanPropertyInfo
{
  public Field field;

  public JspBeanFieldInfo(Field f)
  {
    this.field = f;
    this.type = f.getType();
  }

  public boolean isField()
  {
    return true;
  }

  public String getName()
  {
    return field.getName();
  }
}
