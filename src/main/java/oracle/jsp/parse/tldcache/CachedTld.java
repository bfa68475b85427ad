package oracle.jsp.parse.tldcache;

import java.net.URL;

/**
 * One TLD held by the TLD cache, with where it came from.
 */
public interface CachedTld
{
  public void setURL(URL url);

  public URL getURL();

  public String getSourceType();

  public String getUriAttribute();
}
