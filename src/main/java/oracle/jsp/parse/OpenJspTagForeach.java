/*
 * Emits a loop over an array, Enumeration or Vector from a foreach tag, binding each element to
 * the variable named by id. validateAttributeList checks the static type of the "in" expression
 * and sets the element type: the component type for arrays, Object otherwise. getDefinedObjects
 * uses the type attribute when given, else that element type, and caches it in enumType, which
 * emitStart needs already set. The output is wrapped in an outer block, and an optional limit caps
 * the passes.
 */
package oracle.jsp.parse;

import java.util.ResourceBundle;

/**
 * This class represents a &lt;jsp:foreach&gt; tag.
 *
 */
public class OpenJspTagForeach extends OpenJspTagHandler
{
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);
  /**
   * Filled by the first constructor call in the order id, in, type, limit; getAV indexes follow
   * this order.
   */
  private static final OpenJspAVDesc[] avList =
    {
      null,
      null,
      null,
      null,
    };

  private OpenJspDefineItem[] itemList;
  private String enumType;

  /**
   * Stays java.lang.Object unless validateAttributeList finds an array type.
   */
  private String determinedType;

  public OpenJspTagForeach()
  {
    super();

    htmlTag = "foreach";

    determinedType = "java.lang.Object";

    if (avList[0] == null)
    {
      avList[0] = idDesc;
      avList[1] = new OpenJspAVDesc( "in", 8, true);
      avList[2] = new OpenJspAVDesc( "type", 5, false);
      avList[3] = new OpenJspAVDesc( "limit", 7, false);
    }
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avList;
  }

  public String validateAttributeList(JspParseState parseState, OpenJspAVInfo[] avInfos)
  {
    // Index 1 is the "in" attribute.
    Class invar = avInfos[1].getValueType();

    if (invar.isArray())
    {
      determinedType = invar.getComponentType().getName();
    }

    else if (invar.isAssignableFrom(
                enumerationClass == null ?
                (enumerationClass = loadClass("java.util.Enumeration")) :
                 enumerationClass))
    {
      determinedType = "java.lang.Object";
    }

    else if (invar.isAssignableFrom(
      vectorClass == null ?
      (vectorClass = loadClass("java.util.Vector")) :
       vectorClass))
    {
      determinedType = "java.lang.Object";
    }

    else
    {
      // Any other type yields this error message, and a null result means the attributes are
      // valid.
      return msgs.getString( "no_array_in_foreach");
    }

    return null;
  }

  private void determineEnumType()
  {
    // An explicit type attribute overrides the detected element type.
    if (getAV( 2).valueExists())
    {
      enumType = getAV( 2).getStringValue();
    }
    else
    {
      enumType = determinedType;
    }
  }

  public OpenJspDefineItem[] getDefinedObjects()
  {
    if (itemList == null)
    {
      // Computed once and cached; enumType is only set by this call, so it must run before
      // emitStart.
      itemList = new OpenJspDefineItem[1];

      determineEnumType();
      itemList[0] = new OpenJspDefineItem( getAV( 0).getStringValue(), enumType);
    }

    return itemList;
  }

  public void emitStart( JspEmitState emitState)
  {
    String inVarString = getAV( 1).getExpression();
    String valueId = getAV( 0).getStringValue();
    // Helper names come from the id, so id "item" gives __itemElement, __itemLimit and
    // __itemArray.
    String elementVar = "__" + valueId + "Element";
    String elementLimit = "__" + valueId + "Limit";
    String elementArray = "__" + valueId + "Array";
    boolean limit;

    Class invar = getAV( 1).getValueType();

    emitState.iprintln( "{");
    emitState.indent();

    limit = getAV( 3).valueExists();

    if (limit)
    {
      // The pass counter is declared in the outer block, and only when a limit is given.
      emitState.iprintln( "int " + elementLimit + " = 0;");
    }

    if (invar.isArray())
    {
      emitState.iprintln( enumType + "[] " + elementArray + " = " +
        inVarString + ";");

      // if there is a limit
      if (limit)
      {
        // A null array counts as length 0, and the loop stops at whichever bound comes first, so
        // an array of 5 with limit 3 gives 3 passes.
        emitState.iprintln( "for (int " + elementVar + " = 0; (" + elementVar + " < ("
          + elementArray + " == null ? 0 : " + elementArray + ".length)" + ") && (" + elementLimit + " < " +
          getAV( 3).getExpression() + "); " + elementVar +
          "++, " + elementLimit + "++) {");
      }
      // no limit
      else
      {
        emitState.iprintln( "for (int " + elementVar + " = 0; " + elementVar + " < ("
          + elementArray + " == null ? 0 : " + elementArray + ".length)" + "; " + elementVar +
          "++) {");
      }
      emitState.indent();

      emitState.iprintln( enumType + " " + valueId + " = " +
        elementArray + "[" + elementVar + "];");
    }

    else if (invar.isAssignableFrom(
             enumerationClass == null ?
             (enumerationClass = loadClass("java.util.Enumeration")) :
             enumerationClass))
    {
      // if there is a limit
      if (limit)
      {
        // The loop has no update on the element variable because the nextElement call written into
        // the body advances it; a null Enumeration gives no passes.
        emitState.iprintln( "for (" +
          "java.util.Enumeration " +
          elementVar + " = " + inVarString + "; " +
          "(" + elementVar + " == null ? false : " + elementVar + ".hasMoreElements()) && (" +
          elementLimit + " < " + getAV( 3).getExpression() +
          "); " + elementLimit + "++) {");
      }
      // no limit
      else
      {
        emitState.iprintln( "for (" +
          "java.util.Enumeration " +
          elementVar + " = " + inVarString + "; " +
          "(" + elementVar + " == null ? false : " + elementVar + ".hasMoreElements()); ) {");
      }
      emitState.indent();

      // Each element is cast to enumType, which is java.lang.Object unless a type attribute was
      // given.
      emitState.iprintln( enumType + " " + valueId + " = (" +
        enumType + ") " + elementVar +
        ".nextElement();");
    }

    else if (invar.isAssignableFrom(
             vectorClass == null ?
             (vectorClass = loadClass("java.util.Vector")) :
             vectorClass))
    {
      String vectorVar = "__" + valueId + "Vector";
      // The in expression is cast to Vector, and a null Vector counts as size 0 in the loop tests
      // below.
      emitState.iprintln( "java.util.Vector " + vectorVar + " = (java.util.Vector) (" +
        inVarString + ");");

      // if there is a limit
      if (limit)
      {
        emitState.iprintln( "for (int " + elementVar + " = 0; " +
          "(" + elementVar + " < " +
          "(" + vectorVar + " == null ? 0 : " + vectorVar + ".size()" + ")) && (" +
          elementLimit + " < " + getAV( 3).getExpression() +
          "); " + elementVar + "++, " + elementLimit + "++) {");
      }
      // no limit
      else
      {
        emitState.iprintln( "for (int " + elementVar + " = 0; " +
          elementVar + " < " + "(" +
          vectorVar + " == null ? 0 : " + vectorVar + ".size()" + "); " +
          elementVar + "++) {");
      }

      emitState.indent();
      emitState.iprintln( enumType + " " + valueId + " = (" +
        enumType + ") " + vectorVar + ".elementAt( " + elementVar +
        ");");
    }
  }

  public void emitEnd( JspEmitState emitState)
  {
    // Two closing braces: one for the loop and one for the outer block opened in emitStart.
    emitState.undent();
    emitState.iprintln( "}");
    emitState.undent();
    emitState.iprintln( "}");
  }

  static Class enumerationClass;
  static Class vectorClass;

  /**
   * Converts a missing class into an unchecked NoClassDefFoundError so callers need no throws
   * clause.
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }

    catch( ClassNotFoundException cnfe)
    {
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
