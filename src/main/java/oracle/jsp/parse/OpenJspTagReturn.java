/*
 * Emits a return statement at the tag's place in the generated code; the tag takes no body.
 */
package oracle.jsp.parse;

/**
 * This class represents the JML &lt;return&gt; tag: the rest of the page is not executed.
 *
 */
public class OpenJspTagReturn extends OpenJspTagHandler
{
  public OpenJspTagReturn()
  {
    super();
    htmlTag = "return";
  }

  public boolean allowsBody()
  {
    return false;
  }

  /**
   * Wrapped in "if (true)", as forward does, so the code after it still compiles.
   */
  public void emitStart( JspEmitState emitState)
  {
    emitState.iprintln( "if (true) return;");
  }
}
