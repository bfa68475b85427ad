/*
 * The event object for session start and end callbacks. Of the constructor arguments, the source,
 * the application context and the session are the values the getters return.
 */
package oracle.jsp.event;

import java.util.EventObject;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The event passed to a SessionListener when a session starts or ends.
 */
public class SessionEvent extends EventObject
{
  private ServletContext application;
  private HttpSession session;

  /**
   * @param type 0 for start, 1 for end
   * @param request the request that started the session; null for an end event, as are response
   *        and target
   */
  public SessionEvent(Object source, int type, ServletContext application, HttpSession session,
                      HttpServletRequest request, HttpServletResponse response, String target)
  {
    // EventObject throws IllegalArgumentException for a null source, so even end events need a
    // source object.
    super(source);
    this.application = application;
    this.session = session;
  }

  public ServletContext getApplication()
  {
    return application;
  }

  public HttpSession getSession()
  {
    return session;
  }
}
