/*
 * Handles a when tag, which requires a condition attribute and a body. emitStart opens an if on
 * the condition expression and indents, and emitEnd undents and closes it.
 */
package oracle.jsp.parse;

public class OpenJspTagWhen extends OpenJspTagHandler {
  private static final OpenJspAVDesc[] avList
    = new OpenJspAVDesc[1];

  public OpenJspTagWhen()
  {
    htmlTag = "when";
    requiresBody = true;

    if (avList[0] == null)
      avList[0] = new OpenJspAVDesc(
          "condition", 7, true);
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avList;
  }

  public void emitStart(JspEmitState state)
  {
    state.println("if (" + getAV(0).getExpression() + ") {");
    state.indent();
  }

  public void emitEnd(JspEmitState state)
  {
    state.undent();
    state.iprintln("}");
  }
}
