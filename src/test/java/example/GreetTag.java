/*
 * The page sets the handler's attributes through the setters, then doStartTag writes the greeting
 * to the page's current writer and skips any body.
 */
package example;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A plain tag of the example tag library: prints "greeting, name!" from its two attributes. It
 * counts the handlers made, so a page can show that with tag reuse on the pools hand out the same
 * ones again.
 */
public class GreetTag extends TagSupport
{
  /** Handlers made so far. */
  public static int created;

  private String name;
  private String greeting = "Hello";

  public GreetTag()
  {
    // Counted in every constructor and never reset, so the count only grows while the class is
    // loaded.
    created++;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setGreeting(String greeting)
  {
    this.greeting = greeting;
  }

  public int doStartTag() throws JspException
  {
    try
    {
      // A name that was never set prints as "null".
      pageContext.getOut().print(greeting + ", " + name + "!");
    }
    catch (IOException e)
    {
      throw new JspException(e.toString());
    }
    return SKIP_BODY;
  }

  public void release()
  {
    // Restores the defaults, so that a handler handed out again starts out like a new one.
    super.release();
    name = null;
    greeting = "Hello";
  }
}
