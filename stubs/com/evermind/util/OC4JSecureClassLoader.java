// Stand-in for the application server host's class loader base OC4JSecureClassLoader
// (com.evermind.util).
package com.evermind.util;

import java.security.CodeSource;
import java.security.SecureClassLoader;

/**
 * A secure class loader that defines classes from bytes with a code source.
 */
public class OC4JSecureClassLoader extends SecureClassLoader
{
  protected OC4JSecureClassLoader()
  {
  }

  protected OC4JSecureClassLoader(ClassLoader parent)
  {
    super(parent);
  }

  protected Class defineClassEntry(String name, byte[] data, int offset, int length,
                                   CodeSource cs)
  {
    return defineClass(name, data, offset, length, cs);
  }
}
