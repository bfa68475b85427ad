/*
 * Static helpers for running JSP pages: they set and read bean properties by introspection or
 * reflection, coerce values between strings, primitives and wrappers, build percent-encoded query
 * strings, load serialized static text, and manage the tag handler lifecycle. Bean setters take
 * values from request parameters or literal strings, convert them with convertPropertyType or
 * createArrayProperty, and call the write method, swallowing setter failures only when
 * continueOnSetPropErr is true. Tag support keeps per-page state in page attributes: a
 * TagCollection of handed-out handlers and their pools, and a BodyFlagsStack of body-buffering
 * decisions. Pools live in an application-scope table. getTagHandler and releaseTagHandler must
 * nest in last-in, first-out order, and so must pushBodyIfNeeded and popBodyIfNeeded.
 * extraHandlePCFinally runs at page end to release leftover handlers, notify page-scope listeners
 * and unwind body writers.
 */
package oracle.jsp.runtime;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import oracle.jsp.event.JspScopeEvent;
import oracle.jsp.event.JspScopeListener;
import oracle.jsp.jml.JmlBoolean;
import oracle.jsp.jml.JmlFPNumber;
import oracle.jsp.jml.JmlNumber;
import oracle.jsp.parse.JspRTTag;
import oracle.jsp.parse.JspUtils;
import oracle.jsp.util.JspUtil;

/**
 * Every member is static and no instance state exists, so the public static flags below are
 * process-wide switches that every page sees at once.
 */
public class OracleJspRuntime {

  public static final java.lang.String SETPROPERTY_ONERR_CONTINUE =
                                                       "setproperty_onerr_continue";
  /**
   * When true, needToRaiseBeanException returns false and reflective setter failures during
   * property setting are swallowed instead of rethrown.
   */
  public static boolean continueOnSetPropErr = false;

  public static final String JSP_REQUEST_REDIRECTED
                                            = "oracle.jsp.requestRedirected";
  public static final String JSP_PAGE_DONTNOTIFY
                                            = "oracle.jsp.pageDontNotify";

  private static final String MSG_FILE =
      "oracle.jsp.runtime.LocalStrings";

  /**
   * Loaded during class initialization; if the bundle cannot be found, getBundle throws
   * MissingResourceException and the class fails to initialize.
   */
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  /**
   * Set bean properties from all request parameters using declared setter methods.
   * @throws java.beans.IntrospectionException
   * @throws java.lang.IllegalAccessException
   * @throws java.lang.IllegalArgumentException
   * @throws java.lang.reflect.InvocationTargetException
   */
  public static final void __jspSetAllParams2(
    HttpServletRequest request,
    Object bean)
    throws IntrospectionException,
           IllegalAccessException,
           IllegalArgumentException,
           InvocationTargetException
  {
    // Uses plain reflection rather than introspection: for each request parameter it looks for a
    // setter named after the parameter on the bean's own class and calls it with raw String
    // values.
    java.util.Enumeration enumeration =
      request.getParameterNames();
    for (; enumeration.hasMoreElements(); )
    {
      String key = (String)enumeration.nextElement();
      String[] values = request.getParameterValues(key);
      // A parameter with no values has nothing to set, so it is skipped before any reflection
      // work.
      if (values.length == 0)
        continue;

      java.lang.reflect.Method method = null;

      // Capitalizes only the first character to form the setter suffix, e.g. "firstName" becomes
      // "FirstName" and the lookup is for setFirstName; a parameter with an empty name makes
      // substring(0, 1) throw StringIndexOutOfBoundsException.
      String key_new =
        (new StringBuffer()).append(
          key.substring(
            0,
            1).toUpperCase()).append(key.substring(1)).toString();

      // find out if jsp developers put 'set' method for all array items
      Class[] methodParamsTypes2 = new Class[2];
      // First tries an indexed setter with the signature (int, String), which receives every value
      // of the parameter together with its position.
      methodParamsTypes2[0] = java.lang.Integer.TYPE;
      methodParamsTypes2[1] =
        (stringClass == null) ? (stringClass = OracleJspRuntime.classForName("java.lang.String")) : stringClass;
      try
      {
        // getDeclaredMethod sees only methods declared directly on the bean's class, not inherited
        // ones; any lookup failure is swallowed and leaves method null, which selects the
        // single-value branch.
        method =
          bean.getClass().getDeclaredMethod(
            (new StringBuffer()).append(
              "set").append(key_new).toString(),
            methodParamsTypes2);
      } catch (Exception ex) {
      }
      if (method != null)
      {
        Object[] methodParams = new Object[2];
        // Calls the indexed setter once per value, so values {"a", "b"} produce setX(0, "a") then
        // setX(1, "b").
        for (int i = 0; i < values.length; i++)
        {
          methodParams[0] = new Integer(i);
          methodParams[1] = new String(values[i]);

          try
          {
            method.invoke(
              bean,
              methodParams);
          }
          catch (IllegalAccessException ex)
          {
            // Each reflective failure is rethrown unless continueOnSetPropErr is set; in that case
            // the loop moves on to the next index.
            if (needToRaiseBeanException())
              throw ex;
          }
          catch (IllegalArgumentException ex)
          {
            if (needToRaiseBeanException())
              throw ex;

          }
          catch (InvocationTargetException ex)
          {
            if (needToRaiseBeanException())
              throw ex;

          }
        }
      }
      else
      {
        // see if jsp developer has single 'set' method
        Class[] methodParamsTypes = new Class[1];
        // Fallback signature is a single String argument; if neither form exists the parameter is
        // silently ignored.
        methodParamsTypes[0] =
          (stringClass == null) ? (stringClass = OracleJspRuntime.classForName("java.lang.String")) : stringClass;
        try
        {
          method =
            bean.getClass().getDeclaredMethod(
              (new StringBuffer()).append(
                "set").append(key_new).toString(),
              methodParamsTypes);
        } catch (Exception ex) {
        }
        if (method != null)
        {
          Object[] methodParams = new Object[1];
          // Only the first value reaches a single-argument setter; any further values of a
          // repeated parameter are dropped.
          methodParams[0] = new String(values[0]);

          try
          {
            method.invoke(
              bean,
              methodParams);
          }
          catch (IllegalAccessException ex)
          {
            if (needToRaiseBeanException())
              throw ex;
          }
          catch (IllegalArgumentException ex)
          {
            if (needToRaiseBeanException())
              throw ex;

          }
          catch (InvocationTargetException ex)
          {
            if (needToRaiseBeanException())
              throw ex;

          }
        }
      }
    }

  }

  // Supported property types: String, then each primitive followed by its wrapper.
  private static final Class[] validPropertyTypes =
    {
      OracleJspRuntime.stringClass == null ? (OracleJspRuntime.stringClass = OracleJspRuntime.classForName("java.lang.String")) : OracleJspRuntime.stringClass, boolean.class,
      OracleJspRuntime.booleanClass == null ? (OracleJspRuntime.booleanClass = OracleJspRuntime.classForName("java.lang.Boolean")) : OracleJspRuntime.booleanClass, byte.class,
      OracleJspRuntime.byteClass == null ? (OracleJspRuntime.byteClass = OracleJspRuntime.classForName("java.lang.Byte")) : OracleJspRuntime.byteClass, char.class,
      OracleJspRuntime.characterClass == null ? (OracleJspRuntime.characterClass = OracleJspRuntime.classForName("java.lang.Character")) : OracleJspRuntime.characterClass, short.class,
      OracleJspRuntime.shortClass == null ? (OracleJspRuntime.shortClass = OracleJspRuntime.classForName("java.lang.Short")) : OracleJspRuntime.shortClass, int.class,
      OracleJspRuntime.integerClass == null ? (OracleJspRuntime.integerClass = OracleJspRuntime.classForName("java.lang.Integer")) : OracleJspRuntime.integerClass, long.class,
      OracleJspRuntime.longClass == null ? (OracleJspRuntime.longClass = OracleJspRuntime.classForName("java.lang.Long")) : OracleJspRuntime.longClass, float.class,
      OracleJspRuntime.floatClass == null ? (OracleJspRuntime.floatClass = OracleJspRuntime.classForName("java.lang.Float")) : OracleJspRuntime.floatClass, double.class,
      OracleJspRuntime.doubleClass == null ? (OracleJspRuntime.doubleClass = OracleJspRuntime.classForName("java.lang.Double")) : OracleJspRuntime.doubleClass
    };

  private static final java.lang.Object convertPropertyType(java.lang.String name,
    java.lang.Class propertyClass,
    java.lang.String propertyValue,
    PropertyEditor propertyEditor)
    throws IntrospectionException
  {
    // A property editor, when one was found, takes precedence over the built-in table, so any
    // class can be converted.
    if (propertyEditor != null)
    {
      return JspUtils.getValueFromPropertyEditor(name,
        propertyClass.getName(),
        propertyValue,
        propertyEditor);
    }
    else
    {
      // Linear scan of validPropertyTypes; the index found decides which converter runs.
      for (int i = 0; i < validPropertyTypes.length; i++)
      {
        if (propertyClass.equals(validPropertyTypes[i]))
        {
          // Index 0 is String, which needs no parsing.
          if (i == 0)
            return new String(propertyValue);
          else
          {
            // Folds each primitive/wrapper pair onto one case: int.class sits at index 9 and
            // Integer at 10, and (9+1)/2 and (10+1)/2 both give 5, which selects toIntObject. The
            // wrapper returned also serves a primitive setter, since reflective invoke unwraps it.
            i = (i + 1) / 2;
            switch (i)
            {
            case 1:
              return toBooleanObject(propertyValue);

            case 2:
              return toByteObject(propertyValue);

            case 3:
              return toCharacterObject(propertyValue);

            case 4:
              return toShortObject(propertyValue);

            case 5:
              return toIntObject(propertyValue);

            case 6:
              return toLongObject(propertyValue);

            case 7:
              return toFloatObject(propertyValue);
            case 8:
              return toDoubleObject(propertyValue);
            }
          }
          break;
        }
      }
      // Reached only for a class absent from the table; callers filter with validPropertyType
      // first, so in practice the value is passed through as a String.
      return new String(propertyValue);
    }
  }

  private static final boolean validPropertyType(java.lang.Class propertyClass,
                                                 PropertyEditor propertyEditor)
  {
    // With an editor any type is accepted, matching convertPropertyType's first branch.
    if (propertyEditor != null)
    {
      return true;
    }
    else
    {
      // Without an editor only String, the eight primitives and their wrappers qualify.
      for (int i = 0; i < validPropertyTypes.length; i++)
        if (propertyClass.equals(validPropertyTypes[i]))
          return true;

      return false;
    }
  }

  public static final void __jspSetAllParams(HttpServletRequest request,
    Object bean)
    throws IntrospectionException,
           IllegalAccessException,
           IllegalArgumentException,
           InvocationTargetException
  {
    try {
      // Introspects the bean once and reuses its descriptors for every parameter instead of
      // introspecting per parameter.
      BeanInfo beanInfo = java.beans.Introspector.getBeanInfo(bean.getClass());
      PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
      PropertyDescriptor prop = null;

      Enumeration enumeration = request.getParameterNames();
      // A non-null request is passed, so a parameter without a matching property is ignored rather
      // than raising IntrospectionException.
      while (enumeration.hasMoreElements())
        __jspSetPropReqValue(bean,(String)enumeration.nextElement(), props, request, null);
    }
    catch (IllegalAccessException ex)
     {
        // Exceptions rethrown inside __jspSetPropReqValue arrive here and are rethrown again under
        // the same flag test; IntrospectionException is not caught and always propagates.
        if (needToRaiseBeanException())
            throw ex;
     }
     catch (IllegalArgumentException ex)
     {
        if (needToRaiseBeanException())
            throw ex;

     }
     catch (InvocationTargetException ex)
     {
        if (needToRaiseBeanException())
            throw ex;

     }

  }

  /**
   * Post a method call to the bean to set the value of property 'name'.
   * @throws java.beans.IntrospectionException
   * @throws java.lang.IllegalAccessException
   * @throws java.lang.IllegalArgumentException
   * @throws java.lang.reflect.InvocationTargetException
   */
  protected static void __jspSetPropReqValue(Object bean,
                                             String name,
                                             PropertyDescriptor[] props,
                                             HttpServletRequest request,
                                             String[] propValues)
    throws IntrospectionException,
           IllegalAccessException,
           IllegalArgumentException,
           InvocationTargetException
  {

    // Reused for whichever write method the matched descriptor offers.
    Method method = null;
    // Records whether any descriptor matched by name, even when it was skipped for lack of values;
    // only used for the not-found check at the end.
    boolean found = false;

    // supports indexed properties as well as plain ones
    for (int i = 0; i < props.length; i++)
    {
       // Names compare case-insensitively and the loop does not stop at the first match, so every
       // descriptor whose name matches is processed.
       if (name.equalsIgnoreCase(props[i].getName()))
       {
         // Looked up before values are checked, so its result applies to both the indexed and the
         // non-indexed path.
         PropertyEditor propertyEditor =
            JspUtils.findPropertyEditorClass(props[i]);
        found = true;
        String propStringValues[] = null;
        // With a request, values come from the parameter of the same name; without one, the
        // caller's propValues array is used.
        if (request != null)
           propStringValues = request.getParameterValues(name);
        else
           propStringValues = propValues;

        // Null, empty, or a first value of "" leaves the property untouched; an empty form field
        // therefore never overwrites an existing value.
        if (propStringValues == null || propStringValues.length <= 0 || propStringValues[0].length() == 0)
           continue;

        // Indexed properties are set element by element through the indexed write method.
        if (props[i] instanceof IndexedPropertyDescriptor)
        {
          IndexedPropertyDescriptor indexedPropertyDescriptor =
              (IndexedPropertyDescriptor)props[i];
          if (validPropertyType(indexedPropertyDescriptor.getIndexedPropertyType(),
                                propertyEditor))
          {
             // A read-only indexed property has no indexed write method and is skipped.
             method = indexedPropertyDescriptor.getIndexedWriteMethod();
             if (method != null)
             {
               Object[] args = new Object[2];
               // Each string is converted to the indexed element type and written at its position,
               // e.g. values {"3", "7"} for an int element type give set(0, 3) and set(1, 7).
               for (int arg = 0; arg < propStringValues.length; arg++)
               {
                 args[0] = new Integer(arg);
                 args[1] =
                    convertPropertyType(
                       name,
                       indexedPropertyDescriptor.getIndexedPropertyType(),
                       propStringValues[arg],
                       propertyEditor);

                 try
                 {
                   method.invoke(bean, args);
                 }
                 catch (IllegalAccessException ex)
                 {
                   if (needToRaiseBeanException())
                        throw ex;
                 }
                 catch (IllegalArgumentException ex)
                 {
                   if (needToRaiseBeanException())
                    throw ex;
                 }
                 catch (InvocationTargetException ex)
                 {
                    if (needToRaiseBeanException())
                        throw ex;
                 }
               }
             }
          }
       }
       else // not indexed
       {
         // Plain property: its declared type decides between array handling and single-value
         // conversion.
         java.lang.Class type = props[i].getPropertyType();
         method = props[i].getWriteMethod();
         if (method != null)
         {
           Object args[];
           // Array-typed properties receive all values at once rather than one at a time.
           if (type.isArray())
           {
             args = new Object[1];
             Class componentType = type.getComponentType();

             //see if the array is a string array. If yes use the String array.
             if (componentType.equals(
                 stringClass == null ? (stringClass =
                                        OracleJspRuntime.classForName(
                                            "java.lang.String")) : stringClass))
             {
               // A String[] property is handed the value array as is, with no conversion.
               try
               {
                 // The whole array is wrapped as the single argument, so the setter receives it as
                 // one String[].
                 args[0] = propStringValues;
                 method.invoke(bean, args);
               }
               catch (IllegalAccessException ex)
               {
                 if (needToRaiseBeanException())
                   throw ex;
               }
               catch (IllegalArgumentException ex)
               {
                 if (needToRaiseBeanException())
                   throw ex;
               }
               catch (InvocationTargetException ex)
               {
                 if (needToRaiseBeanException())
                   throw ex;
               }
             }

             //create an array of the propertyType.
             createArrayProperty(name,
                                 bean,
                                 propStringValues,
                                 method,
                                 componentType,
                                 propertyEditor);
           }
           else
           {
             // Types outside the supported table are skipped silently when no property editor
             // exists.
             if (validPropertyType(type, propertyEditor))
             {
               args = new Object[1];
               // Only the first value is converted; a scalar property ignores any repeated values.
               args[0] =
                  convertPropertyType(
                          name,
                          type,
                          propStringValues[0],
                          propertyEditor);
               try
               {
                 method.invoke(bean, args);
               }
               catch (IllegalAccessException ex)
               {
                  if (needToRaiseBeanException())
                     throw ex;
               }
               catch (IllegalArgumentException ex)
               {
                  if (needToRaiseBeanException())
                     throw ex;
               }
               catch (InvocationTargetException ex)
               {
                  if (needToRaiseBeanException())
                    throw ex;
               }
             }
           }
         }
       }
    } // name equals props[i].getName
  }  // props.length

  // Only callers that pass a null request (__jspSetPropValue and __jspSetPropReq) get an error for
  // an unknown property; __jspSetAllParams passes the request and never reaches this throw.
  if (request == null && found == false)
    throw new IntrospectionException(
          (new StringBuffer()).append("Property ").append(
              name).append(
              " not found in class ").append(
              bean.getClass().getName()).toString());
}

  /**
   * Post a method call to the bean to set the value of property 'name'.
   * @throws java.beans.IntrospectionException
   * @throws java.lang.IllegalAccessException
   * @throws java.lang.IllegalArgumentException
   * @throws java.lang.reflect.InvocationTargetException
   */
  public static void __jspSetPropValue(Object bean, String name,
                                       String value)
    throws IntrospectionException,
           IllegalAccessException,
           IllegalArgumentException,
           InvocationTargetException
  {
    // Introspects the bean on every call; nothing is cached between calls.
    BeanInfo beanInfo = java.beans.Introspector.getBeanInfo(bean.getClass());
    PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
    // Wraps the single value in an array and passes a null request, so an unknown property name
    // raises IntrospectionException and an empty value is skipped without error.
    __jspSetPropReqValue(bean,name,props,null,new String[]{value});
  }

  /**
   * Post a method call to the bean to set the value of property 'name'.
   * @throws java.beans.IntrospectionException
   * @throws java.lang.IllegalAccessException
   * @throws java.lang.IllegalArgumentException
   * @throws java.lang.reflect.InvocationTargetException
   */
  public static void __jspSetPropReq(Object bean,
                                     String name,
                                     HttpServletRequest request,
                                     String requestName)
       throws IntrospectionException,
              IllegalAccessException,
              IllegalArgumentException,
              InvocationTargetException
  {
    BeanInfo beanInfo = java.beans.Introspector.getBeanInfo(bean.getClass());
    PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
    // The source parameter name may differ from the property name; an absent parameter yields null
    // values, which __jspSetPropReqValue skips.
    String[] values = request.getParameterValues(requestName);
    // The request is deliberately passed as null so that values, not the parameter named after the
    // property, are used and an unknown property raises.
    __jspSetPropReqValue(bean,name,props,null,values);
  }

  public static Object __jspGetPropValue(Object bean,
    String name)
    throws IntrospectionException,
           IllegalAccessException,
           IllegalArgumentException,
           InvocationTargetException
  {
    BeanInfo beanInfo;

    beanInfo =  java.beans.Introspector.getBeanInfo(
      bean.getClass());
    PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();

    for (int i = 0; i < props.length; i++)
    {
      // The first descriptor whose name matches case-insensitively wins.
      if (name.equalsIgnoreCase(props[i].getName()))
      {
        Method method = props[i].getReadMethod();

        // Assumes the matched property has a read method; the bean's getter result is returned
        // unchanged, with primitives arriving as their wrappers.
        return method.invoke(bean);
      }
    }
    // Reached only when no descriptor name matches.
    throw new IntrospectionException(
      (new StringBuffer()).append("Property ").append(
          name).append(
          " not found in class ").append(
          bean.getClass().getName()).toString());
  }

  public static boolean needToRaiseBeanException()
  {
     // Inverts the public flag so the setter paths can ask whether to rethrow.
     return !OracleJspRuntime.continueOnSetPropErr;
  }

  public static final int toInt(int i)
  {
    return i;
  }

  public static final int toInt(String s)
  {
    // Parses decimal text; null, blanks or non-numeric text make valueOf throw
    // NumberFormatException.
    return Integer.valueOf(s).intValue();
  }

  public static final int toInt(java.lang.Object obj)
  {
    // Goes through the object's string form, so an Integer 5 or a String "5" both give 5.
    return toInt(obj.toString());
  }

  public static final int toInt(float f)
  {
    // Java narrowing truncates toward zero, so 3.9f gives 3 and -3.9f gives -3; NaN gives 0 and
    // out-of-range values clamp to the int limits.
    return (int)f;
  }

  public static final int toInt(double d)
  {
    return (int)d;
  }

  public static final int toInt(long l)
  {
    // Keeps only the low 32 bits, so 4294967297L gives 1.
    return (int)l;
  }

  public static final int toInt(byte byte0)
  {
    return byte0;
  }

  public static final int toInt(char c)
  {
    // Yields the character's code, e.g. 'A' gives 65.
    return c;
  }

  public static final int toInt(short word0)
  {
    return word0;
  }

  public static final int toInt(boolean flag)
  {
    // Maps true to 1 and false to 0; other numeric conversions of booleans build on this.
    return flag ? 1 : 0;
  }

  public static final int toInt(JmlBoolean jmlboolean)
  {
    // Delegates to whichever toInt overload matches the return type of getValue.
    return toInt(jmlboolean.getValue());
  }

  public static final int toInt(JmlNumber jmlnumber)
  {
    return toInt(jmlnumber.getValue());
  }

  public static final int toInt(JmlFPNumber jmlfpnumber)
  {
    return toInt(jmlfpnumber.getValue());
  }

  public static final Integer toIntObject(int i)
  {
    return new Integer(i);
  }

  public static final Integer toIntObject(String s)
  {
    // Parses via toInt(String), so the same NumberFormatException rules apply.
    return new Integer(toInt(s));
  }

  public static final String toStr(String s)
  {
    return s;
  }

  public static final String toStr(int i)
  {
    return Integer.toString(i);
  }

  public static final String toStr(byte byte0)
  {
    return Byte.toString(byte0);
  }

  public static final String toStr(char c)
  {
    return (new Character(c)).toString();
  }

  public static final String toStr(short word0)
  {
    return Short.toString(word0);
  }

  public static final String toStr(long l)
  {
    return Long.toString(l);
  }

  public static final String toStr(boolean flag)
  {
    return (new Boolean(flag)).toString();
  }

  public static final String toStr(Object obj)
  {
    return obj.toString();
  }

  public static final String toStr(float f)
  {
    return Float.toString(f);
  }

  public static final String toStr(double d)
  {
    return Double.toString(d);
  }

  public static final boolean toBoolean(Boolean boolean1)
  {
    return boolean1.booleanValue();
  }

  public static final boolean toBoolean(boolean flag)
  {
    return flag;
  }

  public static final boolean toBoolean(String s)
  {
    // Only "true", in any letter case, gives true; every other string, including null, gives
    // false.
    return Boolean.valueOf(s).booleanValue();
  }

  public static final boolean toBoolean(int i)
  {
    // Any non-zero int counts as true.
    if(i != 0)
      return true;
    else
      return false;
  }

  public static final boolean toBoolean(byte byte0)
  {
    return toBoolean(toInt(byte0));
  }

  public static final boolean toBoolean(char c)
  {
    return toBoolean(toInt(c));
  }

  public static final boolean toBoolean(short word0)
  {
    return toBoolean(toInt(word0));
  }

  public static final boolean toBoolean(long l)
  {
    // Narrows to int first, so only the low 32 bits count: 4294967296L becomes 0 and yields false.
    return toBoolean(toInt(l));
  }

  public static final boolean toBoolean(float f)
  {
    // Truncates to int first, so 0.5f becomes 0 and yields false.
    return toBoolean(toInt(f));
  }

  public static final boolean toBoolean(double d)
  {
    return toBoolean(toInt(d));
  }

  public static final boolean toBoolean(java.lang.Object obj)
  {
    // Uses the object's string form, so only an object whose text is "true" in any case gives
    // true.
    return toBoolean(obj.toString());
  }

  public static final boolean toBoolean(JmlNumber jmlnumber)
  {
    return toBoolean(jmlnumber.getValue());
  }

  public static final boolean toBoolean(JmlFPNumber jmlfpnumber)
  {
    return toBoolean(jmlfpnumber.getValue());
  }

  public static final Boolean toBooleanObject(boolean flag)
  {
    return new Boolean(flag);
  }

  public static final Boolean toBooleanObject(String s)
  {
    // Parses with toBoolean(String), so unrecognized text becomes false rather than failing.
    return new Boolean(toBoolean(s));
  }

  public static final byte toByte(Byte byte1)
  {
    return byte1.byteValue();
  }

  public static final byte toByte(byte byte0)
  {
    return byte0;
  }

  public static final byte toByte(String s)
  {
    // Accepts only -128 to 127; "200" makes valueOf throw NumberFormatException.
    return Byte.valueOf(s).byteValue();
  }

  public static final byte toByte(java.lang.Object obj)
  {
    return Byte.valueOf(obj.toString()).byteValue();
  }

  public static final byte toByte(int i)
  {
    // Keeps the low 8 bits, so 300 becomes 44 and 200 becomes -56.
    return (byte)i;
  }

  public static final byte toByte(char c)
  {
    return (byte)c;
  }

  public static final byte toByte(short word0)
  {
    return (byte)word0;
  }

  /**
   * Narrows through int, so both steps drop high bits; 300L again gives 44.
   */
  public static final byte toByte(long l)
  {
    return (byte)(int)l;
  }

  public static final byte toByte(float f)
  {
    return (byte)(int)f;
  }

  public static final byte toByte(double d)
  {
    return (byte)(int)d;
  }

  public static final byte toByte(boolean flag)
  {
    // true becomes 1 and false 0.
    return (byte)toInt(flag);
  }

  public static final byte toByte(JmlBoolean jmlboolean)
  {
    return toByte(jmlboolean.getValue());
  }

  public static final byte toByte(JmlNumber jmlnumber)
  {
    return toByte(jmlnumber.getValue());
  }

  public static final byte toByte(JmlFPNumber jmlfpnumber)
  {
    return toByte(jmlfpnumber.getValue());
  }

  public static final Byte toByteObject(byte byte0)
  {
    return new Byte(byte0);
  }

  public static final Byte toByteObject(String s)
  {
    return new Byte(toByte(s));
  }

  public static final short toShort(Short short1)
  {
    return short1.shortValue();
  }

  public static final short toShort(short word0)
  {
    return word0;
  }

  public static final short toShort(String s)
  {
    // Accepts only -32768 to 32767; larger text makes valueOf throw NumberFormatException.
    return Short.valueOf(s).shortValue();
  }

  public static final short toShort(java.lang.Object obj)
  {
    return Short.valueOf(obj.toString()).shortValue();
  }

  public static final short toShort(int i)
  {
    return (short)i;
  }

  public static final short toShort(char c)
  {
    return (short)c;
  }

  public static final short toShort(byte byte0)
  {
    return byte0;
  }

  public static final short toShort(long l)
  {
    // Narrows through int, keeping the low 16 bits, so 65536L gives 0.
    return (short)(int)l;
  }

  public static final short toShort(float f)
  {
    return (short)(int)f;
  }

  public static final short toShort(double d)
  {
    return (short)(int)d;
  }

  public static final short toShort(boolean flag)
  {
    return (short)toInt(flag);
  }

  public static final short toShort(JmlBoolean jmlboolean)
  {
    // Routes through the matching toInt overload and then narrows, so values beyond short range
    // wrap.
    return (short)toInt(jmlboolean);
  }

  public static final short toShort(JmlNumber jmlnumber)
  {
    return (short)toInt(jmlnumber);
  }

  public static final short toShort(JmlFPNumber jmlfpnumber)
  {
    return (short)toInt(jmlfpnumber);
  }

  public static final Short toShortObject(short word0)
  {
    return new Short(word0);
  }

  public static final Short toShortObject(String s)
  {
    // Unlike most String-to-wrapper helpers here, returns valueOf's result directly.
    return Short.valueOf(s);
  }

  public static final char toCharacter(Character character)
  {
    return character.charValue();
  }

  public static final char toCharacter(char c)
  {
    return c;
  }

  public static final char toCharacter(String s)
  {
    // Takes the first character; an empty string gives the null character instead of throwing.
    if(s.length() > 0)
      return s.charAt(0);
    else
      return '\0';
  }

  public static final char toCharacter(java.lang.Object obj)
  {
    return toCharacter(obj.toString());
  }

  public static final char toCharacter(boolean flag)
  {
    // Mirrors toInt(boolean): true becomes the character with code 1, false code 0.
    if(flag)
      return '\001';
    else
      return '\0';
  }

  public static final char toCharacter(int i)
  {
    // Keeps the low 16 bits of the int as the character code, e.g. 65 gives 'A'.
    return (char)i;
  }

  public static final char toCharacter(short word0)
  {
    return (char)word0;
  }

  public static final char toCharacter(byte byte0)
  {
    return (char)byte0;
  }

  public static final char toCharacter(long l)
  {
    return (char)(int)l;
  }

  public static final char toCharacter(float f)
  {
    return (char)(int)f;
  }

  public static final char toCharacter(double d)
  {
    return (char)(int)d;
  }

  public static final char toCharacter(JmlBoolean jmlboolean)
  {
    return toCharacter(jmlboolean.getValue());
  }

  public static final char toCharacter(JmlNumber jmlnumber)
  {
    return toCharacter(jmlnumber.getValue());
  }

  public static final char toCharacter(JmlFPNumber jmlfpnumber)
  {
    return toCharacter(jmlfpnumber.getValue());
  }

  public static final Character toCharacterObject(char c)
  {
    return new Character(c);
  }

  public static final Character toCharacterObject(String s)
  {
    return new Character(toCharacter(s));
  }

  public static final double toDouble(Double double1)
  {
    return double1.doubleValue();
  }

  public static final double toDouble(double d)
  {
    return d;
  }

  public static final double toDouble(String s)
  {
    // Parses with Java's floating-point syntax; invalid text throws NumberFormatException.
    return Double.valueOf(s).doubleValue();
  }

  public static final double toDouble(java.lang.Object obj)
  {
    // Uses the object's string form, so any object printing as a number converts.
    return toDouble(obj.toString());
  }

  public static final double toDouble(int i)
  {
    return (double)i;
  }

  public static final double toDouble(char c)
  {
    return (double)c;
  }

  public static final double toDouble(byte byte0)
  {
    return (double)byte0;
  }

  public static final double toDouble(long l)
  {
    return (double)l;
  }

  public static final double toDouble(float f)
  {
    return (double)f;
  }

  public static final double toDouble(short word0)
  {
    return (double)word0;
  }

  public static final double toDouble(boolean flag)
  {
    // true becomes 1.0 and false 0.0.
    return (double)toInt(flag);
  }

  public static final double toDouble(JmlBoolean jmlboolean)
  {
    return toDouble(jmlboolean.getValue());
  }

  public static final double toDouble(JmlNumber jmlnumber)
  {
    return toDouble(jmlnumber.getValue());
  }

  public static final double toDouble(JmlFPNumber jmlfpnumber)
  {
    return toDouble(jmlfpnumber.getValue());
  }

  public static final Double toDoubleObject(double d)
  {
    return new Double(d);
  }

  public static final Double toDoubleObject(String s)
  {
    // Returns valueOf's wrapper directly; invalid text throws NumberFormatException.
    return Double.valueOf(s);
  }

  public static final float toFloat(Float float1)
  {
    return float1.floatValue();
  }

  public static final float toFloat(float f)
  {
    return f;
  }

  public static final float toFloat(String s)
  {
    // Parses with Java's floating-point syntax; text beyond float range becomes infinity rather
    // than failing.
    return Float.valueOf(s).floatValue();
  }

  public static final float toFloat(java.lang.Object obj)
  {
    return toFloat(obj.toString());
  }

  public static final float toFloat(int i)
  {
    return (float)i;
  }

  public static final float toFloat(char c)
  {
    return (float)c;
  }

  public static final float toFloat(byte byte0)
  {
    return (float)byte0;
  }

  public static final float toFloat(long l)
  {
    return (float)l;
  }

  public static final float toFloat(double d)
  {
    // Rounds to the nearest float; magnitudes beyond float range become infinity.
    return (float)d;
  }

  public static final float toFloat(short word0)
  {
    return (float)word0;
  }

  public static final float toFloat(boolean flag)
  {
    return (float)toInt(flag);
  }

  public static final float toFloat(JmlBoolean jmlboolean)
  {
    return toFloat(jmlboolean.getValue());
  }

  public static final float toFloat(JmlNumber jmlnumber)
  {
    return toFloat(jmlnumber.getValue());
  }

  public static final float toFloat(JmlFPNumber jmlfpnumber)
  {
    return toFloat(jmlfpnumber.getValue());
  }

  public static final Float toFloatObject(float f)
  {
    return new Float(f);
  }

  public static final Float toFloatObject(String s)
  {
    return Float.valueOf(s);
  }

  public static final long toLong(Long long1)
  {
    return long1.longValue();
  }

  public static final long toLong(long l)
  {
    return l;
  }

  public static final long toLong(String s)
  {
    // Decimal text only; a value beyond long range throws NumberFormatException.
    return Long.valueOf(s).longValue();
  }

  public static final long toLong(java.lang.Object obj)
  {
    return toLong(obj.toString());
  }

  public static final long toLong(int i)
  {
    return (long)i;
  }

  public static final long toLong(char c)
  {
    return (long)c;
  }

  public static final long toLong(byte byte0)
  {
    return (long)byte0;
  }

  public static final long toLong(float f)
  {
    // Truncates toward zero; NaN gives 0 and out-of-range values clamp to the long limits.
    return (long)f;
  }

  public static final long toLong(double d)
  {
    return (long)d;
  }

  public static final long toLong(short word0)
  {
    return (long)word0;
  }

  public static final long toLong(boolean flag)
  {
    return (long)toInt(flag);
  }

  public static final long toLong(JmlBoolean jmlboolean)
  {
    return toLong(jmlboolean.getValue());
  }

  public static final long toLong(JmlNumber jmlnumber)
  {
    return toLong(jmlnumber.getValue());
  }

  public static final long toLong(JmlFPNumber jmlfpnumber)
  {
    return toLong(jmlfpnumber.getValue());
  }

  public static final Long toLongObject(long l)
  {
    return new Long(l);
  }

  public static final Long toLongObject(String s)
  {
    return Long.valueOf(s);
  }

  /**
   * Generate a URL based on the specified URL and query string
   * name and value parameter pairs, encoded with the request's
   * character encoding.
   */
    public static String genPageUrl(String pageIn, HttpServletRequest request,
                                    String[] names, String[] values)
    {
      // The request's encoding may be null, in which case encodeQueryStringName falls back to the
      // platform default charset.
      return genPageUrl(pageIn, request, names, values,
                        request.getCharacterEncoding());
    }

  /**
   * Generate a URL based on the specified URL and query string
   * name and value parameter pairs, encoded with the request's or
   * else the response's character encoding.
   */
    public static String genPageUrl(String pageIn, HttpServletRequest request,
                                    HttpServletResponse response, String[] names, String[] values)
    {
      // Prefers the request's encoding and then the response's, via getCharacterEncoding.
      return genPageUrl(pageIn, request, names, values,
                        getCharacterEncoding(request, response));
    }

  public static String getCharacterEncoding(HttpServletRequest request,
                                       HttpServletResponse response) {

       // 1. Try the char encoding from the request
       String characterEncoding = request.getCharacterEncoding();
       // The request encoding comes first, usually set from the incoming content type.
       if (characterEncoding != null)
          return characterEncoding;

       // 2. Try the char encoding from the response
       characterEncoding = response.getCharacterEncoding();
       if (characterEncoding != null)
          return characterEncoding;

       // Both sources were null at this point, so null is returned and later encoding uses the
       // platform default.
       return characterEncoding;
  }

    public static String genPageUrl(String pageIn, HttpServletRequest request,
                                    String[] names, String[] values,
                                     String characterEncoding)
  {
    StringBuffer parmstr;
    String pageout;

    parmstr = new StringBuffer();
    // names and values are parallel arrays; differing lengths are rejected before anything is
    // built.
    if (names.length != values.length)
      throw new IllegalArgumentException();

    for (int i = 0; i < names.length; i++)
    {
      // Every pair starts with '&'; the first is turned into '?' below when the page has no query
      // yet.
      parmstr.append('&');
      parmstr.append(encodeQueryStringName(names[i],characterEncoding));
      parmstr.append('=');
      // Values go through the same encoder as names, so both are percent-encoded alike.
      parmstr.append(encodeQueryStringName(values[i],characterEncoding));
    }

    // With no pairs the page URL is returned unchanged, and the setCharAt below is never reached
    // on an empty buffer.
    if (parmstr.length() == 0)
      return pageIn;
    // Example: page "a.jsp" with x="1 2" builds "&x=1%202", becomes "?x=1%202" and gives
    // "a.jsp?x=1%202"; a page "a.jsp?y=3" keeps the '&' and gives "a.jsp?y=3&x=1%202".
    if (pageIn.indexOf("?") == -1)
      parmstr.setCharAt(0, '?');

    pageout = (new StringBuffer()).append(pageIn).append(parmstr).toString();

    return pageout;
  }

  /**
   * Set up query string based on the request parameters
   * @param charset  IANA character-encoding name
   */
  public static String addQueryStrFromParameters(String baseURI, HttpServletRequest req, String charset)
  {
    String key;
    StringBuffer buf = new StringBuffer();

    // Re-emits every request parameter, repeating the key once per value, so a parameter with two
    // values appears twice.
    for (Enumeration keys = req.getParameterNames(); keys.hasMoreElements();)
    {
      key = (String)keys.nextElement();
      // Each key is encoded once and reused for all of its values.
      String encKey = encodeQueryStringName(key, charset);

      String[] values = req.getParameterValues(key);
      for (int i = 0; i < values.length; i++)
      {
         buf.append('&');
         buf.append(encKey);
         buf.append('=');
         buf.append(encodeQueryStringName(values[i], charset));
      }
    }
    // Same '&' to '?' rule as genPageUrl: an empty buffer returns baseURI as is.
    if (buf.length() == 0)
      return baseURI;
    if (baseURI.indexOf("?") == -1)
      buf.setCharAt(0, '?');

    // The base URI goes in front only after the separator has been fixed.
    buf.insert(0, baseURI);
    return (new String(buf));
  }

  public static String encodeQueryStringName(String s, String charset)
  {
    StringBuffer buf = new StringBuffer();
    int len = s.length();
    for (int i = 0; i < len; i++)
    {
      char c = s.charAt(i);
      // Letters, digits and - _ . ! ~ * ' ( ) pass through unchanged; every other character,
      // including space, is percent-encoded.
      if (((c < 'A') || (c > 'Z')) &&
          ((c < 'a') || (c > 'z')) &&
          ((c < '0') || (c > '9')) &&
          (c != '-') && (c != '_') && (c != '.') &&
          (c != '!') && (c != '~') && (c != '*') &&
          (c != '\'') && (c != '(') && (c != ')'))
      {
        String charstr = (new Character(c)).toString();
        byte[] chUTF8;    // bytes of char 'c' in the given charset
        // The charset name is first mapped to a Java encoding name; if no mapping exists the given
        // name is tried directly.
        if (charset != null) {
            String javaCharset = JspUtil.convIANAtoJavaEncoding(charset,false);
            if (javaCharset == null)
                javaCharset = charset;
            try {
                chUTF8 = charstr.getBytes(javaCharset);
            }
            catch (java.io.UnsupportedEncodingException e) {
                // An encoding Java does not support falls back to the platform default rather than
                // failing the whole URL.
                chUTF8 = charstr.getBytes(); // use default char encoding
            }
        } else
                chUTF8 = charstr.getBytes(); // use default char encoding

        for (int j = 0; j < chUTF8.length; j++)
        {
          // Bytes are signed in Java, so negative values get 256 added: byte -61 becomes 195,
          // printed as "c3". In UTF-8, 'é' is bytes C3 A9 and encodes as "%c3%a9".
          int intUS = (int)chUTF8[j];
          if (intUS < 0)
            intUS = 256 + intUS;
          String hexstr = Integer.toHexString(intUS);
          // toHexString gives no leading zero, so a newline (10, "a") is padded to "0a" to keep
          // two hex digits per byte; the digits stay lowercase.
          if (hexstr.length() == 1)
            hexstr = (new StringBuffer()).append('0').append(hexstr).toString();
          buf.append('%');
          buf.append(hexstr);
        }

      }
      else
        buf.append(c);
    }

    return (new String(buf));
  }

  public static void writeTexts(java.io.OutputStream os, java.util.Vector texts)
    throws IOException
  {
    // The caller keeps ownership of os; the stream is flushed but not closed here.
    ObjectOutputStream oos = new ObjectOutputStream(os);

    // Copies the Vector into a String[] so the resource holds one serialized array; a non-String
    // element throws ClassCastException.
    String[] array = new String[texts.size()];
    for (int i = 0; i < array.length; i++)
      array[i] = (String)texts.elementAt(i);

    oos.writeObject(array);
    // Flushes so the serialized data reaches os even though the object stream is left open.
    oos.flush();
  }

  public static String[] readTextsAsStrsWEx(Class cl, String name)
    throws IOException, OptionalDataException, ClassNotFoundException
  {
    // The resource name resolves relative to cl's package unless it starts with '/'.
    java.io.InputStream is = cl.getResourceAsStream(name);
    ObjectInputStream ois = new ObjectInputStream(is);

    // Expects exactly the format writeTexts produces: one serialized String[].
    return (String[]) ois.readObject();
  }

  public static char[][] readTextsWEx(Class cl, String name)
    throws IOException, OptionalDataException, ClassNotFoundException
  {
    String[] strs = readTextsAsStrsWEx(cl, name);

    char[][] texts = new char[strs.length][];
    for (int i = 0; i < texts.length; i++)
    {
      // Converts each string to its own char array, keeping the order of writeTexts.
      texts[i] = strs[i].toCharArray();
    }

    return texts;
  }

  public static char[][] readTexts(Class cl, String name)
  {
    char[][] texts = null;

    try
    {
      texts = readTextsWEx(cl, name);
    }
    catch (Exception exc)
    {
      // Any failure is printed to standard error and null is returned, so callers must handle a
      // null result.
      exc.printStackTrace(System.err);
    }

    return texts;
  }

  public static byte[][] readTextsAsBytesWEx(Class cl, String name, String encoder)
    throws IOException, OptionalDataException, ClassNotFoundException
  {
    String[] strs = readTextsAsStrsWEx(cl, name);

    byte[][] texts = new byte[strs.length][];
    for (int i = 0; i < texts.length; i++)
    {
      // encoder names the charset; an unknown name throws UnsupportedEncodingException, an
      // IOException.
      texts[i] = strs[i].getBytes(encoder);
    }

    return texts;

  }
  public static byte[][] readTextsAsBytes(Class cl, String name, String encoder)
  {
    byte[][] texts = null;

    try
    {
      texts = readTextsAsBytesWEx(cl, name, encoder);
    }
    catch (Exception exc)
    {
      // As with readTexts, failure yields null after printing the stack trace.
      exc.printStackTrace(System.err);
    }

    return texts;
  }

  //tag related runtime support begin

  private static SimplePool getTagHandlerPool(PageContext pageContext,
                                              Class tagHandlerClass,
                                              String classNameKey)
  {
    // Pools are shared across all pages of the application, so handlers of one class are reused
    // between requests.
    int localScope = PageContext.APPLICATION_SCOPE;

    // note: the pool table is kept in application scope and accessed
    // under its lock; pools are keyed by the tag handler class name.

    Hashtable poolTable = (Hashtable) pageContext.getAttribute("oracle.jsp.tags.table", localScope);
    // The table is created lazily on first use and stored back as an application attribute.
    if (poolTable == null) {
      poolTable = new Hashtable();
      pageContext.setAttribute("oracle.jsp.tags.table", poolTable, localScope);
    }
    // Pool lookup and creation happen under the table's lock, so one key maps to one SimplePool.
    synchronized (poolTable) {
      SimplePool pool = (SimplePool) poolTable.get(classNameKey);
      if (pool == null) {
          pool = new SimplePool (tagHandlerClass);
          poolTable.put(classNameKey, pool);
      }
      return pool;
    }
  }

  public static Tag getTagHandler (PageContext pageContext,
                                   Class tagHandlerClass,
                                   String classNameKey)
    throws InstantiationException, IllegalAccessException
  {

    Tag tag = null;
    SimplePool pool = null;
    // The reuse switch is read from a page-scope attribute; when absent, the static
    // tagReuseDefault applies.
    Boolean reuseFlagObj = (Boolean)
      pageContext.getAttribute("oracle.jsp.tags.reuse");

    boolean reuseFlag = tagReuseDefault;
    if (reuseFlagObj != null) {
      reuseFlag = reuseFlagObj.booleanValue();
    }

    // Reuse takes an instance from the per-class pool keyed by classNameKey.
    if (reuseFlag) {
      pool = OracleJspRuntime.getTagHandlerPool(pageContext,
                                                tagHandlerClass,
                                                classNameKey);
      tag = (Tag) pool.getInstance();
    }
    else {
      // Without reuse a fresh handler is created each time and pool stays null.
      tag = (Tag) tagHandlerClass.newInstance();
    }

    // Per-page stack of handed-out handlers, created on first use.
    TagCollection tagCollection = (TagCollection)
      pageContext.getAttribute("oracle.jsp.tags.collection");
    if (tagCollection == null) {
      tagCollection = new TagCollection ();
      pageContext.setAttribute("oracle.jsp.tags.collection", tagCollection);
    }

    // The pool, or null, is pushed with the tag so release can return the handler to where it came
    // from.
    tagCollection.pushTag(tag, pool);


    // The page context is set after registration, so a handler is always attached to the current
    // page before use.
    tag.setPageContext(pageContext);

    return tag;

  }

  private static void releaseTagHandler0 (PageContext pageContext,
                                          Tag tag,
                                          SimplePool pool)
  {
    // Reuse is read again at release time, so changing the attribute between get and release
    // changes how a handler is released.
    Boolean reuseFlagObj = (Boolean)
      pageContext.getAttribute("oracle.jsp.tags.reuse");

    boolean reuseFlag = tagReuseDefault;
    if (reuseFlagObj != null) {
      reuseFlag = reuseFlagObj.booleanValue();
    }

    if (reuseFlag) {
      // release() always runs; only a pooled handler, with a non-null pool, is then returned to
      // its pool.
      tag.release();
      if (pool != null) {
        pool.returnInstance(tag);
      }
    }
    else {
      tag.release();
    }

  }

  public static void releaseTagHandler (PageContext pageContext,
                                        Tag tag)
  {
    TagCollection tagCollection = (TagCollection)
      pageContext.getAttribute("oracle.jsp.tags.collection");

    // Pops the newest entry without comparing it with tag, so releases must mirror getTagHandler
    // calls in reverse order; the collection must exist, i.e. getTagHandler ran first on this
    // page.
    SimplePool pool = tagCollection.popTag();

    releaseTagHandler0 (pageContext, tag, pool);
  }

  public static void simpleReleaseTagHandler (Tag tag)
  {
    // Only calls release(); no pool or collection is touched, and a null tag is ignored.
    if (tag != null)
        tag.release();
  }

  public static boolean checkStartTagEval(int evalCode)
    throws JspTagException
  {
    // BodyTag.EVAL_BODY_TAG has the same value as EVAL_BODY_BUFFERED, which a plain Tag may not
    // return from doStartTag, so it is rejected with a JspTagException.
    if (evalCode == BodyTag.EVAL_BODY_TAG)
      throw new JspTagException (
            JspRTTag.getMessage ("invalid_eval_value",
            new Object[] {"EVAL_BODY_TAG/EVAL_BODY_BUFFERED", "" }));

    // Any other code except SKIP_BODY, such as EVAL_BODY_INCLUDE, means the body is evaluated.
    return (evalCode != Tag.SKIP_BODY);
  }

  public static boolean checkStartBodyTagEval(int evalCode)
    throws JspTagException
  {
    // For body tags every code except SKIP_BODY, buffered included, means the body is evaluated.
    return (evalCode != Tag.SKIP_BODY);
  }

  public static JspWriter pushBody (PageContext pageContext,
                                    BodyTag tag,
                                    JspWriter inNcGeneral
                                    )
    throws JspException
  {
    JspWriter out;

    // Always buffers: a new BodyContent replaces the page writer and is given to the tag before
    // doInitBody, matching the JSP body-tag order.
    BodyContent inNnc = pageContext.pushBody();
    tag.setBodyContent(inNnc);
    tag.doInitBody();
    out = inNnc;

    return out;
  }

  public static JspWriter pushBodyIfNeeded (PageContext pageContext,
                                            BodyTag tag,
                                            int evalCode,
                                            JspWriter inNcGeneral
                                            )
    throws JspException
  {
    JspWriter out = inNcGeneral;

    // Only EVAL_BODY_BUFFERED causes buffering; EVAL_BODY_INCLUDE writes straight to the current
    // writer.
    boolean bodyBuffered = (evalCode == BodyTag.EVAL_BODY_BUFFERED);

    BodyFlagsStack bodyFlagsStack = (BodyFlagsStack)
      pageContext.getAttribute("oracle.jsp.tags.bodyFlagsStack");

    if (bodyFlagsStack == null) {
      bodyFlagsStack = new BodyFlagsStack();
      pageContext.setAttribute("oracle.jsp.tags.bodyFlagsStack", bodyFlagsStack);
    }

    // The decision is recorded even when nothing is pushed, so popBodyIfNeeded knows whether to
    // pop.
    bodyFlagsStack.pushFlag(bodyBuffered);

    // The body content is set on the tag before doInitBody runs, as the tag protocol requires.
    if (bodyBuffered) {
      BodyContent inNnc = pageContext.pushBody();
      tag.setBodyContent(inNnc);
      tag.doInitBody();
      out = inNnc;
    }

    // Returns either the new BodyContent or, unchanged, the writer that was passed in.
    return out;
  }

  public static JspWriter popBodyIfNeeded (PageContext pageContext,
                                           JspWriter inNcGeneral
                                          )
    throws JspException
  {
    JspWriter out = inNcGeneral;

    BodyFlagsStack bodyFlagsStack = (BodyFlagsStack)
      pageContext.getAttribute("oracle.jsp.tags.bodyFlagsStack");

    // Must pair with a pushBodyIfNeeded call on the same page, or the stack attribute may be
    // missing or out of step.
    boolean bodyBuffered = bodyFlagsStack.popFlag();

    if (bodyBuffered) {
      // popBody restores the enclosing writer only when a body was actually pushed; otherwise the
      // given writer is returned.
      out = pageContext.popBody();
    }

    return out;
  }

  public static void extraHandlePCFinally(PageContext pageContext)
    throws IOException
  {
    // Tag release is enabled by default in this overload.
    extraHandlePCFinally(pageContext, true);
  }

  public static void extraHandlePCFinally(PageContext pageContext,
                                          boolean tagPoolFlag)
    throws IOException
  {
    // release all tag handlers collected for this page
    if (tagPoolFlag) {
      // The collection holds every handler not yet released, e.g. after an exception skipped
      // releaseTagHandler.
      Object tmp = pageContext.getAttribute ("oracle.jsp.tags.collection");

      if (tmp != null) {
        TagCollection tagCollection = (TagCollection) tmp;

        // Releases from index 0 up to availableCount, returning pooled handlers under the same
        // reuse rules as a normal release.
        for (int count = 0;
             count < tagCollection.availableCount;
             count++
             ) {
          releaseTagHandler0(pageContext,
                             tagCollection.tags[count],
                             tagCollection.pools[count]);
          // Clearing the slots drops the page's references to the released handlers and their
          // pools.
          tagCollection.tags [count] = null;
          tagCollection.pools [count] = null;
        }
      }
    }

    // check scoped listener ...
    checkPageScopeListener(pageContext);


    // Orion factory only
    if (JspUtil.isOrionFactory()) {
      // unwind the body writer stack, then close the base writer
      JspWriter out;
      JspWriter shouldbeTop;
      // Pops body writers until popBody hands back the writer that was current before the call,
      // meaning no body is left to pop; that base writer is then closed.
      do {
        out = pageContext.getOut();
        shouldbeTop = pageContext.popBody();
      } while (out != shouldbeTop);
      shouldbeTop.close();
    }
    else if (pageContext instanceof OraclePageContext) {
         // Other Oracle page contexts clear their own writer stack instead of popping here.
         OraclePageContext ctxt = (OraclePageContext)pageContext;
         ctxt.clearWriterStack();
    }

  }

  static public void checkPageScopeListener (PageContext pageContext)
  {

    // A global switch can turn listener notification off for all pages.
    if (!needToCheckPageScope)
        return;

    // Oracle page contexts return early here and get no notification from this method.
    if (pageContext instanceof OraclePageContext)
        return;


    // Only page-scope attributes are scanned; other scopes are left alone.
    Enumeration names = pageContext.getAttributeNamesInScope(PageContext.PAGE_SCOPE);

    ServletContext sc = pageContext.getServletContext();

    while (names.hasMoreElements()) {
        String name = (String) names.nextElement();
        Object value = pageContext.getAttribute(name);

        // Attributes that do not implement JspScopeListener are skipped; instanceof already
        // excludes null.
        if (value == null || !(value instanceof JspScopeListener)) {
            continue;
        }

        // notify the listener that it goes out of scope
        JspScopeListener scopeListener = (JspScopeListener) value;

        try {
          // Each listener gets an event naming the attribute and page scope.
          scopeListener.outOfScope(new JspScopeEvent(sc,
                                                     pageContext,
                                                     name,
                                                     PageContext.PAGE_SCOPE));
        } catch (Throwable th) {
          // A failing listener is logged to the servlet context and does not stop notification of
          // the rest.
          sc.log("JspScopeListener:" + th.toString());
        }
    }
    return;
  }




  //tag related runtime support end

  // Array property support.
  private static void createArrayProperty(String keyname, Object bean,
                                          String[] propStringValues,
                                          Method method, Class propertyType,
                                          PropertyEditor propertyEditor) {
     // Any failure, including a bad number, an empty string at charAt(0), or a setter exception,
     // is caught and ignored, leaving the property unset; continueOnSetPropErr is not consulted
     // here.
     try {
      // use property editor for any type of arrays
        if (propertyEditor != null) {
           // With an editor each string is converted separately and the setter receives an
           // Object[] of the results.
           Object[] objs = new Object[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++) {
              objs[i] = JspUtils.getValueFromPropertyEditor(keyname,
                                                            propertyType.getName(),
                                                            propStringValues[i],
                                                            propertyEditor);
           }
           method.invoke(bean, new Object[] {objs});
        }

        // Type checks then run in wrapper/primitive pairs; a wrapper type gets a wrapper array and
        // a primitive type a primitive array, and the first match sets the property and returns.
        if (propertyType.equals(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass)) {
           Boolean[] array = new Boolean[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = new Boolean(propStringValues[i]);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(Boolean.TYPE)) {
           boolean[] array = new boolean[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = new Boolean(propStringValues[i]).booleanValue();
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(byteClass == null ? (byteClass = classForName("java.lang.Byte")) : byteClass)) {
           Byte[] array = new Byte[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = new Byte(propStringValues[i]);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(Byte.TYPE)) {
           byte[] array = new byte[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = Byte.parseByte(propStringValues[i]);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(characterClass == null ? (characterClass = classForName("java.lang.Character")) : characterClass)) {
           Character[] array = new Character[propStringValues.length];
           // Uses only the first character of each value; "abc" contributes 'a'.
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = new Character(propStringValues[i].charAt(0));
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(Character.TYPE)) {
           char[] array = new char[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = propStringValues[i].charAt(0);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(shortClass == null ? (shortClass = classForName("java.lang.Short")) : shortClass)) {
           Short[] array = new Short[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = new Short(propStringValues[i]);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(Short.TYPE)) {
           short[] array = new short[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = Short.parseShort(propStringValues[i]);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass)) {
           Integer[] array = new Integer[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = new Integer(propStringValues[i]);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(Integer.TYPE)) {
           int[] array = new int[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = Integer.parseInt(propStringValues[i]);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(longClass == null ? (longClass = classForName("java.lang.Long")) : longClass)) {
           Long[] array = new Long[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = new Long(propStringValues[i]);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(Long.TYPE)) {
           long[] array = new long[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = Long.parseLong(propStringValues[i]);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(floatClass == null ? (floatClass = classForName("java.lang.Float")) : floatClass)) {
           Float[] array = new Float[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = new Float(propStringValues[i]);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(Float.TYPE)) {
           float[] array = new float[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = Float.valueOf(propStringValues[i]).floatValue();
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass)) {
           Double[] array = new Double[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = new Double(propStringValues[i]);
           method.invoke(bean, new Object[] {array});
           return;
        } else if (propertyType.equals(Double.TYPE)) {
           double[] array = new double[propStringValues.length];
           for (int i = 0; i < propStringValues.length; i++)
              array[i] = Double.valueOf(propStringValues[i]).doubleValue();
           method.invoke(bean, new Object[] {array});
           return;
        }
     } catch (Exception ex) {
     }

  }

  public static Object[] __getValueFromPropertyEditor(String[] values,
                                                             String strClassName,
                                                             String editorName,
                                                             String propertyName) {
     // Public entry that only delegates to getValuesFromPropertyEditor.
     return getValuesFromPropertyEditor(values, strClassName, editorName, propertyName);
  }

  private static Object[] getValuesFromPropertyEditor(String[] values,
                                                             String strClassName,
                                                             String editorName,
                                                             String propertyName) {
     Object[] objs = null;
     try {
       PropertyEditor pe = null;
       // A null editorName leaves pe null, and JspUtils decides the conversion without an editor.
       if (editorName != null)
          pe = (PropertyEditor) loadClass(editorName).newInstance();
       // If the editor cannot be loaded or created, the exception skips this allocation and null
       // is returned.
       objs = new Object[values.length];
       // A failure inside the loop returns the array with the remaining slots still null.
       for (int i = 0; i < values.length; i++) {
          objs[i] =
             JspUtils.getValueFromPropertyEditor(propertyName, strClassName, values[i], pe);
       }
     } catch (Exception ex) {}
     return objs;
  }


  public static Object __getValueFromPropertyEditor(String value,
                                               String strClassName,
                                               String editorName,
                                               String propertyName) {
     // Wraps the single value so both overloads share one conversion path.
     Object[] objs = getValuesFromPropertyEditor(new String[] {value}, strClassName, editorName, propertyName);
     // Null means loading the editor failed; a conversion failure shows as a null first element.
     if (objs != null)
        return objs[0];
     else
        return null;
  }

  public static void __IntrospectHelper(String value,Object o,
                                            String key)
     throws IntrospectionException,
           IllegalAccessException,
           IllegalArgumentException,
           InvocationTargetException {
     // Reorders the arguments from (value, object, key) into __jspSetPropValue's (bean, key,
     // value).
     __jspSetPropValue(o, key, value);
  }

  /**
   * Used by getTagHandler and releaseTagHandler0 when the page has no "oracle.jsp.tags.reuse"
   * attribute.
   */
  public static boolean tagReuseDefault = false;

  /**
   * Read by checkPageScopeListener; false skips all page-scope listener notification.
   */
  public static boolean needToCheckPageScope = true;

  private static Class loadClass(String className) throws ClassNotFoundException {
     ClassLoader cl = null;
     Class ret = null;
     try {
        // The thread's context class loader is tried first so classes visible only to the web
        // application can be found.
        cl = Thread.currentThread().getContextClassLoader();
        ret = cl.loadClass(className);
     } catch (Throwable t) {
          // Any Throwable, including a null context loader, falls back to Class.forName with this
          // class's own loader.
          ret = Class.forName(className);
     }
     return ret;


  }
  // bean operations on beans looked up in the page context
  public static void __jspFindBeanSetPropValue(PageContext pageContext,
                                               String beanName,
                                               String key,
                                               String value)
          throws IntrospectionException,
                 ServletException,
                 IllegalAccessException,
                 IllegalArgumentException,
                 InvocationTargetException {

     // findAttribute searches page, request, session and application scope in that order and
     // returns the first match.
     Object o = pageContext.findAttribute(beanName);
     // A missing bean yields a ServletException whose text comes from the "not_bean" message with
     // the bean name filled in.
     if (o == null)
        throw new ServletException(MessageFormat.format(msgs.getString("not_bean"),
                                                        new Object[] {beanName}));

     __jspSetPropValue(o, key, value);
  }

  public static void __jspFindBeanSetPropReq(PageContext pageContext,
                                             String beanName,
                                             String key,
                                             HttpServletRequest request,
                                             String parameterName)
          throws IntrospectionException,
                 ServletException,
                 IllegalAccessException,
                 IllegalArgumentException,
                 InvocationTargetException {

     Object o = pageContext.findAttribute(beanName);
     if (o == null)
        throw new ServletException(MessageFormat.format(msgs.getString("not_bean"),
                                                        new Object[] {beanName}));

     // The parameter name may differ from the property name.
     __jspSetPropReq(o, key, request, parameterName);
  }

  public static void __jspFindBeanSetAllParams(PageContext pageContext,
                                               String beanName,
                                               HttpServletRequest request)
          throws IntrospectionException,
                 ServletException,
                 IllegalAccessException,
                 IllegalArgumentException,
                 InvocationTargetException {
     Object o = pageContext.findAttribute(beanName);
     if (o == null)
        throw new ServletException(MessageFormat.format(msgs.getString("not_bean"),
                                                        new Object[] {beanName}));

     // Uses the request overload, so parameters without a matching property are ignored.
     __jspSetAllParams(request, o);

  }

  public static Object __jspFindBeanGetPropValue(PageContext pageContext,
                                                 String beanName,
                                                 String propertyName)
          throws IntrospectionException,
                 IllegalAccessException,
                 IllegalArgumentException,
                 InvocationTargetException,
                 ServletException {
     Object o = pageContext.findAttribute(beanName);
     if (o == null)
        throw new ServletException(MessageFormat.format(msgs.getString("not_bean"),
                                                        new Object[] {beanName}));

     // Unknown property names raise IntrospectionException from __jspGetPropValue.
     return __jspGetPropValue(o, propertyName);
  }

  // Static Class Members
  static Class classForName(String className) {
      try {
          // Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lookup can run
          // inside field initializers and conditional expressions.
          return Class.forName(className);
      } catch (ClassNotFoundException ex) {
          throw new NoClassDefFoundError(ex.getMessage());
      }
  }

  // Static Class Fields
  static Class stringClass;
  /**
   * These fields cache the Class objects for String and the wrappers; each use fills its field on
   * first access with the pattern field == null ? (field = classForName(...)) : field, and a
   * repeated assignment stores the same Class object.
   */
  static Class booleanClass;
  static Class byteClass;
  static Class characterClass;
  static Class shortClass;
  static Class integerClass;
  static Class longClass;
  static Class floatClass;
  static Class doubleClass;

}
