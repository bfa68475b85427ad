/*
 * A core tag whose body is read up to --%> and then discarded.
 */
package oracle.jsp.parse;

/**
 * This class manages the parsing of jsp comments ( <%-- ... --%> ). The text is dropped: nothing
 * is emitted and the comment does not appear in the XML view.
 *
 */
public class JspParseTagComment extends JspParseTagCore
{
  public JspParseTagComment()
  {
    super(6);
    terminateStr = "--%>";
  }

  public String getTagName()
  { return "comment"; }

  public String toString()
  { return "<%-- comment --%>"; }

  /**
   * Keeps nothing from the lines it is given, so the comment produces no Java code and no XML-view
   * node.
   */
  public void processCoreLine(JspParseState ps, String s) throws JspParseException
  {}
}
