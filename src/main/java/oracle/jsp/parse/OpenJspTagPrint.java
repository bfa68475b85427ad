/*
 * Emits a single out.print of the eval attribute's expression; the tag takes no body.
 */
package oracle.jsp.parse;

/**
 * This class represents the JML &lt;print&gt; tag: it prints the value of its eval expression.
 *
 */
public class OpenJspTagPrint extends OpenJspTagHandler
{
  private static final OpenJspAVDesc[] avList =
  {
    new OpenJspAVDesc( "eval", 7, true),
  };

  public OpenJspTagPrint()
  {
    super();
    htmlTag = "print";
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
    // The expression is pasted in unchanged, so its Java type chooses the print overload.
    emitState.iprintln( "out.print( " + getAV( 0).getExpression() + ");");
  }
}
