// Stand-in for the outside XML parser's XMLParseException (oracle.xml.parser.v2), handing the work
// to xerces: holds every message xerces reported during one failed parse.
package oracle.xml.parser.v2;

import java.util.Vector;

import org.xml.sax.SAXParseException;

/**
 * All messages of a failed parse. The exception's own message and position are those of the
 * first one.
 */
public class XMLParseException extends SAXParseException
{
  private Vector messages;

  XMLParseException(Vector messages)
  {
    super(((SAXParseException) messages.elementAt(0)).getMessage(),
          ((SAXParseException) messages.elementAt(0)).getPublicId(),
          ((SAXParseException) messages.elementAt(0)).getSystemId(),
          ((SAXParseException) messages.elementAt(0)).getLineNumber(),
          ((SAXParseException) messages.elementAt(0)).getColumnNumber());
    this.messages = messages;
  }

  public int getNumMessages()
  {
    return messages.size();
  }

  public int getLineNumber(int i)
  {
    return ((SAXParseException) messages.elementAt(i)).getLineNumber();
  }

  public int getColumnNumber(int i)
  {
    return ((SAXParseException) messages.elementAt(i)).getColumnNumber();
  }

  public String getMessage(int i)
  {
    return ((SAXParseException) messages.elementAt(i)).getMessage();
  }
}
