/*
 * Runs JspServlet inside an embedded Jetty server, started once for the class on a temporary copy
 * of the example-v2 application, and checks pages over HTTP. The tests cover plain serving,
 * recompiling an edited page, justrun mode that keeps serving a class compiled earlier, a
 * translation error reported with its page line, and a 404 for a missing page. All tests share the
 * server and the app and work directories, so a page written by one test stays for the others, and
 * each test uses a page name of its own.
 */
package oracle.jsp.runtimev2;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import oracle.jsp.JettyServer;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** oracle.jsp.runtimev2.JspServlet in Jetty, serving a copy of example-v2 over HTTP. */
public class JspServletTest
{
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * app holds the served pages and work holds the generated classes; the justrun test copies work
   * into the work directory of a second server.
   */
  private static File app, work;
  private static Server server;

  @BeforeClass
  public static void startJetty() throws Exception
  {
    app = tmp.newFolder("app");
    work = tmp.newFolder("work");
    JettyServer.copyTree(new File("example-v2"), app);
    // The port is given as 0, and get builds each URL from the running server through
    // JettyServer.url rather than from a fixed number.
    server = JettyServer.start(app, work, 0);
  }

  @AfterClass
  public static void stopJetty() throws Exception
  {
    server.stop();
  }

  private static JettyServer.Reply get(Server s, String page) throws IOException
  {
    return JettyServer.get(JettyServer.url(s) + "/" + page);
  }

  /** Writes the page with a time stamp later than any before, so a check sees it changed. */
  private static void write(File dir, String page, String text) throws IOException
  {
    File f = new File(dir, page);
    // A stamp two seconds past the old one is later even when the rewrite comes within the same
    // second. For example, an old stamp of 10000 ms and a rewrite at 10500 gives max(12000, 10500)
    // = 12000. A new file has stamp 0, so it gets the current time.
    long before = f.lastModified();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    f.setLastModified(Math.max(before + 2000, System.currentTimeMillis()));
  }

  @Test
  public void pageIsServed() throws Exception
  {
    JettyServer.Reply r = get(server, "index.jsp");
    assertEquals(200, r.status);
    assertTrue(r.body, r.body.contains("Hello from /index.jsp"));
    assertTrue(r.body, r.body.contains("Counting: 1 2 3"));
  }

  @Test
  public void recompileModeServesTheChangedPage() throws Exception
  {
    // The expression joins two literals, so "first version" in the reply can only come from
    // running the compiled page, not from echoing its source.
    write(app, "changing.jsp", "<%= \"first\" + \" version\" %>");
    assertTrue(get(server, "changing.jsp").body.contains("first version"));
    // The later stamp from write lets recompile mode notice the edit, so the same URL now gives
    // the new text.
    write(app, "changing.jsp", "<%= \"second\" + \" version\" %>");
    assertTrue(get(server, "changing.jsp").body.contains("second version"));
  }

  @Test
  public void justrunModeRunsTheCompiledClass() throws Exception
  {
    write(app, "kept.jsp", "<%= \"compiled\" + \" version\" %>");
    // This first request compiles kept.jsp, leaving its class in work for the justrun server.
    assertTrue(get(server, "kept.jsp").body.contains("compiled version"));
    // the same app in justrun mode with the page changed; Jetty empties its temp directory on
    // start, so the class repository is copied in after
    File app2 = tmp.newFolder("justrun"), work2 = tmp.newFolder("work2");
    JettyServer.copyTree(app, app2);
    File xml = new File(app2, "WEB-INF/web.xml");
    String text = new String(Files.readAllBytes(xml.toPath()), "ISO-8859-1");
    // Only ">recompile<" in web.xml changes, switching the servlet's mode; ISO-8859-1 on both read
    // and write keeps every other byte as it was.
    Files.write(xml.toPath(), text.replace(">recompile<", ">justrun<").getBytes("ISO-8859-1"));
    // The page source now differs from the compiled class, so a reply of "compiled version" proves
    // that the page was not translated again.
    write(app2, "kept.jsp", "<%= \"changed\" + \" version\" %>");
    Server justrun = JettyServer.start(app2, work2, 0);
    try
    {
      // The class compiled by the first server reaches work2 before the justrun server's first
      // request.
      JettyServer.copyTree(work, work2);
      String body = get(justrun, "kept.jsp").body;
      assertTrue(body, body.contains("compiled version"));
    }
    finally
    {
      // The second server is stopped even when the assert fails, so it does not outlive the test.
      justrun.stop();
    }
  }

  @Test
  public void translationErrorIsReportedWithItsLine() throws Exception
  {
    // The getProperty action on the third line names a bean that is never declared, so translation
    // fails at that line.
    write(app, "broken.jsp", "<html>\n<body>\n<jsp:getProperty name=\"nobody\" property=\"x\" />\n</body>\n</html>\n");
    JettyServer.Reply r = get(server, "broken.jsp");
    assertEquals(500, r.status);
    // The 500 reply's body names the source line of the failing action.
    assertTrue(r.body, r.body.contains("Line # 3"));
  }

  @Test
  public void missingPageIs404() throws Exception
  {
    assertEquals(404, get(server, "missing.jsp").status);
  }
}
