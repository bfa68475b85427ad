package oracle.jsp.parse;

import java.util.ResourceBundle;

/**
 * Implementation of the &lt;jsp:forward&gt; tag.
 *
 */
public class OpenJspTagForward extends OpenJspTagHandler
{
  // Attribute List for Standard Forward
  private static final OpenJspAVDesc avList1[] =
  {
   new OpenJspAVDesc( "page",  11, true )
  };

  /**
   * This holds the same required "page" attribute with a different descriptor code. It is returned
   * for any prefix other than "jsp".
   */
  private static final OpenJspAVDesc avList2[] =
  {
   new OpenJspAVDesc( "page",  12, true )
  };


  // The body string for the params
  private static final String subTags[]  = new String[2];

  static Class pluginParamClass;
  static Class textTagClass;

  public OpenJspTagForward()
  {
    htmlTag  =  "forward";

    // subTags is static and is filled by the first constructor only; later instances share it.
    // Even slots hold tag names and odd slots hold handler class names. The leading ':' registers
    // the tag under this tag's prefix.
    if ( subTags[0] == null )
    {
      subTags[0] = ":param";
      subTags[1] = ( ( pluginParamClass == null ) ? ( pluginParamClass = classForName( "oracle.jsp.parse.OpenJspTagPluginParam" ) ) : pluginParamClass )
        .getName();
    }

  }

  public String[] getSubTags()
  {
    return subTags;
  }

  /**
   * Returns a boolean specifying if the passed in tag is valid inside the
   * current tag's body. For this tag the only thing allowed is plugin_param.
   * @param   state    The current state of the page (remembers all the parse info).
   * @param   tagName  The name of the tag being added to the body.
   * @param   tagClass The class of the tag being added.
   * @param   theTag   The 'actual' tag object that is trying to be added to the body.
   * @return  <code>true</code> if the passed in tag can be added to the body.
   *          <code>false</code> otherwise.
   */
  public boolean isTagValidInBody( JspParseState state, String tagName, Class tagClass, JspParseTag theTag )
  {
    if ( tagClass.equals( ( pluginParamClass == null ) ? ( pluginParamClass = classForName( "oracle.jsp.parse.OpenJspTagPluginParam" ) ) : pluginParamClass ) )
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Adds the tag to the body of this tag. Whitespace is ignored, and text
   * is reported through <code>throwParseException</code>; every other tag
   * is added to the body.
   *
   * @param   state    JspParseState the global parse state object used as the covnsule
   *                   at token level to hold together all the global page parsing info
   * @exception  JspParseException is thrown as a means to capture the syntactic/semantic
   *           problems.
   */
  public void addTagToBody( JspParseState state, JspParseTag theTag ) throws JspParseException
  {
    if ( JspUtils.isTagWhitespace( theTag ) )
    {
      return;
    }

    // The exact class is compared, so a subclass of JspParseTagText is not treated as text.
    if ( theTag.getClass().equals( ( textTagClass == null ) ? ( textTagClass = classForName( "oracle.jsp.parse.JspParseTagText" ) ) : textTagClass ) )
    {
      // Text never reaches the body, whether throwParseException returns true or false.
      if ( state.throwParseException
        ( new JspParseException( state, msgs.getString( "bad_text_inside" ) ) ) )
      {
        return;
      }
    }
    else
    {
      // Every other tag is added to the body. emitUrl casts each body element to
      // OpenJspTagPluginParam, so isTagValidInBody must keep all other tags out.
      body.addElement( theTag );
    }
  }

  /**
   * Returns a reference to an array of <code>OpenJspAVDesc</code>s, which list
   * the attributes that are allowed within the tag.
   * @return   Static array of OpenJspAVDesc objects which describe the attributes
   *           required by the tag.
   */
  public OpenJspAVDesc[] getAVDescriptions()
  {
    if ( nameSpace.equals( "jsp" ) )
    {
      return avList1;
    }
    else // Used for user defined tags that mimic forward.
    {
      return avList2;
    }
  }

  public void emitStart( JspEmitState state )
  {
    // The forward is wrapped in "if (true)" so that generated code after the "return;" still
    // counts as reachable Java and compiles.
    state.iprintln( "if (true) {" );
    state.indent();

    emitUrl( state );

    state.iprintln( "// Forward " );
    // Buffered output is discarded before forwarding, and the generated method returns so that
    // nothing after the forward runs.
    state.iprintln( "out.clear();" );
    state.iprintln( "pageContext.forward( __url);" );
    state.iprintln( "return;" );
    state.undent();
    state.iprintln( "}" );
    state.println( "" );

  }

  void emitUrl( JspEmitState state )
  {
    // emit the included file URL
    //
    String urlExpr = getAV( 0 ).getExpression();
    state.iprintln( "String __url=OracleJspRuntime.toStr(" + urlExpr + ");" );

    // Now the parameters
    // 
    int len = body.size();
    // Without params, __url stays the plain page expression.
    if ( len == 0 )
    {
      return;
    }

    StringBuffer names = new StringBuffer();
    names.append( "new String[] {" );
    StringBuffer values = new StringBuffer();
    values.append( "new String[] {" );

    for ( int i = 0; i < len; i++ )
    {
      OpenJspTagPluginParam parm = (OpenJspTagPluginParam) body.elementAt( i );
      names.append( "\"" );
      // The name is emitted inside a string literal, while the value is emitted as a Java
      // expression passed through toStr.
      names.append( parm.getAV( 0 ).getStringValue() );
      names.append( "\", " );

      values.append( "OracleJspRuntime.toStr(" );
      values.append( parm.getAV( 1 ).getExpression() );
      values.append( "), " );
    }
    // Remove the last comma, and finish the ones that were in progress
    names.setLength( names.length() - 2 );
    values.setLength( values.length() - 2 );
    names.append( " } " );
    values.append( " } " );
    // Now insert the call to generate the url in the code.
    state.iprintln( "__url=OracleJspRuntime.genPageUrl(__url,request,response," + names + "," + values + ");" );

  }


  static Class classForName( String name )
  {
    try
    {
      return Class.forName( name );
    }

    catch ( ClassNotFoundException cnfe )
    {
      // The checked exception becomes an Error, so constructors and isTagValidInBody need no
      // throws clause.
      throw new NoClassDefFoundError( cnfe.getMessage() );
    }
  }


  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";

  private static ResourceBundle msgs = ResourceBundle.getBundle( MSG_FILE );



}
