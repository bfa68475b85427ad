/*
 * Runs the tag and encoding pages of the example app through oracle.jsp.JspServlet inside Jetty
 * and checks the HTTP replies. One shared server, started once for the class, serves most tests.
 * The tag-reuse and globals tests start their own server on a fresh copy, so an init parameter or
 * the application's start and end events affect only them. copyApp builds every copy and adds a
 * jar of tags under WEB-INF/lib. get, send and body do the requests, and get and send assert
 * status 200 before the body is read.
 */
package oracle.jsp;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.ScopeBean;

/**
 * Tag libraries, JML tags, globals.jsa events, jsp:include in a tag body and the encoding helpers,
 * through oracle.jsp.JspServlet in Jetty with a copy of the example web app.
 */
public class JspServletTagsTest
{
  /**
   * Every app copy and work folder comes from this folder, which JUnit deletes after the class has
   * run.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static Server server;

  @BeforeClass
  public static void startJetty() throws Exception
  {
    // The shared server gets a copy with no extra servlet parameters and its own work folder for
    // translated pages.
    server = JettyServer.start(copyApp(null), tmp.newFolder(), 0);
  }

  @AfterClass
  public static void stopJetty() throws Exception
  {
    server.stop();
  }

  /**
   * A copy of the example app with WEB-INF/lib/jartags.jar (the jar's TLD and its handler class)
   * and taglib-jar.jsp, which uses it;
   * a non-null servletParam is added to the JSP servlet's init parameters.
   */
  private static File copyApp(String servletParam) throws IOException
  {
    // Each call gets a new folder, so copies never share translated or edited pages.
    File app = tmp.newFolder();
    JettyServer.copyTree(JettyServer.EXAMPLE, app);
    File lib = new File(app, "WEB-INF/lib");
    lib.mkdirs();
    // The TLD goes under META-INF/ and the handler class under its package path inside the jar
    // that taglib-jar.jsp relies on.
    JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lib, "jartags.jar")));
    String[] from = { "/example/jartags.tld", "/example/GreetTag.class" };
    String[] to = { "META-INF/jartags.tld", "example/GreetTag.class" };
    for (int i = 0; i < from.length; i++)
    {
      jar.putNextEntry(new ZipEntry(to[i]));
      // from[i] and to[i] pair up: each resource on the test class path is stored under the
      // matching jar entry name.
      InputStream in = JspServletTagsTest.class.getResourceAsStream(from[i]);
      jar.write(in.readAllBytes());
      in.close();
    }
    jar.close();
    // The page that uses the jar is copied from the test resources into the root of the app copy.
    Files.copy(JspServletTagsTest.class.getResourceAsStream("/example/taglib-jar.jsp"),
               new File(app, "taglib-jar.jsp").toPath());
    if (servletParam != null)
    {
      File webXml = new File(app, "WEB-INF/web.xml");
      // ISO-8859-1 maps each byte to one char and back, so the rewrite leaves every other byte of
      // web.xml as it was.
      String text = new String(Files.readAllBytes(webXml.toPath()), "ISO-8859-1");
      // The parameter text goes just before <load-on-startup>, inside the servlet element that
      // holds it; if web.xml had no such tag, the replace would change nothing and the parameter
      // would be dropped.
      text = text.replace("<load-on-startup>", servletParam + "<load-on-startup>");
      Files.write(webXml.toPath(), text.getBytes("ISO-8859-1"));
    }
    return app;
  }

  private static String get(Server s, String page) throws IOException
  {
    JettyServer.Reply r = JettyServer.get(JettyServer.url(s) + "/" + page);
    // The body is the assertion message, so a failing page shows its error report.
    assertEquals(r.body, 200, r.status);
    return r.body;
  }

  /** Sends a request with the cookie (if any), the form body (POST, if any); 200 is expected. */
  private static HttpURLConnection send(Server s, String page, String cookie, String form)
    throws IOException
  {
    HttpURLConnection c = (HttpURLConnection) new URL(JettyServer.url(s) + "/" + page).openConnection();
    if (cookie != null)
      c.setRequestProperty("Cookie", cookie);
    if (form != null)
    {
      // Turning on output makes HttpURLConnection send a POST, with the form as a url-encoded
      // body.
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      c.getOutputStream().write(form.getBytes("ISO-8859-1"));
    }
    // Reading the response code sends the request and waits for the reply; body can then read the
    // stream.
    assertEquals(200, c.getResponseCode());
    return c;
  }

  private static String body(HttpURLConnection c) throws IOException
  {
    InputStream in = c.getInputStream();
    String text = new String(in.readAllBytes(), "ISO-8859-1");
    in.close();
    return text;
  }

  private static int made(String body)
  {
    // Pulls out the number after "made so far: "; with (?s) the dots span newlines, so the whole
    // body is replaced by that number, and a page without the text throws NumberFormatException.
    return Integer.parseInt(body.replaceAll("(?s).*made so far: (\\d+).*", "$1"));
  }

  @Test
  public void tagLibrariesFromWebInfAndFromAJarInWebInfLib() throws Exception
  {
    // The name parameter must show up in the greeting of the tag taken from the TLD under WEB-INF.
    String body = get(server, "taglib.jsp?name=Ada");
    assertTrue(body, body.contains("Hello, Ada!") && body.contains("Goodbye, tags!"));
    assertTrue(body, body.contains("[1][2][3]"));
    body = get(server, "taglib-jar.jsp");
    assertTrue(body, body.contains("Hello, jar!"));
  }

  @Test
  public void tagReuseGivesTheSameOutputWithHandlersFromThePools() throws Exception
  {
    String plain = get(server, "taglib.jsp");
    // Without reuse every rendering of taglib.jsp makes new handlers, so the count grows by 2 from
    // one request to the next.
    assertEquals(made(plain) + 2, made(get(server, "taglib.jsp")));
    // tags_reuse_default=true goes into a separate copy, so the shared server keeps making new
    // handlers.
    Server reuse = JettyServer.start(copyApp("<init-param><param-name>tags_reuse_default</param-name>"
                                             + "<param-value>true</param-value></init-param>"),
                                     tmp.newFolder(), 0);
    try
    {
      String first = get(reuse, "taglib.jsp");
      String second = get(reuse, "taglib.jsp");
      // The trailing count before </p></body> differs between the servers, so it is cut from both
      // pages before they are compared; the rest must match exactly.
      assertEquals(plain.replaceAll("\\d+\\s*</p>\\s*</body>", ""),
                   second.replaceAll("\\d+\\s*</p>\\s*</body>", ""));
      // With pooling, the second request takes handlers back from the pools, so the count does not
      // grow.
      assertEquals(made(first), made(second));
    }
    finally
    {
      reuse.stop();
    }
  }

  @Test
  public void jmlTagsAndVariableTypes() throws Exception
  {
    // loud=1 turns on the "LOUD" output; the request without it, further down, must not show it.
    String body = get(server, "jml.jsp?loud=1");
    // Each string is the output of one JML feature; the sum of 1 to 4 gives 10, and half of it
    // prints as the double 5.0.
    String[] expected = { "Hello, JML!", "Sum of 1 to 4: 10, half of it: 5.0", "Colours: red green",
                          "LOUD", "<p>medium</p>", "Called: yes", "Removed: true",
                          "Item: transformed", "Last line." };
    for (int i = 0; i < expected.length; i++)
      assertTrue(expected[i] + " in " + body, body.contains(expected[i]));
    assertFalse(body, body.contains("Never shown"));
    assertFalse(get(server, "jml.jsp").contains("LOUD"));
  }

  @Test
  public void globalsEventsAndBeansLeavingTheirScopes() throws Exception
  {
    // A server of its own, so application_OnStart and application_OnEnd belong to this test alone,
    // and stopping it ends the application.
    Server s = JettyServer.start(copyApp(null), tmp.newFolder(), 0);
    // events is static and shared; it is cleared after the start, yet application_OnStart still
    // shows, so that event comes with the first request.
    ScopeBean.events.clear();
    try
    {
      HttpURLConnection c = send(s, "events.jsp", null, null);
      // Keeps the name=value part of the session cookie, before its first ';', so the second
      // request joins the same session.
      String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
      assertTrue(body(c).contains("Events so far: [application_OnStart, session_OnStart]"));
      // The second request, in the same session, asks with end=1 for the session to end.
      assertTrue(body(send(s, "events.jsp?end=1", cookie, null)).contains("Session ended."));
    }
    finally
    {
      s.stop();
    }
    // After each request its page and request beans leave scope; ending the session gives
    // session_OnEnd and then the session bean; stopping the server gives application_OnEnd and
    // then the application bean.
    assertEquals("[application_OnStart, session_OnStart, pageBean out of scope 1, "
                 + "requestBean out of scope 2, session_OnEnd, sessionBean out of scope 3, "
                 + "pageBean out of scope 1, requestBean out of scope 2, application_OnEnd, "
                 + "appBean out of scope 4]", ScopeBean.events.toString());
  }

  @Test
  public void includeInATagBodyIsFetchedOverHttp() throws Exception
  {
    // Runs of whitespace fold to one space, so the checks do not depend on the page's line breaks.
    String body = get(server, "bodyinclude.jsp").replaceAll("\\s+", " ");
    assertTrue(body, body.contains("Outside a tag body: included.jsp, request URI /bodyinclude.jsp"));
    // Inside the tag body the include is fetched over HTTP, so included.jsp sees its own URI as
    // the request URI on both passes of the body.
    assertTrue(body, body.contains("pass 1: included.jsp, request URI /included.jsp")
                     && body.contains("pass 2: included.jsp, request URI /included.jsp"));
  }

  @Test
  public void publicUtilSetsTheRequestAndWriterEncodings() throws Exception
  {
    // %E9 is the single byte 233; the page decodes it as one char (233) and writes it in UTF-8,
    // which read back as ISO-8859-1 shows as the two chars U+00C3 U+00A9.
    String body = body(send(server, "encoding.jsp", null, "p=%E9"));
    assertTrue(body, body.contains("p=\u00c3\u00a9 (233)"));
  }
}
