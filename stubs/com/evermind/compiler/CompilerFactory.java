// Stand-in for the application server host's CompilerFactory (com.evermind.compiler): it hands
// every compile to the JDK's own compiler (javax.tools), inside this JVM.
package com.evermind.compiler;

/**
 * Makes compilers for a class loader, with the source encoding set on the factory.
 */
public class CompilerFactory
{
  private String encoding;

  /**
   * A new factory for each caller, so that settings of concurrent callers do not mix.
   */
  public static CompilerFactory instance()
  {
    return new CompilerFactory();
  }

  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  /**
   * Ignored: the JDK's compiler serves every compiler name ("modern", "javac", ...).
   */
  public void setName(String name)
  {
  }

  /**
   * Ignored: the JDK's compiler always runs in this JVM.
   */
  public void setInProcess(boolean inProcess)
  {
  }

  /**
   * A compiler that also sees the classes of the given loader.
   */
  public LinkedCompiler create(ClassLoader loader)
  {
    return new LinkedCompiler(loader, encoding);
  }
}
