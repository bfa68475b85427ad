/*
 * Holds the settings for turning one JSP page into Java source as public fields that the caller
 * fills in and the translator reads. Most fields are plain flags or values with defaults. Two
 * setters turn a string option into values: one sets the pair of compile-time tag reuse flags, and
 * one sets the finallyPopBody mode. The default folder of well-known TLD jars comes from the
 * oracle.home system property, read once when the class loads.
 */
package oracle.jsp.parse;

import java.io.File;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.jsp.parse.tldcache.TldCache;
import oracle.jsp.provider.JspResourceProvider;

public class Jsp2JavaParms
{
  public static final String ORACLE_HOME_PROP = "oracle.home";
  /**
   * Each '/' becomes the platform separator, so the relative path also works where the separator
   * is a backslash.
   */
  public static final String DEFAULT_WELLKNOWN_TLD_JAR_LOC = "/j2ee/home/jsp/lib/taglib/".replace('/',File.separatorChar);
  public static final String STANDALONE_DEFAULT_WELLKNOW_TLD_JAR_LOC = "./jsp/lib/taglib/".replace('/',File.separatorChar);
  /**
   * Read once during class initialization; it is null when the property is unset, which selects
   * the standalone default for wellKnownTLDJarLoc.
   */
  public static final String ORACLE_HOME = System.getProperty(ORACLE_HOME_PROP);


  public String extend;
  public String implement;
  public String[]      imports;
  public String        packageName;
  public String        className;
  public ClassLoader   classLoader; 
  public JspResourceProvider resourceProvider;
  public String        pagePath;
  public Jsp2JavaGlobals  globalInfo;
  public Jsp2JavaDependency  dependencies;
  public PrintWriter   debugOut;
  public boolean       genLineInfo;
  public String        sourceFileName;
  public String        encoding;

  public boolean hotload = false;
  public boolean staticChars = true;
  public HttpServletRequest compileHttpReq = null;
  public boolean validate = true;
  public boolean tldXmlValidate = true;

  public LineInfoMapObj[] lineMap;
  public boolean reduceTagExtCodeGen = false;
  public boolean staticTextInBytes = false;

  public JspCompilationAuxObj auxObj;
  public boolean oldIncludeDirective = false;

  public CachedConfigTable cachedConfigTable;
  public TldCache tldCache;

  public boolean requestTimeIntrospection = false;
  /**
   * <pre>
   * holds the location of well known TLD jar files
   */
  public String wellKnownTLDJarLoc = (ORACLE_HOME == null) 
                                ? STANDALONE_DEFAULT_WELLKNOW_TLD_JAR_LOC 
                                : ORACLE_HOME + DEFAULT_WELLKNOWN_TLD_JAR_LOC;

  /**
   * <pre>
   *    default value will be ORACLE_HOME/j2ee/home/jsp/lib/taglib/
   *   or ./jsp/lib/taglib/ when ORACLE_HOME is not set
   */
  public String getComputedWellKnownTLDJarDir() { return wellKnownTLDJarLoc; } 

  public boolean xmlStyleSrc = false;
  public boolean genXMLViewJspId = true;
  public boolean forgiveDupDirectiveAttr = false;


  public Vector extraImports=null ;

  public boolean reduceServiceMethodSize = false;
  /**
   * Plain setter that gives a string-free way to set the public field below.
   */
  public void setReduceServiceMethodSize( boolean flag ) { reduceServiceMethodSize = flag; }
 // Hooks for the compile time tag reuse feature, by default there is no tag reuse 

  


  /*-------------------------------------------------------------------------------------------------
   <  synopsis  >  setCompileTagReuseParms:
   introduces more control over the compile tag reuse feature the default value of 
   compileTimeTagReleaseReuse is false
  -------------------------------------------------------------------------------------------------*/
  public void setCompileTagReuseParms( String parmValue )
  {
    // Matching is exact and case-sensitive, so null and any other value, for example
    // "compiletime", turn both flags off, the same as the defaults. "COMPILETIME" turns on reuse
    // only, and "COMPILETIME_WITH_RELEASE" turns on both.
    if (parmValue == null ) 
    {
      compileTimeTagReuse = false;
      compileTimeTagReleaseReuse = false;
    }
    else if (parmValue.equals( "COMPILETIME_WITH_RELEASE" ))
    {
      compileTimeTagReuse = true;
      compileTimeTagReleaseReuse = true;
    }
    else if (  parmValue.equals( "COMPILETIME" ))
    {
      compileTimeTagReuse = true;
      compileTimeTagReleaseReuse = false;
    }
    else
    {
      compileTimeTagReuse = false;
      compileTimeTagReleaseReuse = false;
    }
  }
  /**
   * These are declared after the setter but initialized when the object is built, so a later call
   * to setCompileTagReuseParms is not overwritten by these defaults.
   */
  public boolean compileTimeTagReuse = false;
  public boolean compileTimeTagReleaseReuse = false;


  /**
   * Holds one of the three POP_ constants below and is normally set through setFinallyPopBody.
   */
  public int finallyPopBody = POP_DEFAULT;

  public static final int POP_DEFAULT = 0;
  public static final int POP_NEVER   = 1;
  public static final int POP_ALWAYS  = 2;

  public static final String  FINALLY_POPBODY_ALWAYS = "always";
  public static final String  FINALLY_POPDODY_NEVER  = "never";

  public void setFinallyPopBody( String parmVal )
  {
    // Comparison is case-sensitive, so "Always" falls through to POP_DEFAULT, the same as null.
    if ( parmVal == null ) finallyPopBody = POP_DEFAULT;
    else if ( parmVal.equals( FINALLY_POPBODY_ALWAYS ) ) finallyPopBody = POP_ALWAYS;
    else if ( parmVal.equals( FINALLY_POPDODY_NEVER ) ) finallyPopBody = POP_NEVER;
    else finallyPopBody = POP_DEFAULT;
  }

  public boolean staticTextInSameClass = true;
}
