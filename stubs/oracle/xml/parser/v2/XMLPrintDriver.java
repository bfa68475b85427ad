// Stand-in for the outside XML parser's XMLPrintDriver (oracle.xml.parser.v2), whose parsing and
// DOM are handed to xerces: prints an XMLDocument (a xerces tree) as XML text through an
// XMLOutputStream.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.w3c.dom.CDATASection;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Prints a document. Every element goes through printElement, so a subclass sees each one; the
 * base adds no whitespace of its own.
 */
public class XMLPrintDriver
{
  protected XMLOutputStream out;

  public XMLPrintDriver(OutputStream os)
  {
    out = new XMLOutputStream(os);
  }

  public XMLPrintDriver(PrintWriter pw)
  {
    out = new XMLOutputStream(pw);
  }

  /** Prints the root element and flushes the output. */
  public void printDocument(XMLDocument doc)
    throws IOException
  {
    // Only element children of the document are printed, so the XML declaration, the doctype,
    // comments and processing instructions at document level are left out, where the library's
    // driver prints them.
    for (Node c = doc.getFirstChild(); c != null; c = c.getNextSibling())
      if (c instanceof XMLElement)
        printElement((XMLElement) c);
    out.flush();
  }

  /**
   * Prints the start tag with its attributes, the children one indent level deeper, and the end
   * tag, or the empty-element form when there are no children.
   */
  public void printElement(XMLElement ele)
    throws IOException
  {
    out.write("<" + ele.getTagName());
    NamedNodeMap attrs = ele.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++)
      out.write(" " + attrs.item(i).getNodeName() + "=\"" + escape(attrs.item(i).getNodeValue())
                + "\"");
    if (!ele.hasChildNodes())
    {
      out.write("/>");
      return;
    }
    out.write(">");
    out.addIndent(1);
    // Comments and processing instructions among an element's children are skipped here, while the
    // library's driver prints them.
    for (Node c = ele.getFirstChild(); c != null; c = c.getNextSibling())
    {
      if (c instanceof XMLElement)
        printElement((XMLElement) c);
      else if (c instanceof CDATASection)
        out.write("<![CDATA[" + ((CDATASection) c).getData() + "]]>");
      else if (c instanceof Text)
        out.write(escape(((Text) c).getData()));
    }
    out.addIndent(-1);
    out.write("</" + ele.getTagName() + ">");
  }

  private static String escape(String s)
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '&')
        b.append("&amp;");
      else if (c == '<')
        b.append("&lt;");
      else if (c == '>')
        b.append("&gt;");
      else if (c == '"')
        b.append("&quot;");
      else
        b.append(c);
    }
    return b.toString();
  }
}
