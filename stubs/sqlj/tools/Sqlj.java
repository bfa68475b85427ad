// Stand-in for the SQLJ translator's entry point (sqlj.tools.Sqlj). It does not translate
// #sql clauses: it writes each X.sqlj (or X.sqljsp) given to it, unchanged, as X.java beside it,
// which is the file the callers then compile.
package sqlj.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs the translator over the files on its command line.
 */
public class Sqlj
{
  /**
   * Resets the translator's static state between runs: the stand-in keeps none.
   */
  public static void resetStaticVariables()
  {
  }

  /**
   * Options (arguments starting with '-', -d= among them) are skipped; each .sqlj or .sqljsp
   * file is written as the .java file beside it, and .java files are left as they are. Returns
   * 0, or 1 when a file is missing or cannot be copied.
   */
  public static int statusMain(String[] args)
  {
    int status = 0;
    for (int i = 0; i < args.length; i++)
    {
      String name = args[i];
      if (name.startsWith("-"))
        continue;
      File in = new File(name);
      if (!in.isFile())
      {
        System.err.println("sqlj: file not found: " + name);
        status = 1;
        continue;
      }
      int dot = name.lastIndexOf('.');
      String ext = (dot < 0) ? "" : name.substring(dot);
      if (!ext.equals(".sqlj") && !ext.equals(".sqljsp"))
        continue;
      try
      {
        // The .java file keeps any #sql clauses as written, so it compiles only when the input is
        // already plain Java; the real translator would have replaced them with generated code.
        copy(in, new File(name.substring(0, dot) + ".java"));
      }
      catch (IOException e)
      {
        System.err.println("sqlj: " + name + ": " + e);
        status = 1;
      }
    }
    return status;
  }

  private static void copy(File from, File to) throws IOException
  {
    InputStream in = new FileInputStream(from);
    try
    {
      OutputStream out = new FileOutputStream(to);
      try
      {
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
          out.write(buf, 0, n);
      }
      finally
      {
        out.close();
      }
    }
    finally
    {
      in.close();
    }
  }
}
