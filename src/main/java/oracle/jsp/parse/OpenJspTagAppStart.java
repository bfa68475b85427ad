/*
 * Generates the Java source for an applicationOnStart(ApplicationEvent) handler from an
 * application_OnStart tag. It opens the method and a try block, then creates each global
 * application-scope bean with a no-argument constructor and stores it in the page context. The
 * body of the matching tag found by findUseBeanTag is emitted as that bean's setup code. The
 * inherited emitEnd closes the try block and the method.
 */
package oracle.jsp.parse;

import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * This class handles &lt;application_OnStart&gt; tags.
 *
 */
public class OpenJspTagAppStart extends OpenJspTagEvent
{
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  private static final String[] thisObjects =
  {
    "javax.servlet.ServletContext",      "application",
  };

  public OpenJspTagAppStart()
  {
    super();

    htmlTag = "application_OnStart";
  }

  public JspThisBeanInfo getEventThisBean( JspParseState parseState)
  {
    return new JspThisBeanInfo( "this", "java.lang.Object", thisObjects,
      parseState);
  }

  public void emitStart( JspEmitState emitState)
  {
    emitState.iprintln( "public void applicationOnStart( ApplicationEvent e) {");
    emitState.indent();
    emitState.iprintln( "PageContext pageContext = null;");
    emitState.iprintln( "JspWriter out = null;");
    emitState.iprintln( "try {");
    emitState.indent();
    emitState.iprintln( "ServletContext application = e.getApplication();");
    emitState.iprintln( "pageContext = new OraclePageContext( application, null, null, null);");
    emitState.iprintln( "out = pageContext.getOut();");

    emitState.println( "");
    emitState.iprintln( "// globally declared application beans");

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

        // application scope
        if (oneBean.scope == 4)
        {
          // For a bean "cart" of class Cart this writes "Cart cart = new Cart();" and then a
          // setAttribute call, so the instance is stored under "cart" in application scope.
          emitState.iprintln( oneBean.className + " " +
            oneBean.name + " = " +
            "new " + oneBean.className + "();");

          emitState.iprintln( "pageContext.setAttribute( \"" +
            oneBean.name + "\", " + oneBean.name +
            ", PageContext.APPLICATION_SCOPE);");

          // The enclosing tag's body is searched for a tag whose id attribute equals the bean
          // name, and that tag's body becomes the bean's setup code.
          JspParseTag oneTag = findUseBeanTag( oneBean.name);

          // Beans with no matching tag, or a matching tag without a body, get only the creation
          // and setAttribute lines.
          if (oneTag != null && oneTag.hasBody())
          {
            // The extra braces give the setup code its own block, so names it declares cannot
            // clash with those of another bean's setup.
            emitState.iprintln( "{");
            emitState.indent();

            try
            {
              // Source mapping switches to the translated page while the body is written and back
              // to generated code afterwards.
              emitState.printLineInfoTranslated();
              oneTag.emitTagBody( emitState);
              emitState.printLineInfoGenerated();
            }

            catch( JspEmitException jee)
            {
              // failures while emitting a bean body are ignored
            }

            // Runs whether or not the body was written, so the braces in the output stay balanced.
            emitState.undent();
            emitState.iprintln( "}");
          }
        }
      }
    }

    emitState.println( "");
    emitState.iprintln( "// application_OnStart body");
  }

  public void addTagToBody(JspParseState parseState, JspParseTag parseTag)
      throws JspParseException
  {
    // Whitespace-only text tags are discarded, while other text and every other tag go to the
    // inherited handling.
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
