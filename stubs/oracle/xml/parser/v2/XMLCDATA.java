// Stand-in for the outside XML parser's XMLCDATA (oracle.xml.parser.v2), handing the work to
// xerces: a xerces CDATA section node.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CDATASectionImpl;
import org.apache.xerces.dom.CoreDocumentImpl;

/**
 * A CDATA section of an XMLDocument.
 */
public class XMLCDATA extends CDATASectionImpl
{
  XMLCDATA(CoreDocumentImpl doc, String data)
  {
    super(doc, data);
  }
}
