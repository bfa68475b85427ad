/*
 * A checked exception whose message says why emitting failed.
 */
package oracle.jsp.parse;

/**
 * Thrown when a parsed tag cannot be written out as Java source.
 */
public class JspEmitException extends Exception
{
  public JspEmitException(String message)
  {
    super(message);
  }
}
