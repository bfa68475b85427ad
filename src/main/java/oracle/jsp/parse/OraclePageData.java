/*
 * Wraps a parsed XML document as PageData for tag library validators. The constructor prints the
 * document once into a byte array with JspXMLPrintDriver, and each getInputStream call returns a
 * new stream over those bytes.
 */
package oracle.jsp.parse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.jsp.tagext.PageData;

import oracle.xml.parser.v2.XMLDocument;

public class OraclePageData
  extends PageData
{
  private XMLDocument xd;
  private ByteArrayOutputStream baos;
  private byte[] buf;

  public OraclePageData(XMLDocument xd)
    throws IOException
  {
    this.xd = xd;

    // The document is kept as bytes for getInputStream().

    this.baos = new ByteArrayOutputStream();

    new JspXMLPrintDriver(this.baos)
      .printDocument(xd);

    // The bytes are fixed at construction, so later changes to the document do not show up in
    // getInputStream.
    this.buf = baos.toByteArray();
  }

  public XMLDocument getXMLDocument()
  {
    return xd;
  }

  public InputStream getInputStream()
  {
    return new ByteArrayInputStream(this.buf);
  }
}
