/*
 * Handles a useForm tag. It declares a typed variable from id, scope and type, then emits Java
 * that copies the first value of a named request parameter into that variable.
 * validateAttributeList sets varType, which getDefinedObjects and emitStart read later. A missing
 * type means oracle.jsp.jml.JmlString.
 */
package oracle.jsp.parse;

import java.util.ResourceBundle;

public class OpenJspTagUseForm extends OpenJspTagHandler {
  private static final String MSG_FILE
    = "oracle.jsp.parse.LocalStrings";

  private static ResourceBundle msgs
    = ResourceBundle.getBundle(MSG_FILE);

  /**
   * Shared by all instances and filled only by the first constructor, guarded by the null check on
   * slot 0.
   */
  private static final OpenJspAVDesc[] avList
    = new OpenJspAVDesc[4];

  private OpenJspDefineItem[] itemList;
  private String varType;

  public OpenJspTagUseForm()
  {
    htmlTag = "useForm";

    if (avList[0] == null)
    {
      avList[0] = idDesc;
      avList[1] = scopeDesc;
      avList[2] = new OpenJspAVDesc(
          "type", 1, false, false,
          validJmlTypes);
      // param names the request parameter, and its quoted value is spliced directly into generated
      // code.
      avList[3] = new OpenJspAVDesc(
          "param", 4, true);
    }
  }

  public boolean allowsBody()
  {
    return false;
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avList;
  }

  public String validateAttributeList(JspParseState state,
    OpenJspAVInfo[] list)
  {
    // Set up default scope.
    if (! list[1].valueExists())
      list[1].setStringValue("page");

    if (list[2].valueExists())
    {
      // A null mapping means the type is not accepted and becomes the need_str_bool_num error.
      varType = JspUtils.getJmlClassFromType(
          list[2].getStringValue());

      if (varType == null)
        return msgs.getString("need_str_bool_num");
    }
    else
      varType = "oracle.jsp.jml.JmlString";

    return null;
  } // validateAttributeList

  public OpenJspDefineItem[] getDefinedObjects()
  {
    if (itemList == null)
    {
      itemList = new OpenJspDefineItem[1];

      itemList[0] = new OpenJspDefineItem(
          getAV(0).getStringValue(), varType);
      itemList[0].setScope(getAV(1).getStringValue());
    }

    return itemList;
  } // getDefinedObjects

  public void emitStart(JspEmitState state)
  {
    String scope = null;
    String value = getAV(3).getQuotedValue();
    String name = getAV(0).getStringValue();

    JspUtils.emitDeclaration(
        state,
        name,
        getAV(1).getStringValue(),
        varType,
        varType,
        null
    );

    // Closed before the copy so the variable exists when setTypedValue runs.
    JspUtils.emitEndDeclaration(state);

    state.iprintln("{");
    state.indent();

	// Only element 0 is used; a missing parameter or an empty array leaves the variable as
	// declared.
	state.iprintln("String[] __paramVals = request.getParameterValues( " + value +");");
	state.iprintln("if (__paramVals != null) {" );
	state.indent();
	state.iprintln("if (__paramVals.length > 0)");
	state.indent();
	state.iprintln(name + ".setTypedValue( __paramVals[0]);");
	// The two undents balance the indents for the outer if block and the single-statement if body.
	state.undent();
	state.undent();
	state.iprintln("}" );
	state.undent();
	state.iprintln("}" );
  }
}
