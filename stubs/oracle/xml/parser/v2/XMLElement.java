// Stand-in for the outside XML parser's XMLElement (oracle.xml.parser.v2), handing the work to
// xerces: a xerces element that also knows where its start tag was in the source.
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;

/**
 * An element of an XMLDocument. Line and column are those the parser reached at the end of the
 * start tag (both 0 for built elements or when the parser was not in debug mode).
 */
public class XMLElement extends ElementNSImpl
{
  int lineNumber;
  int columnNumber;

  XMLElement(CoreDocumentImpl doc, String namespaceURI, String qualifiedName)
  {
    super(doc, namespaceURI, qualifiedName);
  }

  XMLElement(CoreDocumentImpl doc, String namespaceURI, String qualifiedName, String localName)
  {
    super(doc, namespaceURI, qualifiedName, localName);
  }

  public int getLineNumber()
  {
    return lineNumber;
  }

  public int getColumnNumber()
  {
    return columnNumber;
  }
}
