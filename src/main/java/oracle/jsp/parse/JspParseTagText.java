/*
 * Holds a run of template text, gathered line by line or from an XML jsp:text element, and turns
 * it into code that writes it out. toString decodes the <\% and %\> escapes unless XML text was
 * added; emitting and the XML view both use that decoded form. emitStaticText is shared with other
 * tags that output template text.
 */
package oracle.jsp.parse;

import java.io.IOException;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Template text of a page. It is emitted as one of the page's static texts, written to out from
 * the __oracle_jsp_text array that JspEmitter.emitStaticTexts builds.
 */
public class JspParseTagText extends JspParseTag
{
  /**
   * Keeps the raw form, escapes included; decoding happens only when toString reads it.
   */
  private StringBuffer text = new StringBuffer();

  // when set, the escapes <\% and %\> are written as <% and %>
  private boolean escapeEnabled = true;

  public JspParseTagText()
  {
    super(JSPPARSETAG_TEXT);
  }

  public JspParseTagText(JspParseTag parent)
  {
    super(JSPPARSETAG_TEXT);
    setParent(parent);
  }

  public void addLine(String s)
  {
    text.append(s);
  }

  public void setEscapeEnabled(boolean b)
  {
    escapeEnabled = b;
  }

  /**
   * Text from an XML source is taken as it is: XML has no escapes of its own for <% and %>.
   */
  public void setXMLSrcBodyStr(String s)
  {
    text.append(s);
    // Once any XML text is added, the whole buffer is left undecoded, including lines added
    // earlier by addLine.
    escapeEnabled = false;
  }

  public String toString()
  {
    String s = new String(text);
    return escapeEnabled ? OpenJspAVInfo.decodeEscapes(s) : s;
  }

  /**
   * Only the XML jsp:text element is parsed: its text and CDATA children are the text, kept with
   * their whitespace.
   */
  protected void parse(JspParseState state) throws IOException, JspParseException
  {
    // Text-syntax text is filled through addLine, so a parse call without an XML element is an
    // error. If throwParseException returns true, the call ends here.
    if (xmlSrcElem == null)
    {
      if (state.throwParseException(new JspParseException(state, msgs.getString("bad_parse_call"))))
        return;
    }
    state.position.curXMLSrcElem = xmlSrcElem;
    if (xmlSrcElem instanceof XMLElement)
    {
      lineNumber = ((XMLElement) xmlSrcElem).getLineNumber();
      columnNumber = ((XMLElement) xmlSrcElem).getColumnNumber();
    }
    // Text and CDATA children are appended in order: <jsp:text>a<![CDATA[<b>]]>c</jsp:text> gives
    // a<b>c. An element child is reported as an error.
    for (Node n = xmlSrcElem.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Text)
        setXMLSrcBodyStr(((Text) n).getData());
      else if (state.throwParseException(new JspParseException(state,
                 msgs.getString("non_text_not_allowed") + xmlSrcElem.getTagName())))
        return;
    }
  }

  public void emitTagBody(JspEmitState state) throws JspEmitException
  {
    String s = toString();
    // Text that is empty, or that decodes to nothing, produces neither a statement nor line info.
    if (s.length() > 0)
    {
      state.printLineInfoTranslated();
      emitStaticText(state, s);
    }
  }

  /**
   * Writes the statement that outputs s, stored as static text i. Byte arrays go to the host's
   * writer, with the same test JspEmitter uses to choose them.
   */
  static void emitStaticText(JspEmitState state, String s)
  {
    // Example: with staticTextInSameClass false and the string stored at index 3, var is the
    // static-text class name followed by .__oracle_jsp_text[3].
    String var = (state.parms.staticTextInSameClass ? "" : JspEmitter.STATICTEXT_CLASSNAME + ".")
                 + "__oracle_jsp_text[" + state.addStaticText(s) + "]";
    // Bytes are used only when the option is on, the page extends the host page class named here,
    // and an encoding is known from the content type or the page.
    boolean inBytes = state.parms.staticTextInBytes
      && "com.orionserver.http.OrionHttpJspPage".equals(state.parms.extend)
      && (JspUtils.extractEncoding(state.contentTypeUsed) != null || state.encodingUsed != null);
    if (inBytes && JspEmitter.isOc4jJspCommonExtraWriterDefined(state))
      state.iprintln("__ojsp_s_out.write(" + var + ");");
    else if (inBytes)
      state.iprintln("Oc4jJspRuntime.outputStaticTextinBytes(out, " + var + ");");
    else
      state.iprintln("out.write(" + var + ");");
  }

  public Element toXMLElement(JspParseState state)
  {
    Element e = state.xvd.createElementNS(JSP_XMLNS, "jsp:text");
    if (state.parms.genXMLViewJspId)
      e.setAttributeNS(JSP_XMLNS, "jsp:id", Integer.toString(getXMLViewJspId(state)));
    e.appendChild(createCDATAText(toString(), state));
    return e;
  }
}
