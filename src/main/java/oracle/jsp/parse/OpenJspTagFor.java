/*
 * Emits a counting Java for loop from a for tag. The id attribute names an int loop variable, and
 * from and to are inclusive bounds written as expressions. getDefinedObjects declares that id as
 * an int inside the body. emitEnd closes the loop.
 */
package oracle.jsp.parse;

/**
 * This class represents a &lt;jsp:for&gt; tag.
 *
 */
public class OpenJspTagFor extends OpenJspTagHandler
{
  private static final OpenJspAVDesc[] avList =
    {
      null,
      null,
      null,
    };

  private OpenJspDefineItem[] itemList;

  public OpenJspTagFor()
  {
    super();

    htmlTag = "for";
    requiresBody = true;
    // The static table is shared, so the first instance fills it and later ones see it non-null
    // and skip this.
    if (avList[0] == null)
    {
      avList[0] = idDesc;
      avList[1] = new OpenJspAVDesc( "from", 7, true);
      avList[2] = new OpenJspAVDesc( "to", 7, true);
    }
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avList;
  }

  public OpenJspDefineItem[] getDefinedObjects()
  {
    if (itemList == null)
    {
      itemList = new OpenJspDefineItem[1];

      itemList[0] = new OpenJspDefineItem( getAV( 0).getStringValue(), "int");
    }

    return itemList;
  }

  public void emitStart( JspEmitState emitState)
  {
    // With id "i", from "1" and to "3" this writes "for (int i = (1); i <= (3); i++) {", giving
    // three passes with i equal to 1, 2 and 3.
    emitState.iprintln( "for (int " + getAV( 0).getStringValue() +
      " = (" + getAV( 1).getExpression() + "); " +
      getAV( 0).getStringValue() + " <= (" +
      getAV( 2).getExpression() + "); " + getAV( 0).getStringValue() +
      "++) {");
    emitState.indent();
  }

  public void emitEnd( JspEmitState emitState)
  {
    emitState.undent();
    emitState.iprintln( "}");
  }
}
