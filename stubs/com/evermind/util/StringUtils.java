// Stand-in for the application server host's string helpers StringUtils (com.evermind.util).
package com.evermind.util;

/**
 * String helpers.
 */
public class StringUtils
{
  /**
   * Replaces every occurrence of c in s by replacement.
   */
  public static String replace(String s, char c, String replacement)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char ch = s.charAt(i);
      if (ch == c)
        sb.append(replacement);
      else
        sb.append(ch);
    }
    return sb.toString();
  }
}
