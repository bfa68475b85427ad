// Stand-in for the outside XML parser's XMLOutputStream (oracle.xml.parser.v2), whose parsing and
// DOM are handed to xerces: the character output an XMLPrintDriver writes through, with an indent
// level and a style that decides whether line breaks and indentation are written.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Output of an XMLPrintDriver: UTF-8 bytes to a stream, or characters to a writer.
 */
public class XMLOutputStream
{
  public static final int PRETTY = 1;
  public static final int COMPACT = 2;

  private Writer out;
  private int style = PRETTY;
  private int indent;

  XMLOutputStream(OutputStream os)
  {
    out = new OutputStreamWriter(os, StandardCharsets.UTF_8);
  }

  XMLOutputStream(Writer w)
  {
    out = w;
  }

  public void setOutputStyle(int style)
  {
    this.style = style;
  }

  /** A line break, in PRETTY style only. */
  public void writeNewLine()
    throws IOException
  {
    if (style == PRETTY)
      out.write('\n');
  }

  /** Two spaces per indent level (none for a level below 1), in PRETTY style only. */
  public void writeIndent()
    throws IOException
  {
    for (int i = 0; style == PRETTY && i < indent; i++)
      out.write("  ");
  }

  public void addIndent(int delta)
  {
    indent += delta;
  }

  void write(String s)
    throws IOException
  {
    out.write(s);
  }

  void flush()
    throws IOException
  {
    out.flush();
  }
}
