/*
 * The callback pair an application-level listener implements: one call when the application
 * starts, one when it ends.
 */
package oracle.jsp.event;

/**
 * Receives application start and end events (the class generated from globals.jsa implements it).
 */
public interface ApplicationListener
{
  public void applicationOnStart(ApplicationEvent e);

  public void applicationOnEnd(ApplicationEvent e);
}
