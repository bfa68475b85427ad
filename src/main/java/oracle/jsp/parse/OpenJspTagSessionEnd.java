/*
 * Generates the session-end handler of the globals class. emitStart writes the method header,
 * opens a try, and builds a page context and writer from the event's application and session. It
 * then declares a local for each session-scoped global bean, read back from the ending session.
 * The tag body follows as the handler's own code, and OpenJspTagEvent.emitEnd closes the try and
 * the method. Global beans are read from emitState.getGlobalBeans at emit time, so they must be
 * collected before this tag emits.
 */
package oracle.jsp.parse;

import java.util.Enumeration;

/**
 * This class handles &lt;session_OnEnd&gt; tags of globals.jsa. It emits the sessionOnEnd method
 * of the globals class, in which the globally declared session beans are read back from the
 * ending session.
 *
 */
public class OpenJspTagSessionEnd extends OpenJspTagEvent
{
  /**
   * Pairs of Java type and variable name for the implicit objects visible in the handler body.
   */
  private static final String[] thisObjects =
  {
    "javax.servlet.ServletContext",      "application",
    "javax.servlet.http.HttpSession",    "session",
  };

  public OpenJspTagSessionEnd()
  {
    super();

    htmlTag = "session_OnEnd";
  }

  public JspThisBeanInfo getEventThisBean( JspParseState parseState)
  {
    return new JspThisBeanInfo( "this", "java.lang.Object", thisObjects,
      parseState);
  }

  /**
   * Opens sessionOnEnd and a try block, which OpenJspTagEvent.emitEnd closes.
   */
  public void emitStart( JspEmitState emitState)
  {
    emitState.iprintln( "public void sessionOnEnd( SessionEvent e) {");
    emitState.indent();
    // Declared before the try and set inside it, so they stay in scope for the code emitEnd adds
    // after the try.
    emitState.iprintln( "PageContext pageContext = null;");
    emitState.iprintln( "JspWriter out = null;");
    emitState.iprintln( "try {");
    emitState.indent();
    emitState.iprintln( "ServletContext application = e.getApplication();");
    emitState.iprintln( "HttpSession session = e.getSession();");
    emitState.iprintln( "pageContext = new OraclePageContext( application, null, null, session);");
    emitState.iprintln( "out = pageContext.getOut();");

    Enumeration beans = null;

    // With no bean dictionary, or no enumeration from it, no bean locals are emitted.
    if (emitState.getGlobalBeans() != null)
    {
      beans = emitState.getGlobalBeans().getAllBeans();
    }

    if (beans != null)
    {
      while( beans.hasMoreElements())
      {
        JspBeanInfo oneBean = (JspBeanInfo)beans.nextElement();

        // session scope
        if (oneBean.scope == 3)
        {
          // iprint and println build one line; for a bean cart of class Cart the result is Cart
          // cart =  (Cart)pageContext.getAttribute( "cart", PageContext.SESSION_SCOPE);
          emitState.iprint( oneBean.className + " " +
            oneBean.name + " =  (" +
            oneBean.className + ")");

          emitState.println( "pageContext.getAttribute( \"" +
            oneBean.name + "\", PageContext.SESSION_SCOPE);");
        }
      }
    }

    emitState.println( "");
    emitState.iprintln( "// session_OnEnd body");
  }

  /**
   * Text that is only whitespace is dropped.
   */
  public void addTagToBody(JspParseState parseState, JspParseTag parseTag)
      throws JspParseException
  {
    if (parseTag instanceof JspParseTagText)
    {
      if (!JspUtils.isTagWhitespace(parseTag))
      {
        super.addTagToBody( parseState, parseTag);
      }
      return;
    }
    super.addTagToBody( parseState, parseTag);
  }
}
