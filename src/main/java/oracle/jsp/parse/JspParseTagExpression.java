/*
 * Accumulates the text of an expression tag into expr, from source pieces or an XML element's
 * text, then emits it as an out.print call or builds a jsp:expression element for the XML view.
 */
package oracle.jsp.parse;

import java.io.IOException;
import java.util.ResourceBundle;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This class manages the parsing and code generation of jsp expressions ( <%= ...%> ).
 *
 */
public class JspParseTagExpression extends JspParseTagCore
{
  private final static String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);
  public JspParseTagExpression()
  { super(4); }

  public String getTagName()
  {  return "expression"; }

  protected void setTagString(String tagStr)
  {
    super.setTagString(tagStr);
    // The XML-style forms also set requiresBody, unlike the "%=" form.
    if(tagStr.equals("%="))
      ;
    else if(tagStr.equals("jsp:expr"))
    {
      terminateStr="</jsp:expr>";
      findTagEnd=true;
      requiresBody=true;
    }
    else
    {
      terminateStr="</jsp:expression>";
      findTagEnd=true;
      requiresBody=true;
    }
  }

  private String expr="";
  public String toString()
  {
    String s="<%= ";
    s = s.concat(expr);
    return s.concat(" %>");
  }

  public void processCoreLine(JspParseState ps,String s) throws  JspParseException
  {
    expr=expr.concat(s);
  }
  public void emitTagBody(JspEmitState em) throws  JspEmitException
  {
    // An empty expression emits nothing; otherwise line info is printed first, and for expr "a+b"
    // the emitted line is out.print(a+b);.
    if ((expr != null) && (expr.length() > 0))
    {
      em.printLineInfoUser(true);
      em.iprintln("out.print("+expr+");");
    }
  }
  public Element toXMLElement(JspParseState ps)
  {
    Text exprText = createCDATAText(expr, ps);

    Element exprElem =
       ps.xvd.createElementNS("http://java.sun.com/JSP/Page","jsp:expression");
    if(ps.parms.genXMLViewJspId)
    {
      exprElem.setAttributeNS("http://java.sun.com/JSP/Page",
                           "jsp:id",Integer.toString(getXMLViewJspId(ps)));
    }
    exprElem.appendChild(exprText);
    return exprElem;
  }

  protected void parseXMLSrc(JspParseState ps) throws JspParseException, IOException
  {
    super.parseXMLSrc(ps);
    // The whole XML body becomes the expression, replacing the empty initial value.
    expr = xmlSrcBodyStr;
  }
}
