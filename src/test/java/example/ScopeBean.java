/*
 * The static events list is shared by every instance and every request, so it gathers one line per
 * out-of-scope notification in the order they arrive.
 */
package example;

import java.util.Vector;

import oracle.jsp.event.JspScopeEvent;
import oracle.jsp.event.JspScopeListener;

/**
 * A bean of the example web app's events.jsp that notes in events when it leaves its scope;
 * globals.jsa notes the application and session events in the same list.
 */
public class ScopeBean implements JspScopeListener
{
  /** What happened, in order. */
  public static Vector events = new Vector();

  public void outOfScope(JspScopeEvent e)
  {
    // Vector's methods are synchronized, so notifications added at the same time do not corrupt
    // the list.
    events.addElement(e.getName() + " out of scope " + e.getScope());
  }
}
