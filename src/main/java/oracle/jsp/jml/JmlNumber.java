/*
 * Wraps one mutable int for generated expression evaluators; String input is parsed as a decimal
 * integer and all comparisons are exact int ==.
 */
package oracle.jsp.jml;

import java.io.Serializable;

/**
 *  A "state" class that represents a JmlNumber (Java Model Language).
 *  This is a helper class for generated expression evaluators.
 */
public final class JmlNumber implements Serializable
{
  private int value;

  public JmlNumber()
  {
    value = 0;
  }

  public JmlNumber(int n)
  {
    value = n;
  }

  public JmlNumber(String n)
  {
    setTypedValue(n);
  }

  public JmlNumber(Integer n)
  {
    setTypedValue(n);
  }

  public JmlNumber(JmlNumber n)
  {
    setTypedValue(n);
  }

  public int getValue()
  {
    return value;
  }

  public void setValue(int n)
  {
    value = n;
  }

  public void setTypedValue(String n)
  {
    // Integer.valueOf accepts "-42" but throws NumberFormatException for "1.5", " 7", "3000000000"
    // (past int range) or null.
    value = Integer.valueOf(n);
  }

  public void setTypedValue(Integer n)
  {
    value = n.intValue();
  }

  public void setTypedValue(int n)
  {
    setValue(n);
  }

  public void setTypedValue(JmlNumber n)
  {
    // Copies the field directly; a null argument throws NullPointerException.
    value = n.value;
  }

  public boolean equals(int n)
  {
    return value == n;
  }

  public boolean typedEquals(Integer n)
  {
    if (n != null)
         return value == n.intValue();
    else return false;
  }

  public boolean typedEquals(String n)
  {
    if (n != null) {
      // Unparseable text throws from the temporary instance instead of returning false, so "12"
      // matches 12 but "twelve" throws.
      JmlNumber i = new JmlNumber(n);
      return this.equals(i.getValue());
    } else return false;
  }

  public boolean typedEquals(JmlNumber n)
  {
    if (n != null)
         return value == n.value;
    else return false;
  }

  public String toString()
  {
    return Integer.toString(value);
  }
}
