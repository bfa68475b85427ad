/*
 * Emits a synchronized block around the tag's body, locking on the object named by the name
 * attribute. Validation first checks that the name is a declared bean, or a property of the page's
 * this bean that is not a method.
 */
package oracle.jsp.parse;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This class represents the JML &lt;lock&gt; tag: its body runs synchronized on the named object,
 * a bean or an object of the page such as session or application.
 *
 */
public class OpenJspTagLock extends OpenJspTagHandler
{
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  private static final OpenJspAVDesc[] avList =
  {
    new OpenJspAVDesc( "name", 4, true),
  };

  public OpenJspTagLock()
  {
    super();
    htmlTag = "lock";
    requiresBody = true;
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avList;
  }

  /**
   * The name must be a bean or a variable of the page's this bean; a method of the page class
   * cannot be locked on.
   */
  public String validateAttributeList( JspParseState state, OpenJspAVInfo[] list)
  {
    // Example: name="session" passes through the this bean's session property, while a name that
    // matches only a method gets the bad_name message.
    String name = list[0].getStringValue();
    if (state.beans.getBeanInfo( name) != null)
    {
      return null;
    }
    JspBeanPropertyInfo info = state.getThisBean().getGetProperty( name, true);
    if (info != null && !info.isMethod())
    {
      return null;
    }
    return MessageFormat.format( msgs.getString( "bad_name"), name);
  }

  public void emitStart( JspEmitState emitState)
  {
    // The name is inserted into the generated code as written. The brace opened here is closed by
    // emitEnd after the body, so the two methods must stay paired.
    emitState.iprintln( "synchronized (" + getAV( 0).getStringValue() + ") {");
    emitState.indent();
  }

  public void emitEnd( JspEmitState emitState)
  {
    emitState.undent();
    emitState.iprintln( "}");
  }
}
