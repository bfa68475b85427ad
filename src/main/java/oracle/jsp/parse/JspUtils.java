/*
 * Static helpers for a JSP translator. They parse and check attribute strings such as booleans,
 * buffer sizes, content types and quoted constants, and they load bean classes through a chain of
 * class loaders, recording every class found as a dependency on the JspParseState. They also emit
 * Java source fragments for bean declarations and type conversions. Class objects for String,
 * Object and the wrapper types are looked up by name on first use and cached in static fields
 * shared by all methods. emitDeclaration leaves two blocks open in the generated code, and
 * emitEndDeclaration must be called afterwards to close them.
 */
package oracle.jsp.parse;

import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.jsp.util.JspUtil;

public class JspUtils
{
  private static final String MSG_FILE =
    "oracle.jsp.parse.LocalStrings";

  /**
   * Loaded once when the class initializes; a missing bundle throws MissingResourceException
   * there, so the class itself fails to initialize.
   */
  private static ResourceBundle msgs =
    ResourceBundle.getBundle(MSG_FILE);

  public static final String JSP_SPEC_SUPPORTED_VERSION = "1.2";

  // Checks a string to see if it is all digits
  public static boolean allNumbers(String s)
  {
    if (s == null) return false;
    // Trimming first means " 42 " passes, while a blank string is rejected after trimming; only
    // ASCII '0'..'9' count, so a sign or decimal point gives false, and no length limit is
    // applied.
    s = s.trim();
    if (s.length() == 0) return false;

    int len = s.length();
    for (int i = 0; i < len; i++)
      if (s.charAt(i) < '0' || s.charAt(i) > '9') return false;
    return true;
  }

  /**
   * Case-insensitive after trimming: " TRUE " gives true, while "yes", "1" or an empty string give
   * defaultValue.
   */
  public static boolean translateBoolean(String s, boolean defaultValue)
  {
    if (s == null)
      return defaultValue;
    else
    {
      s = s.trim();
      if (s.equalsIgnoreCase("true")) return true;
      else if (s.equalsIgnoreCase("false")) return false;
      else return defaultValue;
    }
  }

  /**
   * Accepts exactly the strings translateBoolean would map to a value rather than to its default.
   */
  public static boolean isBoolean(String s)
  {
    if (s == null)
      return false;
    else
    {
      s = s.trim();
      if (s.equalsIgnoreCase("true")) return true;
      else if (s.equalsIgnoreCase("false")) return true;
      else return false;
    }
  }

  /**
   * True only when the tag is an instance of the text tag class and its toString() trims to empty;
   * a null tag fails isInstance and gives false. The text tag class is resolved by name once and
   * cached in jspParseTagTextClass.
   */
  public static boolean isTagWhitespace(JspParseTag tag)
  {
    if (((jspParseTagTextClass==null)?
        (jspParseTagTextClass =
          loadClassByName("oracle.jsp.parse.JspParseTagText")) : jspParseTagTextClass)
          .isInstance(tag))
    { String s = tag.toString().trim();
      if (s.length() == 0) return true;
    }
    return false;
  }


  /**
   * Uses Character.isWhitespace rather than String.trim's test for chars <= ' ', and strips only
   * the front. The same instance comes back when there is no leading whitespace, and an empty or
   * all-whitespace string gives "".
   */
  public static String trimBeginningWhite(String s)
  {
    int l = s.length();
    for (int i=0; i<l; i++)
      if (!Character.isWhitespace(s.charAt(i)))
      {
        if (i>0)
          return s.substring(i);
        else
          return s;
      }
    return "";
  }


  /**
   * Null or empty input defaults to "text/html"; otherwise everything before the first ';' is kept
   * untrimmed, so "text/html; charset=UTF-8" gives "text/html".
   */
  public static String extractContentType(String s)
  {
    if (s == null || s.length() == 0) return "text/html";

    int semi = s.indexOf(';');
    if (semi != -1)
      return s.substring(0, semi);
    return s;
  }


  // Extract the encoding if it also exists in the string.
  public static String extractEncoding(String s)
  {
    // Only the text after the first ';' is examined, and it must start with lowercase "charset".
    // Trace for "text/html; charset = UTF-8": the tail trims to "charset = UTF-8", dropping 7
    // chars leaves "= UTF-8", and dropping the '=' leaves "UTF-8". Any other shape returns null.
    if (s != null)
    {
      // See if there is any other option
      int semi = s.indexOf(';');
      if (semi != -1)
      {
        // There is something. Skip whitespace
        if ((semi+1) < s.length())
        {
          s = s.substring(semi+1).trim();
          // See if it starts with "charset"

          if (s.startsWith("charset"))
          {
            // Now skip whitespace and an "=" sign
            s = s.substring(7).trim();
            if (s.charAt(0) == '=')
            {
              // Get the whitespace after the equals
              s = s.substring(1).trim();
              if (s.length() > 0)
              {
                return s;
              }
            }
          }
        }
      }
    }
    return null;
  }


  /**
   * Any Throwable from the lookup, such as a SecurityException, is swallowed, so callers must
   * treat null as "no context loader".
   */
  public static ClassLoader getCurrentThreadClassLoader()
  {
    ClassLoader cl = null;

    // Do not throw an exception if the call fails.
    try
    {
      cl = Thread.currentThread().getContextClassLoader();
    }
    catch(Throwable t) {}

    return cl;

  }

  // Load a Class in a way that works for app-server deployment
  public static Class loadClass(String name, JspParseState state)
  {
    // The mere presence of this system property selects the server path; the two paths try the
    // loaders in different orders and loadClassServer never asks the thread context loader.
    if (System.getProperty("oracle.jserver.version") != null)
    {
      // oracle server running
      return loadClassServer(name, state);
    }
    else
    {
      // not oracle server
      return loadClassJDK(name, state);
    }
  }


  /**
   * Tries, in order, the thread context loader, Class.forName, the translator class's own loader,
   * and finally state.parms.classLoader, returning the first hit. On each hit with a non-null
   * state it logs and records the class name via addBeanDependency. Only ClassNotFoundException is
   * caught, so other linkage errors propagate to the caller.
   */
  private static Class loadClassJDK(String name, JspParseState state)
  {
    Class c = null;
    try
    {
      // Try the thread context class loader first.
      // If that fails, try with the general
      // forName("name") method.
      ClassLoader thrcl = getCurrentThreadClassLoader();
      // With no context loader this step is skipped and the search falls straight through to
      // Class.forName.
      if ( thrcl != null )
      {
        c = thrcl.loadClass(name);
      }

      if (c != null)
      {
        if (state != null)
        {
          // Show debug statements
          state.dbgPrintln(MessageFormat.format(
            msgs.getString("dbg_class_load"), new Object[] {name}));

          // Keep track of this dependency
          state.addBeanDependency(c.getName());
        }
        return c;
      }
    }
    catch (ClassNotFoundException e1)
    {
      c = null;
    }

    try
    {
      c = Class.forName(name);
      if (c != null)
      {
        if (state != null)
        {
          // Debugging statements
          state.dbgPrintln(
            MessageFormat.format(msgs.getString("dbg_class_load"),
              new Object[] {name}));

          // Keep track of this dependency
          state.addBeanDependency(c.getName());
        }
        return c;
      }

    }
    catch (ClassNotFoundException e1)
    {
      c = null;
    }

    // Try & load from the translator's classloader (if present).

    ClassLoader nclassLoader  = ((oracleJsp2JavaClass==null)?(oracleJsp2JavaClass = loadClassByName("oracle.jsp.parse.OracleJsp2Java")) : oracleJsp2JavaClass).getClassLoader();

    if (nclassLoader != null)
    {
      if (state != null)
      {
        // Debugging stuff
        state.dbgPrintln(
          MessageFormat.format(
            msgs.getString("dbg_try_class_load"),
            new Object[] {name}));
      }

      try
      {
        c = nclassLoader.loadClass(name);
        if (c != null)
        {
          // Send debugging statements
          if (state != null)
          {
            state.dbgPrintln(
              MessageFormat.format(
                msgs.getString("dbg_class_loaded"),
                new Object[] {name}));

            // Keep track of this dependency
            state.addBeanDependency(c.getName());
          }
          return c;
        }

      }
      catch (ClassNotFoundException e2)
      {
        c = null;
      }
    }

    // Last resort: the loader configured in the parse parameters, which can only be used when a
    // state was passed.
    if (state != null && state.parms.classLoader != null)
    {
      if (state != null)
        state.dbgPrintln(
          MessageFormat.format(
            msgs.getString("dbg_try_class_load2"),
            new Object[] {name}));
      try
      {
        c = state.parms.classLoader.loadClass(name);
        if (c != null)
        {
          if (state != null)
          {
            state.dbgPrintln(
              MessageFormat.format(
                msgs.getString("dbg_class_loaded2"),
                new Object[] {name}));

            // Keep track of this dependency
            state.addBeanDependency(c.getName());
          }
          return c;
        }
      }
      catch (ClassNotFoundException e3)
      {
        c = null;
      }
    }
    // Return the results of our labors...
    return c;
  }


  /**
   * Server order: the configured loader first, then Class.forName, then the translator class's
   * loader. The dependency recording and logging match loadClassJDK, and null is returned if all
   * three miss.
   */
  private static Class loadClassServer(String name, JspParseState state)
  {
    Class c = null;
    if (state != null && state.parms.classLoader != null)
    {
      if (state != null)
        state.dbgPrintln(
          MessageFormat.format(
            msgs.getString("dbg_try_class_load2"),
            new Object[] {name}));
      try
      {
        c = state.parms.classLoader.loadClass(name);
        if (c != null)
        {
          if (state != null)
          {
            state.dbgPrintln(
              MessageFormat.format(
                msgs.getString("dbg_class_loaded2"),
                new Object[] {name}));
            // Keep track of this dependency
            state.addBeanDependency(c.getName());
          }
          return c;
        }
      }
      catch (ClassNotFoundException e1)
      {
        c = null;
      }
    }

    try
    {

      c = Class.forName(name);
      if (c != null)
      {
        if (state != null)
        {
          // Debugging statements
          state.dbgPrintln(
            MessageFormat.format(
              msgs.getString("dbg_class_load"),
              new Object[] {name}));
          // Keep track of this dependency
          state.addBeanDependency(c.getName());
        }
        return c;
      }
    }
    catch (ClassNotFoundException e1)
    {
      c = null;
    }


    // Try & load from the translator's classloader (if present).

    ClassLoader nclassLoader  =
      ((oracleJsp2JavaClass==null)?(oracleJsp2JavaClass = loadClassByName("oracle.jsp.parse.OracleJsp2Java")) : oracleJsp2JavaClass).getClassLoader();

    if (nclassLoader != null)
    {
      if (state != null)
      {
        // Debugging stuff
        state.dbgPrintln(
          MessageFormat.format(
            msgs.getString("dbg_try_class_load"),
            new Object[] {name}));
      }

      try
      {
        c = nclassLoader.loadClass(name);
        if (c != null)
        {
          // Send debugging statements
          if (state != null)
          {
            state.dbgPrintln(
              MessageFormat.format(
                msgs.getString("dbg_class_loaded"),
                new Object[] {name}));

            // Keep track of this dependency
            state.addBeanDependency(c.getName());
          }
          return c;
        }

      }
      catch (ClassNotFoundException e2)
      {
        c = null;
      }
    }
    return c;
  }

  // Simply clones a hashtable of directives

  public final static Hashtable cloneDirectives(Hashtable src)
  {
    if (src == null)
      return null;
    else
    {
      Hashtable result = new Hashtable();
      for (Enumeration e = src.keys(); e.hasMoreElements();)
      {
        Object key = e.nextElement();
        JspDirective dir = (JspDirective) src.get(key);
        try
        {
          result.put(key, dir.clone());
        }
        catch (CloneNotSupportedException e1)
        {
          return null;
        }
      }
      return result;
    }
  }

  // Translates a quoted string into appropriate Java value based on a given class
  public static Object convertConstant(String value, Class toClass)
  {
    Object bVal = null;
    try
    {
      String pVal = value.substring(1, value.length() - 1);
      if (toClass.equals(Boolean.TYPE) || toClass.equals((booleanClass==null)?(booleanClass = loadClassByName("java.lang.Boolean")) : booleanClass))
        bVal = Boolean.valueOf(pVal);
      else if (toClass.equals(Byte.TYPE) || toClass.equals((byteClass==null)?(byteClass = loadClassByName("java.lang.Byte")) : byteClass))
        bVal = Byte.valueOf(pVal);
      else if (toClass.equals(Character.TYPE) || toClass.equals((characterClass==null)?(characterClass = loadClassByName("java.lang.Character")) : characterClass))
        bVal = new Character(pVal.charAt(0));
      else if (toClass.equals(Double.TYPE) || toClass.equals((doubleClass==null)?(doubleClass = loadClassByName("java.lang.Double")) : doubleClass))
        bVal = Double.valueOf(pVal);
      else if (toClass.equals(Integer.TYPE)
          || toClass.equals((integerClass==null)?(integerClass = loadClassByName("java.lang.Integer")) : integerClass))
        bVal = Integer.valueOf(pVal);
      else if (toClass.equals(Float.TYPE) || toClass.equals((floatClass==null)?(floatClass = loadClassByName("java.lang.Float")) : floatClass))
        bVal = Float.valueOf(pVal);
      else if (toClass.equals(Long.TYPE) || toClass.equals((longClass==null)?(longClass = loadClassByName("java.lang.Long")) : longClass))
        bVal = Long.valueOf(pVal);
      else if (toClass.equals(Short.TYPE) || toClass.equals((shortClass==null)?(shortClass = loadClassByName("java.lang.Short")) : shortClass))
        bVal = Short.valueOf(pVal);
      else if (((stringClass==null)?(stringClass = loadClassByName("java.lang.String")) : stringClass).isAssignableFrom(toClass))
        bVal = value;
      else if (toClass.equals((objectClass==null)?(objectClass = loadClassByName("java.lang.Object")) : objectClass))
        bVal = value;
      else
        bVal = null;
    }
    catch (Throwable t)
    {
      bVal  = null;
    }
    return bVal;
  }

  // Generates Java expression code for converting dynamic strings to methods

  public static String convertExpression(String value, Class toClass)
  {
    String result;
    if (toClass.equals(Integer.TYPE))
      result =
        "OracleJspRuntime.toInt( " + value + ")";
    else if (toClass.equals((integerClass==null)?(integerClass = loadClassByName("java.lang.Integer")) : integerClass))
      result =
        "OracleJspRuntime.toIntObject( OracleJspRuntime.toInt( " + value
            + "))";
    else if (toClass.equals((stringClass==null)?(stringClass = loadClassByName("java.lang.String")) : stringClass))
      result =
        "OracleJspRuntime.toStr( " + value + ")";
    else if (toClass.equals(Boolean.TYPE))
      result =
        "OracleJspRuntime.toBoolean( " + value + ")";
    else if (toClass.equals((booleanClass==null)?(booleanClass = loadClassByName("java.lang.Boolean")) : booleanClass))
      result =
        "OracleJspRuntime.toBooleanObject( OracleJspRuntime.toBoolean( " + value
            + "))";
    else if (toClass.equals(Byte.TYPE))
      result =
        "OracleJspRuntime.toByte( " + value + ")";
    else if (toClass.equals((byteClass==null)?(byteClass = loadClassByName("java.lang.Byte")) : byteClass))
      result =
        "OracleJspRuntime.toByteObject( OracleJspRuntime.toByte( " + value
            + "))";
    else if (toClass.equals(Character.TYPE))
      result =
        "OracleJspRuntime.toCharacter( " + value + ")";
    else if (toClass.equals((characterClass==null)?(characterClass = loadClassByName("java.lang.Character")) : characterClass))
      result =
        "OracleJspRuntime.toCharacterObject( OracleJspRuntime.toCharacter( " + value
            + "))";
    else if (toClass.equals(Short.TYPE))
      result =
        "OracleJspRuntime.toShort( " + value + ")";
    else if (toClass.equals((shortClass==null)?(shortClass = loadClassByName("java.lang.Short")) : shortClass))
      result =
        "OracleJspRuntime.toShortObject( OracleJspRuntime.toShort( " + value
            + "))";
    else if (toClass.equals(Double.TYPE))
      result =
        "OracleJspRuntime.toDouble( " + value + ")";
    else if (toClass.equals((doubleClass==null)?(doubleClass = loadClassByName("java.lang.Double")) : doubleClass))
      result =
        "OracleJspRuntime.toDoubleObject( OracleJspRuntime.toDouble( " + value
            + "))";
    else if (toClass.equals(Float.TYPE))
      result =
        "OracleJspRuntime.toFloat( " + value + ")";
    else if (toClass.equals((floatClass==null)?(floatClass = loadClassByName("java.lang.Float")) : floatClass))
      result =
        "OracleJspRuntime.toFloatObject( OracleJspRuntime.toFloat( " + value
            + "))";
    else if (toClass.equals(Long.TYPE))
      result =
        "OracleJspRuntime.toLong( " + value + ")";
    else if (toClass.equals((longClass==null)?(longClass = loadClassByName("java.lang.Long")) : longClass))
      result =
        "OracleJspRuntime.toLongObject( OracleJspRuntime.toLong( " + value
            + "))";
    else
      result = value;
    return result;
  }

  // Present an expression type, get the JML class
  public static String getJmlClassFromType(String typeS)
  {
    String ret;
    // Lower-casing makes "Number" and "NUMBER" match; an unknown type name gives null, and a null
    // argument throws.
    typeS = typeS.trim().toLowerCase();
    if (typeS.equals("string"))
      ret = "oracle.jsp.jml.JmlString";
    else if (typeS.equals("boolean"))
      ret = "oracle.jsp.jml.JmlBoolean";
    else if (typeS.equals("number"))
      ret = "oracle.jsp.jml.JmlNumber";
    else if (typeS.equals("fpnumber"))
      ret = "oracle.jsp.jml.JmlFPNumber";
    else
      ret = null;
    return ret;
  }

  /**
   * True only for a string that begins and ends with a double quote and has no unescaped quote
   * inside. A single "\"" is rejected by the length check even though it both starts and ends with
   * a quote.
   */
  public static boolean valueIsQuoted(String value)
  {
    // Check for begin & end quotes
    if (
      !value.startsWith("\"")
      || !value.endsWith("\"")
      || (value.length() < 2))
    {
      return false;
    }

    // Check for any internal quotes
    int i   = 1;
    int len = value.length() - 1;
    for (; i < len; i++)
    {
      if (value.charAt(i) == '\"')
      {
        // Have internal quotes
        return false;
      }

      // A backslash skips the following character, so an escaped quote inside the value does not
      // count as internal.
      if (value.charAt(i) == '\\')
      {
        i++;
      }
    }

    // The loop stops exactly at len unless a backslash consumed the closing quote. For the 4-char
    // input "a\" (quote, a, backslash, quote), len is 3: the backslash at index 2 pushes i to 3,
    // then the loop step makes it 4, and 4 != 3 returns false.
    return i == len;
  }

  // Removes backslash escapes: each backslash is dropped and the
  // character after it is kept as is.

  public static String decodeQuotes(String quotedString)
  {
    // Surrounding quotes are not removed here. For example, the text a\"b decodes to a"b, a\\b to
    // a\b, and a lone trailing backslash is dropped.
    StringBuffer       sb         = new StringBuffer();
    boolean            escaped    = false;
    int                length     = quotedString.length();
    char               temp;

    for (int i = 0; i < length; i++)
    {
      temp = quotedString.charAt(i);
      if (!escaped)
      {
        if (temp == '\\')
        {
          escaped = true;
        }
        else
        {
          sb.append(temp);
          escaped = false;
        }
      }
      else
      {
        sb.append(temp);
        escaped = false;
      }
    }
    return(sb.toString());
  }

  // Get a string representation of a boolean
  public static String getBooleanString(boolean val)
  {
    if (val)
      return "true";
    else
      return "false";
  }

  //
  // Buffer size translator
  //
  //   "none" gets it's own constant
  //   Returns number of bytes if sucessful
  //   Returns -1 if it fails
  //   Returns -2 if input is null
  //

  public static int translateBufferSize(String size)
  {
    // i acts as a flag meaning an explicit K or KB suffix was seen.
    int i   = 0;
    int val = 0;

    // Check for null
    if (size == null)
      return -2;

    // Check for 'none'
    size = size.trim().toLowerCase();
    // "none" maps to 0 bytes, which keeps it apart from the -1 failure and -2 null codes.
    if (size.equals("none"))
      return 0;

    // Check for KB, and K suffix
    if (size.endsWith("kb"))
    {
      if (size.length() < 3)
        return -1;
      size  = size.substring(0, size.length() - 2).trim();
      i     = 1;
    }
    // This check also runs after a "kb" suffix was stripped, and the length guards reject a bare
    // "kb" or "k".
    if (size.endsWith("k"))
    {
      if (size.length() < 2)
        return -1;
      size  = size.substring(0, size.length() - 1).trim();
      i     = 1;
    }

    if (size.length() == 0)
      return -1;

    // See if we can translate the remaining string
    try
    {
      val = Integer.valueOf(size).intValue();
      // Worked values: "8kb" and "8k" give 8192; a bare "16" is below 128 so it is taken as KB and
      // gives 16384; a bare "256" stays 256 bytes; "abc" gives -1.
      if (i != 0)
        val *= 1024;
      else
      {
        // Return Kbytes or bytes.
        if (val < 128)
        {
          // Must be k's
          val *= 1024;
        }
      }
    }
    catch (NumberFormatException ne)
    {
      val = -1;
    }

    return val;
  }

  /**
   * Maps a scope name case-insensitively to the PageContext constant used in generated code;
   * anything other than request, session or application, including "page", falls back to
   * PAGE_SCOPE. A null scope throws.
   */
  public static String scopeStrToPageContextStr(String scope)
  {
    if (scope.equalsIgnoreCase("request"))
    {
      return "PageContext.REQUEST_SCOPE";
    }
    else if (scope.equalsIgnoreCase("session"))
    {
      return "PageContext.SESSION_SCOPE";
    }
    else if (scope.equalsIgnoreCase("application"))
    {
      return "PageContext.APPLICATION_SCOPE";
    }
    else
    {
      return "PageContext.PAGE_SCOPE";
    }
  }

  /**
   * Returns the generated-code variable for the scope object, which emitDeclaration uses as its
   * lock; page scope and unknown names map to the pageContext variable.
   */
  public static String getValidScopeNS(String scope)
  {
    if (scope.equalsIgnoreCase("request"))
    {
      return "request";
      }
    else if (scope.equalsIgnoreCase("session"))
    {
      return "session";
    }
    else if (scope.equalsIgnoreCase("application"))
    {
      return "application";
    }
    else
    {
      return "pageContext";
    }
  }

  /**
   * Emits a declaration, then code that fetches the bean from the scope and creates and stores it
   * when absent. For name "cart", type "Cart", scope "session" and className "Cart", the output
   * is: Cart cart; synchronized (session) { if ((cart = (Cart) pageContext.getAttribute( "cart",
   * PageContext.SESSION_SCOPE)) == null) { cart = (Cart) new Cart(); followed by the setAttribute
   * call. className wins over beanName. beanName is pasted in verbatim as an expression, so it
   * must already be a quoted literal or a valid Java expression.
   */
  public static void emitDeclaration(JspEmitState emit,
                                     String name,
                                     String scope,
                                     String type,
                                     String className,
                                     String beanName)

  {
    // Emit the variable declarations now
    emit.iprintln(type + " " + name + ";");
    // Locking on the scope object keeps two requests sharing that scope from both seeing null and
    // each creating a bean.
    emit.iprintln("synchronized (" + getValidScopeNS(scope) + ") {");
    emit.indent();
    emit.iprintln(
      "if ("
        + "(" + name + " = (" + type + ") pageContext.getAttribute" + "( \"" + name
        + "\", " + scopeStrToPageContextStr(scope) + ")) == null) {");
    // The second indent is for the body of the "not found" branch; both blocks stay open so the
    // caller can emit more code inside them.
    emit.indent();

    if (className != null)
    {
      emit.iprintln(name + " = (" + type + ") new " + className + "();");
      emit.iprintln("pageContext.setAttribute( \"" + name + "\", " + name + ", "
                    + scopeStrToPageContextStr(scope) + ");");
    }
    else if (beanName != null)
    {
      emit.iprintln(name + " = (" + type
                    + ") java.beans.Beans.instantiate( this.getClass().getClassLoader(), "
                    + beanName + ");");
      emit.iprintln("pageContext.setAttribute( \"" + name + "\", " + name + ", "
                    + scopeStrToPageContextStr(scope) + ");");

    }
    else
    {
      // No class or bean name: the generated code throws.
      emit.iprintln("throw new IllegalStateException(\" bean \\\"" + name + "\\\" not found in "
        + "\\\"" + scope + "\\\" scope\");");
    }
  }

  /**
   * Closes the "not found" block and then the synchronized block, the reverse of the two opened by
   * emitDeclaration; calling it without that pairing unbalances the generated braces.
   */
  public static void emitEndDeclaration(JspEmitState emit)
  {
    emit.undent();
    emit.iprintln("}");
    emit.undent();
    emit.iprintln("}");
  }

  /**
   * Exact-string duplicates are ignored. Otherwise a new array one longer is built with the
   * existing entries first and the new import last, and it replaces state.parms.imports instead of
   * being edited in place.
   */
  public static void addImport(String importString, JspParseState state)
  {
    String  Str[];
    boolean alreadyHere = false;
    int     index       = 0;
    Str = new  String[0];

    if (state.parms.imports != null)
    {
      int length = state.parms.imports.length;
      int i;

      for (i = 0; i < length; i++)
      {
        if (importString.equals(state.parms.imports[i]))
        {
          alreadyHere = true;
        }
      }

      // If we found it, don't install it as part of the new list
      if (alreadyHere)
      {
        return;
      }

      Str = new String[length + 1];

      for (i = 0; i < length; i++)
      {
        Str[i] = state.parms.imports[i];
      }
      index = i;
    }
    else
    {
      Str = new String[1];
    }
    Str[index]         = importString;
    state.parms.imports  = Str;
  }

  /**
     * Given a possible page path from an include, handle it.
     *
     * @param parentName  The parent path
     * @param name  The page parameter in the include
     *
     */

   public static String handlePagePath(String parentName, String name)
   {
     // A relative name is joined to the parent with exactly one slash: parent "/a/b" and name
     // "c.jsp" give "/a/b/c.jsp", and so does parent "/a/b/". Absolute names and a null parent are
     // left as they are before dot segments are handled.
     if ((name.startsWith("/") == false)
         && (parentName != null))
       {
         if (parentName.endsWith("/"))
           name = parentName + name;
         else
           name = parentName + "/" + name;
       }
     return  JspUtil.handleDotsInPath(name, '/');
   }

  /**
   * This method finds the correct property editor to use for the
   * provided property descriptor, and returns an instance of the class.
   *  If no editor is found, returns null.
   */

  public static PropertyEditor findPropertyEditorClass(PropertyDescriptor prop)
                          throws IntrospectionException
  {
    try
    {
      // A descriptor's explicit editor class takes priority and is instantiated directly;
      // otherwise an editor is searched for by the property's type.
      Class   propertyEditorClass = prop.getPropertyEditorClass();
      Class   propAttrClass;
      if (propertyEditorClass == null)
      {
        // For an indexed property the element type is used, so an indexed String property is
        // treated as trivial.
        if (prop instanceof IndexedPropertyDescriptor)
        {
            propAttrClass = ((IndexedPropertyDescriptor)prop).getIndexedPropertyType();
        }
        else
        {
          propAttrClass = prop.getPropertyType();
        }

        // Check if this is a basic type
        if (!isTrivialType(propAttrClass))
        {
          // Go look for a propertyEditor
          return PropertyEditorManager.findEditor(propAttrClass);
        }
        else
        {
          // No property editor here
          return null;
        }
      }
      else
      {
        return (PropertyEditor) propertyEditorClass.newInstance();
      }
    }
    catch (Exception e)
    {
      // Any failure, including an editor class that is not a PropertyEditor, is rethrown as
      // IntrospectionException naming the property.
      throw new IntrospectionException(
               "Unable to create propertyEditor class for the attribute : "
               + prop.getName() + ": " + e);
    }
  }


  /**
   * This method gets the correct value for a parameter
   * given a property editor & a string value.
   */
  public static Object getValueFromPropertyEditor( String propName,
    String className, String value, PropertyEditor prEd)
  throws IntrospectionException
  {
    try
    {
      // setAsText must run before getValue, since the editor holds the parsed value between the
      // two calls; propName and className are only used in the error message.
      prEd.setAsText(value);
      return prEd.getValue();
    }
    catch (Exception ex)
    {
      throw new IntrospectionException(
        "unable to convert string "
        + value
        + " to class "
        + className
        + " for attribute "
        + propName
        + " : "
        + ex);
    }
  }

  /**
   * Matches only the eight wrapper classes, not primitive types; isTrivialType covers primitives
   * separately through isPrimitive.
   */
  public static boolean isBasicType( Class type )
  {
    if ( type.equals(booleanClass==null?(booleanClass = loadClassByName("java.lang.Boolean")) : booleanClass )
         || type.equals(doubleClass==null?(doubleClass = loadClassByName("java.lang.Double")) : doubleClass )
         || type.equals(integerClass==null?(integerClass = loadClassByName("java.lang.Integer")) : integerClass)
         || type.equals(floatClass==null?(floatClass = loadClassByName("java.lang.Float")) : floatClass)
         || type.equals(shortClass==null?(shortClass = loadClassByName("java.lang.Short")) : shortClass)
         || type.equals(longClass==null?(longClass = loadClassByName("java.lang.Long")) : longClass)
         || type.equals(byteClass==null?(byteClass = loadClassByName("java.lang.Byte")) : byteClass)
         || type.equals(characterClass==null?(characterClass = loadClassByName("java.lang.Character")) : characterClass))
    {
      return true;
    }
    return false;
  }

    /*
     * This method takes a type and determines whether this is one of the
     * set of trivial types: null, String, Object, primitives and the
     * primitive wrapper classes.
     */
  public static boolean isTrivialType( Class propAttrClass)
  {
    // Returns false only for a non-null class that is none of String, Object, a primitive or a
    // wrapper; a null class therefore counts as trivial.
    if ( propAttrClass != null &&
      (!propAttrClass.equals((stringClass==null)?(stringClass = loadClassByName("java.lang.String")) : stringClass)
        && (!propAttrClass.equals((objectClass==null?(objectClass = loadClassByName("java.lang.Object")) : objectClass )))
        && (!propAttrClass.isPrimitive())
        && ! isBasicType(propAttrClass) )
       )
    {
      return false;
    }
    return true;
  }

  /**
   * Lazily filled caches for the ternary lookups above. Filling them is not synchronized, but
   * Class.forName returns the same Class each time, so a race between threads at most repeats the
   * lookup.
   */
  static Class booleanClass;
  static Class byteClass;
  static Class characterClass;
  static Class doubleClass;
  static Class integerClass;
  static Class floatClass;
  static Class longClass;
  static Class shortClass;
  static Class stringClass;
  static Class objectClass;
  static Class oracleJsp2JavaClass;
  static Class jspParseTagTextClass;


  /**
   * Uses Class.forName from this class's context and turns the checked ClassNotFoundException into
   * NoClassDefFoundError, so the inline cache expressions above need no try block.
   */
  static Class loadClassByName(String name)
  {
     try
     {
       return Class.forName(name);
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
  }


}
