/*
 * A checked exception carrying only a message, so callers of JspCompiler must catch or declare it.
 */
package oracle.jsp.provider;

/**
 * Thrown when a generated page or globals source fails to compile; the message is the compiler's
 * output or a description of the failure.
 */
public class JspCompileException extends Exception
{
  public JspCompileException(String message)
  {
    super(message);
  }
}
