/*
 * Sets up Jsp2JavaParms for a page in a folder, writes the page there, runs OracleJsp2Java on it
 * and returns the generated Java source. compile then runs the system Java compiler on that
 * source. Tests call translate first and pass its result to compile, and they may change the
 * parameters from parms before translating.
 */
package oracle.jsp.parse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Arrays;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import oracle.jsp.provider.JspFilesystemResource;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: translates a page written into a folder, with the translator set up as
 * tools/Jspc sets it up, and compiles the Java source it gives.
 */
public class TranslateHelper
{
  /**
   * Parameters for the page name in dir: a file system provider on dir, the page at "/"+name,
   * read as ISO-8859-1, no package, the class named after the file.
   */
  public static Jsp2JavaParms parms(File dir, String name)
  {
    JspFilesystemResource provider = new JspFilesystemResource();
    // The provider is rooted at dir, so "/"+name and TLD URIs such as /t.tld resolve to files in
    // dir.
    provider.init(dir.getAbsolutePath(), "/", "/", null, null, null);
    Jsp2JavaParms p = new Jsp2JavaParms();
    p.resourceProvider = provider;
    p.classLoader = TranslateHelper.class.getClassLoader();
    p.packageName = "";
    // The class name is the name up to its first dot, so "globals.jsa" gives "globals"; a name
    // with no dot throws StringIndexOutOfBoundsException.
    p.className = name.substring(0, name.indexOf('.'));
    p.sourceFileName = "/" + name;
    p.pagePath = "/";
    p.encoding = "ISO-8859-1";
    return p;
  }

  public static String translate(File dir, String name, String pageText) throws Exception
  {
    return translate(parms(dir, name), dir, name, pageText);
  }

  /**
   * Writes pageText to dir/name and returns the Java source for it; a name ending in ".jsa" is
   * translated as globals.
   */
  public static String translate(Jsp2JavaParms p, File dir, String name, String pageText)
    throws Exception
  {
    FileOutputStream out = new FileOutputStream(new File(dir, name));
    out.write(pageText.getBytes("UTF-8"));
    out.close();
    InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, name)), p.encoding);
    StringWriter java = new StringWriter();
    try
    {
      // The last argument picks the kind of input: 1 for globals (.jsa), 0 for a page.
      new OracleJsp2Java().transform(p, in, java, null, name.endsWith(".jsa") ? 1 : 0);
    }
    finally
    {
      // The reader is closed even when transform throws, so the error tests leave no file open.
      in.close();
    }
    return java.toString();
  }

  /**
   * Compiles javaSrc into outDir against the test class path; fails with the diagnostics.
   */
  public static void compile(String javaSrc, File outDir) throws Exception
  {
    // Takes the first "public class" name, matching non-greedily, because javac needs the public
    // class in a file of that name.
    String cls = javaSrc.replaceFirst("(?s).*?public class (\\w+).*", "$1");
    File src = new File(outDir, cls + ".java");
    FileOutputStream out = new FileOutputStream(src);
    out.write(javaSrc.getBytes("UTF-8"));
    out.close();
    // the class path of the test run may be a manifest-only jar, so the class folders are named
    String cp = System.getProperty("java.class.path");
    // Where each of the translator, the servlet API and the JSP API classes was loaded from is
    // appended, so javac sees those class folders or jars.
    Class[] cs = { OracleJsp2Java.class, javax.servlet.Servlet.class, javax.servlet.jsp.JspPage.class };
    for (int i = 0; i < cs.length; i++)
      cp += File.pathSeparator
            + new File(cs[i].getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    DiagnosticCollector diags = new DiagnosticCollector();
    StandardJavaFileManager fm = javac.getStandardFileManager(null, null, null);
    boolean ok = javac.getTask(null, fm, diags,
      Arrays.asList(new String[] { "-nowarn", "-encoding", "UTF-8", "-d", outDir.getPath(),
                                   "-cp", cp }),
      null, fm.getJavaFileObjects(new File[] { src })).call().booleanValue();
    // On failure the message holds every diagnostic followed by the whole source.
    assertTrue(diags.getDiagnostics() + "\n" + javaSrc, ok);
  }
}
