/*
 * Extends the servlet TagLibraryInfo with a settable prefix and tags, plus extra data read from
 * the TLD. A parsed library can be reused under another prefix and uri through mediumCopy. The
 * copy shares the tag array, listener list and validator with the original, so changes made
 * through these shared objects show in both.
 */
package oracle.jsp.parse;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;

/**
 * A tag library read from its TLD, with its listeners, its validator and where it was found. A
 * TLD that failed to parse gives a placeholder holding the error.
 */
public class OracleTagLibraryInfo extends TagLibraryInfo
{
  public String  overridingLocation;
  public boolean direct;
  public List    listenerList = new ArrayList();
  public OracleTagLibValidatorInfo validatorInfo;
  public String  displayName;
  public String  smallIcon;
  public String  largeIcon;

  /**
   * Null unless the TLD failed to parse; mediumCopy carries it over.
   */
  private JspParseException errMsg;

  /**
   * uri is the page's uri or location, urn the TLD's own uri.
   */
  public OracleTagLibraryInfo(String prefix, String uri, String tlibVersion,
                              String jspVersion, String shortName, String urn, String info)
  {
    super(prefix, uri);
    // Assigned to the protected fields inherited from TagLibraryInfo.
    this.tlibversion = tlibVersion;
    this.jspversion = jspVersion;
    this.shortname = shortName;
    this.urn = urn;
    this.info = info;
  }

  public void setErrMsg(JspParseException e)
  {
    errMsg = e;
  }

  public JspParseException getErrMsg()
  {
    return errMsg;
  }

  /**
   * A copy with the given prefix and uri that shares the tags, listeners and validator.
   */
  public OracleTagLibraryInfo mediumCopy(String prefix, String uri)
  {
    OracleTagLibraryInfo c = new OracleTagLibraryInfo(prefix, uri, tlibversion, jspversion,
                                                      shortname, urn, info);
    // The array is shared, so editing its elements affects both copies, while setTags on one copy
    // only replaces that copy's reference.
    c.tags = tags;
    c.overridingLocation = overridingLocation;
    c.direct = direct;
    c.listenerList = listenerList;
    c.validatorInfo = validatorInfo;
    c.displayName = displayName;
    c.smallIcon = smallIcon;
    c.largeIcon = largeIcon;
    c.errMsg = errMsg;
    return c;
  }

  public void setPrefix(String prefix)
  {
    this.prefix = prefix;
  }

  public void setTags(TagInfo[] tags)
  {
    this.tags = tags;
  }

  public List getListenerList()
  {
    return listenerList;
  }
}
