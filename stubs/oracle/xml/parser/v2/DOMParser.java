// Stand-in for the outside XML parser's DOMParser (oracle.xml.parser.v2), handing the work to
// xerces: its DOM parser builds an XMLDocument, every external entity is read locally, and the
// messages of a failed parse come back in one XMLParseException.
package oracle.xml.parser.v2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Vector;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLLocator;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.EntityResolver2;

/**
 * Parses one XML document (or one DTD) into an XMLDocument (or a DTD).
 */
public class DOMParser
{
  private boolean debugMode;
  private boolean preserveWhitespace;
  private boolean retainCDATA;
  private boolean validate;
  private boolean showWarnings;
  private DTD dtd;
  private XMLDocument document;

  public DOMParser()
  {
  }

  /** Whether elements record their line and column. */
  public void setDebugMode(boolean debugMode)
  {
    this.debugMode = debugMode;
  }

  /** Whether whitespace-only text nodes are kept. */
  public void setPreserveWhitespace(boolean preserveWhitespace)
  {
    this.preserveWhitespace = preserveWhitespace;
  }

  /** Whether CDATA sections stay nodes of their own rather than merge into the text. */
  public void retainCDATASection(boolean retainCDATA)
  {
    this.retainCDATA = retainCDATA;
  }

  /**
   * The DTD the document is read and validated with, in place of the one its DOCTYPE names, or
   * as its DTD when it has no DOCTYPE.
   */
  public void setDoctype(DTD dtd)
  {
    this.dtd = dtd;
  }

  /**
   * This stub always throws, unlike the XML parser's DOMParser, which takes a schema object to
   * validate the document against.
   */
  public void setXMLSchema(Object schema)
  {
    throw new UnsupportedOperationException("XML schemas are not supported");
  }

  /** 0 checks well-formedness only, 2 also validates against the DTD. */
  public void setValidationMode(int mode)
  {
    validate = mode == 2;
  }

  public void setValidationMode(boolean validate)
  {
    this.validate = validate;
  }

  /** Whether warnings join the messages of a failed parse. */
  public void showWarnings(boolean showWarnings)
  {
    this.showWarnings = showWarnings;
  }

  /**
   * Reads a DTD (external subset text) for documents whose root element is rootName; it is
   * checked by reading an empty root element with it.
   */
  public void parseDTD(InputStream in, String rootName)
    throws IOException, XMLParseException, SAXException
  {
    dtd = new DTD(in.readAllBytes());
    parse(new ByteArrayInputStream(("<" + rootName + "/>").getBytes("UTF-8")));
  }

  /** The DTD built by parseDTD (or the one given to setDoctype). */
  public DTD getDoctype()
  {
    return dtd;
  }

  public void parse(InputStream in)
    throws IOException, XMLParseException, SAXException
  {
    Parser p = new Parser();
    p.parse(new InputSource(in));
    if (p.failed)
      throw new XMLParseException(p.messages);
    document = (XMLDocument) p.getDocument();
  }

  public XMLDocument getDocument()
  {
    return document;
  }

  /**
   * The xerces parser for one parse, with this DOMParser's settings.
   */
  private class Parser extends org.apache.xerces.parsers.DOMParser
    implements EntityResolver2, ErrorHandler
  {
    private XMLLocator locator;
    Vector messages = new Vector();
    boolean failed;

    Parser()
      throws SAXException
    {
      setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
      setProperty("http://apache.org/xml/properties/dom/document-class-name",
                  XMLDocument.class.getName());
      setFeature("http://apache.org/xml/features/dom/create-entity-ref-nodes", false);
      setFeature("http://apache.org/xml/features/create-cdata-nodes", retainCDATA);
      setFeature("http://xml.org/sax/features/validation", validate);
      setEntityResolver(this);
      setErrorHandler(this);
    }

    @Override
    public void startDocument(XMLLocator locator, String encoding, NamespaceContext nc,
                              Augmentations augs)
    {
      this.locator = locator;
      super.startDocument(locator, encoding, nc, augs);
    }

    @Override
    public void startElement(QName element, XMLAttributes attributes, Augmentations augs)
    {
      super.startElement(element, attributes, augs);
      if (debugMode)
      {
        ((XMLElement) fCurrentNode).lineNumber = locator.getLineNumber();
        ((XMLElement) fCurrentNode).columnNumber = locator.getColumnNumber();
      }
    }

    @Override
    public void endElement(QName element, Augmentations augs)
    {
      Node c = preserveWhitespace ? null : fCurrentNode.getFirstChild();
      while (c != null)
      {
        Node next = c.getNextSibling();
        if (c instanceof XMLText && ((XMLText) c).isWhiteSpaceNode())
          fCurrentNode.removeChild(c);
        c = next;
      }
      super.endElement(element, augs);
    }

    // The preset DTD stands for the document's external subset, or is its DTD when it has no
    // DOCTYPE; every other external entity reads as empty, so nothing is fetched.

    public InputSource getExternalSubset(String name, String baseURI)
    {
      return dtd == null ? null : dtd.getInputSource();
    }

    public InputSource resolveEntity(String name, String publicId, String baseURI,
                                     String systemId)
    {
      if ("[dtd]".equals(name) && dtd != null)
        return dtd.getInputSource();
      return new InputSource(new StringReader(""));
    }

    public InputSource resolveEntity(String publicId, String systemId)
    {
      return resolveEntity(null, publicId, null, systemId);
    }

    public void warning(SAXParseException e)
    {
      if (showWarnings)
        messages.addElement(e);
    }

    public void error(SAXParseException e)
    {
      messages.addElement(e);
      failed = true;
    }

    public void fatalError(SAXParseException e)
      throws SAXException
    {
      error(e);
      throw new XMLParseException(messages);
    }
  }
}
