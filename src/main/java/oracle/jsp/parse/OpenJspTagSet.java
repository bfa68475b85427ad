/*
 * Handles the set tag. validateAttributeList rejects a constant that cannot convert to the
 * target's type. emitStart then joins the open set reference from the name attribute with the
 * converted value and the closing text. The name attribute supplies both the target code and its
 * type through getValueType.
 */
package oracle.jsp.parse;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This class represents the JML &lt;set&gt; tag: it assigns a value to the bean property or
 * variable named by a $[..] set reference, converting it to the property type.
 *
 */
public class OpenJspTagSet extends OpenJspTagHandler
{
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  private static final OpenJspAVDesc[] avList =
  {
    new OpenJspAVDesc( "name", 9, true),
    new OpenJspAVDesc( "value", 12, true),
  };

  public OpenJspTagSet()
  {
    super();
    htmlTag = "set";
  }

  public boolean allowsBody()
  {
    return false;
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avList;
  }

  /**
   * A constant value must convert to the type of the target.
   */
  public String validateAttributeList( JspParseState state, OpenJspAVInfo[] list)
  {
    // Expressions skip this check. A constant for which convertConstant returns null produces the
    // message naming the target type, and null is returned when the list is valid.
    if (!list[1].isExpression() &&
        JspUtils.convertConstant( list[1].getExpression(), list[0].getValueType()) == null)
    {
      return MessageFormat.format( msgs.getString( "cannot_convert_const"),
        list[0].getValueType().getName());
    }
    return null;
  }

  /**
   * The set reference ends open, as "target.field = " or "target.setX( ", so the converted value
   * and the closing text are appended to it.
   */
  public void emitStart( JspEmitState emitState)
  {
    String target = getAV( 0).getExpression();
    String value = JspUtils.convertExpression( getAV( 1).getExpression(), getAV( 0).getValueType());

    // Example: the target "b.count = " gives b.count = value; while "b.setCount( " gives
    // b.setCount( value);.
    if (target.endsWith( " = "))
    {
      emitState.iprintln( target + value + ";");
    }
    else
    {
      emitState.iprintln( target + value + ");");
    }
  }
}
