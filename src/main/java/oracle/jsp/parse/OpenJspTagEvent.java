/*
 * Base for application event tags such as application_OnStart and application_OnEnd. Parsing
 * refuses directives, declarations and nested event tags in the body, gives the body its own copy
 * of the bean dictionary, and publishes the page's beans as the global beans through globalInfo.
 * emit reinstalls that copy, writes start, body and end with line-info markers, then restores the
 * shared state. emitEnd closes what a subclass emitStart opens: it logs any Throwable to the
 * application log, then clears out and releases the page context. Subclasses supply
 * getEventThisBean and emitStart.
 */
package oracle.jsp.parse;

import java.io.IOException;
import java.util.Vector;

public class OpenJspTagEvent extends OpenJspTagHandler
{
  /**
   * With no this bean, parse leaves the parse state's this bean unchanged.
   */
  public JspThisBeanInfo getEventThisBean( JspParseState parseState)
  {
    return null;
  }

  public boolean isTagValidInBody(JspParseState parseState, String tagName,
                                  Class tagClass, JspParseTag startTag) 
  {
    Class test = (jspParseTagDirectiveClass == null ?
                  (jspParseTagDirectiveClass = loadClass("oracle.jsp.parse.JspParseTagDirective")) :
                   jspParseTagDirectiveClass);
    // isAssignableFrom is used, so subclasses of each refused type are refused too.
    if (test.isAssignableFrom(tagClass))
    {
      // directives are not allowed in event objects

      return false;
    }

    test = (jspParseTagDeclarationClass == null ?
                  (jspParseTagDeclarationClass = loadClass("oracle.jsp.parse.JspParseTagDeclaration")) :
            jspParseTagDeclarationClass);
    if (test.isAssignableFrom(tagClass))
    {
      // declarations are not allowed in event objects

      return false;
    }

    test = (openJspTagEventClass == null ?
                  (openJspTagEventClass = loadClass("oracle.jsp.parse.OpenJspTagEvent")) :
     openJspTagEventClass);
    if (test.isAssignableFrom(tagClass))
    {
      // event objects cannot be nested

      return false;
    }

    return true;
  }

  public JspParseTag findUseBeanTag( String beanName)
  {
    // Only the parent's direct children are searched, and the first handler whose id attribute
    // equals beanName wins; the result is null with no parent or no match.
    if (parent == null)
    {
      return null;
    }

    Vector body = parent.body;

    for (int indx=0; indx < body.size(); indx++)
    {
      Object entry = body.elementAt( indx);
      if (entry instanceof OpenJspTagHandler)
      {
        OpenJspTagHandler jspTag = (OpenJspTagHandler)entry;
        OpenJspAVInfo tagId = jspTag.findAV( "id");

        if (tagId != null &&
            tagId.getStringValue().equals( beanName))
        {
          return jspTag;
        }
      }
    }

    return null;
  }

  static Class jspParseTagDirectiveClass;
  static Class jspParseTagDeclarationClass;
  static Class openJspTagEventClass;

  protected void parse(JspParseState parseState) 
      throws IOException, JspParseException
  {
    // Saved so the global dictionary can be put back once the body is parsed.
    JspBeanDictionary globalBeans = parseState.getGlobalBeans();
    if (parseState.parms.globalInfo != null)
    {
      // While the body parses, the beans declared in the page so far serve as the global beans.
      parseState.parms.globalInfo.globalBeans = parseState.beans;
    }
    JspBeanDictionary oldDict = parseState.beans;
    try
    {
      // local scope
      parseState.beans = (JspBeanDictionary)parseState.beans.clone();
    }
    catch( Exception ex) 
    {
      parseState.beans = new JspBeanDictionary();
    }

    JspThisBeanInfo eventThisBean = getEventThisBean( parseState);
    JspThisBeanInfo thisBean = null;
    if (eventThisBean != null)
    {
      // setThisBean returns the previous this bean, which is put back after the body is parsed.
      thisBean = parseState.setThisBean( eventThisBean);
    }

    super.parse( parseState);

    if (eventThisBean != null)
    {
      parseState.setThisBean( thisBean);
    }

    // The body's dictionary is kept for emit, and the page's dictionary is reinstated.
    localBeans = parseState.beans;
    parseState.beans = oldDict;

    if (parseState.parms.globalInfo != null)
    {
      parseState.parms.globalInfo.globalBeans = globalBeans;
    }
  }

  private JspBeanDictionary localBeans;

  public void emit( JspEmitState emitState) throws JspEmitException
  {
    JspBeanDictionary oldDict = emitState.beans;
    JspBeanDictionary globalBeans = emitState.getGlobalBeans();

    // Emit mirrors parse: the current beans become the global beans, and the body's own dictionary
    // replaces them when parse stored one.
    if (localBeans != null)
    {
      if (emitState.parms.globalInfo != null)
      {
        emitState.parms.globalInfo.globalBeans = emitState.beans;
      }

      emitState.beans = localBeans;
    }

    else if (emitState.parms.globalInfo != null)
    {
      emitState.parms.globalInfo.globalBeans = emitState.beans;
    }

    // Start and end are marked as generated code and the body as translated, so lines in the body
    // map back to the page.
    emitState.printLineInfoGenerated();
    emitTagStart( emitState);
    emitState.printLineInfoTranslated();
    emitTagBody( emitState);
    emitState.printLineInfoGenerated();
    emitTagEnd( emitState);

    // Restores the dictionaries that were replaced above.
    emitState.beans = oldDict;

    if (emitState.parms.globalInfo != null)
    {
      emitState.parms.globalInfo.globalBeans = globalBeans;
    }
  }

  /**
   * Net indentation is two levels less, matching the two indents after the method and try in a
   * subclass emitStart. The output logs "event " plus the tag name, then cleans up in its own try
   * block, so a cleanup failure is logged and not thrown.
   */
  public void emitEnd( JspEmitState emitState)
  {
    emitState.undent();
    emitState.iprintln( "}");
    emitState.iprintln( "catch( Throwable t) {");
    emitState.indent();
    emitState.iprintln( "ServletContext application = e.getApplication();");
    emitState.iprintln( "if (application != null) application.log( \"event " +
      htmlTag + ": Exception \" + t.toString());");
    emitState.undent();
    emitState.iprintln( "}");

    emitState.iprintln( "try {");
    emitState.indent();
    emitState.iprintln( "if (out != null) out.clear();");
    emitState.iprintln( "if (pageContext != null) pageContext.release();");
    emitState.undent();
    emitState.iprintln( "}");
    emitState.iprintln( "catch( Exception theException) {");
    emitState.indent();
    emitState.iprintln( "ServletContext application = e.getApplication();");
    emitState.iprintln( "if (application != null) application.log( \"event " +
        htmlTag + ": Exception \" + theException.toString());");
    emitState.undent();
    emitState.iprintln( "}");
    emitState.undent();
    // Closes the handler method opened by the subclass emitStart.
    emitState.iprintln( "}");
  }

  /**
   * Converts a missing class into an unchecked NoClassDefFoundError so callers need no throws
   * clause.
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }

    catch( ClassNotFoundException cnfe)
    {
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
