/*
 * Handles a useVariable tag. It declares a typed variable and can assign it a value, either a
 * constant converted during translation or a request-time expression converted in the generated
 * code. validateAttributeList resolves type into varType and into a boolean, int, double or String
 * baseType, and rejects constants that cannot be converted. emitStart then emits the declaration
 * and a setValue call that use both fields. The type attribute is required, and the tag takes no
 * body.
 */
package oracle.jsp.parse;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class OpenJspTagUseVariable extends OpenJspTagHandler {
  private static final String MSG_FILE
    = "oracle.jsp.parse.LocalStrings";

  private static ResourceBundle msgs
    = ResourceBundle.getBundle(MSG_FILE);

  private static final OpenJspAVDesc[] avList
    = new OpenJspAVDesc[4];

  private OpenJspDefineItem[] itemList;
  private String varType;
  /**
   * Both are reset to 0 on each validation, and const_as_array is reported only when dimension1 is
   * nonzero.
   */
  private int dimension1, dimension2;
  /**
   * Target type for converting value, chosen from the type name during validation.
   */
  private Class baseType;

  public OpenJspTagUseVariable() {
    htmlTag = "useVariable";

    if (avList[0] == null) {
      avList[0] = idDesc;
      avList[1] = scopeDesc;
      avList[2] = new OpenJspAVDesc(
          "type", 1, true, false,
          validJmlTypes);
      avList[3] = new OpenJspAVDesc(
          "value", 12, false);
    }
  }

  public boolean allowsBody() {
    return false;
  }

  public OpenJspAVDesc[] getAVDescriptions() {
    return avList;
  }

  /**
   * Parses a bracketed size such as "[5]" into 5. It returns -1 when the name does not start with
   * '[', has no ']', has an empty or non-numeric size, or has a size of zero or less.
   */
  private int getDimension(String typeName) {
    if (typeName.charAt(0) != '[')
      return -1;

    int index = typeName.indexOf(']');

    if (index == -1)
      return -1;

    String dimStr = typeName.substring(1, index).trim();

    if (dimStr.length() == 0)
      return -1;

    try {
      Integer num = Integer.valueOf(dimStr);

      // Reject non-positive dimensions.

      if (num.intValue() <= 0)
        return -1;

      return num;
    }
    catch (Throwable ignored) {
      return -1;
    }
  } // getDimension

  public String validateAttributeList(JspParseState state,
    OpenJspAVInfo[] list) {

    // Set up default scope.
    if (!list[1].valueExists())
      list[1].setStringValue("page");

    String typeName = list[2].getStringValue();

    // varType comes from the JML type mapping. When the mapping fails, validation stops with
    // bad_type before baseType is set.
    this.varType = JspUtils.getJmlClassFromType(typeName);

    // baseType is chosen by prefix: boolean gives boolean, number gives int, fpnumber gives
    // double, and anything else gives String, whose Class object is loaded once into the shared
    // stringClass.
    if (this.varType == null)
      return msgs.getString("bad_type");

    // Try to set up the base types.
    if (typeName.startsWith("boolean"))
      baseType = Boolean.TYPE;
    else
    if (typeName.startsWith("number"))
      baseType = Integer.TYPE;
    else
    if (typeName.startsWith("fpnumber"))
      baseType = Double.TYPE;
    else
      baseType = stringClass
               == null ? (stringClass = classForName("java.lang.String"))
                       : stringClass;

    dimension1 = dimension2 = 0;

    // A constant is tried with JspUtils.convertConstant against baseType, and a null result
    // becomes cannot_convert_const formatted with the type name; expressions are left for emit
    // time.
    if (list[3].valueExists()) {
      String value = getAV(3).getExpression();

      // A constant value is checked at translation time.

      if (! list[3].isExpression()) {
        // Array constant not supported at this point.
        if (dimension1 != 0)
          return msgs.getString("const_as_array");

        // Convert constant value.
        if (JspUtils.convertConstant(value, baseType) == null)
          return MessageFormat.format(
              msgs.getString("cannot_convert_const"),
              new Object[] { typeName });
      }
    }

    return null;
  } // validateAttributeList

  public OpenJspDefineItem[] getDefinedObjects() {
    if (itemList == null) {
      itemList = new OpenJspDefineItem[1];

      itemList[0] = new OpenJspDefineItem(
          getAV(0).getStringValue(), varType);
      itemList[0].setScope(getAV(1).getStringValue());
    }

    return itemList;
  } // getDefinedObjects

  /**
   * Emits name.setValue(value) and nothing when there is no value. Expressions are first wrapped
   * by JspUtils.convertExpression for baseType, while constants arrive already converted.
   */
  private void emitSetValue(JspEmitState state, String name,
    String value) {

    if (value == null)
      return;

    if (getAV(3).isExpression())
      // This is a run-time expression, need to convert it to
      // appropriate object type convertor.

      value = JspUtils.convertExpression(value, baseType);

    state.iprintln(name + ".setValue( " + value + ");");
  } // emitSetValue

  public void emitStart(JspEmitState state) {
    String value = null;

    if (getAV(3).valueExists()) {
      value = getAV(3).getExpression();

      // A constant value is converted at translation time.

      if (! getAV(3).isExpression()) {
        // The constant is converted again, and its toString becomes the emitted literal; if
        // conversion fails, the quoted literal "0" is used.
        Object objVal = JspUtils.convertConstant(value, baseType);

        if (objVal != null)
          value = objVal.toString();
        else
          value = "\"0\"";
      }
    }

    JspUtils.emitDeclaration(
        state,
        getAV(0).getStringValue(),
        getAV(1).getStringValue(),
        varType,
        varType,
        null
    );

    JspUtils.emitEndDeclaration(state);

    // Runs after the declaration is closed so the variable exists when its value is set.
    emitSetValue(
        state,
        getAV(0).getStringValue(),
        value
    );
  } // emitStart

  /**
   * Cached String class for baseType. classForName rethrows a missing class as
   * NoClassDefFoundError.
   */
  static Class stringClass;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
