package oracle.jsp.parse;

import java.lang.reflect.Method;

/**
 * Wraps a getter or setter. The type and isMultiValue come from the method's shape unless given
 * explicitly.
 */
public class JspBeanMethodInfo extends JspBeanPropertyInfo
{
  public Method method;

  /*
   * There are several cases:
   * The method corrsponds to a get (has return type).
   * The method corresponds to a multi-value property set.
   * The method corrsponds to a single-value property set.
   */

  // This interface is for the IntrospectionBeanInfo case.
  public JspBeanMethodInfo(
    Method method,
    Class propertyType)
  {
    // Always starts multi-valued; callers reset isMultiValue for non-indexed descriptors.
    this.type = propertyType;
    this.method = method;
    isMultiValue = true;
  }

  /**
   * void setX(T) gives a single-valued T. Any other void method takes its second parameter as the
   * type, as in setX(int, T). A getter with one index argument is multi-valued. A void method with
   * no parameters throws ArrayIndexOutOfBoundsException.
   */
  public JspBeanMethodInfo(Method method)
  {
    this.method = method;
    Class returnType = method.getReturnType();
    Class[] params = method.getParameterTypes();
    if (returnType.equals(Void.TYPE)) {
      if (params.length == 1) {
	isMultiValue = false;
	type = params[0];
      }
      else {
	type = params[1];
	isMultiValue = true;
      }
    }
    else {
      type = returnType;
      if (params.length == 1) {
        isMultiValue = true;
      }
      else {
        isMultiValue = false;
      }
    }
  }

  public Method getMethod()
  {
    return method;
  }

  public boolean isMethod() {
    return true;
  }

  public String getName()
  {
    return method.getName();
  }

}
