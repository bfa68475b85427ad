/*
 * A last-in first-out stack of booleans, stored as Boolean.TRUE and Boolean.FALSE; popping an
 * empty stack throws java.util.EmptyStackException.
 */
package oracle.jsp.runtime;

import java.util.Stack;

/**
 * Stack of the "body buffered" flags of the body tags running on a page: pushBodyIfNeeded pushes
 * one flag per tag, and popBodyIfNeeded pops it to know whether a body writer must be popped.
 */
public class BodyFlagsStack
{
  private Stack flags = new Stack();

  public void pushFlag(boolean bodyBuffered)
  {
    flags.push(bodyBuffered ? Boolean.TRUE : Boolean.FALSE);
  }

  public boolean popFlag()
  {
    return ((Boolean) flags.pop()).booleanValue();
  }
}
