/*
 * Runs the page compiler in process through Jspc.mainLogic with command-line arguments and
 * captures everything it prints in output. The tests then check its return codes, generated
 * sources, class files and rewritten archives. Pages and archives are written into a per-test
 * temporary root as ISO-8859-1 bytes. zip builds archives from name/text pairs, so one archive can
 * hold a file written earlier, such as a war inside an ear. entries lists an archive, or one
 * archive nested inside it. sandboxes takes a snapshot of the tmp<digits> directories in the
 * system temporary directory to check that war processing leaves none behind.
 */
package oracle.jsp.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The page compiler command, run through Jspc.mainLogic on pages and archives written here.
 */
public class JspcTest
{
  /**
   * A page with a page import, an expression and a scriptlet loop, reused as plain content by
   * several tests.
   */
  private static final String PAGE =
    "<%@ page import=\"java.util.*\" %>\n<html>Hello <%= new Date() %>\n"
    + "<% for (int i = 0; i < 2; i++) { %> row <%= i %> <% } %>\n</html>\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Everything printed by the latest run, read by tests after run returns.
   */
  private String output;

  @Test
  public void pagesTranslateAndCompileToServletClasses() throws Exception
  {
    String a = write("a.jsp", PAGE), b = write("sub/b.jsp", PAGE), c = write("c.page", PAGE);
    String root = tmp.getRoot().getPath();
    File out = tmp.newFolder("out"), src = tmp.newFolder("src");
    // With -staticTextInOwnClass, the page text goes into a nested class, found below as
    // _a$__jsp_StaticText.class.
    assertEquals(Jspc.SUCCESS, run("-appRoot", root, "-d", out.getPath(), "-srcdir", src.getPath(),
      "-packageName", "base", "-extraImports", "java.util.zip.*", "-implement", "java.io.Serializable",
      "-staticTextInOwnClass", "-verbose", a));
    // Under package base, a.jsp becomes class _a, so its source is base/_a.java.
    String java = read(new File(src, "base/_a.java"));
    assertTrue(java.contains("import java.util.zip.*;"));
    assertTrue(java.contains("implements java.io.Serializable"));
    assertTrue(new File(out, "base/_a$__jsp_StaticText.class").isFile());

    // a second page extends the first, found through -addclasspath
    File out2 = tmp.newFolder("out2");
    assertEquals(Jspc.SUCCESS, run("-appRoot", root, "-d", out2.getPath(), "-srcdir", src.getPath(),
      "-addclasspath", out.getPath(), "-extend", "base._a", b));
    // Both output folders are on the loader: sub._b comes from out2 and its superclass base._a
    // from out.
    Class page = new URLClassLoader(new URL[] { out2.toURI().toURL(), out.toURI().toURL() })
      .loadClass("sub._b");
    assertEquals("base._a", page.getSuperclass().getName());
    assertTrue(javax.servlet.Servlet.class.isAssignableFrom(page));

    // -batchMask makes other names sources; -noCompile stops at the Java source
    File out3 = tmp.newFolder("out3");
    // Without -batchMask, c.page would not count as a page; with -noCompile only _c.java is
    // written.
    assertEquals(Jspc.SUCCESS, run("-appRoot", root, "-d", out3.getPath(), "-srcdir", out3.getPath(),
      "-batchMask", "*.page", "-noCompile", c));
    assertTrue(new File(out3, "_c.java").isFile());
    assertFalse(new File(out3, "_c.class").exists());
  }

  @Test
  public void helpVersionAndBadArgumentsPrintUsage() throws Exception
  {
    assertEquals(Jspc.ARG_ERROR, run("-help"));
    assertTrue(output.contains("Usage: "));
    assertEquals(Jspc.ARG_ERROR, run("-version"));
    assertTrue(output.contains("JSP Translator"));
    // an option pair without its value
    assertEquals(Jspc.ARG_ERROR, run(write("a.jsp", PAGE), "-d"));
    assertTrue(output.contains("Invalid or incomplete options list") && output.contains("Usage: "));
    // an unknown option
    assertEquals(Jspc.ARG_ERROR, run("-bogus"));
    assertTrue(output.contains("Unknown option: -bogus") && output.contains("Usage: "));
  }

  @Test
  public void syntaxErrorInPageIsJspError() throws Exception
  {
    String bad = write("bad.jsp", "line one\n<%@ page import=\"java.util.*\" \n<% int x = 1;\n");
    File dir = tmp.newFolder();
    assertEquals(Jspc.JSP_ERROR, run("-appRoot", tmp.getRoot().getPath(), "-d", dir.getPath(),
      "-srcdir", dir.getPath(), bad));
    assertTrue(output, output.contains("Parse error in bad.jsp") && output.contains("Line # 3"));
  }

  @Test
  public void javaErrorInScriptletIsJavacError() throws Exception
  {
    String bad = write("bad.jsp", "text\n<% int x = \"s\"; %>\n");
    File dir = tmp.newFolder();
    assertEquals(Jspc.JAVAC_ERROR, run("-appRoot", tmp.getRoot().getPath(), "-d", dir.getPath(),
      "-srcdir", dir.getPath(), bad));
    // Assigning a String to an int passes translation but fails in javac, whose message points at
    // the generated _bad.java.
    assertTrue(output, output.contains("_bad.java:") && output.contains("incompatible types"));
  }

  @Test
  public void warPagesAreCompiledIntoNewArchive() throws Exception
  {
    File war = zip("shop.war", new String[] { "index.jsp", PAGE, "pages/p.jsp", PAGE,
                                              "WEB-INF/web.xml", "<web-app/>" });
    File result = new File(tmp.getRoot(), "result.war");
    // Taken before the run, so only directories made during it count as left behind.
    Vector sandboxes = sandboxes();
    assertEquals(Jspc.SUCCESS, run("-appRoot", tmp.getRoot().getPath(), "-output", result.getPath(),
      "-deleteSource", war.getPath()));
    Vector names = entries(result, null);
    assertTrue(names.contains("WEB-INF/web.xml"));
    // -deleteSource drops page sources from the result, while other entries such as web.xml stay.
    assertFalse(names.contains("index.jsp"));
    // Compiled pages are packed into a jar inside the war, here named after result, with a page's
    // folder kept in its class path, as pages/_p.class.
    Vector classes = entries(result, "_pages/__oracle_jsp_result.jar");
    assertTrue(classes.contains("_index.class") && classes.contains("pages/_p.class"));
    Vector left = sandboxes();
    left.removeAll(sandboxes);
    assertTrue("sandbox left: " + left, left.isEmpty());
  }

  @Test
  public void warInsideEarIsPrecompiled() throws Exception
  {
    File war = zip("app.war", new String[] { "index.jsp", PAGE });
    // A null text makes zip copy app.war, built just above, into the ear.
    File ear = zip("shop.ear", new String[] { "META-INF/application.xml", "<application/>" , "app.war", null });
    File result = new File(tmp.getRoot(), "result.ear");
    assertEquals(Jspc.SUCCESS, run("-appRoot", tmp.getRoot().getPath(), "-output", result.getPath(),
      ear.getPath()));
    assertTrue(entries(result, null).contains("app.war"));
    File out = new File(tmp.getRoot(), "out.war");
    ZipFile z = new ZipFile(result);
    java.nio.file.Files.copy(z.getInputStream(z.getEntry("app.war")), out.toPath());
    z.close();
    assertTrue(entries(out, "_pages/__oracle_jsp_app.jar").contains("_index.class"));

    // a failing war before a good one fails the ear, and no result is written
    write("index.jsp", "text\n<% int x = \"s\"; %>\n");
    zip("bad.war", new String[] { "index.jsp", null });
    ear = zip("two.ear", new String[] { "bad.war", null, "app.war", null });
    result = new File(tmp.getRoot(), "two-result.ear");
    assertEquals(Jspc.JAVAC_ERROR, run("-appRoot", tmp.getRoot().getPath(), "-output", result.getPath(),
      ear.getPath()));
    // The ear fails with the javac code from bad.war, and no result file is created.
    assertFalse(result.exists());
  }

  @Test
  public void globalsAndSqljPagesCompile() throws Exception
  {
    String jsa = write("globals.jsa", "<event:application_OnStart>\n"
      + "<% application.setAttribute(\"started\", \"yes\"); %>\n</event:application_OnStart>\n");
    String sqljsp = write("q.sqljsp", PAGE);
    File out = tmp.newFolder("out"), src = tmp.newFolder("src");
    assertEquals(Jspc.SUCCESS, run("-appRoot", tmp.getRoot().getPath(), "-d", out.getPath(),
      "-srcdir", src.getPath(), sqljsp, jsa));
    // A .sqljsp page is translated to a .sqlj source rather than .java.
    assertTrue(new File(src, "_q.sqlj").isFile());
    ClassLoader l = new URLClassLoader(new URL[] { out.toURI().toURL() });
    // globals.jsa compiles to _globals, an application listener rather than a servlet.
    assertTrue(oracle.jsp.event.ApplicationListener.class.isAssignableFrom(l.loadClass("_globals")));
    assertTrue(javax.servlet.Servlet.class.isAssignableFrom(l.loadClass("_q")));
  }

  /** Runs Jspc, keeping what it prints in output. */
  private int run(String... args)
  {
    // Saved and restored in finally, even if mainLogic throws, so later tests print normally and
    // keep their context class loader.
    PrintStream out = System.out, err = System.err;
    ClassLoader context = Thread.currentThread().getContextClassLoader();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Both streams print into one buffer, so output holds normal and error text in the order
    // written.
    PrintStream p = new PrintStream(buf, true);
    System.setOut(p);
    System.setErr(p);
    try
    {
      return Jspc.mainLogic(args);
    }
    finally
    {
      System.setOut(out);
      System.setErr(err);
      Thread.currentThread().setContextClassLoader(context);
      // Set in finally, so a run that throws still leaves what it printed.
      output = buf.toString();
    }
  }

  private String write(String name, String text) throws Exception
  {
    File f = new File(tmp.getRoot(), name);
    // Creates folders such as sub/ for names like sub/b.jsp.
    f.getParentFile().mkdirs();
    FileOutputStream o = new FileOutputStream(f);
    o.write(text.getBytes("ISO-8859-1"));
    o.close();
    return f.getPath();
  }

  private String read(File f) throws Exception
  {
    return new String(java.nio.file.Files.readAllBytes(f.toPath()), "ISO-8859-1");
  }

  /** An archive of name/text pairs; a null text takes the file of that name written before. */
  private File zip(String name, String[] entries) throws Exception
  {
    File f = new File(tmp.getRoot(), name);
    ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
    // Entries come in pairs, the name at i and the text at i+1, so the array length must be even.
    for (int i = 0; i < entries.length; i += 2)
    {
      z.putNextEntry(new ZipEntry(entries[i]));
      z.write(entries[i + 1] != null ? entries[i + 1].getBytes("ISO-8859-1")
              : java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), entries[i]).toPath()));
    }
    z.close();
    return f;
  }

  /** Entry names of an archive, or of the archive stored in it under nested. */
  private Vector entries(File archive, String nested) throws Exception
  {
    ZipFile z = new ZipFile(archive);
    if (nested != null)
    {
      File inner = tmp.newFile();
      // newFile makes a unique file; it is deleted because Files.copy fails when the target
      // already exists.
      inner.delete();
      java.nio.file.Files.copy(z.getInputStream(z.getEntry(nested)), inner.toPath());
      z.close();
      // The nested copy is then listed by calling entries again.
      return entries(inner, null);
    }
    Vector names = new Vector();
    for (Enumeration e = z.entries(); e.hasMoreElements(); )
      names.add(((ZipEntry) e.nextElement()).getName());
    z.close();
    return names;
  }

  /** The sandbox-like directories (tmp<digits>) in the temporary directory. */
  private Vector sandboxes()
  {
    Vector v = new Vector();
    File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles();
    for (int i = 0; i < files.length; i++)
      if (files[i].isDirectory() && files[i].getName().matches("tmp\\d+"))
        v.add(files[i].getName());
    return v;
  }
}
