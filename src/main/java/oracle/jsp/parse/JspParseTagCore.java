/*
 * Reads the text of a scripting-style tag from the parse state up to a terminator string and hands
 * it, piece by piece, to the subclass through processCoreLine. parse delegates to parseXMLSrc when
 * the tag came from an XML element. Otherwise it first skips past the start tag's '>' if
 * findTagEnd is set, then scans line by line until terminateStr and records where the tag ends.
 * Subclasses set terminateStr and findTagEnd in setTagString, and getString reads the collected
 * body back.
 */
package oracle.jsp.parse;

import java.io.IOException;
import java.util.ResourceBundle;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * This class manages parsing of the core part of JspParseTag tags.
 *   a core tag is of the form <tagCoreString [optional text] [terminateStr]
 *
 */
public abstract class JspParseTagCore extends JspParseTag
{
  private final static String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);
  // when set, the '>' closing the start tag is searched for before the body
  protected boolean findTagEnd=false;
  protected String  terminateStr="%>";
  protected  String xmlSrcBodyStr;

  public JspParseTagCore(int tagType)
  {
    super(tagType);
  }

  // only tags that have to find their start tag end allow a body
  public boolean allowsBody()
  {
    return findTagEnd;
  }

  public abstract void processCoreLine(JspParseState ps, String s) throws  JspParseException;
  /**
   * Turns each escaped "%\>" into "%>": for "a%\>b", pos is 1, and "a%" plus ">b" gives "a%>b";
   * the next search starts after the kept '%'.
   */
  public void handleCoreLine(JspParseState ps, String s) throws  JspParseException
  {
    // check for escaped %>'s
    int pos = s.indexOf("%\\>");
    while (pos != -1)
    {
      s = s.substring(0,pos+1)+s.substring(pos+2);
      pos = s.indexOf("%\\>",pos+1);
    }
    processCoreLine(ps,s);
  }

  public void parse(JspParseState ps)throws java.io.IOException, JspParseException
  {
    if(xmlSrcElem != null)
    {
      parseXMLSrc(ps);
      return;
    }

    lineNumber=ps.position.lineNum;
    String currentLine;
    int i;

    if (findTagEnd)
    {
      // search from current position for ">" to eat
      currentLine = ps.getLine();
      if (currentLine == null)
      {
        ps.throwParseException(new JspParseException(ps,
                                                     msgs.getString("missing_rtAngle")));
        return;
      }
      i = currentLine.indexOf('>');
      // A '/' just before the first '>' marks an empty-element start tag, which is reported as a
      // missing body.
      if ((i > 0) && (i != -1) && (currentLine.charAt(i-1) == '/'))
      {
        if (ps.throwParseException(new JspParseException(ps,
                  msgs.getString("missing_body"))))
          return;
      }
      if (i != -1)
      {
        if ((i+1) < currentLine.length())
          ps.advLine(i+1);
        else
          ps.clearLine();
      }
      else
      {
        if (ps.throwParseException(new JspParseException(ps, msgs.getString("missing_rtAngle"))))
            return;
      }
    }

    currentLine = ps.getLine();
    if (currentLine == null || currentLine.length() == 0)
      ps.ReadLine();

    for ( ; (currentLine = ps.getLine()) != null; currentLine = ps.getLine())
    {
      i=currentLine.indexOf(terminateStr);

      if (i == -1)
      {
        handleCoreLine(ps,currentLine);
        ps.clearLine();
        if ((ps.getLine() == null) || (ps.getLine().length() == 0))
          ps.ReadLine();
      }
      else
      {
        // Text before the terminator is passed on, and an empty string is passed when the
        // terminator starts the line, so even an empty body reaches processCoreLine.
        if (i>0)
          handleCoreLine(ps,currentLine.substring(0,i));
        else
          handleCoreLine(ps,"");

        // The end column points just past the terminator: with "%>" at index 5, i becomes 7 and
        // endColumnNumber is the current column plus 7; any rest of the line stays for the next
        // tag.
        i = i + terminateStr.length();
        endLineNumber = ps.position.lineNum;
        endColumnNumber = ps.getColNum() + i;
        if (i >= currentLine.length())
          ps.clearLine();
        else
          ps.advLine(i);
        return;
      }
    }
    // no tag end was found
    if (ps.throwParseException(new JspParseException(ps, msgs.getString("bad_eof_in_tag"))))
      return;
  }

  protected void parseXMLSrc(JspParseState ps) throws JspParseException, IOException
  {
    ps.position.curXMLSrcElem = xmlSrcElem;

    if( xmlSrcElem instanceof XMLElement )
    {
      XMLElement xmlElem = (XMLElement)xmlSrcElem;
      lineNumber = xmlElem.getLineNumber();
      columnNumber = xmlElem.getColumnNumber();
    }
    // The body must be one text node: no child gives an empty body, a text child gives its data,
    // and a sibling after it or a non-text first child is reported with the tag name.
    Node node = xmlSrcElem.getFirstChild();
    if(node == null)
    {
      xmlSrcBodyStr = "";
      return;
    }
    if(node instanceof Text)
    {
      xmlSrcBodyStr = ((Text)node).getData();
      if(node.getNextSibling() != null)
      {
        if(ps.throwParseException(new JspParseException(ps, msgs.getString("non_text_not_allowed")+
          xmlSrcElem.getTagName())))
            return;
      }
    }
    else
    if(ps.throwParseException(new JspParseException(ps, msgs.getString("non_text_not_allowed")+
      xmlSrcElem.getTagName())))
        return;
  }

  public String getString()
  {
    // XML source returns the text taken in parseXMLSrc; otherwise the inherited body vector is
    // joined, each element cast to String.
    if(xmlSrcElem != null)
      return xmlSrcBodyStr;

    StringBuffer sb;
    sb = new StringBuffer();
    for (int i=0,n=body.size(); i < n; i++)
      sb.append((String)body.elementAt(i));
    return new String(sb);
  }
}
