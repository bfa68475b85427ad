/*
 * The callback pair for a session's lifecycle: one call when a session starts, one when it ends.
 */
package oracle.jsp.event;

/**
 * Receives session start and end events (the class generated from globals.jsa implements it).
 */
public interface SessionListener
{
  public void sessionOnStart(SessionEvent e);

  public void sessionOnEnd(SessionEvent e);
}
