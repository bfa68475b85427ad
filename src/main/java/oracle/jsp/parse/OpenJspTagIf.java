/*
 * Turns a tag with a required "condition" attribute into a generated Java if block: emitStart
 * opens the block with the condition's expression and indents, and emitEnd undents and closes it,
 * so the body's code lands inside.
 */
package oracle.jsp.parse;

public class OpenJspTagIf extends OpenJspTagHandler
{
  private static final OpenJspAVDesc[] avList = new OpenJspAVDesc[1];

  public OpenJspTagIf()
  {
    htmlTag = "if";
    requiresBody = true;

    // The shared static array is filled by the first instance built; later instances reuse that
    // descriptor.
    if ( avList[0] == null )
    {
      avList[0] = new OpenJspAVDesc( "condition", 7, true );
    }

  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avList;
  }

  public void emitStart( JspEmitState state )
  {
    state.iprintln( "if (" + getAV( 0 ).getExpression() + ") {" );
    state.indent();
  }

  /**
   * Generates the end java code for the tag, closing the if block.
   */
  public void emitEnd( JspEmitState state )
  {
    state.undent();
    state.iprintln( "}" );
  }

}
