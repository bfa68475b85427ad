/*
 * Collects the text of a declaration tag into the parse state's declarations list and a local
 * buffer, and builds a jsp:declaration element from that buffer for the XML view; the tag emits no
 * code in place.
 */
package oracle.jsp.parse;

import java.io.IOException;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This class manages the parsing and code generation of jsp declarations ( <%! ...%> ).
 *
 */
public class JspParseTagDeclaration extends JspParseTagCore
{
  private StringBuffer sb = new StringBuffer();

  public JspParseTagDeclaration()
  {
    super(3);
  }

  public String getTagName()
  { return "declaration"; }

  protected void setTagString(String tagStr)
  {
    super.setTagString(tagStr);
    // "%!" keeps the inherited "%>" terminator; "jsp:decl" and any other tag string switch to the
    // matching closing element and first skip past the start tag's '>'.
    if(tagStr.equals("%!"))
      ;
    else if(tagStr.equals("jsp:decl"))
    {
      terminateStr="</jsp:decl>";
      findTagEnd=true;
    }
    else
    {
      terminateStr="</jsp:declaration>";
      findTagEnd=true;
    }
  }

  public String toString()
  { return "<%! declarations... %>"; }

  private boolean addedLine = false;
  public void processCoreLine(JspParseState ps,String s) throws  JspParseException
  {
    // On the first piece only, the line number and source file are added ahead of the text, so
    // each declaration appears in ps.declarations as line, file, then its text pieces.
    if (!addedLine)
    {
      addedLine = true;
      ps.declarations.addElement(new Integer(lineNumber));
      ps.declarations.addElement(ps.position.currentSourceFile);
    }
    ps.declarations.addElement(s);
    sb.append(s);
  }

  protected void parseXMLSrc(JspParseState ps) throws JspParseException, IOException
  {
    super.parseXMLSrc(ps);

    // XML source adds the same line, file and text group in one step.
    ps.declarations.addElement(new Integer(((XMLElement)xmlSrcElem).getLineNumber()));
    ps.declarations.addElement(ps.position.currentSourceFile);
    ps.declarations.addElement(xmlSrcBodyStr);
    sb.append(xmlSrcBodyStr);
  }

  public void emitTagBody(JspEmitState em) throws JspEmitException
  { return; }

  public Element toXMLElement(JspParseState ps)
  {
    Text declElemText = createCDATAText(new String(sb), ps);
    Element declElem =
       ps.xvd.createElementNS("http://java.sun.com/JSP/Page","jsp:declaration");
    if(ps.parms.genXMLViewJspId)
    {
      declElem.setAttributeNS("http://java.sun.com/JSP/Page",
                           "jsp:id",Integer.toString(getXMLViewJspId(ps)));
    }
    declElem.appendChild(declElemText);
    return declElem;
  }
}
