package oracle.jsp.event;

import java.util.EventObject;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The event passed to a SessionListener when a session starts or ends. The request, response and
 * target are those of the request that started the session; they are null for an end event.
 */
public class SessionEvent extends EventObject
{
  private int type;
  private ServletContext application;
  private HttpSession session;
  private HttpServletRequest request;
  private HttpServletResponse response;
  private String target;

  /**
   * @param type 0 for start, 1 for end
   */
  public SessionEvent(Object source, int type, ServletContext application, HttpSession session,
                      HttpServletRequest request, HttpServletResponse response, String target)
  {
    super(source);
    this.type = type;
    this.application = application;
    this.session = session;
    this.request = request;
    this.response = response;
    this.target = target;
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
