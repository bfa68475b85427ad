package oracle.jsp.parse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import oracle.jsp.provider.JspReqResourceException;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class represents a list of include files to be inserted at the top and bottom of a jsp page
 * as configured in the ojsp-global-include.xml in the WEB-INF directory
 */
public class GlobalInclude
{
  /**
   * Context-relative path. It is used both to read the file and as the cache entry name.
   */
  public static final String GLOBAL_INCLUDE_FILE    = "/WEB-INF/ojsp-global-include.xml";
  
  protected Vector includes = new Vector();
  /**
   * Always equals includes.size(). Into elements attach to the Include at includeNum-1, the one
   * loaded last.
   */
  private int includeNum = 0;
  
  static Class globalIncludeClass;
  
  /**
   * Get the vector of all the Include objects represented in the ojsp-global-include.xml file.
   *
   * @return The vector of Include objects.
   */
  public Vector getIncludes(){
    return includes;
  }
  
  /**
   * Load a particular file into this object and build the Include and Into objects from it.
   *
   */
  public void loadIncludeData(InputStream in)
  throws IOException, XMLParseException, SAXException, IllegalArgumentException
  {
    DOMParser parser = new DOMParser();
    Document doc;
    NodeList nl;
    
    // Validation against the DTD is on, so a malformed file fails with XMLParseException.
    // getGlobalInclude reports that as a parse error.
    parser.setDoctype(XMLUtil.getDTD("ojsp-global-include.dtd","ojsp-global-include"));
    parser.setValidationMode(true);
    parser.showWarnings(true);
    
    parser.parse(in);
    
    doc = (Document) parser.getDocument();
    nl = doc.getDocumentElement().getChildNodes();
    
    for(int i=0,lenOuter = nl.getLength();i<lenOuter;i++)
    {
      Node include=nl.item(i);
      if (include instanceof Element)
      {
	Element tempInclude=(Element)include;
	
	if(tempInclude.getNodeName().equals("include"))
	  {
	    loadInclude(tempInclude);
	  }
	
	// Into children are attached to the most recently loaded Include. That is the enclosing
	// element only when that element was itself an include.
	for(Node intos=include.getFirstChild();intos != null ;intos=intos.getNextSibling())
	{
	  if (intos instanceof Element)
	  {
	    Element tempInto=(Element)intos;
	    
	    if(tempInto.getNodeName().equals("into"))
	    {
	      ((Include)includes.get(includeNum-1)).loadIntos(tempInto);
	    }
	  }
	}
      }
    }
  }
  
  /**
   *
   * Create a new Include object from the given element.  Load it into this parent object.
   *
   */
  private void loadInclude(Element element) 
  throws IllegalArgumentException
  {
    Include include = new Include();
    include.addFileName(element.getAttribute("file"));
    include.addPosition(element.getAttribute("position"));
    // Includes keep the order of the file, which sets the order the directives are added.
    includes.add(includeNum, include);
    includeNum++;
  }
  
  /**
   *
   * This routine either gets the global include from the config table or it loads it from the included file
   * and adds (or registers it) it to the caching table.
   *
   */
  public static GlobalInclude getGlobalInclude(JspParseState state)
  throws JspParseException, IOException
  {
    try
    {
      GlobalInclude globalInclude = null;
      
      if (state.parms.cachedConfigTable != null)
      {
	// The Class is looked up once and kept in a static field. A null result means not cached, or
	// evicted as out of date.
	globalInclude = (GlobalInclude)state.parms.cachedConfigTable.getConfigObject
	(GLOBAL_INCLUDE_FILE, globalIncludeClass == null ? (globalIncludeClass = classForName("oracle.jsp.parse.GlobalInclude")) : globalIncludeClass , state);
      }
      
      if (globalInclude == null)
      {
	InputStream in;
	
	try
	{
	  in = XMLUtil.getFromStream(state, GLOBAL_INCLUDE_FILE);
	  
	  /* Reset the potentially cached configObj */
	  globalInclude = new GlobalInclude();
	  // A fresh object is filled each time, so a stale cached one is never appended to.
	  globalInclude.loadIncludeData(in);
	  
	  if (state.parms.cachedConfigTable != null)
	  {
	    // Cached only after a successful load. A parse failure leaves nothing in the table.
	    state.parms.cachedConfigTable.setConfigObject(GLOBAL_INCLUDE_FILE, globalInclude, state);
	  }
	  
	  return globalInclude;
	}
	catch(FileNotFoundException e)
	{
	  // A missing file means there are no global includes. Callers receive null rather than an
	  // empty object.
	  return null;          
	}
      }
      else
      {
	return globalInclude;
      }
    }
    catch (JspReqResourceException e)
    {
      // Both outcomes of throwParseException end in null. Only that call itself throwing turns the
      // error into an exception.
      if (state.throwParseException(new JspParseException(state, e.toString())))
	return null;
    }
    catch(XMLParseException e)
    {
      if (state.throwParseException(new JspParseException(state, GlobalInclude.GLOBAL_INCLUDE_FILE + ":" + e.toString())))
	return null;
    }
    catch(SAXException e)
    {
      if (state.throwParseException(new JspParseException(state, GlobalInclude.GLOBAL_INCLUDE_FILE + ":" + e.toString())))
	return null;
    }
    catch(IllegalArgumentException e)
    {
      if (state.throwParseException(new JspParseException(state, GlobalInclude.GLOBAL_INCLUDE_FILE + ":" + e.toString())))
	return null;
    }
    return null;
  }
  
  /**
   *  Compare two file paths.
   *
   */
  protected static boolean equalFilePath(String path1, String path2)
  {
    // A backslash separator is taken as Windows, where paths are compared ignoring case.
    if (File.separatorChar == '\\')
    { /* On Windows , file path is case-insensitive */
      return path1.equalsIgnoreCase(path2);
    }
    else
    {
      return path1.equals(path2);
    }
  }
  
  
  /**
   *  Check to see if the current tag file matches anything in the global include.  If it does then include that 
   *  global include file into the page.
   *
   */
  protected void matchGlobalInclude(int position,JspParseState state,JspParseTagFile tagFile)
  throws JspParseException, IOException
  {
    Include include;
    
    for(Enumeration e = getIncludes().elements(); e.hasMoreElements();)
    {
      /* Check out the top & bottom used files */
      include = (Include) e.nextElement();
      if(include.getPosition() == position)
      {
	Into into;
	for (Enumeration f = include.getIntos().elements(); f.hasMoreElements();)
	{
	  into = (Into)f.nextElement();
	  
	  String sourceFile = state.position.currentSourceFile;
	  // getDirectory always ends in "/". So "/a/" does not prefix "/ab/x.jsp", and the include
	  // file is never inserted into itself.
	  String includeInto = into.getDirectory();
	  
	  /* Determine if the included file matches the into directory & that the
	   * current source file is not the same as the include file
	   */
	  if( sourceFile.startsWith(includeInto) && !equalFilePath(sourceFile,include.getFileName()))
	  {
	    // With subdir set, pages at any depth match. Otherwise the last "/" must fall within the
	    // directory. For "/a/" (length 3), "/a/x.jsp" has it at 2 and is included; "/a/b/x.jsp"
	    // has it at 4 and is not.
	    if(into.getSubdir())
	    {
	      tagFile.addGlobalIncludeDirective(state,include.getFileName(),position);
	    }
	    else
	    {
	      /* Only files directly inside the into directory */
	      if((sourceFile.lastIndexOf("/")) <= includeInto.length() )
	      {
		tagFile.addGlobalIncludeDirective(state,include.getFileName(),position);
	      }
	    }
	  }
	}
      }
    }
  }
  
  /**
   * Given the string of a class get the Class object for this string.
   * @param className The name of the class represented by a string
   * @return The object representing the class.
   */
  static Class classForName (String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class is raised as an Error rather than a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
