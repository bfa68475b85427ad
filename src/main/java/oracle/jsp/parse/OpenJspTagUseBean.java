/*
 * Handles a useBean tag during translation. It picks an attribute descriptor list by namespace
 * prefix, then checks the id, scope, class, type and beanName attributes and defaults the scope.
 * It records the declared variable and emits the bean declaration and its closing code. Attribute
 * indexes follow the descriptor order: 0 id, 1 scope, 2 class, 3 type, 4 beanName. emitStart opens
 * the declaration through JspUtils, and emitEnd closes it after optionally storing a session bean
 * into its scope.
 */
package oracle.jsp.parse;

import java.util.Enumeration;
import java.util.ResourceBundle;

public class OpenJspTagUseBean extends OpenJspTagHandler {
  private static final String MSG_FILE
    = "oracle.jsp.parse.LocalStrings";

  private static ResourceBundle msgs
    = ResourceBundle.getBundle(MSG_FILE);

  /**
   * Descriptors for the jsp prefix; the two lists differ only in the numeric code given to
   * beanName.
   */
  private static final OpenJspAVDesc[] avList1 = {
    idDesc,
    scopeDesc,
    new OpenJspAVDesc("class", 1,
        false), // Not required
    new OpenJspAVDesc("type", 1, false),
    new OpenJspAVDesc("beanName",
      11, false)
  };

  /**
   * Used for any prefix other than jsp.
   */
  private static final OpenJspAVDesc[] avList2 = {
    idDesc,
    scopeDesc,
    new OpenJspAVDesc("class", 1,
        false), // Not required
    new OpenJspAVDesc("type", 1, false),
    new OpenJspAVDesc("beanName",
      12, false)
  };

  /**
   * Built on the first getDefinedObjects call and returned unchanged afterwards.
   */
  private OpenJspDefineItem[] itemList;

  public OpenJspTagUseBean()
  {
    htmlTag = "useBean";
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    if (this.nameSpace.equals("jsp"))
    {
      return avList1;
    }
    else
    {
      return avList2;
    }
  }

  public String validateAttributeList(JspParseState state,
    OpenJspAVInfo[] list)
  {
    // Set up default scope.
    if (! list[1].valueExists())
      list[1].setStringValue("page");

    // At least one of class or type is required, so beanName alone is rejected.
    if (! list[2].valueExists() && ! list[3].valueExists())
      return msgs.getString("no_type_class");

    // class and beanName cannot be combined.
    if (list[2].valueExists() && list[4].valueExists())
      return msgs.getString("both_class_bean");

    // With beanName the declared type cannot come from class, so type must be present.
    if (list[4].valueExists() && ! list[3].valueExists())
      return msgs.getString("need_type");

    // Unqualified class and type names, such as Cart rather than shop.Cart, are passed to
    // JspUtils.addImport with the parse state; dotted names are skipped.
    String aString = getAV(2).getStringValue();

    if (aString != null && aString.indexOf('.') == -1)
      JspUtils.addImport(aString, state);

    aString = getAV(3).getStringValue();

    if (aString != null && aString.indexOf('.') == -1)
      JspUtils.addImport(aString, state);

    // A null result means the list is valid; any string returned is the error message.
    return null;
  } // validateAttributeList

  public void validateTagParse(JspParseState state)
    throws JspParseException
  {
    String typeName = getAV(2).getStringValue();
    String beanName = getAV(4).getExpression();

    // A body is refused only when class and beanName are both absent; the boolean from
    // throwParseException only selects the early return.
    if (typeName == null && beanName == null && hasBody()
        && state.throwParseException(
        new JspParseException(state, "No tag body is allowed " +
        "within a <jsp:useBean> tag, if class and beanName " +
        "attributes are unspecified.")))
    {
      return;
    }
  }

  public OpenJspDefineItem[] getDefinedObjects()
  {
    if (itemList == null)
    {
      itemList = new OpenJspDefineItem[1];

      String typeName;

      // The declared type is type if present, else class; for example, class=a.Impl with
      // type=a.Api declares a.Api.
      if (getAV(3).valueExists())
        typeName = getAV(3).getStringValue();
      else
        typeName = getAV(2).getStringValue();

      itemList[0] = new OpenJspDefineItem(getAV(0).getStringValue(),
          typeName);

      itemList[0].setScope(getAV(1).getStringValue());
     
    }

    return itemList;
  }

  /**
   * Passes id, scope, the declared type, class (which may be null) and the beanName expression to
   * JspUtils.emitDeclaration; emitEnd closes the declaration.
   */
  public void emitStart(JspEmitState state)
  {
    String typeName;

    if (getAV(3).valueExists())
      typeName = getAV(3).getStringValue();
    else
      typeName = getAV(2).getStringValue();

    String className = getAV(2).getStringValue();
    String name = getAV(0).getStringValue();
    String beanName = getAV(4).getExpression();

    JspUtils.emitDeclaration(
      state,
      name,
      getAV(1).getStringValue(),
      typeName,
      className,
      beanName);
  } // emitStart

  public void emitEnd(JspEmitState state)
  {
    String name = getAV(0).getStringValue();
    String scope = getAV(1).getStringValue();
    boolean emitBody = false;

    // Only a session-scoped bean that has a body and has class or beanName set can need an
    // explicit setAttribute.
    if (scope.equalsIgnoreCase("session"))
    {
      // Determine if we need to evaluate the tag body.
      emitBody = false;

      if (hasBody())
      {
        if (getAV(2).getStringValue() != null ||
            getAV(4).getStringValue() != null)
        {
          // Emit only if some body tag has a base type
          // other than 1, 6 or 3.

          for (Enumeration e = this.body.elements();
               e.hasMoreElements();)
          {
            JspParseTag tag = (JspParseTag) e.nextElement();

            // The first body tag whose base type is not 1, 6 or 3 triggers the setAttribute and
            // ends the scan.
            if (tag.getTagBaseType() != 1 &&
                tag.getTagBaseType() != 6 &&
                tag.getTagBaseType() != 3)
            {
              emitBody = true;
              break;
            }
          }
        }
      }
    } // endif scope is "session"

    // Stores the bean under its id, with the scope name turned into a pageContext scope by
    // scopeStrToPageContextStr.
    if (emitBody)
      state.iprintln("pageContext.setAttribute( \"" +
        name + "\", " + name + ", " +
        JspUtils.scopeStrToPageContextStr(scope) +
        ");");

    // Runs whether or not setAttribute was emitted, so every declaration opened in emitStart gets
    // closed.
    JspUtils.emitEndDeclaration(state);
  } // emitEnd
} // OpenJspTagUseBean
