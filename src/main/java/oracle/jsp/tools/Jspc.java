/*
 * Command-line translator that turns JSP-style pages, and pages found inside zip-format archives,
 * into Java source, optionally passes that through the SQLJ translator, and then compiles the
 * result. mainLogic builds an instance, initParser fills the option tables, and translate parses
 * the arguments into param_pair, param_flag, srcFileList and containerFileList. Loose files go
 * through processSourceFiles, which runs setupParms, jspTranslate for each page, sqljTranslate and
 * javaCompile in that order. Each archive is unpacked into a temporary sandbox, processed the same
 * way, repacked into a jar, and cleaned up. Nested archives are handled by starting a fresh run
 * through mainLogic. All steps report failure through the shared errorStatus field.
 */
package oracle.jsp.tools;

import com.evermind.compiler.CompilerFactory;
import com.evermind.compiler.LinkedCompiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import oracle.jsp.app.JspClassLoader;
import oracle.jsp.parse.CachedConfigTable;
import oracle.jsp.parse.Jsp2JavaParms;
import oracle.jsp.parse.JspEncodingException;
import oracle.jsp.parse.JspParseException;
import oracle.jsp.parse.JspXMLSrcException;
import oracle.jsp.parse.OracleJsp2Java;
import oracle.jsp.util.JspUtil;

import sqlj.tools.Sqlj;

/**
 * Its fields collect state over one run and translate never resets them, so mainLogic builds a
 * fresh instance for every run, including each nested archive run.
 */
public class Jspc {

  /**
   * Extensions are compared with endsWith. That check is case-sensitive in jspTranslate and
   * sqljTranslate, while isSource lowercases the name before it matches masks.
   */
  public static final String EAR_EXTENSION = "ear";
  public static final String WAR_EXTENSION = "war";
  public static final String SQLJ_TRANSLATOR = "sqlj_translator";
  public static final String SQLJ_EXTENSION = "sqlj";
  public static final String SQLJSP_EXTENSION = "sqljsp";
  public static final String JSP_EXTENSION = "jsp";
  public static final String JAVA_EXTENSION = "java";
  public static final String RES_EXTENSION = "res";
  public static final String JSA_EXTENSION = "jsa";

  /**
   * jspTranslate flags a page as global only when its relative path ends with this exact name.
   */
  private static final String GLOBALS_JSA = "globals.jsa";
  /**
   * This class is only loaded as a presence check before Sqlj.statusMain runs. If it is missing,
   * sqljTranslate sets SQLJ_ERROR.
   */
  private static final String DEFAULT_SQLJ_TRANSLATOR = "sqlj.framework.ide.Translator";

  /**
   * Errors are negative and SUCCESS is zero; a nested run's error is copied into errorStatus.
   */
  public static final int SUCCESS = 0;
  public static final int JSP_ERROR = -1;
  public static final int SQLJ_ERROR = -2;
  public static final int JAVAC_ERROR = -3;
  public static final int ARG_ERROR = -4;
  public static final int FILE_ERROR = -5;

  /**
   * determineWebEnv picks one of these two values, and translate uses it to choose the default of
   * -staticTextInChars.
   */
  public static final int JSERV = 1;
  public static final int OC4J = 0;
  /**
   * determineWebEnv probes for this class, and every nested run gets it as its -extend argument.
   */
  public static final String ORION_JSP_BASE = "com.orionserver.http.OrionHttpJspPage";

  /**
   * Chunk size for every byte copy here: copyFile, archive extraction and putFileIntoResultsFile.
   */
  private static int BUF_SIZE = 512;

  private Properties m_options = null;
  /**
   * Runs parallel to srcFileList. Entry i is a Vector of encoding names, one per file in
   * srcFileList entry i. isConsistentPagesJdkEncoding and the SQLJ step read it.
   */
  private Vector pagesJdkEncoding = new Vector();

  /**
   * While this is null, jspTranslate derives each class name from the page's relative path.
   */
  private String className = null; 
  private ClassLoader classLoader = null;
  /**
   * Set by verifyJDKversion. The -useOldCompiler path uses it to pick which javac entry class to
   * load.
   */
  private boolean useJDK14 = true;
  /**
   * Copied into parms.genLineInfo by setupParms.
   */
  private boolean genLineInfo = false;
  /**
   * Set after a successful compile or a successful nested run. processContainer only writes the
   * results archive when this is true.
   */
  private boolean anythingWorthSaving = false;
  /**
   * Set when any file is written into the nested jar. createResultsFile only appends that jar when
   * this is true.
   */
  private boolean anythingWorthSavingNested = false;

  /**
   * Every file added from the command line or from an archive starts with this encoding in its
   * pagesJdkEncoding list. The Java name is used when JspUtil can convert it.
   */
  private static final String defaultPageEncoding = "ISO-8859-1";

  /**
   * Row indices into param_pair and param_flag. Row TITLE holds the option names and row VALUE
   * holds the current values, all kept as strings.
   */
  private static final int  TITLE                  = 0;
  private static final int  VALUE                  = 1;

  // Indices into param_pair array entries
  private static final int  ADDCLASSPATH           = 0;
  private static final int  APPROOT                = 1;
  private static final int  BATCHMASK              = 2;
  private static final int  COMPILER               = 3;
  private static final int  DIR                    = 4;
  private static final int  EXTEND                 = 5;
  private static final int  EXTRAIMPORTS           = 6;
  private static final int  IMPLEMENT              = 7;
  private static final int  OUTPUT                 = 8;
  private static final int  PACKAGENAME            = 9;
  private static final int  SRCDIR                 = 10;
  private static final int  FINALLYPOPBODY        = 11;
  private static final int  TAGREUSE              = 12;

  // Indices into param_flag array entries
  private static final int  COMPILEINPROCESS       = 0;
  private static final int  DEBUG                  = 1;
  private static final int  DELETESOURCE           = 2;
  private static final int  EXTRES                 = 3;
  private static final int  FORGIVEDUPDIRATTR      = 4;
  private static final int  HELP                   = 5;
  private static final int  IGNOREBYTEORDERMARK    = 6;
  private static final int  NOCOMPILE              = 7;
  private static final int  NOTLDXMLVALIDATE       = 8;
  private static final int  OLDINCLUDEFROMTOP      = 9;
  private static final int  PRESERVETEMP           = 10;
  private static final int  REDUCETAGCODE          = 11;
  private static final int  REQTIMEINTROSPECTION   = 12;
  private static final int  STATICTEXTINCHARS      = 13;
  private static final int  STATICTEXTINOWNCLASS   = 14;
  private static final int  USEOLDCOMPILER         = 15;
  private static final int  VERBOSE                = 16;
  private static final int  VERSION                = 17;
  private static final int  XMLVALIDATE            = 18;
  private static final int  REDUCESERVICEMETHODSIZE = 19;


  /**
   * Row 0 holds the short forms and row 1 the long forms. processArgs rewrites a short form to its
   * long form before it looks up flags or pairs.
   */
  private String [][] param_synonym = new String[2][];   // No named elements
  private String [][] param_pair    = new String[2][];   // Use above named elements
  private String [][] param_flag    = new String[2][];   // Use above named elements
  /**
   * Grows by one entry per -S option through setSqljArg. sqljTranslate copies it to the front of
   * the SQLJ argument list.
   */
  private String []   sqljArgList  = new String[0];
  private String []   ojspcArgList = new String[0];

  /**
   * incResource reads pages under -appRoot, outBinResource writes .res files under -dir, and
   * outSrcResource writes generated source under -srcdir or ".". initAppRootResource rebuilds all
   * three.
   */
  private JspcFilesystemResource incResource;
  private JspcFilesystemResource outBinResource;
  private JspcFilesystemResource outSrcResource;

  /**
   * Made once per instance and handed to every Jsp2JavaParms that setupParms builds, so it is
   * shared across all pages of a run.
   */
  private CachedConfigTable cachedConfigTable;

  /**
   * setupParms rebuilds this once per processSourceFiles call. jspTranslate then overwrites its
   * per-page fields (source name, package, class, encoding, page path) before each transform.
   */
  private Jsp2JavaParms parms = null;
  private OracleJsp2Java pageTranslator = null; 

  /**
   * A Vector of Vectors. A command-line source becomes a one-element Vector. Each archive
   * extraction appends one Vector of extracted paths, with a matching classpath slot in
   * srcFileListClasspath and an encoding Vector in pagesJdkEncoding.
   */
  private Vector srcFileList = new Vector();
  private Vector containerFileList = new Vector();
  private Vector srcFileListClasspath = new Vector();
  /**
   * Counts pages that jspTranslate finished. .java inputs are returned unchanged and are not
   * counted.
   */
  private int numFiles = 0;
  /**
   * Set whenever help, version or a message that replaces help has been printed, so translate does
   * not print the long help a second time.
   */
  private boolean helpDone = false;
  /**
   * Index in srcFileList of the single .jsa command-line file, or -1. processSourceFiles
   * translates that entry first and skips it in the main loop.
   */
  private int globalFile = -1;
  /**
   * Set when a .sqljsp page is translated or when transform reports SQLJ output. It makes
   * processSourceFiles run sqljTranslate.
   */
  private boolean callSqlj = false;
  /**
   * Holds the latest failure code. Most steps check it against SUCCESS before they go on, and
   * translate returns it.
   */
  private int errorStatus = 0;
  private int webEnv = OC4J;
  /**
   * Lowercased wildcard masks added by defineSourceFile. isSource matches file names against them.
   */
  private Vector filesToPrecompile = new Vector();
  /**
   * Element 0 is the sandbox directory and element 1 is the copied archive; every extracted file
   * follows. createResultsFile removes element 1, and cleanupAfterContainer deletes the rest from
   * the end backwards.
   */
  private Vector filesToCleanup = new Vector();
  /**
   * Paths of generated sources and passed-through .java files. sqljTranslate and javaCompile use
   * them, and in container mode processContainer deletes them before repacking.
   */
  private Vector tmpFiles = new Vector();

  private final static String MSG_FILE = "oracle.jsp.tools.LocalStrings";
  /**
   * Both bundles load during class initialisation. msgs holds this tool's messages, and msgs1 is
   * read for the compiler and encoding messages.
   */
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);
  private final static String MSG1_FILE = "oracle.jsp.app.LocalStrings";
  private static ResourceBundle msgs1 = ResourceBundle.getBundle(MSG1_FILE);

  /**
   * Only builds the config table. The option arrays stay null until initParser runs, so initParser
   * must be called before translate.
   */
  public Jspc(){
    cachedConfigTable = new CachedConfigTable();
  }


  public static void main(String[] argv)
  {
    // The process exit code is whatever mainLogic returns: SUCCESS or one of the negative error
    // constants.
    System.exit(mainLogic(argv));
  }

  /**
   * Entry point that does not exit the JVM. processContainers and extractContainerEntries use it
   * to run nested translations in a new instance.
   */
  public static int mainLogic(String[] argv)
  {
    Jspc jspc = new Jspc();
    jspc.initParser();
    return jspc.translate(argv);
  }

  /**
   * The index constants, the TITLE row and the VALUE row must all line up. A new option needs a
   * constant, a name and a default at the same position in both rows, or processArgs will write to
   * the wrong slot.
   */
  private void initParser()
  {
    verifyJDKversion();

    // Column k of row 0 maps to column k of row 1, so "-d" becomes "-dir" and "-h" becomes
    // "-help".
    param_synonym[0] = new String []  { "-d",    "-h"};
    param_synonym[1] = new String []  { "-dir", "-help"};

    param_pair[TITLE] = new String [] { "-addclasspath",
      "-appRoot",
      "-batchMask",
      "-compiler",
      "-dir",              // synonym -d exists
      "-extend",
      "-extraImports",
      "-implement",
      "-output",
      "-packageName",
      "-srcdir",
      "-finallyPopBody",
      "-tagReuse"
      };

    // Default values for each option pair above
    param_pair[VALUE] = new String []  { "", 
      ".", 
      "", 
      "",
      ".",       // same as default for -d (dir)
      "",
      "",
      "",
      "",
      "",
      "",
      "",
      ""
      };

    // Twenty names whose order must match the constants COMPILEINPROCESS through
    // REDUCESERVICEMETHODSIZE.
    param_flag[TITLE] = new String [] {"-compileInProcess",
      "-debug",
      "-deleteSource",
      "-extres",
      "-forgiveDupDirAttr",
      "-help",
      "-ignoreByteOrderMark",
      "-noCompile",
      "-noTldXmlValidate",
      "-oldIncludeFromTop",
      "-preserveTemp",
      "-reduceTagCode",
      "-reqTimeIntrospection",
      "-staticTextInChars",
      "-staticTextInOwnClass",
      "-useOldCompiler",
      "-verbose",
      "-version",
      "-xmlValidate",
      "-reduceServiceMethodSize"
      };

    // Flag values are the strings "true" and "false" and are read with equals. compileInProcess
    // starts as "true", and translate overwrites staticTextInChars before parsing.
    param_flag[VALUE] = new String [] {"true",     // compileInProcess
      "false",    // debug
      "false",    // deleteSource
      "false",    // extresFlag
      "false",    // forgiveDupDirAttr
      "false",    // helpFlag
      "false",    // ignoreByteOrderMark
      "false",    // no compile
      "false",    // noTldXmlValidate
      "false",    // old include from top
      "false",    // preserve tmp
      "false",    // reduce tag code
      "false",    // req time introspection
      "false",    // staticTextInChars
      "false",    // staticTextInOwnClass
      "false",    // useOldCompiler
      "false",    // verbose
      "false",    // version
      "false",    // validate
      "false"    // reduce service method size
    };
  }

  /**
   * Sets up defaults, parses arguments, then processes loose sources before archives, with both
   * sharing errorStatus. For example, with no arguments processArgs prints help and returns; both
   * lists are empty, so SUCCESS comes back without a second help text.
   */
  public int translate(String[] argv)
  {
    webEnv = determineWebEnv();

    // This default is set before processArgs, so an explicit -staticTextInChars on the command
    // line still wins by setting it to "true".
    if (webEnv == OC4J) 
      param_flag[VALUE][STATICTEXTINCHARS] = "false";
    else 
      param_flag[VALUE][STATICTEXTINCHARS] = "true";

    // Collect all options/filenames to translate
    processArgs(argv);
    // An argument error returns its code. The long help is added only if nothing has printed help
    // yet.
    if (errorStatus != SUCCESS)
    { 
      if (helpDone == false)
        printLongHelp();
      return errorStatus;
    }

    // No user files? All done so quit.
    if (srcFileList.size() == 0 && containerFileList.size() == 0)
    {
      if (helpDone == false)
        printLongHelp();
      return SUCCESS;
    }

    // Translate and compile clean out sources and the sandbox (if applicable)
    if (srcFileList.size() > 0)
      processSourceFiles();
    // When several archives are given, the loop in processContainers stops at a nonzero
    // errorStatus, including one left by processSourceFiles.
    if (containerFileList.size() > 0) 
      processContainers();
      
    return errorStatus;
  }

  /**
   * Checks each srcFileList entry on its own: the first non-blank encoding in an entry becomes the
   * reference, and any later differing encoding returns false. For example,
   * ["ISO-8859-1","ISO-8859-1"] passes and ["ISO-8859-1","UTF-8"] fails. Entries with one element
   * always pass, and separate entries are never compared with each other.
   */
  private boolean isConsistentPagesJdkEncoding()
  {
    int i;

    for (i=0; i<pagesJdkEncoding.size();i++) {
       Vector encodingAppEntry = (Vector)pagesJdkEncoding.get(i);
       if (encodingAppEntry != null && encodingAppEntry.size() > 0) {
           String pageEncoding = (String)encodingAppEntry.get(0);

           // Make sure this application is self-consistent
           for (int j=1; j < encodingAppEntry.size(); j++) {  
              // While no reference is set yet, blank entries are skipped, and the first non-blank
              // one becomes the reference.
              if (pageEncoding == null || pageEncoding == "") {
                 if (encodingAppEntry.get(j) == null || 
                     encodingAppEntry.get(j).toString() == "")
                    continue;
                 else
                    pageEncoding = encodingAppEntry.get(j).toString();
              } else if (!pageEncoding.equals(encodingAppEntry.get(j).toString())) {
                 return false;
              }
           } // Done looking for inconsistencies in the application
       } // Done looking for inconsistencies in the batch
    } 
    return true;
  }

  /**
   * Deletes sandbox contents from the newest entry back to the oldest, because File.delete only
   * removes empty directories. Nothing is deleted when the list is empty or -preserveTemp is set.
   */
  private void cleanupAfterContainer()
  {

    if (filesToCleanup.size() <= 0)
      return;
    if (param_flag[VALUE][PRESERVETEMP].equals("true")) 
      return;

    if (containerFileList.size() > 0)
      System.out.println(msgs.getString("removing_sandbox"));

    while (filesToCleanup.size() > 0) 
    {
       // Remove succeeding files and directories until the 
       // top-level sandbox is reached

       File cleanupMarker = (File)filesToCleanup.firstElement();
       // The newest entry goes first. The sandbox, element 0, is only reached last, when it is
       // both first and last.
       File fileToClean = (File)filesToCleanup.lastElement();
       fileToClean.delete();
       filesToCleanup.removeElementAt(filesToCleanup.size()-1);

       // If fileToClean was a file IN the sandbox, remove directories until root level
       if (fileToClean.getAbsolutePath().startsWith(cleanupMarker.getAbsolutePath()))
       {
          // Get it's parent and check if it is a subDir of the sandbox (exit condition)
          while (fileToClean.getParentFile().getAbsolutePath().startsWith(cleanupMarker.getAbsolutePath())
                 && fileToClean.getAbsolutePath() != null) 
          {
             fileToClean = fileToClean.getParentFile();
             fileToClean.delete(); 
          } 
       }
    }
  }

  /**
   * Repacks the sandbox into a jar. Extracted files go to the top level and generated files go
   * into a nested jar stored under _pages. Without -output the target is the original archive
   * path, so the input archive is replaced.
   */
  private boolean createResultsFile(String resultsFilePath)
  {
    JarOutputStream jarfileStream;
    JarOutputStream nestedJarfileStream;
    File resultsFile;
    File resultsFileTmp;
    File saveManifest = null;
    // Assumes processContainer registered the sandbox as the first cleanup entry; an empty list
    // throws here.
    File sandboxDir = (File)filesToCleanup.firstElement();

    try 
    {
      // Get results file
      if (!param_pair[VALUE][OUTPUT].equals(""))
        resultsFile = new File(param_pair[VALUE][OUTPUT]);
      else
        resultsFile = new File(resultsFilePath);

      // Make temp results file
      resultsFileTmp = File.createTempFile("tmp", "");

      // Prepare to create results file
      // IF file exists AND is a file/directory
      System.out.println(MessageFormat.format(msgs.getString("creating_container"), resultsFile.getAbsolutePath()));
      // An existing writable target is deleted first. A read-only target sets FILE_ERROR and
      // nothing is written.
      if (resultsFile.isFile() || resultsFile.isDirectory()) 
      {
         if (!resultsFile.canWrite())
         {
            System.out.println(MessageFormat.format(msgs.getString("readonly_file"), resultsFile.getAbsolutePath()));
            errorStatus = FILE_ERROR;
            return false;
         } 
         else
          resultsFile.delete();
      }

      // Check Manifest
      for (int i = 0; i < srcFileList.size() && saveManifest == (File)null; i++) 
      {
        for (int k = 0; k < ((Vector)srcFileList.get(i)).size() && saveManifest == (File)null; k++) 
        {
          // An exact case-insensitive match of the stored path. The match is removed from the list
          // so the putFilesIntoResultsFile loop does not copy it as an ordinary entry.
          String temp = new String(((Vector)srcFileList.get(i)).get(k).toString());
          if (temp.equalsIgnoreCase("META-INF/MANIFEST.MF")) 
          {
            saveManifest = new File(temp);
            ((Vector)srcFileList.get(i)).remove(k);
            break;
          }
        }
      }

      // Construct the JarOutputStream
      if (saveManifest == (File)null)
         jarfileStream = new JarOutputStream(new FileOutputStream(resultsFile));
      else
      {
         // The extracted manifest is parsed and handed to JarOutputStream, which writes it as the
         // jar's manifest. The file is then deleted.
         jarfileStream = new JarOutputStream(new FileOutputStream(resultsFile), 
                                                           new Manifest(new FileInputStream(saveManifest)));
         saveManifest.delete();
      }

      // Construct the JarOutputStream for the nested Jar file
      nestedJarfileStream = new JarOutputStream(new FileOutputStream(resultsFileTmp));

      // Reset before the walk because putFilesIntoResultsFile only ever sets it to true.
      anythingWorthSavingNested = false;

      // Put the contents of sandboxDir in the resultsFile and a temp jar file.
      // The second cleanup entry (the copied container) is left out and
      // removed from the cleanup vector.
      File globalSandboxDir = (File)filesToCleanup.get(1);
      // The copied archive is dropped from cleanup and deleted before the directory walk, so it is
      // not packed into its own replacement.
      filesToCleanup.removeElementAt(1);
      globalSandboxDir.delete();  

      putFilesIntoResultsFile(jarfileStream, nestedJarfileStream, sandboxDir, sandboxDir);

      // Close up shop.
      if (anythingWorthSavingNested)
      {
        nestedJarfileStream.close();

        // append this temp jar file into the result jar file
        // as _pages/__oracle_jsp_<resultsfile name>.jar 
        String postfix = ".jar";
        // The nested jar's name uses the target's base name: "shop.war" gives dotIndex 4 and the
        // base "shop", and a name without a dot is used whole.
        int dotIndex = resultsFile.getName().lastIndexOf(".");
        String nestedName = dotIndex >= 0 ? resultsFile.getName().substring(0, dotIndex) : resultsFile.getName();
        putFileIntoResultsFile(jarfileStream, resultsFileTmp.getAbsolutePath(), "_pages/__oracle_jsp_"+nestedName+postfix, false);
      }

      // The temporary nested jar is deleted whether or not it was appended.
      resultsFileTmp.delete();
      jarfileStream.close();
      return true;
    } 
    catch (FileNotFoundException e)
    { 
      System.err.println(e);
      e.printStackTrace();
      errorStatus = FILE_ERROR;
      return false;
    }
    catch (IOException e) 
    {
      System.err.println(e);
      e.printStackTrace();
      errorStatus = FILE_ERROR;
      return false;
    } 
  }

  /**
   * Copies one regular file into a new jar entry named zipEntryPath. Anything that is not a
   * regular file is skipped without error. The nested flag only chooses the verbose message.
   */
  private void putFileIntoResultsFile(JarOutputStream jarStream, String filePath, String zipEntryPath, boolean nested) throws FileNotFoundException, IOException 
  {
    byte readBuffer[] = new byte[BUF_SIZE];
    int bytesIn = 0;

    File file = new File(filePath);

    if (!file.isFile())
      return;
 
    FileInputStream resultsIn = new FileInputStream(filePath);

    if (param_flag[VALUE][VERBOSE].equals("true"))
    {
      if (nested)
        System.out.println(MessageFormat.format(msgs.getString("adding_to_nested_container"), zipEntryPath));
      else
        System.out.println(MessageFormat.format(msgs.getString("adding_to_container"), zipEntryPath));
    }

    jarStream.putNextEntry(new ZipEntry(zipEntryPath));
    // read returns -1 at end of file. With a non-zero BUF_SIZE it never returns 0, so the loop
    // ends only at end of file.
    while ((bytesIn = resultsIn.read(readBuffer)) > -1) 
    {
      jarStream.write(readBuffer, 0, bytesIn);
    }

    resultsIn.close();
  }

  /**
   * Works in two phases. First, every path still listed in srcFileList is copied to the top-level
   * jar with its name relative to the sandbox, then deleted and removed from the list;
   * -deleteSource leaves sources out. Second, the remaining directory tree is walked, and each
   * file left (generated output under -dir) goes into the nested jar.
   */
  private void putFilesIntoResultsFile(JarOutputStream jarStream, JarOutputStream nestedJarStream, File containerFile, 
                        File sandboxDir) 
  {
    FileInputStream resultsIn;

    try 
    {
       // Only directories are processed
       if (!containerFile.isDirectory()) {
          return;
       }

       for (int f = 0; f < srcFileList.size(); f++) 
       {
           Vector jspSrc = (Vector)srcFileList.get(f);
           // Stripping the canonical sandbox path works because extractContainerEntries built
           // every path from that same canonical path. For example, /tmp/s/WEB-INF/web.xml becomes
           // WEB-INF/web.xml. A failed delete throws and ends in FILE_ERROR.
           while(jspSrc.size() > 0) 
           {
               String fileName = (String)jspSrc.get(0);
               File JspTmp = new File(fileName);
               if (!isSource(fileName) || !param_flag[VALUE][DELETESOURCE].equals("true"))
                   putFileIntoResultsFile(jarStream, fileName, new String(fileName.substring(sandboxDir.getCanonicalPath().length()+1)), false);

               if (!JspTmp.delete()) 
                 throw new java.io.IOException();
               if (JspTmp.exists()) 
                 throw new java.io.IOException();

               jspSrc.remove(0);
           }
       }
 
       // Recursive calls find srcFileList already emptied, so only the top-level call does the
       // first phase.
       File[] containerListFiles = new File(containerFile.getCanonicalPath()).listFiles();

       for (int i=0; containerListFiles.length > 0 && i < containerListFiles.length; i++) 
       {
          if (containerListFiles[i] == (File)null) 
          {
            continue;
          }

          if (containerListFiles[i].isDirectory()) 
          {
            // Subdirectories are walked before the directory itself is deleted below, so the
            // delete can succeed once they are empty.
            putFilesIntoResultsFile(jarStream, nestedJarStream, (File)containerListFiles[i], sandboxDir);
          }

          if (containerListFiles[i].isFile()) 
          {
            if (!isSource(containerListFiles[i].getName()) ||
                (isSource(containerListFiles[i].getName()) && !param_flag[VALUE][DELETESOURCE].equals("true")))
            {
             
              resultsIn = new FileInputStream((File)containerListFiles[i]);
              // Nested entry names use '/' instead of the platform separator, so the jar reads the
              // same on any platform.
              String nestedFileName = new String(((File)containerListFiles[i]).getCanonicalPath().substring(sandboxDir.getCanonicalPath().length()+1));
              // Replace File.separatorChar with "/" for cross platform entry names
              putFileIntoResultsFile(nestedJarStream, new String(((File)containerListFiles[i]).getCanonicalPath()), 
                           new String(nestedFileName.replace(File.separatorChar, '/')), true);
              resultsIn.close();
              anythingWorthSavingNested = true;
            }
          }

          // Unless -preserveTemp is set, each file is deleted right after packing. Directories are
          // deleted after their recursive walk.
          if (param_flag[VALUE][PRESERVETEMP].equals("false"))
          {
             containerListFiles[i].delete();
          } 
          containerListFiles[i] = (File)null;
        }
    } 
    catch (FileNotFoundException e) 
    {
      System.err.println("Caught FileNotFoundException in Jspc.putFilesIntoResultsFile():"+e);
      errorStatus = FILE_ERROR;
    }
    catch (IOException e) 
    {
       System.err.println("Caught IOException in Jspc.putFilesIntoResultsFile():"+e);
       errorStatus = FILE_ERROR;
    }
  }

  /**
   * Debug dump of a Vector of Vectors to stderr, one line per element. Null inner entries are
   * reported rather than skipped silently.
   */
  private void printNestedVectors(String what, Vector NestedVector)
  {
    System.err.println("DEBUG: ***** ["+what+"] start");
    System.err.println("DEBUG: Jspc.printNestedVector() #entries["+NestedVector.size()+"]");
    for (int i=0; i < NestedVector.size(); i++)
    {
      System.err.println("DEBUG: Entry "+i+" start");
      Vector entry = (Vector)NestedVector.get(i);
      if (entry != (Vector)null)
      {
        for (int j=0; j<entry.size(); j++)
        {
          System.err.println("DEBUG:   ["+i+"]["+j+"]=["+entry.get(j)+"]");
        }
      } else {
        System.err.println("DEBUG: Skipping null entry...");
      }
      System.err.println("DEBUG: Entry "+i+" end");
    }
    System.err.println("DEBUG: ***** ["+what+"] end");
  }

  /**
   * Full pipeline for one archive: open it as a zip to validate it, create a sandbox, copy and
   * unpack the archive, translate and compile, delete the temporary sources, repack, and clean up.
   * Any IOException reports bad_container_file, sets FILE_ERROR and marks help as done.
   */
  private boolean processContainer(String containerFileName)
  {
     try
     {
       File containerFile = new File(containerFileName);
       ZipFile zipFile = new ZipFile(containerFile);
     
       System.out.println(MessageFormat.format(msgs.getString("container_detected"), containerFileName));

       // Create a temporary directory 
       File tmpDirectory = File.createTempFile("tmp", "");
       tmpDirectory.delete();
       tmpDirectory.mkdirs();

       // Save it in cleanup vector so it can be removed by quit processor
       filesToCleanup.add(tmpDirectory); 

       // Set approot and output DIR
       if (tmpDirectory.isDirectory())
       {
          // The sandbox becomes the app root, the class output and the source output, so all
          // generated files land inside it and get packed. The resources are rebuilt to point
          // there.
          checkAppRoot(tmpDirectory.getAbsolutePath());
          param_pair[VALUE][DIR] = tmpDirectory.getAbsolutePath();
          param_pair[VALUE][SRCDIR] = tmpDirectory.getAbsolutePath();
          initAppRootResource();
       }

       // Copy ear/jar/...r to the temporary directory
       File tmpContainerFile = new File(tmpDirectory.getCanonicalPath()+File.separator+containerFile.getName()); 
       System.out.println(msgs.getString("making_sandbox"));
       if (!copyFile(containerFile, tmpContainerFile))
       {
          errorStatus = FILE_ERROR;
          return false;
       } 
       else 
       {
          // The archive copy becomes cleanup element 1, which createResultsFile removes before
          // packing.
          filesToCleanup.add(tmpContainerFile);
       }
       // Extract contents of the container
       if (param_flag[VALUE][VERBOSE].equals("true"))
       {
       } 
       else 
       {
          System.out.println(msgs.getString("expanding_container"));
       }
       // Index 0 matches the Vector that extractContainerEntries appends only because this path
       // runs when srcFileList is empty. A failed extraction sets FILE_ERROR, but processing still
       // goes on.
       if (!extractContainerEntries(tmpContainerFile, 0))
       {
          errorStatus = FILE_ERROR;
       }
       
       // Process whatever's in here!
       processSourceFiles();

       // Remove temp files in the tmpFiles vector from classpath
       while (tmpFiles.size() > 0) {
          // Generated sources and passed-through .java files are deleted here, before packing, so
          // they do not reach the results archive.
          File tempFile = new File((String)tmpFiles.get(0));
          tempFile.delete();
          tmpFiles.removeElementAt(0);
       }

       // Put the .goods in the container
       if (errorStatus == SUCCESS && anythingWorthSaving)
       {
         // The archive is rewritten only when nothing failed and something was compiled or built
         // by a nested run.
         createResultsFile(containerFileName);
       }

       // Clean up the files/dirs
       cleanupAfterContainer();
     }
     catch(IOException e)
     {
       System.out.println(MessageFormat.format(msgs.getString("bad_container_file"), containerFileName));
       errorStatus = FILE_ERROR;
       helpDone = true;
       return false;
     }

     return true;
  }


  /**
   * A single archive with no loose sources is processed in this instance. Otherwise each archive
   * gets its own nested run, with arguments built from the current options.
   */
  private boolean processContainers()
  {
     boolean result = true;

     // A single container with no other sources is processed directly
     if (containerFileList.size() == 1 && srcFileList.size() == 0) 
       return processContainer((String)containerFileList.firstElement());

     for (int i=0; i < containerFileList.size() && errorStatus == SUCCESS; i++) 
     {
       String fileName = (String)containerFileList.get(i);
       // Nine slots hold the largest set: -extend and its class (2), -addclasspath and its value
       // (2), -verbose (1), -deleteSource (1), -batchMask and its mask (2), and the file name (1).
       String tmpBuff[] = new String[9];

       int tmpArgCnt = 0;
       tmpBuff[tmpArgCnt] = "-extend";
       tmpArgCnt++;
       tmpBuff[tmpArgCnt] = ORION_JSP_BASE;
       tmpArgCnt++;

       // Make sure the classpath settings are submitted
       if (!param_pair[VALUE][ADDCLASSPATH].equals("")) 
       {
         tmpBuff[tmpArgCnt] = "-addclasspath";
         tmpArgCnt++;
         tmpBuff[tmpArgCnt] = param_pair[VALUE][ADDCLASSPATH];
         tmpArgCnt++;
       }

       if (param_flag[VALUE][VERBOSE].equals("true")) 
       {
         tmpBuff[tmpArgCnt] = "-verbose";
         tmpArgCnt++;
       }

       if (param_flag[VALUE][DELETESOURCE].equals("true")) 
       {
         tmpBuff[tmpArgCnt] = "-deleteSource";
         tmpArgCnt++;
       }

       if (!param_pair[VALUE][BATCHMASK].equals(""))
       {
         tmpBuff[tmpArgCnt] = "-batchMask";
         tmpArgCnt++;
         tmpBuff[tmpArgCnt] = param_pair[VALUE][BATCHMASK];
         tmpArgCnt++;
       }

       tmpBuff[tmpArgCnt] = fileName;
       tmpArgCnt++;
       String []  tmpArgs = new String[tmpArgCnt];
       for (int x=0; x < tmpArgs.length; x++) 
       {
         tmpArgs[x] = tmpBuff[x];
       }

       // Prepare all args, classpath, etc
       // Instance a Jspc and translate the contents
       Jspc subJspc = new Jspc();
       int subJspcStatus = subJspc.mainLogic(tmpArgs);

       // The loop condition ends the run at the first failing child, so later archives are not
       // processed after an error.
       if (subJspcStatus <= 0) 
       {
         errorStatus = subJspcStatus;
       }
     } // for

     if (errorStatus == SUCCESS) 
     {
        result = true;
        // anythingWorthSaving is set once every child succeeded, because each child already wrote
        // its own results archive.
        anythingWorthSaving = true;
     } 
     else
     {
        result = false;
     }

     return result;
  }

  /**
   * Order matters. initClasspath extends ADDCLASSPATH and the resources are opened before
   * setupParms builds the class loader from that path. Pages are translated before the encoding
   * check, SQLJ runs next, and compilation comes last. It returns true after compiling even if
   * javac failed; the compile result is in errorStatus.
   */
  private boolean processSourceFiles()
  {
    // Each call appends to ADDCLASSPATH again, so it keeps growing when this runs more than once
    // in an instance.
    initClasspath();
    initAppRootResource();
    if (errorStatus != SUCCESS)
      return false;

    setupParms();
    if (errorStatus != SUCCESS)
      return false;

    if (globalFile != -1)
    {
      Vector inFile = (Vector)srcFileList.get(globalFile);
      // The global .jsa page is translated before all other pages. Its output joins tmpFiles so it
      // gets compiled with them.
      tmpFiles.add(jspTranslate(inFile.get(0).toString()) );
    }

    // Translate all jsps found in the Vector
    if (srcFileList.size() > 1) 
    {
      System.out.println(MessageFormat.format(msgs.getString("start_translation_batch"), 
                                         new Integer(srcFileList.size())));
    }
    for (int i = 0; i < srcFileList.size(); i++ ) 
    {
        Vector subV = (Vector)srcFileList.get(i);
        for (int j = 0; j < subV.size() && errorStatus == SUCCESS; j++) 
        {
           String fileName = subV.get(j).toString();

           // This skips the global entry, files whose names match no mask, and .java files under
           // WEB-INF. For example, WEB-INF/classes/A.java is left alone, while src/A.java goes
           // through jspTranslate unchanged and is compiled.
           if ((i != globalFile) && isSource(fileName) && !(fileName.indexOf("WEB-INF") != -1 && fileName.endsWith(JAVA_EXTENSION))) 
           {
              tmpFiles.add(jspTranslate(fileName) );
           }
        }
    }

    if (errorStatus != SUCCESS) 
    {
       return false;
    }

    // Check if different pages in the batch are using different encodings
    if (!isConsistentPagesJdkEncoding())
    {
       System.err.println(msgs.getString("not_consistent_encoding"));
       // Mixed encodings inside one entry stop the run before SQLJ or javac start, and are
       // reported as JAVAC_ERROR.
       errorStatus = JAVAC_ERROR;
       return false;
    }

    if (param_flag[VALUE][VERBOSE].equals("true") && numFiles > 0) 
    {
      System.out.println(MessageFormat.format(msgs.getString("jsp_translate"), new Integer(numFiles)));
    }

    // Translate the sqlj files
    if (callSqlj == true) 
    {
      // Runs once per srcFileList entry that has an encoding, each time over the whole tmpFiles
      // vector with that entry's first encoding. The first call renames .sqlj entries to .java, so
      // later calls only pass .java names.
      for (int i = 0; i < srcFileList.size(); i++)
      {
         Vector encodingAppEntry = (Vector)pagesJdkEncoding.get(i);
         if (tmpFiles != null && encodingAppEntry != null && tmpFiles.size() > 0 && encodingAppEntry.size() > 0) 
           sqljTranslate(tmpFiles, encodingAppEntry.get(0).toString());
      }
      if (errorStatus == SQLJ_ERROR) 
      {
        return false;
      }
    }

    // With -noCompile the generated sources are left in place, and anythingWorthSaving stays
    // unchanged.
    if (param_flag[VALUE][NOCOMPILE].equals("true")) 
    {
      return true;
    } 
    else
    {
      javaCompile( tmpFiles );
      return true;
    }
  }

  /**
   * Byte-for-byte copy. Any IOException is printed and returns false, and processContainer turns
   * that into FILE_ERROR.
   */
  private boolean copyFile(File fromFile, File toFile)
  {
    try 
    {
      FileInputStream  in = new FileInputStream(fromFile);
      FileOutputStream out = new FileOutputStream(toFile);
      int i = 0;
      byte buf[]  = new byte[BUF_SIZE];
      while ((i = in.read(buf)) > 0) 
      {
         out.write(buf, 0, i);
      }
      in.close();
      out.close();

    } catch (IOException e) { 
        System.err.println("Caught IOException in Jspc.copyFile() while copying "+fromFile+" to "+toFile+": "+e);
        return false;
    }

    return true;
  }

  // Support for nested container it is a 2D vector:
  // i.e. vector of container's content vector
  // vector of i-th container content is at position m,n (i.e. vector(m,n))
  private boolean extractContainerEntries(File containerFile, int currentIndex)
  {
    // Unpacks into the archive's own directory and adds a new srcFileList slot with matching
    // classpath and encoding slots. Every extracted file is then recorded at currentIndex, so the
    // caller must pass the index of the slot just appended.
    ZipFile zipFile;

    try {

      zipFile = new ZipFile(containerFile);
      Enumeration list = zipFile.entries();
      String nestedContainerFilesClasspath = new String("");
      srcFileList.add(new Vector());
      srcFileListClasspath.add(new String(nestedContainerFilesClasspath));
      pagesJdkEncoding.add(new Vector());

      while(list.hasMoreElements()) {
        // content is the extracted file... with absolute entry's destination path
        String containerCanonicalPath = containerFile.getCanonicalPath();
        String entryName               = list.nextElement().toString();
        // Each destination is the archive's directory plus the entry name. Entry names use '/',
        // which is changed to the platform separator only when a File is built.
        String content = containerCanonicalPath.substring( 0, 
                           containerCanonicalPath.lastIndexOf(File.separator) ) +
                         File.separator + entryName;

        // Only extract entries that stay within the container's directory
        File extractDir = new File(containerCanonicalPath.substring( 0, 
                           containerCanonicalPath.lastIndexOf(File.separator) ) + File.separator);
        // After canonicalizing, a name such as "../x.jsp" that resolves outside the extraction
        // directory is reported and skipped.
        if (!isInsideDirectory(extractDir, new File(content.replace('/', File.separatorChar))))
        {
          System.err.println(MessageFormat.format(msgs.getString("bad_file"), entryName));
          continue;
        }

        if (param_flag[VALUE][VERBOSE].equals("true")) 
        {
          System.out.println(MessageFormat.format(msgs.getString("extracting_entry_from_container"), content));
        }

        // Zip directory entries end in '/', so they only create directories and are not listed as
        // files.
        if (content.endsWith(File.separator) || content.endsWith ("/") )  {

          // This is a directory entry, mkdir
          File entry = new File (content.replace('/',File.separator.charAt(0)));
          entry.mkdirs();
        }
        else  {
          String str = new String();

          // Parent directories are created here because an archive may list a file before its
          // directory entry.
          if (content.lastIndexOf(File.separator) >= 0)
          {
            str = content.substring(0, content.lastIndexOf(File.separator) );
            File entry = new File (content);
            entry = entry.getParentFile();
            entry.mkdirs();
          }

          // extract file def
          File pathname  = new File( content.replace('/',File.separator.charAt(0)) );
          pathname.createNewFile();
          // Each extracted file is registered after the sandbox and the archive copy, so cleanup
          // deletes it before either of them.
          filesToCleanup.add(pathname);
      
          // extract it...
          InputStream in = zipFile.getInputStream(zipFile.getEntry(entryName));
          FileOutputStream out = new FileOutputStream(pathname);
          byte readBuffer[] = new byte[BUF_SIZE];
          int bytesIn = 0;
          while ((bytesIn = in.read(readBuffer)) != -1) 
          {
             out.write(readBuffer, 0, bytesIn);
          }
          in.close();
          out.close();

          // number of files in list also saved
          ((Vector)srcFileList.get(currentIndex)).add(content);

          Vector encodingList = (Vector)pagesJdkEncoding.get(currentIndex);
          if (JspUtil.convIANAtoJavaEncoding(defaultPageEncoding, false) == null) {
              encodingList.add(defaultPageEncoding);
          } else {
              encodingList.add(JspUtil.convIANAtoJavaEncoding( defaultPageEncoding, false) );
          }

          // check if the entry itself is another zip file
          try {
            // Opening the file as a zip throws ZipException for ordinary files; that is caught
            // below and is the normal path. Other IOExceptions end the whole extraction with
            // false.
            ZipFile nestedZipFile = new ZipFile(pathname);
            // Only a .war inside a .ear, away from WEB-INF, starts a nested run. No -output is
            // passed on, so the child rewrites the war at its sandbox path, and this run later
            // packs the rebuilt war.
            if (containerCanonicalPath.toLowerCase().endsWith("." + EAR_EXTENSION) && 
                content.toLowerCase().endsWith("." + WAR_EXTENSION) &&
                pathname.getAbsolutePath().indexOf("WEB-INF") == -1)
            {
                    // Eleven slots: the nine of processContainers plus -appRoot and the directory
                    // that holds the war.
                    String tmpBuff[] = new String[11];
                    int tmpArgCnt = 0;
                    tmpBuff[tmpArgCnt] = "-extend";
                    tmpArgCnt++;
                    tmpBuff[tmpArgCnt] = ORION_JSP_BASE;
                    tmpArgCnt++;
                    tmpBuff[tmpArgCnt] = "-appRoot";
                    tmpArgCnt++;
                    tmpBuff[tmpArgCnt] = content.substring(0, content.lastIndexOf(File.separator));
                    tmpArgCnt++;
                
                    // Make sure the classpath settings are submitted
                    if (!param_pair[VALUE][ADDCLASSPATH].equals("")) 
                    {
                      tmpBuff[tmpArgCnt] = "-addclasspath";
                      tmpArgCnt++;
                      tmpBuff[tmpArgCnt] = param_pair[VALUE][ADDCLASSPATH];
                      tmpArgCnt++;
                    }
              
                    if (param_flag[VALUE][VERBOSE].equals("true")) 
                    {
                      tmpBuff[tmpArgCnt] = "-verbose";
                      tmpArgCnt++;
                    }
              
                    if (param_flag[VALUE][DELETESOURCE].equals("true")) 
                    {
                      tmpBuff[tmpArgCnt] = "-deleteSource";
                      tmpArgCnt++;
                    }
              
                    if (!param_pair[VALUE][BATCHMASK].equals("")) 
                    {
                      tmpBuff[tmpArgCnt] = "-batchMask";
                      tmpArgCnt++;
                      tmpBuff[tmpArgCnt] = param_pair[VALUE][BATCHMASK];
                      tmpArgCnt++;
                    }
              
                    tmpBuff[tmpArgCnt] = content;
                    tmpArgCnt++;
                    String []  tmpArgs = new String[tmpArgCnt];
                    for (int x=0; x < tmpArgs.length; x++) {
                      tmpArgs[x] = tmpBuff[x];
                    }
                    
                    // Prepare all args, classpath, etc
                    // Instance a Jspc and translate the contents
                    Jspc subJspc = new Jspc();
                    int subJspcStatus = subJspc.mainLogic(tmpArgs);
                    // A nested error is kept: a later nested success does not overwrite it.
                    if (subJspcStatus < SUCCESS) 
                    {
                      errorStatus = subJspcStatus;
                    }
                    // anythingWorthSaving is set only while every nested run so far has succeeded,
                    // so the results archive is written even if nothing is compiled directly.
                    if (errorStatus == SUCCESS) 
                    {
                      anythingWorthSaving = true;
                    }
            }
            if (pathname.getAbsolutePath().indexOf( "META-INF/MANIFEST.MF" ) != -1) {

               // This is the Manifest file
               srcFileListClasspath.set(currentIndex, extractManifestClasspath(pathname));
            }
            nestedZipFile.close();
          }
          catch(ZipException e) 
          {
            // The entry is not a nested archive
          }
        }
      }
      zipFile.close();
    } catch (IOException e) {
       System.err.println(e);
       e.printStackTrace();
       return false;
    }
    return true;
  }

  /**
   * Canonical paths resolve ".." and links before the prefix test. The trailing separator stops
   * /tmp/ab from counting as inside /tmp/a, and the directory itself counts as inside.
   */
  private boolean isInsideDirectory(File dir, File file) throws IOException
  {
    String dirPath = dir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
    return filePath.equals(dirPath) || filePath.startsWith(prefix);
  }

  /**
   * Returns the value of the first "Class-Path:" line with its continuation lines joined, or ""
   * when the line is absent or reading fails. The 11 skipped characters are "Class-Path:" itself,
   * so the leading space is kept. For example, "Class-Path: a.jar b" followed by " .jar" gives "
   * a.jar b.jar".
   */
  private String extractManifestClasspath(File manifestPath)
  {
    String mfLine   = new String();
    String keyClasspath = new String();

    try
    { 
      BufferedReader in = new BufferedReader(new FileReader(manifestPath));
      mfLine   = in.readLine();

      while (mfLine != (String)null)
      {
         if (mfLine.startsWith("Class-Path:"))
         {
           keyClasspath = mfLine.substring(11);
           do 
           {
             mfLine = in.readLine();
             // A manifest line that starts with a single space continues the previous line. The
             // space is dropped and the rest is appended.
             if (mfLine != (String)null && mfLine.startsWith(" ") )
               keyClasspath += mfLine.substring(1);
             else
               return keyClasspath;
           } 
           while (mfLine != (String)null);
           return keyClasspath;
         } 
         mfLine = in.readLine();
      }
    } 
    catch(IOException e)
    {
      return "";
    }

    return "";
  }

  /**
   * Makes several passes over argv: synonyms, flags, value pairs and -S options, then validation,
   * masks, compiler choice, files, leftovers, and checks on combinations. Each pass blanks what it
   * uses up, so later passes and the leftover check only see unused arguments. A pair option or -S
   * option at the end of argv, with nothing after it, ends in bad_opt_list and ARG_ERROR.
   */
  private void processArgs(String argv[])
  {
    try {

      // No args in command!
      if (argv.length == 0 ) {
         // With no arguments only help is printed and errorStatus stays SUCCESS. translate then
         // finds empty lists and returns SUCCESS.
         printLongHelp();
         return;
      }

      // Look for and set synonym options
      for (int i=0; i < argv.length; i++) {
        if (argv[i] != "") {
          // param_synonym.length is the row count, 2, which equals the number of synonyms, so both
          // are checked.
          for (int k=0; k < param_synonym.length; k++) {
            if (argv[i].equalsIgnoreCase(param_synonym[0][k]))
              argv[i] = param_synonym[1][k];
          }
        }
      }
    
      // Look for and set flag params
      for (int i=0; i < argv.length; i++) {
        if (argv[i] != "") {
          for (int k=0; k < param_flag[TITLE].length; k++) {
            if (argv[i].equalsIgnoreCase(param_flag[TITLE][k]))
            {
              // Flags are matched ignoring case and can only be switched on. Nothing on the
              // command line sets one back to "false".
              param_flag[VALUE][k] = "true";
              argv[i] = "";
              break;
            }
          }
        }
      }
    
      // Look for and set param pairs
      for (int i=0; i < argv.length; i++) {
        if (argv[i] != "") {
          for (int k=0; k < param_pair[TITLE].length; k++) {
            if (argv[i].equalsIgnoreCase(param_pair[TITLE][k]))
            {
              // The next argument is taken as the value whatever it is. If an option is repeated,
              // the last one wins.
              param_pair[VALUE][k] = argv[i+1];
              argv[i]   = "";
              argv[i+1] = "";
              break;
            }
          }
        }
      }

      // Look for and set sqlj options
      for (int i=0; i < argv.length; i++) {
        if (argv[i] != "" && argv[i].startsWith("-S"))
        {
           // "-S-foo bar" becomes "-foo=bar". If the next argument starts with "-", the option
           // takes no value, so "-S-foo -verbose" becomes just "-foo".
           if(argv[i+1].startsWith("-"))
           {
             setSqljArg(argv[i], (String)null);
             argv[i]   = "";
           }
           else
           {
             setSqljArg(argv[i], argv[i+1]);
             argv[i]   = "";
             argv[i+1] = "";
           }
        }
      }
    
      // Handle fallthru setups
    
      if (param_flag[VALUE][HELP].equals("true")) {
        // Help and version both set ARG_ERROR, so translate returns nonzero, and helpDone stops
        // help from printing twice.
        printLongHelp();
        errorStatus = ARG_ERROR;
        return;
      }
    
      if (param_flag[VALUE][VERSION].equals("true")) {
        printVersion();
        errorStatus = ARG_ERROR;
        return;
      }
    
      // Ensure directories really are directories
      int[] dirs = {APPROOT, DIR, SRCDIR};
      // Only non-empty values are checked. APPROOT and DIR default to ".", and SRCDIR defaults to
      // empty and is skipped.
      for (int i=0; i < dirs.length; i++) {
        if (!param_pair[VALUE][dirs[i]].equals("")) {
          if (!new File(param_pair[VALUE][dirs[i]]).isDirectory()) {
            System.err.println(MessageFormat.format(msgs.getString("dir_not_exist"),
                                           param_pair[VALUE][dirs[i]]));
            errorStatus = ARG_ERROR;
            return;
          }
        }
      }

      // Parse and store the BATCHMASK wildcard list

      if (!param_pair[VALUE][BATCHMASK].equals("") ) 
      {
        // A -batchMask replaces all five default masks rather than adding to them.
        defineSourceFile(param_pair[VALUE][BATCHMASK]);
      } 
      else 
      {
        defineSourceFile("*."+SQLJSP_EXTENSION);
        defineSourceFile("*."+SQLJ_EXTENSION);
        defineSourceFile("*."+JSP_EXTENSION);
        defineSourceFile("*."+JAVA_EXTENSION);
        defineSourceFile("*."+JSA_EXTENSION);
      }
    
      // Check if JDK and Oracle compilers are both set
      if (!param_pair[VALUE][COMPILER].equals("") &&
          param_flag[VALUE][USEOLDCOMPILER].equals("true")) {
        System.err.println(msgs1.getString("too_many_compilers"));
        errorStatus = ARG_ERROR;
        return;
      }
    
      // Any of the five names is accepted, ignoring case. "classic" forces compileInProcess to
      // "true" and "jikes" forces it to "false", while the others keep the flag. For example,
      // "-compiler foo" gives bad_compiler and ARG_ERROR.
      if (!param_pair[VALUE][COMPILER].equals("") ) 
      {
        boolean found = false;
        String [] validCompilers = { "modern", "classic", "ojc", "javac", "jikes"};
        for (int i=0; i < validCompilers.length && found == false; i++) {
          if (param_pair[VALUE][COMPILER].equalsIgnoreCase(validCompilers[1]))
          {
            param_flag[VALUE][COMPILEINPROCESS] = "true";
            found = true;
          }
          if (param_pair[VALUE][COMPILER].equalsIgnoreCase(validCompilers[4]))
          {
            param_flag[VALUE][COMPILEINPROCESS] = "false";
            found = true;
          }
          if (param_pair[VALUE][COMPILER].equalsIgnoreCase(validCompilers[i]))
            found = true;
        }
        if (!found) 
        {
          System.err.println(MessageFormat.format(msgs1.getString("bad_compiler"),
                                           param_pair[VALUE][COMPILER]));
          errorStatus = ARG_ERROR;
          return;
        }
      }
    
      for (int i = 0; i< argv.length; i++) 
      {
          // Only arguments that are not blank, not options, and pass checkFile are considered. A
          // name that matches a mask is treated as a source even when it is also a readable
          // archive, because isSource is checked first.
          if (argv[i] != "" && !argv[i].startsWith("-") && checkFile(argv[i])) 
          {
             if (isSource(argv[i])) 
             {
                if (!processArgSourceFile(argv[i])) 
                {
                   errorStatus = FILE_ERROR;
                   return;
                }
                argv[i] = "";
             } 
             else if (isContainer(argv[i])) 
             {
                if (!processArgContainer(argv[i])) 
                {
                   errorStatus = FILE_ERROR;
                   return;
                }
                argv[i] = "";
             } 
             else 
             {
                // A readable file that matches no mask and does not open as a zip is reported as a
                // bad archive, and help is suppressed.
                System.out.println(MessageFormat.format(msgs.getString("bad_container_file"), argv[i]));
                errorStatus = FILE_ERROR;
                helpDone = true;
                return;
             }
          }
     }
    
     // if we still have filenames to process then issue an error
     for (int i=0; i<argv.length; i++)
       if (!argv[i].equals(""))
       {
         // An argument that no pass consumed is an unknown option (ARG_ERROR) or a file that
         // was not found (FILE_ERROR).
         if (argv[i].startsWith("-"))
         {
           System.err.println(MessageFormat.format(msgs.getString("bad_option"), argv[i]));
           errorStatus = ARG_ERROR;
         }
         else
           errorStatus = FILE_ERROR;
         return;
       }
     // -implement is rejected when more than one archive is given.
     if (containerFileList.size() > 1 && !param_pair[VALUE][IMPLEMENT].equals("")) 
     {
       System.err.println(msgs.getString("invalid_container_args"));
       errorStatus = ARG_ERROR;
       return;
     } 
    
     // -output needs exactly one input: one archive or one source file, never both. For example,
     // "-output out.ear a.ear b.ear" gives ARG_ERROR.
     if (!param_pair[VALUE][OUTPUT].equals("") && ( (containerFileList.size() > 1) || 
        (srcFileList.size() > 1) || (containerFileList.size() > 0 &&
        srcFileList.size() > 0)) )
     {
       System.err.println(msgs.getString("invalid_container_args"));
       errorStatus = ARG_ERROR;
       return;
     }

   }
   catch (ArrayIndexOutOfBoundsException e)
   {
     // Reached when a pair option or -S option is the last argument, so argv[i+1] is out of range.
     System.err.println (msgs.getString("bad_opt_list"));
     errorStatus = ARG_ERROR;
     return;
   }
   catch (Exception e)
   {
     System.err.println (msgs.getString("option_error") + e);
     errorStatus = ARG_ERROR;
     return;
   }
  }

  private void printLongHelp()
  {
    // helpDone is set first, so translate will not print this text again.
    helpDone = true;
    System.out.println ("Usage: ojspc <options> < file list> ");

    System.out.println(msgs.getString("options"));
    System.out.println("  -addclasspath <classpath>    "+msgs.getString("classpath"));
    System.out.println("  -appRoot <path>              "+msgs.getString("approot"));
    System.out.println("  -batchMask < file pattern>    "+msgs.getString("batchmask"));
    System.out.println("  -d <directory>               "+msgs.getString("directory"));
    System.out.println("  -debug                       "+msgs.getString("debug"));
    System.out.println("  -deleteSource                "+msgs.getString("deleteSource"));
    System.out.println("  -extend <class name>         "+msgs.getString("extend"));
    System.out.println("  -extraImports <import list>  "+msgs.getString("extraImports"));
    System.out.println("  -extres                      "+msgs.getString("extres"));
    System.out.println("  -forgiveDupDirAttr           "+msgs.getString("forgiveDupDirAttr"));
    System.out.println("  -implement <class name>      "+msgs.getString("implement"));
    System.out.println("  -noCompile                   "+msgs.getString("nocompile"));
    System.out.println("  -noTldXmlValidate            "+msgs.getString("noTldXmlValidate"));
    System.out.println("  -oldIncludeFromTop           "+msgs.getString("oldIncludeFromTop")); 
    System.out.println("  -output <filename>           "+msgs.getString("output"));
    System.out.println("  -packageName <package name>  "+msgs.getString("package"));
    System.out.println("  -reduceTagCode               "+msgs.getString("reduceTagCode"));
    System.out.println("  -reqTimeIntrospection        "+msgs.getString("reqTimeIntrospection"));
    System.out.println("  -S-<option> <value>          "+msgs.getString("sqlj_option"));
    System.out.println("  -srcdir <directory>          "+msgs.getString("src_directory"));
    System.out.println("  -tagReuse                    NONE | RUNTIME | COMPILETIME | COMPILETIME_WITH_RELEASE");
    System.out.println("  -verbose                     "+msgs.getString("verbose"));
    System.out.println("  -version                     "+msgs.getString("version"));
    System.out.println("  -xmlValidate                 "+msgs.getString("xmlValidate"));
  }

  private void printVersion()
  {
    System.out.println("Oracle JSP Translator 10g (9.0.4.0.0) - Production");
    System.out.println("(c) Copyright 2004 Oracle.  All rights reserved.");
    // Version output counts as help, so the long help is not printed after it.
    helpDone = true;
  }

  /**
   * Removes the "-S" and grows sqljArgList by copying it into an array one longer. For example,
   * ("-S-codegen","iso") adds "-codegen=iso", and ("-S-warn", null) adds "-warn".
   */
  private void setSqljArg(String optName, String optval)
  {
    String tmp = optName.substring(2, optName.length() );
    String [] subArgs = new String[sqljArgList.length + 1];
    int q;
    for (q=0; q < sqljArgList.length; q++)
      subArgs[q] = sqljArgList[q];

    if (optval != (String)null) 
    {
      subArgs[q] = tmp+"="+optval;
    } 
    else 
    {
      subArgs[q] = tmp;
    }
    sqljArgList = subArgs;
  }

  /**
   * APPROOT is only set when the path exists and is not a regular file. Otherwise FILE_ERROR is
   * set and APPROOT keeps its old value.
   */
  private void checkAppRoot(String dir)
  {
    File appRoot = new File(dir);
    if ( !appRoot.exists() ) 
    {
      System.err.println(MessageFormat.format(msgs.getString("bad_approot_notexist"), dir));
      errorStatus = FILE_ERROR;
      return;
    } 
    else if ( appRoot.isFile() ) 
    {
      System.err.println(MessageFormat.format(msgs.getString("bad_approot_notdir"), appRoot));
      errorStatus = FILE_ERROR;
      return;
    }
    param_pair[VALUE][APPROOT] = dir;
  }

  /**
   * True when java.util.zip can open the file as an archive. Any IOException, including a missing
   * file, returns false.
   */
  private boolean isContainer(String fileName)
  {
     try 
     {
       ZipFile zipFile = new ZipFile(fileName);
       return true;
      } 
      catch(ZipException e)
      {
        return false;
      } 
      catch (IOException e) 
      {
        return false;
      } 
  }

  /**
   * Matches the lowercased name against each mask: "*" matches any run of characters, "?" matches
   * one character, and other text must match at the current position. A leading -srcdir prefix and
   * its separator are removed first. For example, "*.jsp" against "web/index.jsp" jumps past the
   * first ".jsp" and leaves nothing, so it matches. Against "a.java" the search fails and the next
   * mask is tried.
   */
  private boolean isSource(String testFile)
  {
    String optionType = new String();

    for (int i=0; i < filesToPrecompile.size(); i++) 
    {
      // The tokenizer returns "*" and "?" as tokens of their own, so "*.js?" splits into "*",
      // ".js" and "?".
      StringTokenizer st = new StringTokenizer((String)filesToPrecompile.get(i),
                                                                   "*?",true);
      String testName = new String(testFile.toLowerCase());
      if (!param_pair[VALUE][SRCDIR].equals("") &&
           testName.startsWith(param_pair[VALUE][SRCDIR]) )
        testName = testName.substring( param_pair[VALUE][SRCDIR].length()+1 );

      while(st.hasMoreTokens() && 
             (testName != (String)null && testName != "") ) 
      {
          optionType = st.nextToken();
          // A "?" followed by more tokens drops one character. A final "?" matches only when
          // exactly one character is left.
          if ( optionType.compareTo("?") == 0)
          {
            if (st.hasMoreTokens())
            {  
              // skip this char on the test string
              testName = testName.substring(1);
              optionType = "";
              continue;
            } 
            else if (testName.length() == 1) 
                return true;
          } 
          else if (optionType.compareTo("*") == 0)
          {
            // A final "*" matches whatever is left.
            if ( !st.hasMoreTokens() ) 
            {
               return true;
            } 
            else 
            { 
               optionType = st.nextToken();
              
               // can also use eq("?") as skip next char magic
               while ( optionType.equals("*") || optionType.equals("?") ) 
               {
                  if (!st.hasMoreTokens()) 
                     return true;
                  optionType = st.nextToken();
               }
              
               int index = testName.indexOf(optionType);
               if (index >= 0) 
               {
                 // get rid of the part up to and including the match
                 testName = testName.substring(index + optionType.length());
                 optionType = "";
                 continue;
               }
            }
          } 
          else if (testName.startsWith(optionType) ) 
          {
            testName = testName.substring( optionType.length());
            optionType = "";
            continue;
          } 
          else if (testName.length() == 0) 
          {
             return true;
          }
          // This token did not match: stop checking this pattern
          break;
       }

       // A mask matches only when the last token was used up and no characters of the name are
       // left.
       if ((optionType.length() == 0 || optionType == "") &&
           (testName.length() == 0 || testName == "")) 
       {
           return true;
       }
    }

    return false;
  }

  /**
   * Splits on commas first and then on semicolons, recursing on each piece, trimming it and
   * storing it lowercased; empty pieces are ignored. For example, "*.jsp, *.JSA;*.sqljsp" stores
   * "*.jsp", "*.jsa" and "*.sqljsp".
   */
  private void defineSourceFile(String name)
  {
    name = new String(name.trim());
    if (name.equals("") || name == (String)null || name.length() == 0)
    {
      return;
    }

    int commaIndex = name.indexOf(',');
    if (commaIndex > 0)
    {
      defineSourceFile(name.substring(0, commaIndex) );
      defineSourceFile(name.substring(commaIndex + 1) );
    }
    else if (commaIndex == 0)
    {
      defineSourceFile(name.substring(commaIndex + 1) );
    }
    else
    {
      int semicolonIndex = name.indexOf(';');
      if (semicolonIndex > 0)
      {
        defineSourceFile(name.substring(0, semicolonIndex) );
        defineSourceFile(name.substring(semicolonIndex + 1) );
      }
      else if (semicolonIndex == 0)
    {
      defineSourceFile(name.substring(semicolonIndex + 1) );
    }
    else
    {
        filesToPrecompile.add(name.toLowerCase());
      }
    }
  }

  /**
   * Checks the file again, then queues it for processContainers.
   */
  private boolean processArgContainer(String argContainer)
  {
     if(!checkFile(argContainer)) 
     {
        return false;
     }
     containerFileList.add(argContainer);
     return true;
  }
  
  /**
   * Each command-line source gets its own one-element srcFileList entry and a matching one-element
   * encoding entry, added together so the two stay aligned.
   */
  private boolean processArgSourceFile(String argFile)
  {
    if(!checkFile(argFile)) 
    {
      return false;
    }

    Vector temp = new Vector();
    Vector tempEncoding = new Vector();
    temp.add(argFile);

    if (JspUtil.convIANAtoJavaEncoding( defaultPageEncoding, false) == null) {
        tempEncoding.add(defaultPageEncoding);
    } else {
        tempEncoding.add(JspUtil.convIANAtoJavaEncoding( defaultPageEncoding, false) );
    }

    if (errorStatus != SUCCESS) 
    {
       return false;
    }

    // The .jsa suffix is matched case-sensitively. A second .jsa gives many_globals and ARG_ERROR.
    // globalFile takes the size before the add, which is the index of this entry.
    if ( argFile.endsWith("." + JSA_EXTENSION) ) 
    {
      if (globalFile != -1) 
      {
        System.err.println(msgs.getString("many_globals"));
       errorStatus = ARG_ERROR;
       return false;
      }
      globalFile = srcFileList.size();
    }

    srcFileList.add(temp);
    pagesJdkEncoding.add(tempEncoding);
    return true;
  }

  /**
   * The file must exist, be a regular file and be readable. An absolute path is rejected while
   * -appRoot is still ".", because jspTranslate only makes paths relative to the app root when it
   * is set to something else.
   */
  private boolean checkFile(String fileName)
  {
    File f1 = new File(fileName);
    if ( !f1.exists() ) 
    {
      System.err.println(MessageFormat.format(msgs.getString("no_file"), fileName));
      errorStatus = FILE_ERROR;
      return false;
    } 
    else if ( !f1.isFile() || !f1.canRead() ) 
    {
      System.err.println(MessageFormat.format(msgs.getString("bad_file"), fileName));
      errorStatus = FILE_ERROR;
      return false;
    }
    if (param_pair[VALUE][APPROOT].equals(".") && isAbsolutePath(fileName)) 
    {
      System.err.println(msgs.getString("app_root_undefined"));
      errorStatus = FILE_ERROR;
      return false;
    }
    return true;
  }

  /**
   * True for a path that starts with the separator. On '\\' systems a drive form longer than two
   * characters also counts, so "C:\\a" is absolute but "C:" is not.
   */
  private boolean isAbsolutePath(String dirString)
  {
    if (dirString == (String)null)
    return false;

    if (dirString.length()==0)
    {
      return false;
    }
    if (dirString.charAt(0) == File.separatorChar)
    {
      return true;
    } 
    else if ((File.separatorChar == '\\') && (dirString.length() > 2) && 
             (dirString.charAt(1) == ':'))
    {
      return true;
    }
    return false;
  }

  /**
   * Builds ADDCLASSPATH as the JVM class path, plus the manifest Class-Path entries when that path
   * is a single archive, plus the user's -addclasspath, plus the directory of the class path. For
   * example, "/opt/t/run.jar" with manifest "a.jar" gives "/opt/t/run.jar::/opt/t/a.jar:" followed
   * by the user path, ":" and "/opt/t".
   */
  private void initClasspath()
  {
    String classPath = new String(System.getProperty("java.class.path"));
    String containerClassPath = new String();
    String parentDirectory;
    // parentDirectory is everything before the last separator in the whole class path string.
    // Manifest entries are resolved against it.
    if (classPath.lastIndexOf(File.separator) >= 0)
      parentDirectory = classPath.substring(0, classPath.lastIndexOf(File.separator));
    else
      parentDirectory = ".";

    String initialClassPath = new String(System.getProperty("java.class.path"));

    if ( isContainer(classPath) ) { 
 
       // The class path is a single archive: add its manifest Class-Path entries
       try 
       {
         JarFile jf = new JarFile(classPath);
         Manifest mf = jf.getManifest();
         containerClassPath = mf.getMainAttributes().getValue("Class-Path");

         StringTokenizer st = new StringTokenizer(containerClassPath);

         StringBuffer newMF = new StringBuffer();
 
         while (st.hasMoreTokens()) 
         {
           newMF.append(File.pathSeparatorChar);
           newMF.append(parentDirectory+File.separator+st.nextToken());
         }

	 // append the Manifest classpath into initialClassPath
	 initialClassPath = initialClassPath + File.pathSeparator + newMF.toString();

       } catch (IOException e) { }
    }

    // Merge the initial classpath with the user's -addclasspath
    String fullClasspathStr = initialClassPath +
         File.pathSeparator + param_pair[VALUE][ADDCLASSPATH];
    // The merged path replaces the option value, so setupParms, sqljTranslate and javaCompile all
    // see the extended path.
    param_pair[VALUE][ADDCLASSPATH] = fullClasspathStr;

    // Extend this to include parent directory for subsequent searches
    StringBuffer temp = new StringBuffer();

    temp.append(param_pair[VALUE][ADDCLASSPATH]);
    temp.append(File.pathSeparator);
    temp.append(parentDirectory.toString());
    param_pair[VALUE][ADDCLASSPATH] = temp.toString();
  }        


  /**
   * Three new resources are made on every call, so changing APPROOT, DIR or SRCDIR takes effect
   * the next time this runs. If init throws IllegalStateException, the error is printed and
   * FILE_ERROR is set.
   */
  private void initAppRootResource() 
  {
    incResource = new JspcFilesystemResource(param_flag[VALUE][VERBOSE].equals("true"));
    outBinResource = new JspcFilesystemResource(param_flag[VALUE][VERBOSE].equals("true"));
    outSrcResource = new JspcFilesystemResource(param_flag[VALUE][VERBOSE].equals("true"));

    try 
    {       // open the resources now ready for processing.
       String systemId = "/";
       String localPath = "/";
      
       incResource.init(param_pair[VALUE][APPROOT], systemId, localPath, 
                                           null, null, null);
       outBinResource.init(param_pair[VALUE][DIR], systemId, localPath, 
                                           null, null, null);
       
       if (param_pair[VALUE][SRCDIR].equals(""))
         outSrcResource.init(".", systemId, localPath, null,
                                              null, null);
       else
         outSrcResource.init(param_pair[VALUE][SRCDIR], systemId, localPath, 
                                              null, null, null);
    }
    catch (IllegalStateException e) 
    {
      System.err.println(msgs.getString("error")+e);
      errorStatus = FILE_ERROR;
    }
  }

  /**
   * Turns the option strings into Jsp2JavaParms fields, then builds a JspClassLoader rooted at
   * APPROOT with the include resource as its application path. Some flags are inverted on the way:
   * -noTldXmlValidate clears tldXmlValidate, -staticTextInChars clears staticTextInBytes, and
   * -staticTextInOwnClass clears staticTextInSameClass.
   */
  private void setupParms()
  {
    parms = new Jsp2JavaParms();
    parms.cachedConfigTable = cachedConfigTable;
    if (param_pair[VALUE][EXTEND].equals(""))
      parms.extend = (String)null;
    else
      parms.extend = param_pair[VALUE][EXTEND];

    if (param_pair[VALUE][IMPLEMENT].equals(""))
      parms.implement = (String)null;
    else
      parms.implement = param_pair[VALUE][IMPLEMENT];

    parms.imports = null;
    parms.classLoader = (ClassLoader)null;

    parms.resourceProvider = incResource;
    parms.packageName = new String();
    parms.sourceFileName = new String();

    parms.globalInfo = null;
    parms.debugOut = null;

    parms.genLineInfo = genLineInfo;
    parms.hotload = false;
    if (param_flag[VALUE][OLDINCLUDEFROMTOP].equals("true") )
      parms.oldIncludeDirective = true;
    else
      parms.oldIncludeDirective = false;

    if (param_flag[VALUE][REQTIMEINTROSPECTION].equals("true") )
      parms.requestTimeIntrospection = true;
    else
      parms.requestTimeIntrospection = false;

    if (param_flag[VALUE][FORGIVEDUPDIRATTR].equals("true") )
      parms.forgiveDupDirectiveAttr = true;
    else
      parms.forgiveDupDirectiveAttr = false;

    if (param_flag[VALUE][REDUCETAGCODE].equals("true") )
      parms.reduceTagExtCodeGen = true;
    else
      parms.reduceTagExtCodeGen = false;

    // -xmlValidate turns on the xml schema validation
    if (param_flag[VALUE][XMLVALIDATE].equals("true"))
      parms.validate = true;
    else
      parms.validate = false;

    if (param_flag[VALUE][NOTLDXMLVALIDATE].equals("true"))
    {
      parms.tldXmlValidate = false;
    }
    else
    {
      parms.tldXmlValidate = true;
    }

    if (param_flag[VALUE][STATICTEXTINCHARS].equals("true"))
      parms.staticTextInBytes = false;
    else
      parms.staticTextInBytes = true;

    if (param_flag[VALUE][STATICTEXTINOWNCLASS].equals("true"))
      parms.staticTextInSameClass = false;
    else
      parms.staticTextInSameClass = true;

    if (!param_pair[VALUE][EXTRAIMPORTS].equals(""))
      parms.extraImports = JspUtil.parseExtraImports(param_pair[VALUE][EXTRAIMPORTS]); 
    else
      parms.extraImports = null;

    if (param_flag[VALUE][REDUCESERVICEMETHODSIZE].equals("true"))
      parms.setReduceServiceMethodSize(true);
    else
      parms.setReduceServiceMethodSize(false);

    parms.setCompileTagReuseParms(param_pair[VALUE][TAGREUSE]);
    parms.setFinallyPopBody(param_pair[VALUE][FINALLYPOPBODY]);

    parms.classLoader = new JspClassLoader();

    Vector appRoots = new Vector();
    appRoots.addElement(new File(param_pair[VALUE][APPROOT]));
    ((JspClassLoader) parms.classLoader).init(appRoots);
    ((JspClassLoader) parms.classLoader).addApplicationPath(incResource);     
    
    // Each repository entry is written followed by a path separator, then the old ADDCLASSPATH is
    // appended. The result replaces ADDCLASSPATH, so SQLJ and javac use the same path as the
    // loader.
    Vector repository = ((JspClassLoader)parms.classLoader).getRepository();
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < repository.size(); i++) 
    {
       buffer.append(repository.elementAt(i) + File.pathSeparator);
    }
    if (!param_pair[VALUE][ADDCLASSPATH].equals("")) 
    {
     buffer.append(param_pair[VALUE][ADDCLASSPATH]);
    }

    param_pair[VALUE][ADDCLASSPATH] = buffer.toString();
    if (!param_pair[VALUE][ADDCLASSPATH].equals("")) 
    {
       try 
       {
         ((JspClassLoader)parms.classLoader).addClassPath(buffer.toString(), true);
       } 
       catch (IllegalArgumentException e)
       {
          // A rejected class path sets FILE_ERROR and returns before the translator is created.
          // processSourceFiles checks errorStatus and stops.
          System.out.println("Invalid class path: "+param_pair[VALUE][ADDCLASSPATH]+" does not exist!");
          errorStatus = FILE_ERROR;
          return;
       }

    }

    ((JspClassLoader)parms.classLoader).setVerifyReflection(true);
    pageTranslator = new OracleJsp2Java();
  }

  /**
   * First attempt, with the encoding found by the byte-order-mark scan or the -ignoreByteOrderMark
   * default.
   */
  private String jspTranslate(String inFileName)
  {
      return jspTranslate(inFileName, 1, (String)null, false);
  }

  /**
   * First attempt with a given encoding, which skips the byte-order-mark scan.
   */
  private String jspTranslate(String inFileName, String recursedEncoding)
  {
      return jspTranslate(inFileName, 1, recursedEncoding, false);
  }

  /**
   * Returns the absolute path of the generated file. On failure it returns inFileName with
   * errorStatus set, and .java input comes back unchanged. forException counts attempts: 1 is the
   * first, and on an encoding or XML-source exception it retries once with the page's declared
   * encoding or in XML mode.
   */
  private String jspTranslate(String inFileName, int forException, String recursedEncoding, boolean xmlTaggedSource)
  {
      InputStreamReader in = (InputStreamReader)null;
      OutputStreamWriter src = (OutputStreamWriter)null;
      OutputStream res = (OutputStream)null;
      String encoding = (String)null;

      if (xmlTaggedSource) {
          parms.xmlStyleSrc = true;
      } else {
          parms.xmlStyleSrc = false;
      }

      if (inFileName.endsWith(JAVA_EXTENSION)) 
      {
         return inFileName;
      } 

      try 
      {
         // The verbose file message is printed only on the first attempt, so retries do not repeat
         // it.
         if (param_flag[VALUE][VERBOSE].equals("true") && forException == 1)            
            System.out.println(MessageFormat.format(msgs.getString("file_msg"), inFileName));

         // See if a byte order mark can be found
         if (recursedEncoding == (String)null)
         {
           // The encoding comes from -ignoreByteOrderMark (fixed default), the byte-order-mark
           // scan, or the encoding passed in by a retry.
           if (param_flag[VALUE][IGNOREBYTEORDERMARK].equals("true") )
           {
             encoding = "ISO-8859-1";
           } 
           else 
           {
             // Look for it in the file
             encoding = scanForByteOrderMark(inFileName);
           }
         } 
         else 
         {
           encoding = recursedEncoding;
         }

         // Only the first attempt converts an IANA name to a Java name. A retry uses the page's
         // declared encoding as given.
         if (forException == 1 && encoding != (String)null) 
         { 
            encoding = JspUtil.convIANAtoJavaEncoding(encoding, false);
            if (encoding == null || encoding.equals("")) {
               System.err.println(MessageFormat.format(msgs1.getString("bad_encoding"), "sources", encoding));
               return inFileName;
            }
         } 

         // Paths are made relative to the app root only when -appRoot is set. The package, class
         // and output names below are built from this relative path.
         if (!param_pair[VALUE][APPROOT].equals("."))
             inFileName = JspUtil.filePathAfterAppPath(inFileName,
                                                  param_pair[VALUE][APPROOT]);

         // Get the package name if its empty from the relative path of file
         String packageName = param_pair[VALUE][PACKAGENAME];
         if (packageName.length() == 0)
             packageName = JspUtil.getPackageNameFromRelPath(inFileName,
                                                               File.separatorChar);

         String className = this.className;
         if (className == null)
             className = JspUtil.getClassNameFromRelPath(inFileName, File.separatorChar);

         // The .class path is built first and then its extension is replaced. A .sqljsp page gets
         // a .sqlj output and sets callSqlj; any other page gets .java.
         String classFileName = packageName.replace('.', File.separatorChar) +
                                File.separatorChar + className + ".class";

         // Determine out file names
         String outFileName;
         if (inFileName.endsWith(SQLJSP_EXTENSION))
         {
           outFileName=JspUtil.replaceTargetExtension(classFileName,
                                                    SQLJ_EXTENSION);
           callSqlj = true;
         }
         else
           outFileName=JspUtil.replaceTargetExtension(classFileName,
                                                JAVA_EXTENSION);

         try {
            if (encoding == null || encoding.equals("")) {
                in = incResource.fromReader(inFileName);
                src = outSrcResource.toWriter(outFileName);
            } else {
                in = incResource.fromReader(inFileName, encoding);
                src = outSrcResource.toWriter(outFileName, encoding);
            }

            // With -extres a .res file with the same base name is written under -dir through
            // outBinResource.
            if ( param_flag[VALUE][EXTRES].equals("true") ) 
            {
               String  resFile = JspUtil.replaceTargetExtension(outFileName,
                                                            RES_EXTENSION);
               res = outBinResource.toStream(resFile);
            }
         }
         catch(UnsupportedEncodingException uex) {
            System.err.println(MessageFormat.format(msgs1.getString("bad_encoding"), "sources", encoding));
            errorStatus = FILE_ERROR;
         }
         catch(FileNotFoundException fex) {  
            System.err.println(MessageFormat.format(msgs.getString("no_file"), inFileName));
            errorStatus = FILE_ERROR;
         }
         catch(IOException io) {
            System.err.println(MessageFormat.format(msgs.getString("file_io_err"), inFileName));
            System.err.println(io.getMessage());
            errorStatus = FILE_ERROR;
         }

         // Any failure to open a stream returns early. The finally block closes whatever was
         // opened.
         if (errorStatus != SUCCESS)
           return inFileName;

         // Path separators are turned into '/' and a leading '/' is added. For example,
         // "shop\\cart.jsp" on a '\\' system becomes "/shop/cart.jsp".
         String sourceReference = inFileName.replace(File.separatorChar, '/'); 
         if (!sourceReference.startsWith("/")) 
         { 
            sourceReference = "/" + sourceReference; 
         } 
         parms.sourceFileName = sourceReference;
         parms.packageName = packageName; 
         parms.className = className;
         parms.encoding = encoding;

         // Set the page path 
         String  pagePath = JspUtil.stripTarget( sourceReference );
         parms.pagePath = pagePath + '/';

         // JSA parm
         int setAsGlobal = 0; 
         // transform receives 1 for a globals.jsa page and 0 for every other page.
         if (inFileName.endsWith(GLOBALS_JSA)) 
         {
            setAsGlobal = 1; 
         }

         // Prepare the compiler context for the translation
         Thread.currentThread().setContextClassLoader(parms.classLoader);

         // Translate the file
         int status = pageTranslator.transform(parms, in, src, res, setAsGlobal);

         // A status of 1 means the JSP produced SQLJ code, so add handling
         if (status == 1 && 
             !inFileName.endsWith(SQLJSP_EXTENSION))
         {
           callSqlj = true;
           String sqljOutName = JspUtil.replaceTargetExtension(outFileName,
                                                SQLJ_EXTENSION);
           // The generated .java file is renamed to .sqlj so that sqljTranslate picks it up and
           // makes a .java from it.
           outSrcResource.rename(outFileName, sqljOutName);
           outFileName = sqljOutName;
         }

         // The context class loader set before transform stays in place, and javaCompile later
         // loads its compiler through it.
         numFiles++;
         return outSrcResource.translateToAbsolutePath(outFileName);
       }

       catch ( JspEncodingException jee ) {
             // An encoding clash on the first attempt retries with the encoding the page declares.
             // A second clash is reported as a parse error with JSP_ERROR.
             if (forException == 1) {
                 return jspTranslate (inFileName, forException+1, jee.getSpecifiedEncoding(), false);
             }
             else {
                 System.err.println (MessageFormat.format(msgs.getString("parse_error"), inFileName));
                 System.err.println (MessageFormat.format(msgs.getString("multiple_encoding"), inFileName));
                 errorStatus = JSP_ERROR;
                 return inFileName;
             }
       }
       catch ( JspXMLSrcException jxs ) {
             // XML-style source is retried in XML mode with the same encoding and a higher attempt
             // count.
             return jspTranslate(inFileName, forException+1, encoding, true);
       }
       catch ( JspParseException je ) {
             System.err.println (MessageFormat.format(msgs.getString("parse_error"), inFileName));
             System.err.println (je);
             errorStatus = JSP_ERROR;
             return inFileName;
       }
       catch(FileNotFoundException fex) {
         System.err.println(MessageFormat.format(msgs.getString("no_file"), fex.getMessage()));
        errorStatus = FILE_ERROR;
        return inFileName;
      }

      catch(IOException io) {
         System.err.println(MessageFormat.format(msgs.getString("file_io_err"), inFileName));
         System.err.println(io.getMessage());
         errorStatus = FILE_ERROR;
         return inFileName;
      }
      finally {
         // Close errors are ignored. Each retry opens and closes its own streams.
         try
         {
            if (in != null)
              in.close();
            if (src != null)
              src.close();
            if (res != null)
              res.close();
         } 
         catch (IOException e) 
         {
         }
      }
  }

  /**
   * Reads the first three bytes and compares them with the three marker arrays in order, returning
   * the name paired with the first match. A file shorter than three bytes, a file with no match,
   * and any read error all give ISO-8859-1. jspTranslate then converts the returned name to a Java
   * encoding name.
   */
  private String scanForByteOrderMark(String scanFile)
  {
    try 
    {
      byte utf16BEmarker[]          = new byte[]{(byte)0xFE, (byte)0xFF};
      byte utf16LEmarker[]          = new byte[]{(byte)0xFF, (byte)0xFE};
      byte utf8Marker[]             = new byte[]{(byte)0xEF, (byte)0xBB, (byte)0xBF};
      String encodeResult            = new String("NOMARKFOUND");
  
      FileInputStream fin = new FileInputStream(scanFile);
      byte buffer[] = new byte[3];
      if (fin.read(buffer) < 3) 
      {
        fin.close();
        return "ISO-8859-1";
      }

      if (encodeResult.equals("NOMARKFOUND") )
      {
        int i = 0;
        for (; i<utf8Marker.length && buffer[i] == utf8Marker[i]; i++);

        if (i >= utf8Marker.length) 
        {
          encodeResult="UTF-8";
        }
      }

      if (encodeResult.equals("NOMARKFOUND") )
      {
        int i = 0;
        for (; i<utf16BEmarker.length && buffer[i] == utf16BEmarker[i]; i++);
 
        if (i >= utf16BEmarker.length) 
        {
          encodeResult="UnicodeBig";
        }
      }

      if (encodeResult.equals("NOMARKFOUND") )
      {
        int i = 0;
        for (; i<utf16LEmarker.length && buffer[i] == utf16LEmarker[i]; i++);
 
        if (i >= utf16LEmarker.length) 
        {
          encodeResult="UnicodeLittle";
        }
      }

      fin.close();

      if (encodeResult.equals("NOMARKFOUND"))
      {
        encodeResult = "ISO-8859-1";
      }

      return encodeResult;
    }
    catch (IOException e)
    {
      System.err.println("Caught IOException in Jspc.scanForByteOrderMark() with "+scanFile+" : "+e);
      return "ISO-8859-1";
    }
  }

  /**
   * Runs the SQLJ translator once over every .sqlj, .sqljsp and .java path in tmpFiles. .sqlj and
   * .sqljsp entries in tmpFiles are renamed to .java to point at SQLJ's output. "-compile=false"
   * leaves compiling to javaCompile, and a nonzero status sets SQLJ_ERROR.
   */
  private void sqljTranslate(Vector tmpFiles, String encodingfromJsp)
  {
    String [] externalArgs;

    try
    {
       Class.forName(DEFAULT_SQLJ_TRANSLATOR);
    }
    catch (ClassNotFoundException c)
    {
      System.err.println(msgs.getString("no_sqlj")+c);
      errorStatus = SQLJ_ERROR;
      return;
    }

    // The array is sized for every possible argument: user arguments, three fixed options, the
    // optional encoding, and every tmpFiles entry. For example, one -S option and three files with
    // an encoding give 8 slots. It is trimmed to i before the call.
    if (encodingfromJsp != (String)null && encodingfromJsp != "")
      externalArgs = new String[sqljArgList.length+tmpFiles.size()+4];
    else
      externalArgs = new String[sqljArgList.length+tmpFiles.size()+3];

    // Move the command line args into the translator arg list
    int i = 0;
    for (; i<sqljArgList.length; i++)
        externalArgs[i] = sqljArgList[i];
 
    // Make sure we use the classpath defined in the command
    externalArgs[i++] = "-C-classpath="+param_pair[VALUE][ADDCLASSPATH];
    externalArgs[i++] = "-d="+param_pair[VALUE][DIR];
    externalArgs[i++] = "-compile=false";

    // Appended encoding only if its set
    if (encodingfromJsp != (String)null && encodingfromJsp != "") 
    {
      externalArgs[i++] = "-encoding="+encodingfromJsp;
    } 

    String inFileName = (String)null;
    for (int k=0; k<tmpFiles.size(); k++)
    {
      inFileName = tmpFiles.get(k).toString();

      if ( inFileName.endsWith(SQLJ_EXTENSION) ||
           inFileName.endsWith(SQLJSP_EXTENSION))
      {
        externalArgs[i++] = inFileName;
        tmpFiles.set(k, JspUtil.replaceTargetExtension(tmpFiles.get(k).toString(), 
                             JAVA_EXTENSION));
        if (param_flag[VALUE][VERBOSE].equals("true") ) 
        {
          System.out.println(MessageFormat.format(msgs.getString("sqlj_msg"), inFileName));
        }
      } 
      else if (inFileName.endsWith(JAVA_EXTENSION) ) 
      {
        externalArgs[i++] = inFileName;
        if (param_flag[VALUE][VERBOSE].equals("true") ) 
        {
          System.out.println(MessageFormat.format(msgs.getString("sqlj_msg"), inFileName));
        }
      } 
      else 
      {
        if (param_flag[VALUE][VERBOSE].equals("true") ) 
        {
        }
     }
    }

    String [] sqljOptions = new String[i];
    for (int k=0; k<sqljOptions.length; k++)
       sqljOptions[k] = externalArgs[k];

    int isNotOK = Sqlj.statusMain(sqljOptions);

    if (isNotOK != 0)
      errorStatus = SQLJ_ERROR;

  }

  private void javaCompile( Vector srcFiles ) {
    javaCompile( srcFiles, (String)null, (String)null  );
  }

  /**
   * Compiles the .java entries of srcFiles into -dir. curClassPath, when given, goes in front of
   * ADDCLASSPATH. -useOldCompiler calls javac's Main by reflection, and otherwise CompilerFactory
   * is used. Success sets anythingWorthSaving and failure sets JAVAC_ERROR.
   */
  private void javaCompile(Vector srcFiles, String encoding, String curClassPath)
  {
    PrintStream origOut = System.err;
    List  theFiles = new ArrayList();

    // An empty list returns at once, leaving anythingWorthSaving and errorStatus as they were.
    if (srcFiles.size() <= 0)
    {
      return;
    }

    String classpath;
    if (curClassPath != (String)null && curClassPath.length() > 0) 
    {
      classpath = curClassPath+File.pathSeparator+param_pair[VALUE][ADDCLASSPATH];
    } 
    else 
    {
      classpath = param_pair[VALUE][ADDCLASSPATH];
    }

    for (int i = 0; i < srcFiles.size(); i++)
    {
      // Only .java names are compiled. Anything still named .sqlj or .sqljsp is skipped.
      if (srcFiles.get(i).toString().endsWith(JAVA_EXTENSION) )
      {
        theFiles.add( JspUtil.handleDotsInPath(srcFiles.get(i).toString()) );

        // Print one line per JSP file if -verbose is true
        if (param_flag[VALUE][VERBOSE].equals("true") ) 
        {
          System.out.println(MessageFormat.format(msgs.getString("javac_msg"), srcFiles.get(i).toString()));
        }
      }
    }

    // Build the args array in two parts: javac options and filenames

    if (param_flag[VALUE][USEOLDCOMPILER].equals("true") ) 
    {
      String  [] externalArgs;
      int      argCounter;
      externalArgs = null;
      argCounter = 0;      
      if (encoding != (String)null && encoding != "") 
      {
        // 7 = -classpath, -d and -deprecation (5) plus -encoding (2),
        //     followed by the file list
        externalArgs = new String[5+2+theFiles.size()];
      } 
      else 
      {
        // 5 = -classpath, -d and -deprecation, followed by the file list
        externalArgs = new String[5+theFiles.size()];
      }

      externalArgs[argCounter] = "-classpath"; // '0'
      argCounter++;
      externalArgs[argCounter] = classpath;    // '1'
      argCounter++;
      externalArgs[argCounter] = "-d";         // '2'
      argCounter++;
      externalArgs[argCounter] = param_pair[VALUE][DIR];   // '3'
      argCounter++;
      externalArgs[argCounter] = "-deprecation";// '4'
      argCounter++;
      if (encoding != (String)null && encoding != "") {
        externalArgs[argCounter] = "-encoding";
        argCounter++;
        externalArgs[argCounter] = encoding;
        argCounter++;
      }
      for (int jj = 0; jj < theFiles.size(); jj++, argCounter++) 
      {
        externalArgs[argCounter] = theFiles.get(jj).toString();
      }

      // run javac only if there's anything to compile
      if (theFiles.size() > 0) 
      {
        Boolean compoutput = new Boolean("FALSE");
        String target;

        // useJDK14 from verifyJDKversion picks which javac entry class is loaded.
        if (!useJDK14) 
        {
          target = "sun.tools.javac.Main";
        } 
        else
        {
          target = "com.sun.tools.javac.Main";
        }

        // Invoke the compiler in-process through reflection so that
        // either javac entry point can be used

        try {
           // Loads through the context class loader set by jspTranslate. It constructs the class
           // with (System.err, "javac") and calls compile(String[]). Any failure, including
           // NoClassDefFoundError from lookupClass, is rethrown as a RuntimeException that escapes
           // translate.
           Class c = Class.forName(target, true, Thread.currentThread().getContextClassLoader());
           Object p1 = c.getConstructor
                     ( new Class[] { outputStreamClass == null 
                                     ? (outputStreamClass = lookupClass("java.io.OutputStream")) 
                                     : outputStreamClass,
                                     stringClass       == null 
                                     ? (stringClass = lookupClass("java.lang.String"))
                                     : stringClass
                                   } 
                     ).newInstance( new Object[] { origOut, "javac"} );
           
           Boolean outb =(Boolean) c.getMethod
                     ( "compile", 
                       new Class[] { stringArrayClass   == null
                                     ? (stringArrayClass = lookupClass("[Ljava.lang.String;"))
                                     : stringArrayClass
                                   } 
                     ).invoke(p1, new Object[]{externalArgs});
          compoutput = outb;
        } catch (Throwable t) {
          throw new RuntimeException
                   ("Error invoking: "+t.getMessage());
        }

        // The Boolean is unboxed. true marks output worth saving, and false sets JAVAC_ERROR.
        if (compoutput == true) 
        {
          anythingWorthSaving = true;
        } 
        else 
        {
          errorStatus = JAVAC_ERROR;
        }
      }
    } 
    else 
    {      
      // The compiler name and in-process mode are set only when -compiler was given. Without it
      // the compileInProcess flag has no effect on this path, and a null encoding is passed
      // through.
      CompilerFactory cf = CompilerFactory.instance();
      cf.setEncoding(encoding);
      if (!param_pair[VALUE][COMPILER].equals("")) 
      {
        cf.setName(param_pair[VALUE][COMPILER]);

        if ( param_flag[VALUE][COMPILEINPROCESS].equals("true") ) 
        {
          cf.setInProcess(true);
        } 
        else 
        {
          cf.setInProcess(false);
        }
      }
      LinkedCompiler lc = cf.create(Thread.currentThread().getContextClassLoader());


       // Use absolute paths for the files to compile
       for (int i = 0; i < theFiles.size(); i ++) 
       {
          // Absolute paths are used so the compiler does not depend on the working directory.
          theFiles.set(i, JspUtil.handleDotsInPath(new File(theFiles.get(i).toString()).getAbsolutePath()));
       }

      Map m = new HashMap();
      m.put("classpath",classpath);
      m.put("encoding", encoding);
      m.put("source.is.class.name", "false");
      


      try 
      {
        // Any exception from the compiler is printed with its stack trace to stdout and sets
        // JAVAC_ERROR.
        lc.compile(theFiles, (List)null, param_pair[VALUE][DIR],   m);
        anythingWorthSaving = true;
      } 
      catch (Exception e) 
      {
         System.out.println("DEBUG: Exception");
         e.printStackTrace(System.out);
         errorStatus = JAVAC_ERROR;
      } 
    }
  }

  /**
   * Returns OC4J when the class named by ORION_JSP_BASE loads from the class path, and JSERV when
   * it does not.
   */
  private int determineWebEnv()
  {
    try 
    {
       Class c = Class.forName(ORION_JSP_BASE);
       return OC4J;
    }
    catch (ClassNotFoundException e) 
    {
       return JSERV;
    }
  }

  /**
   * useJDK14 stays true only when both classes load. A missing class throws
   * ClassNotFoundException, which the Throwable branch catches.
   */
  private void verifyJDKversion() 
  {
    // Check that the JDK 1.4 classes are available
    Class testClass0;
    Class testClass1; 
    try {
      testClass0 = Class.forName("java.io.ByteArrayOutputStream");
      testClass1 = Class.forName("java.util.regex.Pattern");  
      useJDK14 = true;
    } 
    catch (NoClassDefFoundError e) 
    {
      useJDK14 = false;
    }
    catch (Throwable t) 
    {
      useJDK14 = false;
    }
  }

  // Loads a class by name, turning a missing class into NoClassDefFoundError

  private static Class lookupClass(String classname) {
    try {
        return Class.forName(classname);
    } catch (ClassNotFoundException ex) {
        // The checked exception becomes an Error so it can be thrown inside the cached-class
        // expressions in javaCompile, which catch Throwable.
        throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  // Memoize some results...
  static Class outputStreamClass;
  /**
   * Filled lazily by javaCompile through lookupClass on the first old-compiler run, and reused
   * after that.
   */
  static Class stringClass;
  static Class stringArrayClass;
}
