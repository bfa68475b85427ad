// Stand-in for the application server host's LinkedCompiler (com.evermind.compiler): it runs the
// JDK's own compiler (javax.tools) and writes its diagnostics in javac's usual layout.
package com.evermind.compiler;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * A compiler bound to a class loader: the JVM's class path and the class path of that loader
 * (and of its parents) are added to the class path given with each compile.
 */
public class LinkedCompiler
{
  private ClassLoader loader;
  private String encoding;
  private OutputStream out;

  LinkedCompiler(ClassLoader loader, String encoding)
  {
    this.loader = loader;
    this.encoding = encoding;
  }

  /**
   * Where the diagnostics go; System.err when not set.
   */
  public void setOutputStream(OutputStream out)
  {
    this.out = out;
  }

  /**
   * Compiles the source files (paths, or class names when the option "source.is.class.name" is
   * "true") into destinationDir, or beside the sources when it is null. Options: "classpath",
   * "encoding". Throws after writing the diagnostics when the compile fails.
   */
  public void compile(List sourceFiles, List unused, String destinationDir, Map options)
    throws Exception
  {
    String classpath = System.getProperty("java.class.path");
    for (ClassLoader l = loader; l != null; l = l.getParent())
    {
      if (l instanceof URLClassLoader)
      {
        URL[] urls = ((URLClassLoader) l).getURLs();
        for (int i = 0; i < urls.length; i++)
          if ("file".equals(urls[i].getProtocol()))
            classpath = classpath + File.pathSeparator + new File(urls[i].toURI()).getPath();
      }
    }
    String given = (String) options.get("classpath");
    if (given != null && given.length() > 0)
      classpath = given + File.pathSeparator + classpath;

    Vector args = new Vector();
    args.add("-classpath");
    args.add(classpath);
    String enc = (String) options.get("encoding");
    if (enc == null)
      enc = encoding;
    if (enc != null)
    {
      args.add("-encoding");
      args.add(enc);
    }
    if (destinationDir != null)
    {
      args.add("-d");
      args.add(destinationDir);
    }
    boolean classNames = "true".equals(options.get("source.is.class.name"));
    for (int i = 0; i < sourceFiles.size(); i++)
    {
      String src = (String) sourceFiles.get(i);
      args.add(classNames ? src.replace('.', File.separatorChar) + ".java" : src);
    }

    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    if (javac == null)
      throw new Exception("no Java compiler in this JVM");
    OutputStream diagnostics = (out != null) ? out : System.err;
    int status = javac.run(null, diagnostics, diagnostics,
                           (String[]) args.toArray(new String[args.size()]));
    if (status != 0)
      throw new Exception("javac exit status " + status);
  }
}
