/*
 * Tests call start on a web app directory, often first copied with copyTree so it can be changed,
 * then build page URLs from url and fetch them with get. main runs the same server until it is
 * stopped.
 */
package oracle.jsp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts Jetty on a loopback port with a web app directory at the root context, for the tests of
 * the servlets and, through main, for running the example web app; with small helpers to copy a
 * web app and to GET a page.
 */
public class JettyServer
{
  /** The example web app shipped beside the code. */
  public static final File EXAMPLE = new File("example");

  /** Status code and body of a response. */
  public static class Reply
  {
    public int status;
    public String body;
  }

  /**
   * Starts the web app in dir on 127.0.0.1 (port 0 takes a free port). A non-null tempDir becomes
   * the context's temp directory (javax.servlet.context.tempdir).
   */
  public static Server start(File dir, File tempDir, int port) throws Exception
  {
    // Bound to loopback only; port 0 lets the system choose a free port, which url reads back.
    Server server = new Server(new InetSocketAddress("127.0.0.1", port));
    // The app is served at the root context, so page paths in URLs match the paths inside the
    // directory.
    WebAppContext app = new WebAppContext(dir.getAbsolutePath(), "/");
    if (tempDir != null)
      app.setTempDirectory(tempDir);
    server.setHandler(app);
    // Returns once the server has started, so the connector's port is known by then.
    server.start();
    return server;
  }

  /** The server's base URL without the trailing slash, e.g. "http://127.0.0.1:41234". */
  public static String url(Server server)
  {
    // The first connector is the one that the Server(InetSocketAddress) constructor creates;
    // getLocalPort gives the port actually bound, even when 0 was requested.
    return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
  }

  /** GETs url; for a status of 400 and above the body is the error body. */
  public static Reply get(String url) throws IOException
  {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    Reply r = new Reply();
    // getResponseCode sends the request and reads the status line.
    r.status = c.getResponseCode();
    // getInputStream throws for an error status, so the error stream is used instead; that stream
    // can be null when the response has no body.
    InputStream in = (r.status < 400) ? c.getInputStream() : c.getErrorStream();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    if (in != null)
    {
      copy(in, bytes);
      in.close();
    }
    // ISO-8859-1 maps every byte to one char, so any body decodes without loss.
    r.body = bytes.toString("ISO-8859-1");
    return r;
  }

  /** Copies the directory tree from into to, e.g. a web app a test is going to change. */
  public static void copyTree(File from, File to) throws IOException
  {
    // mkdirs also creates any missing parent directories.
    to.mkdirs();
    File[] files = from.listFiles();
    for (int i = 0; i < files.length; i++)
    {
      File target = new File(to, files[i].getName());
      if (files[i].isDirectory())
        copyTree(files[i], target);
      else
      {
        InputStream in = new FileInputStream(files[i]);
        OutputStream out = new FileOutputStream(target);
        copy(in, out);
        in.close();
        out.close();
      }
    }
  }

  private static void copy(InputStream in, OutputStream out) throws IOException
  {
    byte[] buf = new byte[4096];
    int n;
    // read returns -1 at the end; only the n bytes read each time are written.
    while ((n = in.read(buf)) != -1)
      out.write(buf, 0, n);
  }

  /** Serves a web app until stopped: arguments are its directory (default example) and the port. */
  public static void main(String[] args) throws Exception
  {
    // Defaults to the example app on port 8080.
    File dir = (args.length > 0) ? new File(args[0]) : EXAMPLE;
    int port = (args.length > 1) ? Integer.parseInt(args[1]) : 8080;
    Server server = start(dir, null, port);
    System.out.println("Serving " + dir + " at " + url(server) + "/index.jsp");
    // Blocks until the server stops.
    server.join();
  }
}
