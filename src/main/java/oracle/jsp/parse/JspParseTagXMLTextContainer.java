/*
 * Passes a non-JSP element of an XML-syntax page through as template text. Its start tag is
 * emitted before the children's code and its end tag after. The XML view gets a shallow copy of
 * the element, with the converted children added by the base class.
 */
package oracle.jsp.parse;

import oracle.jsp.util.JspUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An element of an XML-syntax page that is no JSP tag: it is written out as template text, its
 * start and end tags around what its children emit.
 */
public class JspParseTagXMLTextContainer extends JspParseTag
{
  public JspParseTagXMLTextContainer(JspParseTag parent)
  {
    super(JSPPARSETAG_CUSTOM);
    setParent(parent);
  }

  public boolean allowsBody()
  {
    return true;
  }

  // every attribute is template text
  public void processAttributeValue(JspParseState state, int num, String name, String value)
  {}

  public String getTagName()
  {
    return xmlSrcElem.getTagName();
  }

  /**
   * The start tag with its attributes, on one line.
   */
  public static String getXMLElementOneLineStr(Element e)
  {
    // Attributes appear in the order the NamedNodeMap lists them, and each value passes through
    // escapeHTML before being quoted.
    StringBuffer sb = new StringBuffer("<" + e.getTagName());
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++)
    {
      Node a = attrs.item(i);
      sb.append(" " + a.getNodeName() + "=\"" + JspUtil.escapeHTML(a.getNodeValue()) + "\"");
    }
    return sb.toString() + ">";
  }

  public void emitTagStart(JspEmitState state) throws JspEmitException
  {
    String start = getXMLElementOneLineStr(xmlSrcElem);
    // A childless element becomes self-closing, so <br> turns into <br/>. emitTagEnd then writes
    // nothing; the two hasChildNodes tests must stay in step.
    if (!xmlSrcElem.hasChildNodes())
      start = start.substring(0, start.length() - 1) + "/>";
    JspParseTagText.emitStaticText(state, start);
  }

  public void emitTagEnd(JspEmitState state) throws JspEmitException
  {
    if (xmlSrcElem.hasChildNodes())
      JspParseTagText.emitStaticText(state, "</" + xmlSrcElem.getTagName() + ">");
  }

  public Element toXMLElement(JspParseState state)
  {
    // importNode with deep set to false copies the element and its attributes but no children;
    // addBodyElementTo then appends the converted children.
    Element e = (Element) state.xvd.importNode(xmlSrcElem, false);
    if (state.parms.genXMLViewJspId)
      e.setAttributeNS(JSP_XMLNS, "jsp:id", Integer.toString(getXMLViewJspId(state)));
    addBodyElementTo(e, state);
    return e;
  }
}
