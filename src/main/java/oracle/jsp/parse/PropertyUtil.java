/*
 * checkSetValue runs at translation time and may record a property editor on the
 * JspBeanPropertyInfo. emitSetValue runs later, at emit time, and reads that record to choose
 * between an editor-based conversion and a plain conversion. Both take the same OpenJspAVInfo, so
 * whether the value is a constant or an expression decides the path in both.
 */
package oracle.jsp.parse;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.jsp.tagext.TagInfo;

/**
 * Static helpers that check and emit the setting of one property from an attribute value, for
 * custom tag attributes and jsp:setProperty.
 */
public class PropertyUtil
{
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  /**
   * Checks at translation time that a constant value suits the property type. Primitives, their
   * wrappers, String and Object must convert; any other type needs a property editor, which is
   * kept on prop for emitSetValue. Expressions are not checked. tagInfo names the tag handler
   * class whose bean info is searched for the editor; without it the setter's class is used.
   */
  public static void checkSetValue(OpenJspAVInfo av, JspBeanPropertyInfo prop,
                                   JspParseState state, TagInfo tagInfo)
    throws JspParseException
  {
    // Expressions have no value to test until request time.
    if (av.isExpression())
      return;

    // A trivial type needs a constant that convertConstant can turn into that type; when
    // convertConstant returns null, no_convert_to_type is reported with the type name.
    if (JspUtils.isTrivialType(prop.type))
    {
      if (JspUtils.convertConstant(av.getQuotedValue(), prop.type) == null)
        state.throwParseException(new JspParseException(state,
          MessageFormat.format(msgs.getString("no_convert_to_type"), prop.type.getName())));
      return;
    }

    PropertyEditor editor = null;
    if (prop.getMethod() != null)
    {
      try
      {
        // For a custom tag, the handler class named by tagInfo is introspected instead of the
        // setter's declaring class.
        Class beanClass = (tagInfo != null) ?
          JspUtils.loadClass(tagInfo.getTagClassName(), state) :
          prop.getMethod().getDeclaringClass();
        PropertyDescriptor[] props = Introspector.getBeanInfo(beanClass).getPropertyDescriptors();
        for (int i = 0; i < props.length && editor == null; i++)
        {
          // The editor comes from the descriptor whose write method is this setter; the loop stops
          // at the first match.
          if (prop.getMethod().equals(props[i].getWriteMethod()))
            editor = JspUtils.findPropertyEditorClass(props[i]);
        }
      }
      catch (IntrospectionException ie)
      {
        // no editor
      }
    }

    if (editor == null)
    {
      // Without an editor, a non-trivial type cannot take a constant, so an expression is
      // required.
      state.throwParseException(new JspParseException(state, msgs.getString("need_expr_for_prop")));
      return;
    }
    // Recording the editor here is what makes emitSetValue take the editor path.
    prop.propertyEditorClass = editor;
    prop.editorClassNameFromPD = editor.getClass().getName();
  }

  /**
   * Emits the statement that sets prop on the object in varName to the attribute value: a setter
   * call, or an assignment for a public field. Expressions and constants are converted to the
   * property type by the OracleJspRuntime helpers; a constant for a type with a property editor
   * goes through that editor at request time.
   */
  public static void emitSetValue(JspEmitState state, JspBeanPropertyInfo prop,
                                  OpenJspAVInfo av, String varName)
  {
    String value;
    // Example: a constant for a java.awt.Color property with editor class E becomes
    // (java.awt.Color) OracleJspRuntime.__getValueFromPropertyEditor(<quoted value>,
    // "java.awt.Color", "E", <property name>).
    if (!av.isExpression() && prop.editorClassNameFromPD != null)
    {
      value = "(" + prop.type.getName() + ") OracleJspRuntime.__getValueFromPropertyEditor("
        + av.getQuotedValue() + ", \"" + prop.type.getName() + "\", \""
        + prop.editorClassNameFromPD + "\", \"" + prop.getName() + "\")";
    }
    else
    {
      value = JspUtils.convertExpression(
        av.isExpression() ? av.getExpression() : av.getQuotedValue(), prop.type);
    }

    // A field is assigned by name; otherwise prop.getName() is emitted as the name of the method
    // called with the value.
    if (prop.isField())
      state.iprintln(varName + "." + prop.getName() + " = " + value + ";");
    else
      state.iprintln(varName + "." + prop.getName() + "(" + value + ");");
  }
}
