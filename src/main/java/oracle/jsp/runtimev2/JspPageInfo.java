/*
 * Tracks one JSP page in a page table: it derives the generated class name and the relative .class
 * and .jpa paths from the page path, decides whether the page must be recompiled, and owns the
 * loaded JspPageInstFacade that hands out servlet instances. needsRecompile throttles timestamp
 * checks with cacheDelay and delegates to needsRecompileAction, which compares the source, the
 * class file and the statically included files. compileAndLoad runs a compile under compileSync,
 * then drops the old facade and loads a new one through getInstFacade. destroyInstFacade resets
 * the facade, the deserialized auxiliary object and the source time recorded at load. When the DMS
 * gate is on, a per-page noun and a service phase event are created lazily for metrics.
 */
package oracle.jsp.runtimev2;

import com.evermind.server.ApplicationServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.jsp.parse.DependencyFile;
import oracle.jsp.parse.JspCompilationAuxObj;
import oracle.jsp.parse.JspEncodingException;
import oracle.jsp.parse.JspParseException;
import oracle.jsp.provider.JspCompileException;
import oracle.jsp.provider.JspReqResourceException;
import oracle.jsp.provider.JspReqResourceProvider;
import oracle.jsp.provider.JspResourceProvider;
import oracle.jsp.util.JspUtil;

//
// class JspPageInfo
//
public class JspPageInfo
{
  /**
   * Supplies the application default encoding and is passed on to the page compiler.
   */
  private JspPageTable pageTable;
  private ServletConfig config;
  protected String pathFromContext;

  private String className;
     // class name of loaded instFacade. it doesn't change for a jsp file
  private String classFilePath;
     // file path of the classfile
  private String classAuxFilePath;
     // file path of the auxFile

  private long srcModifiedWhenLoaded = 0;
     // modified time stamp when auxObj & instFacade is set.
     // 0 means page has not been loaded
  private JspCompilationAuxObj auxObj = null;

     // instFacade corresponsing to the JSP class
     // it is not allowed to be destroyed if refCount > 0
  private JspPageInstFacade instFacade = null;

  /**
   * Minimum interval in milliseconds between two timestamp checks in needsRecompile; 0 makes every
   * call check the files.
   */
  protected long cacheDelay = 1000L;

  /**
   * Time of the last throttled check, written only by needsRecompile.
   */
  private long lastPageCheck = 0;

  /**
   * Root directory, taken from sysCodeRoot, under which classFilePath and classAuxFilePath are
   * resolved.
   */
  private String pageRepositoryRoot;
  private JspResourceProvider rProvider;

  private long lastAccessed;

  /**
   * True while compileAndLoad runs, so getRefCount reports the page as in use even when it has no
   * facade.
   */
  private boolean duringCompile = false;

  // DMS related variables
  private NounIntf pageNoun;
  private NounIntf parentNoun;
  private PhaseEventIntf jspExecPhaseEvent;
  /**
   * True when the loaded class does not implement SingleThreadModel; set in getInstFacade before
   * the DMS objects are created, because it picks their type string.
   */
  private boolean threadSafe;
  private static final String stmType = "oc4j_jsp(threadsafe=false)";
  private static final String nonstmType = "oc4j_jsp(threadsafe=true)";

  /**
   * Servlet stored by callers through setShortCutServlet; containsServletInst counts it as loaded
   * and timeout clears it.
   */
  private Servlet shortCutServlet;
  /**
   * Because compileAndLoad locks this object and not the page itself, synchronized methods such as
   * getRefCount stay callable while a compile runs.
   */
  private Object compileSync = new Object();

//
// JspPageInfo::JspPageInfo
//
  protected JspPageInfo(JspPageTable pageTable,
                        HttpServletRequest request, String  pathFromContext,
                        ServletConfig config, JspResourceProvider rProvider,
                        String sysCodeRoot)
  {
    this.pageTable = pageTable;
    this.config = config; 
    this.rProvider = rProvider;
    // A null path is rejected before any names are derived, since every derived path depends on
    // it.
    if (pathFromContext == null)
      throw new IllegalArgumentException("arg servletpath cannot be null");
    else
      this.pathFromContext = pathFromContext;
    this.className = JspUtil.getFullClassNameFromURL(this.pathFromContext);
    // Example: class name a.b.C becomes a/b/C.class where the separator is '/'; the .jpa path is
    // built the same way.
    this.classFilePath =
       className.replace('.', File.separatorChar) + ".class";
    this.classAuxFilePath =
       className.replace('.', File.separatorChar) + ".jpa";

    this.pageRepositoryRoot = sysCodeRoot;

    if (JspServlet.DMS_GATE)
    {
      // For JSPs, the aggregate noun is managed by JspServlet. Directly
      // get the JSP_PARENT_NOUN instead during page construction.
      parentNoun = (NounIntf) config.getServletContext().
         getAttribute("dms.JSP_PARENT_NOUN");
    }
  }

//
// getLastModified
//
  private static long getLastModified(JspResourceProvider rProvider,
    String pathFromContext, HttpServletRequest request)
    throws FileNotFoundException, IOException, JspReqResourceException
  {
    // Request-aware providers also receive the request; all others are asked with the path alone.
    // FileNotFoundException reaches the callers, which each decide what a missing file means.
    if(rProvider instanceof JspReqResourceProvider)
    {
      // We checked against the last modified for the file, not the webapp
      return ((JspReqResourceProvider)rProvider).getLastModified(
                pathFromContext, request);
    }
    else
      return rProvider.getLastModified(pathFromContext);
  }

//
// JspPageInfo::getInstFacade
//
  public synchronized JspPageInstFacade getInstFacade(
    JspClassProvider cProvider, HttpServletRequest request)
    throws ClassNotFoundException
  {
    // The class is loaded and wrapped only when no facade exists; later calls return the same
    // facade until destroyInstFacade clears it.
    if (instFacade == null)
    {
      Class pageClass = cProvider.loadClass(className);
      // The SingleThreadModel class is looked up once and kept in the static field; a page class
      // assignable to it is treated as not thread safe, which makes the facade pool instances.
      threadSafe =
          !((singleThreadModelClass == null ?
            (singleThreadModelClass =
               classForName("javax.servlet.SingleThreadModel")) :
            singleThreadModelClass).isAssignableFrom(pageClass));

      // The phase event is created before the facade because creating it also creates pageNoun,
      // which the facade needs for its DMS state metrics.
      if (JspServlet.DMS_GATE)
        createJspExecPhaseEvent();

      instFacade = new JspPageInstFacade(threadSafe, pageClass,
                          config, pageNoun);
      // If the source time cannot be read it stays 0, so needsRecompile checks on every call and
      // needsRecompileAction compares against the class file time instead.
      try {
        srcModifiedWhenLoaded = getLastModified(rProvider, pathFromContext, request);
      }
      catch (Exception e) {
        srcModifiedWhenLoaded = 0;
      }
      prepareAuxObj();
    }
    return instFacade;
  }

//
// JspPageInfo::destroyInstFacade
//
  public synchronized void destroyInstFacade()
  {
    // clean up auxObj also
    if (auxObj != null)   auxObj = null;
    // Clearing the field first means the next getInstFacade loads a fresh facade, while the old
    // one defers real destruction until its handed-out instances come back. Resetting the time to
    // 0 makes the next needsRecompile check at once.
    if (this.instFacade != null)
    {
      JspPageInstFacade instFacade = this.instFacade;
      this.instFacade = null;
      instFacade.destroy();
      this.srcModifiedWhenLoaded = 0;
    }
  }

//
// JspPageInfo::getRefCount
//
  protected synchronized int getRefCount()
  {
    // A page being compiled reports one reference so it counts as in use.
    if (duringCompile) return 1;
    if (instFacade == null)   return 0;
    else   return this.instFacade.getRefCount();
  }

//
// JspPageInfo::updateLastAccessed
//
  protected void updateLastAccessed()
  {
    lastAccessed = System.currentTimeMillis();
  }
   
//
// JspPageInfo::getLastAccessed
//
  protected long getLastAccessed()
  {
    return lastAccessed;
  }

//
// JspPageInfo::containsServletInst
//
  protected synchronized boolean containsServletInst()
  {
    return (this.shortCutServlet != null || this.instFacade != null);
  }

//
// JspPageInfo::timeout
//
  protected synchronized void timeout()
  {
    // Drops both the facade and the shortcut servlet, so the page has to be loaded again on its
    // next use.
    destroyInstFacade();
    this.shortCutServlet = null;
  }
   
//
// JspPageInfo::getClassName
//
  public String getClassName()
  {
    return className;
  }

//
// JspPageInfo::getAuxObj
//
  public JspCompilationAuxObj getAuxObj()
  {
    // Returns null when the .jpa file is missing or could not be read.
    prepareAuxObj();
    return auxObj;
  }

//
// JspPageInfo::getClassFileLastModified
//
  private long getClassFileLastModified()
          throws FileNotFoundException
  {
    final String classFileFullPath = pageRepositoryRoot +
       File.separatorChar + classFilePath;

    final File classFile = new File(classFileFullPath);
    // A missing class file becomes FileNotFoundException, which needsRecompileAction treats as
    // needing a compile.
    if (!classFile.exists())
      throw new FileNotFoundException(classFileFullPath);

    return classFile.lastModified();
  }
   
//
// JspPageInfo::prepareAuxObj
//
  private void prepareAuxObj()
  {
    // Once read, the object is kept until destroyInstFacade clears it, so the file is read at most
    // once per load.
    if (auxObj != null)
      return;

    final String auxFileFullPath = pageRepositoryRoot + File.separatorChar +
       classAuxFilePath;

    final File auxFile = new File(auxFileFullPath);
    // Without a .jpa file auxObj stays null, which needsRecompileByComparingIncludedFiles reads as
    // no change in included files.
    if (!auxFile.exists())
      return;

    FileInputStream in = null;
    ObjectInputStream oIn = null;

    try
    {
      in = new FileInputStream(auxFile);
      oIn = new ObjectInputStream(in);
      // Read failures are only printed; auxObj stays null and the next call tries the file again.
      auxObj = (JspCompilationAuxObj) oIn.readObject();
    }
    catch (FileNotFoundException fnfE) {
      System.err.println("prepareAuxObj:" + fnfE);
    }
    catch (IOException IoE) {
      System.err.println("prepareAuxObj:" + IoE);
    }
    catch (ClassNotFoundException cE) {
      System.err.println("prepareAuxObj:" + cE);
    }
    finally
    {
      try {
        // The object stream is closed before the file stream, and close errors are ignored.
        if (oIn != null) oIn.close();
        if (in != null) in.close();
      }
      catch (Exception ce) {}
    }
  }

//
// JspPageInfo::needsRecompileByComparingIncludedFiles
// auxObj.dependentFiles holds the lastModified times of the files
// statically included into this Jsp page.
//
  private boolean needsRecompileByComparingIncludedFiles(
          HttpServletRequest request)
          throws JspReqResourceException, IOException
  {
    prepareAuxObj();
    if (auxObj == null)
      return false;

    DependencyFile[] outerFiles = auxObj.dependentFiles;
    if (outerFiles == null)
      return false;

    // Returns true at the first included file whose current time differs from the recorded one,
    // older or newer. Example: recorded 1000 and now 1200 gives true. A missing included file ends
    // the scan with false.
    for (int i=0; i<outerFiles.length; i++)
    {
      try {
        long curDep = getLastModified(rProvider,
          outerFiles[i].fileName, request);

        if (curDep != outerFiles[i].lastModified)
          return true;
      }
      catch (FileNotFoundException fnfE)
      {
        // source had been removed, but output has not. leave it to
        // jsp translator to throw the exception
        return false;
      }
    }

    return false;
  }

//
// JspPageInfo::needsRecompile
//
  public boolean needsRecompile(HttpServletRequest request)
          throws IOException, JspReqResourceException
  {
    // Without a delay, or before a source time is known, every call checks. Otherwise a check runs
    // only when more than cacheDelay ms have passed. Example: delay 1000, last check at 5000: a
    // call at 5800 returns false, one at 6100 checks and records 6100.
    if (cacheDelay == 0L || srcModifiedWhenLoaded == 0L)
    {
      return needsRecompileAction(request);
    }
    else
    {
      if (cacheDelay < System.currentTimeMillis() - lastPageCheck)
      {
         lastPageCheck = System.currentTimeMillis();
         return needsRecompileAction(request);
      }
      else
         return false;
    }
  }

//
// JspPageInfo::needsRecompileAction
//
  private boolean needsRecompileAction(HttpServletRequest request)
          throws IOException, JspReqResourceException
  {
    // A missing page source returns true, so the caller goes on to compile.
    long lastModRes;
    try {
      lastModRes = getLastModified(rProvider, pathFromContext, request);
    }
    catch (FileNotFoundException fnfE) {
      // problem case: jsp page doesn't exist
      return true;
    }

    long lastModClass;
    try {
      // Any failure to read the class file time, including its absence, also returns true.
      lastModClass = getClassFileLastModified();
    }
    catch (Exception e) {
      return true;
    }

    // Example of the fallback: source at 2000 and class at 1500 gives true; source at 1000 and
    // class at 1500 moves on to the included files. With a recorded time, any difference from it
    // gives true.
    if (srcModifiedWhenLoaded == 0)
    {
      // we don't know when source was modified when current class
      // was loaded. Use when class was modified instead.
      if (lastModRes > lastModClass) {
        return true;
      } else
        return needsRecompileByComparingIncludedFiles(request);
    }
    else if (srcModifiedWhenLoaded != lastModRes)
      return true;
    else
      return needsRecompileByComparingIncludedFiles(request);
  }

//
// JspPageInfo::compileAndLoad
//
  protected JspPageInstFacade compileAndLoad(HttpServletRequest request,
                           HttpServletResponse response,
                           JspPageCompiler jspcProcessor,
                           JspResourceProvider rProvider,
                           JspClassProvider cProvider)
          throws  FileNotFoundException, IOException, IllegalAccessException,
                  ServletException,
                  JspParseException, JspEncodingException, JspCompileException,
                  JspReqResourceException, ClassNotFoundException
  {
    // Only one thread compiles this page at a time, and the finally block resets duringCompile
    // even when compilation throws.
    synchronized(compileSync) {
      try {
        duringCompile = true;
        // Another thread may already have recompiled the page while this
        // one was waiting for the lock
        if (!needsRecompileAction(request))
          return getInstFacade(cProvider, request);

        // Both this page's resource provider and the caller's are passed on; without an
        // application default the page is compiled as ISO-8859-1.
        String encoding = pageTable.getAppDefaultEncoding();
        if (encoding != null) {
          jspcProcessor.compilePage(pageTable, this.rProvider, rProvider,
                cProvider, request, response, this.pathFromContext, encoding);
        } else {
          jspcProcessor.compilePage(pageTable, this.rProvider, rProvider,
                cProvider, request, response, this.pathFromContext,
                "ISO-8859-1");
        }
        // The old facade is discarded first so that getInstFacade loads the newly compiled class
        // and records the new source time.
        destroyInstFacade();
        return getInstFacade(cProvider, request);
      }
      finally
      {
        duringCompile = false;
      }
    }
  }

  /**
   * Builds the DMS noun once, named by the page path without its leading slash (for example
   * "/dir/a.jsp" gives "dir/a.jsp") and typed by threadSafe; a failed creation leaves it null and
   * is retried on the next call.
   */
  private NounIntf getPageNoun()
  {
    if (this.pageNoun == null)
    {
        String pname;
        if (this.pathFromContext.charAt(0) == '/')
          //remove leading slash
          pname = this.pathFromContext.substring(1).toString();
        else
          pname = this.pathFromContext.toString();

        try
        {
          if (threadSafe)
            this.pageNoun = ApplicationServer.nounFactory().create(parentNoun,
               pname, nonstmType);
        else
            this.pageNoun = ApplicationServer.nounFactory().create(parentNoun,
              pname, stmType);
        }
        catch (Throwable t) {   /* Continue */  }
      }
    return pageNoun;
  }    

  /**
   * Creates the service phase event under the page noun once; any failure leaves the field null.
   */
  private void createJspExecPhaseEvent()
  {
    if (this.jspExecPhaseEvent == null)
    {
      try
      {
        if (threadSafe)
          this.jspExecPhaseEvent = ApplicationServer.phaseEventFactory()
            .create(getPageNoun(), "service", nonstmType);
        else
          this.jspExecPhaseEvent = ApplicationServer.phaseEventFactory()
            .create(getPageNoun(), "service", stmType);

        jspExecPhaseEvent.deriveMetric(0x1FF);
      }
      catch (Throwable t) {  /* Ignore, continue */  }
    }
  }    

  /**
   * Can return null if the phase event could not be created.
   */
  public PhaseEventIntf getJspExecPhaseEvent()
  {
    if (this.jspExecPhaseEvent == null)
      createJspExecPhaseEvent();
    return this.jspExecPhaseEvent;
  }

   /**
   * Gets the shortCutServlet attribute of the JspPageInfo object
   *
   * @return   The shortCutServlet value
   */
  protected Servlet getShortCutServlet() {
    return this.shortCutServlet;
  }


  /**
   * Sets the shortCutServlet attribute of the JspPageInfo object
   *
   * @param cutServlet  The new shortCutServlet value
   */
  protected void setShortCutServlet(Servlet cutServlet) {
    this.shortCutServlet = cutServlet;
  }

  /**
   * Cached SingleThreadModel class, filled on first use by getInstFacade.
   */
  static Class singleThreadModelClass;

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
   * checked handling.
   */
  static Class classForName(String cstr)
  {
    try
    {
      return Class.forName(cstr);
    }
    catch (ClassNotFoundException cnf)
    {
      throw new NoClassDefFoundError(cnf.getMessage());
    }
  }


}
