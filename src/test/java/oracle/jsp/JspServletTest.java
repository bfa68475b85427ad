/*
 * Starts one embedded Jetty server for the whole class and drives it with plain HTTP GETs. The
 * server serves a copy of the example web app from a temporary folder and keeps a separate work
 * directory. Every test shares that server and folder. Some tests use pages already in the copied
 * app, while others write new pages into the app folder first. A page's first GET is what makes
 * the servlet translate and compile it. The checks cover status codes, page output, the compiled
 * class in the work directory, reloading after a change and error reports.
 */
package oracle.jsp;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** oracle.jsp.JspServlet in Jetty, serving a copy of the example web app over HTTP. */
public class JspServletTest
{
  /**
   * A class rule, so the folder exists before startJetty runs and is deleted after stopJetty; all
   * tests see the same app and work folders.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * app is the served document root that tests add pages to; work is where the servlet puts
   * translated and compiled pages, checked under its _pages subfolder below.
   */
  private static File app, work;
  private static Server server;

  @BeforeClass
  public static void startJetty() throws Exception
  {
    app = tmp.newFolder("app");
    work = tmp.newFolder("work");
    JettyServer.copyTree(JettyServer.EXAMPLE, app);
    // Port 0 takes any free port; get() reads the real address back through JettyServer.url.
    server = JettyServer.start(app, work, 0);
  }

  @AfterClass
  public static void stopJetty() throws Exception
  {
    server.stop();
  }

  private static JettyServer.Reply get(String page) throws IOException
  {
    return JettyServer.get(JettyServer.url(server) + "/" + page);
  }

  private static void write(String page, String text) throws IOException
  {
    FileWriter w = new FileWriter(new File(app, page));
    w.write(text);
    w.close();
  }

  @Test
  public void getTranslatesCompilesIntoTheRepositoryAndRuns() throws Exception
  {
    JettyServer.Reply r = get("hello.jsp");
    assertEquals(200, r.status);
    assertTrue(r.body, r.body.contains("Hello from /hello.jsp"));
    assertTrue(r.body, r.body.contains("Counting: 1 2 3"));
    File[] pages = new File(work, "_pages").listFiles();
    boolean compiled = false;
    // listFiles returns null if _pages was never made, and the loop guard turns that into a plain
    // assertion failure below rather than a NullPointerException.
    for (int i = 0; pages != null && i < pages.length; i++)
      compiled |= pages[i].getName().matches(".*hello.*\\.class");
    assertTrue("no class of hello.jsp in " + work, compiled);
  }

  @Test
  public void secondGetReusesTheLoadedPage() throws Exception
  {
    String first = get("hello.jsp").body;
    // Takes the number after "Hits: " in the first reply; for example "Hits: 7" gives 7, and the
    // next reply must show 8, which holds only if the same loaded page keeps its count. Other
    // tests may already have requested hello.jsp, so the check is relative.
    int hits = Integer.parseInt(first.replaceAll("(?s).*Hits: (\\d+).*", "$1"));
    assertTrue(get("hello.jsp").body.contains("Hits: " + (hits + 1)));
  }

  @Test
  public void changedPageIsServedAnew() throws Exception
  {
    File page = new File(app, "changing.jsp");
    write("changing.jsp", "<%= \"first\" + \" version\" %>");
    assertTrue(get("changing.jsp").body.contains("first version"));
    write("changing.jsp", "<%= \"second\" + \" version\" %>");
    // Moving the timestamp two seconds ahead makes the rewrite count as newer than the first
    // version even where file times are coarse, so the servlet sees a change and translates again.
    page.setLastModified(System.currentTimeMillis() + 2000);
    assertTrue(get("changing.jsp").body.contains("second version"));
  }

  @Test
  public void translationErrorNamesPageAndLine() throws Exception
  {
    // The getProperty on the page's third line names a bean never declared, so translation fails,
    // and the reply must name the page and that line.
    write("broken.jsp", "<html>\n<body>\n<jsp:getProperty name=\"nobody\" property=\"x\" />\n</body>\n</html>\n");
    JettyServer.Reply r = get("broken.jsp");
    assertEquals(500, r.status);
    assertTrue(r.body, r.body.contains("/broken.jsp") && r.body.contains("Line # 3"));
  }

  @Test
  public void missingPageIs404() throws Exception
  {
    assertEquals(404, get("missing.jsp").status);
  }

  @Test
  public void beanPropertiesComeFromRequestParameters() throws Exception
  {
    String body = get("bean.jsp?name=Ada&visits=3").body;
    assertTrue(body, body.contains("Name: Ada") && body.contains("Visits: 3"));
    assertTrue(body, body.contains("Hello, Ada, visit number 4."));
  }

  @Test
  public void includeAndForward() throws Exception
  {
    String body = get("dispatch.jsp").body;
    assertTrue(body, body.contains("Header included from /header.jsp"));
    assertTrue(body, body.contains("Add ?name="));
    body = get("dispatch.jsp?name=Grace").body;
    assertTrue(body, body.contains("Name: Grace") && !body.contains("Add ?name="));
  }

  @Test
  public void exceptionWithoutAnErrorPageIsReportedEscaped() throws Exception
  {
    write("thrower.jsp", "<% if (true) throw new IllegalArgumentException(request.getParameter(\"n\")); %>");
    // %3C and %3E decode to < and >, so the parameter is a<b>; the report must show it
    // HTML-escaped and never raw.
    JettyServer.Reply r = get("thrower.jsp?n=a%3Cb%3E");
    assertEquals(500, r.status);
    assertTrue(r.body, r.body.contains("a&lt;b&gt;") && !r.body.contains("a<b>"));
  }

  @Test
  public void pageReadsTheEngineSpecificationVersion() throws Exception
  {
    write("spec.jsp", "<%= JspFactory.getDefaultFactory().getEngineInfo().getSpecificationVersion() %>");
    assertEquals("1.2", get("spec.jsp").body.trim());
  }

  @Test
  public void thrownExceptionGoesToTheErrorPage() throws Exception
  {
    String body = get("fail.jsp").body;
    assertTrue(body, body.contains("The error page caught: fail.jsp gave up on purpose"));
  }
}
