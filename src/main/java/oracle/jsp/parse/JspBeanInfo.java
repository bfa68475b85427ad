/*
 * Describes one named bean variable of a JSP page (its class, scope and whether it is a primitive
 * type) and resolves property names to reflective getters, setters or public fields of that class.
 * A property lookup checks a per-instance cache first, then java.beans introspection, then its own
 * search for get/is/set naming patterns, and can fall back to a public field. Results are kept in
 * separate get and set Hashtables. The class must be loaded, through loadBean or the Class
 * constructor, before any lookup can succeed, and primitive types answer null to every property
 * query. Serialization keeps only the identity fields and reloads the class on read.
 */
package oracle.jsp.parse;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

// This encapsulates information about beans and bean types.

public class JspBeanInfo implements Serializable {
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings"; 
  /**
   * Supplies the message text for the error raised when deserialization cannot reload the bean
   * class.
   */
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  /**
   * Returned by stringToScope for any scope name it does not recognise.
   */
  public static final int SCOPE_UNDEFINED   = 0;
  
  public static final int SCOPE_PAGE        = 1;
  public static final int SCOPE_REQUEST     = 2;
  public static final int SCOPE_SESSION     = 3;
  public static final int SCOPE_APPLICATION = 4;

  /**
   * Lies outside the 1 to 4 range that stringToScope can produce.
   */
  public static final int SCOPE_BLOCK      = 10;

  public String name;
  public String className;
  /**
   * The default for the constructors that take no scope argument.
   */
  public int scope = SCOPE_PAGE;

  /**
   * Null until loadBean succeeds when the entry was built from a non-primitive class name, and
   * every property lookup returns null while it stays null.
   */
  public Class bean;

  /**
   * Written and read as part of the serialized state, so reading it back runs its own readObject
   * and reloads its class as well.
   */
  protected JspBeanInfo hides;
  private   boolean isPrimitive;
  /**
   * Caches keyed by property name, created on the first addGet or addSet, and reset to null after
   * deserialization. Misses are never stored.
   */
  private   Hashtable getMethods;
  private   Hashtable setMethods;
  /**
   * Filled lazily by getBeanInfo. It stays null after an introspection failure, so the next call
   * tries again.
   */
  private   BeanInfo  beanInfo;
  /**
   * Parallel to primitiveClass: entry i names the type whose Class is primitiveClass[i], so both
   * arrays must keep the same order and length.
   */
  private static final String[] primitives = {
    "boolean",
    "char",
    "byte",
    "short",
    "int",
    "long",
    "float",
    "double"
  };
  private static final Class[] primitiveClass = {
    Boolean.TYPE,
    Character.TYPE,
    Byte.TYPE,
    Short.TYPE,
    Integer.TYPE,
    Long.TYPE,
    Float.TYPE,
    Double.TYPE
  };

  /**
   * Only stored and returned here. No lookup logic reads it.
   */
  private boolean duplicateBean = false;

  public JspBeanInfo() {
  }

  public void setDuplicateBean(boolean b)
  {
    duplicateBean = b;
  }

  public boolean getDuplicateBean()
  {
    return duplicateBean;
  }

  /**
   * The class is already loaded, so this entry needs no loadBean call.
   */
  public JspBeanInfo(String name, Class bean) {
    this.name = name;
    this.className = bean.getName();
    this.bean = bean;
    this.isPrimitive = this.bean.isPrimitive();
  }
  
  /**
   * Primitive names are resolved at once. Any other class name stays unloaded until loadBean is
   * called.
   */
  public JspBeanInfo(String name, String className) {
    this.name = name;
    this.className = className;
    this.determinePrimitive();
  }

  public JspBeanInfo(String name, String className, int scope) {
    this.scope = scope;
    this.name = name;
    this.className = className;
    this.determinePrimitive();
  }
  
  /**
   * The Class, the caches and the BeanInfo are not written because readObject rebuilds them, and
   * the write order here must match the read order there.
   */
  private void writeObject(ObjectOutputStream oos)
    throws IOException
  {
    oos.writeObject(name);
    oos.writeObject(className);
    oos.writeInt(scope);
    oos.writeBoolean(isPrimitive);
    oos.writeObject(hides);
  }

  private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
  {
    name = (String) ois.readObject();
    className = (String) ois.readObject();
    scope = ois.readInt();
    isPrimitive = ois.readBoolean();
    hides = (JspBeanInfo) ois.readObject();
    // The caches and introspection data are not in the stream, so they start empty and are rebuilt
    // on demand.
    getMethods = null;
    setMethods = null;
    beanInfo = null;

    bean = null;
    // For a primitive, className holds the Class name (for example "int"), so matching it against
    // primitiveClass restores the Class without loading anything.
    if (isPrimitive) {
      for (int i = 0; i < primitives.length; ++i) {
        if (className.equals(primitiveClass[i].getName())) {
          bean = primitiveClass[i];
          break;
        }
      }
    }

    // Non-primitive classes are loaded with a null parse state. If that fails, deserialization
    // aborts with ClassNotFoundException.
    if (!loadBean(null)) {
      throw new ClassNotFoundException(
        MessageFormat.format(msgs.getString("cannot_load_bean"), className));
    }
  }

  /**
   * On a match it sets bean directly and rewrites className to the Class name, which for a
   * primitive is the same keyword. For example, "int" gives Integer.TYPE with className "int".
   */
  private void determinePrimitive() {
    isPrimitive = false;
    for (int i = 0; i < primitives.length; ++i) {
      if (className.equals(primitives[i])) {
        isPrimitive = true;
        bean = primitiveClass[i];
        className = bean.getName();
        break;
      }
    }
  }

  /**
   * The class is loaded once and later calls reuse it. The result tells whether bean is now
   * available, and state is only passed through to JspUtils.loadClass.
   */
  public boolean loadBean(JspParseState state) {
    if (this.bean == null) {
      this.bean = JspUtils.loadClass(className, state);
    }
    if (this.bean == null) {
      return false;
    }
    return true;
  }

  /**
   * This method just finds the specified method or returns
   * null if it is not found.
   */
  private Method findSpecificMethod(String name, Class[] params) {
    if (isPrimitive) {
      return null;
    }

    Method m;
    try {
      // getMethod sees only public methods, including inherited ones. A missing method and a
      // security denial both turn into null.
      m = this.bean.getMethod(name, params);
    } catch (NoSuchMethodException nsme) {
      m = null;
    } catch (SecurityException se) {
      m = null;
    }
    return m;
  }

  private Field findSpecificField(String name) {
    if (isPrimitive) {
      return null;
    }

    Field f;
    try {
      // Like the method lookup, this sees only public fields, and both failures yield null.
      f = this.bean.getField(name);
    } catch (NoSuchFieldException nsme) {
      f = null;
    } catch (SecurityException se) {
      f = null;
    }
    return f;
  }

  // Static class variable.
  static Class stringClass;

  /**
   * The naming-pattern search used when introspection finds nothing. It tries get(int), then
   * get(String), then get(), then is(), and returns the first hit. For "color", mname is "Color"
   * and the candidates are getColor(int), getColor(String), getColor() and isColor().
   */
  private JspBeanPropertyInfo findGetProperty(String name) {
    if (this.bean == null || isPrimitive) {
      return null;
    }

    String mname;
    // Only the first letter is raised. A one-letter name is uppercased whole, so "x" gives "X",
    // and an empty name leaves just the "get" prefix.
    if (name.length() > 1) {
      mname = name.substring(0, 1).toUpperCase() +
              name.substring(1);
    }
    else {
      mname = name.toUpperCase();
    }
    String getName = "get" + mname;

    Method method = null;
    Class[] params = new Class[1];
    params[0] = Integer.TYPE;   // Look for the indexed property.
    method = findSpecificMethod(getName, params);
    // Void methods are skipped. A one-argument getter becomes a multi-value property in
    // JspBeanMethodInfo.
    if (method != null && !method.getReturnType().equals(Void.TYPE)) {
      return new JspBeanMethodInfo(method);
    }

    // The String class is looked up once and kept in the static field for later calls.
    params[0] =
      (stringClass == null)
      ? (stringClass = classForName("java.lang.String"))
      : stringClass;
    method = findSpecificMethod(getName, params);  // Indexed on a String value.
    if (method != null && !method.getReturnType().equals(Void.TYPE)) {
      return new JspBeanMethodInfo(method);
    }

    getName = "get" + mname;   // Simple get pattern.
    params = new Class[0];  // Reset to no arguments.
    method = findSpecificMethod(getName, params);
    if (method != null && !method.getReturnType().equals(Void.TYPE)) {
      return new JspBeanMethodInfo(method);
    }
    method = findSpecificMethod("is" + mname, params);
    // The is-prefix is accepted only when the method returns primitive boolean, not Boolean.
    if (method != null && method.getReturnType().equals(Boolean.TYPE)) {
      return new JspBeanMethodInfo(method);
    }
    return null;
  }

  private Method findArraySetMethod(String setName, Method[] methods) {
    for (int i = 0; i < methods.length; ++i) {
      if (methods[i].getName().equals(setName) &&
          methods[i].getReturnType().equals(Void.TYPE)) {
        Class[] params = methods[i].getParameterTypes();
        if (params.length == 1 && params[0].isArray()) {
          return methods[i];
        }
      }
    }
    return null;
  }

  /**
   * Matches an indexed setter such as setX(int, v) or setX(String, v). JspBeanMethodInfo then
   * takes the property type from the second parameter.
   */
  private Method findMultiSetMethod(String setName, Method[] methods) {
    for (int i = 0; i < methods.length; ++i) {
      if (methods[i].getName().equals(setName) &&
          methods[i].getReturnType().equals(Void.TYPE)) {
        Class[] params = methods[i].getParameterTypes();
        if (params.length == 2 &&
            (params[0].equals(Integer.TYPE) ||
             params[0].equals(
                (stringClass == null) ?
                (stringClass = classForName("java.lang.String")) :
                stringClass))) {
          return methods[i];
        }
      }
    }
    return null;
  }

  /**
   * If several one-argument overloads exist, whichever comes first in the getMethods array wins,
   * which is why getSetProperty records an overloaded flag.
   */
  private Method findSingleSetMethod(String setName, Method[] methods) {
    for (int i = 0; i < methods.length; ++i) {
      if (methods[i].getName().equals(setName) &&
          methods[i].getReturnType().equals(Void.TYPE) &&
          methods[i].getParameterTypes().length == 1) {
        return methods[i];
      }
    }
    return null;
  }
  
  /**
   * Builds the setter name with the same capitalisation rule as the lookups and reads the methods
   * from bean.
   */
  private boolean determineSetPropertyOverloading(String name) {
    String mname;
    if (name.length() > 1) {
      mname = name.substring(0, 1).toUpperCase() +
              name.substring(1);
    }
    else {
      mname = name.toUpperCase();
    }

    Method[] methods = this.bean.getMethods();
    return determineOverloading("set" + mname, methods);
  }
  
  /**
   * Returns true as soon as a second one-argument method of that name appears. For example,
   * setValue(int) with setValue(String) gives true, while setValue(int) with setValue(int, int)
   * gives false because two-argument methods are not counted.
   */
  private boolean determineOverloading(String name, Method[] methods) {
    boolean first = false;
    
    boolean done = false;
    for (int i = 0; i < methods.length && !done; ++i) {
      if (methods[i].getName().equals(name) &&
          methods[i].getParameterTypes().length == 1) {
        if (first) {
          done = true;
          return true;
        }
        else {
          first = true;
        }
      }
    }
    
    return false;
  }

  /**
   * The indexed two-argument setter is preferred over a plain one-argument setter of the same
   * name.
   */
  private JspBeanPropertyInfo findSetProperty(String name) {
    if (this.bean == null || isPrimitive) {
      return null;
    }

    String mname;
    if (name.length() > 1) {
      mname = name.substring(0, 1).toUpperCase() +
              name.substring(1);
    }
    else {
      mname = name.toUpperCase();
    }
      
    Method method = null;
    Method[] methods = this.bean.getMethods();
    String setName = "set" + mname;
    
    method = findMultiSetMethod(setName, methods);
    if (method != null) {
      return new JspBeanMethodInfo(method);
    }
    method = findSingleSetMethod(setName, methods);
    if (method != null) {
      return new JspBeanMethodInfo(method);
    }
    return null;
  }

  /**
   * An indexed descriptor uses the indexed read method and element type, keeping the constructor's
   * multi-value setting. A plain descriptor uses the ordinary read method and type. A descriptor
   * without a read method gives null.
   */
  private JspBeanPropertyInfo createGetPropertyFromBean(PropertyDescriptor prop)
  {
    JspBeanPropertyInfo propInfo;
    if (prop instanceof IndexedPropertyDescriptor) {
      Method method = ((IndexedPropertyDescriptor) prop).getIndexedReadMethod();
      if (method == null) {
        return null;
      }
      propInfo = new JspBeanMethodInfo(method,
        ((IndexedPropertyDescriptor) prop).getIndexedPropertyType());
    }
    else {
      Method method = prop.getReadMethod();
      if (method == null) {
        return null;
      }
      propInfo = new JspBeanMethodInfo(method, prop.getPropertyType());
      // The two-argument constructor always sets multi-value to true, so plain properties must
      // turn it off here.
      propInfo.isMultiValue = false;
    }
    return propInfo;
  }

  /**
   * The write-side counterpart of createGetPropertyFromBean, with the same indexed and plain
   * split, and null when there is no write method.
   */
  private JspBeanPropertyInfo createSetPropertyFromBean(PropertyDescriptor prop)
  {
    JspBeanPropertyInfo propInfo;
    if (prop instanceof IndexedPropertyDescriptor) {
      Method method = ((IndexedPropertyDescriptor) prop).getIndexedWriteMethod();
      if (method == null) {
        return null;
      }
      propInfo = new JspBeanMethodInfo(method,
        ((IndexedPropertyDescriptor) prop).getIndexedPropertyType());
    }
    else {
      Method method = prop.getWriteMethod();
      if (method == null) {
        return null;
      }
      propInfo = new JspBeanMethodInfo(method, prop.getPropertyType());
      propInfo.isMultiValue = false;
    }
    return propInfo;
  }

  /**
   * Matches the introspected descriptor by exact name and caches a non-null result itself. After
   * the first name match it returns even if that result is null, so the caller then falls back to
   * the pattern search.
   */
  private JspBeanPropertyInfo beanGetProperty(String name) {
    PropertyDescriptor[] props;
    JspBeanPropertyInfo v;

    getBeanInfo();
    if (beanInfo == null) {
      return null;
    }

    props = beanInfo.getPropertyDescriptors();
    if (props == null || props.length == 0) {
      return null;
    }
    for (int i = 0; i < props.length; ++i) {
      if (props[i].getName().equals(name)) {
        v = createGetPropertyFromBean(props[i]);
        if (v != null) {
          addGet(name, v);
        }
        return v;
      }
    }

    return null;
  }

  /**
   * The set-side counterpart of beanGetProperty, caching through addSet.
   */
  private JspBeanPropertyInfo beanSetProperty(String name) {
    PropertyDescriptor[] props;
    JspBeanPropertyInfo v;

    getBeanInfo();
    if (beanInfo == null) {
      return null;
    }

    props = beanInfo.getPropertyDescriptors();
    if (props == null || props.length == 0) {
      return null;
    }
    for (int i = 0; i < props.length; ++i) {
      if (props[i].getName().equals(name)) {
        v = createSetPropertyFromBean(props[i]);
        if (v != null) {
          addSet(name, v);
        }
        return v;
      }
    }

    return null;
  }

  /**
   * Introspected method descriptors are checked first, then all public methods. Only the name is
   * compared, so with overloads the first one listed is returned.
   */
  public Method findMethodByName(String name) {
    if (this.bean == null || isPrimitive) {
      return null;
    }

    getBeanInfo();
    if (beanInfo != null) {
      MethodDescriptor[] methods = this.beanInfo.getMethodDescriptors();
      if (methods != null && methods.length > 0) {
        for (int i = 0; i < methods.length; ++i) {
          if (methods[i].getName().equals(name)) {
            return methods[i].getMethod();
          }
        }
      }
    }

    Method[] methods = this.bean.getMethods();
    for (int i = 0; i < methods.length; ++i) {
      if (methods[i].getName().equals(name)) {
        return methods[i];
      }
    }
    return null;
  }
  
  /**
   * Extends the normal getter lookup with a public-field fallback when bFieldsOK is set, and the
   * field result is cached like a method.
   */
  public JspBeanPropertyInfo getGetProperty(String name, boolean bFieldsOK) {
    if (isPrimitive) {
      return null;
    }

    JspBeanPropertyInfo info = getGetProperty(name);
    if (info != null) {
      return info;
    }
    
    if (!bFieldsOK) return null;
    // The bean class is unloaded, so no field lookup is possible.
    if (this.bean == null) {
      return null;
    }
    Field f = findSpecificField(name);
    if (f != null) {
      JspBeanFieldInfo ret = new JspBeanFieldInfo(f);
      addGet(name, ret);
      return ret;
    }
    else {
      return null;
    }

  }
  
  /**
   * Mirrors the two-argument getGetProperty for setters, caching a field fallback through addSet.
   */
  public JspBeanPropertyInfo getSetProperty(String name, boolean bFieldsOK) {
    if (isPrimitive) {
      return null;
    }

    JspBeanPropertyInfo info = getSetProperty(name);
    if (info != null) {
      return info;
    }
    
    if (!bFieldsOK) return null;
    if (this.bean == null) {
      return null;
    }
    Field f = findSpecificField(name);
    if (f != null) {
      JspBeanFieldInfo ret = new JspBeanFieldInfo(f);
      addSet(name, ret);
      return ret;
    }
    else {
      return null;
    }

  }
  
  /**
   * A null table simply means nothing has been cached yet.
   */
  private JspBeanPropertyInfo checkCache(Hashtable methods, String name) {
    Object ret;
    
    if (methods != null && (ret = methods.get(name)) != null) {
      return (JspBeanPropertyInfo) ret;
    }
    
    return null;
  }
  
  protected void addGet(String name, JspBeanPropertyInfo info) {
    if (getMethods == null) {
      getMethods = new Hashtable();
    }
    getMethods.put(name, info);
  }
  
  protected void addSet(String name, JspBeanPropertyInfo info) {
    if (setMethods == null) {
      setMethods = new Hashtable();
    }
    setMethods.put(name, info);
  }

  /**
   * Lookup order is cache, then introspection, then naming patterns. Both successful paths leave
   * the result cached, and misses are searched again on every call.
   */
  public JspBeanPropertyInfo getGetProperty(String name) {
    if (isPrimitive) {
      return null;
    }

    JspBeanPropertyInfo cache = checkCache(getMethods, name);
    if (cache != null) {
      return cache;
    }
    
    JspBeanPropertyInfo v = beanGetProperty(name);
    if (v != null) {
      return v;
    }
    
    v = findGetProperty(name);
    
    if (v == null) {
      return null;
    }
    else {
      addGet(name, v);
      return v;
    }
  }
  
  /**
   * The overload check runs on every uncached lookup, and a cached hit keeps the flag from its
   * first lookup.
   */
  public JspBeanPropertyInfo getSetProperty(String name) {
    if (isPrimitive) {
      return null;
    }

    JspBeanPropertyInfo cache = checkCache(setMethods, name);
    if (cache != null) {
      return cache;
    }
    
    boolean isOverloaded = determineSetPropertyOverloading(name);
    
    JspBeanPropertyInfo v = beanSetProperty(name);
    if (v != null) {
      // beanSetProperty already cached this same object, so setting the flag here also updates the
      // cached entry.
      v.overloaded = isOverloaded;
      return v;
    }
    
    v = findSetProperty(name);
    if (v == null) {
      return null;
    }
    else {
      v.overloaded = isOverloaded;
      addSet(name, v);
      return v;
    }
  }

  /**
   * A null bean or an introspection failure leaves beanInfo null, and the next call repeats the
   * attempt.
   */
  private void getBeanInfo() {
    if (this.beanInfo == null) {
      if (this.bean == null) {
        this.beanInfo = null;
      }
      else {
        try {
          this.beanInfo = Introspector.getBeanInfo(this.bean);
        } catch (IntrospectionException ie) {
          this.beanInfo = null;
        }
      }
    }
  }

  /**
   * The dictionary's default property for the class is tried first, with fields allowed. After
   * that comes the introspector's default index, whose result is not cached. An index below zero
   * means no default.
   */
  public JspBeanPropertyInfo getDefaultGetProperty(JspBeanDictionary dict, boolean bFieldsOK)
  {
    if (isPrimitive) {
      return null;
    }

    if (this.bean != null) {
      String propName = dict.getDefaultProperty(this.bean.getName());
      if (propName != null) {
        JspBeanPropertyInfo f = getGetProperty(propName, true);
        if (f != null) {
          return f;
        }
      }
    }
    
    getBeanInfo();
    if (this.beanInfo == null) {
      return null;
    }

    int index = this.beanInfo.getDefaultPropertyIndex();
    if (index < 0) {
      return null;
    }

    PropertyDescriptor[] props = this.beanInfo.getPropertyDescriptors();
    // Guards against a default index that points past the descriptor array.
    if (props == null || index >= props.length) {
      return null;
    }
    
    return createGetPropertyFromBean(props[index]);
  }

  /**
   * The setter counterpart of getDefaultGetProperty, with the same two-step order and guards.
   */
  public JspBeanPropertyInfo getDefaultSetProperty(JspBeanDictionary dict, boolean bFieldsOK)
  {
    if (isPrimitive) {
      return null;
    }

    if (this.bean != null) {
      String propName = dict.getDefaultProperty(this.bean.getName());
      if (propName != null) {
        JspBeanPropertyInfo f = getSetProperty(propName, true);
        if (f != null) {
          return f;
        }
      }
    }
    
    getBeanInfo();
    if (this.beanInfo == null) {
      return null;
    }

    int index = this.beanInfo.getDefaultPropertyIndex();
    if (index < 0) {
      return null;
    }

    PropertyDescriptor[] props = this.beanInfo.getPropertyDescriptors();
    if (props == null || index >= props.length) {
      return null;
    }
    
    return createSetPropertyFromBean(props[index]);
  }

  /**
   * Only the get cache is touched. If nothing was cached, the call does nothing.
   */
  protected void removeCachedGet(String name)
  {
    if (getMethods == null) {
      return;
    }
    getMethods.remove(name);
  }

  /**
   * Matching is exact and case-sensitive, so "Page" gives SCOPE_UNDEFINED, and a null argument
   * throws NullPointerException.
   */
  public static int stringToScope(String scope) {
    if (scope.equals("page")) {
      return SCOPE_PAGE;
    }
    else if (scope.equals("request")) {
      return SCOPE_REQUEST;
    }
    else if (scope.equals("session")) {
      return SCOPE_SESSION;
    }
    else if (scope.equals("application")) {
      return SCOPE_APPLICATION;
    }
    else {
      return SCOPE_UNDEFINED;
    }
  }

  /**
  * Return the Class representing the named class
  * Write our own version of Class.forName which throws
  * errors we can live with instead of the checked exceptions.
  */
    static Class classForName(String nm){
    // The checked ClassNotFoundException is rethrown as NoClassDefFoundError, so the static String
    // lookups need no try block.
    try {
      return Class.forName(nm);
    }
    catch (ClassNotFoundException e){
      throw new NoClassDefFoundError (e.getMessage());
    }
  }


}
