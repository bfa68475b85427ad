/*
 * Handles a useCookie tag. It declares a typed variable named by id in the given scope, then emits
 * Java that finds a request cookie by name and stores that cookie's value in the variable.
 * validateAttributeList sets varType, which getDefinedObjects and emitStart both read, so
 * validation has to come first. The tag takes no body.
 */
package oracle.jsp.parse;

import java.util.ResourceBundle;

public class OpenJspTagUseCookie extends OpenJspTagHandler {
  private static final String MSG_FILE
    = "oracle.jsp.parse.LocalStrings";

  private static ResourceBundle msgs
    = ResourceBundle.getBundle(MSG_FILE);

  /**
   * Shared by all instances and filled by the first constructor; the null check on slot 0 stops
   * later constructors from rebuilding it.
   */
  private static final OpenJspAVDesc[] avList
    = new OpenJspAVDesc[4];

  private OpenJspDefineItem[] itemList;
  /**
   * Class name of the declared variable, set during validation.
   */
  private String varType;

  public OpenJspTagUseCookie()
  {
    htmlTag = "useCookie";

    if (avList[0] == null)
    {
      avList[0] = idDesc;
      avList[1] = scopeDesc;
      avList[2] = new OpenJspAVDesc(
          "type", 1, false, false,
          validJmlTypes);
      avList[3] = new OpenJspAVDesc(
          "cookie", 4, true);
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

    // A given type is mapped through JspUtils.getJmlClassFromType, and a null mapping becomes the
    // need_str_bool_num error; without type the class is oracle.jsp.jml.JmlString.
    if (list[2].valueExists())
    {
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
    // The cookie attribute as a quoted literal, spliced straight into the generated
    // equalsIgnoreCase call.
    String value = getAV(3).getQuotedValue();
    String name = getAV(0).getStringValue();

    // varType serves as both type and class with no beanName, and the declaration is closed at
    // once so the lookup code follows it.
    JspUtils.emitDeclaration(
        state,
        name,
        getAV(1).getStringValue(),
        varType,
        varType,
        null
    );

    JspUtils.emitEndDeclaration(state);

    // The lookup sits in its own block, so __cookies and __cookieNum are local to it.
    state.iprintln("{");
    state.indent();

	state.iprintln("Cookie[] __cookies = request.getCookies();");
	state.iprintln("if (__cookies != null) {");
	state.indent();
	state.iprintln("int __cookieNum;");
	state.iprintln("for (__cookieNum = 0; __cookieNum < __cookies.length; __cookieNum++) {");
	state.indent();
	// Names match case-insensitively. The first match calls setTypedValue and breaks out of the
	// loop. With no cookies or no match, the variable is left untouched.
	state.iprintln("if (__cookies[__cookieNum].getName().equalsIgnoreCase( " + value +")) {" );
	state.indent();
	state.iprintln(name+".setTypedValue( __cookies[__cookieNum].getValue());");
	state.iprintln("break;" );
	state.undent();
	state.iprintln("}" );
	state.undent();
	state.iprintln("}" );
	state.undent();
	state.iprintln("}" );
	state.undent();
	state.iprintln("}" );
  }
}
