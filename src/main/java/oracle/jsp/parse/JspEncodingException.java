/*
 * Carries the encoding a page declares, so the caller can restart the parse with it. The message
 * text comes from the LocalStrings bundle.
 */
package oracle.jsp.parse;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Thrown when a page names an encoding that differs from the one its file was read with; the
 * caller re-reads the page with the encoding the page names.
 */
public class JspEncodingException extends JspParseException
{
  /**
   * The bundle is loaded once, when the class initializes; a missing bundle makes class
   * initialization fail.
   */
  private static ResourceBundle msgs =
         ResourceBundle.getBundle("oracle.jsp.parse.LocalStrings");

  private String specifiedEncoding;

  public JspEncodingException(JspParseState ps, String srcEncoding, String specifiedEncoding)
  {
    // In the message pattern, the read encoding fills {0} and the declared encoding fills {1}.
    super(ps, MessageFormat.format(msgs.getString("encoding_mismatch"),
                                   new Object[] { srcEncoding, specifiedEncoding }));
    this.specifiedEncoding = specifiedEncoding;
  }

  public String getSpecifiedEncoding()
  {
    return specifiedEncoding;
  }
}
