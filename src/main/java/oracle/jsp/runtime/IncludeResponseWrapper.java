package oracle.jsp.runtime;

import javax.servlet.http.HttpServletResponse;

/**
 * A response handed to RequestDispatcher.include that captures the included output instead of
 * sending it, so it can be written into the current body content.
 */
public interface IncludeResponseWrapper extends HttpServletResponse
{
  /**
   * The output written through getWriter, or null if none was.
   */
  public char[] getCharBuffer();

  /**
   * The output written through getOutputStream, or null if none was.
   */
  public byte[] getByteBuffer();
}
