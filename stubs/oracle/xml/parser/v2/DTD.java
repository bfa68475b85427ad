// Stand-in for the outside XML parser's DTD (oracle.xml.parser.v2), handing the work to xerces:
// the text of a DTD that parsed cleanly, given to xerces as the external subset of later documents.
package oracle.xml.parser.v2;

import java.io.ByteArrayInputStream;

import org.xml.sax.InputSource;

/**
 * A parsed document type definition. It never changes once built, so one instance may serve many
 * parsers and threads.
 */
public class DTD
{
  private final byte[] text;

  DTD(byte[] text)
  {
    this.text = text;
  }

  /** A fresh source over the DTD text, without public or system id. */
  InputSource getInputSource()
  {
    return new InputSource(new ByteArrayInputStream(text));
  }
}
