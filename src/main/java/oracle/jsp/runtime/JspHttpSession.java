package oracle.jsp.runtime;

import javax.servlet.http.HttpSession;

/**
 * A session the JSP runtime keeps itself on top of the container's (native) session.
 */
public interface JspHttpSession
{
  /**
   * Whether the client has not yet joined the session; throws IllegalStateException once the
   * session is invalidated.
   */
  public boolean isNew();

  /**
   * Rebinds the session to the native session of the current request.
   */
  public void setNative(HttpSession session);

  /**
   * Marks the session as accessed by the current request; it is no longer new.
   */
  public void setAccessed();

  /**
   * Ends the session: sends the end event, tells scope listeners and unbinds the attributes.
   */
  public void destroy();
}
