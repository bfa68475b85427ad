/*
 * Tracks the beans declared while a JSP page is translated, keyed by bean name, together with
 * nested block scopes. Adding a bean whose name is already in use shadows the earlier entry
 * through the new bean's hides link. killBlockScope later drops the beans of the closed scopes and
 * puts the shadowed ones back. A second table maps a type name to its default property name, and
 * the constructor fills it for some JML and servlet types. Cloning copies both tables, so a copy
 * can change what it holds without changing the original.
 */
package oracle.jsp.parse;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class JspBeanDictionary
  implements Cloneable,
             Serializable
{
  private Hashtable dictionary;
  /**
   * Scope counter: the global level is 10, and getNextBlockScope increments before it returns, so
   * the first nested block gets 11.
   */
  private int blockScope = 10;    // 10 is global scope
  private Hashtable defaultProperties;



  public JspBeanDictionary()
  {
    dictionary = new Hashtable();
    
    // default properties for jml and servlet types
    addDefaultProperty("oracle.jsp.jml.JmlBoolean",      "value");
    addDefaultProperty("oracle.jsp.jml.JmlString",       "value");
    addDefaultProperty("oracle.jsp.jml.JmlNumber",       "value");
    addDefaultProperty("javax.servlet.ServletContext",        "attribute");
    addDefaultProperty("javax.servlet.http.HttpSession",      "value");
    addDefaultProperty("javax.servlet.http.HttpServletRequest", "parameter");
    addDefaultProperty("javax.servlet.jsp.PageContext",       "attribute");
  }



  protected Object clone()
    throws CloneNotSupportedException, OutOfMemoryError
  {
    JspBeanDictionary bd;

    // super.clone copies the fields shallowly; the tables are cloned next so that entries can be
    // added to or removed from the copy on its own, while the JspBeanInfo objects stay shared.
    bd = (JspBeanDictionary) super.clone();
    bd.dictionary = (Hashtable) dictionary.clone();
    if (defaultProperties != null)
      bd.defaultProperties = (Hashtable) defaultProperties.clone();
    return bd;
  }



  public boolean beanExists(String name)
  {
    // Hashtable cannot store null values, so a null from get always means the name is absent.
    return dictionary.get(name) != null;
  }



  public JspBeanInfo getBeanInfo(String name)
  {
    return (JspBeanInfo) dictionary.get(name);
  }



  public Enumeration getAllBeans()
  {
    // Holds only the visible entries; a shadowed bean can be reached only through the hides link
    // of the bean that shadows it.
    return dictionary.elements();
  }



  public Class getBean(String name)
  {
    JspBeanInfo b;

    b = getBeanInfo(name);
    if (b != null)
      return b.bean;
    else
      return null;
  }



  public void addBean(JspBeanInfo b)
  {
    Object old;

    // put returns the entry it replaced. That entry is kept in hides so killBlockScope can restore
    // it. For example, adding "cart" at scope 11 over a global "cart" links back to the global
    // one.
    old = dictionary.put(b.name, b);
    if (old != null)
      b.hides = (JspBeanInfo) old;
  }



  public int getNextBlockScope()
  {
    return ++blockScope;
  }



  public void killBlockScope(int scopeToKill)
  {
    Enumeration beans;
    JspBeanInfo b;

    // Resets the counter so the next getNextBlockScope returns scopeToKill again. For a value of
    // 10 or less the method returns here, so global beans are never removed; 11 gives 10 and goes
    // on.
    blockScope = scopeToKill-1;
    if (blockScope < 10)
      return;
    beans = dictionary.elements();
    while (beans.hasMoreElements())
    {
      b = (JspBeanInfo) beans.nextElement();
      // Any bean at scopeToKill or deeper is removed, or replaced by the bean it shadowed.
      if (b.scope >= scopeToKill)
      {
        if (b.hides != null)
        {  // restore the bean this one was hiding
          dictionary.put(b.name, b.hides);
        }
        else
          dictionary.remove(b.name);
      }
    }
  }



  public JspBeanPropertyInfo getGetPropertyInfo(String beanName, String propName)
  {
    JspBeanInfo beanInfo;
    JspBeanPropertyInfo property;
    
    beanInfo = getBeanInfo(beanName);

    // An unknown bean gives null; otherwise the property lookup is left to JspBeanInfo.
    if (beanInfo != null)
    {
      property = beanInfo.getGetProperty(propName);
      return property;
    }
    else
      return null;
  }



  public JspBeanPropertyInfo getSetPropertyInfo(String beanName, String propName)
  {
    JspBeanInfo beanInfo;
    JspBeanPropertyInfo property;
    
    beanInfo = getBeanInfo(beanName);

    if (beanInfo != null)
    {
      property = beanInfo.getSetProperty(propName);
      return property;
    }
    else
      return null;
  }



  public String getDefaultProperty(String type)
  {
    if (defaultProperties == null)
      return null;
    else
      return (String) defaultProperties.get(type);
  }



  public void addDefaultProperty(String type, String propertyName)
  {
    // The table is created lazily, and a later call for the same type replaces the earlier
    // property name.
    if (defaultProperties == null)
      defaultProperties = new Hashtable();

    defaultProperties.put(type, propertyName);
  }



}
