package oracle.jsp.runtimev2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PrivilegedAction;
import java.security.cert.Certificate;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import oracle.jsp.provider.JspResourceProvider;

/**
 * A class loader is the object that is responsible for loading classes.  Conceptually,
 * a class loader is an object that can give meaning to bytes and return a Class object,
 * and a Class object is the runtime representation of a Java class or interface.
 * JspClassLoader loads classes from a repository of directories and zip/jar archives.
 */
public class JspClassLoader extends JspClassProvider {
  /**
   * Added first by addApplicationPath, so classes in this directory are found before any archive
   * in /WEB-INF/lib.
   */
  static final String APPLICATION_CLASSES = "/WEB-INF/classes";
  static final String APPLICATION_JARS = "/WEB-INF/lib";

  /**
   * Shared by all loaders; each init takes the next value, starting at 0.
   */
  private static int generationCounter = 0;

  // true until init has been called
  private boolean  needsInit;

  /**
   * Set once in init; it is 0 for the first loader initialized.
   */
  private int generation;

  private static class ClassCacheEntry {
    Class loadedClass;
    File origin;
    long lastModified;

    public boolean isSystemClass() {
      return (origin == null);
    }
  }

  private Hashtable cache;

  private Vector repository;

  private GetParentAction getparent;

  private static final String MSG_FILE = "oracle.jsp.app.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  private boolean verifyReflection = false;

  // Utilities...
  public static Vector classRepositoryFromString(String clspath) {
    Vector repository = new Vector();
    StringTokenizer tok = new StringTokenizer(clspath, File.pathSeparator);

    while (tok.hasMoreTokens())
      repository.addElement(tok.nextToken());

    return repository;
  }

  public JspClassLoader() {
    super(getCurrentThreadClassLoader());
    getparent = new GetParentAction();
    needsInit = true;
  }

  public JspClassLoader(Vector repository) {
    super(getCurrentThreadClassLoader());
    this.getparent = new GetParentAction();
    needsInit = true;
    init(repository);
  }

  /**
   * Initialize class loader
   */
  public void init(Vector repository) throws IllegalArgumentException {
    // Only the first call has any effect, so a loader built with a repository ignores a later
    // init.
    if (!needsInit) return;
    needsInit = false;

    // The cache is created here only, so calls that read it, such as isEmpty, must follow init.
    cache = new Hashtable();

    if (repository != null) {
      // Elements must already be File objects here, unlike addClassPath, which takes path strings.
      // A bad element throws after needsInit is cleared, so init cannot be retried.
      Enumeration verify = repository.elements();

      while (verify.hasMoreElements())
        verifyRepository(verify.nextElement());
    }

    // The caller's Vector itself is kept and later grown by addClassPath, and reinstantiate hands
    // this same Vector to the new loader.
    this.repository = repository;

    generation = generationCounter++;
  }

  public synchronized void setVerifyReflection(boolean verifyReflection) {
    this.verifyReflection = verifyReflection;
  }

  /**
   * If the loader is "empty", it has no currently loaded classes.
   * @return true if empty
   */
  public synchronized boolean isEmpty() {
    return cache.isEmpty();
  }

  public Vector getRepository() {
    return repository;
  }

  public synchronized void addRepository(Vector repository, boolean skipInvalid)
    throws IllegalArgumentException
  {
    // A null argument fails on size() before anything is added.
    if (this.repository == null)
      this.repository = new Vector(repository.size(), 5);

    Enumeration path = repository.elements();

    while (path.hasMoreElements()) {
      try {
        this.repository.addElement(verifyPath(path.nextElement()));
      }
      catch (IllegalArgumentException iae) {
        // Either throw, or just skip bad elements.
        if (!skipInvalid)
          throw iae;
      }
    }
  }

  /**
   * Add a class path to the current repository.
   * @param clspath a platform dependent list of class paths
   * @param skipInvalid true to skip invalid entries instead of throwing
   */
  public synchronized void addClassPath(String clspath, boolean skipInvalid)
    throws IllegalArgumentException
  {
    Vector repository = new Vector();
    StringTokenizer tok = new StringTokenizer(clspath, File.pathSeparator);

    while (tok.hasMoreTokens())
      repository.addElement(tok.nextToken());

    // Empty input or input of separators only, such as ":" on Unix, throws even when skipInvalid
    // is true.
    if (repository.isEmpty())
      throw new IllegalArgumentException(msgs.getString("no_clspath"));

    if (this.repository == null)
      this.repository = new Vector(repository.size(), 5);

    Enumeration path = repository.elements();

    while (path.hasMoreElements()) {
      try {
        this.repository.addElement(verifyPath(path.nextElement()));
      }
      catch (IllegalArgumentException iae) {
        // Either throw, or just skip bad elements.
        if (!skipInvalid)
          throw iae;
      }
    }
  }

  /**
   * Not implemented. Always throws IllegalArgumentException.
   */
  public synchronized void addClassPath(JspResourceProvider head, String clspath, boolean skipInvalid)
    throws IllegalArgumentException
  {
    throw new IllegalArgumentException(msgs.getString("pcp_not_impl"));
  }

  /**
   * First add "/WEB-INF/classes" to the repository, then the archives in "/WEB-INF/lib".
   * Will not throw an exception, but simply skip
   * any invalid jar file / directory.
   */
  public synchronized void addApplicationPath(JspResourceProvider resources) {
    try {
      // Every failure, of any kind, is ignored, so a missing classes directory still lets the
      // archives be added.
      addClassPath(resources.getAbsolutePath(APPLICATION_CLASSES), true);
    }
    catch (Throwable t) {
    }

    String[] apps = resources.listClassRepositories(APPLICATION_JARS);

    // May happen list will return null instead of empty Array
    if (apps == null) return;

    // Each archive is added alone, so one bad jar does not stop the others.
    for (int i = 0; i < apps.length; i++) {
      try {
        addClassPath(resources.getAbsolutePath(APPLICATION_JARS + "/" + apps[i]), true);
      }
      catch (Throwable t) {
      }
    }
  }

  /**
   * Not implemented. Always throws IllegalArgumentException.
   */
  public synchronized void addProvider(JspResourceProvider provider) {
    throw new IllegalArgumentException(msgs.getString("racp_not_impl"));
  }

  /**
   * Makes a Vector filled with File objects.
   * @param clspath a list of class paths
   * @param skipInvalid true to skip invalid entries instead of throwing
   */
  public Vector makeRepository(Vector clspath, boolean skipInvalid)
    throws IllegalArgumentException
  {
    Vector repository = new Vector(clspath.size(), 5);
    Enumeration path = clspath.elements();

    while (path.hasMoreElements()) {
      try {
        repository.addElement(verifyPath(path.nextElement()));
      }
      catch (IllegalArgumentException iae) {
        // Either throw, or just skip bad elements.
        if (!skipInvalid)
          throw iae;
      }
    }

    return repository;
  }

  /**
   * verifyPath - turns a String object into an File instance, also
   * run the repository verifier on the result.
   * @param path the path of the target File
   * @return an File object
   * @exception IllegalArgumentException the object is not a String or fails verification
   */
  private File verifyPath(Object path) throws IllegalArgumentException {
    String pathStr;

    try {
      // A null path passes this cast and then fails in the File constructor with
      // NullPointerException rather than IllegalArgumentException.
      pathStr = (String)path;
    }
    catch (ClassCastException ce) {
      throw new IllegalArgumentException(MessageFormat.format(msgs.getString("bad_string"), new Object[] {path}));
    }

    return verifyRepository(new File(pathStr));
  }

  /**
   * verifyReposity verifies that the object does implement File, exists
   * in the file system, it is a directory or jar file, and it can be read
   * by the server.
   * @param repository an Object being tested
   * @return the File instance
   * @exception IllegalArgumentException thrown when the object fails the verification
   */
  private File verifyRepository(Object repository) throws IllegalArgumentException {
    File rep;

    try {
      rep = (File)repository;
    }
    catch (ClassCastException ce) {
      throw new IllegalArgumentException(MessageFormat.format(msgs.getString("bad_file"), new Object[] {repository}));
    }

    if (!rep.exists())
      throw new IllegalArgumentException(MessageFormat.format(msgs.getString("bad_rep"), new Object[] {rep.getAbsolutePath()}));

    if (!rep.canRead())
      throw new IllegalArgumentException(MessageFormat.format(msgs.getString("no_read"), new Object[] {rep.getAbsolutePath()}));

    if (!rep.isDirectory() && !isZipOrJarArchive(rep))
      throw new IllegalArgumentException(MessageFormat.format(msgs.getString("bad_jar"), new Object[] {rep.getAbsolutePath()}));

    return rep;
  }

  /**
   * The test is whether ZipFile can open the file, so any readable zip is accepted whatever its
   * extension.
   */
  private boolean isZipOrJarArchive(File rep) {
    boolean result = true;
    ZipFile zip = null;

    try   {
      zip = new ZipFile(rep);
    }
    catch (ZipException ze) {
      result = false;
    }
    catch (IOException ie) {
      result = false;
    }
    finally {
      if (zip != null) {
        try { zip.close(); } catch (IOException ignore) { }
      }
    }

    return result;
  }

  /**
   * indicates the given class in the loader is out of date
   */
  public synchronized boolean shouldReload(String classname) {
    ClassCacheEntry cat = (ClassCacheEntry)cache.get(classname);

    // Classes this loader never loaded are reported as current.
    if (cat == null) return false;

    if (cat.isSystemClass()) return false;

    // A deleted origin reports 0 from lastModified, which differs from the stored time, so it
    // counts as changed.
    return !(cat.origin.lastModified() == cat.lastModified);
  }

  /**
   * indicates whether any of the contents of the loader is out of date
   */
  public synchronized boolean shouldReload() {
    // Any one changed or deleted class file makes the whole loader stale.
    Enumeration files = cache.elements();
    long newmod;
    while (files.hasMoreElements()) {
      ClassCacheEntry cat = (ClassCacheEntry)files.nextElement();
      if (cat.isSystemClass()) continue;
      newmod = cat.origin.lastModified();
      if (newmod == 0) return true;
      if (newmod != cat.lastModified) return true;
    }

    return false;
  }

  /**
   * reinstantiate - makes a new class loader instance with the same state
   * as the old class loader.  This is needed, because we may have a
   * class file change and need reload this class and all those
   * classes with dependencies to this class.
   * @return a new JspClassLoader
   */
  public JspClassProvider reinstantiate() {
    // Creating a class loader may be checked by a security manager; doPrivileged limits that check
    // to this code. The new loader shares the repository Vector but starts with an empty cache.
    return (JspClassProvider)AccessController.doPrivileged(new PrivilegedAction() {
        public Object run() {
          return new JspClassLoader(repository);
        }
    });
  }

  /**
   * Verify the methods of a class.
   * @param clas an instance of class Class
   * @exception LinkageError if linkage fails
   */
  private void checkReflection(Class clas) throws LinkageError {
    // getMethods may throw LinkageError; in loadClass that makes the parent and Class.forName
    // steps fall through to the next step.
    if (!verifyReflection) return;

    // Ensures that the parameter types referenced by the methods
    // in the class are loaded and resolved
    clas.getMethods();
  }

  /**
   * loadClass as specified by ClassLoader.  The args are the name of the class
   * to load and a boolean to indicate whether it should be resolved.
   * @param classname the name of the class
   * @param resolve to resolve the class
   * @return an instance of Class class
   * @exception ClassNotFoundException if class is not found.
   */
  protected synchronized Class loadClass(String classname, boolean resolve)
    throws ClassNotFoundException
  {
    // Lookup order: parent loader, this class's own loader, cache, system loader, then the
    // repository in insertion order. So a class visible to the parent is never taken from the
    // repository.
    Class loadedclass = null;

    // First, let our parent try loading the class.
    try {
      ClassLoader parent = (ClassLoader)AccessController.doPrivileged(getparent);
      if (parent != null) {
        loadedclass = parent.loadClass(classname);
        checkReflection(loadedclass);
        return loadedclass;
      }
    }
    catch (ClassNotFoundException c) { }
    catch (LinkageError e) { }

    // Next, try the loader that defined this class.
    try {
      // Uses the loader that defined JspClassLoader and also initializes the class.
      loadedclass = Class.forName(classname);
      checkReflection(loadedclass);
      return loadedclass;
    }
    catch (ClassNotFoundException c) { }
    catch (LinkageError e) { }

    ClassCacheEntry cat = (ClassCacheEntry)cache.get(classname);

    if (cat != null) {
      loadedclass = cat.loadedClass;
      if (resolve)
        this.resolveClass(loadedclass);
      return loadedclass;
    }

    // A package the security manager forbids defining is never read from the repository; errors
    // from the system loader propagate to the caller.
    if (!securityAllowsClass(classname)) {
      loadedclass = loadSystemClass(classname, resolve);
      checkReflection(loadedclass);
      return loadedclass;
    }

    // If we have a system class by this name, always load the system class
    try {
      // A class found here is cached with no origin, so shouldReload never marks it stale.
      loadedclass = loadSystemClass(classname, resolve);
      checkReflection(loadedclass);
      if (loadedclass != null) {
        if (resolve) this.resolveClass(loadedclass);
        return loadedclass;
      }
    }
    catch (Exception e) {
      loadedclass = null;	 // Not found
    }
    catch (LinkageError e) {
      loadedclass = null;
    }

    byte[] data = null;

    // The parent and system steps have already failed, so a loader without a repository can only
    // report not found.
    if (repository == null)
      throw new ClassNotFoundException();

    // Scan the repository for the class
    Enumeration elements = repository.elements();
    File lastfile = null;
    // One entry serves the whole scan; its origin is set only by the helper that finds the bytes.
    ClassCacheEntry cacheEntry = new ClassCacheEntry();

    while (elements.hasMoreElements()) {
      lastfile = (File)elements.nextElement();

      try {
        if (lastfile.isDirectory()) {
          data = loadClassFromDirectory(lastfile, classname, cacheEntry);
          // For directories the code source names the .class file itself; for archives it names
          // the whole archive.
          lastfile = new File(lastfile, classname.replace('.', File.separatorChar) + ".class");
        }
        else
          data = loadClassFromZipfile(lastfile, classname, cacheEntry);
      }
      catch (IOException e) {
        data = null;
      }

      // Found the bytes; define the class from them
      if (data != null) {
        CodeSource cs;

        try {
          cs = new CodeSource(makeURL(lastfile), (Certificate[])null);
        }
        catch (MalformedURLException mfue) {
          mfue.printStackTrace(System.err);
          // Just bail out
          throw new ClassNotFoundException(classname);
        }

        loadedclass = defineClassEntry(classname, data, 0, data.length, cs);
        cacheEntry.loadedClass = loadedclass;
        // Stored so shouldReload can compare it with the file's time later.
        cacheEntry.lastModified = cacheEntry.origin.lastModified();
        cache.put(classname, cacheEntry);

        if (resolve)
          this.resolveClass(loadedclass);

        return loadedclass;
      }
    }

    throw new ClassNotFoundException(classname);
  }

  /**
   * Any failure, for example a SecurityException, yields null, which is then passed to the
   * superclass as the parent.
   */
  public static ClassLoader getCurrentThreadClassLoader() {
    try {
      return Thread.currentThread().getContextClassLoader();
    }
    catch (Throwable t) {
      return null;
    }
  }

  private Class loadSystemClass(String classname, boolean resolve)
    throws NoClassDefFoundError, ClassNotFoundException
  {
    Class loadedclass = this.findSystemClass(classname);
    ClassCacheEntry cat = new ClassCacheEntry();
    cat.origin = null;
    cat.loadedClass = loadedclass;
    // With no origin the entry counts as a system class; this time is never compared.
    cat.lastModified = Long.MAX_VALUE;
    cache.put(classname, cat);

    if (resolve)
      this.resolveClass(loadedclass);

    return loadedclass;
  }

  private boolean securityAllowsClass(String classname) {
    try {
      SecurityManager sm = System.getSecurityManager();
      if (sm == null) return true;
      int lastpkg = classname.lastIndexOf('.');
      // "a.b.C" gives package "a.b"; a name without a dot gives the default package "".
      sm.checkPackageDefinition((lastpkg > -1) ? classname.substring(0, lastpkg) : "");
      return true;
    }
    catch (SecurityException se) {
      return false;
    }
  }

  private byte[] loadClassFromDirectory(File rep, String classname, ClassCacheEntry cat)
    throws IOException
  {
    File cfile;

    String subpath = classname.replace('.', File.separatorChar) + ".class";

    // Skip leading characters that cannot start a Java identifier
    if (!java.lang.Character.isJavaIdentifierStart(subpath.charAt(0))) {
      int icn = 1;

      while (!java.lang.Character.isJavaIdentifierStart(subpath.charAt(icn++)));

      subpath = subpath.substring(icn);
    }

    cfile = new File(rep, subpath);

    if (cfile.exists()) {
      cat.origin = cfile;
      byte[] data;
      InputStream is = new FileInputStream(cfile);
      try {
        // The file length is cast to int before the whole file is read into one array.
        data = loadBytesFromStream(is, (int)cfile.length());
      }
      finally {
        is.close();
      }
      return data;
    }
    else
      return null;
  }

  private byte[] loadClassFromZipfile(File rep, String classname, ClassCacheEntry cat)
    throws IOException
  {
    ZipFile zip = null;
    ZipEntry zen;

    // Zip entry names always use '/', whatever the platform separator.
    String subpath = classname.replace('.', '/') + ".class";
    zip = new ZipFile(rep);
    try {
      zen = zip.getEntry(subpath);

      if (zen == null)
        return null;
      else
        cat.origin = rep;

      // The bytes are read in full here because the archive is closed in the finally block.
      return loadBytesFromStream(zip.getInputStream(zen), (int)zen.getSize());
    }
    finally {
      zip.close();
    }
  }

  private byte[] loadBytesFromStream(InputStream is, int size)
    throws IOException
  {
    byte[] data;
    int r;
    int offset;
    int tmp_size = size;
    offset = 0;
    data = new byte[tmp_size];

    // read may return fewer bytes than asked, so it loops until size bytes arrive or the stream
    // ends; if it ends early, the rest of the array stays zero.
    while (tmp_size>0 && (r = is.read(data, offset, tmp_size)) != -1) {
      offset += r;
      tmp_size -= r;
    }
    return data;
  }

  public InputStream getResourceAsStream(String name) {
    ClassLoader parent = (ClassLoader)AccessController.doPrivileged(getparent);
    InputStream is = null;

    // Same order as loadClass: parent, system, then repository elements in order.
    if (parent != null) {
      is = parent.getResourceAsStream(name);
      if (is != null) return is;
    }

    is = getSystemResourceAsStream(name);
    if (is != null) return is;

    if (repository == null) return null;

    Enumeration elements = repository.elements();

    while (elements.hasMoreElements()) {
      File lastfile = (File)elements.nextElement();

      if (lastfile.isDirectory())
        is = loadResourceFromDirectory(lastfile, name);
      else
        is = loadResourceFromZipfile(lastfile, name);

      if (is != null)
        return is;
    }

    return null;
  }

  private InputStream loadResourceFromDirectory(File rep, String name) {
    File cfile;

    // Replace / with separator char
    String subpath = name.replace('/', File.separatorChar);

    cfile = new File(rep, subpath);

    if (cfile.exists()) {
      try {
        // The caller owns and must close this stream.
        return new FileInputStream(cfile);
      }
      catch (FileNotFoundException fnfe) {
        return null;
      }
    }
    return null;
  }

  private InputStream loadResourceFromZipfile(File rep, String name) {
    ZipFile zip = null;
    ZipEntry zen;

    try {
      zip = new ZipFile(rep);
      zen = zip.getEntry(name);

      if (zen == null) {
        zip.close();
        return null;
      }

      // The archive stays open while the returned stream is in use
      return zip.getInputStream(zen);
    }
    catch (IOException ex) {
      return null;
    }
  }

  public java.net.URL getResource(String name) {
    ClassLoader parent = (ClassLoader)AccessController.doPrivileged(getparent);
    URL url = null;

    if (parent != null) {
      url = parent.getResource(name);
      if (url != null) return url;
    }

    url = ClassLoader.getSystemResource(name);
    if (url != null) return url;

    if (repository == null) return null;

    Enumeration elements = repository.elements();

    // Only directory elements are searched, so archive entries found by getResourceAsStream are
    // never returned as URLs here.
    while (elements.hasMoreElements()) {
      File lastfile = (File)elements.nextElement();

      if (lastfile.isDirectory()) {

        File cfile;

        // Replace / with separator char
        String subpath = name.replace('/', File.separatorChar);

        cfile = new File(lastfile, subpath);

        if (cfile.exists()) {
          try {
            return makeURL(cfile);
          }
          catch (MalformedURLException mfue) {
            mfue.printStackTrace(System.err);
            return null;
          }
        }
      }
    }

    return null;
  }

  public URL makeURL(File file)
    throws MalformedURLException
  {
    // Make sure we handle win32 paths
    if (File.separatorChar == '/')
      return new URL("file://" + file.getAbsolutePath());
    else
      return new URL("file:/" + file.getAbsolutePath());
  }

  /**
   * getParent may be checked by a security manager, so it is called through doPrivileged.
   */
  private class GetParentAction implements PrivilegedAction {
    public Object run() {
      return getParent();
    }
  }
}
