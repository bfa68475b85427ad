/*
 * Parses an application's globals.jsa. Before the ordinary file parse, it registers a handler for
 * each event tag, and it rejects any template text between tags other than whitespace.
 */
package oracle.jsp.parse;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * The globals.jsa file of an application: its event tags (event:application_OnStart, ...),
 * directives, declarations and beans. Template text is not allowed in it.
 */
public class JspParseTagGlobalsFile extends JspParseTagFile
{
  // pairs of event tag name and the tag class that handles it
  private static final String[] globalEvents =
  {
    "application_OnStart", "oracle.jsp.parse.OpenJspTagAppStart",
    "application_OnEnd",   "oracle.jsp.parse.OpenJspTagAppEnd",
    "session_OnStart",     "oracle.jsp.parse.OpenJspTagSessionStart",
    "session_OnEnd",       "oracle.jsp.parse.OpenJspTagSessionEnd",
  };

  public JspParseTagGlobalsFile(BufferedReader in, String encoding)
  {
    super(in, encoding);
  }

  public String[] getGlobalEvents()
  {
    // Returns the array itself, so writing into it changes the registrations made by every later
    // parse.
    return globalEvents;
  }

  protected void parse(JspParseState state) throws IOException, JspParseException
  {
    // Steps by two through the name/class pairs, so event:session_OnEnd maps to
    // OpenJspTagSessionEnd. Registration must come before super.parse, or the event tags would be
    // unknown while the body is read.
    for (int i = 0; i < globalEvents.length; i += 2)
      state.registerTagHandler("event:" + globalEvents[i], globalEvents[i + 1]);
    super.parse(state);
  }

  // whitespace between the tags is dropped
  public void addTagToBody(JspParseState state, JspParseTag tag) throws JspParseException
  {
    if (tag instanceof JspParseTagText)
    {
      // Whitespace-only text is dropped without a message, and other text is reported through
      // throwParseException; in neither case is the text tag added to the body.
      if (!JspUtils.isTagWhitespace(tag))
        state.throwParseException(new JspParseException(state, msgs.getString("temp_text_in_globals")));
      return;
    }
    super.addTagToBody(state, tag);
  }
}
