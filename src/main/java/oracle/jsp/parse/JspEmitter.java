/*
 * Generates the Java source of a servlet class from a parsed JSP tree by printing text through a
 * JspEmitState. emit() fixes the order: package and imports, the class line, global and page
 * declarations, the _jspService header with its intrinsic variables and an open try block, the
 * tree's own body, the trailer that closes try/catch/finally, then helper methods, static-text
 * storage, an optional hot-load entry point and the final brace. clsName, extName and
 * emittedPackageName are set by the early steps and read later; for example, the page variable is
 * typed with clsName. The indent and undent calls are paired across methods, so emitServiceHeader
 * and emitServiceTrailer must stay in step.
 */
package oracle.jsp.parse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.jsp.runtime.OracleJspRuntime;
import oracle.jsp.util.JspUtil;

/**
 * JSP Emitter
 *
 * emit the main java class for a JSP Parse Tree
 *
 */

public class JspEmitter
{
   private final static String MSG_FILE = "oracle.jsp.parse.LocalStrings";
   /**
    * Loaded during class initialization; if the bundle cannot be found, ResourceBundle throws
    * MissingResourceException and the class fails to initialize.
    */
   private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  /** abstraction for Throwable support.
      If an Errorpage directive is present, this flag indicates whether or
      not the pageContext.handlePageException() signature supports Throwable
   */
   public static final boolean canHandleThrowable_FLAG = canHandleThrowable();

   /**
    * Used both as the default package of generated classes and as the first wildcard import.
    */
   private final static String pkg = "oracle.jsp.runtime";

   /**
    * Printed before any caller-supplied or page-directive imports, so generated code can always
    * use the runtime, servlet and JSP types unqualified.
    */
   private final static String[] importStrs =
      {
         pkg + ".*",
         "javax.servlet.*",
         "javax.servlet.http.*",
         "javax.servlet.jsp.*",
      };

   // currently emitted super-class name
   private String extName;

   // currently emitted class name (w/o package)
   private String clsName;

   // currently emitted package name - null if package is not defined
   // Updated each run of JspEmitter
   protected String emittedPackageName;

   /** Name of the class that contains the static text. Currently either the
       currently emitted class name, or a subclass of it.
       The name does not contain the package name.
   */
   public static final String STATICTEXT_CLASSNAME = "__jsp_StaticText";

//////////////////////////////////////////////////////////////
// begin - check for extra OC4j Oracle specific functionality
//


   private static boolean isOc4jJspCommonExtraWriterDefined_flag = false;

   /**
    * Probes once, at class load, whether the optional writer class can be loaded. Any Throwable,
    * including linkage errors, leaves the flag false.
    */
   static
   {
      try
      {
         Class.forName("com.evermind.server.http.JspCommonExtraWriter");
         isOc4jJspCommonExtraWriterDefined_flag = true;
      }
      catch ( Throwable th)
      {
         isOc4jJspCommonExtraWriterDefined_flag = false;
      }
   }


//
// end   - check for extra OC4j Oracle specific functionality
//////////////////////////////////////////////////////////////


   /**
    ** emit the global declarations, if any
    **/

   private void emitGlobalDeclarations( JspEmitState state, Vector decls)
   {
      // A null or empty vector takes the else branch, which still declares a field. That way
      // generated code has _globalsClassName whether or not globals exist.
      if (decls != null && decls.size() > 0)
      {
         state.println("");
         state.iprintln("// Begin global declarations");
         state.println("");
         int i = 0;
         try
         {
            // Each element is printed as-is with no separator. A non-String element throws
            // ClassCastException, which ends the loop, so the elements after it are not printed.
            for ( ; i < decls.size(); i++)
               state.iprint((String) decls.elementAt(i));
            state.iprintln("");
         }
         catch( Throwable th)
         {
            // ignored - the end marker is still emitted
         }
         state.iprintln("// End global declarations");
         state.println("");
      }
      else
      {
         state.iprintln("public final String _globalsClassName = null;");
      }
   }


   /**
    ** emit the class definition
    **/

   public void emit( JspEmitState state, JspParseTagFile jte) throws JspParseException
   {
      // guarantee correct line info for printlninfo
      state.printLineInfoFile( jte.getFileName());
      state.printLineInfoGenerated();
      state.printLineInfo( 0, 1);

      emitHeader( state);
      emitClassDecl( state);
      // Without global info, null is passed so that the placeholder _globalsClassName field is
      // declared.
      if (state.parseState.parms.globalInfo != null)
      {
         emitGlobalDeclarations( state, state.parseState.parms.globalInfo.globalDeclarations);
      }
      else
      {
         emitGlobalDeclarations( state, null);
      }
      emitDeclarations( state);
      emitServiceHeader( state, jte);
      state.printLineInfoTranslated();
      // The from-service flag is raised only while the tree writes the service body and is cleared
      // right after. It marks output that belongs inside _jspService.
      state.setFromService(true);
      try
      {
         jte.emit( state);
      }
      catch( JspEmitException ee)
      {
         // Use the JspEmitException message to create, if possible,
         // a JspParseException.
         if (state.parseState.throwParseException( new JspParseException( -1,
                                                        msgs.getString("emit_ex"),
                                                        ee.getMessage())))
         {
            return;
         }
      }
      state.setFromService(false);
      // Line info switches back to generated code, because everything after this point is emitter
      // boilerplate rather than user code.
      state.printLineInfoGenerated();

      emitServiceTrailer( state);
      emitHelperMethods(state);
      // if using text resource file the clear method must preceed static text body
      // to simulate forward references.
      emitClearText( state);
      emitStaticTexts( state);
      emitHotLoad( state);
      emitTrailer( state);
   }

   /**
    * Open the package declaration, include standard imports, any user-specific
    * imports, and any imports requested by the user in the jsp file.
    */
   protected void emitHeader( JspEmitState state)
   {
      // Precedence: parms.packageName wins, otherwise the runtime package is used. An empty string
      // suppresses the package statement.
      String packageName = pkg;

      // Create a package unless the packageName variable was specifically
      // set to -noPackage.
      if ( state.parms.packageName != null)
         packageName = state.parms.packageName;

      if (packageName.length() > 0)
      {
         state.println("package " + packageName +";");
         // Recorded so that later code knows the emitted package. It is null when no package line
         // was printed.
         emittedPackageName = packageName;
      }
      else
      {
         emittedPackageName = null;
      }
      state.println("");

      int i;
      for ( i = 0; i < importStrs.length; i++)
         state.println("import "+importStrs[i]+";");

      // process extraImports parm from session bean
      if (state.parms.extraImports != null)
      {
         // Extra imports come from a Vector and are printed with toString, with no trimming or
         // de-duplication.
         Enumeration e = state.parms.extraImports.elements();
         while ( e.hasMoreElements())
           state.println("import "+e.nextElement()+";");
      }

      // process imports specified by tag handler
      if (state.parms.imports != null)
      {
        for (i = 0; i < state.parms.imports.length; i++)
          state.println("import "+state.parms.imports[i]+";");
      }

      // process imports specified by page directive
      String importStr = state.getDirectiveAttrValue("page", "import");
      if (importStr != null)
      {
         int index;
         // Splits the comma-separated import attribute. For example, "java.util.*, java.io.File,"
         // yields java.util.* and java.io.File. The trailing comma makes index+1 equal the length,
         // so importStr becomes "" and no empty import is printed. Empty pieces such as those in
         // ",," are skipped by the length check.
         while ( (index = importStr.indexOf( ',')) != -1)
         {
            String iStr = importStr.substring( 0, index).trim();
            if (iStr.length() > 0)
               state.println( "import "+iStr+";");
            if (index + 1 < importStr.length())
                importStr = importStr.substring( index + 1);
            else
                importStr = "";
         }
         // Handles the last piece, the one after the final comma, or the whole string when there
         // is no comma.
         String iStr = importStr.trim();
         if (iStr.length() > 0)
            state.println( "import "+iStr+";");
      }

      state.println("");
      state.println("");
   }


   /**
    ** emit the class declaration line
    **/

   protected void emitClassDecl( JspEmitState state)
   {
      // first, use the regular 'static' counter - if className is not deterministic
      // JspEmitState.emitCount is used in multiple places for unique classes etc.
      JspEmitState.emitCount++;

     /*
      * Try to use className property if set when JspEmitState was initialized
      * If not set, use -
      * jsp_<po date>_<counter>
      */

      if (state.parms.className == null)
          clsName = "jsp_" + Long.toString( new Date().getTime()) +
                             "_" + Integer.toString( JspEmitState.emitCount);
      else
          clsName = state.parms.className;

      // super-class defaults to one in parms or static defautls
      extName = state.getDirectiveAttrValue( "page", "extends");
      // Superclass precedence: the page extends attribute, then parms.extend, then the runtime
      // HttpJsp class.
      if (extName == null)
      {
          if (state.parms.extend == null)
              extName = "oracle.jsp.runtime.HttpJsp";
          else
              extName = state.parms.extend;
      }
      state.print( "public class "+ clsName + " extends " + extName + " ");
      // isThreadSafe defaults to true. When it is false, SingleThreadModel is added, after a comma
      // when parms.implement is set. For example, implement "Foo" with isThreadSafe="false" gives
      // "implements Foo, SingleThreadModel ".
      boolean ti = JspUtils.translateBoolean( state.getDirectiveAttrValue( "page", "isThreadSafe"), true);
      if (state.parms.implement != null)
      {
         state.print( "implements " + state.parms.implement);
         if (ti)
            state.print( " ");
         else
            state.print( ", SingleThreadModel ");
      }
      else if (!ti)
         state.print( "implements SingleThreadModel ");
      state.println( "{");
      state.println( "");
   }

   /**
    ** emit any declaration we accumulated
    **/

   protected void emitDeclarations( JspEmitState state)
   {
      // A page info attribute becomes a getServletInfo override. The value is passed through
      // sanitizeQuotedString so it can sit inside a Java string literal.
      String infoStr = state.getDirectiveAttrValue( "page", "info");
      if (infoStr != null)
      {
         state.iprintln( "public String getServletInfo() {");
         state.indent();
         state.iprintln( "return( \"" + JspParseTag.sanitizeQuotedString(infoStr) + "\");");
         state.undent();
         state.iprintln( "}");
         state.println( "");
      }

      int sz = state.declarations.size();
      boolean info_printed = false;
      // Saves the current line-info file name so it can be restored after the declarations switch
      // to user source files.
      String fName = state.getLineInfoFileName();
      state.println("");
      state.iprintln( "// ** Begin Declarations");
      state.println("");
      for ( int i = 0; i < sz; i++)
      {
        // The declarations vector mixes code strings with pairs of an Integer line number followed
        // by a String file name. When an Integer is found, ++i consumes the file name as well, so
        // each Integer must be followed by its String.
        Object objLineInfo = state.declarations.elementAt( i);

        if (objLineInfo instanceof Integer)
        {
           Integer lnInfo = (Integer) objLineInfo;
           String codeFName = (String) state.declarations.elementAt( ++i);

           // Switches the line mapping to user code only once, before the first located
           // declaration.
           if( info_printed == false)
           {
              state.printLineInfoUser();
              info_printed = true;
           }
           state.printLineInfoFile( codeFName);
           state.printLineInfo( lnInfo.intValue() + 1, 1);
        }
        else
           state.print((String) state.declarations.elementAt(i));
      }

      // Marks the following output as generated again and restores the file saved earlier, so the
      // service header is not attributed to a declaration file.
      state.printLineInfoGenerated();
      state.printLineInfoFile( fName); // restore previous line info

      state.println("");
      state.iprintln( "// ** End Declarations");
      state.println("");
   }


   public static boolean isOc4jJspCommonExtraWriterDefined( JspEmitState state)
   {
      // The reduceTagExtCodeGen option overrides the class probe and makes this report false.
      if ( state.parms.reduceTagExtCodeGen)
         return false;

      return isOc4jJspCommonExtraWriterDefined_flag;
   }


   /**
    * Emit the _jspService method.  Sets up the shared objects (request,
    * response, session, out, config, pageContext) first, then emits the
    * "try" block before the body of the JSP is output.
    */

   protected void emitServiceHeader( JspEmitState state, JspParseTagFile jte)
   {
      state.iprintln( "public void _jspService(HttpServletRequest request, HttpServletResponse response)"
                                           + " throws java.io.IOException, ServletException {");
      state.indent();
      state.println("");

      String ct = state.getDirectiveAttrValue( "page", "contentType");
      String sEnc = jte.getSrcEncoding();

      // With no contentType, the default depends on whether the source has an XML root element.
      // For example, encoding UTF-8 gives "text/html;charset=UTF-8" for plain JSP and
      // "text/xml;charset=UTF-8" for XML source.
      if ( ct == null  ||  ct.length() == 0)
      {
         if ( jte.xmlSrcElem == null)
            ct = "text/html;charset=" + sEnc;
         else
            ct = "text/xml;charset=" + sEnc;
      }
      else
      {
         // check for charset setting
         String enc = JspUtils.extractEncoding( ct);
         // A content type without a charset gets the source encoding appended, so "text/plain"
         // becomes "text/plain;charset=UTF-8". Types starting with "application/" are left as
         // written.
         if ( enc == null)
         {
            // no encoding specified. tack default on to requested content type...
            String cType = JspUtils.extractContentType( ct);
            if ( cType.startsWith( "application/") == false)
               ct = cType + ";charset=" + sEnc;
            else
               // unless the content type starts with "application/";
               // then only the encoding used for the text resource
               // files is recorded.
               state.encodingUsed = sEnc;
         }
      }

      // Stored on the state because emitStaticTexts later reads the charset from it to choose the
      // byte encoding.
      state.contentTypeUsed = ct;

      state.iprintln( "response.setContentType( \"" + ct + "\");");
      state.iprintln( "/* set up the intrinsic variables using the pageContext goober:");
      state.iprintln( "** session = HttpSession");
      state.iprintln( "** application = ServletContext");
      state.iprintln( "** out = JspWriter");
      state.iprintln( "** page = this");
      state.iprintln( "** config = ServletConfig");
      state.iprintln( "** all session/app beans declared in globals.jsa");
      state.iprintln( "*/");

      boolean session = JspUtils.translateBoolean( state.getDirectiveAttrValue("page", "session"), true);

      // The emitted buffer argument maps a negative value to JspWriter.DEFAULT_BUFFER, 0 to
      // NO_BUFFER, and any positive value to that literal size.
      int buffer = JspUtils.translateBufferSize( state.getDirectiveAttrValue("page", "buffer"));

      boolean autoFlush = JspUtils.translateBoolean( state.getDirectiveAttrValue("page", "autoFlush"), true);

      // The default is the text "null", so the generated getPageContext call receives a null error
      // page URL.
      String errPage = "null";
      String errPageURI = state.getDirectiveAttrValue("page", "errorPage");
      if (errPageURI != null)
         errPage = "\"" + JspParseTag.sanitizeQuotedString(errPageURI) + "\"";

      // The getPageContext argument order is servlet, request, response, error page, session flag,
      // buffer, autoFlush. The print calls below complete this single statement.
      state.iprint( "PageContext pageContext = JspFactory.getDefaultFactory().getPageContext( this, request, response, "
                   +  errPage + ", " + JspUtils.getBooleanString(session) + ", ");
      if (buffer < 0)
         state.print( "JspWriter.DEFAULT_BUFFER");
      else if (buffer == 0)
         state.print( "JspWriter.NO_BUFFER");
      else
         state.print( Integer.toString( buffer));
      state.print( ", " + JspUtils.getBooleanString(autoFlush) + ");");
      state.println( "");

      if (session)
      {
         state.iprintln( "// Note: this is not emitted if the session directive == false");
         state.iprintln( "HttpSession session = pageContext.getSession();");
      }
      else
      {
         state.iprintln( "// Note: session is false, so no session variable is defined.");
      }

      // The redirect short-circuit is emitted unless parms.extend names that one specific
      // superclass. The generated block marks the page not to be notified, releases the page
      // context and returns before any output.
      if (state.parms.extend == null || !state.parms.extend.equals("com.orionserver.http.OrionHttpJspPage"))
      {
         // a redirected request releases the page context and returns at once
         state.iprintln( "if (pageContext.getAttribute(OracleJspRuntime.JSP_REQUEST_REDIRECTED, PageContext.REQUEST_SCOPE) != null) {");
         state.indent();
         state.iprintln( "pageContext.setAttribute(OracleJspRuntime.JSP_PAGE_DONTNOTIFY, \"true\", PageContext.PAGE_SCOPE);");
         state.iprintln( "JspFactory.getDefaultFactory().releasePageContext(pageContext);");
         state.iprintln( "return;");
         state.undent();
         state.println("}");
      }

      // initialization of tag variables and shared objects
      state.iprintln("int __jsp_tag_starteval;");
      state.iprintln("ServletContext application = pageContext.getServletContext();");
      state.iprintln("JspWriter out = pageContext.getOut();");
      // Uses clsName, so emitClassDecl must run before this method.
      state.iprintln(clsName+" page = this;");
      state.iprintln("ServletConfig config = pageContext.getServletConfig();");

      // isErrorPage defaults to false. The way exception is obtained follows the same flag that
      // selects the catch type in emitServiceTrailer.
      if (JspUtils.translateBoolean( state.getDirectiveAttrValue( "page", "isErrorPage"), false))
      {
          if ( canHandleThrowable_FLAG)
              state.iprintln("Throwable exception = (Throwable) request.getAttribute(PageContext.EXCEPTION);");
          else
              // must be called after pageContext is initialized
              state.iprintln("Exception exception = pageContext.getException();");
      }
      state.println("");

      // The cast of out to JspCommonExtraWriter is emitted only when three things hold: byte
      // static text is on, the configured superclass matches, and the writer class is available.
      // emitStaticTexts uses the same first two conditions to decide whether to store bytes.
      if (
             (state.parms.staticTextInBytes)
             &&
             ("com.orionserver.http.OrionHttpJspPage".equals(state.parms.extend))
             &&
             ( isOc4jJspCommonExtraWriterDefined(state))
         )
      {
          state.iprintln("com.evermind.server.http.JspCommonExtraWriter __ojsp_s_out = (com.evermind.server.http.JspCommonExtraWriter) out;");
      }


      // Reused tag handler variables are declared before the try block so that the finally block
      // written by emitServiceTrailer can still see them. Index i names them __jsp_tag_ctru0,
      // __jsp_tag_ctru1 and so on.
      String[] ctruCl = state.parseState.getTagUsageClassList();

      // compile time tag reuse -begin
      if ( (state.parms.compileTimeTagReuse) &&
           ( ctruCl != null) &&
           ( ctruCl.length > 0))
      {
          state.iprintln("// compile time tag reuse - begin");

          for (int i = 0; i < ctruCl.length; i++)
          {
              String varName = "__jsp_tag_ctru" + i;

              state.iprintln( ctruCl[i] + " " + varName + " = null;");
          }
          state.iprintln("// compile tag reuse - end");
      }
      // compile time tag reuse -end


      state.iprintln("try {");
      state.indent();

      // compile time tag reuse -begin
      if ( (state.parms.compileTimeTagReuse) &&
           ( ctruCl != null) &&
           ( ctruCl.length > 0))
      {
          state.iprintln("// compile time tag reuse - begin");

          // The usage list is indexed in parallel with the class list, so it must have at least as
          // many entries.
          String ctruUl[] = state.parseState.getTagUsageUsageList();

          for (int i = 0; i < ctruCl.length; i++)
          {
              String varName = "__jsp_tag_ctru" + i;
              state.iprintln("// usage : " + ctruUl[i]);
              state.iprintln( varName + " = new " + ctruCl[i] + "();");

              // When compileTimeTagReleaseReuse is set, setPageContext is not emitted here.
              if ( state.parms.compileTimeTagReleaseReuse == false)
                  state.iprintln( varName + ".setPageContext(pageContext);");
          }
          state.iprintln("// compile tag reuse - end");
      }
      // compile time tag reuse -end

      // wire-in global beans
      state.iprintln("// global beans");
      Enumeration eb = null;
      if ( state.getGlobalBeans() != null)
          eb = state.getGlobalBeans().getAllBeans();
      if (eb != null)
      {
        while (eb.hasMoreElements())
        {
            JspBeanInfo bi = (JspBeanInfo) eb.nextElement();
            // Only beans with scope 3 or 4 get a local variable. Beans with any other scope are
            // skipped here.
            if (bi.scope == 3) // session scope
            {
                state.iprintln(bi.className + " " + bi.name + " = (" + bi.className + ") pageContext.getAttribute( \"" + bi.name + "\", PageContext.SESSION_SCOPE);");
            }
            else if (bi.scope == 4) // application scope
            {
                state.iprintln(bi.className + " " + bi.name + " = (" + bi.className + ") pageContext.getAttribute( \"" + bi.name + "\", PageContext.APPLICATION_SCOPE);");
            }
        }
      }
      state.iprintln("// end global beans");
      state.println("");

      // A non-null resOut means static text goes to a resource file and is loaded lazily. The
      // indent and undent bracket a single statement under the generated if, which has no braces.
      if (state.resOut != null)
      {
         if (state.parms.staticTextInSameClass)
         {
             state.iprintln("if (__oracle_jsp_text == null)");
             state.indent();
             state.iprintln("initializeText();");
         }
         else
         {
             state.iprintln("if (__jsp_StaticText.__oracle_jsp_text == null)");
             state.indent();
             state.iprintln("__jsp_StaticText.initializeText();");
         }
         state.undent();
         state.println("");
      }

      state.println("");
   }

   /**
    * Emit the final catch block.  Calls the HttpJspPage's handlePageException
    * method, then closes the method opened by emitServiceHeader(). Does not
    * emit the class trailer.
    */

   protected void emitServiceTrailer( JspEmitState state)
   {

      state.println("");
      state.println("");

      // start of catch block
      state.undent();
      state.iprintln("}");

      // The catch type follows canHandleThrowable_FLAG, so Throwable is caught only when
      // handlePageException accepts a Throwable.
      if( canHandleThrowable_FLAG)
         state.iprintln("catch( Throwable e) {");
      else
         state.iprintln("catch( Exception e) {");

      state.indent();

      // clear out any unwritten stuff in the output buffer
      state.iprintln("try {");
      state.indent();
      state.iprintln("if (out != null) out.clear();");
      state.undent();
      state.iprintln("}");
      state.iprintln("catch( Exception clearException) {");
      state.iprintln("}");

      state.iprintln("pageContext.handlePageException( e);");

      state.undent();
      state.iprintln("}");

      state.iprintln("finally {");
      state.indent();

      String[] ctruCl = state.parseState.getTagUsageClassList();

      // compile time tag reuse -begin
      if ( (state.parms.compileTimeTagReuse) &&
           ( ctruCl != null) &&
           ( ctruCl.length > 0))
      {
          state.iprintln("// compile time tag reuse - begin");
          state.iprintln("try {");
          state.indent();

          for (int i = 0; i < ctruCl.length; i++)
          {
              String varName = "__jsp_tag_ctru" + i;
              state.iprintln("OracleJspRuntime.simpleReleaseTagHandler(" + varName + ");");
          }

          state.undent();
          state.iprintln("} catch (Throwable _rel_th) { }");
          state.iprintln("// compile tag reuse - end");
      }
      // compile time tag reuse -end


      state.iprintln("OracleJspRuntime.extraHandlePCFinally(pageContext,"
           + state.parseState.containsJspRTTag() + ");");


      state.iprintln("JspFactory.getDefaultFactory().releasePageContext(pageContext);");

      state.undent();
      state.iprintln("}");

      state.println("");

      // Closes _jspService, matching the indent made right after its signature in
      // emitServiceHeader.
      state.undent();
      state.iprintln("}");
   }

   protected void emitHelperMethods(JspEmitState state)
   {
      // Prints nothing when no helper writer exists or its text is empty. Otherwise the
      // accumulated text is printed once, as one block.
      if (state.helperMethodWriter == null)
         return;

      if (state.helperMethodWriter.toString() == "" || state.helperMethodWriter.toString() == null)
         return;

      state.iprintln(state.helperMethodWriter.toString());
   }


   protected void emitTrailer( JspEmitState state)
   {
      state.println("}");
   }

   protected static final void emitSetParamsMethod(JspEmitState state)
   {
      state.println("");

      // The generated method sets bean properties from all request parameters. The parameter name
      // gets an upper-case first letter, so "color" looks up setColor. First it tries
      // setColor(int, String), calling it once per value with its index. Failing that, it tries
      // setColor(String) with the first value only. Reflection failures are silently ignored.
      state.iprintln("private void __jspSetAllParams( HttpServletRequest request, Object bean) {");
      state.indent();

      state.iprintln("// truly ugly block of code to set '*' parameter values");

      state.iprintln("Class __paramArray[] = new Class[2];");
      state.iprintln("__paramArray[0] = Integer.TYPE;");
      state.iprintln("__paramArray[1] = String.class;");
      state.iprintln("Class __paramSingle[] = new Class[1];");
      state.iprintln("__paramSingle[0] = String.class;");

      state.iprintln("for (java.util.Enumeration __eNames = request.getParameterNames(); __eNames.hasMoreElements(); ) {");
      state.indent();
      state.iprintln("String __e = (String) __eNames.nextElement();");
      state.iprintln("String[] __v = request.getParameterValues( __e);");
      state.iprintln("if (__v.length == 0)");
      state.iprintln("\tcontinue;");
      state.iprintln("else {");
      state.indent();
      state.iprintln("Method __m = null;");
      state.iprintln("Object __argList[];");
      state.iprintln("__e = __e.substring( 0, 1).toUpperCase() + __e.substring( 1);");

      state.iprintln("try {");
      state.indent();
      // getDeclaredMethod finds only methods declared on the bean's own class, not inherited ones.
      // A miss throws, leaving __m null so the single-argument form is tried next.
      state.iprintln("__m = bean.getClass().getDeclaredMethod( \"set\" + __e, __paramArray);");
      state.undent();
      state.iprintln("} catch (Exception e) {}");

      state.iprintln("if (__m != null) {"); // __paramArray
      state.indent();
      state.iprintln("__argList = new Object[2];");
      state.iprintln("for (int __i = 0; __i < __v.length; __i++) {");
      state.indent();
      state.iprintln("__argList[0] = new Integer( __i);");
      state.iprintln("__argList[1] = new String( __v[__i]);");
      state.iprintln("try {");
      state.indent();
      state.iprintln("__m.invoke( bean, __argList);");
      state.undent();
      state.iprintln("} catch (Exception e) {}");
      state.undent();
      state.iprintln("}");
      state.undent();
      state.iprintln("}");

      state.iprintln("else { // __m == null");
      state.indent();
      state.iprintln("try {");
      state.indent();
      state.iprintln("__m = bean.getClass().getDeclaredMethod( \"set\" + __e, __paramSingle);");
      state.undent();
      state.iprintln("} catch (Exception e) {}");
      state.iprintln("if (__m != null) {");
      state.indent();
      state.iprintln("__argList = new Object[1];");
      state.iprintln("__argList[0] = new String( __v[0]);");
      state.iprintln("try {");
      state.indent();
      state.iprintln("__m.invoke( bean, __argList);");
      state.undent();
      state.iprintln("} catch (Exception e) {}");
      state.undent();
      state.iprintln("}");
      state.undent();
      state.iprintln("}");

      state.undent();
      state.iprintln("}");

      state.undent();
      state.iprintln("}");

      state.undent();
      state.iprintln("}");

      state.println("");
   }

   protected static final void emitSetParamsMethod2(JspEmitState state)
   {
      state.println("");

      // This variant matches parameters to JavaBeans properties found by Introspector, ignoring
      // case. Indexed String properties receive every value with its index, plain String
      // properties receive the first value, and other property types are skipped.
      state.iprintln("private void __jspSetAllParams( HttpServletRequest request, Object bean) {");
      state.indent();

      state.iprintln("try {");
      state.indent();

      // get bean information - reflected properties
      state.iprintln("java.beans.BeanInfo info = java.beans.Introspector.getBeanInfo( bean.getClass());");
      state.iprintln("java.beans.PropertyDescriptor[] props = info.getPropertyDescriptors();");
      state.iprintln("for (Enumeration names = request.getParameterNames(); names.hasMoreElements(); ) {");
      state.indent();
      state.iprintln("String name = (String) names.nextElement();");

      // Iterate over bean properties - looking for matching parameter names
      state.iprintln("for (int i = 0; i < props.length; i++) {");
      state.indent();
      state.iprintln("if (name.equalsIgnoreCase( props[i].getName())) {");
      state.indent();
      state.iprintln("String[] values = request.getParameterValues( name);");
      state.iprintln("if ((values != null) && (values.length > 0)) {");
      state.indent();

      state.iprintln("if (props[i] instanceof java.beans.IndexedPropertyDescriptor) {");
      state.indent();
      state.iprintln("java.beans.IndexedPropertyDescriptor idxProp = (java.beans.IndexedPropertyDescriptor) props[i];");
      state.iprintln("if (idxProp.getIndexedPropertyType().equals( String.class)) {");
      state.indent();
      state.iprintln("Method m = idxProp.getIndexedWriteMethod();");
      state.iprintln("Object[] args = new Object[2];");
      state.iprintln("for ( int valIdx = 0; valIdx < values.length; valIdx++) {");
      state.indent();
      state.iprintln("args[0] = new Integer( valIdx);");
      state.iprintln("args[1] = values[valIdx];");
      state.iprintln("m.invoke( bean, args);");
      state.undent();
      state.iprintln("}");
      state.undent();
      state.iprintln("}");
      state.undent();
      state.iprintln("}");
      state.iprintln("else {");
      state.indent();
      state.iprintln("if (props[i].getPropertyType().equals( String.class)) {");
      state.indent();
      state.iprintln("Method m = props[i].getWriteMethod();");
      state.iprintln("Object[] args = new Object[1];");
      state.iprintln("args[0] = values[0];");
      state.iprintln("m.invoke( bean, args);");
      state.undent();
      state.iprintln("}");
      state.undent();
      state.iprintln("}");

      state.undent();
      state.iprintln("}");

      state.undent();
      state.iprintln("}");

      state.undent();
      state.iprintln("}");

      state.undent();
      state.iprintln("}");

      state.undent();
      state.iprintln("}");
      // A single empty catch wraps the whole loop. The first exception therefore stops all
      // remaining assignments without any report, and the indent/undent pair leaves the catch body
      // empty.
      state.iprintln("catch( Exception e) {");
      state.indent();
      state.undent();
      state.iprintln("}");

      state.undent();
      state.iprintln("}");
   }

   /**
    * Emit the static java string initialization routines for any static
    * text stored in the function.  Static words are stored in a dynamically
    * generated static array that is later used for output during _jspService
    */
   protected void emitStaticTexts( JspEmitState state)
   {
      Vector sta = state.getStaticTexts();
      // Byte storage is only considered for that one configured superclass, matching the writer
      // cast in emitServiceHeader.
      boolean staticTextInBytes =    (state.parms.staticTextInBytes)
                                  && ("com.orionserver.http.OrionHttpJspPage".equals(state.parms.extend));
      String txtEncoding = null;

      if (staticTextInBytes) {
         // The encoding comes from the charset in the content type chosen by emitServiceHeader. If
         // there is none, the encoding recorded for "application/" types is used. If both are
         // missing, storage falls back to char arrays.
         txtEncoding = JspUtils.extractEncoding( state.contentTypeUsed);
         if ( txtEncoding == null)
            txtEncoding = state.encodingUsed; // probably application/..
         if ( txtEncoding == null)
            staticTextInBytes = false;
         else {
            String tmp = txtEncoding;
            // Converts the IANA charset name to a Java encoding name, and keeps the original name
            // when the conversion returns null.
            txtEncoding = JspUtil.convIANAtoJavaEncoding( txtEncoding, false);
            if ( txtEncoding == null)
               txtEncoding = tmp;
         }
      }

      if (state.resOut != null)
      {
         try
         {
            // Resource-file mode writes the texts to resOut. The generated class then declares a
            // non-final array that initializeText fills from the resource named className +
            // ".res", plus a clearing method that nulls it. Both are nested in __jsp_StaticText
            // unless staticTextInSameClass is set.
            OracleJspRuntime.writeTexts( state.resOut, sta);
            state.iprintln("");

            state.iprintln("");

            if (state.parms.staticTextInSameClass == false)
            {
                state.iprintln("private static class __jsp_StaticText {");
                state.indent();
            }

            if ( staticTextInBytes)
                state.iprintln("private static byte __oracle_jsp_text[][] = null;");
            else
                state.iprintln("private static char __oracle_jsp_text[][] = null;");

            state.iprintln("");

            state.iprintln("private static void initializeText() {");
            state.indent();

            if ( staticTextInBytes)
            {
               if (state.parms.staticTextInSameClass)
                  state.iprintln("__oracle_jsp_text = OracleJspRuntime.readTextsAsBytes("+state.parms.className+".class , \""+state.parms.className+".res\", \""+txtEncoding+"\" );");
               else
                  state.iprintln("__oracle_jsp_text = OracleJspRuntime.readTextsAsBytes(__jsp_StaticText.class , \""+state.parms.className+".res\", \""+txtEncoding+"\" );");
            }
            else
            {
               if (state.parms.staticTextInSameClass)
                  state.iprintln("__oracle_jsp_text = OracleJspRuntime.readTexts("+state.parms.className+".class , \""+state.parms.className+".res\" );");
               else
                  state.iprintln("__oracle_jsp_text = OracleJspRuntime.readTexts(__jsp_StaticText.class , \""+state.parms.className+".res\" );");
            }

            state.undent();
            state.iprintln("}");

            state.iprintln("");

            state.iprintln("private static void __ojsp_clearText() {");
            state.indent();

            state.iprintln("__oracle_jsp_text = null;");

            state.undent();

            // In nested mode, the first brace closes __ojsp_clearText and the second closes
            // __jsp_StaticText. In same-class mode, the single brace closes the method.
            if (state.parms.staticTextInSameClass == false)
            {
                state.iprintln("}");
                state.undent();
            }

            state.iprintln("}");
         }
         catch( IOException e)
         {
            // An IOException while writing the texts is printed, and the rest of this block,
            // including the array and loader declarations, is skipped.
            e.printStackTrace(System.out);
         }

         return;
      }

      // Inline mode with no static text emits nothing, not even the nested class.
      if ( sta.size() == 0)
         return;

      if (state.parms.staticTextInSameClass == false)
      {
          state.iprintln("private static class __jsp_StaticText {");
          state.indent();
      }

      // Inline mode declares a final array sized to the number of texts and fills it in a static
      // initializer, one slot per text in vector order. For example, three texts produce slots 0,
      // 1 and 2.
      if ( staticTextInBytes)
         state.iprintln("private static final byte __oracle_jsp_text[][]=new byte["+sta.size()+"][];");
      else
         state.iprintln("private static final char __oracle_jsp_text[][]=new char["+sta.size()+"][];");

      state.iprintln("static {");
      state.indent();
      state.iprintln("try {");

      int i = 0;
      for( Enumeration e = sta.elements(); e.hasMoreElements(); i++)
      {
         state.iprintln("__oracle_jsp_text[" + i + "] = ");
         String p = (String) e.nextElement();
         if ( staticTextInBytes)
         {
            // The generated getBytes call names the encoding, which can throw. The generated catch
            // for Throwable then prints the error, and the remaining slots stay null.
            state.iprintln("\"" + JspParseTag.sanitizeQuotedString( p) + "\".getBytes(\""+txtEncoding+"\");");
         }
         else
         {
            state.iprintln("\"" + JspParseTag.sanitizeQuotedString( p) + "\".toCharArray();");
         }
      }

      state.iprintln("}");
      state.iprintln("catch (Throwable th) {");
      state.indent();
      state.iprintln("System.err.println(th);");
      state.undent();
      state.iprintln("}");
      state.undent();

      // In nested mode, two braces are printed: one for the static block and one for
      // __jsp_StaticText. In same-class mode, only the static block is closed.
      if (state.parms.staticTextInSameClass == false)
      {
          state.undent();
          state.iprintln("}");
      }

      state.undent();
      state.iprintln("}");
   }

   protected void emitClearText( JspEmitState state)
   {
      // _clearText exists only in resource-file mode. It forwards to the clearing method, wherever
      // emitStaticTexts placed it.
      if (state.resOut != null)
      {
         state.println("");
         state.iprintln("public static void _clearText() {");
         state.indent();
         if (state.parms.staticTextInSameClass)
            state.iprintln("__ojsp_clearText();");
         else
            state.iprintln("__jsp_StaticText.__ojsp_clearText();");
         state.undent();
         state.iprintln("}");
      }
   }


   public static String charToCode( char ch)
   {
      // Returns Java source for a char literal, quotes included. For example, a newline becomes
      // the four characters ' \ n ', and 'a' becomes 'a'. Characters not listed are placed between
      // quotes unescaped.
      switch (ch)
      {
        case '\r': return "\'\\r\'";
        case '\f': return "\'\\f\'";
        case '\n': return "\'\\n\'";
        case '\t': return "\'\\t\'";
        case '\b': return "\'\\b\'";
        case '\"': return "\'\\\"\'"; // must be escaped
        case '\'': return "\'\\'\'"; // ok escaped or unescaped
        case '\\': return "\'\\\\\'";
        default:   return "\'" + ch + "\'";
      }
   }

   protected void emitHotLoad( JspEmitState state)
   {
      if (state.parms.hotload == false)
         return;

      // Decides whether the nested static-text class must be saved. Without static text,
      // __jsp_hotload_class is emitted with an empty body.
      boolean sta = state.getStaticTexts().size() > 0;

      state.iprintln( "public static void __jsp_hotload_class() {");
      if ( sta)
      {
        state.indent();
        // Same-class static text is rejected with IllegalArgumentException, because the
        // HotLoader.save call below names the nested __jsp_StaticText class.
        if ( state.parms.staticTextInSameClass)
           throw new IllegalArgumentException( "Infeasible code - you should never get this!");
        state.iprintln("oracle.aurora.vm.HotLoader.save(__jsp_StaticText.class);");
        state.undent();
      }
      state.iprintln( "}");

      // The generated main method just runs the hot-load method, so the class can be started
      // directly to save its static text.
      state.iprintln( "public static void main(String args[]) {");
      state.indent();
      state.iprintln( "__jsp_hotload_class();");
      state.undent();
      state.iprintln( "}");
   }


//////////////////////////////////////////////////////
// abstraction for Throwable support

   public static boolean canHandleThrowable()
   {
      // will be used to check for availability of handlePageException(Throwable) in PageContext

      try
      {
         // Both class lookups are cached in static fields. Class.getMethod throws
         // NoSuchMethodException when no handlePageException(Throwable) exists, and the catch
         // turns that, or any loading error, into false.
         Class cls = (pageContextClass == null) ?
           (pageContextClass = loadClass( "javax.servlet.jsp.PageContext")) :
           pageContextClass;

         Method m = cls.getMethod("handlePageException",
              new Class[]{ (throwableClass == null) ?
           (throwableClass = loadClass( "java.lang.Throwable")) :
           throwableClass });

         if ( m != null)
            return true;

         return false;
      }
      catch( Throwable th)
      {
         return false;
      }
   }

   /**
    * These fields have no initializer, so the values stored while canHandleThrowable_FLAG is
    * computed earlier in static initialization are not reset afterwards.
    */
   static Class pageContextClass;
   static Class throwableClass;

   /** Helper method to exchange NoClassDefFoundError for ClassNotFoundException */
   static Class loadClass( String name)
   {
      try
      {
         // A ClassNotFoundException is rethrown as NoClassDefFoundError with the same message. The
         // unchecked error lets callers use this in expressions without declaring a checked
         // exception.
         return Class.forName( name);
      }
      catch( ClassNotFoundException nf)
      {
         throw (new NoClassDefFoundError( nf.getMessage()));
      }
   }


}
