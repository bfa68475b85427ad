// Stand-in for the outside XML parser's XMLDocument (oracle.xml.parser.v2), handing the work to
// xerces: a xerces document whose elements, texts and CDATA sections are XMLElement, XMLText and
// XMLCDATA, and which can write its tree to an object stream and read it back.
package oracle.xml.parser.v2;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * An XML document tree, parsed by DOMParser or built by hand.
 */
public class XMLDocument extends DocumentImpl implements Externalizable
{
  public XMLDocument()
  {
  }

  @Override
  public Element createElementNS(String namespaceURI, String qualifiedName)
  {
    return new XMLElement(this, namespaceURI, qualifiedName);
  }

  @Override
  public Element createElementNS(String namespaceURI, String qualifiedName, String localName)
  {
    return new XMLElement(this, namespaceURI, qualifiedName, localName);
  }

  @Override
  public Text createTextNode(String data)
  {
    return new XMLText(this, data);
  }

  @Override
  public CDATASection createCDATASection(String data)
  {
    return new XMLCDATA(this, data);
  }

  /**
   * Writes the doctype ids and the elements, attributes, texts, CDATA sections and comments.
   */
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    writeChildren(this, out);
    out.flush();
  }

  private static void writeChildren(Node parent, ObjectOutput out)
    throws IOException
  {
    for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling())
    {
      short type = c.getNodeType();
      if (type == ELEMENT_NODE)
      {
        out.writeShort(type);
        out.writeObject(c.getNamespaceURI());
        out.writeObject(c.getNodeName());
        NamedNodeMap attrs = c.getAttributes();
        out.writeInt(attrs.getLength());
        for (int i = 0; i < attrs.getLength(); i++)
        {
          out.writeObject(attrs.item(i).getNamespaceURI());
          out.writeObject(attrs.item(i).getNodeName());
          out.writeObject(attrs.item(i).getNodeValue());
        }
        writeChildren(c, out);
      }
      else if (type == DOCUMENT_TYPE_NODE)
      {
        DocumentType dt = (DocumentType) c;
        out.writeShort(type);
        out.writeObject(dt.getName());
        out.writeObject(dt.getPublicId());
        out.writeObject(dt.getSystemId());
      }
      else if (type == TEXT_NODE || type == CDATA_SECTION_NODE || type == COMMENT_NODE)
      {
        out.writeShort(type);
        out.writeObject(c.getNodeValue());
      }
    }
    out.writeShort(0);
  }

  /**
   * Rebuilds, into this empty document, a tree written by writeExternal.
   */
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    readChildren(this, in);
  }

  private void readChildren(Node parent, ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    for (short type = in.readShort(); type != 0; type = in.readShort())
    {
      Node c;
      if (type == ELEMENT_NODE)
      {
        Element e = createElementNS((String) in.readObject(), (String) in.readObject());
        for (int n = in.readInt(); n > 0; n--)
          e.setAttributeNS((String) in.readObject(), (String) in.readObject(),
                           (String) in.readObject());
        readChildren(e, in);
        c = e;
      }
      else if (type == DOCUMENT_TYPE_NODE)
        c = createDocumentType((String) in.readObject(), (String) in.readObject(),
                               (String) in.readObject());
      else if (type == TEXT_NODE)
        c = createTextNode((String) in.readObject());
      else if (type == CDATA_SECTION_NODE)
        c = createCDATASection((String) in.readObject());
      else
        c = createComment((String) in.readObject());
      parent.appendChild(c);
    }
  }
}
