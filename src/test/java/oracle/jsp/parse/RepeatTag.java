package oracle.jsp.parse;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag handler used by TagFamiliesTest: its body is written "times" times.
 */
public class RepeatTag extends TagSupport
{
  private int times;

  public void setTimes(int times)
  {
    this.times = times;
  }

  public int doStartTag()
  {
    return times > 0 ? EVAL_BODY_INCLUDE : SKIP_BODY;
  }

  public int doAfterBody()
  {
    return --times > 0 ? EVAL_BODY_AGAIN : SKIP_BODY;
  }
}
