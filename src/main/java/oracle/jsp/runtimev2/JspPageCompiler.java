/*
 * Turns a JSP page into a compiled servlet class in two stages: translation to Java or SQLJ
 * source, then compilation by a pluggable compiler. The constructor reads servlet init parameters
 * once into flags and builds the translator and compiler. compilePage is the entry point and
 * retries attemptCompilePage when the source turns out to be XML-style or to declare a different
 * encoding. Each attempt translates the page into an in-memory buffer, writes a serialized .jpa
 * object and the generated source through the class provider, and then hands that source file to
 * the configured compiler, whose long result is returned unchanged.
 */
package oracle.jsp.runtimev2;

import java.io.CharArrayWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jsp.app.JspJavacCompiler;
import oracle.jsp.parse.Jsp2JavaParms;
import oracle.jsp.parse.JspEncodingException;
import oracle.jsp.parse.JspParseException;
import oracle.jsp.parse.JspXMLSrcException;
import oracle.jsp.parse.OracleJsp2Java;
import oracle.jsp.provider.JspCompileException;
import oracle.jsp.provider.JspCompiler;
import oracle.jsp.provider.JspReqResourceException;
import oracle.jsp.provider.JspReqResourceProvider;
import oracle.jsp.provider.JspResourceProvider;
import oracle.jsp.util.JspUtil;

/**
 * Each instance holds its option flags from construction on, and every compilePage call reuses the
 * same translator and compiler objects.
 */
public class JspPageCompiler 
{
  
  private static final String MSG_FILE = "oracle.jsp.LocalStrings";
  /**
   * Loaded when the class initializes; ResourceBundle.getBundle throws MissingResourceException if
   * the bundle cannot be found, which makes the class unusable.
   */
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  //------------------------------------------------------------------
  // INIT PARAMETERS for the Page Compiler

  // compile-time directives
  public static final String EXT_RES = "external_resource";
  public static final String EMIT_DEBUG_INFO = "emit_debuginfo";

  // compile-time options
  public static final String JSPJAVACOMPILER = "jspjavacompiler";
  static final String DEFAULT_JSPJAVACOMPILER = "oracle.jsp.app.JspJavacCompiler";

  // Application-specific compiler options for JspJavacCompiler Only.
  public static final String JAVACCMD   = "javaccmd";
  public static final String SQLJCMD    = "sqljcmd";
  public static final String USE_OLD_COMPILER = "use_old_compiler";

  // Application-specific code-generation options
  public static final String REDUCE_TAGEXT_CODEGEN = "reduce_tag_code";
  public static final String STATIC_TEXT_IN_CHARS = "static_text_in_chars";
  public static final String OLD_INCLUDE_DIRECTIVE = "old_include_from_top";
  public static final String REQ_TIME_INTROSPECTION = "req_time_introspection";
  public static final String WELL_KNOWN_TLD_LOC = "well_known_taglib_loc";
  public static final String FORGIVE_DUP_DIR_ATTR = "forgive_dup_dir_attr";
  public static final String STATIC_TEXT_IN_SAME_CLASS = "static_text_in_same_class";
  public static final String NO_TLD_XML_VALIDATE = "no_tld_xml_validate";
  public static final String XML_VALIDATE_PARAM = "xml_validate";
  public static final String EXTRA_IMPORTS_PARAM = "extra_imports";
  
  // Application-specific code-generation options for JSP 1.2 Tag Reuse
  // Default is RUNTIME. 
  public static final String TAGS_REUSE_DEFAULT_PARAM = "tags_reuse_default";
 
  // Application-specific code-generation options for JSP 1.2 PopBody in Finally. 
  // This option will put popBody call in a finally block.
  public static final String FINALLY_POPBODY = "finally_popbody";           
  
  // Application-specific code-generation option to reduce the service method size
  public static final String REDUCE_SERVICE_METHOD_SIZE = "reduce_service_method_size";


  // preconfigured compilers to feed job...
  private OracleJsp2Java pageTranslator;
  /**
   * Created reflectively in the constructor from the jspjavacompiler parameter, or from the
   * default class when that parameter is absent.
   */
  private JspCompiler javaCompiler;

  // application-specific flags
  private boolean extRes = false;
  private boolean emitDebugInfo = false;
  private boolean reduceTagExtCodeGen  = false;
  private boolean oldIncludeDirective  = false;
  private boolean requestTimeIntrospection  = false;
  private String  wellKnownTLDJarLoc  = null;
  /**
   * Stored as the inverse of static_text_in_chars, so static text is emitted as bytes unless that
   * parameter is "true".
   */
  private boolean staticTextinBytes      = true;
  protected boolean xmlValidate          = false;
  protected Vector extraImports          = null;
  
  private boolean forgiveDupDirectiveAttr      = false;
  private boolean staticTextInSameClass        = true;
  /**
   * Stored as the inverse of no_tld_xml_validate, so TLD validation stays on unless that parameter
   * is "true".
   */
  private boolean tldXmlValidate               = true;
  private boolean reduceServiceMethodSize      = false;

  // tags_reuse_default parameter value
  // If no value is passed in then it will behave like RUNTIME.
  private String tagsReuseParamValue = null;  

  // finally_popbody parameter value
  // If no value is passed in then it stays "default".
  private String finallyPopBodyValue = "default";

  /**
   * Boolean.valueOf(String) below yields true only for "true" in any letter case, so any other
   * value, such as "yes", sets the flag to false.
   */
  public JspPageCompiler(ServletConfig cfg) throws ServletException 
  {
    pageTranslator = new OracleJsp2Java();
    String bval;
    Class jspCompilerClass; 

    // rudimentary initializations from servlet parameters
    if ((bval = cfg.getInitParameter(EXT_RES)) != null) 
      this.extRes = Boolean.valueOf(bval);

    if ((bval = cfg.getInitParameter(EMIT_DEBUG_INFO)) != null) 
      this.emitDebugInfo = Boolean.valueOf(bval);

    String javacompiler = cfg.getInitParameter(JSPJAVACOMPILER);
    if (javacompiler==null)
      javacompiler = DEFAULT_JSPJAVACOMPILER;
    
    try {
      // A missing compiler class is reported as a ServletException carrying only the exception's
      // toString text.
      jspCompilerClass = JspServlet.loadClass(javacompiler);
    } catch (ClassNotFoundException cn)  {
      throw new ServletException(cn.toString());
    }

    try { 
      // newInstance needs an accessible no-argument constructor, and the cast requires the class
      // to implement JspCompiler; either failure becomes a ServletException.
      javaCompiler = (JspCompiler)jspCompilerClass.newInstance();
    } catch (Exception c) {
      throw new ServletException(c.toString());
    }

    // The compiler is initialized with the servlet's properties before any javaccmd, sqljcmd or
    // use_old_compiler setting is applied to it.
    javaCompiler.init(JspServlet.readProperties(cfg));

    // now look at options for JspJavacCompiler
    if ((bval = cfg.getInitParameter(JAVACCMD))!=null) 
    {
      // The javac-specific setters apply only when the configured class is exactly the default
      // compiler class, which also makes the cast safe; for a subclass or another compiler the
      // option is silently ignored. The comparison class is resolved once and then cached in the
      // static field.
      if (jspCompilerClass.equals(cachedJspJavacCompilerClass != null? 
                                  cachedJspJavacCompilerClass : 
                                  (cachedJspJavacCompilerClass= classForName(DEFAULT_JSPJAVACOMPILER))))
        ((JspJavacCompiler)javaCompiler).setJavacCmd(bval);
    }

    if ((bval = cfg.getInitParameter(SQLJCMD))!=null) 
    {
      if (jspCompilerClass.equals(cachedJspJavacCompilerClass != null? 
                                  cachedJspJavacCompilerClass : 
                                  (cachedJspJavacCompilerClass = classForName(DEFAULT_JSPJAVACOMPILER))))
        ((JspJavacCompiler)javaCompiler).setSqljCmd(bval);
    }

    if ((bval = cfg.getInitParameter(USE_OLD_COMPILER))!=null)
    {
      if (jspCompilerClass.equals(cachedJspJavacCompilerClass != null? 
                                  cachedJspJavacCompilerClass : 
                                  (cachedJspJavacCompilerClass = classForName(DEFAULT_JSPJAVACOMPILER))))
        ((JspJavacCompiler)javaCompiler).setUseOldCompiler(Boolean.valueOf(bval));
    }

    //----------------------------------------------------------------
    // tags_reuse_default parameter    
    if( (bval = cfg.getInitParameter(TAGS_REUSE_DEFAULT_PARAM)) != null)
        tagsReuseParamValue = bval.toUpperCase();
    else
        tagsReuseParamValue = "RUNTIME";

    //----------------------------------------------------------------
    // finally_popbody for Tag Reuse parameter    
    if( (bval = cfg.getInitParameter(FINALLY_POPBODY)) != null)
        finallyPopBodyValue = bval;

    // code generation
    if ((bval = cfg.getInitParameter(REDUCE_TAGEXT_CODEGEN)) != null) 
    {
      // Upper-casing makes the value case-insensitive, so "runtime" and "RUNTIME" reach the
      // translator as the same string.
      this.reduceTagExtCodeGen = Boolean.valueOf(bval);
    }
    if ((bval = cfg.getInitParameter(OLD_INCLUDE_DIRECTIVE)) != null) 
    {
      this.oldIncludeDirective = Boolean.valueOf(bval);
    }
    if ((bval = cfg.getInitParameter(REQ_TIME_INTROSPECTION)) != null) 
    {
      this.requestTimeIntrospection = Boolean.valueOf(bval);
    }
    
    if ((bval = cfg.getInitParameter(WELL_KNOWN_TLD_LOC)) != null) 
      wellKnownTLDJarLoc = bval;

    if ((bval = cfg.getInitParameter(STATIC_TEXT_IN_CHARS)) != null) 
    {
      this.staticTextinBytes = ! Boolean.valueOf(bval);
    }
    
    if ((bval = cfg.getInitParameter(FORGIVE_DUP_DIR_ATTR)) != null) 
    {
      this.forgiveDupDirectiveAttr = Boolean.valueOf(bval);
    }

    if ((bval = cfg.getInitParameter(STATIC_TEXT_IN_SAME_CLASS)) != null) 
    {
      this.staticTextInSameClass = Boolean.valueOf(bval);
    }
    else
    {
      // Reassigned to true so that an absent parameter keeps static text in the page class,
      // matching the field's initial value.
      this.staticTextInSameClass = true;
    }

    if ((bval = cfg.getInitParameter(XML_VALIDATE_PARAM))!= null)
    {
      this.xmlValidate = Boolean.valueOf(bval);
    }

    if ((bval = cfg.getInitParameter(EXTRA_IMPORTS_PARAM))!= null)
    {
      // The raw parameter string is parsed once here, and the resulting Vector is handed to the
      // translator on every page compile.
      this.extraImports = JspUtil.parseExtraImports(bval);
    }
    // setting "no_tld_xml_validate" to true disables TLD XML validation
    if ((bval = cfg.getInitParameter(NO_TLD_XML_VALIDATE)) != null) 
      this.tldXmlValidate = ! Boolean.valueOf(bval);

    // by default it is disabled
    if( (bval = cfg.getInitParameter(REDUCE_SERVICE_METHOD_SIZE)) != null)
      this.reduceServiceMethodSize = Boolean.valueOf(bval);
    else
      this.reduceServiceMethodSize = false;


  }

  /**
   * Tries a plain-source compile first. A JspXMLSrcException triggers a second attempt as an XML
   * document read as UTF-8. A JspEncodingException from either attempt sets the response charset
   * to the encoding the page declares and compiles again with that encoding as plain source.
   * Exceptions thrown by that last retry are not caught here.
   */
  public long compilePage(JspPageTable pt, 
                          JspResourceProvider srcprovider,
                          JspResourceProvider classProvider, 
                          JspClassProvider classLoader,
                          HttpServletRequest compileHttpReq, 
                          HttpServletResponse response, 
                          String srcfrom, 
                          String encoding)
    throws FileNotFoundException, IOException, IllegalAccessException, 
      ServletException, JspParseException, JspEncodingException, JspCompileException, JspReqResourceException
  {
    long time;

    try 
    {
      try 
      {
        time = attemptCompilePage(pt, srcprovider, classProvider, classLoader,
                                  compileHttpReq, srcfrom, encoding, false);
      }
      catch (JspXMLSrcException e)  // file is in xml format
      {
        time = attemptCompilePage(pt, srcprovider, classProvider, classLoader,
                                  compileHttpReq, srcfrom, "UTF-8", true);
      }
    }
    catch (JspEncodingException e) 
    {
      // The content type is set before recompiling so that the response charset matches the
      // encoding the page declared.
      if (response != null) response.setContentType("text/html;charset="+e.getSpecifiedEncoding());
      
      // the page directive specifies a different encoding:
      // try again with the specified encoding.
      time = attemptCompilePage(pt, srcprovider, classProvider, classLoader,
              compileHttpReq, srcfrom, e.getSpecifiedEncoding(), false);
    }
    return time;
  }

   
  /**
   * Performs one translation and compilation with a fixed encoding and source style. Exceptions
   * from the translator, such as the XML-source or encoding signals that compilePage uses to
   * choose its retries, propagate to the caller.
   */
  private long attemptCompilePage(JspPageTable pt, 
                                  JspResourceProvider srcprovider,
                                  JspResourceProvider classProvider,
                                  JspClassProvider classLoader,
                                  HttpServletRequest compileHttpReq, 
                                  String srcfrom, 
                                  String encoding, 
                                  boolean xmlStyleSrc)
      throws FileNotFoundException, IOException, IllegalAccessException, 
      ServletException, JspParseException, JspEncodingException, JspCompileException, JspReqResourceException
  {    
    // Zero means plain Java output; any other value marks SQLJ, which sets the output extension
    // and is passed on to the compiler.
    int transform = 0; // SQLJ or not?

    long lastModSrcTimestamp = 0;
    String pkgName = "";
    String className;
    String destjava;
    
    String fullClassName = JspUtil.getFullClassNameFromURL(srcfrom);
    className = JspUtil.getClassNameFromURL( srcfrom );
    // The package is the class name's prefix; for example, a full name "a.b.Foo" with class name
    // "Foo" gives "a.b.", and a class with no package gives "".
    pkgName = fullClassName.substring(0, (fullClassName.length() - className.length()));

    // The trailing dot is dropped, so "a.b." becomes "a.b", while an empty package stays empty
    // instead of being cut by one character.
    String pkgJavaStyle = pkgName.length() == 0? 
         pkgName: 
           pkgName.substring(0, pkgName.length() - 1 ); // without trailing dot

    // The directory for generated files comes from the page path, lower-cased and encoded with '/'
    // kept as the separator; the .class, .res, .jpa and source names are all derived from it.
    destjava = JspUtil.encodeToJavaIdentifier( JspUtil.stripTarget(srcfrom).toLowerCase(), '/' );

    String destclass = destjava + '/' + className + ".class";
    String destres = null;

    if (extRes)
      destres = JspUtil.replaceTargetExtension(destclass, ".res");

    String destjpa  = JspUtil.replaceTargetExtension(destclass, ".jpa");

    // jsp 1.2:
    String javaEncoding = null; // sometimes not computed if handling xmls...
    // A null encoding, or one the conversion does not map to a Java charset, leaves javaEncoding
    // null and ends the attempt with an IOException before any file is opened.
    if (encoding != null)
        javaEncoding = JspUtil.convIANAtoJavaEncoding(encoding, true);
    if (javaEncoding == null) throw new IOException("bad encoding:" + encoding + " for page:" + srcfrom);
    
    InputStreamReader srcReader = null;

    // jsp 1.2 ... 
    if (!xmlStyleSrc)
    {
      // XML-style source gets no reader here, so the translator receives null in place of a
      // reader.
      srcReader = fromReader(srcprovider, srcfrom, javaEncoding, compileHttpReq);
    }
    
    // open the java buffer
    CharArrayWriter caw = new CharArrayWriter();
    // The generated source is buffered in memory and is written out only after translation
    // succeeds.
    PrintWriter caw_pw = new PrintWriter(caw);  
     
    OutputStream resStream = null;
    if (extRes)
    {
      // The .res stream is opened only when external resources are enabled and is otherwise passed
      // to the translator as null.
      resStream = classProvider.toStream(destres);
    }


    // jsp 1.2...
    Jsp2JavaParms parms = new Jsp2JavaParms();
    parms.packageName     = pkgJavaStyle;
    parms.className       = className;
    // jsp 1.2 ... passing in webapp character encoding
    parms.encoding        = encoding;
    // The provider and request are passed along with the parameters, alongside the reader opened
    // for the page itself.
    parms.resourceProvider = srcprovider;
    parms.compileHttpReq   = compileHttpReq;
    // set the pagePath...
    parms.pagePath = JspUtil.stripTarget(srcfrom) + "/";
    // set the classLoader...
    parms.classLoader = classLoader;
    // set the cached config table...
    parms.cachedConfigTable = pt.cachedConfigTable;
    // set the TLD cache.
    parms.tldCache = pt.tldCache;
    
    //------------------------------------------------------------------
        
    parms.setCompileTagReuseParms(tagsReuseParamValue);
    parms.setReduceServiceMethodSize(reduceServiceMethodSize);
    parms.setFinallyPopBody(finallyPopBodyValue);
    
    parms.reduceTagExtCodeGen = this.reduceTagExtCodeGen;
    parms.oldIncludeDirective = this.oldIncludeDirective;
    parms.requestTimeIntrospection = this.requestTimeIntrospection;

    if (wellKnownTLDJarLoc != null)
    {
      parms.wellKnownTLDJarLoc = wellKnownTLDJarLoc;
    }

    parms.validate = this.xmlValidate;

    //
    //TODO: REMOVE THE REFERENCE TO HTTP!!!
    //
    parms.extend = "com.orionserver.http.OrionHttpJspPage";
    parms.staticTextInBytes = this.staticTextinBytes;

    parms.forgiveDupDirectiveAttr = forgiveDupDirectiveAttr;
    parms.tldXmlValidate = tldXmlValidate;

    //
    // Line debug info 
    //
    parms.genLineInfo = emitDebugInfo;
    // The original page path is recorded so that generated line information can refer back to it.
    parms.sourceFileName = srcfrom;
    parms.xmlStyleSrc = xmlStyleSrc;
    
    //
    // Extra-imports.
    //
	parms.extraImports = extraImports;

    //
    // Translate jsp to java
    //
    try 
    {
      // The finally block closes the reader, the buffer writer and the .res stream even when
      // translation throws, and each is checked for null because the reader and .res stream are
      // optional.
      transform = pageTranslator.transform(parms, srcReader, caw_pw, resStream, 0);
    }
    finally
    {
      if (srcReader!=null) srcReader.close();
      if (caw_pw!=null) caw_pw.close();
      if (resStream!=null) resStream.close();
    }

    // a .sqljsp source is always treated as SQLJ
    if (srcfrom.endsWith(".sqljsp"))
      transform = 1;

    // -- write .jpa file first
    OutputStream jpaStream = classProvider.toStream(destjpa);
    try
    {
      ObjectOutputStream jpaOut = new ObjectOutputStream(jpaStream);
      // Whatever parms.auxObj holds after translation is serialized, and the stream is closed even
      // if serialization fails, before any source file is written.
      jpaOut.writeObject(parms.auxObj);
      jpaOut.flush();
    }
    finally
    {
      jpaStream.close();
    }

    String destcompilable = null;

    // The source extension follows the transform flag; for example, a page named x.sqljsp always
    // gets a .sqlj file because the flag was forced to 1 above.
    if (transform != 0)
      destcompilable = JspUtil.replaceTargetExtension(destclass, ".sqlj");
    else
      destcompilable = JspUtil.replaceTargetExtension(destclass, ".java");
      
    // The buffered source is written in the page's Java encoding, and the same encoding is passed
    // to the compiler so both sides read it the same way.
    PrintWriter writer = classProvider.toPrintWriter(destcompilable, javaEncoding);

    try 
    {
      writer.write(caw.toCharArray());
    }
    finally 
    {
      writer.close();
    }
    
    // compile the generated source into class
    return javaCompiler.compile(destcompilable, transform, javaEncoding, classProvider, srcprovider, parms);
  }

  /**
   * Request-aware providers receive the current request along with the URL and encoding; other
   * providers are asked by URL and encoding alone.
   */
  private InputStreamReader fromReader(JspResourceProvider provider, String url, String encoding, HttpServletRequest request)
    throws FileNotFoundException, IOException, JspReqResourceException
  {
    if (provider instanceof JspReqResourceProvider) {
	  return ((JspReqResourceProvider)provider).fromReader(url,encoding,request);
    } else {
	  return provider.fromReader(url,encoding);
	}
  }
  
  /**
   * Follows the same request-aware dispatch as fromReader, but returns a raw byte stream with no
   * encoding applied.
   */
  private InputStream fromStream(JspResourceProvider provider, String url, HttpServletRequest request)
    throws FileNotFoundException, IOException, JspReqResourceException
  {
    if (provider instanceof JspReqResourceProvider) {
	  return ((JspReqResourceProvider)provider).fromStream(url,request);
    } else {
	  return provider.fromStream(url);
	}
  }

  /////////////////////////////////////////////////////////////////////////
  // lazily resolved JspJavacCompiler class

  static Class cachedJspJavacCompilerClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError. Because that is an
   * Error, it passes through the constructor without being wrapped in a ServletException.
   */
  static Class classForName(String classname) 
  {
    try 
    {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException cfe)
    {
      throw new NoClassDefFoundError(cfe.getMessage());
    }
  }
}
