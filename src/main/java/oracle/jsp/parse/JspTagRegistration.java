/*
 * Records the handler for one tag name. overrides points to the registration this one replaced, so
 * the registrations for one name form a chain.
 */
package oracle.jsp.parse;

import javax.servlet.jsp.tagext.TagInfo;

/**
 * A tag name's handler: the handler class, the TagInfo of a tag library tag, and the registration
 * it hides. Built-in registrations cannot be removed.
 */
public class JspTagRegistration
{
  JspTagRegistration overrides;
  String             handlerClass;
  TagInfo            taginfo;
  /**
   * Only the (String, boolean) constructor can set this; the other constructors leave it false, so
   * their registrations are removable.
   */
  private boolean    builtIn = false;

  JspTagRegistration(String handlerClass, boolean builtIn)
  {
    this.handlerClass = handlerClass;
    this.builtIn = builtIn;
  }

  JspTagRegistration(String handlerClass)
  {
    this.handlerClass = handlerClass;
  }

  JspTagRegistration(String handlerClass, TagInfo taginfo)
  {
    this.handlerClass = handlerClass;
    this.taginfo = taginfo;
  }

  boolean isRemovable()
  {
    return !builtIn;
  }
}
