/*
 * Translates whole pages with TranslateHelper and checks the Java that comes out. It also checks
 * the errors translation reports, a tag library validator's view of the page, and tag libraries
 * found through the host's TLD caches. Each test writes its inputs into a fresh temporary folder.
 * Tests that expect success compile the result, and tests that expect failure catch the exception
 * and check its message, line or encoding. NoText is the validator named by a TLD, and it also
 * keeps the XML view it received for the test to read.
 */
package oracle.jsp.parse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.servlet.jsp.tagext.PageData;
import javax.servlet.jsp.tagext.TagLibraryValidator;
import javax.servlet.jsp.tagext.ValidationMessage;

import oracle.jsp.parse.tldcache.ApplicationTldCacheImpl;
import oracle.jsp.parse.tldcache.GlobalTldCacheImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Translation of whole pages through OracleJsp2Java, as Jspc and the servlet call it.
 */
public class TranslatorTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void textPageTranslatesToJavaThatCompiles() throws Exception
  {
    // inc.jsp must exist before translation, since the include directive copies its text into the
    // page at translate time.
    FileOutputStream inc = new FileOutputStream(new File(tmp.getRoot(), "inc.jsp"));
    inc.write("included text\n".getBytes("ISO-8859-1"));
    inc.close();
    // The page mixes an include, a hidden comment, a declaration, a scriptlet loop, an expression
    // and <\%, which escapes a literal <%.
    String java = TranslateHelper.translate(tmp.getRoot(), "p.jsp",
      "<%@ page import=\"java.util.*\" %>\n<%@ include file=\"inc.jsp\" %>\n"
      + "<html><%-- hidden --%>\n<%! int count = 2; %>\n"
      + "<% for (int i = 0; i < count; i++) { %>row <%= i %> <\\% kept\n<% } %></html>\n");
    assertTrue(java.contains("included text"));
    assertTrue(java.contains("row "));
    // The escaped <\% comes out as plain <% in the template text.
    assertTrue(java.contains("<% kept"));
    // The JSP comment leaves nothing in the generated source.
    assertFalse(java.contains("hidden"));
    assertTrue(java.contains("out.print( i );"));
    TranslateHelper.compile(java, tmp.newFolder());
  }

  @Test
  public void xmlPageTranslatesToJavaThatCompiles() throws Exception
  {
    Jsp2JavaParms p = TranslateHelper.parms(tmp.getRoot(), "x.jsp");
    // xmlStyleSrc makes the translator read the page as a JSP document in XML syntax.
    p.xmlStyleSrc = true;
    String java = TranslateHelper.translate(p, tmp.getRoot(), "x.jsp",
      "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" version=\"1.2\">\n"
      + "<jsp:directive.page import=\"java.util.*\"/>\n"
      + "<p class=\"a\"><jsp:scriptlet>int n = 3;</jsp:scriptlet><jsp:expression>n</jsp:expression></p>\n"
      + "<jsp:text>plain &amp; text</jsp:text>\n</jsp:root>\n");
    // The XML document's response type defaults to text/xml with UTF-8.
    assertTrue(java.contains("text/xml;charset=UTF-8"));
    assertTrue(java.contains("<p class=\\\"a\\\">"));
    assertTrue(java.contains("</p>"));
    // The entity &amp; in jsp:text is decoded to a plain &.
    assertTrue(java.contains("plain & text"));
    assertTrue(java.contains("out.print(n);"));
    TranslateHelper.compile(java, tmp.newFolder());
  }

  @Test
  public void templateTextInGlobalsIsAnError() throws Exception
  {
    try
    {
      // Globals may hold directives but no template text, and the word hello breaks that rule.
      TranslateHelper.translate(tmp.getRoot(), "globals.jsa", "<%@ page import=\"java.util.*\" %>\nhello\n");
      fail();
    }
    catch (JspParseException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("Template text is not permitted"));
    }
  }

  @Test
  public void syntaxErrorReportsItsLine() throws Exception
  {
    try
    {
      TranslateHelper.translate(tmp.getRoot(), "e.jsp", "a\nb\n<%@ page bogus=\"1\" %>\nc\n");
      fail();
    }
    catch (JspParseException e)
    {
      assertEquals(3, e.getLineNumber());
    }
  }

  @Test
  public void pageEncodingOtherThanReadGivesEncodingException() throws Exception
  {
    try
    {
      // The page declares UTF-8 while the helper reads it as ISO-8859-1, so translation stops with
      // an exception that carries the declared encoding.
      TranslateHelper.translate(tmp.getRoot(), "u.jsp", "<%@ page pageEncoding=\"UTF-8\" %>\nx\n");
      fail();
    }
    catch (JspEncodingException e)
    {
      assertEquals("UTF-8", e.getSpecifiedEncoding());
    }
  }

  @Test
  public void validatorGetsXmlViewAndItsMessageNamesTheTag() throws Exception
  {
    FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "v.tld"));
    // validator-class names the nested class by its binary name, TranslatorTest$NoText.
    out.write(("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
      + "<!DOCTYPE taglib PUBLIC \"-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN\" "
      + "\"http://java.sun.com/dtd/web-jsptaglibrary_1_2.dtd\">\n"
      + "<taglib><tlib-version>1.0</tlib-version><jsp-version>1.2</jsp-version><short-name>v</short-name>\n"
      + "<validator><validator-class>oracle.jsp.parse.TranslatorTest$NoText</validator-class></validator>\n"
      + "<tag><name>repeat</name><tag-class>example.RepeatTag</tag-class></tag></taglib>\n")
      .getBytes("ISO-8859-1"));
    out.close();
    try
    {
      TranslateHelper.translate(tmp.getRoot(), "v.jsp", "<%@ taglib uri=\"/v.tld\" prefix=\"v\" %>\nhello\n");
      fail();
    }
    catch (JspParseException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("Source: /v.jsp Tag: Unknown Tag Line: 1 "));
      assertTrue(e.getMessage(), e.getMessage().contains("no text here"));
    }
    // In the XML view the taglib directive becomes a namespace declaration for prefix v, whose URI
    // is urn:jsptld: followed by the TLD path.
    assertTrue(NoText.view, NoText.view.contains("xmlns:v=\"urn:jsptld:/v.tld\""));
    assertTrue(NoText.view, NoText.view.contains("hello"));
  }

  @Test
  public void tagLibraryFoundByUriThroughHostTldCache() throws Exception
  {
    // the host's caches: a global one with no resource folders and one for an application whose
    // WEB-INF/lib/t.jar holds META-INF/t.tld; the application's cache file goes to cache/
    File app = tmp.newFolder("app");
    new File(app, "WEB-INF/lib").mkdirs();
    JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(app, "WEB-INF/lib/t.jar")));
    jar.putNextEntry(new JarEntry("META-INF/t.tld"));
    InputStream tld = getClass().getResourceAsStream("/example/jartags.tld");
    jar.write(tld.readAllBytes());
    tld.close();
    jar.close();
    ClassLoader loader = getClass().getClassLoader();
    GlobalTldCacheImpl global =
      GlobalTldCacheImpl.getInstance(app.getPath(), loader, 0, "", app.getPath() + "/../");
    // Both rounds must resolve the same library and give Java that compiles.
    for (int i = 0; i < 2; i++)
    {
      // the second time the application cache is read back from its file _TldCache
      Jsp2JavaParms p = TranslateHelper.parms(app, "c.jsp");
      // Each round gets new parameters and a new application cache, so only the cache file carries
      // over between rounds.
      p.cachedConfigTable = new CachedConfigTable();
      p.tldCache = new ApplicationTldCacheImpl(app.getPath(), loader, global,
                                               new File(tmp.getRoot(), "cache").toURI().toURL(), 0);
      // The page names the library by URI, not by path, so it can only be found through the TLD
      // cache.
      String java = TranslateHelper.translate(p, app, "c.jsp",
        "<%@ taglib uri=\"urn:example:jartags\" prefix=\"j\" %>\n<j:hello name=\"cache\"/>\n");
      // example.GreetTag in the source shows that the tag was resolved with the jar's TLD.
      assertTrue(java, java.contains("example.GreetTag"));
      TranslateHelper.compile(java, tmp.newFolder());
    }
  }

  /**
   * Keeps the XML view it is given and rejects the tag with jsp:id 1, the page's first text.
   */
  public static class NoText extends TagLibraryValidator
  {
    /**
     * Static, so the test can read the view after the translator has made and run its own
     * instance.
     */
    static String view;

    public ValidationMessage[] validate(String prefix, String uri, PageData page)
    {
      try
      {
        view = new String(page.getInputStream().readAllBytes(), "UTF-8");
      }
      catch (java.io.IOException e)
      {
        throw new RuntimeException(e);
      }
      // One message, against jsp:id "1", the page's first text, so translation always fails while
      // this validator is in use.
      return new ValidationMessage[] { new ValidationMessage("1", "no text here") };
    }
  }
}
