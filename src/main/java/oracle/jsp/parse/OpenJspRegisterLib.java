/*
 * Gives the parser the built-in tag translation classes and their unqualified tag names as two
 * parallel arrays, so index i of getClassList pairs with index i of getTagNames. The class array
 * is built once during static initialization: each class is loaded by name through loadClass and
 * cached in a static field. A class that cannot be found becomes a NoClassDefFoundError, so this
 * registry itself fails to load. getClassNameList returns null because the classes are supplied
 * directly.
 */
package oracle.jsp.parse;

/**
 * Tag library that registers the built-in OpenJsp tags.
 **/
public class OpenJspRegisterLib implements OpenJspTagLib
{
  /**
   * The static Class fields below have no initializers and start null, so each ternary calls
   * loadClass and stores the result. The second OpenJspTagTransform entry finds its field already
   * set and reuses it. That repeat is intended: the 22 entries line up with the 22 names, so
   * "styleSheet" and "transform" both map to OpenJspTagTransform.
   */
  private static final Class[]  classes =
    {
      OpenJspRegisterLib.openJspTagCallClass == null ?
        (openJspTagCallClass = loadClass("oracle.jsp.parse.OpenJspTagCall")) :
        OpenJspRegisterLib.openJspTagCallClass,
      OpenJspRegisterLib.openJspTagChooseClass == null ?
        (openJspTagChooseClass = 
           loadClass("oracle.jsp.parse.OpenJspTagChoose")) :
        OpenJspRegisterLib.openJspTagChooseClass,
      OpenJspRegisterLib.openJspTagFlushClass == null ?
        (openJspTagFlushClass = loadClass("oracle.jsp.parse.OpenJspTagFlush")) :
        OpenJspRegisterLib.openJspTagFlushClass,
      OpenJspRegisterLib.openJspTagForClass == null ?
        (openJspTagForClass = loadClass("oracle.jsp.parse.OpenJspTagFor")) :
        OpenJspRegisterLib.openJspTagForClass,
      OpenJspRegisterLib.openJspTagForeachClass == null ?
        (openJspTagForeachClass = 
           loadClass("oracle.jsp.parse.OpenJspTagForeach")) :
        OpenJspRegisterLib.openJspTagForeachClass,
      OpenJspRegisterLib.openJspTagForwardClass == null ?
        (openJspTagForwardClass = 
           loadClass("oracle.jsp.parse.OpenJspTagForward")) :
        OpenJspRegisterLib.openJspTagForwardClass,
      OpenJspRegisterLib.openJspTagGetPropertyClass == null ?
        (openJspTagGetPropertyClass = 
           loadClass("oracle.jsp.parse.OpenJspTagGetProperty")) :
        OpenJspRegisterLib.openJspTagGetPropertyClass,
      OpenJspRegisterLib.openJspTagIfClass == null ?
                    (openJspTagIfClass = loadClass("oracle.jsp.parse.OpenJspTagIf")) :
                    OpenJspRegisterLib.openJspTagIfClass,
      OpenJspRegisterLib.openJspTagIncludeClass == null ?
        (openJspTagIncludeClass = 
           loadClass("oracle.jsp.parse.OpenJspTagInclude")) :
        OpenJspRegisterLib.openJspTagIncludeClass,
      OpenJspRegisterLib.openJspTagLockClass == null ?
        (openJspTagLockClass = loadClass("oracle.jsp.parse.OpenJspTagLock")) :
        OpenJspRegisterLib.openJspTagLockClass, 
      OpenJspRegisterLib.openJspTagPluginClass == null ?
        (openJspTagPluginClass = loadClass("oracle.jsp.parse.OpenJspTagPlugin")) :
        OpenJspRegisterLib.openJspTagPluginClass,
      OpenJspRegisterLib.openJspTagPrintClass == null ?
        (openJspTagPrintClass = loadClass("oracle.jsp.parse.OpenJspTagPrint")) :
        OpenJspRegisterLib.openJspTagPrintClass,
      OpenJspRegisterLib.openJspTagRemoveClass == null ?
        (openJspTagRemoveClass = loadClass("oracle.jsp.parse.OpenJspTagRemove")) :
        OpenJspRegisterLib.openJspTagRemoveClass,
      OpenJspRegisterLib.openJspTagReturnClass == null ?
        (openJspTagReturnClass = loadClass("oracle.jsp.parse.OpenJspTagReturn")) :
        OpenJspRegisterLib.openJspTagReturnClass,
      OpenJspRegisterLib.openJspTagSetClass == null ?
        (openJspTagSetClass = loadClass("oracle.jsp.parse.OpenJspTagSet")) :
        OpenJspRegisterLib.openJspTagSetClass,
      OpenJspRegisterLib.openJspTagSetPropertyClass == null ?
        (openJspTagSetPropertyClass = 
           loadClass("oracle.jsp.parse.OpenJspTagSetProperty")) :
        OpenJspRegisterLib.openJspTagSetPropertyClass,
      OpenJspRegisterLib.openJspTagTransformClass == null ?
        (openJspTagTransformClass = 
           loadClass("oracle.jsp.parse.OpenJspTagTransform")) :
        OpenJspRegisterLib.openJspTagTransformClass,
      OpenJspRegisterLib.openJspTagTransformClass == null ?
        (openJspTagTransformClass = 
           loadClass("oracle.jsp.parse.OpenJspTagTransform")) :
        OpenJspRegisterLib.openJspTagTransformClass,
      OpenJspRegisterLib.openJspTagUseBeanClass == null ?
        (openJspTagUseBeanClass = 
           loadClass("oracle.jsp.parse.OpenJspTagUseBean")) :
        OpenJspRegisterLib.openJspTagUseBeanClass,
      OpenJspRegisterLib.openJspTagUseCookieClass == null ?
        (openJspTagUseCookieClass = 
           loadClass("oracle.jsp.parse.OpenJspTagUseCookie")) :
        OpenJspRegisterLib.openJspTagUseCookieClass,
      OpenJspRegisterLib.openJspTagUseFormClass == null ?
        (openJspTagUseFormClass = 
           loadClass("oracle.jsp.parse.OpenJspTagUseForm")) :
        OpenJspRegisterLib.openJspTagUseFormClass,
      OpenJspRegisterLib.openJspTagUseVariableClass == null ?
        (openJspTagUseVariableClass = 
           loadClass("oracle.jsp.parse.OpenJspTagUseVariable")) :
        OpenJspRegisterLib.openJspTagUseVariableClass
    };

  /**
   * Position i names the tag translated by classes[i]. Adding or removing a tag means changing
   * both arrays at the same index, or every later tag pairs with the wrong class.
   */
  private static final String[] names =
    {
      "call",
      "choose",
      "flush",
      "for",
      "forEach",
      "forward",
      "getProperty",
      "if",
      "include",
      "lock",
      "plugin",
      "print",
      "remove",
      "return",
      "set",
      "setProperty",
      "styleSheet",
      "transform",
      "useBean",
      "useCookie",
      "useForm",
      "useVariable"
    };

  /**
   * @return  The tag translation classes, in the same order as the tag names.
   **/
  public Class[] getClassList()
  {
    // Returns the same array on every call; callers share it, so changing one of its elements
    // changes it for every user.
    return classes;
  }

  /**
   * @return  null; the classes are supplied by getClassList.
   **/
  public String[] getClassNameList()
  {
     // Always null; callers take the classes from getClassList instead.
     return null;
  }
  
  /**
   * @return  A list of the tags in this tag library (these are the
   *          unqualified names of the tags).
   **/  
  public String[] getTagNames()
  {
    // Returns the shared names array itself; its order must keep matching getClassList.
    return names;
  }
    
  /**
   * Returns true unconditionally; no state is consulted.
   */
  public boolean registerAlternateSyntax()
  {
    return true;
  }

  /**
   * Caches for the loaded classes, package-private. In the shown code they are written only while
   * the classes array is being initialized.
   */
  static Class openJspTagCallClass;
  static Class openJspTagChooseClass;
  static Class openJspTagFlushClass;
  static Class openJspTagForClass;
  static Class openJspTagForeachClass;
  static Class openJspTagForwardClass;
  static Class openJspTagGetPropertyClass;
  static Class openJspTagIfClass;
  static Class openJspTagIncludeClass;
  static Class openJspTagLockClass;
  static Class openJspTagPluginClass;
  static Class openJspTagPrintClass;
  static Class openJspTagRemoveClass;
  static Class openJspTagReturnClass;
  static Class openJspTagSetClass;
  static Class openJspTagSetPropertyClass;
  static Class openJspTagTransformClass;
  static Class openJspTagUseBeanClass;
  static Class openJspTagUseCookieClass;
  static Class openJspTagUseFormClass;
  static Class openJspTagUseVariableClass;
  
  /**
   * Class.forName loads and initializes the named class. The checked ClassNotFoundException is
   * turned into an unchecked NoClassDefFoundError, which keeps the exception's message but not the
   * exception itself, so this call can appear inside the static array initializer.
   */
  static Class loadClass(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
