package oracle.jsp.parse.tldcache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import oracle.jsp.parse.JspParseState;
import oracle.jsp.parse.OracleTagLibraryInfo;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;

/**
 * One cache entry per TLD. It is persisted as a single line "url^timestamp^uri^listener^...^" by
 * format and read back positionally by the StringTokenizer constructor.
 */
public class CachedTldImpl implements CachedTld {
  // full Url path
  protected URL url;

  // last modified time when cache entry was made
  protected String timestamp;

  // internal reliable urn
  protected String uriElement;

  // listener list
  protected ArrayList listeners = new ArrayList();

  // TLD info
  protected OracleTagLibraryInfo tlibInfo;

  // DOM doc representing contents of this entry
  protected Document doc;

  // source type: protocol of the url
  protected String sourceType;

  protected String cacheDirectory;

  /** notes if the uri value is needed */
  protected boolean uriRequired = false;

  /**
   * New cache entry constructor
   * @param url Tld url
   * @param timestamp last modified time
   * @param state JspParseState
   * @param cacheDir String
   * @param needsUri boolean
   */
  public CachedTldImpl(URL url, long timestamp, JspParseState
                       state, String cacheDir, boolean needsUri) throws
      XMLParseException {
    // Tld url
    this.url = url;

    // source
    sourceType = url.getProtocol();

    // Kept as a decimal string so it round-trips through the text line unchanged.
    this.timestamp = new Long(timestamp).toString();

    cacheDirectory = cacheDir;
    uriRequired = needsUri;

    getTldInfo(state);
  }

  /**
   * read the tokenizer, creating a new cache entry
   * @param st StringTokenizer
   * @param urlsByUri receives the uri:Tldurl mapping
   */
  public CachedTldImpl(StringTokenizer st, boolean fullyRead, String cacheDir,
                          JspParseState parseState, Hashtable urlsByUri) throws MalformedURLException, IOException {
    // Tokens are consumed in the order format writes them. A missing token leaves its field null.
    if (st.hasMoreElements()) {
      url = new URL( (String) st.nextElement());

      // source
      sourceType = url.getProtocol();
    }

    // timestamp
    if (st.hasMoreElements())
      timestamp = (String) st.nextElement();

    // tld uri
    if (st.hasMoreElements()) {
      uriElement = (String) st.nextElement();
      // A uri that was null at format time is written and read back as the text "null", and is
      // mapped like any other uri.
      urlsByUri.put(uriElement, url);
    }

    // list of listener names
    while (st.hasMoreElements()) {
      listeners.add( (String) st.nextElement());
    }

    // read persisted parsed form into memory
    if (fullyRead)
      readPersistedParsedForm(url, cacheDir, parseState);
  }

  public void setURL(URL url) {
    this.url = url;
    // source
    sourceType = url.getProtocol();
  }

  /** get Url
   * @return Tld url
   */
  public URL getURL() {
    return url;
  }

  public String getSourceType() {
    return sourceType;
  }

  /** get uri attribute value
   * @return uri attribute
   */
  public String getUriAttribute() {
    return uriElement;
  }

  /**
   * Parse Tld at the url correponding to this instance, and set relevant
   * instance variables.
   * @param state JspParseState
   */
  protected void getTldInfo(JspParseState state) throws
      XMLParseException {
    uriElement = findUriAttribute(state);

    // A missing uri only prints a warning, and only when one is required. Construction still
    // succeeds.
    if ( (uriElement == null || uriElement.equals(null)) &&
         uriRequired)
      System.out.println(TldUtil.format("invalid_tld_missing_uri",
                                    (url.toString())));
  }

  protected void format(PrintWriter out) {
    // Every field, including the last listener, is followed by "^". Example:
    // "file:/t.tld^123^urn:x^L1^".
    String entry = url.toString() + "^" + timestamp + "^"
        + uriElement + "^";
    for (int i = 0; i < listeners.size(); i++) {
      entry += listeners.get(i) + "^";
    }
    out.println(entry);
  }

  /**
   * Returns an InputStream for the tld behind the given connection.
   */
  protected InputStream getTldAsXmlInputStream(URLConnection conn) throws
      IOException {
    return conn.getInputStream();
  }

  /**
   * Returns the namespace declared for the tag library.
   *
   * @param parseState JspParseState
   * @exception XMLParseException
   */
  protected String findUriAttribute(JspParseState parseState) throws XMLParseException {

    byte fileBuf[];
    InputStream is = null;
    File tldFile = null;
    JarFile jarFile = null;

    // Reset first so that any logged failure below returns null.
    uriElement = null;
    try {
      if (sourceType.equals("jar")) {
        // get Tld directly out of tag library
        String jarFileName =
            url.toString().substring(9, url.toString().lastIndexOf(
                "!"));
        String entryName = url.toString().substring(url.toString().
            lastIndexOf("!") + 2,
            url.toString().length());
        jarFile = new JarFile(jarFileName);
        ZipEntry tldEntry;
        tldEntry = jarFile.getEntry(entryName);

        is = jarFile.getInputStream(tldEntry);

        fileBuf = TldUtil.InputStreamToByteBuf(is);
      } else {
        String file = url.openConnection().getURL().getFile();

        tldFile = new File(file);

        // put contents of the tld into buffer
        is = getTldAsXmlInputStream(url.openConnection());
        fileBuf = TldUtil.InputStreamToByteBuf(is);
      }

      // Returns the DOM document and an Integer, and getTlibInfo needs both.
      Object[] rv = TldUtil.getTldDocument(fileBuf, parseState);
      doc = (Document) rv[0];
      tlibInfo = TldUtil.getTlibInfo(doc, (Integer) rv[1], parseState);

      if (tlibInfo != null) {
        uriElement = tlibInfo.getReliableURN();
        if (!tlibInfo.getListenerList().isEmpty()) {
          //  add listeners to the cache entry
          for (int i = 0; i < tlibInfo.getListenerList().size(); i++) {
            listeners.add(tlibInfo.getListenerList().get(i));
          }
        }
      } else {
        System.out.println(TldUtil.format("tld_parse_err", url.toString()));
      }
    } catch (XMLParseException pe) {
      // Parse errors reach the caller. Every other failure is only logged, and the uri stays null.
      throw pe;
    } catch (Exception e) {
      TldUtil.logException(url.toString() + ": ", e);
    } finally {
      // Errors while closing are ignored so they cannot mask the result.
      try {
        if (sourceType.equals("jar") && jarFile != null)
          jarFile.close();
        if (is != null)
          is.close();
      } catch (IOException ie) {
      }
    }

    return uriElement;
  } // findUriAttribute

  /**
   * Persist the parsed form of the tld
   * @param filename filename to persist it to
   */
  protected void persistParsedForm(String filename) {
    try {
      (new File(filename.substring(0, filename.lastIndexOf(File.separator)))).
          mkdirs();
      FileOutputStream fos = new FileOutputStream(filename);
      ObjectOutputStream oos = new ObjectOutputStream(fos);
      ( (XMLDocument) doc).writeExternal(oos);
      oos.close();
    } catch (Exception e) {
      TldUtil.logException(url.toString() + ": ", e);
    }
  }

  /**
   * Read the parsed form of the tld
   * @param url url of tld
   * @param cacheDirectory cache directory holding the parsed form
   */
  protected void readPersistedParsedForm(URL url, String cacheDirectory, JspParseState
                                         state) throws IOException {
    String filename = TldUtil.generateParsedFormName(url, cacheDirectory,
                                                     state);

    // if the parsed form of the tld doesn't exist, throw exception
    if (!(new File(filename)).exists())
      throw new IOException("Referenced TLD does not exist or is invalid");

    FileInputStream fis = new FileInputStream(new File(filename));
    ObjectInputStream ois = new ObjectInputStream(fis);
    try {
      XMLDocument xmlDoc = new XMLDocument();
      xmlDoc.readExternal(ois);
      doc = xmlDoc;
    } catch (java.lang.ClassNotFoundException e) {
      // On a missing class the failure is only logged, and doc keeps its previous value.
      TldUtil.logException(" reading " + filename + ": ", e);
    }

    tlibInfo = TldUtil.domDocToTagLib(doc, state);

    fis.close();
  }
}
