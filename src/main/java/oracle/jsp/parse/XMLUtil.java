package oracle.jsp.parse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;
import javax.servlet.jsp.tagext.TagVariableInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import oracle.jsp.provider.JspReqResourceException;
import oracle.jsp.provider.JspReqResourceProvider;
import oracle.jsp.provider.JspResourceProvider;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.DTD;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLUtil
{
  /*
   * Constants to distinguish versions of the DTDs
   */
  public  static final String WEB_APP_22_DOCTYPE_PUBLICID =
    "-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN";
  public  static final String WEB_APP_23_DOCTYPE_PUBLICID =
    "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN";
  public  static final String JSP_11_DOCTYPE_PUBLICID =
    "-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN";
  public  static final String JSP_12_DOCTYPE_PUBLICID =
    "-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN";

  /**
   * Compared with equals, never by identity.
   */
  public  static final Integer JSP_11_TLD = new Integer(11);
  public  static final Integer JSP_12_TLD = new Integer(12);

  /*
   * Constants relating to locations of web-app.xml and various taglib.tlds
   */
  public  static final String WEBXML_LOC = "/WEB-INF/web.xml";
  /**
   * No leading slash, because zip entry names are relative.
   */
  public  static final String JARTLD_LOC = "META-INF/taglib.tld";
  public  static final String WEBLIB_LOC = "/WEB-INF/lib/";

  /*
   * Local stuff
   */
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);
  private static List jspListenerList;

  /**
   * Parsed DTDs keyed by resource name. Entries are never removed.
   */
  private static Hashtable dtdTable = new Hashtable();

  /*
   * Get the Java Resource
   */
  private static InputStream getInternalResourceStream(String resName)
  {
    return XMLUtil.class.getResourceAsStream(resName);
  }
  
  /**
   * Returns the DTD object for one of the internal DTDs, read as a
   * resource from the local package.
   */
  protected synchronized static DTD getDTD(String resName, String rootElem)
    throws IOException, XMLParseException, SAXException
  {
    // Cache our DTDs after we read them.
    DTD dtd = (DTD) dtdTable.get(resName);
    // Every later caller gets this same DTD instance.
    if (dtd != null)
      return dtd;
    // Read in and parse the DTD from the resource stream.
    DOMParser dp = new DOMParser();
    InputStream dtdStream = null;
    try
    {
      // The name resolves relative to this class's package. A missing resource gives a null
      // stream.
      dtdStream = getInternalResourceStream(resName);
      dp.parseDTD(dtdStream, rootElem);
      DTD newDTD = dp.getDoctype();
      // Stored only after a successful parse, so a failure is retried on the next call.
      dtdTable.put(resName, newDTD);
      return newDTD;
    }
    finally
    {
      if (dtdStream != null)
        dtdStream.close();
    }
  }

  /**
   * Get the Reader.
   */
  public static InputStreamReader getFromReader(JspParseState state, 
                                                String loc, 
                                                String encoding)
    throws FileNotFoundException, IOException, JspReqResourceException
  {    
    // Unlike getFromStream, loc is passed to the provider as given, without resolving it against
    // the page path.
    InputStreamReader in = null;
    if (state.parms.resourceProvider instanceof JspReqResourceProvider)
    {
      JspReqResourceProvider reqResource =
        (JspReqResourceProvider) state.parms.resourceProvider;
      if (encoding != null)
      {
        in = reqResource.fromReader(loc, encoding, 
          state.parms.compileHttpReq);
      }
      else
      {
        in = reqResource.fromReader(loc, state.parms.compileHttpReq);
      }
    }
    else if (encoding != null)
    { 
      in = state.parms.resourceProvider.fromReader(loc, encoding);
    }
    else
    {
      in = state.parms.resourceProvider.fromReader(loc);
    } 
    return in;
  }

  /**
   * Get the InputStream.
   */
  public static InputStream getFromStream(JspParseState state, String loc)
    throws FileNotFoundException, IOException, JspReqResourceException
  {
    InputStream in = null;
    
    JspResourceProvider provider = state.parms.resourceProvider;
    // loc is resolved against the page path before lookup.
    String handledLoc = JspUtils.handlePagePath(state.parms.pagePath, loc);
    if (provider instanceof JspReqResourceProvider)
    { 
      in = ((JspReqResourceProvider) provider).fromStream(handledLoc, 
        state.parms.compileHttpReq);
    }
    else
    {
      in = provider.fromStream(handledLoc);
    }

    return in;
  }

  public static long getLastModified(JspParseState state, String loc)
    throws JspReqResourceException, IOException, FileNotFoundException
  {
    JspResourceProvider provider = state.parms.resourceProvider;
    String handledLoc = JspUtils.handlePagePath(state.parms.pagePath, loc);
    if (provider instanceof JspReqResourceProvider)
    { 
      return ((JspReqResourceProvider) provider).getLastModified(handledLoc, 
        state.parms.compileHttpReq);
    }
    else
    {
      return provider.getLastModified(handledLoc);
    }
  }

  public static String[] listClassRepositories(JspParseState state)
  {
    String result[] = null;
    JspResourceProvider provider = state.parms.resourceProvider;
    if (provider instanceof JspReqResourceProvider)
    { 
      result = ((JspReqResourceProvider) provider).listClassRepositories(WEBLIB_LOC, state.parms.compileHttpReq);
    }
    else
    {
      result = provider.listClassRepositories(WEBLIB_LOC);
    }
    
    // A null listing is treated as no repositories.
    if (result == null)
    {
      return new String[0];
    }
    
    // The returned file names only include the file names, and no
    // full path names.
    String[] totalResult = new String[result.length];
    for (int i = 0; i < result.length; i++)
    {
      // Providers return bare file names. Example: "a.jar" becomes "/WEB-INF/lib/a.jar".
      totalResult[i] = WEBLIB_LOC +  result[i];
    }
    return totalResult; 
  }
            
  public static boolean isJarFile(String fileName)
  {
    // Only all-lower or all-upper extensions match, so "x.Jar" is not a jar.
    if (fileName.endsWith(".jar") || fileName.endsWith(".JAR")
      || fileName.endsWith(".zip") || fileName.endsWith(".ZIP"))
      return true;
    return false;
  }

  /*
   * Low-level document parsing methods
   */

  protected static Document getDocumentNoValidation(InputStream in, DTD dtd)
    throws IOException, SAXException, XMLParseException
  {
    return getDocument(in, 0, dtd, null, false, false, false);
  }

  /**
   * Parse an XML tree from an input stream, using the given
   * validation mode and, if set, the given DTD and XML schema.
   */
  protected static Document getDocument(InputStream in,
                                        int validationMode, 
                                        DTD dtd, 
                                        Object xmlSchema,
                                        boolean debugMode,
                                        boolean preserveWhitespace,
                                        boolean retainCdataSection)
    throws IOException, SAXException, XMLParseException
  {
    DOMParser p = new DOMParser();
    p.setDebugMode(debugMode);
    p.setPreserveWhitespace(preserveWhitespace);
    p.retainCDATASection(retainCdataSection);
    if (dtd != null)
    {
      p.setDoctype(dtd);
    }
    if (xmlSchema != null)
    {
      p.setXMLSchema(xmlSchema);
    }
    // This file passes 0 for well-formedness only and 2 where validation is requested.
    p.setValidationMode(validationMode);
    p.showWarnings(true);
    p.parse(in);
    return p.getDocument();

  }

  /*
   * Methods relating to the <!DOCTYPE...> element at the beginning
   * of a document.
   */

  /**
   * Return the system ID embedded in the argument document
   */
  private static String getSystemId(Document doc)
  {
    String sysId = (doc != null)
                     ? ((doc.getDoctype() != null)
                          ? doc.getDoctype().getSystemId()
                          : null)
                     : null;
    return sysId;
  }

  /**
   * Return the public ID embedded in the argument document
   */
  private static String getPublicId(Document doc)
  {
    String publicId = (doc != null)
                        ? ((doc.getDoctype() != null)
                             ? doc.getDoctype().getPublicId()
                             : null)
                        : null;
    if (publicId != null)
      publicId = publicId.trim();  // Sometimes the public ID has a space
    return publicId;
  }

  /**
   * Given the public and system IDs of a document, and a 
   * pair of known public ID and system ID suffix,
   * tell whether the document is of that version.
   */
  public static boolean isDoctype(String publicId,
           String doctypePublicId,
           String sysId,
           String doctypeSysIdSuffix)
  {
    // Special case: no doctype response matches no doctype
    if (publicId == null && sysId == null)
      return false;
    // A matching public ID, or else a system ID with the matching
    // suffix, identifies the document as being of that type.
    if ((publicId != null) && publicId.equals(doctypePublicId))
      return true;
    else if (sysId != null && sysId.endsWith(doctypeSysIdSuffix))
      return true;
    return false;
  }

  /*
   * Methods relating to web-app.xml
   */

  /**
   * Parse web.xml, returning the resulting document tree.
   */
  public static Document getWebAppDoc(JspParseState state)
    throws FileNotFoundException, IOException, SAXException,
      XMLParseException, JspReqResourceException
  {
    return getWebAppDoc(state, false);
  }

  public static Document getWebAppDoc(JspParseState state, boolean debugMode)
    throws FileNotFoundException, IOException, SAXException,
      XMLParseException, JspReqResourceException
  {
    // Open the main web-app.xml and establish its doctype.
    DTD dtd22 = getDTD("web-app_2_2.dtd", "web-app");
    DTD dtd23 = getDTD("web-app_2_3.dtd", "web-app");
    
    InputStream in = null;
    String sysId;
    String publicId;
    try
    {
      in = getFromStream(state, WEBXML_LOC);
      // First pass, without validation, only reads the DOCTYPE IDs. With validation off, this
      // document is returned as is.
      Document doc = getDocumentNoValidation(in, dtd23);
      if (!state.parms.validate) 
        return doc;
      sysId = getSystemId(doc);
      publicId = getPublicId(doc);
    }
    finally
    {
      if (in != null) 
      {
        in.close();
      }  
    }
    
    // Decide which DTD must be used to validate that version of web-app.xml
    DOMParser p = new DOMParser();
    p.setDebugMode (debugMode);

    // A 2.2 public ID, or a system ID ending in "web-app_2_2.dtd", selects the 2.2 DTD. Anything
    // else, including no DOCTYPE, uses 2.3.
    if (isDoctype(publicId, WEB_APP_22_DOCTYPE_PUBLICID, sysId,
      "web-app_2_2.dtd"))
      p.setDoctype(dtd22);
    else  
      p.setDoctype(dtd23);
  
    // Only enable the parser's validation when validation is requested;
    // otherwise it only does well-formed XML parsing.

    if (state.parms.validate)
      p.setValidationMode (2);
    else
      p.setValidationMode (0);

    p.showWarnings (true);

    InputStream in2 = null;
    try
    {
      // A fresh stream is needed because the first one was consumed and closed above.
      in2 = getFromStream(state, WEBXML_LOC);
      p.parse (in2);
      return p.getDocument();
    }
    finally
    {
      if (in2 != null) 
      {
        in2.close();
      } 
    }
  }

  /**
   * Creates a hashtable which maps taglib URIs to locations.
   * This is called against the <taglib> tags in web-app.xml.
   */
  public static Hashtable domDocToTaglibTable(Document doc)
  {
    NodeList taglibs = doc.getElementsByTagName("taglib");
    int taglibLen = taglibs.getLength();
    Hashtable tllocs = new Hashtable();
    for (int i = 0; i < taglibLen; i++)
    {
      // Precondition: the first two child nodes are the URI and location elements. Whitespace text
      // kept by the parser between them would fail the cast.
      Element taglibElem = (Element) taglibs.item(i);
      NodeList taglibProps = taglibElem.getChildNodes();
      // The URI is the first child node and the
      // location is the second.
      String uri = getSimpleElemValue((Element)
        taglibProps.item(0));
      String loc = getSimpleElemValue((Element)
        taglibProps.item(1));
      if (uri == null || loc == null)
      {
        // Ignore <taglib> elements which don't have both URI and
        // location specified.
        continue;
      }
      uri = uri.trim();
      loc = loc.trim();
      // Relative locations are taken relative to /WEB-INF/.
      if (!loc.startsWith("/") && !loc.startsWith("http://"))
          loc = "/WEB-INF/" + loc;
      // A URI repeated in web.xml keeps the location of its last <taglib>.
      tllocs.put(uri, loc);
    }
    return tllocs;
  }

  /**
   * Given an element containing a simple value,
   * return the value embedded as a child.  This is a low level
   * method for extracting XML information -- the <taglib> elements have
   * the form <tagName>tagValue</tagName>.
   */
  public static String getSimpleElemValue(Element elem)
  {
    // Returns only the first child's value. An element child gives null, and text split by a
    // comment yields only the part before it.
    if (elem.hasChildNodes())
    {
      Node firstChild = elem.getFirstChild();
      return firstChild.getNodeValue();
    }
    else
    {
      return null;
    }
  }

  /*
   * Methods relating to taglib.tld (i.e. tag library information). 
   */
 
  /**
   * Reads the contents of a taglib.tld document, or of the
   * META-INF/taglib.tld entry of a .jar file, into a byte array.
   */
  private static byte[] getTLDDocBuf(JspParseState state, String loc)
    throws FileNotFoundException, IOException, ZipException,
           JspReqResourceException
  {
    InputStream jarEntryStream = null; // Stream of the tld entry in the jar
    InputStream jarStream = null; // Stream of entire jar file
    InputStream in = null;  // Stream of tld or zipped contents
    ZipInputStream zin = null;  // Stream of zipped contents
    try
    {
      // Only .jar or .JAR counts as an archive here. Any other location is read as the TLD itself.
      if (loc.endsWith(".jar") || loc.endsWith(".JAR"))
      {
        // This is a .jar file.  Open up an input stream to it.
        jarStream = getFromStream(state, loc);
        zin = new ZipInputStream(jarStream);
        String jarFilePath = null;
        ZipEntry zipEntry = null;
        // Exit the loop only if we finish stepping through the entries
        // or if we find the one with the expected name.
        do
        {
          zipEntry = zin.getNextEntry();
          if (zipEntry != null)
          {
            jarFilePath = zipEntry.getName();
            // Path comes back in Java "/" format, not DOS "\" format.
            if (jarFilePath.equals(JARTLD_LOC))
            {
              // The ZipInputStream is now positioned at this entry, so reading it yields only this
              // entry's bytes. Setting jarEntryStream ends the loop without closeEntry, leaving
              // the entry readable.
              jarEntryStream = zin;
            }
            else
            {
              zin.closeEntry();
            }
          }
        }
        while (zipEntry != null && jarEntryStream == null);        
        if (jarEntryStream == null)
        {
          // Couldn't find the TLD document inside the jar file!
          throw new FileNotFoundException(msgs.getString("jar_tld_not_found"));
        }
        in = jarEntryStream;
      }
      else
      {
        // Not .jar -- assume it's a plain taglib file.
        in = getFromStream(state, loc);
      }
      // Load the contents of the document into memory.
      int bufLength = -1;
      byte[] docArr;
      ByteArrayOutputStream bos = new ByteArrayOutputStream (10240);
      copyFromInToOut(in, bos, 10240);
      docArr = bos.toByteArray();
      return docArr;
    }
    finally
    {
      // in may be the same object as zin, so that stream can be closed twice. A second close of a
      // ZipInputStream has no effect.
      if (in != null) 
      {
        in.close();
      } 
      if (zin != null) 
      {
        zin.close();
      } 
      if (jarStream != null) 
      {
        jarStream.close();
      }
    } 
  }
  
  /**
   * Copies the available contents of in to out, using a buffer
   * of the given length.
   * NOTE: Closing streams is the responsibility of the caller.
   */
  protected static void copyFromInToOut(InputStream in, OutputStream out,
    int bufLength)
  throws IOException
  {
    byte reqBuf[] = new byte[bufLength];
    int readCount;
    // Copies only while available() reports bytes, and stops at the first read that returns 0 or
    // less. What gets copied depends on how the stream reports available().
    while (in.available() > 0)
    {
      readCount = in.read(reqBuf, 0, bufLength);
      if (readCount > 0)
      {  
        out.write(reqBuf, 0, readCount);
      }
      else
      {  
        break;
      }  
    }
  }
  
  /*
   * If the loc refers to a jar file, then we need to extract all 
   * tag library descriptors contained within the "META-INF" directory 
   * of the jar file. If direct is set, loc is a file system path;
   * otherwise it is read through the resource provider.
   */
  private static Vector getMultiTLDDocBufFromOneJar(JspParseState state, 
    String loc, boolean direct)
    throws FileNotFoundException, IOException, ZipException,
           JspReqResourceException
  {
    Vector byteArrayVector = new Vector();
    InputStream jarEntryStream = null; // Stream of a tld entry in the jar
    InputStream jarStream = null; // Stream of entire jar file
    InputStream in = null;  // Stream of tld or zipped contents
    ZipInputStream zin = null;  // Stream of zipped contents
    try
    {
      if (!direct)
      {
        jarStream = getFromStream(state, loc);
      }
      else
      {
        // direct means loc is a file system path, opened without going through the resource
        // provider.
        jarStream = new FileInputStream(loc);
      }
      zin = new ZipInputStream(jarStream);
      String jarFilePath = null;
      ZipEntry zipEntry = null;
      // Step through all of the entries, collecting every .tld
      // under META-INF/.
      do
      {
        zipEntry = zin.getNextEntry();
        if (zipEntry != null)
        {
          jarFilePath = zipEntry.getName();
          // Path comes back in Java "/" format, not DOS "\" format.
          if (jarFilePath.startsWith("META-INF/") &&
             (jarFilePath.endsWith(".tld") ||
              jarFilePath.endsWith(".TLD")))
          {
            in = jarEntryStream = zin;
            int bufLength = -1;
            ByteArrayOutputStream bos = new ByteArrayOutputStream(10240);
            copyFromInToOut(in, bos, 10240);
            byteArrayVector.addElement(bos.toByteArray());
          }
          else
          {
            zin.closeEntry();
          }
        }
      } while (zipEntry != null);
      return byteArrayVector;
    }
    finally
    {
      if (in != null) 
      {
        in.close();
      } 
      if (zin != null) 
      {
        zin.close();
      }  
      if (jarStream != null) 
      {
        jarStream.close();
      }  
    } 
  }
  
  
  private static void scanWebLibJarsTLD(JspParseState state)
    throws FileNotFoundException, IOException, ZipException,
           JspReqResourceException, XMLParseException,
           SAXException, IllegalAccessException,
           JspParseException, ClassNotFoundException,
           InstantiationException
  {
    // Process tag libraries inside the jars of the class repositories
    // in /WEB-INF/lib.
    String[] repositories = listClassRepositories(state);                  
    // /WEB-INF/lib jars are scanned first through the provider, then the well-known directory's
    // jars, read straight from the file system.
    scanJarListTLD(state, repositories, false);
    // Process tag libraries inside the .jar files in the well-known
    // directory where we should scan the jars for tag libraries.
    String[] libJars = listDirectJarFiles(state.parms.getComputedWellKnownTLDJarDir());
    scanJarListTLD(state, libJars, true);
  }
  
  /**
   * If there are taglibs in the /WEB-INF directory, or subdirectories
   * thereof, then scan through these .tld files, parsing them and
   * mapping the URI to the appropriate OracleTagLibraryInfo instance.
   */
  private static void scanWebFilesTLD(JspParseState state)
    throws JspParseException, IOException, JspReqResourceException
  {
    // Set before parsing, so a failed file's placeholder is keyed by that file's own path.
    String lastWorkingTldPath = null;
    List webinfFilePaths = new ArrayList();
    String reposRoot = state.parms.resourceProvider.getRepositoryRoot();
    getWebINFTLDs(webinfFilePaths, reposRoot, reposRoot + "WEB-INF");

    // If there were taglibs found inside /WEB-INF, then register
    // each one's Oracle tag library information.
    if (!webinfFilePaths.isEmpty())
    {
      OracleTagLibraryInfo scanned = null;
      for (int j = 0; j < webinfFilePaths.size(); j++)
      {
        try
        {
          // Backslashes become '/' so that Windows paths work as provider locations and cache
          // keys.
          lastWorkingTldPath = ((String) webinfFilePaths.get(j)).replace('\\', '/');
          Object[] docObj = getTLDDoc(state, getTLDDocBuf(state, lastWorkingTldPath));
          scanned = domDocToTagLib(null, null, 
              (Document) docObj[0], (Integer) docObj[1], state);
        }
        catch (Exception re)
        {
          String errmsg = MessageFormat.format(msgs.getString(
            "tld_in_dir"), webinfFilePaths.get(j));
          scanned = new OracleTagLibraryInfo(null, null, null, null, 
                                             null, null, null);
          scanned.setErrMsg(new JspParseException(state, re.getMessage() + " " + errmsg));
        }
        scanned.overridingLocation = lastWorkingTldPath;
        scanned.direct = false;
        if (state.parms.cachedConfigTable != null)
        {
          state.parms.cachedConfigTable.setConfigObject(lastWorkingTldPath, scanned, state);
          if (scanned.getReliableURN() != null)
          {
            state.parms.cachedConfigTable.setConfigObject(
              scanned.getReliableURN(), scanned, lastWorkingTldPath, false, state);
          }
        }
      }
    }
  }

  /**
   * List jar files in the given directory.  Returns an empty array if
   * the directory does not exist or cannot be listed.
   */
  public static String[] listDirectJarFiles(String wellKnownTLDJarDir)
  {
    File wellKnown = new File(wellKnownTLDJarDir);
    if (!wellKnown.exists())
    {
      return new String[0];
    }
    String[] fileNames = wellKnown.list();
    // list() returns null when the path is not a directory or cannot be read.
    if (fileNames == null)
      return new String[0];
    
    String[] jarRepos = new String[fileNames.length];
    int numJars = 0;
    for (int i = 0; i < fileNames.length; i++)
    {
      if (isJarFile(fileNames[i]))
      {
        jarRepos[numJars++] = wellKnownTLDJarDir + File.separatorChar + fileNames[i];
      }
    }
    // Trims the oversized array. Example: 5 entries with 2 jars give an array of length 2.
    String[] rtnRepos = new String[numJars];
    for (int i = 0; i < numJars; i++)
      rtnRepos[i] = jarRepos[i];
    return rtnRepos;
  }
  
  /*
   * This method assumes that the given locations are jars and searches
   * for tag library descriptors within their META-INF directories.
   */
  private static void scanJarListTLD(JspParseState state, String[] jars, boolean direct)
    throws FileNotFoundException, IOException, ZipException,
           JspReqResourceException, XMLParseException,
           SAXException, IllegalAccessException,
           JspParseException, ClassNotFoundException,
           InstantiationException
  {
    // An exception from any jar propagates, and the remaining jars are not scanned.
    for (int i = 0; i < jars.length; i++)
    {
      Vector jarTlds = getMultiTLDDocBufFromOneJar(state, jars[i], direct);
      for (int j = 0; j < jarTlds.size(); j++)
      {
        Object[] docObj = getTLDDoc(state, (byte[]) jarTlds.elementAt(j));
        OracleTagLibraryInfo scanned = domDocToTagLib(null, null, 
          (Document) docObj[0], (Integer) docObj[1], state);
        // Put it in the table, but remember to note that we are
        // using a new location instead of the default.
        scanned.overridingLocation = jars[i];
        scanned.direct = direct;
        if (state.parms.cachedConfigTable != null)
        {
          // Direct jars come from outside the application and are registered only by URN, not by
          // location.
          if (!direct)
          {
            // For every jar, map its location to tag library information
            state.parms.cachedConfigTable.setConfigObject(jars[i], scanned, state);
          }
          if (scanned.getReliableURN() != null)
          {
            // For every jar which also specifies a URN, map that 
            // URN to the tag library information, recording the jar too.
            state.parms.cachedConfigTable.setConfigObject(
              scanned.getReliableURN(), scanned, jars[i], direct, state);
          }
        }
      }
    }
  }

  /*
   * Parse a tag library descriptor.  The returned array holds the
   * document and an Integer giving the "version" of the document.
   */
  protected static Object[]
  getTLDDoc(JspParseState state, byte[] docBuf)
  throws FileNotFoundException, IOException, SAXException, XMLParseException,
         ZipException, JspReqResourceException
  {
    return getTLDDoc(state, docBuf, false);
  }
  
  private static Object[]
  getTLDDoc(JspParseState state, byte[] docBuf, boolean debugMode)
    throws FileNotFoundException, IOException, SAXException, XMLParseException,
           ZipException, JspReqResourceException
  {
    InputStream in = null;  // Stream of the xml document
    try
    {
      in = new ByteArrayInputStream(docBuf);

      // Determine which JSP TAG LIB VERSION is being specified
      DTD dtd11 = getDTD("web-jsptaglibrary_1_1.dtd", "taglib");
      DTD dtd12 = getDTD("web-jsptaglibrary_1_2.dtd", "taglib");

      // Figure out which version of the document we're parsing.

      Document doc = getDocumentNoValidation(in, dtd11);  
      String sysId = getSystemId(doc);
      String publicId = getPublicId(doc);
      Integer version = JSP_11_TLD;

      // Only a 1.2 public ID, or a system ID ending in the 1.2 DTD name, selects 1.2. A missing or
      // unknown DOCTYPE is treated as 1.1.
      if (isDoctype(publicId, JSP_12_DOCTYPE_PUBLICID, sysId, "web-jsptaglibrary_1_2.dtd"))
        version = JSP_12_TLD;
      else
        version = JSP_11_TLD;

      if (!state.parms.tldXmlValidate) 
        return new Object[] {doc, version};
      in = new ByteArrayInputStream(docBuf);
      
      DOMParser p = new DOMParser();
      p.setDebugMode (debugMode);

      if (version.equals(JSP_11_TLD))
        p.setDoctype (dtd11);
      else
        p.setDoctype (dtd12);

      // Only enable the parser's validation when validation is requested;
      // otherwise it only does well-formed XML parsing.

      if (state.parms.tldXmlValidate)
      {
        p.setValidationMode (2);
      } 
      else
      {
        p.setValidationMode (0);
      }
      p.showWarnings (true);

      p.parse (in);
      Document taglibDom = p.getDocument();

      // Callers cast element 0 to Document and element 1 to Integer.
      return new Object[] {taglibDom, version};
    }
    finally
    {
      if (in != null) 
      {
        in.close();
      }  
    } 
  }

  /**
   * Adds the dependency information for a cached taglib: the .jar
   * file it was imported from, or else the given loc.  If the taglib
   * has no prefix or URI set, a copy with the given prefix and loc
   * is returned.
   */
  private static OracleTagLibraryInfo fixTagLibFromScannedJar(OracleTagLibraryInfo tli,
    String prefix, String loc, JspParseState state)
    throws JspReqResourceException, FileNotFoundException, IOException,
           IllegalAccessException, InstantiationException
  {
    if (tli.overridingLocation != null)
    {
      // Direct jars add no dependency. Otherwise the jar's, or the TLD's, modification time is
      // recorded.
      if (!tli.direct)
        // Add the modification time of the .jar file to
        // the dependency list.
        state.addIncludeDependency(tli.overridingLocation,
          getLastModified(state, tli.overridingLocation));
    }
    else
    {
      state.addIncludeDependency(loc, 
        getLastModified(state, loc));
    }
    // The cached taglib may not have the prefix set; if so, make
    // a copy with the prefix set.
    if (tli.getPrefixString() == null || 
        tli.getURI() == null)
      return tli.mediumCopy(prefix, loc);
    else
      return tli;
  }

  /**
   * Creates and returns a Tag Library based on the uri and loc.  It also sets
   * that name and location combination in the cache.
   * <br>At runtime, this method returns the cached tag library info.
   *
   * @param prefix the prefix defined by the taglib directive
   *    in the page, which correlates with the uri.
   * @param loc the location defined from where the taglib directive
   *    is found in the page, which correlates with the uri.
   * @param uri which corresponds to the prefix
   */
  public static OracleTagLibraryInfo
  getTagLib(String prefix, String loc, String uri, JspParseState state)
    throws JspParseException
  {
    OracleTagLibraryInfo tli = null;
    if (state.parms.cachedConfigTable != null)
    {
      try
      {
        // If there is a persistent tld cache, then populate the
        // cachedConfigTable from it.
        if (state.parms.tldCache != null)
        {
          // if the cachedConfigTable does not contain a OracleTagLibraryInfo
          // then we know this is the first time through and we should
          // load the tld cache
          if (!state.parms.cachedConfigTable.containsClass("oracle.jsp.parse.OracleTagLibraryInfo"))
          {
            if(state.parms.tldCache.getDebug())
              System.out.println("loading cachedConfigTable from persistent cache");
            state.parms.cachedConfigTable = 
              state.parms.tldCache.loadAllTlds(state.parms.cachedConfigTable, state); 
          }
          // do we have the uri in the TLD cache?
          tli = (OracleTagLibraryInfo) state.parms.cachedConfigTable.getConfigObject(uri, 
                                      OracleTagLibraryInfo.class, state);                    
          if (tli == null && !uri.startsWith("http://"))
          {
            tli = loadTagLibFromTLD(prefix, loc, uri, state);
          }
          if (tli == null)
          {
            if (state.parms.tldCache.getDebug())
            {
              System.out.println("Persistent Tld Cache Miss:[" +  
                          prefix + "][" + loc + "][" + uri + "]");
              System.out.println("Additions to the well known location require a server restart");
            }
            return tli;
          }
          else
          {
            // set the prefix we are using 
            tli.setPrefix(prefix);
            return tli;
          }
        }                            
        // First check the cache for the given URI.
        tli = (OracleTagLibraryInfo) state.parms.cachedConfigTable.getConfigObject(uri, 
                                      OracleTagLibraryInfo.class, state);
        if (tli != null)
        {
          return fixTagLibFromScannedJar(tli, prefix, loc, state);
        }
        // If the uri isn't found, then scan the .tld files in /WEB-INF.

        scanWebFilesTLD(state);
        // Check the cache now -- maybe something there in /WEB-INF is
        // officially related to this URI.
        tli = (OracleTagLibraryInfo) state.parms.cachedConfigTable.getConfigObject(uri, 
                                      OracleTagLibraryInfo.class, state);
        if (tli != null)
          return fixTagLibFromScannedJar(tli, prefix, loc, state);

        scanWebLibJarsTLD(state); 

        // Check if the uri is in the cache after scanning the jars.
        tli = (OracleTagLibraryInfo) state.parms.cachedConfigTable.getConfigObject(uri, 
                                      OracleTagLibraryInfo.class, state);
        if (tli == null)
        {
          if (uri.startsWith("http://"))
            {
               // this can be a runtime exception
              if (state.throwParseException(new JspParseException(state, "\"" + uri + "\" is not a registered TLD namespace.")))
                return null;
            }
          tli = loadTagLibFromTLD(prefix, loc, uri, state);
          return tli;
        }
        else
        {
          return fixTagLibFromScannedJar(tli, prefix, loc, state);
        }
      }
      catch (JspParseException jspe)
      {
        if (state.throwParseException(jspe))
          return null;
      }
      catch (Exception e)
      {
        if (state.throwParseException(new JspParseException(state, e)))
          return null;
      }
       
      // Reached only when throwParseException returned false. tli holds whatever was found before
      // the failure, possibly null.
      return tli;
    }
    else
    {
      // Without a cache, load the taglib directly from its TLD.
      tli = loadTagLibFromTLD(prefix, loc, uri, state);
    }
    return tli;
  }
  
  /*
   * Loads details from the TLD at overridingLoc and registers them in the cache.
   */
  private static OracleTagLibraryInfo
  loadTagLibFromTLD(String prefix, String loc, String overridingLoc, JspParseState state)
    throws JspParseException
  {
    try 
    {
      Object[] docObj = getTLDDoc(state, getTLDDocBuf(state, overridingLoc));
      OracleTagLibraryInfo oracleTli = domDocToTagLib(prefix, loc, 
      (Document) docObj[0], (Integer) docObj[1], state);
      // overridingLoc is the path actually read. loc is recorded on its own, and the path is
      // stored as overridingLocation only when the two differ.
      if (!overridingLoc.equals(loc))
      {
        oracleTli.overridingLocation = overridingLoc;
      }
      if (state.parms.cachedConfigTable != null)
      {
        state.parms.cachedConfigTable.setConfigObject(overridingLoc, oracleTli, state);

        if (oracleTli.getReliableURN() != null)
        {
          state.parms.cachedConfigTable.setConfigObject(oracleTli.getReliableURN(), oracleTli, overridingLoc, false, state);
        }
      }
      // The TLD's modification time is recorded as an include dependency of the page.
      state.addIncludeDependency(overridingLoc, getLastModified(state, overridingLoc));
      
      return oracleTli;
    }
    catch (JspParseException e) 
    {
      if (state.throwParseException(e)) return null;
    }
    catch (Exception e) 
    {
      if (state.throwParseException(new JspParseException(state, e))) return null;
    }
    // Also reached when throwParseException returned false for a caught exception.
    return null;
  }

  /**
   * Create an OracleTagLibraryInfo object based on the values found in
   * the DOM tree.  The parameter docVersion is used to distinguish
   * taglib.tld versions, for the sake of translating the element names.
   */
  protected static OracleTagLibraryInfo domDocToTagLib(String prefix, String loc,
                                             Document taglibDom, Integer docVersion, JspParseState state)
    throws ClassNotFoundException, IllegalAccessException, 
      InstantiationException, JspParseException
  {
    NodeList tlibChilds = taglibDom.getDocumentElement().getChildNodes();
    int numChilds = tlibChilds.getLength();

    OracleTagLibraryInfo tli = null;
    Hashtable tagDecls = new Hashtable();
    Hashtable overridingValues = new Hashtable();
    List listenerNames = new ArrayList();
    OracleTagLibValidatorInfo validatorInfo = null;

    // The non-<tag> elements are collected without relying on
    // their order.
    for (int j = 0; j < numChilds; j++)
    {
      Node currentNode = tlibChilds.item(j);
      if (currentNode instanceof Element)
      {
        Element elem = (Element) currentNode;
        String tagName = elem.getNodeName();
        // Each of the overriding entries in the taglib has only
        // a single value which would be a String.
        String tagStr = getSimpleElemValue(elem);

        if (tagName.equals("tag"))
        {
          // Add the tag to the list of tags known by the library.
          // Duplicated tag names are reported.
          if (tli == null)
          {
              // Create the library info from the values read
              // before the first <tag>.
              if (docVersion.equals(JSP_11_TLD))
              {
                    tli = new OracleTagLibraryInfo(prefix, loc,
                                                   (String) overridingValues.get("tlibversion"),
                                                   (String) overridingValues.get("jspversion"),
                                                   (String) overridingValues.get("shortname"),
                                                   (String) overridingValues.get("uri"),
                                                   (String) overridingValues.get("info")               
                                                  );           
              }
              else
              {
                    tli = new OracleTagLibraryInfo(prefix, loc,
                                                   (String) overridingValues.get("tlib-version"),
                                                   (String) overridingValues.get("jsp-version"),
                                                   (String) overridingValues.get("short-name"),
                                                   (String) overridingValues.get("uri"),
                                                   (String) overridingValues.get("description")              
                                                  );           
              }
          }
            
          TagInfo taginfo = elemToTagInfo(tli, elem, state, docVersion);
          // Tags are keyed by name. If throwParseException returns false, the first definition is
          // kept and the later one is dropped.
          if (tagDecls.get(taginfo.getTagName()) != null)
          {
            if (state.throwParseException(new JspParseException(state, 
              "duplicated tag definitions within the same TLD: " + taginfo.getTagName())))
              return null;
          }
          else
          {
            tagDecls.put(taginfo.getTagName(), taginfo);
          }
        }
        else if (tagName.equals("listener"))
        {
          listenerNames.add(XMLUtil.elemToListenerClass(elem));
        }
        else if (tagName.equals("validator"))
        {
          // There should only be one.
          validatorInfo = XMLUtil.elemToValidator(elem); 
        }
        else if (tagStr != null)
        {
          // Trim the item for the sake of normalization -- if it has whitespace,
          // that doesn't mean the user wants it in the URI or version.
          overridingValues.put(tagName, tagStr.trim());
        }
      }
    }

    // Write the collected tags to an array.
    TagInfo[] tagInfos = new TagInfo[tagDecls.size()];
    // Hashtable enumeration does not follow document order, so the order of the tag array is
    // unspecified.
    Enumeration e = tagDecls.elements();
    int j = 0;
    while (e.hasMoreElements())
    {
      tagInfos[j++] = (TagInfo) e.nextElement();
    }
    
    // A library with no <tag> element gets its info from the values read.
    if (tli == null)
    {
      boolean v11 = docVersion.equals(JSP_11_TLD);
      tli = new OracleTagLibraryInfo(prefix, loc,
                                     (String) overridingValues.get(v11 ? "tlibversion" : "tlib-version"),
                                     (String) overridingValues.get(v11 ? "jspversion" : "jsp-version"),
                                     (String) overridingValues.get(v11 ? "shortname" : "short-name"),
                                     (String) overridingValues.get("uri"),
                                     (String) overridingValues.get(v11 ? "info" : "description"));
    }
    tli.setTags(tagInfos);
    
    tli.listenerList = listenerNames;
    tli.validatorInfo = validatorInfo;
    tli.displayName = (String) overridingValues.get("display-name");
    tli.smallIcon = (String) overridingValues.get("small-icon");
    tli.largeIcon = (String) overridingValues.get("large-icon");

    return tli;
  }
  
  private static String elemToListenerClass(Element listenerElem)
  {
    // This should be of the simple type, with only one property.
    NodeList listenerNodes = listenerElem.getChildNodes();
    int numListeners = listenerNodes.getLength();

    // There should only be one child of the listener element.
    String listenerClass = null;
    // All child nodes are counted, text included. Whitespace text kept beside <listener-class>
    // makes the count exceed 1, and the result is then null.
    if (numListeners == 1)
    {
      Node currentNode = listenerNodes.item(0);
      if (currentNode instanceof Element)
      {
        Element elem = (Element) currentNode;
        String listenerName = elem.getNodeName();
        String listenerVal = getSimpleElemValue(elem);
      
        if (listenerName.equals("listener-class"))
        {
          listenerClass = listenerVal;
        }
      }
    }

    // If there are no listener classes defined, the listener name is null
    return listenerClass;
  }

  private static OracleTagLibValidatorInfo elemToValidator(Element validatorElem)
  {
    NodeList childNodes = validatorElem.getChildNodes();
    int numNodes = childNodes.getLength();

    Hashtable overridingValues = new Hashtable();
    OracleTagLibValidatorInfo validatorInfo = new OracleTagLibValidatorInfo();

    for (int k = 0; k < numNodes; k++)
    {
      Node currentNode = childNodes.item(k);
      if (currentNode instanceof Element)
      {
        Element elem = (Element) currentNode;
        String tagName = elem.getNodeName();
        // Each of the overriding entries in the taglib has only
        // a single value which would be a String.
        String tagStr = getSimpleElemValue(elem);

        if (tagName.equals("init-param"))
        {
          XMLUtil.elemAddToInitParams(elem, validatorInfo.initParams);
        }
        else if (tagStr != null)
        {
          // Trim the item for the sake of normalization -- if it has whitespace,
          // that doesn't mean the user wants it in the URI or version.
          overridingValues.put(tagName, tagStr.trim());
        }
      }
    }
    validatorInfo.validatorClassStr = (String) overridingValues.get("validator-class");
    validatorInfo.description = (String) overridingValues.get("description");
    
    return validatorInfo;
  }

  private static void elemAddToInitParams(Element initParamElem, HashMap initParams)
  {
    NodeList childNodes = initParamElem.getChildNodes();
    int numNodes = childNodes.getLength();

    String paramName = null;
    String paramValue = null;
    
    for (int k = 0; k < numNodes; k++)
    {
      Node currentNode = childNodes.item(k);
      if (currentNode instanceof Element)
      {
        Element elem = (Element) currentNode;
        String tagName = elem.getNodeName();
        // Each of the overriding entries in the taglib has only
        // a single value which would be a String.
        String tagStr = getSimpleElemValue(elem);

        if (tagName.equals("param-name"))
        {
          if (tagStr != null)
          {
            paramName = tagStr.trim();
          }
        }
        else if (tagName.equals("param-value"))
        {
          if (tagStr != null)
          {
            paramValue = tagStr.trim();
          }
        }
      }
    }
    // HashMap accepts null, so a missing name or value is stored as a null key or value. A
    // repeated name-value element keeps its last value.
    initParams.put(paramName, paramValue);
  }

  /**
   * Returns an instance of a TagInfo object.
   */
  private static TagInfo
  elemToTagInfo(TagLibraryInfo tli,
                Element tagElem, 
                JspParseState state,
                Integer docVersion)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException,
           JspParseException
  {
    // The order of the elements underneath the <tag> element is irrelevant.
    NodeList itemNodes = tagElem.getChildNodes();
    int numItems = itemNodes.getLength();

    String tagBodyContent = null;
    String tagTEIClass = null;
    Hashtable overridingValues = new Hashtable();
    // TagExtraInfo hasn't been created yet, in the event we need it.
    TagExtraInfo tagExtraInfo = null;
    Vector attributeNames = new Vector();
    Vector varNames = new Vector();

    for (int j = 0; j < numItems; j++)
    {
      Node currentNode = itemNodes.item(j);
      if (currentNode instanceof Element)
      {
        Element elem = (Element) currentNode;
        String itemNodeName = elem.getNodeName();
        // Each of the properties of the tag is either
        // a simple String entry, an <attribute> or a <variable> entry.
        
        String itemStr = getSimpleElemValue(elem);

        if (itemNodeName.equals("attribute"))
        {
          attributeNames.addElement(elemToAttr(elem));
        }
        else if (itemNodeName.equals("variable"))
        {
          varNames.addElement(elemToVar(elem, state));
        }
        else if (itemStr != null)
        {
          overridingValues.put(itemNodeName, itemStr.trim());
        }
      }
    }

    // Values missing from the table are passed as null to the
    // TagInfo constructor.

    if (docVersion.equals(JSP_11_TLD))
      tagTEIClass = (String) overridingValues.get("teiclass");
    else 
      tagTEIClass = (String) overridingValues.get("tei-class");

    if (tagTEIClass != null)
    {
      // Load and instantiate the TagExtraInfo class.
      Object loader = null;
      // loadClass returning null is reported as ClassNotFoundException. newInstance needs a public
      // no-argument constructor, and the cast needs a TagExtraInfo subclass.
      Class classRepr = JspUtils.loadClass(tagTEIClass, state); 
      if (classRepr == null)
        throw new ClassNotFoundException(tagTEIClass);
      tagExtraInfo = (TagExtraInfo)
                          classRepr.newInstance();
    }

    if (docVersion.equals(JSP_11_TLD))
      tagBodyContent = (String) overridingValues.get("bodycontent");
    else 
      tagBodyContent = (String) overridingValues.get("body-content");
    
    // The body content defaults to "JSP" if missing from the
    // taglib.tld file.
    if (tagBodyContent != null)
    {
      // Matching ignores case, so "empty" is stored as "EMPTY". If throwParseException returns
      // false, an invalid value is kept upper-cased.
      String standardBCValue = tagBodyContent.toUpperCase();
      if (!(standardBCValue.equals("JSP") || standardBCValue.equals("TAGDEPENDENT") || standardBCValue.equals("EMPTY")))
      {
        if (state.throwParseException(new JspParseException(state,
                                        MessageFormat.format(msgs.getString(
                                          "invalid_tld_body_value"),
                                          standardBCValue))))
          return null;
      }
      tagBodyContent = standardBCValue;
    }
    else
    {
      tagBodyContent = "JSP";
    }

    // Convert the attributes Vector to a TagAttributeInfo[].
    TagAttributeInfo[] attributeArray = new TagAttributeInfo[attributeNames.size()];
    attributeNames.copyInto(attributeArray);

    // Create a TagVariableInfo array too.
    TagVariableInfo[] varInfos = new TagVariableInfo[varNames.size()];
    varNames.copyInto(varInfos);

    TagInfo oracleTI;

    // TLD 1.1 has no variable entries, so varInfos is passed only for 1.2.
    if (docVersion.equals(JSP_11_TLD))
    {
      oracleTI = new TagInfo((String) overridingValues.get("name"),
                             (String) overridingValues.get("tagclass"),
                             tagBodyContent,
                             (String) overridingValues.get("info"),
                             tli,
                             tagExtraInfo,
                             attributeArray);
    }
    else
    {
      oracleTI = new TagInfo((String) overridingValues.get("name"),
                             (String) overridingValues.get("tag-class"),
                             tagBodyContent,
                             (String) overridingValues.get("description"),               
                             tli,
                             tagExtraInfo,
                             attributeArray,
                             (String) overridingValues.get("display-name"),               
                             (String) overridingValues.get("small-icon"),               
                             (String) overridingValues.get("large-icon"),               
                             varInfos
                             );
    }

    // Links the TagExtraInfo back to the TagInfo it describes.
    if (tagExtraInfo != null)
      tagExtraInfo.setTagInfo(oracleTI);
    
    return oracleTI;
  }

  public static TagAttributeInfo elemToAttr(Element attrElem)
  {
    NodeList attrNodes = attrElem.getChildNodes();
    int numNodes = attrNodes.getLength();

    Hashtable overridingValues = new Hashtable();

    for (int j = 0; j < numNodes; j++)
    {
      Node currentNode = attrNodes.item(j);
      if (currentNode instanceof Element)
      {
        Element elem = (Element) currentNode;
        String attrName = elem.getNodeName();
        String attrValue = getSimpleElemValue(elem);
        if (attrValue != null)
        {
          overridingValues.put(attrName, attrValue.trim());
        }
      }
    }

    // At this point, we have a Hashtable with attributes
    // and values.  Now we need to create and return a new
    // TagAttributeInfo instance with these values.
    TagAttributeInfo tagAttrInfo = new
      TagAttributeInfo(
        (String) overridingValues.get("name"),
        convBoolStr((String) overridingValues.get("required"), false),
        (String) overridingValues.get("type"),
        convBoolStr((String) overridingValues.get("rtexprvalue"), false)
      );

    return tagAttrInfo;
  }
  
  public static TagVariableInfo
    elemToVar(Element varElem, JspParseState state)
    throws JspParseException
  {
    NodeList varNodes = varElem.getChildNodes();
    int numNodes = varNodes.getLength();
    // All of the values go in one table.
    Hashtable overridingValues = new Hashtable();

    for (int j = 0; j < numNodes; j++)
    {
      Node currentNode = varNodes.item(j);
      if (currentNode instanceof Element)
      {
        Element elem = (Element) currentNode;
        String varName = elem.getNodeName();
        String varValue = getSimpleElemValue(elem);
        if (varValue != null)
        {
          overridingValues.put(varName, varValue.trim());
        }
      }
    }
    // Now we have a complete table, plug in the right values
    int scope = convVarScopeStr(
                  (String) overridingValues.get("scope"), state);
    String className = (String) overridingValues.get("variable-class");
    if (className == null)
      className = "java.lang.String";

    return new TagVariableInfo(
                  (String) overridingValues.get("name-given"),
                  (String) overridingValues.get("name-from-attribute"),
                  className,
                  convBoolStr((String)
                    overridingValues.get("declare"), true),
                  scope
                );
  }

  // This method will throw a JspParseException for an invalid value
  // when the JspParseState says so. Otherwise, it will
  // return -1.
  public static int
  convVarScopeStr(String str, JspParseState state) throws JspParseException
  {
    if (str == null)
    {
      // default is NESTED
      return VariableInfo.NESTED;
    }
    // Case-insensitive, so "at_begin" is accepted.
    String upperStr = str.toUpperCase();
    if (upperStr.equals("AT_BEGIN"))
      return VariableInfo.AT_BEGIN;
    else if (upperStr.equals("NESTED"))
      return VariableInfo.NESTED;
    else if (upperStr.equals("AT_END"))
      return VariableInfo.AT_END;
    else
    {
      if (state.throwParseException(new JspParseException(state, "\"" + str
        + "\" is not valid tag variable scope. Valid scopes are: AT_BEGIN, "
        + "NESTED, AT_END.")))
        return -1;  // Returns an error value
    }
    return -1;
  }

  public static boolean convBoolStr(String str, boolean defValue)
  {
    boolean val = defValue;
    if (str == null)
    {
      return defValue;
    }
    else
    {
      // Case-insensitive. Example: "YES" gives true, while "on" gives defValue.
      str = str.toLowerCase();
      if (str.equals("yes") || str.equals("true"))
        val = true;
      else if (str.equals("no") || str.equals("false"))
        val = false;
      else 
        val = defValue;
    } 
     
    return val;
  }

  /**
   * Builds parameters for scanning the application at docRoot, with a
   * file system resource provider if one can be loaded.
   */
  protected static Jsp2JavaParms initializeJspDummyParams(String docRoot,
                                                          ClassLoader classLoader,
                                                          JspResourceProvider jrp)
  {
    JspResourceProvider provider = null;
    Class providerClass = null;
    try
    {
      try
      {
        // The provider class is tried through the given loader first, then through this class's
        // loader.
        providerClass = classLoader.loadClass("oracle.jsp.provider.JspFSServletContextResource");
      }
      catch (Exception e)
      {
        providerClass = Class.forName("oracle.jsp.provider.JspFSServletContextResource");
      }
      if (providerClass != null)
      {
        provider = (JspResourceProvider) providerClass.newInstance();
        provider.init(docRoot, "/", "/", null, null, null);
      }
    }
    catch (Exception e)
    {
    }
    Jsp2JavaParms parms = new Jsp2JavaParms();
    parms.resourceProvider = provider;
    parms.pagePath = "/";
    parms.validate = false;
    parms.tldXmlValidate = false;
    // A fresh table keeps this scan's results apart from any other table.
    parms.cachedConfigTable = new CachedConfigTable();
    parms.classLoader = classLoader;
    return parms;
  }

  public static List getJspTaglibListeners(String docRoot,
                                           ClassLoader classLoader,
                                           JspResourceProvider jrp)
  {
    // Static state: every call replaces the list, and the scans below append to it.
    jspListenerList = new ArrayList();
    try
    {
      // initialize the Jsp2JavaParms - several values are required
      // - resourceprovider needs a value since this is used to find and lookup the
      //   location of the class repositories of the user's application.
      // - pagePath - set to '/'
      // - validate and tldXmlValidate booleans - both turned off
      Jsp2JavaParms jp2jParms = initializeJspDummyParams(docRoot, classLoader, jrp);
      if (jp2jParms == null)
      {
        return null;
      }
      
      // Scan the jars, then the WEB-INF directory, then the web.xml mappings
      // Create a JspParse state
      JspParseState jspParseState  = new JspParseState(null, jp2jParms);
      identifyWebLibJarsTLDListeners(jspParseState);
      identifyWebINFDirTLDListeners(jspParseState, docRoot);
      identifyWebXMLTLDListeners(jspParseState); //taglib-type ones
    }
    catch (Throwable e)
    {      
      // The list collected so far is still returned after an error.
      System.err.println("JspTagLibListener error : " + e.getMessage());
    }
    return jspListenerList;
  }


  private static void identifyWebLibJarsTLDListeners(JspParseState state)
  {
    List list = new ArrayList();
    try
    {
      scanWebLibJarsTLD(state);
      Enumeration keys = state.parms.cachedConfigTable.getConfigObjectEnum();
      if (state.parms.cachedConfigTable != null)
      {
        String uri = "";
        /* Loop through all keys to identify the actual uris; the part
         * of a key up to the first ':' is dropped.
         */
        while (keys.hasMoreElements())
        {
          String tempstr = (String)keys.nextElement();
          // Drops everything up to and including the first ':' of the cache key. Example:
          // "x:urn:foo" gives "urn:foo". A key with no ':' gives indexOf -1, so substring(0) keeps
          // the whole key.
          uri = tempstr.substring(tempstr.indexOf(':')+1);
          OracleTagLibraryInfo mtli = (OracleTagLibraryInfo) state.parms.cachedConfigTable.getConfigObject(uri, 
            OracleTagLibraryInfo.class, state);

          // Taglibs from the well-known directory (direct) are skipped here.
          if ((mtli != null) && (!mtli.direct) && (!mtli.listenerList.isEmpty()))
          {
            addToTLDListenerList(mtli.listenerList);
          }
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  private static void identifyWebINFDirTLDListeners(JspParseState state, String docRoot)
  {
    List list = new ArrayList();
    
    // 1. retrieve List of all TLD documents in the WEB-INF directory
    //    of the given root, or subdirectories thereof.
    getWebINFTLDs(list, docRoot, docRoot + "/WEB-INF");

    // 2. For each doc extract listeners
    try
    {
      if (!list.isEmpty())
      {
        OracleTagLibraryInfo mtli = null;
        for (int j = 0; j < list.size(); j++)
        {
          // "dummyuri" differs from every path, so overridingLocation is set to the TLD path. The
          // result is also registered in the cache.
          mtli = loadTagLibFromTLD(null, (String) "dummyuri", (String) list.get(j), state);
          if ((mtli != null) && (!mtli.listenerList.isEmpty()))
          {
            addToTLDListenerList(mtli.listenerList);
          }
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  private static void getWebINFTLDs(List filepaths, String docRoot, String loc)
  {
    File f = new File(loc);
    if (f.exists())
    {
      if (f.isDirectory())
      {
        // Get directory list
          File[] files = f.listFiles();
          String filepath = null;
          
         // Loop through files in it, recursing into subdirectories, to collect tld paths
         for (int i=0; i < files.length; i++)
         {
            if (files[i].isDirectory()) getWebINFTLDs(filepaths, docRoot, files[i].getPath());  
            else if (files[i].isFile()) 
             {
                 filepath = files[i].getPath();
                 if (filepath.endsWith(".tld") || filepath.endsWith("TLD"))
                 {
                    // Keeps the last character of docRoot as a leading separator. Example: docRoot
                    // "/app/" (length 5) and path "/app/WEB-INF/t/a.tld" give substring(4), which
                    // is "/WEB-INF/t/a.tld".
                    filepaths.add(filepath.substring(docRoot.length() - 1)); // Path relative to docRoot, keeping a leading separator
                 }
             }
          } 
      }
      else System.err.println(loc + " is not a directory.");
    }
    else System.err.println("Directory " + loc + " does not exist.");
  }
  
  private static void identifyWebXMLTLDListeners(JspParseState state)
  {
    try
    {
      Hashtable tag_url_mappings = state.getUriToLocMapping();
      if (tag_url_mappings != null)
      {
        OracleTagLibraryInfo mtli = null;
        String location = "";
        Enumeration e = tag_url_mappings.keys();
        // Only mappings to "http://" locations are looked up in the cache.
        while (e.hasMoreElements())
        {
          String uri = (String)e.nextElement();
          location = (String) tag_url_mappings.get(uri);
          if (state.parms.cachedConfigTable != null)
          {
            if (location.startsWith("http://"))
            {
              mtli = (OracleTagLibraryInfo) state.parms.cachedConfigTable.getConfigObject(location, 
                OracleTagLibraryInfo.class, state);
              if (mtli != null)
              {
                // Only direct taglibs add listeners. The first non-direct one ends the whole scan,
                // and Hashtable key order decides which mappings come before it.
                if (mtli.direct)
                {
                  if (!mtli.listenerList.isEmpty())
                  {
                    addToTLDListenerList(mtli.listenerList);
                  }
                }
                else
                {
                  // a taglib that is not direct ends the search
                  return;
                }
            }
              else
              {
                // tld could not be located!!
                System.err.println("Warning: unable to locate the tld :" + location);
            }
          }
        }
        }
      }
    }
    catch (Exception re)
    {
    }
  }

  private static void addToTLDListenerList(List list)
  {
    for(int i = 0; i < list.size(); i++)
    {
      // Names are trimmed and appended without removing duplicates.
      jspListenerList.add(((String) list.get(i)).trim());
    }
  }

}
