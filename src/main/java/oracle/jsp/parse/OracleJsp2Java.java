/*
 * Translates a JSP page or globals file into Java source. It parses the input into a tag tree,
 * runs tag library validators, emits code through a JspEmitter, and stores line maps, dependencies
 * and global data back into the parameters object. A TranslatorPluginSupport holding a
 * SingleExceptionHandler receives the params, parse state and emit state as attributes and is
 * notified through fireEvent at fixed points in transform. The shorter overloads default to no
 * byte stream and page type 0. A completed run returns 1 for the sqlj language and 0 otherwise.
 */
package oracle.jsp.parse;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.jsp.tagext.TagLibraryValidator;
import javax.servlet.jsp.tagext.ValidationMessage;

import oracle.jsp.provider.JspReqResourceException;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class OracleJsp2Java implements Jsp2Java 
{
  private static final String MSG_FILE
    = "oracle.jsp.parse.LocalStrings";

  private static ResourceBundle msgs
    = ResourceBundle.getBundle(MSG_FILE);

  /**
   * Created once per translator, so every transform call on this instance uses the same plugin
   * support.
   */
  private TranslatorPluginSupport tps = null;

  public OracleJsp2Java() 
  {
     tps = new TranslatorPluginSupport();
     tps.addPlugin(new SingleExceptionHandler());
  } 


  public TranslatorPluginSupport getTranslatorPluginSupport()
  {
      return tps;
  }

  public int transform(Jsp2JavaParms params, Reader in, Writer wrt,
			OutputStream opt_byteStream, int pageTypeParam)
    throws JspParseException, JspEncodingException, IOException 
  {
    int pageType = pageTypeParam;

    // Only page types 0 and 1 are accepted; 1 selects the globals parser and emitter, and 0
    // selects the normal page.
    if (pageType != 0
        && pageType != 1) {
      throw new JspParseException(0, "",
          msgs.getString("only_jsp"));
    }

    tps.setAttribute("params", params);

    JspParseTagFile parseTree = null;
    JspParseState jps = new JspParseState(null, params, tps);
    jps.setPageType(pageType);
     tps.setAttribute("parse.state", jps);
     tps.fireEvent(1L);

    // A globals page gets a fresh Jsp2JavaGlobals with an empty declarations vector; its beans and
    // directives are copied in after emitting.
    if (pageType == 1)
    {
      params.globalInfo = new Jsp2JavaGlobals();
      params.globalInfo.globalDeclarations = new Vector();
    }

    // XML-style sources are parsed as XML documents.

    if (params.xmlStyleSrc)
    {
      InputStream xmlIn = null;
      String filename = jps.parms.sourceFileName;
      jps.position.currentSourceFile = filename;

      try
      {
        // XML-style sources are read by file name from the parameters, not from the Reader
        // argument.
        xmlIn = XMLUtil.getFromStream(jps, filename);

        Document xd = XMLUtil.getDocument(
            xmlIn, 0, null, null, true, true, false);

        parseTree = new JspParseTagFile(xd.getDocumentElement(),
                            filename);

        parseTree.parse(jps);
      }
      catch (XMLParseException e)
      {
        // If throwParseException returns true, transform returns -1.
        if (jps.throwParseException(new JspParseException(
                        -1,
                        "", filename, e)))
          return -1;
      }
      catch (SAXException e)
      {
        if (jps.throwParseException(new JspParseException(
                        -1,
                        "", filename, e)))
          return -1;
      }
      catch (FileNotFoundException e)
      {
        // A missing file or a resource failure is always rethrown as a JspParseException.
        throw new JspParseException(
            -1, "", "",
            filename + " file not found");
      }
      catch (JspReqResourceException e)
      {
        throw new JspParseException(
            -1, "", "", e);
      }
      finally
      {
        // Closes the XML stream on every path, including the early returns.
        if (xmlIn != null) xmlIn.close();
      }
    }
    else
    {
      BufferedReader parserIn = new BufferedReader(in);

      if (pageType == 0)
        parseTree = new JspParseTagFile(parserIn, jps.parms.encoding);
      else
        parseTree = new JspParseTagGlobalsFile(parserIn, jps.parms.encoding);

      parseTree.setFileName(params.sourceFileName);
      tps.fireEvent(4L);

      parseTree.parse(jps);
      // When fireEvent(8L) returns 0, transform returns 0 right after parsing, without validating
      // or emitting; the XML path does not make this check.
      if(tps.fireEvent(8L) 
				== 0)
      {
        return 0;
      }
    }
    // Validators run for both XML and text sources, after parsing and before emitting.
    checkJspTagLibValidator(jps, parseTree);

    String lang = jps.getDirectiveAttrValue(
      "page", "language");

    // Without a page language directive the page is treated as java.
    if (lang == null)
      lang = "java";
    // Now emit out our source.

     PrintWriter emitOut = new PrintWriter(wrt);

     // Wraps the writer and the optional byte stream, which is null when a shorter overload is
     // used.
     JspEmitState emitState = new JspEmitState(emitOut,
						opt_byteStream, jps);
     emitState.setPageType(pageType);
     tps.setAttribute("emit.state", emitState);

     JspEmitter emitter;

     if (pageType == 0) 
     {
         emitter = new JspEmitter();
     }
     else
     {
         emitter = new JspGlobalsEmitter();
     }
     tps.fireEvent(32L);
     emitter.emit(emitState, parseTree);
     tps.fireEvent(64L);

     // Flushes so all generated text reaches wrt before the results are recorded.
     emitOut.flush();

    if (pageType == 1)
    {
      params.globalInfo.globalBeans = jps.beans;
      params.globalInfo.globalDirectives = jps.directives;
    }

    params.lineMap = emitState.getLineMapArray();
    params.dependencies = jps.dependencies;

    //Post emit processing

    JspCompilationAuxObj aux = new JspCompilationAuxObj();
    // aux shares the params line map array and takes the include dependency info before event 2
    // fires.
    aux.lineMap = params.lineMap;
    aux.dependentFiles = params.dependencies.getIncludeDependencyInfo();
    params.auxObj = aux;
    tps.fireEvent(2L);

    if (lang.equals("sqlj"))
      return 1;
    else
      return 0;
  } // transform

  public int transform(Jsp2JavaParms params,
		       Reader in, Writer wrt)
    throws JspParseException, IOException
  {
    return transform(params, in, wrt, null, 0);
  }

  public int transform(Jsp2JavaParms params,
		       Reader in, Writer wrt, int pageType)
    throws JspParseException, IOException
  {
    return transform(params, in, wrt, null, pageType);
  }

  public int transform(Jsp2JavaParms divertParms,
		       Reader in, Writer wrt,
		       OutputStream opt_byteStream)
    throws JspParseException, IOException
  {
    return transform(divertParms, in, wrt, opt_byteStream,
		     0);
  }

  /**
   * Maps 0 to java and 1 to sqlj, matching the values transform returns; any other index gives
   * null.
   */
  public String languageAsString(int plIndex)
  {
    String l = null;
    if (plIndex == 0)
        l = "java";
    else if (plIndex == 1)
        l = "sqlj";
    return l;
  }


  /**
   * Runs the validator of each taglib directive whose library has a runtime object with validator
   * info, skipping the rest. Afterwards it calls delayedTEIIsValidCheck on every recorded runtime
   * tag in list order.
   */
  private void checkJspTagLibValidator(JspParseState state,
    JspParseTagFile parseTree)
    throws JspParseException
  {
    Enumeration elt = state.jspDirectiveTaglibInfoTable
                                            .elements();

    // Run the validator of every tag library that declares one.
    
    while (elt.hasMoreElements())
    {
      JspDirectiveTaglibInfo taglibInfo
        = (JspDirectiveTaglibInfo) elt.nextElement();

      if (taglibInfo.rtTagLibObj == null
          || taglibInfo.rtTagLibObj.validatorInfo == null)
        continue;

      invokeValidator(state, taglibInfo, parseTree);
    } // while

    for (int i = 0; i < state.jspRTTagList.size(); i++)
      ((JspRTTag) state.jspRTTagList.elementAt(i))
        .delayedTEIIsValidCheck();
  } // checkJspTagLibValidator


  private void invokeValidator(JspParseState state,
		     JspDirectiveTaglibInfo taglibInfo,
		     JspParseTagFile parseTree)
    throws JspParseException
  {
    // Initialize the validator.
    TagLibraryValidator tlv = null;

    try
    {
      // A new validator instance is made for each library on each call and is released in finally,
      // even if validate or reporting throws.
      tlv = taglibInfo.rtTagLibObj.validatorInfo
          .createValidatorInst(state, taglibInfo.pos);

      // The validator receives the prefix, the XML-style URI and page data built from the parse
      // tree.
      ValidationMessage[] messages = tlv.validate(
          taglibInfo.prefix,
          taglibInfo.getXMLStyleURI(),
          state.getPageData(parseTree));

      reportValidationMsgs(tlv.getClass().getName(),
          messages, state, parseTree);
    }
    finally
    {
      if (tlv != null)
        tlv.release();
    }
  } // invokeValidator

  public void reportValidationMsgs(String cname,
    ValidationMessage[] messages, JspParseState state,
    JspParseTagFile parseTree)
    throws JspParseException
  {
    // A null or empty result means the page passed the validator.
    if (messages == null || messages.length <= 0)
      return;

    StringBuffer errM = new StringBuffer();
    for (int i = 0; i < messages.length; i++)
    {
      // For each message, the text is the validator_reports string formatted with the validator
      // class name, then the node for its id when one is given, then the message and a newline.
      // All messages go into one exception.
      errM.append(MessageFormat.format(msgs.getString("validator_reports"),
        new Object[] { cname }));
      if (messages[i].getId() != null) {
        errM.append(parseTree.getNodeById(messages[i].getId()));
      }
      errM.append(messages[i].getMessage() + "\n");
    }

    // throwParseException decides whether the error is raised; either way, the method returns
    // afterwards.
    if (state.throwParseException(new JspParseException(
            -1, "", "",
            errM.toString())))
    {
      return;
    }
  }

}
