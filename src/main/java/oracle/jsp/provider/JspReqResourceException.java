package oracle.jsp.provider;

/**
 * Thrown by a request-aware resource provider when it cannot serve a resource for a request.
 */
public class JspReqResourceException extends Exception
{
}
