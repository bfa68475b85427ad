/*
 * The container calls doStartTag, then doAfterBody after each evaluation of the body until it
 * returns SKIP_BODY, and then doEndTag; the index field carries the count between these calls.
 */
package example;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A body tag of the example tag library: evaluates its body "times" times, with the page
 * attribute (and scripting variable) index set to 1, 2, ..., and prints the bodies together at
 * the end.
 */
public class RepeatTag extends BodyTagSupport
{
  private int times;
  private int index;

  public void setTimes(int times)
  {
    this.times = times;
  }

  public int doStartTag()
  {
    index = 1;
    // A times of 0 or less never evaluates the body and never sets the attribute.
    if (times < index)
      return SKIP_BODY;
    pageContext.setAttribute("index", Integer.valueOf(index));
    return EVAL_BODY_BUFFERED;
  }

  public int doAfterBody()
  {
    // With times 3: doStartTag sets index 1, after the bodies it becomes 2 and then 3, and the
    // step to 4 ends the loop, so the body runs three times.
    if (++index > times)
      return SKIP_BODY;
    pageContext.setAttribute("index", Integer.valueOf(index));
    return EVAL_BODY_AGAIN;
  }

  public int doEndTag() throws JspException
  {
    try
    {
      // bodyContent is null when the body was skipped; writeOut copies the buffered text of all
      // the bodies to the enclosing writer.
      if (bodyContent != null)
        bodyContent.writeOut(getPreviousOut());
    }
    catch (IOException e)
    {
      throw new JspException(e.toString());
    }
    return EVAL_PAGE;
  }
}
