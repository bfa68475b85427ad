/*
 * Gives a single number for the servlet API level, so that callers can compare levels with plain
 * integer tests.
 */
package oracle.jsp.util;

import javax.servlet.ServletContext;

/**
 * Tells the servlet API level of a context: 1 for servlet 2.0, 2 for 2.1, 3 or more for 2.2 and
 * later.
 */
public class JspVersion
{
  public static int getServletVersion(ServletContext ctx)
  {
    int major = ctx.getMajorVersion();
    if (major < 2)
      return 1;
    if (major > 2)
      return major + 1;
    // For major version 2, 2.0 gives 1, 2.1 gives 2 and 2.2 gives 3.
    return ctx.getMinorVersion() + 1;
  }
}
