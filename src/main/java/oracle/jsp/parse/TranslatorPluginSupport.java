/*
 * Holds plug-ins in the order they were added, plus a table of named objects they share. fireEvent
 * and fireParseExceptionEvent ask the plug-ins in that order and pass this object along, so each
 * plug-in can read or replace the shared objects.
 */
package oracle.jsp.parse;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Hands the translator's events and parse errors to the registered plug-ins, and keeps the named
 * objects ("params", "parse.state", "emit.state", "current.tag") the plug-ins read.
 */
public class TranslatorPluginSupport
{
  /**
   * A translator plug-in.
   */
  public interface Plugin
  {
    /** Returns 0 to stop the translation after the event, anything else to go on. */
    public int handleEvent(long event, TranslatorPluginSupport tps);

    /** Returns 3 when the error is handled, anything else to have it thrown. */
    public int handleParseException(JspParseException e, TranslatorPluginSupport tps);
  }

  private Vector    plugins    = new Vector();
  private Hashtable attributes = new Hashtable();

  public void addPlugin(Plugin p)
  {
    plugins.addElement(p);
  }

  public void setAttribute(String name, Object value)
  {
    // A Hashtable refuses null names and values, so passing either throws NullPointerException.
    attributes.put(name, value);
  }

  public Object getAttribute(String name)
  {
    return attributes.get(name);
  }

  /**
   * Returns 0 when a plug-in asks to stop, else 1.
   */
  public int fireEvent(long event)
  {
    int result = 1;
    // Every plug-in sees every event: a 0 from one does not stop the loop, it only makes the
    // result 0.
    for (int i = 0; i < plugins.size(); i++)
    {
      if (((Plugin) plugins.elementAt(i)).handleEvent(event, this) == 0)
        result = 0;
    }
    return result;
  }

  /**
   * Returns 3 when a plug-in handled the error, else 0.
   */
  public int fireParseExceptionEvent(JspParseException e)
  {
    // The first plug-in to answer 3 ends the loop, so later plug-ins never see that error.
    for (int i = 0; i < plugins.size(); i++)
    {
      if (((Plugin) plugins.elementAt(i)).handleParseException(e, this) == 3)
        return 3;
    }
    return 0;
  }
}
