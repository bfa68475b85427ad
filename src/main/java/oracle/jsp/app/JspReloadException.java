package oracle.jsp.app;

/**
 * Thrown when the application was reloaded while serving a request: the request is dispatched again.
 */
public class JspReloadException extends Exception
{
}
