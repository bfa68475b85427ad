/*
 * Parses one source file into the root of its tag tree, then emits its body and builds its XML
 * view. parse takes one of two paths. An XML file declares its tag libraries from the root's xmlns
 * attributes and parses the element body. A text file swaps its own reader into the shared
 * JspParseState and restores the outer reader afterwards. getNodeById walks the finished tree,
 * including included files, to turn an XML-view jsp:id back into a source position.
 */
package oracle.jsp.parse;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;

import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * A whole page or included file, the root of its parse tree. A file in text syntax is read from
 * its reader; one in XML syntax is parsed from its root element, whose xmlns attributes name the
 * tag libraries it uses.
 */
public class JspParseTagFile extends JspParseTag
{
  private BufferedReader in;
  private String srcEncoding;
  private String fileName;

  public JspParseTagFile(BufferedReader in, String encoding)
  {
    super(0);
    this.in = in;
    this.srcEncoding = encoding;
  }

  /**
   * The encoding of an XML document is the one its parser found.
   */
  public JspParseTagFile(Element root, String fileName)
  {
    super(0);
    setXMLSrcElem(root);
    this.fileName = fileName;
    this.srcEncoding = root.getOwnerDocument().getInputEncoding();
  }

  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  public String getFileName()
  {
    return fileName;
  }

  public String getSrcEncoding()
  {
    return srcEncoding;
  }

  public boolean allowsBody()
  {
    return true;
  }

  /**
   * Parses the whole file into the body, with the global includes of the top page before and
   * after it. A text file is read with its own reader and line count; the including file's are
   * put back afterwards, also when the parse fails.
   */
  protected void parse(JspParseState state) throws IOException, JspParseException
  {
    GlobalInclude gi = null;
    // Global includes apply only to the top file (no parent), and only when a resource provider is
    // configured; included files never get them.
    if (parent == null && state.parms.resourceProvider != null)
      gi = GlobalInclude.getGlobalInclude(state);

    if (xmlSrcElem != null)
    {
      state.position.curXMLSrcElem = xmlSrcElem;
      NamedNodeMap attrs = xmlSrcElem.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++)
      {
        String name = attrs.item(i).getNodeName();
        String uri = attrs.item(i).getNodeValue();
        // Example: xmlns:c="urn:jsptld:/WEB-INF/c.tld" gives prefix c and uri /WEB-INF/c.tld,
        // because the 6-character "xmlns:" and 11-character "urn:jsptld:" prefixes are cut off.
        // The JSP namespace and attributes such as version are skipped.
        if (name.startsWith("xmlns:") && !uri.equals(JSP_XMLNS))
          addXMLTaglib(state, name.substring(6),
                       uri.startsWith("urn:jsptld:") ? uri.substring(11) : uri);
      }
      if (gi != null)
        gi.matchGlobalInclude(Include.GLOBAL_INCLUDE_TOP, state, this);
      parseXMLSrcBody(state);
      if (gi != null)
        gi.matchGlobalInclude(Include.GLOBAL_INCLUDE_BOTTOM, state, this);
      return;
    }

    // Must pair with popSrcParseInfo. Every step after it runs inside the try, so no exit path
    // skips the restore.
    state.pushSrcParseInfo();
    try
    {
      state.in = in;
      // Line buffer and position are reset, so line and column numbers count from the start of
      // this file, not the including one.
      state.clearLine();
      state.position.Clear();
      if (gi != null)
        gi.matchGlobalInclude(Include.GLOBAL_INCLUDE_TOP, state, this);
      parseBody(state);
      if (gi != null)
        gi.matchGlobalInclude(Include.GLOBAL_INCLUDE_BOTTOM, state, this);
    }
    finally
    {
      state.popSrcParseInfo();
    }
  }

  // a file ends at the end of its input
  protected void parseFileEnd(JspParseState state)
  {}

  /**
   * The directive object is dropped after validation, so anything it records must happen inside
   * validateAttributes against state.
   */
  private void addXMLTaglib(JspParseState state, String prefix, String uri)
    throws JspParseException
  {
    JspDirectiveTaglib taglib = new JspDirectiveTaglib();
    taglib.addAttribute(state, "uri", uri);
    taglib.addAttribute(state, "prefix", prefix);
    taglib.validateAttributes(state);
  }

  /**
   * Includes fileName as if the page had an include directive for it at the top or bottom.
   */
  public void addGlobalIncludeDirective(JspParseState state, String fileName, int position)
    throws JspParseException, IOException
  {
    // The shared include handler gets its file set and is stored in state.directives before
    // directive.parse runs below, so the parse sees this file name.
    JspDirectiveInclude include = (JspDirectiveInclude) state.getDirectiveHandler("include");
    include.file = fileName;
    state.directives.put("include", include);

    JspParseTagDirective directive = new JspParseTagDirective();
    directive.setTagString("jsp:directive.include");
    directive.setParent(this);
    directive.setVirtual(true);
    directive.parse(state);
  }

  /**
   * Describes the tag with the given jsp:id of the XML view: its file, name, line and column.
   */
  public String getNodeById(String jspId)
  {
    // A non-numeric id and an id that matches no tag both end in the invalid_tag_id message rather
    // than an exception.
    try
    {
      JspParseTag tag = findById(this, Integer.parseInt(jspId));
      if (tag != null)
        return MessageFormat.format(msgs.getString("fill_out_id_map"), new Object[] {
          tag.getContainingFile(fileName), tag.getTagName(),
          Integer.toString(tag.getLineNumber()), Integer.toString(tag.getColumnNumber()) });
    }
    catch (NumberFormatException e)
    {}
    return MessageFormat.format(msgs.getString("invalid_tag_id"), new Object[] { jspId });
  }

  /**
   * Searches depth first. A tag's own id is checked first, then the file its include directive
   * pulled in, then each body child in order; the first match wins.
   */
  private static JspParseTag findById(JspParseTag tag, int id)
  {
    if (tag.getXMLViewJspId() == id)
      return tag;
    JspParseTag found = null;
    if (tag instanceof JspParseTagDirective && ((JspParseTagDirective) tag).getIncludedFile() != null)
      found = findById(((JspParseTagDirective) tag).getIncludedFile(), id);
    for (int i = 0; found == null && i < tag.body.size(); i++)
      found = findById((JspParseTag) tag.body.elementAt(i), id);
    return found;
  }

  /**
   * Line info follows the file while its body is emitted.
   */
  public void emitTagBody(JspEmitState state) throws JspEmitException
  {
    // Saves the enclosing file name so line info switches back after this body; otherwise code
    // emitted after an include would be mapped to the included file.
    String outer = state.getLineInfoFileName();
    state.printLineInfoFile(fileName);
    super.emitTagBody(state);
    state.printLineInfoFile(outer);
  }

  /**
   * The top file makes the XML view, state.xvd, with a jsp:root holding the whole page. An
   * included file gives the jsp:directive.include element holding its content.
   */
  public Element toXMLElement(JspParseState state)
  {
    Element e;
    // Only the top file creates state.xvd. Included files reuse it, so the top file must be
    // converted before any of them.
    if (parent == null)
    {
      state.xvd = new XMLDocument();
      e = state.xvd.createElementNS(JSP_XMLNS, "jsp:root");
      e.setAttributeNS(XMLNS_XMLNS, "xmlns:jsp", JSP_XMLNS);
      e.setAttributeNS(null, "version", "1.2");
      // Each registered taglib becomes an xmlns attribute on jsp:root, using the URI form
      // getXMLStyleURI returns.
      for (Enumeration en = state.jspDirectiveTaglibInfoTable.elements(); en.hasMoreElements(); )
      {
        JspDirectiveTaglibInfo info = (JspDirectiveTaglibInfo) en.nextElement();
        e.setAttributeNS(XMLNS_XMLNS, "xmlns:" + info.prefix, info.getXMLStyleURI());
      }
      state.xvd.appendChild(e);
    }
    else
    {
      e = state.xvd.createElementNS(JSP_XMLNS, "jsp:directive.include");
      e.setAttributeNS(null, "file", fileName);
    }
    if (state.parms.genXMLViewJspId)
      e.setAttributeNS(JSP_XMLNS, "jsp:id", Integer.toString(getXMLViewJspId(state)));
    addBodyElementTo(e, state);
    return e;
  }
}
