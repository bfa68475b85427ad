package oracle.jsp.parse;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * A Simple Get Property tag.
 * @see OpenJspTagHandler
 */
public class OpenJspTagGetProperty extends OpenJspTagHandler
{
  private JspBeanPropertyInfo info;
  private JspBeanInfo bean;

  // Property List for a standard get property.
  // 
  private static final OpenJspAVDesc avList[] =
  {
   new OpenJspAVDesc( "name",     4, true ),
   new OpenJspAVDesc( "property", 4, true )
  };

  public OpenJspTagGetProperty()
  {
    htmlTag = "getProperty";
  }

  /**
   * This will return <code>false</code> always. This tag can <I>never</I>
   * have a body.
   * @return   <code>false</code> is always returned.
   */
  public boolean allowsBody()
  {
    return false;
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avList;
  }

  /**
   * This sets bean and info, which emitStart depends on, so it must run first. avInfo[0] is the
   * bean name and avInfo[1] is the property.
   */
  public String validateAttributeList( JspParseState state, OpenJspAVInfo[] avInfo )
  {
    // Find the bean that has been previously defined...
    // 
    bean = state.beans.getBeanInfo( avInfo[0].getStringValue() );
    if ( bean == null )
    {
      return MessageFormat.format( msgs.getString( "not_bean" ), avInfo[0].getStringValue() );
    }

    info = bean.getGetProperty( avInfo[1].getStringValue(), true );

    // If the property isn't found on the bean, the error is bypassed
    // when parms.requestTimeIntrospection is enabled.
    // 
    if ( info == null )
    {
      // With request-time introspection, an unknown property is accepted and info stays null.
      // emitStart then emits a runtime lookup.
      if ( state.parms.requestTimeIntrospection )
      {
        return null;
      }
      else
      {
        return MessageFormat.format
          ( msgs.getString( "bad_bean_prop" ),
          avInfo[1].getStringValue(),
          bean.name );
      }
    }
    else
    {
      // Multi-value properties are rejected.
      if ( info.isMultiValue )
      {
        return msgs.getString( "bad_get_prop" );
      }
      else
      {
        return null;
      }
    }

  }

  public void emitStart( JspEmitState state )
  {
    if ( state.parms.requestTimeIntrospection )
    {
      // A duplicate bean is typed java.lang.Object by defineBeans, so the value is looked up by
      // name at request time.
      if ( bean.getDuplicateBean() )
      {
        state.iprintln
          ( "out.print(OracleJspRuntime.__jspFindBeanGetPropValue(pageContext, " + getAV( 0 ).getQuotedValue() + ", "
            + getAV( 1 ).getQuotedValue() + "));" );

        return;
      }

      // The bean name is emitted unquoted, as a Java variable.
      if ( info == null )
      {
        // Really just getProperty on a request-time bean...
        state.iprintln
          ( "out.print(OracleJspRuntime.__jspGetPropValue(" + getAV( 0 ).getStringValue() + ", "
            + getAV( 1 ).getQuotedValue() + "));" );

        return;
      }

    }

    if ( info.isField() )
    {
      state.iprintln( "out.print( " + getAV( 0 ).getStringValue() + "." + info.getName() + ");" );
    }
    else
    {
      // The property name is called as a no-argument method.
      state.iprintln( "out.print( " + getAV( 0 ).getStringValue() + "." + info.getName() + "());" );
    }

  }

  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";

  private static ResourceBundle msgs = ResourceBundle.getBundle( MSG_FILE );



}
