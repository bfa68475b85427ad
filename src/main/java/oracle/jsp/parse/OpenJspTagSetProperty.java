/*
 * validateAttributeList runs first: it fills in a missing name from the enclosing tag's id,
 * rejects attribute combinations that do not fit the property form, and stores the bean and, for a
 * single property, its setter info in fields. validateTagParse then checks a constant value
 * against that setter. emitStart uses both fields to choose the runtime call: a lookup by name for
 * duplicate beans, the all-params helper for *, a direct setter for a known property, or
 * name-based helpers when the property is only known at request time.
 */
package oracle.jsp.parse;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * A Set Property tag: property="*" sets every property named by a request parameter, param sets
 * one property from a request parameter (by default the one named like the property), and value
 * sets it from a constant or request time value.
 * @see OpenJspTagHandler
 */
public class OpenJspTagSetProperty extends OpenJspTagHandler
{
  /**
   * Set by validateAttributeList; it stays null for * or when request-time introspection allows an
   * unknown property.
   */
  private JspBeanPropertyInfo info;
  /**
   * Set by validateAttributeList; emitStart dereferences it, so validation must succeed first.
   */
  private JspBeanInfo bean;

  private static final String[] allProperties = { "*" };

  // Attributes are read by position: 0 name, 1 property, 2 param, 3 value.
  private static final OpenJspAVDesc avList1[] =
  {
   new OpenJspAVDesc( "name",     4, false ),
   new OpenJspAVDesc( "property", 4, true, true, allProperties ),
   new OpenJspAVDesc( "param",    4, false ),
   new OpenJspAVDesc( "value",    11, false )
  };

  /**
   * For any prefix other than "jsp": the value also takes $[..] references.
   */
  private static final OpenJspAVDesc avList2[] =
  {
   new OpenJspAVDesc( "name",     4, false ),
   new OpenJspAVDesc( "property", 4, true, true, allProperties ),
   new OpenJspAVDesc( "param",    4, false ),
   new OpenJspAVDesc( "value",    12, false )
  };

  public OpenJspTagSetProperty()
  {
    htmlTag = "setProperty";
  }

  public boolean allowsBody()
  {
    return false;
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    if ( nameSpace.equals( "jsp" ) )
    {
      return avList1;
    }
    else
    {
      return avList2;
    }
  }

  /**
   * Without a name attribute the bean is the one the enclosing tag declares with its id. This sets
   * bean and info, which emitStart depends on.
   */
  public String validateAttributeList( JspParseState state, OpenJspAVInfo[] avInfo )
  {
    // Example: a setProperty nested in a tag with id="cart" and no name attribute uses "cart" as
    // its name.
    if ( !avInfo[0].valueExists() )
    {
      // The parent must be a handler with an id given; otherwise there is no bean to name.
      if ( !( parent instanceof OpenJspTagHandler ) )
      {
        return msgs.getString( "no_name" );
      }
      OpenJspAVInfo parentId = ( (OpenJspTagHandler) parent ).findAV( "id" );
      if ( parentId == null || !parentId.valueExists() )
      {
        return msgs.getString( "need_name_id" );
      }
      avInfo[0].setStringValue( parentId.getStringValue() );
    }

    String property = avInfo[1].getStringValue();
    // property="*" takes its values from the matching request parameters, so param and value are
    // refused.
    if ( property.equals( "*" ) )
    {
      if ( avInfo[2].valueExists() )
      {
        return msgs.getString( "bad_param_attr" );
      }
      if ( avInfo[3].valueExists() )
      {
        return msgs.getString( "bad_value_attr" );
      }
    }
    else if ( avInfo[2].valueExists() && avInfo[3].valueExists() )
    {
      return msgs.getString( "both_param_value_attr" );
    }

    // The bean must already be declared in state.beans when this tag is parsed.
    bean = state.beans.getBeanInfo( avInfo[0].getStringValue() );
    if ( bean == null )
    {
      return MessageFormat.format( msgs.getString( "not_bean" ), avInfo[0].getStringValue() );
    }

    if ( !property.equals( "*" ) )
    {
      info = bean.getSetProperty( property, true );
      // With request-time introspection, an unknown property is set by name at request time.
      if ( info == null && !state.parms.requestTimeIntrospection )
      {
        return MessageFormat.format( msgs.getString( "bad_bean_prop" ), property, bean.name );
      }
    }
    return null;
  }

  /**
   * A constant value is checked against the property type.
   */
  public void validateTagParse( JspParseState state ) throws JspParseException
  {
    // Skipped when info is null, so a property left unresolved at translation time gets no
    // constant check.
    if ( info != null && getAV( 3 ).valueExists() )
    {
      PropertyUtil.checkSetValue( getAV( 3 ), info, state, null );
    }
  }

  public void emitStart( JspEmitState state )
  {
    String name = getAV( 0 ).getStringValue();
    boolean all = getAV( 1 ).getStringValue().equals( "*" );
    // getQuotedValue is used because the property name goes into the generated code as a string
    // literal.
    String property = getAV( 1 ).getQuotedValue();
    // Without param, the property name doubles as the request parameter name; for example,
    // property="age" reads the parameter age.
    String param = getAV( 2 ).valueExists() ? getAV( 2 ).getQuotedValue() : property;

    // A duplicate bean is typed java.lang.Object by defineBeans, so it is looked up by name at
    // request time.
    if ( bean.getDuplicateBean() )
    {
      if ( all )
      {
        state.iprintln( "OracleJspRuntime.__jspFindBeanSetAllParams(pageContext, \"" + name + "\", request);" );
      }
      else if ( getAV( 3 ).valueExists() )
      {
        state.iprintln( "OracleJspRuntime.__jspFindBeanSetPropValue(pageContext, \"" + name + "\", "
          + property + ", OracleJspRuntime.toStr(" + getAV( 3 ).getExpression() + "));" );
      }
      else
      {
        state.iprintln( "OracleJspRuntime.__jspFindBeanSetPropReq(pageContext, \"" + name + "\", "
          + property + ", request, " + param + ");" );
      }
      return;
    }

    if ( all )
    {
      state.iprintln( "OracleJspRuntime.__jspSetAllParams(request, " + name + ");" );
    }
    else if ( getAV( 3 ).valueExists() )
    {
      // A resolved setter gets a typed call from PropertyUtil; otherwise the value is passed as a
      // string and set by name at request time.
      if ( info != null )
      {
        PropertyUtil.emitSetValue( state, info, getAV( 3 ), name );
      }
      else
      {
        state.iprintln( "OracleJspRuntime.__jspSetPropValue(" + name + ", " + property
          + ", OracleJspRuntime.toStr(" + getAV( 3 ).getExpression() + "));" );
      }
    }
    else
    {
      // Neither param nor value was given, so the request parameter chosen above sets the
      // property.
      state.iprintln( "OracleJspRuntime.__jspSetPropReq(" + name + ", " + property + ", request, " + param + ");" );
    }
  }

  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";

  /**
   * Bundle of the error texts that validateAttributeList returns.
   */
  private static ResourceBundle msgs = ResourceBundle.getBundle( MSG_FILE );
}
