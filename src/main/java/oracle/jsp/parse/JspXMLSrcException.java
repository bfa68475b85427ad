/*
 * Parse error for XML source, built from a position plus either a message or a cause.
 */
package oracle.jsp.parse;

public class JspXMLSrcException extends JspParseException
{
  public JspXMLSrcException(JspParsePosition jpp, String msg) 
  {
    super (jpp, msg);
  }

  public JspXMLSrcException(JspParsePosition jpp, Throwable ex) 
  {
    super (jpp, ex);
  }
}
