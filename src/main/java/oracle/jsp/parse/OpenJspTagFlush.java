/*
 * A bodiless tag whose only generated code is a call to out.flush() at the tag's position.
 */
package oracle.jsp.parse;

/**
 * This class represents the JML &lt;flush&gt; tag: it flushes the page output buffer.
 *
 */
public class OpenJspTagFlush extends OpenJspTagHandler
{
  public OpenJspTagFlush()
  {
    super();
    htmlTag = "flush";
  }

  public boolean allowsBody()
  {
    return false;
  }

  public void emitStart( JspEmitState emitState)
  {
    emitState.iprintln( "out.flush();");
  }
}
