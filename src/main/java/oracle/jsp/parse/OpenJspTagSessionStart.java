/*
 * Generates the session-start handler of the globals class. emitStart writes the method header,
 * opens a try, and builds a page context and writer from the event. For each session-scoped global
 * bean it then creates an instance, stores it as a session attribute, and runs the body of the
 * matching useBean tag as its initializer. The tag body follows as the handler's own code, and
 * OpenJspTagEvent.emitEnd closes the try and the method. The beans are read from
 * emitState.getGlobalBeans, so they must be collected before this tag emits.
 */
package oracle.jsp.parse;

import java.util.Enumeration;

/**
 * This class handles &lt;session_OnStart&gt; tags of globals.jsa. It emits the sessionOnStart
 * method of the globals class, which creates the globally declared session beans of the new
 * session before the body runs.
 *
 */
public class OpenJspTagSessionStart extends OpenJspTagEvent
{
  private static final String[] thisObjects =
  {
    "javax.servlet.ServletContext",      "application",
    "javax.servlet.http.HttpSession",    "session",
  };

  public OpenJspTagSessionStart()
  {
    super();

    htmlTag = "session_OnStart";
  }

  public JspThisBeanInfo getEventThisBean( JspParseState parseState)
  {
    return new JspThisBeanInfo( "this", "java.lang.Object", thisObjects,
      parseState);
  }

  /**
   * Opens sessionOnStart and a try block, which OpenJspTagEvent.emitEnd closes.
   */
  public void emitStart( JspEmitState emitState)
  {
    emitState.iprintln( "public void sessionOnStart( SessionEvent e) {");
    emitState.indent();
    emitState.iprintln( "PageContext pageContext = null;");
    emitState.iprintln( "JspWriter out = null;");
    emitState.iprintln( "try {");
    emitState.indent();
    emitState.iprintln( "ServletContext application = e.getApplication();");
    emitState.iprintln( "HttpSession session = e.getSession();");
    emitState.iprintln( "pageContext = new OraclePageContext( application, null, null, session);");
    emitState.iprintln( "out = pageContext.getOut();");

    emitState.println( "");
    emitState.iprintln( "// globally declared session beans");

    Enumeration beans = null;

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
          // For a bean cart of class Cart this emits Cart cart = new Cart(); followed by the
          // setAttribute call with PageContext.SESSION_SCOPE, so the bean class needs an
          // accessible no-argument constructor.
          emitState.iprintln( oneBean.className + " " +
            oneBean.name + " = " +
            "new " + oneBean.className + "();");

          emitState.iprintln( "pageContext.setAttribute( \"" +
            oneBean.name + "\", " + oneBean.name +
            ", PageContext.SESSION_SCOPE);");

          // The body of the useBean tag with the same id initializes the bean, as for
          // application_OnStart.
          JspParseTag oneTag = findUseBeanTag( oneBean.name);

          // When no useBean tag is found, or the tag has no body, the bean is left as just
          // constructed.
          if (oneTag != null && oneTag.hasBody())
          {
            // The extra braces give each useBean body its own block, so locals it declares do not
            // clash with those of the next bean.
            emitState.iprintln( "{");
            emitState.indent();

            try
            {
              // printLineInfoTranslated and printLineInfoGenerated bracket the copied body,
              // marking where page code starts and ends in the output.
              emitState.printLineInfoTranslated();
              oneTag.emitTagBody( emitState);
              emitState.printLineInfoGenerated();
            }

            catch( JspEmitException jee)
            {
              // failures while emitting a bean body are ignored
            }

            // This is reached even when emitting the body failed, so the brace and the indent stay
            // balanced.
            emitState.undent();
            emitState.iprintln( "}");
          }
        }
      }
    }

    emitState.println( "");
    emitState.iprintln( "// session_OnStart body");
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
