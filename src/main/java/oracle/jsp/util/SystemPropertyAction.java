/*
 * Wraps one property lookup as a PrivilegedAction; run returns the property's value, or null when
 * it is not set.
 */
package oracle.jsp.util;

import java.security.PrivilegedAction;

/**
 * Reads a system property with the caller's privileges, for AccessController.doPrivileged.
 */
public class SystemPropertyAction implements PrivilegedAction
{
  private String propertyName;

  public SystemPropertyAction(String propertyName)
  {
    this.propertyName = propertyName;
  }

  public Object run()
  {
    return System.getProperty(propertyName);
  }
}
