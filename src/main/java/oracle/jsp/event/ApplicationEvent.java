/*
 * Carries an application's context to ApplicationListener callbacks. The source goes to
 * EventObject, and getApplication returns the context given at construction.
 */
package oracle.jsp.event;

import java.util.EventObject;

import javax.servlet.ServletContext;

/**
 * The event passed to an ApplicationListener when an application starts or ends.
 */
public class ApplicationEvent extends EventObject
{
  private ServletContext application;

  /**
   * @param source the JspApplication
   * @param type 0 for start, anything else for end
   * @param application the application's context
   */
  public ApplicationEvent(Object source, int type, ServletContext application)
  {
    // EventObject rejects a null source with IllegalArgumentException, so callers must pass one.
    super(source);
    this.application = application;
  }

  public ServletContext getApplication()
  {
    return application;
  }
}
