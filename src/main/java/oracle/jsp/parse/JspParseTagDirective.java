/*
 * Parses a JSP directive in short syntax or jsp:directive.* XML form, resolving its handler from
 * the parse state by name and feeding it attribute values as they arrive. validateTagAttributes
 * then checks the handler, compares a page directive's declared encoding with the enclosing
 * file's, and registers it in ps.directives. For the include directive, parse resolves the path,
 * guards against recursion, and reads and parses the file as a child JspParseTagFile. If that
 * fails it falls back to an XML parse or to a re-read in the declared encoding. Emitting and the
 * XML view then delegate to that file.
 */
package oracle.jsp.parse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.jsp.provider.JspReqResourceException;
import oracle.jsp.util.JspUtil;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class JspParseTagDirective extends JspParseTag
{
  private final static String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);
  private String dirName;
  private String dirValue;
  /**
   * Parallel lists of the extra attributes in arrival order, replayed onto the jsp:directive.page
   * element of the XML view.
   */
  private Vector directiveAttrNames = new Vector();
  private Vector directiveAttrValues = new Vector();
  private JspDirective directive;
  private JspParsePosition startPos;
  private String directiveName;
  /**
   * When set, parse skips reading the tag's own text and handles only the directive lookup and any
   * include.
   */
  private boolean virtual = false;
  private JspParseTagFile includedFile;

  static Class jspParseTagFileClass;
  static Class jspDirectiveIncludeClass;

  public JspParseTagDirective()
  { super(2); }

  public String getTagName()
  {  return "directive"; }

  public String toString()
  {
    String x = "<%@ Directive ";
    if (directive != null)
      x += directive.getName();
    x += " %>";
    if (includedFile != null)
      x += "--included file begin--\n" +
          includedFile.toString() + "--included file end--\n";
    return x;
  }
  protected void setTagString(String tagStr)
  {
    super.setTagString(tagStr);
    // For "jsp:directive.page" the suffix "page" becomes both directiveName and dirName; a
    // non-null directiveName is what marks XML syntax in isEndAVTag and processAttributeValue.
    if(tagStr.startsWith("jsp:directive."))
    {
      directiveName=tagStr.substring("jsp:directive.".length());
      dirName = directiveName;
    }
  }
  protected boolean isEndTag(String nextToken)
  {
    return false;
  }

  /**
   * "%>" closes only short-syntax tags and "/>" only XML ones, both without a body; a bare ">"
   * closes either and flags a body.
   */
  protected boolean isEndAVTag(JspParseState ps, String nextToken)
  {
    if(nextToken.equals("%>") && directiveName == null)
    {
      ps.tagHasBody=false;
      return true;
    }
    if(nextToken.equals("/>") && directiveName != null)
    {
      ps.tagHasBody=false;
      return true;
    }
    if(nextToken.equals(">"))
    {
      ps.tagHasBody=true;
      return true;
    }
    return false;
  }
  public void validateTagAttributes(JspParseState ps)throws JspParseException
  {
    // A handler must already have been found by name, from the tag string or from the first
    // attribute.
    if(directive == null)
    {
      if(ps.throwParseException(new JspParseException(ps, msgs.getString("no_direct_name"))))
          return;
    }
    directive.validateAttributes(ps);

    validateFileEncoding(ps);

    // Add directive to directive table
    ps.directives.put(directive.getName(), directive);
  }

  // Compare the encoding of the current file to that as
  // indicated in the page directive, and, if not the same,
  // appropriately handle.
  private void validateFileEncoding(JspParseState ps) throws JspEncodingException
  {
    // Only short-syntax page directives are checked: pageEncoding wins, otherwise the charset
    // taken from contentType is used, and the file's encoding defaults to ISO-8859-1. "UTF-8"
    // declared in a file read as ISO-8859-1 throws with both names, while "utf-8" against "UTF-8"
    // passes because case is ignored.
    if (xmlSrcElem == null && directive.getName().equals("page"))
    {
      Object exc = null;
      String dirEncoding = directive.getAttrValue("pageEncoding");
      if (dirEncoding == null)
      {
        String contentType = directive.getAttrValue("contentType");
        dirEncoding = JspUtils.extractEncoding(contentType);
      }
      if (dirEncoding != null)
      {
        JspParseTagFile enclFile = (JspParseTagFile)
          JspParseTagFile.findAncestorWithClass(this, jspParseTagFileClass == null ? (jspParseTagFileClass = classForName("oracle.jsp.parse.JspParseTagFile")) : jspParseTagFileClass);

        String srcEncoding = enclFile.getSrcEncoding();
        if (srcEncoding == null)
          srcEncoding = "ISO-8859-1";
        if (!dirEncoding.equalsIgnoreCase(srcEncoding))
         throw new JspEncodingException(ps, srcEncoding, dirEncoding);
      }
    }
    return;
  }

  public void processAttributeValue(JspParseState ps, int attributeType,
                                    String a, String v) throws JspParseException
  {
    // In short syntax a type-1 attribute names the directive, as page does in <%@ page ... %>: a
    // selects the handler and v is set as its value.
    if(attributeType == 1 &&
      directiveName == null)
    {
      directive = ps.getDirectiveHandler(a);
      if(directive == null)
      {
        if(ps.throwParseException(new JspParseException(ps, MessageFormat.format(msgs.getString("undef_direct"), a))))
            return;
      }
      directive.setValue(v);
      dirName = a;
      dirValue = v;
    }
    else
    {
      if(directive == null)
      {
        if(ps.throwParseException(new JspParseException(ps, msgs.getString("no_direct"))))
            return;
      }

      // An attribute with the directive's own name sets its value; other attributes go to the
      // handler and are kept for the XML view.
      if(a.equals(directive.getName()))
      {
        directive.setValue(v);
        dirName = a;
        dirValue = v;
      }
      else
      {
        //jsp view support; hold on to directiveName (page,include,etc) for the sake of
        //mapping back to jsp source;
        //Special case directiveName = page and the attr being processed is "jsp:id". That
        //id is really the jsp:id of the tag directive.page not the jsp:id attribute on
        //jsp:directive.page
        if(!(xmlSrcElem != null &&
             dirName.equals("page") &&
             a.equals("jsp:id"))
          )
        {
          directive.addAttribute(ps, a,v);
          directiveAttrNames.addElement(a);
          directiveAttrValues.addElement(v);
        }
      }
    }
  }

  /**
   * Walks up the run of consecutive JspParseTagFile ancestors and returns the topmost: for
   * directive, fileB, then fileA with no parent, it returns fileA. A non-file parent is returned
   * as is, and no parent gives null.
   */
  private JspParseTag findRootParent()
  {
    JspParseTag ret;
    ret = this.parent;
    if(ret == null)
      return ret;
    if(ret instanceof JspParseTagFile)
    {
      while(ret.parent != null && ret.parent instanceof JspParseTagFile)
      {
        ret = ret.parent;
      }
    }
    return ret;
  }

  protected void setVirtual(boolean _virtual)
  {
    virtual = _virtual;
  }

  protected void parse(JspParseState ps) throws IOException, JspParseException
  {
    // Find directive (xml view of jsp graph)
    if(directiveName != null)
    {
      directive = ps.getDirectiveHandler(directiveName);
      if (directive == null)
      {
        if(ps.throwParseException(new JspParseException(ps, MessageFormat.format(msgs.getString("undef_direct"), directiveName))))
          return;
      }
    }

    startPos = ps.getPosition();
    if (!virtual)
      super.parse(ps);
    startPos = null;

    // Find include file, read it in, and parse it out.
    if (directive != null &&
        directive.getClass() == (jspDirectiveIncludeClass == null ? (jspDirectiveIncludeClass = classForName("oracle.jsp.parse.JspDirectiveInclude")) : jspDirectiveIncludeClass))
    {
      String infile = ((JspDirectiveInclude)directive).file;
      // handle the path
      String apath;
      // The path is resolved against the page path in the old mode, otherwise against the current
      // source file after JspUtil.stripTarget.
      if (ps.parms.oldIncludeDirective)
        apath = JspUtils.handlePagePath(ps.parms.pagePath, infile);
      else
        apath =  JspUtils.
               handlePagePath(JspUtil.stripTarget(ps.position.currentSourceFile),
               infile);

      // check for recursive includes
      boolean caseSensitive = ( File.separatorChar == '/' );
      // Every enclosing file is compared with the new path, case-sensitively only where the
      // separator is '/'; on a '\' system "A.jsp" and "a.jsp" count as the same file and are
      // reported as a recursive include.
      JspParseTag p = this.parent;
      while (p != null)
      {
        if (p instanceof JspParseTagFile)
        {
          String thisName = ((JspParseTagFile)p).getFileName();
          if (caseSensitive)
          {
            if (apath.equals(thisName))
            {
              if (ps.throwParseException(new JspParseException(ps, "recursive include directive")))
                return;
            }
          }
          else // assume case-insensitivity
          {
            if (apath.equalsIgnoreCase(thisName))
            {
              if (ps.throwParseException(new JspParseException(ps, "recursive include directive")))
                return;
            }
          }
        }
        p = p.parent;
      }

      // Reading an include needs a resource provider; without one the include is reported as
      // cannot_include.
      if (ps.parms.resourceProvider != null)
      {
        JspEncodingException exc = null;
        try
        {
          // Get proper reader from responsible utility
          String enc = ((JspParseTagFile)findAncestorWithClass(this,
                                   jspParseTagFileClass == null ? (jspParseTagFileClass = classForName("oracle.jsp.parse.JspParseTagFile")) :
                                                   jspParseTagFileClass)).getSrcEncoding();
          // The enclosing file's source encoding is the first guess for reading the included file.
          InputStreamReader reader = XMLUtil.getFromReader(ps, apath, enc);

          long lastModified = XMLUtil.getLastModified(ps, apath);

          if (reader == null)
          {
            if (ps.throwParseException(new JspParseException(ps, MessageFormat.format(msgs.getString("no_includef"), apath))))
              return;
          }

          // The include is recorded with its modification time as a dependency of the page.
          ps.addIncludeDependency(apath, lastModified);

          // Save the enclosing-file context
          String curSrcFile = ps.position.currentSourceFile;
          // currentSourceFile points at the included file while it is parsed and is put back
          // afterward; the snapshot lets an encoding retry start from the same parse state.
          ps.position.currentSourceFile = apath;
          JspParseTag rootParent = findRootParent();

          ParseStateSnapshot snap = ps.saveCurrentParseState();

          try
          {
            BufferedReader br = new BufferedReader(reader);

            includedFile = new JspParseTagFile(br, enc);

            includedFile.setFileName(apath);

            //parse included file
            includedFile.setParent(this);
            // Parenting the file to this tag puts it in the ancestor chain that the recursion
            // check walks.
            includedFile.parse(ps);
          }
          catch(JspXMLSrcException e)
          {
            InputStream is=null;
            String fileName = apath;
            try
            {
              // Re-request input stream and parse the included file as XML
              is = XMLUtil.getFromStream(ps, fileName);
              Document doc = XMLUtil.getDocument(is, 0, null, null, true, true, false);
              includedFile = new JspParseTagFile(
                  doc.getDocumentElement(), apath);
              includedFile.setFileName(fileName);
              includedFile.setParent(this);
              includedFile.parse(ps);
            }
            catch (XMLParseException xe)
            {
              if (ps.throwParseException(new JspParseException(-1, "", fileName, xe)))
                return;
            }
            catch (SAXException xe)
            {
              if (ps.throwParseException(new JspParseException(-1, "", fileName, xe)))
                return;
            }
            finally
            {
              if (is != null)
              {
                is.close();
              }
            }
          }
          catch(JspEncodingException e)
          {
            // Reparse the included file with the encoding it specifies
            ps.restoreCurrentParseState(snap);
            // The parse state is rolled back, and the file is re-read and re-parsed in the
            // encoding that getSpecifiedEncoding reports; a virtual directive passes the exception
            // up instead.
            exc = e;
            if (virtual)
              throw exc;
            if (reader != null)
              reader.close();
            reader = null;
            String newEncoding = e.getSpecifiedEncoding();
            enc = newEncoding;
            reader = XMLUtil.getFromReader(ps, apath, enc);

            BufferedReader br = new BufferedReader(reader);

            includedFile = new JspParseTagFile(br, enc);
            includedFile.setFileName(apath);
            includedFile.setParent(this);
            includedFile.parse(ps);
          }

          // For source syntax the directive is added to the body of the topmost enclosing file
          // found by findRootParent.
          if (xmlSrcElem == null)
            rootParent.addTagToBody(ps, this);

          // restore enclosing file context
          ps.position.currentSourceFile = curSrcFile;

        }
        catch (FileNotFoundException e)
        {
          if (ps.throwParseException(new JspParseException(ps, MessageFormat.format(msgs.getString("no_includef"), apath))))
            return;
        }
        catch (IOException e)
        {
          if (ps.throwParseException(new JspParseException(ps, MessageFormat.format(msgs.getString("include_io_ex"), apath))))
            return;
        }
        catch (JspReqResourceException e)
        {
          if (ps.throwParseException(new JspParseException(ps, e.toString())))
              return;
        }
      }
      else
      {
        if (ps.throwParseException(new JspParseException(ps, MessageFormat.format(msgs.getString("cannot_include"), apath))))
          return;
      }
    }
  }

  public JspDirective getDirective()
  { return directive; }

  public void emitTagBody(JspEmitState em) throws JspEmitException
  {
    // An include emits the included file's code in place of the directive; other directives emit
    // nothing here.
    if (includedFile != null)
    {
      includedFile.emit(em);
    }
  }
  public Element toXMLElement(JspParseState ps)
  {
    // An include contributes the included file's XML. A page directive becomes jsp:directive.page
    // with the attributes gathered in processAttributeValue, set with no namespace. Any other
    // directive yields null.
    if(includedFile != null)
      return includedFile.toXMLElement(ps);

    if(dirName.equals("page"))
    {
      Element dirElem =
         ps.xvd.createElementNS("http://java.sun.com/JSP/Page",
                                "jsp:directive."+dirName);
      if(ps.parms.genXMLViewJspId)
      {
        dirElem.setAttributeNS("http://java.sun.com/JSP/Page",
                                  "jsp:id",Integer.toString(getXMLViewJspId(ps)));
      }
      for(int i=0; i< directiveAttrNames.size(); i++)
      {
        dirElem.setAttributeNS(null,(String)directiveAttrNames.elementAt(i),
                          (String)directiveAttrValues.elementAt(i));
      }

      return dirElem;
    }
    else
      return null;
  }

  protected JspParseTagFile getIncludedFile()
  { return includedFile; }

  protected String getIncludedFileName()
  {
    if (includedFile != null)
      return includedFile.getFileName();
    else
      return null;
  }

  static Class classForName(String s)
    {
        try
        {
        return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
