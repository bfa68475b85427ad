/*
 * Forwards every writing and reading method to one private OracleJspWriter; the enclosing writer
 * is kept only through the BodyContent constructor. Text therefore stays in memory until
 * getString, getReader or writeOut copies it, and clear and clearBuffer act on that same buffer.
 */
package oracle.jsp.runtime;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * The body content that OraclePageContext.pushBody hands to body tags. The text is kept in a
 * buffer-only OracleJspWriter, which grows as needed and never reaches the response; the tag
 * reads it back or writes it out into the enclosing writer. flush is refused, as BodyContent
 * does.
 */
public class OracleBodyContent extends BodyContent
{
  /**
   * DEFAULT_BUFFER sets only the starting size; each body content owns its own buffer, so separate
   * instances never share text.
   */
  private OracleJspWriter buf = new OracleJspWriter(JspWriter.DEFAULT_BUFFER);

  public OracleBodyContent(JspWriter enclosingWriter)
  {
    // BodyContent keeps the enclosing writer, which getEnclosingWriter hands back to the tag.
    super(enclosingWriter);
  }

  public Reader getReader() { return buf.getReader(); }
  public String getString() { return buf.getString(); }
  public void writeOut(Writer writer) throws IOException { buf.writeOut(writer); }

  public void newLine() throws IOException { buf.newLine(); }
  public void print(boolean x) throws IOException { buf.print(x); }
  public void print(char x) throws IOException { buf.print(x); }
  public void print(int x) throws IOException { buf.print(x); }
  public void print(long x) throws IOException { buf.print(x); }
  public void print(float x) throws IOException { buf.print(x); }
  public void print(double x) throws IOException { buf.print(x); }
  public void print(char x[]) throws IOException { buf.print(x); }
  public void print(String x) throws IOException { buf.print(x); }
  public void print(Object x) throws IOException { buf.print(x); }
  public void println() throws IOException { buf.println(); }
  public void println(boolean x) throws IOException { buf.println(x); }
  public void println(char x) throws IOException { buf.println(x); }
  public void println(int x) throws IOException { buf.println(x); }
  public void println(long x) throws IOException { buf.println(x); }
  public void println(float x) throws IOException { buf.println(x); }
  public void println(double x) throws IOException { buf.println(x); }
  public void println(char x[]) throws IOException { buf.println(x); }
  public void println(String x) throws IOException { buf.println(x); }
  public void println(Object x) throws IOException { buf.println(x); }
  public void clear() throws IOException { buf.clear(); }
  public void clearBuffer() throws IOException { buf.clearBuffer(); }
  /**
   * close goes to the buffer writer; this object holds nothing else to release.
   */
  public void close() throws IOException { buf.close(); }
  public int getRemaining() { return buf.getRemaining(); }
  /**
   * Writer's write(int) and write(String) forms funnel into this array form, so text written
   * through them also lands in the buffer.
   */
  public void write(char cbuf[], int off, int len) throws IOException { buf.write(cbuf, off, len); }
}
