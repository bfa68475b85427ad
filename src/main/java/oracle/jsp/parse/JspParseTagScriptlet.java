/*
 * Collects a scriptlet's Java code during parsing, from source lines or from an XML jsp:scriptlet
 * body. It then writes that code unchanged into the generated method, and as CDATA into the XML
 * view.
 */
package oracle.jsp.parse;

import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This class manages the parsing and code generation of jsp scriptlets ( <% ...%> ).
 *
 */
public class JspParseTagScriptlet extends JspParseTagCore
{
  /**
   * Accumulates code across processCoreLine calls and the XML body; if it stays empty, emitTagBody
   * writes nothing.
   */
  private StringBuffer sb = new StringBuffer();

  public JspParseTagScriptlet()
  {
    super(5);
  }

  public String getTagName()
  { return "scriptlet"; }

  protected void setTagString(String tagStr)
  {
    super.setTagString(tagStr);
    // The % form keeps the terminator already in place. Any other tag string is the XML element
    // form, which ends at </jsp:scriptlet> and needs findTagEnd set.
    if(tagStr.equals("%"))
      ;
    else
    {
      terminateStr="</jsp:scriptlet>";
      findTagEnd=true;
    }
  }

  public String toString()
  { return "<% scriptlet %>"; }

  /**
   * Pieces are appended exactly as read, line terminators included.
   */
  public void processCoreLine(JspParseState ps, String s) throws JspParseException
  {
    sb.append(s);
  }

  protected void parseXMLSrc(JspParseState ps) throws JspParseException, IOException
  {
    super.parseXMLSrc(ps);
    // The XML body string is added after the base class has parsed the element, which is where
    // xmlSrcBodyStr gets its value.
    sb.append(xmlSrcBodyStr);
  }

  /**
   * The code is emitted verbatim at the tag's position in _jspService.
   */
  public void emitTagBody(JspEmitState em) throws JspEmitException
  {
    if (sb.length() > 0)
    {
      // Line info is printed before the code, so it covers the lines printed next.
      em.printLineInfoUser(true);
      em.println(new String(sb));
    }
  }

  public Element toXMLElement(JspParseState ps)
  {
    Text scriptText = createCDATAText(new String(sb), ps);
    Element scriptElem =
       ps.xvd.createElementNS("http://java.sun.com/JSP/Page","jsp:scriptlet");
    if(ps.parms.genXMLViewJspId)
    {
      scriptElem.setAttributeNS("http://java.sun.com/JSP/Page",
                           "jsp:id",Integer.toString(getXMLViewJspId(ps)));
    }
    scriptElem.appendChild(scriptText);
    return scriptElem;
  }
}
