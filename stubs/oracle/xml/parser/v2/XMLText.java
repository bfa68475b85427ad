// Stand-in for the outside XML parser's XMLText (oracle.xml.parser.v2), handing the work to
// xerces: a xerces text node that can tell whether it is whitespace only.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.TextImpl;

/**
 * A text node of an XMLDocument.
 */
public class XMLText extends TextImpl
{
  XMLText(CoreDocumentImpl doc, String data)
  {
    super(doc, data);
  }

  /** True when the text holds XML whitespace only. */
  public boolean isWhiteSpaceNode()
  {
    String s = getData();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c != ' ' && c != '\t' && c != '\n' && c != '\r')
        return false;
    }
    return true;
  }
}
