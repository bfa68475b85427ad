package oracle.jsp.parse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import oracle.xml.parser.v2.XMLCDATA;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLOutputStream;
import oracle.xml.parser.v2.XMLPrintDriver;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Print driver that keeps element structure pretty-printed but writes each element's own subtree
 * compactly, so whitespace inside text nodes comes out unchanged.
 */
public class JspXMLPrintDriver extends XMLPrintDriver
{
  public JspXMLPrintDriver (OutputStream os)
  {
    super (os);
  }

  public JspXMLPrintDriver (PrintWriter pw)  
  {
    super (pw);
  }

  //
  // Note,       only print 'XML' elements        in
  //       PRETTY printing mode.
  //
  // If the parent element contains XML text nodes,
  // then don't print in pretty mode.  Otherwise,
  // printing may alter spaces  within the text nodes. 
  //
  @Override
  public void printElement(XMLElement ele)
                           throws IOException
  {
    // Decided by the parent: if any sibling is an XMLText or XMLCDATA node, adding a newline or
    // indent before or after this element would change that text.
    boolean printRaw = foundTextChild (ele.getParentNode());
    //
    // Figure out  if an  element is
    // following or  not  (just before
    // we flip the  ouputstyle).
    //
    // Dumping  child nodes while in 'compact' 
    // format  suppresses  added  white-space.
    //
    boolean follows = ele.getNextSibling () != null;

    if (!printRaw)
    {
      out.setOutputStyle (XMLOutputStream.PRETTY);

      // An element directly under the document has no enclosing indent, so no line break is
      // written before it.
      if (!(ele.getParentNode() instanceof XMLDocument))
      {
        out.writeNewLine  ();
        out.writeIndent   ();
      }
    }

    // The element and its subtree print in COMPACT, so no whitespace is inserted inside it.
    out.setOutputStyle (XMLOutputStream.COMPACT);
    super.printElement (ele);

    if (!printRaw)
    {
      out.setOutputStyle (XMLOutputStream.PRETTY);

      //
      // Output an additional newline after the
      // element if and only if no sibling
      // follows it.
      // 
      if (!follows)
      {
        // Last child only: step back one level so the parent's closing tag starts on a new line at
        // the parent's indent, then restore the level for the caller.
        out.addIndent       (-1);
        out.writeNewLine    ();
        out.writeIndent     ();
        out.addIndent       (1);
      }
    }
    // Always leave the stream in COMPACT on return, whichever branch ran.
    out.setOutputStyle (XMLOutputStream.COMPACT);
  }

  //
  // Check  if node contains XMLText or CDATA.
  // If so,  return true. 
  //
  protected boolean foundTextChild (Node n)
  {
    if (n instanceof XMLElement)
    {
      XMLElement  el      = (XMLElement) n;
      boolean     foundit = false;

      NodeList    nlist   = el.getChildNodes ();
      int         len     = nlist.getLength  ();
      Node        t1;
      for (int i=0; i<len; i++)
      {
        t1 = nlist.item (i);
        if ( (t1 instanceof XMLText) ||
             (t1 instanceof XMLCDATA))
        {
          foundit = true;
          break;
        }
      }
      return (foundit);
    }
    return (false);
  }
}
