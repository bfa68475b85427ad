/*
 * Reuses the forward tag's URL handling and changes only validation and emitted code. A flush
 * attribute must not be false, and the generated block flushes the output before including the
 * page by its URL.
 */
package oracle.jsp.parse;

import java.util.ResourceBundle;

/**
 * Implementation of the &lt;jsp:include&gt; tag. The page URL and the jsp:param children are
 * handled as for forward. The runtime includes through the response, so the page buffer is
 * flushed first, unless the output is a tag's body content; flush="false" is refused.
 */
public class OpenJspTagInclude extends OpenJspTagForward
{
  private static final OpenJspAVDesc avList1[] =
  {
   new OpenJspAVDesc( "page",  11, true ),
   new OpenJspAVDesc( "flush", 2, false )
  };

  /**
   * For any prefix other than "jsp".
   */
  private static final OpenJspAVDesc avList2[] =
  {
   new OpenJspAVDesc( "page",  12, true ),
   new OpenJspAVDesc( "flush", 2, false )
  };

  public OpenJspTagInclude()
  {
    htmlTag = "include";
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    // The namespace picks the list; the two lists differ only in the value kind of the page
    // attribute.
    if ( nameSpace.equals( "jsp" ) )
    {
      return avList1;
    }
    else
    {
      return avList2;
    }
  }

  public String validateAttributeList( JspParseState state, OpenJspAVInfo[] avInfo )
  {
    // avInfo[1] is flush, matching the order in both descriptor lists. Example: flush="false"
    // returns the true_flush message, while flush="true" or no flush returns null.
    if ( avInfo[1].valueExists() && !JspUtils.translateBoolean( avInfo[1].getStringValue(), true ) )
    {
      return msgs.getString( "true_flush" );
    }
    return null;
  }

  public void emitStart( JspEmitState state )
  {
    // The block keeps __url local, so several includes can follow each other.
    state.iprintln( "{" );
    state.indent();

    // emitUrl writes the code that sets __url, which the include call below reads.
    emitUrl( state );

    state.iprintln( "// Include " );
    // A BodyContent's flush throws IOException, so nested output is left buffered for its
    // enclosing tag.
    state.iprintln( "if (!(out instanceof javax.servlet.jsp.tagext.BodyContent)) out.flush();" );
    state.iprintln( "pageContext.include( __url);" );
    state.undent();
    state.iprintln( "}" );
  }

  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";

  /**
   * Loaded when the class initializes; a missing bundle makes class initialization fail.
   */
  private static ResourceBundle msgs = ResourceBundle.getBundle( MSG_FILE );
}
