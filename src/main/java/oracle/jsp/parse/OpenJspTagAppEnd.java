/*
 * Generates the Java source for an applicationOnEnd(ApplicationEvent) handler from an
 * application_OnEnd tag. The inherited emit in OpenJspTagEvent calls emitStart, then the tag body,
 * then emitEnd, and emitEnd closes the method and the try block that emitStart opens. emitStart
 * declares pageContext and out, then binds each global application-scope bean by reading it back
 * from the page context so the body can use it. Text in the body that is only whitespace is
 * dropped.
 */
package oracle.jsp.parse;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * This class handles &lt;application_OnEnd&gt; tags.
 *
 */

public class OpenJspTagAppEnd extends OpenJspTagEvent
{
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  /**
   * Pairs of type name and variable name, handed to JspThisBeanInfo so the body sees an implicit
   * "application" of type ServletContext.
   */
  private static final String[] thisObjects =
  {
    "javax.servlet.ServletContext",      "application",
  };

  public OpenJspTagAppEnd()
  {
    super();

    htmlTag = "application_OnEnd";
  }

  public JspThisBeanInfo getEventThisBean( JspParseState parseState)
  {
    return new JspThisBeanInfo( "this", "java.lang.Object", thisObjects,
      parseState);
  }

  public void emitStart( JspEmitState emitState)
  {
    emitState.iprintln( "public void applicationOnEnd( ApplicationEvent e) {");
    emitState.indent();
    emitState.iprintln( "PageContext pageContext = null;");
    emitState.iprintln( "JspWriter out = null;");
    emitState.iprintln( "try {");
    emitState.indent();
    emitState.iprintln( "ServletContext application = e.getApplication();");
    emitState.iprintln( "pageContext = new OraclePageContext( application, null, null, null);");
    emitState.iprintln( "out = pageContext.getOut();");

    Enumeration beans = null;

    // With no global beans, or an empty dictionary, no bean lookups are written and only the body
    // marker follows.
    if (emitState.getGlobalBeans() != null)
    {
      beans = emitState.getGlobalBeans().getAllBeans();
    }

    if (beans != null)
    {
      while( beans.hasMoreElements())
      {
        JspBeanInfo oneBean = (JspBeanInfo)beans.nextElement();

        // application scope
        if (oneBean.scope == 4)
        {
          // For a bean "cart" of class Cart this writes "Cart cart =
          // (Cart)pageContext.getAttribute( "cart", PageContext.APPLICATION_SCOPE);" over the two
          // print calls.
          emitState.iprint( oneBean.className + " " +
            oneBean.name + " =  (" +
            oneBean.className + ")");

          emitState.println( "pageContext.getAttribute( \"" +
            oneBean.name + "\", PageContext.APPLICATION_SCOPE);");
        }
      }
    }

    emitState.println( "");
    emitState.iprintln( "// application_OnEnd body");
  }

  public void addTagToBody(JspParseState parseState, JspParseTag parseTag) 
        throws JspParseException
  {
    // Whitespace-only text tags return without being stored, while other text and every other tag
    // go to the inherited handling.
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
