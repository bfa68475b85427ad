/*
 * Creates a fresh capturing response for each include. The first time the included resource asks
 * for a writer or an output stream, the response makes a char buffer behind a PrintWriter or a
 * byte buffer behind a ServletOutputStream. From then on it refuses the other kind. The caller
 * reads the capture through getCharBuffer or getByteBuffer, while headers, status, cookies,
 * errors, redirects and URL encoding go straight to the wrapped response.
 */
package oracle.jsp.runtime;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * The IncludeResponseWrapperGenerator that OraclePageContext uses to include a resource inside a
 * body tag on servlet 2.0 containers. Its responses capture what is written through getWriter
 * into a char buffer and what is written through getOutputStream into a byte buffer; everything
 * else goes to the wrapped response.
 */
public class Servlet20InclRespGenerator implements IncludeResponseWrapperGenerator
{
  /**
   * Loaded once for the class, with the default locale, for the IllegalStateException messages.
   */
  private static ResourceBundle msgs =
    ResourceBundle.getBundle("oracle.jsp.runtime.LocalStrings");

  public IncludeResponseWrapper generate(HttpServletResponse response)
  {
    return new Servlet20InclResp(response);
  }

  static class Servlet20InclResp implements IncludeResponseWrapper
  {
    private HttpServletResponse response;
    /**
     * chars with writer, and bytes with stream, are created together; at most one pair is ever
     * non-null.
     */
    private CharArrayWriter chars;
    private PrintWriter writer;
    private ByteArrayOutputStream bytes;
    private ServletOutputStream stream;

    Servlet20InclResp(HttpServletResponse response)
    {
      this.response = response;
    }

    public char[] getCharBuffer()
    {
      // Null means the resource never asked for a writer, not that it wrote nothing.
      if (writer == null)
        return null;
      // Flushed first so all text printed so far has reached chars; toCharArray then returns a
      // copy, and later output is not in it.
      writer.flush();
      return chars.toCharArray();
    }

    public byte[] getByteBuffer()
    {
      if (stream == null)
        return null;
      // No flush needed: the stream puts each byte straight into bytes.
      return bytes.toByteArray();
    }

    // As with a real response, only one of getWriter and getOutputStream may be used.
    public PrintWriter getWriter() throws IOException
    {
      if (stream != null)
        throw new IllegalStateException(msgs.getString("outputstream_obtained"));
      if (writer == null) {
        chars = new CharArrayWriter();
        writer = new PrintWriter(chars);
      }
      return writer;
    }

    public ServletOutputStream getOutputStream() throws IOException
    {
      if (writer != null)
        throw new IllegalStateException(msgs.getString("writer_obtained"));
      if (stream == null) {
        bytes = new ByteArrayOutputStream();
        stream = new ServletOutputStream() {
          // Only the one-byte write is overridden; the array forms inherited from OutputStream
          // call it once per byte, and bytes keeps the low eight bits of each int.
          public void write(int b) { bytes.write(b); }
        };
      }
      return stream;
    }

    public void flushBuffer() throws IOException
    {
      // Never commits the real response; with no writer it does nothing.
      if (writer != null)
        writer.flush();
    }

    public void resetBuffer()
    {
      // Discards the capture so far but keeps the writer or stream, so the resource can go on
      // writing and the choice between them stays fixed.
      if (writer != null) {
        // Flushed first so that text printed before the reset ends up in chars and is cleared with
        // it.
        writer.flush();
        chars.reset();
      }
      if (bytes != null)
        bytes.reset();
    }

    public void reset()
    {
      // Unlike a real reset, headers and status already passed to the wrapped response stay set;
      // only the capture is cleared.
      resetBuffer();
    }

    public String getCharacterEncoding() { return response.getCharacterEncoding(); }
    public void setContentLength(int len) { response.setContentLength(len); }
    public void setContentType(String type) { response.setContentType(type); }
    public void setBufferSize(int size) { response.setBufferSize(size); }
    public int getBufferSize() { return response.getBufferSize(); }
    public boolean isCommitted() { return response.isCommitted(); }
    public void setLocale(Locale loc) { response.setLocale(loc); }
    public Locale getLocale() { return response.getLocale(); }
    public void addCookie(Cookie cookie) { response.addCookie(cookie); }
    public boolean containsHeader(String name) { return response.containsHeader(name); }
    public String encodeURL(String url) { return response.encodeURL(url); }
    public String encodeRedirectURL(String url) { return response.encodeRedirectURL(url); }
    public String encodeUrl(String url) { return response.encodeUrl(url); }
    public String encodeRedirectUrl(String url) { return response.encodeRedirectUrl(url); }
    public void sendError(int sc, String msg) throws IOException { response.sendError(sc, msg); }
    public void sendError(int sc) throws IOException { response.sendError(sc); }
    public void sendRedirect(String location) throws IOException { response.sendRedirect(location); }
    public void setDateHeader(String name, long date) { response.setDateHeader(name, date); }
    public void addDateHeader(String name, long date) { response.addDateHeader(name, date); }
    public void setHeader(String name, String value) { response.setHeader(name, value); }
    public void addHeader(String name, String value) { response.addHeader(name, value); }
    public void setIntHeader(String name, int value) { response.setIntHeader(name, value); }
    public void addIntHeader(String name, int value) { response.addIntHeader(name, value); }
    public void setStatus(int sc) { response.setStatus(sc); }
    public void setStatus(int sc, String sm) { response.setStatus(sc, sm); }
  }
}
