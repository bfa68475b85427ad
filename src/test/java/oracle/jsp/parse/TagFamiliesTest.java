/*
 * Translates small JSP and globals.jsa sources through TranslateHelper into Java text. Each
 * positive test checks that text for the calls its tag family should produce, then compiles it in
 * a fresh folder. The sources cover the standard jsp: actions, the jml library registered by class
 * name, a custom tag described by a TLD written into the temporary root, and session event blocks.
 * The other tests expect translation itself to throw JspParseException with a message naming the
 * problem. Those problems are a constant that will not convert to the attribute type, conflicting
 * setProperty attributes and a TLD that breaks its DTD.
 */
package oracle.jsp.parse;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Each family of tags translates, through OracleJsp2Java, to Java that compiles: the standard
 * actions, the JML tags, a custom tag from a TLD and the session events of globals.jsa.
 */
public class TagFamiliesTest
{
  /**
   * A per-test rule, so each test starts with an empty root and a t.tld written by one test is
   * never seen by another.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void standardActionsCompile() throws Exception
  {
    String java = TranslateHelper.translate(tmp.getRoot(), "std.jsp",
      "<jsp:useBean id=\"g\" class=\"example.GuestBean\" scope=\"session\">\n"
      + "<jsp:setProperty property=\"visits\" value=\"3\"/>\n</jsp:useBean>\n"
      + "<jsp:setProperty name=\"g\" property=\"*\"/>\n"
      + "<jsp:setProperty name=\"g\" property=\"name\" param=\"who\"/>\n"
      + "<jsp:getProperty name=\"g\" property=\"greeting\"/>\n"
      + "<jsp:include page=\"inc.jsp\" flush=\"true\"><jsp:param name=\"a\" value=\"<%= 1 + 1 %>\"/></jsp:include>\n"
      + "<jsp:plugin type=\"applet\" code=\"A.class\" codebase=\"/applets\" width=\"10\">\n"
      + "<jsp:params><jsp:param name=\"p\" value=\"v\"/></jsp:params>\n"
      + "<jsp:fallback>no plug-in</jsp:fallback>\n</jsp:plugin>\n"
      + "<% if (request.getParameter(\"go\") != null) { %><jsp:forward page=\"other.jsp\"/><% } %>\n");
    // The constant "3" for the int property visits goes through OracleJspRuntime.toInt;
    // property="*" becomes a copy of all request parameters, and param="who" copies that one
    // parameter into name.
    assertTrue(java.contains("g.setVisits(OracleJspRuntime.toInt( \"3\"));"));
    assertTrue(java.contains("OracleJspRuntime.__jspSetAllParams(request, g);"));
    assertTrue(java.contains("OracleJspRuntime.__jspSetPropReq(g, \"name\", request, \"who\");"));
    assertTrue(java.contains("pageContext.include( __url);"));
    // The quotes are escaped because the plugin markup ends up as text inside a Java string
    // literal.
    assertTrue(java.contains("<EMBED type=\\\"application/x-java-applet;\\\" width=\\\"10\\\""));
    assertTrue(java.contains("no plug-in"));
    // Compiling catches generated source that is malformed, which the text checks alone would
    // miss.
    TranslateHelper.compile(java, tmp.newFolder());
  }

  @Test
  public void jmlTagsCompile() throws Exception
  {
    String java = TranslateHelper.translate(tmp.getRoot(), "jml.jsp",
      "<%@ taglib uri=\"oracle.jsp.parse.OpenJspRegisterLib\" prefix=\"jml\" %>\n"
      + "<jml:useVariable id=\"n\" type=\"number\" value=\"2\"/>\n"
      + "<jml:set name=\"$[n]\" value=\"5\"/>\n"
      + "<jml:choose><jml:when condition=\"$[n] > 3\">big</jml:when>"
      + "<jml:otherwise>small</jml:otherwise></jml:choose>\n"
      + "<jml:lock name=\"application\"><jml:print eval=\"$[n]\"/></jml:lock>\n"
      + "<jml:transform href=\"s.xsl\"><doc/></jml:transform>\n"
      + "<jml:remove name=\"n\" scope=\"page\"/><jml:flush/><jml:return/>\n");
    // Setting $[n] stores into the declared variable through setValue with an int conversion;
    // otherwise becomes an else branch, and a lock on application becomes a synchronized block on
    // that object.
    assertTrue(java.contains("n.setValue( OracleJspRuntime.toInt( \"5\"));"));
    assertTrue(java.contains("else {"));
    assertTrue(java.contains("synchronized (application) {"));
    TranslateHelper.compile(java, tmp.newFolder());
  }

  @Test
  public void foreachOverAVectorCompiles() throws Exception
  {
    String java = TranslateHelper.translate(tmp.getRoot(), "fe.jsp",
      "<%@ taglib uri=\"oracle.jsp.parse.OpenJspRegisterLib\" prefix=\"jml\" %>\n"
      + "<jsp:useBean id=\"s\" class=\"example.ScopeBean\"/>\n"
      + "<jml:foreach id=\"e\" in=\"$[s.events]\"><%= e %></jml:foreach>\n");
    // No text checks here: what matters is that iterating the Vector property $[s.events] gives
    // Java that compiles with e as the element.
    TranslateHelper.compile(java, tmp.newFolder());
  }

  @Test
  public void customTagFromTldCompiles() throws Exception
  {
    writeTld();
    String java = TranslateHelper.translate(tmp.getRoot(), "ct.jsp",
      "<%@ taglib uri=\"/t.tld\" prefix=\"t\" %>\n<t:repeat times=\"3\">x</t:repeat>\n");
    // times is declared in the TLD; its constant value is converted at translation time for the
    // int setter.
    assertTrue(java.contains(".setTimes(OracleJspRuntime.toInt( \"3\"));"));
    TranslateHelper.compile(java, tmp.newFolder());
  }

  @Test
  public void sessionEventsCompile() throws Exception
  {
    String java = TranslateHelper.translate(tmp.getRoot(), "globals.jsa",
      "<jsp:useBean id=\"cart\" class=\"java.util.Vector\" scope=\"session\"/>\n"
      + "<event:session_OnStart>\n<% cart.addElement(session.getId()); %>\n</event:session_OnStart>\n"
      + "<event:session_OnEnd>\n<% application.log(\"end \" + cart.size()); %>\n</event:session_OnEnd>\n");
    // The event blocks become sessionOnStart and sessionOnEnd methods, and the session-scoped bean
    // is declared through its class's no-argument constructor.
    assertTrue(java.contains("public void sessionOnStart( SessionEvent e) {"));
    assertTrue(java.contains("java.util.Vector cart = new java.util.Vector();"));
    assertTrue(java.contains("public void sessionOnEnd( SessionEvent e) {"));
    TranslateHelper.compile(java, tmp.newFolder());
  }

  @Test
  public void constantThatDoesNotFitTheAttributeTypeIsAnError() throws Exception
  {
    writeTld();
    try
    {
      // "many" cannot become an int, so this call must throw before fail() is reached.
      TranslateHelper.translate(tmp.getRoot(), "bad.jsp",
        "<%@ taglib uri=\"/t.tld\" prefix=\"t\" %>\n<t:repeat times=\"many\">x</t:repeat>\n");
      fail();
    }
    catch (JspParseException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("Unable to convert constant to property type: int"));
    }
  }

  @Test
  public void setPropertyWithParamAndValueIsAnError() throws Exception
  {
    try
    {
      // param and value give two sources for one property, so the translator rejects the pair.
      TranslateHelper.translate(tmp.getRoot(), "sp.jsp",
        "<jsp:useBean id=\"g\" class=\"example.GuestBean\"/>\n"
        + "<jsp:setProperty name=\"g\" property=\"name\" param=\"a\" value=\"b\"/>\n");
      fail();
    }
    catch (JspParseException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("param and value attributes cannot be used together"));
    }
  }

  @Test
  public void tldWithOnlyAListenerIsReadUnvalidated() throws Exception
  {
    writeTld("<listener><listener-class>example.L</listener-class></listener>");
    Jsp2JavaParms p = TranslateHelper.parms(tmp.getRoot(), "li.jsp");
    // With tldXmlValidate off, the TLD is read without checking it against its DTD, so a library
    // that holds only a listener is still accepted.
    p.tldXmlValidate = false;
    String java = TranslateHelper.translate(p, tmp.getRoot(), "li.jsp",
      "<%@ taglib uri=\"/t.tld\" prefix=\"t\" %>\nplain\n");
    TranslateHelper.compile(java, tmp.newFolder());
  }

  @Test
  public void tldThatBreaksItsDtdIsRejectedWithItsLine() throws Exception
  {
    // bogus lands on the TLD's fifth line: the XML declaration, the DOCTYPE, the taglib header,
    // the tag line, then bogus after the newline. The error must give that line and element.
    writeTld("<tag><name>repeat</name><tag-class>example.RepeatTag</tag-class>\n<bogus/></tag>");
    try
    {
      TranslateHelper.translate(tmp.getRoot(), "tl.jsp",
        "<%@ taglib uri=\"/t.tld\" prefix=\"t\" %>\n<t:repeat times=\"3\">x</t:repeat>\n");
      fail();
    }
    catch (JspParseException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("line #:5") && e.getMessage().contains("\"bogus\""));
    }
  }

  private void writeTld() throws Exception
  {
    // A repeat tag handled by example.RepeatTag, with a required times attribute that also accepts
    // runtime expressions.
    writeTld("<tag><name>repeat</name><tag-class>example.RepeatTag</tag-class><body-content>JSP</body-content>\n"
      + "<attribute><name>times</name><required>true</required><rtexprvalue>true</rtexprvalue></attribute>\n"
      + "</tag>");
  }

  private void writeTld(String tags) throws Exception
  {
    FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "t.tld"));
    // Written as ISO-8859-1 bytes to match the encoding the XML declaration names.
    out.write(("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
      + "<!DOCTYPE taglib PUBLIC \"-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN\" "
      + "\"http://java.sun.com/dtd/web-jsptaglibrary_1_2.dtd\">\n"
      + "<taglib><tlib-version>1.0</tlib-version><jsp-version>1.2</jsp-version><short-name>t</short-name>\n"
      + tags + "</taglib>\n").getBytes("ISO-8859-1"));
    out.close();
  }
}
