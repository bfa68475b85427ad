/*
 * Compiles a page's generated Java or SQLJ source into a class file and reports failures as HTML.
 * compile resolves the page through the repository and builds an application class path from
 * WEB-INF/classes and WEB-INF/lib. For SQLJ it first translates to a .java file, either in process
 * or through sqljCmd. It then compiles with sqljCmd's counterpart javacCmd, with
 * sun.tools.javac.Main reached by reflection in a privileged CompileAction, or with the in-process
 * LinkedCompiler, choosing between the last two from use_old_compiler and static probe results. On
 * failure formatException builds an HTML error table, mapping Java lines to JSP lines through
 * getJspLineInfo; on success the class file's timestamp is returned.
 */
package oracle.jsp.app;

import com.evermind.compiler.CompilerFactory;
import com.evermind.compiler.LinkedCompiler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.jsp.parse.Jsp2JavaParms;
import oracle.jsp.parse.LineInfoMapObj;
import oracle.jsp.provider.JspCompileException;
import oracle.jsp.provider.JspCompiler;
import oracle.jsp.provider.JspResourceProvider;
import oracle.jsp.util.JspUtil;
import oracle.jsp.util.SystemPropertyAction;

import sqlj.tools.Sqlj;

/**
 * Standard implementation of compiler interface.  Uses javac by default.
 */
public class JspJavacCompiler implements JspCompiler {
  /// Hashtable configuration parameter for default class search path  
  public	final static String COMPILE_PATH = "classpath";

  /// Additional configuration directory for class search path at compile time  
  private 	String classPath;

  /// Initialization handshake
  private	boolean needsInit;

  /**
   * Keys looked up in this bundle are defined in LocalStrings.
   */
  private final static String MESSAGE_FILE =
    "oracle.jsp.app.LocalStrings";
  /**
   * Loaded once when the class initializes, so a missing bundle makes the class itself fail to
   * load.
   */
  private static ResourceBundle msgs =
    ResourceBundle.getBundle(MESSAGE_FILE);

  /// Exec the Java Compiler instead of using in JVM compiler access
  private String javacCmd = null;
  /**
   * When non-null, SQLJ translation runs as a separate process with this command instead of
   * through the in-process Sqlj class.
   */
  private String sqljCmd = null;

  /// Prefer sun.tools.javac.Main over the in-process OC4J compiler
  boolean use_old_compiler = true;


  /**
   * Tri-state probe cache shared by all instances: null means sun.tools.javac.Main has not been
   * looked for yet.
   */
  static Boolean found_javac_compiler = null;

  /**
   * Same tri-state cache for the in-process compiler factory class.
   */
  static Boolean found_oc4j_compiler = null;

  /// Environment for launching an external compiler process
  private static String[] sysClassPathEnv = 
		new String[] { "CLASSPATH=" +
			       (String)
			       AccessController.doPrivileged(new SystemPropertyAction("java.class.path"))
			     };
  //
  // Class objects looked up once and cached for reuse.
  //
  static Class sqljClass, outputStreamClass, stringClass, stringArrayClass;

  public JspJavacCompiler() {
    // Makes only the first init call take effect.
    needsInit = true;
  }

  //
  // Caches the configured class path on the first call.
  //
  public void init (Hashtable env) {
    // Later calls are ignored, even with a different Hashtable.
    if (needsInit) {
      // Null when the table has no "classpath" entry; compile then uses only the system and
      // application paths.
      classPath = (String) env.get(COMPILE_PATH);
      needsInit = false;
    }
  }

  public void setJavacCmd (String cmd)
  {
	javacCmd = cmd;
  }

  public void setSqljCmd (String cmd)
  {
	
	sqljCmd = cmd;
  }

  public void setUseOldCompiler (boolean old)
  {
  	use_old_compiler = 	old;
  }

  //
  // Compile a page using the rules setup in the init method.
  //
  public long compile (String pageName, int langType, String encoding, 
		       JspResourceProvider rep, JspResourceProvider appRep)
    throws JspCompileException
  {
      // A null Jsp2JavaParms means error rows carry no JSP line mapping.
      return compile(pageName, langType, encoding, rep, appRep, null);
  }


  /**
   * Returns the lastModified time of the produced .class file, or throws JspCompileException whose
   * message is the HTML error report.
   */
  public long compile (String pageName, int langType, String encoding, 
		       JspResourceProvider rep, JspResourceProvider appRep, Jsp2JavaParms jp2jp)
    throws JspCompileException {

    // 0: Java, 1: SQLJ
    if (langType != 0 && langType != 1)
      throw new JspCompileException (msgs.getString("bad_lang"));

    
    //
    // Run Java compiler now
    //

    int status;
    ByteArrayOutputStream output = new ByteArrayOutputStream();


    // A null path means the repository cannot expose the page as a file, so no compiler could read
    // it.
    String absolutePageName = 
           rep.translateToAbsolutePath(pageName);
    if (absolutePageName == null)
      throw new JspCompileException(msgs.getString("no_files_rep"));

    // May be null when the application has neither WEB-INF/classes nor usable WEB-INF/lib entries.
    String appClassPath = generateAppClassPath (appRep);
    //
    // Compile the SQLJ source to Java
    //
    if (langType == 1 || absolutePageName.endsWith(".sqlj")) {
      int sqljArgIndex = 0;
      String sqljArgv[];

      // Sized exactly for the arguments: with encoding "UTF-8" the array is {"-compile=false",
      // "-encoding=UTF-8", path}; without it, two slots.
      if (encoding == null)
        sqljArgv = new String[2];
      else
        sqljArgv = new String[3];

      // SQLJ only translates here; the Java compile happens later with the same class path rules
      // as plain pages.
      sqljArgv[sqljArgIndex++] = "-compile=false";
      if (encoding != null)
        sqljArgv[sqljArgIndex++] = "-encoding=" + encoding;
      sqljArgv[sqljArgIndex] = absolutePageName;

	  if(sqljCmd == null)
	  {
      // Locks on the Sqlj Class object so in-process SQLJ runs do not overlap, since Sqlj keeps
      // static state that is reset before and after each run.
      synchronized ((sqljClass == null) ? 
		    (sqljClass = classForName("sqlj.tools.Sqlj")): sqljClass) {
          try {
		//
		// Set the default static variables to ensure the Sqlj.Main()
		// acts like it were the first runtime execution.
		//
		Sqlj.resetStaticVariables(); 
	  } catch (Exception e) {
	    throw new JspCompileException (msgs.getString("bad_sqlj"));
	  }
	  // No output stream is passed, so in-process SQLJ messages are not captured; a nonzero status
	  // only yields the generic sqlj_error text.
	  int exitCode =((Integer) AccessController.doPrivileged(new CompileAction("Sqlj", sqljArgv, null))).intValue();
	  try {
		//
		// Reset the global static variables in preparation for next
		// invocation of Sqlj.Main()
		//
		Sqlj.resetStaticVariables(); 
	  } catch (Exception e) {
	    throw new JspCompileException (msgs.getString("bad_sqlj"));
	  }
	  if (exitCode != 0)
	  {
            throw new JspCompileException (msgs.getString("sqlj_error"));
          }
	}
	}
	else
	{
	// The external process's output becomes the exception message, so its diagnostics reach the
	// caller unformatted.
	ByteArrayOutputStream compilerOutput = new ByteArrayOutputStream();
            	int exitCode = JspExecUtil.executeWmsg(sqljCmd,
						sqljArgv,
						sysClassPathEnv,
						compilerOutput);
		
		if (exitCode != 0) 
		{
      		    throw new JspCompileException(compilerOutput.toString());
		}
	}
	// From here on the generated .java file, not the .sqlj source, is what gets compiled and what
	// the class file name is derived from.
	absolutePageName =
             JspUtil.replaceTargetExtension(absolutePageName, ".java");
    }

    // Three slots without encoding (file, -classpath, path) and five with it; javacArgIndex ends
    // on the class path slot, which the next steps extend and the in-process route reads.
    int javacArgIndex = 0;
    String[] javacArgv;
    if (encoding == null)
      javacArgv = new String[3];
    else
      javacArgv = new String[5];

    javacArgv[javacArgIndex++] = absolutePageName;
    if (encoding != null) {
      javacArgv[javacArgIndex++] = "-encoding";
      javacArgv[javacArgIndex++] = encoding;
    }
    javacArgv[javacArgIndex++] = "-classpath";
    javacArgv[javacArgIndex] = (String) AccessController.doPrivileged(new SystemPropertyAction("java.class.path"));

    // Order is system path, then configured path, then application path, e.g.
    // "/srv/lib.jar:/conf:/app/WEB-INF/classes" on Unix.
    if (classPath != null)
       javacArgv[javacArgIndex] = javacArgv[javacArgIndex] + 
				  File.pathSeparator + 
				  classPath;

    if (appClassPath != null)
      javacArgv[javacArgIndex] = javacArgv[javacArgIndex] + 
				  File.pathSeparator + 
		                  appClassPath;

    // first try to use the old compiler
    if (use_old_compiler)
    {
	    // The probe loads without initializing the class and runs at most once per JVM, because
	    // the result is stored in a static.
	    if ( found_javac_compiler == null )
	    {
		try 
		{
	    		Class.forName("sun.tools.javac.Main",
				false,
				Thread.currentThread()
			      .getContextClassLoader());
			found_javac_compiler = new Boolean (true);
		}
		catch (ClassNotFoundException classNotFound)
		{
			found_javac_compiler = new Boolean (false);
		}
	    }

	    // Falling back here changes this instance's field, so later compiles on it skip straight
	    // to the in-process compiler check.
	    if (!found_javac_compiler)
	    {
		    // javac class not found use default compiler
		    use_old_compiler = false;	
	    }
    }

    // check for the presence of the inprocess compiler
    if (!use_old_compiler)
    {
	    // If this probe also fails, use_old_compiler is set back to true and the reflective javac
	    // route is taken regardless.
	    if (found_oc4j_compiler == null)
	    {
	    	    try 
	    	    {
	    	    	Class.forName("com.evermind.compiler.CompilerFactory",
	    	    	false,
	    	    	Thread.currentThread().getContextClassLoader());
	    	    	found_oc4j_compiler = new Boolean (true);
	    	    }
           	    catch (ClassNotFoundException classNotFound)
            	    {
	    		found_oc4j_compiler = new Boolean (false);
	    	    }
	    }

	    if (!found_oc4j_compiler)
	    {
		    // compiler class not found use old javac compiler
		    use_old_compiler = true;	
	    }
    }


    // An external javac command takes precedence over both in-JVM compilers.
    if (javacCmd != null || use_old_compiler )
    {
    	// The reflective compile returns Boolean true on success, mapped to status 0, otherwise
    	// -1.
    	if(javacCmd == null)
    	{
	    	// old compiler is called through reflection
	    	status = ((Boolean) AccessController.doPrivileged(new CompileAction("javac", javacArgv, output))).booleanValue()? 0 : -1;
    	}
    	else
    	{
	    	// The child process gets CLASSPATH set to the server's class path; any nonzero exit
	    	// code becomes -1.
	    	status = JspExecUtil.executeWmsg(javacCmd,
				    javacArgv,
				    sysClassPathEnv,
				    output) == 0 ? 0 : -1;
    	}
    }
    else 
    {
	String classArgName = javacArgv[javacArgIndex];

        // This route has no return status, so success is inferred from the class file: it must
        // exist afterwards and be newer than before, e.g. 1000 before and 2000 after gives status
        // 0, unchanged 1000 gives 1.
        File f = new File(JspUtil.replaceTargetExtension(absolutePageName, ".class"));
        // Stays 0 when no class file existed, so any file present after the compile counts as
        // newly written.
        long originalCreateTime = 0;

        if (f.exists()) {
            originalCreateTime = f.lastModified();
        }

        CompilerFactory cFactory = CompilerFactory.instance();
	// Encoding may be null here when the page has none.
	cFactory.setEncoding(encoding);
        LinkedCompiler compiler =cFactory.create(
                                   Thread.currentThread().getContextClassLoader());

        compiler.setOutputStream( output );


        List srcFiles = new ArrayList();
        srcFiles.add(absolutePageName);

        Map options = new HashMap();
        options.put("classpath", classArgName );
        options.put("encoding", encoding);
        options.put("source.is.class.name","false" );

        int compileStatus = 0;
        // A thrown exception's message is appended to the same output stream so it shows up in the
        // error report.
        try {
          compiler.compile(srcFiles, null, null, options);
        } catch (Exception e) {
          compileStatus = 1;
          PrintWriter pw = new PrintWriter(output);
          pw.println(e.getMessage());
          pw.flush();
        }

        if (f.exists()) {
          long newCreateTime = f.lastModified();

          if (newCreateTime > originalCreateTime) {
            status = 0;
          } else {
            status = 1;
          }
        } else {
          status = 1;
        }
      }
    // Holds whichever compiler's text was captured; empty if none was written.
    String errors = output.toString();
    // Test for error codes since 'status' is dependent upon compiler errors
    if (status != 0) 
    {
      /*
       * format the errors with the general stub round the html markup
       * that each compile error should be enclosed within
       */
      String htmlErrorHeader = formatException(absolutePageName, errors, jp2jp);
      throw new JspCompileException(htmlErrorHeader);
    }
    else
    {
      StringBuffer 	newFilePath;
      // Replaces the last extension with .class, naming the same file the in-process route
      // checked.
      newFilePath = new StringBuffer(stripExtension(absolutePageName));
      newFilePath.append(".class");

      File javaSourceFile = new File(newFilePath.toString());

      return javaSourceFile.lastModified();
    }
  }

  /**
   * Joins WEB-INF/classes and each WEB-INF/lib entry with File.pathSeparator, e.g.
   * "/app/WEB-INF/classes:/app/WEB-INF/lib/a.jar"; entries whose path lookup throws are skipped,
   * and null is returned when nothing was found.
   */
  private String generateAppClassPath(JspResourceProvider repository) {
	String classpath = null;

	try {
	  classpath = repository.getAbsolutePath("/WEB-INF/classes");
	} catch (Throwable t) {
	  // No WEB-INF/classes. Do nothing.
	  classpath = null;
	}

	// With no lib listing, only the classes directory (or null) is returned.
	String lib[] = repository.listClassRepositories("/WEB-INF/lib");
	if (lib == null)
	  return classpath;


	for (int i = 0; i < lib.length; i++) {
	  String absPath = null;
	   
	  try {
		absPath = repository.getAbsolutePath("/WEB-INF/lib/" + lib[i]);
		if (classpath == null)
		  classpath = absPath;
		else
		  classpath = classpath + File.pathSeparator + absPath;
	  } catch (Throwable t) {
		// Do nothing.
	  }
	}

	return classpath;
  }


  // format the compiler errors into an HTML table of line numbers
  // and messages
  private String formatException(
      String   absolutePageName,
      String   compilerErrors,
      Jsp2JavaParms jp2jp)
  {
    // Starts an HTML table, then treats each '^' in the output as the end of one error block
    // shaped "file:line:message"; if no row was produced or parsing throws, the raw output is
    // shown inside pre tags instead.
    String formatErrors = null;
    int errIndex = 0;
    boolean success = false;
    // A first output line containing either marker is skipped before error parsing starts.
    String gpStrings[] = 
				{			
			     	 ": sun.tools.javac.Main"
				,":sun.tools.javac.Main"
				};
    boolean foundString   = false;
    int     gpIndex = 0;

    try 
    {
      formatErrors = 
        new String(
              "<H3>" + 
              msgs.getString("compile_error_hdr") + 
              absolutePageName + 
              "</H3>" +
              "<TABLE BORDER=1 WIDTH=100%>"+
              "<TR>" +
              "<TH ALIGN=CENTER>Line #</TH>" +
              "<TH ALIGN=CENTER>Error</TH>" +
              "</TR>"
      );
      
      // Runs once in effect: the inner loop always sets foundString, leaving errIndex at the end
      // of the first line when a marker matched and at 0 otherwise.
      do
      {
	int eolCharLoc  = compilerErrors.indexOf('\n');
	// skip a leading line that names the javac main class
	if(eolCharLoc > 0)
	{
	     	String  tmpBuff 		= compilerErrors.substring(errIndex, eolCharLoc);
	        int start = eolCharLoc;
		while(foundString == false)
		{
			if(gpIndex > gpStrings.length - 1)
		        {
				foundString = true;
				errIndex = 0;
			        break;
			}
			if	(((tmpBuff.indexOf(gpStrings[gpIndex]))) >=0)
			{
				foundString = true;
				errIndex = eolCharLoc;
			        break;
			}
			else 
			{
	     			gpIndex++;
				errIndex = 0;
			}
		}
	}
	else
	{
		break;
	}
      }while(foundString == false);
	    
      int searchStart = errIndex;
      // Each block runs from searchStart to the caret; a caret right at searchStart adds no row.
      while ((errIndex = compilerErrors.indexOf('^', searchStart))!= -1) 
      {
			int start = errIndex;
        if (start != searchStart)
        {
		String	errorMsg;
		String	lineError;
	   	int 	lineMsgStart		= compilerErrors.indexOf(':', searchStart);

		// On Windows the first colon belongs to the drive letter, so "C:\p\a.java:12: ';'
		// expected" still yields line text "12".
		if (File.separatorChar == '\\')
	        {
			// skip the colon after the drive letter
			lineMsgStart			= compilerErrors.indexOf(':', lineMsgStart + 1);
		}

		// Throwing here sends control to the catch, which switches to the raw pre-formatted
		// output.
		if(lineMsgStart == -1)
		{
			throw new IllegalArgumentException();
		}
	   	int 	errorMsgStart		= compilerErrors.indexOf(':', lineMsgStart + 1);

        	lineError = compilerErrors.substring(lineMsgStart + 1, errorMsgStart);
        	// The message runs up to the caret, so it includes the echoed source line that javac
        	// prints before the caret.
        	errorMsg  = compilerErrors.substring(errorMsgStart + 1, errIndex);

		// A non-numeric line field throws NumberFormatException, which also triggers the raw
		// fallback.
		int jline = Integer.parseInt (lineError);
        	formatErrors = formatErrors.concat(
              		"<TR>" +
              		  "<TD " +
              			"WIDTH=7% " +
              			"VALIGN=TOP>" +
              				"<P ALIGN=CENTER>" 
					+ lineError + 
              			"</TD>" +
              		  "<TD>"
			        + 	getJspLineInfo(jline, jp2jp)
  			        + 	errorMsg +
              		  "</TD>" +
              		"</TR>"
        	);
		success = true;
        }
        // skip the '^' character
        errIndex++;
        // The next block starts just after this caret.
        searchStart = errIndex;
      }//end while

      formatErrors = formatErrors.concat("</TABLE>");

    }
    catch (Exception e)
    {
      success = false;
    }


    // if any internal processing failed then revert to old error messages
    // instead
    if(success == false)
    {
      formatErrors = 
      		"<H3>" +
      		msgs.getString("compile_error_hdr") +
		absolutePageName +
      		"</H3>" +
		"<pre>" +
      		compilerErrors +
		"</pre>";
    }

    return (String) formatErrors;
  }

  private static String getJspLineInfo(int jline, Jsp2JavaParms jp2jp)
  {

      if( jp2jp == null || jp2jp.lineMap == null || jline <= 0)
      {
	      return "";
      }
		
      String ret = null;
      // The first map entry's file is the reference; entries from any other file get their file
      // name shown.
      String srcFileName = jp2jp.lineMap[0].jspFileName;

      LineInfoMapObj obj = LineInfoMapObj.matchMap (jp2jp.lineMap, jline);
		
      if (obj != null) 
      {
	
	  // A type 2 entry from the reference file produces no prefix at all, since ret stays null and
	  // no switch case applies.
	  if (!(srcFileName.equals(obj.jspFileName)))
	  {
		ret = "[jsp src:" + obj.jspFileName;
	  }
	  else if (obj.lineType != 2)
	  {
		ret = "[jsp src";
	  }
	 
         switch (obj.lineType) 
         {
            case 1:
                ret += ":line #:" + (obj.jspLineNum + (jline - obj.javaLineNum)); 
                break;
            case 3:
                ret += ":line #:" + obj.jspLineNum; 
                break;
        } 
      }

      if (ret != null)
      {
	      ret +=   "]<br>";
      }
      else
      { 
	      ret = "";
      }
      return ret;
  }

  /**
   * The name must contain a '.'; otherwise substring(0, -1) throws.
   */
  private String stripExtension(String pageName) 
  {
  	int 	endindex = pageName.lastIndexOf('.');

        return pageName.substring(0,endindex);
  }

  /**
   * Turns the checked exception into an error so the call can sit inside the lazy class-cache
   * expressions.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  //
  // Privileged action that runs the javac or SQLJ compiler.
  //
  class CompileAction implements PrivilegedAction {
    String[] argv;
    ByteArrayOutputStream compileOut;
    /**
     * Selects the compiler: "javac" or "Sqlj"; any other value makes run return null.
     */
    String main;

    public CompileAction(String main, String[] argv,
			 ByteArrayOutputStream compileOut) {
      this.main = main;
      this.argv = argv;
      this.compileOut = compileOut;
    }

    /**
     * For javac, builds Main(OutputStream, "javac") writing into compileOut and returns its
     * compile(String[]) Boolean; for Sqlj, returns the status as an Integer. Any javac failure is
     * rethrown as a RuntimeException carrying only the message.
     */
    public Object run() {
	if (main.equals("javac")) {
      try {

	  // Loaded through the context class loader, matching the earlier probe, and initialized this
	  // time.
	  Class c = Class.forName("sun.tools.javac.Main", true, 
			                          Thread.currentThread().getContextClassLoader());

	  Constructor sunComp = c.getConstructor(new Class[] {(outputStreamClass == null ? 
					 	    (outputStreamClass = classForName("java.io.OutputStream")) :
						    outputStreamClass),
               (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) });

	  Object o = sunComp.newInstance(new Object[] {compileOut, "javac"});

          Method compileMethod = c.getMethod("compile", new Class [] { (stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass)});

	  Boolean result = (Boolean) compileMethod.invoke(o, new Object[] { argv});

	  return result;
      }
      catch(Throwable t) {
        // This method is called inside a PrivilegedAction and hence
	// can't throw checked exceptions.  Wrap the real exception inside a
	// RuntimeException.
        throw new RuntimeException("Error invoking: " + t.getMessage());
      }
        }
        if (main.equals("Sqlj")) {
	  // Sqlj writes its own diagnostics; compileOut is not used on this path.
	  return new Integer(Sqlj.statusMain(argv));
        }
      return null;
    }

    
  }

}
