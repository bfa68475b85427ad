/*
 * Turns a call tag into one Java statement: the required "method" attribute's expression with
 * leading whitespace removed, followed by a semicolon. The tag takes no body.
 */
package oracle.jsp.parse;

/**
 * This class represents a &lt;jsp:call&gt; tag.
 *
 */
public class OpenJspTagCall extends OpenJspTagHandler
{
  private static final OpenJspAVDesc[] avList =
  {
    new OpenJspAVDesc( "method", 10, true),
  };

  public OpenJspTagCall()
  {
    super();
    htmlTag = "call";
  }

  public boolean allowsBody()
  {
    return false;
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avList;
  }

  public void emitStart( JspEmitState emitState)
  {
    // For example, method=" foo.bar(1)" is written as "foo.bar(1);".
    String methodString = getAV( 0).getExpression();
    methodString = JspUtils.trimBeginningWhite(methodString);
    emitState.iprintln( methodString + ";");
  }
}
