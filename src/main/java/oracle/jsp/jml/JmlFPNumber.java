/*
 * Wraps one mutable double for generated expression evaluators; every constructor and setter
 * widens or parses its argument to double, and each typedEquals compares with ==.
 */
package oracle.jsp.jml;

import java.io.Serializable;

/**
 *  A "state" class that represents a JmlFPNumber (Java Model Language).
 *  This is a helper class for generated expression evaluators.
 */
public final class JmlFPNumber implements Serializable
{
  private double value;

  public JmlFPNumber()
  {
    value = 0.0;
  }

  public JmlFPNumber(String n)
  {
    setTypedValue(n);
  }

  public JmlFPNumber(Integer n)
  {
    setTypedValue(n);
  }

  public JmlFPNumber(int n)
  {
    setTypedValue(n);
  }

  public JmlFPNumber(Float n)
  {
    setTypedValue(n);
  }

  public JmlFPNumber(float n)
  {
    setTypedValue(n);
  }

  public JmlFPNumber(Double n)
  {
    setTypedValue(n);
  }

  public JmlFPNumber(double n)
  {
    setTypedValue(n);
  }

  public JmlFPNumber(JmlFPNumber n)
  {
    setTypedValue(n);
  }

  public double getValue()
  {
    return value;
  }

  public void setValue(double n)
  {
    value = n;
  }

  public void setTypedValue(String n)
  {
    // Parses with Double.valueOf, so "2.5e1" yields 25.0; null throws NullPointerException and
    // text such as "abc" throws NumberFormatException.
    value = Double.valueOf(n);
  }

  public void setTypedValue(Integer n)
  {
    value = n.doubleValue();
  }

  public void setTypedValue(int n)
  {
    value = n;
  }

  public void setTypedValue(Float n)
  {
    value = n.doubleValue();
  }

  public void setTypedValue(float n)
  {
    // The float is widened exactly, so 0.1f is stored as 0.10000000149011612, not 0.1.
    value = n;
  }

  public void setTypedValue(Double n)
  {
    value = n.doubleValue();
  }

  public void setTypedValue(double n)
  {
    value = n;
  }

  public void setTypedValue(JmlFPNumber n)
  {
    value = n.getValue();
  }

  public boolean equals(double n)
  {
    // Exact == comparison: NaN never matches itself, 0.0 matches -0.0, and a value set from 0.1f
    // does not equal 0.1.
    return value == n;
  }

  public boolean typedEquals(Integer n)
  {
    if (n != null)
         return value == n.doubleValue();
    else return false;
  }

  public boolean typedEquals(int n)
  {
    return value == n;
  }

  public boolean typedEquals(Float n)
  {
    if (n != null)
         return value == n.doubleValue();
    else return false;
  }

  public boolean typedEquals(float n)
  {
    // The float argument is widened the same way as in setTypedValue(float), so a value stored
    // from 0.1f matches 0.1f here.
    return value == n;
  }

  public boolean typedEquals(Double n)
  {
    if (n != null)
         return value == n.doubleValue();
    else return false;
  }

  public boolean typedEquals(String n)
  {
    // A string that doesn't parse throws NumberFormatException from the temporary instance rather
    // than returning false.
    if (n != null) {
      JmlFPNumber i = new JmlFPNumber(n);
      return this.equals(i.getValue());
    } else return false;
  }

  public boolean typedEquals(JmlFPNumber n)
  {
    if (n != null)
         return value == n.getValue();
    else return false;
  }

  public String toString()
  {
    return Double.toString(value);
  }
}
