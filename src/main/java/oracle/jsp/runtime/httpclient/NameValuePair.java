/*
 * An immutable pair with no checks on its values; convert makes a fresh NVPair on each call, so
 * the HTTPClient side never shares this object.
 */
package oracle.jsp.runtime.httpclient;

import HTTPClient.NVPair;

/**
 * A name and a value, such as a header or a form parameter, for the requests of
 * ServerSideHttpClient.
 */
public class NameValuePair
{
  private String name;
  private String value;

  public NameValuePair(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public String getName() { return name; }
  public String getValue() { return value; }

  /**
   * The same pair as the HTTPClient library's type.
   */
  public NVPair convert()
  {
    return new NVPair(name, value);
  }
}
