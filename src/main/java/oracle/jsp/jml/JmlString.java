/*
 * Wraps one mutable String for generated expression evaluators, turning every null input into the
 * empty string so the held value is never null.
 */
package oracle.jsp.jml;

import java.io.Serializable;

/**
 *  A "state" class that represents a JmlString (Java Model Language).
 *  This is a helper class for generated expression evaluators.
 */
public final class JmlString implements Serializable
{
  private static final String EMPTYSTR = "";

  private String value;

  public JmlString()
  {
    this(EMPTYSTR);
  }

  public JmlString(String value)
  {
    if (value != null)
         this.value = value;
    else this.value = EMPTYSTR;
  }

  public JmlString(JmlString str)
  {
    setTypedValue(str);
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    if (value != null)
         this.value = value;
    else this.value = EMPTYSTR;
  }

  public void setTypedValue(JmlString str)
  {
    if (str != null)
         value = str.value;
    else value = EMPTYSTR;
  }

  public void setTypedValue(String str)
  {
    setValue(str);
  }

  public boolean isEmpty()
  {
    // True after construction with no argument or with null, since both store "".
    return (value.length() == 0) ? true : false;
  }

  public boolean equals(String str)
  {
    // Case-sensitive; a null argument yields false.
    return value.equals(str);
  }

  public boolean equals(JmlString str)
  {
    // A null argument throws NullPointerException, unlike equals(String), which returns false for
    // null.
    return value.equals(str.getValue());
  }

  public String toString()
  {
    return value;
  }
}
