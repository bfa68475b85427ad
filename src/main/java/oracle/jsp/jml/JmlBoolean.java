/*
 * Wraps one mutable boolean that generated expression evaluators can set from a primitive, a
 * Boolean, a String or another instance, and compare against the same kinds; the String paths all
 * run through Boolean.valueOf.
 */
package oracle.jsp.jml;

import java.io.Serializable;

/**
 *  A "state" class that represents a JmlBoolean (Java Model Language).
 *  This is a helper class for generated expression evaluators.
 */
public final class JmlBoolean implements Serializable
{
  private boolean value;

  public static final JmlBoolean TRUE = new JmlBoolean(true);
  public static final JmlBoolean FALSE = new JmlBoolean(false);

  private final static String TRUESTR = "true";
  private final static String FALSESTR = "false";

  public JmlBoolean()
  {
    value = false;
  }

  public JmlBoolean(boolean b)
  {
    value = b;
  }

  public JmlBoolean(String str)
  {
    setTypedValue(str);
  }

  public JmlBoolean(Boolean b)
  {
    setTypedValue(b);
  }

  public JmlBoolean(JmlBoolean b)
  {
    setTypedValue(b);
  }

  public boolean getValue()
  {
    return value;
  }

  public void setValue(boolean b)
  {
    value = b;
  }

  public void setTypedValue(String str)
  {
    // Only a case-insensitive "true" gives true; "yes", "1" or null all give false, so this setter
    // never throws.
    value = Boolean.valueOf(str);
  }

  public void setTypedValue(Boolean b)
  {
    // A null Boolean throws NullPointerException on unboxing.
    value = b.booleanValue();
  }

  public void setTypedValue(boolean b)
  {
    setValue(b);
  }

  public void setTypedValue(JmlBoolean b)
  {
    value = b.value;
  }

  /**
   * Takes a primitive, so it is an overload and leaves equals(Object) as inherited.
   */
  public boolean equals(boolean b)
  {
    return value == b;
  }

  public boolean typedEquals(Boolean b)
  {
    if (b != null)
         return value == b.booleanValue();
    else return false;
  }

  public boolean typedEquals(String str)
  {
    // Parses through a temporary instance, so "TRUE" matches true while "yes" matches false.
    if (str != null) {
      JmlBoolean b = new JmlBoolean(str);
      return this.equals(b.getValue());
    } else return false;
  }

  public boolean typedEquals(JmlBoolean b)
  {
    if (b != null)
         return value == b.value;
    else return false;
  }

  public String toString()
  {
    return value ? TRUESTR : FALSESTR;
  }
}
