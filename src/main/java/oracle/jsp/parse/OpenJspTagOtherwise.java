/*
 * Emits the else block that ends a choose chain; emitStart raises the indent level, and emitEnd
 * must lower it again before it closes the brace.
 */
package oracle.jsp.parse;

/**
 * This class represents a &lt;jsp:otherwise&gt; tag, the final branch of a choose tag. Choose
 * emits it after all when tags, so it opens and closes the last "else" block.
 */
public class OpenJspTagOtherwise extends OpenJspTagHandler
{
  public OpenJspTagOtherwise()
  {
    htmlTag = "otherwise";
    requiresBody = true;
  }

  public void emitStart( JspEmitState state)
  {
    state.iprintln( "else {");
    state.indent();
  }

  public void emitEnd( JspEmitState state)
  {
    state.undent();
    state.iprintln( "}");
  }
}
