/*
 * Emits one pageContext.removeAttribute call built from the name attribute and the optional scope
 * attribute; the tag takes no body.
 */
package oracle.jsp.parse;

/**
 * This class represents the JML &lt;remove&gt; tag: it removes the named object from the given
 * scope, or from all scopes when no scope is given.
 *
 */
public class OpenJspTagRemove extends OpenJspTagHandler
{
  private static final OpenJspAVDesc[] avList =
  {
    new OpenJspAVDesc( "name", 4, true),
    scopeDesc,
  };

  public OpenJspTagRemove()
  {
    super();
    htmlTag = "remove";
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
    // Without a scope, the one-argument removeAttribute is emitted, and PageContext then searches
    // every scope.
    if (getAV( 1).valueExists())
    {
      // The name is placed between quotes as a literal, and scopeStrToPageContextStr turns the
      // scope string into the matching PageContext argument.
      emitState.iprintln( "pageContext.removeAttribute( \"" + getAV( 0).getStringValue() + "\", " +
        JspUtils.scopeStrToPageContextStr( getAV( 1).getStringValue()) + ");");
    }
    else
    {
      emitState.iprintln( "pageContext.removeAttribute( \"" + getAV( 0).getStringValue() + "\");");
    }
  }
}
