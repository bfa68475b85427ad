/*
 * Translates a plugin tag into page code that prints the HTML for starting an applet or bean in
 * the browser plug-in. While parsing, getSubTags and isTagValidInBody admit only params and
 * fallback children, and addTagToBody stores them in body. At emit time, emitStart reads the
 * attributes through findAV and the param tags through getParams, writing each piece as an
 * out.print statement through emitText. The fallback child then emits its NOEMBED block, and
 * emitEnd closes the elements still open. Attribute values are inlined as fixed text, while param
 * values are Java expressions evaluated at request time.
 */
package oracle.jsp.parse;

import java.util.ResourceBundle;

/**
 * Implementation of the &lt;jsp:plugin&gt; tag. It writes the HTML that starts the Java plug-in:
 * an OBJECT element for Internet Explorer holding an EMBED element for other browsers. The body
 * may hold one &lt;jsp:params&gt; with &lt;jsp:param&gt; tags, which become parameters of both
 * elements, and one &lt;jsp:fallback&gt;, whose content is shown where the plug-in cannot run.
 */
public class OpenJspTagPlugin extends OpenJspTagHandler
{
  /**
   * Allowed values of type; the chosen one becomes part of the MIME type built in emitStart.
   */
  private static final String validTypes[] = { "bean", "applet" };

  // Attributes are read by position.
  private static final OpenJspAVDesc avList[] =
  {
   new OpenJspAVDesc( "type",        1, true, true, validTypes ),
   new OpenJspAVDesc( "code",        1, true ),
   new OpenJspAVDesc( "codebase",    1, true ),
   new OpenJspAVDesc( "align",       1, false ),
   new OpenJspAVDesc( "archive",     1, false ),
   new OpenJspAVDesc( "height",      1, false ),
   new OpenJspAVDesc( "hspace",      1, false ),
   new OpenJspAVDesc( "jreversion",  1, false ),
   new OpenJspAVDesc( "name",        1, false ),
   new OpenJspAVDesc( "vspace",      1, false ),
   new OpenJspAVDesc( "width",       1, false ),
   new OpenJspAVDesc( "nspluginurl", 1, false ),
   new OpenJspAVDesc( "iepluginurl", 1, false )
  };

  /**
   * These are written, in this order, on both the OBJECT and the EMBED element.
   */
  private static final String layoutAttrs[] =
  {
   "name", "align", "width", "height", "hspace", "vspace"
  };

  /**
   * Fixed class id written on the OBJECT element; it is not read from any attribute.
   */
  private static final String CLASSID = "clsid:8AD9C840-044E-11D1-B3E9-00805F499D93";
  /**
   * Used as the OBJECT codebase when iepluginurl is absent.
   */
  private static final String DEFAULT_IEPLUGINURL =
    "http://java.sun.com/products/plugin/1.2.2/jinstall-1_2_2-win.cab#Version=1,2,2,0";
  /**
   * Used as the EMBED pluginspage when nspluginurl is absent.
   */
  private static final String DEFAULT_NSPLUGINURL = "http://java.sun.com/products/plugin/";

  /**
   * Pairs of tag suffix and handler class name, so params and fallback children map to the nested
   * classes below.
   */
  private static final String subTags[] =
  {
   ":params",   Params.class.getName(),
   ":fallback", Fallback.class.getName()
  };

  public OpenJspTagPlugin()
  {
    htmlTag = "plugin";
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avList;
  }

  public String[] getSubTags()
  {
    return subTags;
  }

  /**
   * Only params and fallback are allowed in the body.
   */
  public boolean isTagValidInBody( JspParseState state, String tagName, Class tagClass, JspParseTag theTag )
  {
    // tagName and theTag are ignored; only the resolved handler class decides.
    return tagClass.equals( Params.class ) || tagClass.equals( Fallback.class );
  }

  /**
   * Whitespace is dropped and other text is reported.
   */
  public void addTagToBody( JspParseState state, JspParseTag theTag ) throws JspParseException
  {
    if ( JspUtils.isTagWhitespace( theTag ) )
    {
      return;
    }
    if ( theTag instanceof JspParseTagText )
    {
      // Text is never added to body, whether or not throwParseException lets parsing go on.
      if ( state.throwParseException
        ( new JspParseException( state, msgs.getString( "bad_text_in_plugin" ) ) ) )
      {
        return;
      }
    }
    else
    {
      // Non-text children are kept in order; getParams later searches them for the Params tag.
      body.addElement( theTag );
    }
  }

  /**
   * Writes the OBJECT start, its PARAM elements and the EMBED start. The fallback in the body
   * follows, and emitEnd closes the elements.
   */
  public void emitStart( JspEmitState state )
  {
    // Example: type="applet" gives "application/x-java-applet;", and adding jreversion="1.2" makes
    // it "application/x-java-applet;version=1.2"; the same string is used on both elements.
    String mimeType = "application/x-java-" + findAV( "type" ).getStringValue() + ";";
    if ( findAV( "jreversion" ).valueExists() )
    {
      mimeType = mimeType + "version=" + findAV( "jreversion" ).getStringValue();
    }

    // The layout attributes go right after classid and before codebase, so the OBJECT start tag is
    // built in one buffer and printed once.
    StringBuffer html = new StringBuffer( "<OBJECT classid=\"" + CLASSID + "\"" );
    appendLayout( html );
    html.append( " codebase=\"" + getValue( "iepluginurl", DEFAULT_IEPLUGINURL ) + "\">\n" );
    html.append( "<PARAM name=\"java_code\" value=\"" + getValue( "code", null ) + "\">\n" );
    html.append( "<PARAM name=\"java_codebase\" value=\"" + getValue( "codebase", null ) + "\">\n" );
    if ( findAV( "archive" ).valueExists() )
    {
      html.append( "<PARAM name=\"java_archive\" value=\"" + getValue( "archive", null ) + "\">\n" );
    }
    html.append( "<PARAM name=\"type\" value=\"" + mimeType + "\">\n" );
    emitText( state, html.toString() );

    // getParams is called once and reused for the EMBED attributes, so both elements list the same
    // params in the same order.
    OpenJspTagPluginParam[] params = getParams();
    for ( int i = 0; i < params.length; i++ )
    {
      // The param name is emitted as fixed text, while the value is emitted as a Java expression
      // so it can be computed at request time.
      emitText( state, "<PARAM name=\"" + params[i].getAV( 0 ).getStringValue() + "\" value=\"",
        params[i].getAV( 1 ).getExpression(), "\">\n" );
    }

    // The EMBED start tag is left open here; the param attributes and the closing > are printed by
    // the calls below.
    html = new StringBuffer( "<COMMENT>\n<EMBED type=\"" + mimeType + "\"" );
    appendLayout( html );
    html.append( " pluginspage=\"" + getValue( "nspluginurl", DEFAULT_NSPLUGINURL ) + "\"" );
    html.append( " java_code=\"" + getValue( "code", null ) + "\"" );
    html.append( " java_codebase=\"" + getValue( "codebase", null ) + "\"" );
    if ( findAV( "archive" ).valueExists() )
    {
      html.append( " java_archive=\"" + getValue( "archive", null ) + "\"" );
    }
    emitText( state, html.toString() );

    for ( int i = 0; i < params.length; i++ )
    {
      emitText( state, " " + params[i].getAV( 0 ).getStringValue() + "=\"",
        params[i].getAV( 1 ).getExpression(), "\"" );
    }
    // This closes the EMBED start tag; the fallback child emits next, and emitEnd then closes
    // EMBED, COMMENT and OBJECT in reverse order.
    emitText( state, ">\n" );
  }

  public void emitEnd( JspEmitState state )
  {
    emitText( state, "</EMBED>\n</COMMENT>\n</OBJECT>\n" );
  }

  private String getValue( String attr, String defaultValue )
  {
    OpenJspAVInfo av = findAV( attr );
    // Returns the attribute text, or defaultValue when the attribute was not given.
    return av.valueExists() ? av.getStringValue() : defaultValue;
  }

  private void appendLayout( StringBuffer html )
  {
    // Walks layoutAttrs in order and appends only the ones given; for example, width="300" and
    // height="200" add ' width="300" height="200"'.
    for ( int i = 0; i < layoutAttrs.length; i++ )
    {
      if ( findAV( layoutAttrs[i] ).valueExists() )
      {
        html.append( " " + layoutAttrs[i] + "=\"" + findAV( layoutAttrs[i] ).getStringValue() + "\"" );
      }
    }
  }

  /**
   * The param tags of the params tag in the body, if there is one.
   */
  private OpenJspTagPluginParam[] getParams()
  {
    // Only the first Params child is used; a later one is ignored.
    for ( int i = 0; i < body.size(); i++ )
    {
      if ( body.elementAt( i ) instanceof Params )
      {
        JspParseTag params = (JspParseTag) body.elementAt( i );
        OpenJspTagPluginParam[] result = new OpenJspTagPluginParam[params.body.size()];
        // copyInto needs every element of the params body to be an OpenJspTagPluginParam, which
        // Params.isTagValidInBody admits; any other type would raise ArrayStoreException.
        params.body.copyInto( result );
        return result;
      }
    }
    return new OpenJspTagPluginParam[0];
  }

  /**
   * Prints fixed text to the page output.
   */
  static void emitText( JspEmitState state, String text )
  {
    // The nested Fallback uses this too. The text goes through sanitizeQuotedString before it is
    // placed inside the generated Java string literal.
    state.iprintln( "out.print(\"" + sanitizeQuotedString( text ) + "\");" );
  }

  /**
   * Prints fixed text around the value of a Java expression.
   */
  private static void emitText( JspEmitState state, String before, String expr, String after )
  {
    // Example: before '<PARAM name="p" value="', expr 'x' and after '">' emit out.print("..." +
    // OracleJspRuntime.toStr(x) + "..."); with both text parts sanitized.
    state.iprintln( "out.print(\"" + sanitizeQuotedString( before ) + "\" + OracleJspRuntime.toStr("
      + expr + ") + \"" + sanitizeQuotedString( after ) + "\");" );
  }

  /**
   * The &lt;jsp:params&gt; tag: it holds only &lt;jsp:param&gt; tags and emits nothing itself.
   */
  public static class Params extends OpenJspTagHandler
  {
    /**
     * Maps the param suffix to OpenJspTagPluginParam, the only child class this tag accepts.
     */
    private static final String subTags[] =
    {
     ":param", OpenJspTagPluginParam.class.getName()
    };

    public Params()
    {
      htmlTag = "params";
      requiresBody = true;
    }

    public String[] getSubTags()
    {
      return subTags;
    }

    public boolean isTagValidInBody( JspParseState state, String tagName, Class tagClass, JspParseTag theTag )
    {
      return tagClass.equals( OpenJspTagPluginParam.class );
    }

    public void addTagToBody( JspParseState state, JspParseTag theTag ) throws JspParseException
    {
      if ( JspUtils.isTagWhitespace( theTag ) )
      {
        return;
      }
      if ( theTag instanceof JspParseTagText )
      {
        // As in the outer class, text is never stored; a different message key reports it here.
        if ( state.throwParseException
          ( new JspParseException( state, msgs.getString( "bad_text_in_plugin_param" ) ) ) )
        {
          return;
        }
      }
      else
      {
        // The children stored here are what getParams copies into its array.
        body.addElement( theTag );
      }
    }
  }

  /**
   * The &lt;jsp:fallback&gt; tag: its content is written inside NOEMBED.
   */
  public static class Fallback extends OpenJspTagHandler
  {
    public Fallback()
    {
      htmlTag = "fallback";
    }

    public void emitStart( JspEmitState state )
    {
      // Calls the outer class's static emitText, so the NOEMBED markers are printed the same way
      // as the rest of the plug-in HTML.
      emitText( state, "<NOEMBED>\n" );
    }

    public void emitEnd( JspEmitState state )
    {
      emitText( state, "</NOEMBED>\n" );
    }
  }

  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";

  /**
   * One bundle shared by the outer class and Params for their error messages.
   */
  private static ResourceBundle msgs = ResourceBundle.getBundle( MSG_FILE );
}
