/*
 * Turns one custom-tag usage in a JSP page into Java source for the generated page class. The
 * constructor loads the handler class, classifies it as a plain, iteration or body tag, and notes
 * whether it implements TryCatchFinally. validateAttributeList builds TagData from the attribute
 * values and resolves TLD variables. getDefinedObjects merges those variables with the TEI ones,
 * picks the handler's variable name and returns the declarations. validateTagParse resolves
 * attribute setters, and emitStart and emitEnd then write the opening and closing halves of the
 * tag's code, sharing declaredVars and prevDepth on the emit state; the calls must come in that
 * order because each step reads fields the earlier one fills.
 */
package oracle.jsp.parse;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagVariableInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * This class represents all the JSP tags being used within a JSP.
 */
public class JspRTTag extends OpenJspTagHandler
{
  //create a new ResourceBundle class to get local messages
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  /**
   * Loaded once when the class initializes; every message lookup below formats a pattern taken
   * from this bundle.
   */
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);
  
  /**
   * Codes stored in tagFlag. The constructor tests BodyTag first, then IterationTag, because a
   * body tag also passes the IterationTag test.
   */
  private static final int TAG_TAG           = 1;
  private static final int TAG_ITERATION_TAG = 2;
  private static final int TAG_BODY_TAG      = 3;

  /**
   * Chosen anew in each emitStart; when true, the pushBody/popBody pair is wrapped in try/finally
   * so the body writer is popped even if the body throws.
   */
  private boolean pushbody_try_flag = false;
  /**
   * When true, emitStart opens a try and emitEnd moves the handler release into the matching
   * finally block.
   */
  private boolean tagrelease_try_flag = false; 
  

  private TagInfo             tagInfo;
  private JspParseState       parseState;
  private String              fullTagName;
  /**
   * One descriptor per TLD attribute, in TLD order; index i here also indexes getAV(i) and
   * propsInfo[i].
   */
  private OpenJspAVDesc[]     avDesc;
  private String              tagClassName;
  /**
   * Used only to classify the handler by the interfaces it implements.
   */
  private Class               tagClass;
  private boolean             allowsBodyFlag;
  private int                 tagFlag;  // describes one of the three classtypes
  private boolean             tryCatchFinallyFlag;
  /**
   * Set only when compile-time tag reuse is off.
   */
  private int                 tagVarCount;
  /**
   * Local variable name of the handler in generated code: "__jsp_taghandler_" plus the counter
   * without reuse (count 3 gives "__jsp_taghandler_3"), or the reuse prefix plus a sequence id,
   * assigned in getDefinedObjects.
   */
  private String              tagVarName;
  /**
   * Parallel to avDesc; an entry is null for an attribute the usage does not set.
   */
  private JspBeanPropertyInfo[] propsInfo;

  /**
   * Handler class name followed by the names of the attributes present, space separated in TLD
   * order, e.g. "my.Tag id value"; it is the key under which usages may share one handler.
   */
  private String  classAttrSetStr; //2 or more tg with same tgHdlerStr & attrUsage -> same TH
  /**
   * Sequence id returned by the parse state for this key under compile-time reuse; it becomes the
   * suffix of tagVarName.
   */
  private int     tagHandlerSeqIdUsed = -1; //2 or more tags with same tgHdlerStr & attrUsage -> same TH
  /**
   * Number of enclosing tags with the same key, passed with the key when asking for a sequence id.
   */
  private int     sameUsageDepth  = -1; //2 or more tags with same tgHdlerStr & attrUsage -> same TH

  /**
   * Number of enclosing JspRTTag ancestors, recomputed at each emit step and stored into
   * declaredVars and prevDepth.
   */
  private Integer curDepth            = new Integer (0);
  /**
   * Every tag writes its doStartTag result into this one shared int; the value is read only by the
   * code emitted right after the assignment, before any nested tag's code.
   */
  protected final static String 
                  COMMON_STARTEVAL                = "__jsp_tag_starteval";
  protected final static String 
                  COMMON_STARTEVAL_DECLARATION    = "int "+COMMON_STARTEVAL+";";
  private String
                  tagStartEvalVarName= COMMON_STARTEVAL;

  /**
   * Prefix for handler variables shared under compile-time reuse.
   */
  protected final static String
                 TAG_HANDLER_NAME_CT_REUSE = "__jsp_tag_ctru"; 
  //"compile-time reuse" tags handled differently because of multiple jsp-tag usages
  // misc info that may be specified in another tag for use here.

  private TagData             tagAttrData;
  /**
   * TEI-provided variables followed by the TLD-converted ones, built in getDefinedObjects.
   */
  private VariableInfo[]      tagVars;
  /**
   * TLD variable entries with their names resolved, entry i matching TLD variable i.
   */
  private VariableInfo[]      tagTLDConvertedVars;

  // known at validateAttributeList
  private JspParsePosition    savedPos;  // position of beginning of tag.

  // known at getDefinedObjects
  private OpenJspDefineItem[] beforeObjectsList;
  /**
   * AT_END declarations, handed out by getDefinedAfterObjects.
   */
  private OpenJspDefineItem[] afterObjectsList;

  /**
   * Created only when this handler implements TryCatchFinally and release reuse is on; a set, so a
   * handler variable shared by several inner tags is released once.
   */
  private HashSet tryCatchChildrenTagSet; //inner tags that need release call
  /**
   * The nearest such enclosing tag, found by determineSameUsageDepth.
   */
  private JspRTTag tryCatchParentTag;     //if any of the outer tag is "try-catch"

  /**
   * Attribute descriptors are built first so later steps can index them.
   */
  public JspRTTag(TagInfo tagInfo, JspParseState parseState)
    throws JspParseException 
  {
    this.tagInfo = tagInfo;
    this.parseState = parseState;

    convertAttrDesc();

    htmlTag = tagInfo.getTagName();
    // Prefix and tag name joined, e.g. prefix "c" and tag "out" give "c:out"; used in error
    // messages.
    fullTagName = tagInfo.getTagLibrary().getPrefixString() + ":" + htmlTag;
    tagClassName = tagInfo.getTagClassName();
    tagClass = JspUtils.loadClass(tagClassName, parseState);
    if (tagClass == null)
    {
      // If the parse state returns true for the reported error, construction stops here and the
      // tag is left unclassified.
      if (parseState.throwParseException(
        new JspParseException(
          parseState,
          MessageFormat.format(
            msgs.getString("no_tag_class"),
            fullTagName,
            tagClassName))))
        return;
    }

    // The three interface classes are loaded lazily into static fields on the first construction
    // and reused by later tags.
    if (bodyTagClass == null)
      bodyTagClass = classForName ("javax.servlet.jsp.tagext.BodyTag");
    if (iterationTagClass == null)
      iterationTagClass = classForName ("javax.servlet.jsp.tagext.IterationTag");
    
    if (bodyTagClass.isAssignableFrom (tagClass)) 
      tagFlag = TAG_BODY_TAG;
    else if (iterationTagClass.isAssignableFrom (tagClass)) 
      tagFlag = TAG_ITERATION_TAG;
    else
      tagFlag = TAG_TAG ;

    if (tryCatchFinallyClass == null)
      tryCatchFinallyClass = classForName ("javax.servlet.jsp.tagext.TryCatchFinally");

    // Decides whether emitStart and emitEnd wrap doStartTag through doEndTag in try/catch/finally
    // calling doCatch and doFinally.
    tryCatchFinallyFlag = tryCatchFinallyClass.isAssignableFrom(tagClass);
    // Only under release reuse does emitEnd iterate this set, so it is created only then.
    if (tryCatchFinallyFlag && parseState.parms.compileTimeTagReleaseReuse)
      tryCatchChildrenTagSet = new HashSet();

    // Body content "EMPTY" forbids a body; "TAGDEPENDENT" makes the body raw text handled by
    // validateTextBody.
    allowsBodyFlag = !tagInfo.getBodyContent().equals("EMPTY");
    bodyIsText =  tagInfo.getBodyContent().equals("TAGDEPENDENT");

    // Under compile-time reuse the name depends on the attribute key, so it is assigned later in
    // getDefinedObjects.
    if (!parseState.parms.compileTimeTagReuse)
    {
      tagVarCount = parseState.getVarCount();
      tagVarName = "__jsp_taghandler_" + tagVarCount;
    }
  }

  protected boolean getScopeSensitive()
  {
     return false;
  }

  public boolean allowsBody() 
  {
    return allowsBodyFlag;
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avDesc;
  }

  /**
   * Built once; a null attribute array from the TLD is treated as no attributes.
   */
  private void convertAttrDesc()
  {
    if (avDesc == null)
    {
      TagAttributeInfo[] tagAttrInfo = tagInfo.getAttributes();
      if (tagAttrInfo == null) tagAttrInfo = new TagAttributeInfo[0];
      avDesc = new OpenJspAVDesc[tagAttrInfo.length];
      for (int i = 0; i < tagAttrInfo.length; i++)
      {
        int avType;
        // Attributes that accept request-time expressions get a different value type code than
        // literal-only ones.
        if (tagAttrInfo[i].canBeRequestTime())
          avType = 11;
        else
          avType = 1;
        avDesc[i] = new OpenJspAVDesc(
                        tagAttrInfo[i].getName(), 
                        avType, 
                        tagAttrInfo[i].isRequired(),
                        true,null);
      }
    }
  }

  /**
   * Built once. An expression attribute maps to TagData.REQUEST_TIME_VALUE; a literal has
   * surrounding quotes stripped, so "\"abc\"" is stored as abc; absent attributes are left out, so
   * getAttribute returns null for them.
   */
  private void convertAttrData (OpenJspAVInfo [] attrArray)
  {
    if (tagAttrData == null)
    {
      Hashtable attrs = new Hashtable();
      for (int i = 0; i < attrArray.length; i++)
      {
        String name = attrArray[i].desc.name;
        String strValue = attrArray[i].getStringValue();
        Object value = null;
        if (strValue != null)
        {
          if (attrArray[i].isExpression())
            value = TagData.REQUEST_TIME_VALUE;
          else
          {
            if (JspUtils.valueIsQuoted(strValue))
              strValue = strValue.substring(1, strValue.length() - 1);
            value = strValue;
          }
        }
        if (strValue != null)
          attrs.put(name, value);
      }
      tagAttrData = new TagData(attrs);
    }
  }

  /**
   * Asks TagInfo.isValid with the TagData, which must already exist from validateAttributeList,
   * and reports a failure at the saved tag position.
   */
  public void delayedTEIIsValidCheck()
    throws JspParseException
  {
    if (
        !tagInfo.isValid (tagAttrData) && 
        parseState.throwParseException(
          new JspParseException(savedPos,
            MessageFormat.format(msgs.getString("invalid_attr_value"), fullTagName, tagClassName))))
    {
      return;
    }
  }

  /**
   * Returns an error message, or null on success. The tag is saved and registered in jspRTTagList
   * before variable resolution, so it stays registered even when an error is returned.
   */
  public String validateAttributeList(JspParseState parseState, OpenJspAVInfo[] attrArray)
  {
    convertAttrData(attrArray);

    this.savedPos = new JspParsePosition(parseState.position);
    parseState.jspRTTagList.addElement(this);
    TagVariableInfo[] tagVarInfo = tagInfo.getTagVariableInfos();
    if (tagVarInfo == null) tagVarInfo = new TagVariableInfo[0];
    
    tagTLDConvertedVars = new VariableInfo [tagVarInfo.length];
    
    for (int i = 0; i < tagVarInfo.length; i++)
    {
      // With name-from-attribute="id", a usage id="row" names the variable row, while id="<%= x
      // %>" or a missing id yields the error message below.
      String tlvName = tagVarInfo[i].getNameFromAttribute();
      String realName= null;

      if (tlvName != null) //description mentions name-from-attribute
      {
        Object name = tagAttrData.getAttribute (tlvName);//search tagData for it.
        if (name == null //its not known or it's request-time 
                    || (name == TagData.REQUEST_TIME_VALUE) 
                    || !(name instanceof String) )
        {
           return "There is no compile-time value for attribute "+
                           tlvName+
                           " for tag "+
                           fullTagName+
                           ", which is required for "+
                           "\"name-from-attribute\" " +
                           "in the corresponding TLD.";
        }
        else
          realName = (String) name;
      }
      else
        realName = tagVarInfo[i].getNameGiven();
      tagTLDConvertedVars[i] = new VariableInfo(
                                      realName, 
                                      tagVarInfo[i].getClassName(), 
                                      tagVarInfo[i].getDeclare(), 
                                      tagVarInfo[i].getScope());
    }
   
    return null;
  }

  /**
   * Needs tagTLDConvertedVars and tagAttrData from validateAttributeList, so it must run after it.
   */
  public OpenJspDefineItem[] getDefinedObjects()
  {  
    // A null from the TEI is treated as no variables.
    VariableInfo[] varInfo = tagInfo.getVariableInfo(tagAttrData);
    if (varInfo == null) 
    {
       varInfo = new VariableInfo[0]; 
    }
 
    //include description and tld defined variables.
    tagVars = 
      new VariableInfo[(varInfo.length + tagTLDConvertedVars.length)];
   
    
    System.arraycopy(varInfo,0, tagVars, 0, varInfo.length); 
    System.arraycopy(tagTLDConvertedVars, 0, tagVars, 
                     varInfo.length, tagTLDConvertedVars.length);

    Vector beforeList = new Vector();
    Vector afterList = new Vector();

    // Example: class my.Tag with id and value set gives "my.Tag id value".
    classAttrSetStr = tagClassName; 
    for(int i=0; i< avDesc.length; i++)
    {
      if (getAV(i).valueExists() == true)
        classAttrSetStr = classAttrSetStr  + " " + avDesc[i].name;
    }

    // Must follow the key build because ancestors' keys are compared to it; it also sets
    // tryCatchParentTag used below. An ancestor whose key is still null never matches.
    sameUsageDepth = determineSameUsageDepth ();

    if (parseState.parms.compileTimeTagReuse == false)
    {
      // Without reuse each usage declares its own handler variable before the tag.
      OpenJspDefineItem varItem = new OpenJspDefineItem(tagVarName, tagClassName);
      varItem.setScope(10);
      beforeList.addElement(varItem);
    } 
    else 
    { 
      tagHandlerSeqIdUsed = parseState.getTagHandlerSeqIdUsed(
                                         classAttrSetStr, 
                                         tagClassName,
                                         sameUsageDepth); 
      tagVarName = TAG_HANDLER_NAME_CT_REUSE + tagHandlerSeqIdUsed;
      //when two T like taghandler with same tagHandlerClassName+attrSet used
      //1st T's release at the end of 2nd T's "try"
      if (tryCatchParentTag != null && parseState.parms.compileTimeTagReleaseReuse)
      {
        // The parent's emitEnd releases this shared handler in its finally block.
        tryCatchParentTag.tryCatchChildrenTagSet.add(tagVarName);
      }
    }

    if (tagVars != null)
    {
      for (int i = 0; i < tagVars.length; i++)
      {
        // Only variables marked for declaration whose type class loads are added to the define
        // lists.
        if (tagVars[i].getDeclare() && JspUtils.loadClass(tagVars[i].getClassName(), parseState) != null) 
        {
          OpenJspDefineItem varItem = new OpenJspDefineItem(tagVars[i].getVarName(), tagVars[i].getClassName());
          // AT_BEGIN and NESTED go before the tag, AT_END after it; other scope values are
          // ignored.
          switch (tagVars[i].getScope())
          {
            case VariableInfo.AT_BEGIN:
              varItem.setScope(1);
              beforeList.addElement(varItem);
              break;
            case VariableInfo.NESTED:
              varItem.setScope(10);
              beforeList.addElement(varItem);
              break;
            case VariableInfo.AT_END:
              varItem.setScope(1);
              afterList.addElement(varItem);
              break;
          }
        }
      }
    }      
    
    beforeObjectsList = new OpenJspDefineItem[beforeList.size()];
    beforeList.copyInto(beforeObjectsList);
   
    afterObjectsList = new OpenJspDefineItem[afterList.size()];
    afterList.copyInto(afterObjectsList); 
   
    // Only the before list is returned; the after list is read later through
    // getDefinedAfterObjects.
    return beforeObjectsList;
  }

  /**
   * Fills propsInfo, which emitStart reads, so it must run before emitting.
   */
  public void validateTagParse(JspParseState parseState)
  throws JspParseException
  {
    getSetProperties();
  }
  
  /**
   * The whole body becomes one text element with escaping off.
   */
  public void validateTextBody(JspParseState parseState, String data)
  throws JspParseException
  {
    JspParseTagText textTag = new JspParseTagText(this);
    textTag.setEscapeEnabled(false);
    textTag.addLine(data);
    body.addElement(textTag);
  }

  public OpenJspDefineItem[] getDefinedAfterObjects()
  {
    return afterObjectsList;
  }

  /**
   * For each tag variable of the given scope, optionally declares it and optionally assigns it
   * from pageContext.findAttribute. declaredVars maps names to the depth they were declared at, so
   * a name is not declared twice in one Java scope.
   */
  private void emitDeclarationAndSync (JspEmitState state, int scope, 
                                       boolean declareVar, boolean syncVar)
  {
    if (tagVars == null)
       return; //nothing to do ...

    for (int i = 0; i < tagVars.length; i++)
    {
      if (tagVars[i].getScope() == scope)
      {
        String varType = tagVars[i].getClassName();
        String varName = tagVars[i].getVarName();

        curDepth = determineCurDepth ();
        if (declareVar && tagVars[i].getDeclare())
        {
          // Java forbids a nested block from redeclaring a local of an enclosing block, so a name
          // owned by any enclosing tag is not declared again.
          boolean enclosedVar = hasParentWithSameVar(varName);//scope conflict?
          if (scope == VariableInfo.AT_BEGIN)
          {
            // AT_BEGIN variables are recorded with their depth so emitEnd can forget them when
            // leaving that depth.
            if (!state.declaredVars.containsKey(varName) && !enclosedVar)
            {
              state.iprintln(varType+" "+varName+" = null;");    
              state.declaredVars.put(varName,curDepth);
            }
          } 
          if (scope == VariableInfo.NESTED)
          {
            // NESTED variables are declared inside the tag's own block, so they are not recorded.
            if (!enclosedVar) //no such var -> declare
              state.iprintln(varType+" "+varName+" = null;");
          }
          if (scope == VariableInfo.AT_END)
          {
            // AT_END variables are declared after the tag's block closes and are recorded like
            // AT_BEGIN ones.
            if (!state.declaredVars.containsKey(varName))
            {
              state.iprintln(varType+" "+varName+" = null;");    
              state.declaredVars.put(varName,curDepth);
            }
          }
        }
        if (syncVar)
        {
          // Example: variable row of type String gives row = (String)
          // pageContext.findAttribute("row");
          state.iprintln(varName+" = ("+varType+") pageContext.findAttribute("+"\""+varName+"\");");    
        }
      }
    }
  }

  /**
   * Writes everything up to the start of the tag body; each brace and try opened here is closed by
   * emitEnd in reverse order.
   */
  public void emitStart(JspEmitState state)
  {
    // One map shared by every tag emitted into this state.
    if (state.declaredVars == null)
      state.declaredVars = new Hashtable();

    curDepth = determineCurDepth ();
    
    // Parameter value 1 never wraps the body push in try, 2 always does, and any other value does
    // so only when this tag or an enclosing one implements TryCatchFinally.
    if (state.parms.finallyPopBody == 1)
      pushbody_try_flag = false;
    else if (state.parms.finallyPopBody == 2)
      pushbody_try_flag = true;
    else
      pushbody_try_flag = tryCatchFinallyFlag || (tryCatchParentTag != null);

    // Declared before the brace below so the variables stay visible after the tag's block ends.
    emitDeclarationAndSync (state, VariableInfo.AT_BEGIN, true, false);

    // Closed by the last brace emitEnd writes.
    state.iprintln("{");
    state.indent();

    if (state.parms.compileTimeTagReuse == false) 
    {
      // The handler instance comes from the runtime's getTagHandler, given the class and the
      // attribute key string.
      state.iprintln(
                   tagClassName+" "+tagVarName+"=" +
                   "("+tagClassName+")" +
                   "OracleJspRuntime.getTagHandler(pageContext,"+
                   tagClassName+".class," +
                   "\""+ classAttrSetStr + "\");"); 
    }
    else
    { 
      if (state.parms.compileTimeTagReleaseReuse)
      {
        // Under reuse the handler variable is declared elsewhere; only its page context is set
        // here, and only when release reuse is on.
        state.iprintln(tagVarName+".setPageContext(pageContext);");
      }
    }

    if (tagrelease_try_flag == true)
    {
      state.iprintln("try {");
      state.indent();
    }

    JspRTTag rtParentTag = getRTParentTag();
    // Moves setParent and literal attribute setters into a separate generated method to keep the
    // service method smaller.
    if (state.parms.reduceServiceMethodSize && state.isFromService())
    {
      generateHelperMethods(state, rtParentTag);
    }
    else 
    {
      // The parent is the nearest enclosing custom tag's handler, skipping other parse nodes in
      // between.
      if (rtParentTag == null)
        state.iprintln(tagVarName+".setParent(null);");
      else
        state.iprintln(tagVarName+".setParent("+rtParentTag.tagVarName+");");

      for (int i = 0; i < avDesc.length; i++)
      {
        OpenJspAVInfo av = getAV(i);
        // Setters are emitted only for attributes the usage sets, using the setter found by
        // getSetProperties.
        if (av.valueExists())
          PropertyUtil.emitSetValue(state,propsInfo[i],av,tagVarName);
      }

      emitDeclarationAndSync (state, VariableInfo.NESTED, true, false);

      // This try is closed by the catch/finally that emitEnd writes.
      if (tryCatchFinallyFlag) 
      {
        state.iprintln("try {");
        state.indent();
      }

      state.iprintln(tagStartEvalVarName+"="+tagVarName+".doStartTag();");
    }

    // A plain tag has no loop, so its variables are synced once right after doStartTag; iteration
    // and body tags sync inside the loop below.
    if (tagFlag == TAG_TAG) 
      emitDeclarationAndSync (state, VariableInfo.AT_BEGIN, false, true);

    if (tagFlag == TAG_TAG) 
      emitDeclarationAndSync (state, VariableInfo.NESTED, false, true);
  
    // Each of these conditionals skips the body according to doStartTag's result; emitEnd closes
    // it.
    if (tagFlag == TAG_BODY_TAG && hasBody())
    {
      state.iprintln("if (OracleJspRuntime.checkStartBodyTagEval("+tagStartEvalVarName+"))");
      state.iprintln("{");
      state.indent();
    }
    if (tagFlag == TAG_TAG && hasBody()) 
    {
      state.iprintln("if (OracleJspRuntime.checkStartTagEval("+tagStartEvalVarName+"))");
      state.iprintln("{");
      state.indent();
    }
    if ((tagFlag == TAG_ITERATION_TAG) && hasBody()) 
    {
      state.iprintln("if (OracleJspRuntime.checkStartTagEval("+tagStartEvalVarName+"))");
      state.iprintln("{");
      state.indent();
    }

    //By default, finallyPopBody is in 'tryCatchFinallyFlag' mode
    if (tagFlag == TAG_BODY_TAG && hasBody()) 
    {
      if (pushbody_try_flag == true)
      {
        state.iprintln("try {");
        state.indent();
      }

      // The runtime may push a body writer depending on the start result; out is replaced by the
      // returned writer and restored by popBodyIfNeeded in emitEnd.
      state.iprintln("out=OracleJspRuntime.pushBodyIfNeeded(pageContext,"+tagVarName+","+ tagStartEvalVarName +",out);");
      // In this byte-output setup the extra writer alias is reassigned so it tracks the new out.
      if (state.parms.staticTextInBytes &&
          "com.orionserver.http.OrionHttpJspPage".equals(state.parms.extend) &&
          JspEmitter.isOc4jJspCommonExtraWriterDefined(state))
      {
        state.iprintln("__ojsp_s_out = " +
                       "(com.evermind.server.http.JspCommonExtraWriter) out;");
      }
    }

    // Variables are synced at the top of every pass, since the handler can change them between
    // iterations.
    if ((tagFlag == TAG_ITERATION_TAG || tagFlag == TAG_BODY_TAG) && hasBody())
    {
      state.iprintln("do {");
      state.indent();
      emitDeclarationAndSync (state, VariableInfo.AT_BEGIN, false, true);
      emitDeclarationAndSync (state, VariableInfo.NESTED, false, true);
    }

    // emitEnd compares against this to tell when a nested scope is being left.
    state.prevDepth = curDepth;
  }

  // gets called from emitStart
  private void generateHelperMethods(JspEmitState state, JspRTTag rtParentTag)
  {
    // doStartTag can run inside the helper only when no attribute is a request-time expression,
    // since those setters are emitted in the calling code, and the handler is not TryCatchFinally,
    // since doStartTag must then sit inside the try.
    boolean attrExpr = false;
    for (int i = 0; i < avDesc.length; i++)
    {
      OpenJspAVInfo av = getAV(i);
      if (av.valueExists() && av.isExpression())
      {
        attrExpr = true;
        break;
      }
    }

    // The doStartTag call: if there are no request-time expression attributes 
    //  we can make the helper return the return value of doStartTag 
    if (!tryCatchFinallyFlag && !attrExpr)
    {
      // Example: __jsp_tag_starteval=__jsp_taghandler_3_helper(__jsp_taghandler_3,
      // __jsp_taghandler_1);
      state.iprintln(tagStartEvalVarName + "=" + getHelperCallString(rtParentTag));
    }
    else
    {
      state.iprintln(getHelperCallString(rtParentTag));
    }
    
    // The helper body goes to a separate printer and the original is restored afterwards; the
    // brace printed below closes the one opened by emitHelperSignature.
    state.savePrinter();
    state.createHelperPrinter();
    state.iprintln("");
    
    if (!tryCatchFinallyFlag && !attrExpr)
    {
      emitHelperSignature(state, "int", rtParentTag);
    }
    else
    {
      emitHelperSignature(state, "void", rtParentTag);
    }
    
    // set all the fixed value attributes in the helper
    for (int i = 0; i < avDesc.length; i++)
    {
      OpenJspAVInfo av = getAV(i);
      if (av.valueExists() && !av.isExpression()) 
      {
        PropertyUtil.emitSetValue(state, propsInfo[i], av, "currentTag");
      }
    }
    
    if (!tryCatchFinallyFlag && !attrExpr)
    {
      state.iprintln("return currentTag.doStartTag();");
    }
    
    state.undent();
    state.iprintln("}");

    state.closeHelperPrinter();
    state.restorePrinter();

    // NESTED variables are declared in the calling code after the helper call.
    emitDeclarationAndSync(state, VariableInfo.NESTED, true, false);

    // set any request-time expression attributes
    if (attrExpr)
    {
      for (int i = 0; i < avDesc.length; i++)
      {
        OpenJspAVInfo av = getAV(i);
        if (av.valueExists() && av.isExpression())
        {
          PropertyUtil.emitSetValue(state, propsInfo[i], av, tagVarName);
        }
      }
    } 

    // the doStartTag call
    if (tryCatchFinallyFlag)
    {
      // Opened so doStartTag runs inside the try that emitEnd closes.
      state.iprintln("try {");
      state.indent();
    }
    if (tryCatchFinallyFlag || attrExpr)
    {
      state.iprintln(tagStartEvalVarName + "=" + tagVarName + ".doStartTag();");
    }
  }

  /**
   * Builds the call, passing the parent's handler variable as a second argument when there is an
   * enclosing custom tag.
   */
  private String getHelperCallString(JspRTTag rtParentTag)
  {
    if (rtParentTag == null)
    {
      return(tagVarName + "_helper(" + tagVarName + ");");
    }
    else
    {
      return(tagVarName + "_helper(" + tagVarName + ", " + rtParentTag.tagVarName + ");");
    }
  }

  /**
   * Leaves the method's brace open and indentation raised; generateHelperMethods closes both. The
   * parent parameter is typed with the parent's handler class.
   */
  private void emitHelperSignature(JspEmitState state, String retType, JspRTTag rtParentTag)
  {
    if (rtParentTag == null)
      state.iprint("private " + retType + " " + tagVarName + "_helper(" + tagClassName +
                        " currentTag"); 
    else
      state.iprint("private " + retType + " " + tagVarName + "_helper(" + tagClassName +
                        " currentTag, " + rtParentTag.tagClassName + " parent"); 
    state.iprintln(") throws  java.lang.Exception {");
    state.indent();
    
    if (rtParentTag == null)
      state.iprintln("currentTag.setParent(null);");
    else
      state.iprintln("currentTag.setParent(parent);");
  }
  
  /**
   * Writes the closing half of the code begun by emitStart, closing its constructs in reverse
   * order.
   */
  public void emitEnd(JspEmitState state)
  {
    curDepth = determineCurDepth ();

    // Example: prevDepth 2 and curDepth 1 removes names recorded at depth 2, so a later sibling
    // may declare them again.
    if (curDepth.intValue() < state.prevDepth.intValue())
    { //going out of nested-scope, so clean up list declaredVars.
      Enumeration keys = state.declaredVars.keys();
      while (keys.hasMoreElements())
      {
        String key = (String) keys.nextElement();
        Integer curDepthOfVar = (Integer) state.declaredVars.get(key);
        
        if (
            (curDepthOfVar != null) && 
            (curDepthOfVar.intValue() > curDepth.intValue())
           )
          state.declaredVars.remove (key);        
      }
    }

    if ((tagFlag == TAG_ITERATION_TAG || tagFlag == TAG_BODY_TAG) && hasBody())
    {
      state.undent();
      // The loop repeats while doAfterBody asks for the body to be evaluated again.
      state.iprintln("} while ("+tagVarName+".doAfterBody()==javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);");
    }

    if (tagFlag == TAG_BODY_TAG && hasBody())
    {
      if (pushbody_try_flag == true)
      {
        state.undent();
        state.iprintln("}");
        state.iprintln("finally {");
        state.indent();
      }
      // Runs inside finally when the wrap flag is set, restoring out to the writer before the
      // push.
      state.iprintln("out=OracleJspRuntime.popBodyIfNeeded(pageContext,out);");
      if (state.parms.staticTextInBytes &&
          "com.orionserver.http.OrionHttpJspPage".equals(state.parms.extend) &&
          JspEmitter.isOc4jJspCommonExtraWriterDefined(state))
      {
        state.iprintln("__ojsp_s_out = " +
                       "(com.evermind.server.http.JspCommonExtraWriter) out;");
      }
       
      if (pushbody_try_flag == true)
      {
        state.undent();
        state.iprintln("}");
      }
    }

    // Closes the conditional opened in emitStart; tagFlag always holds one of the three codes, so
    // only hasBody decides.
    if ((tagFlag == TAG_BODY_TAG || tagFlag == TAG_ITERATION_TAG || tagFlag == TAG_TAG) 
        && hasBody())
    {
      state.undent();
      state.iprintln("}");
    }
    // SKIP_PAGE makes the generated method return at once, skipping the rest of the page.
    state.iprintln("if ("+tagVarName+".doEndTag()==javax.servlet.jsp.tagext.Tag.SKIP_PAGE)");
    state.indent();
    state.iprintln("return;");
    state.undent();

    // AT_BEGIN variables are synced once more after doEndTag.
    emitDeclarationAndSync (state, VariableInfo.AT_BEGIN, false, true);
    // Closes the try opened in emitStart or in generateHelperMethods.
    if (tryCatchFinallyFlag) 
    {
      state.undent();
      state.iprintln("} catch (Throwable th) {");
      state.indent();
      state.iprintln(tagVarName+".doCatch(th);");
      state.undent();
      state.iprintln("} finally {");
      state.indent();
      state.iprintln(tagVarName+".doFinally();");
      
      //release all inner tags
      if (state.parms.compileTimeTagReleaseReuse)
      {
        // Releases the shared handlers of inner tags registered in getDefinedObjects.
        Iterator iterInnerChildren = tryCatchChildrenTagSet.iterator();
        while (iterInnerChildren.hasNext())
        {
          String innerTagVar = (String)iterInnerChildren.next();
          state.iprintln(innerTagVar+".release();");
        }
      }

      state.undent();
      state.iprintln("}");
    }

    if (tagrelease_try_flag == true)
    {
      state.undent();
      state.iprintln("}");
    }

    if (tagrelease_try_flag == true)
    {
      state.iprintln("finally {");
      state.indent();
    }
    
    // Without reuse the handler is returned to the runtime unless reduced code generation is on;
    // with reuse it is released directly only under release reuse.
    if (state.parms.compileTimeTagReuse == false) 
    {
      if (!state.parms.reduceTagExtCodeGen)
        state.iprintln("OracleJspRuntime.releaseTagHandler(pageContext,"+tagVarName+");");
    }
    else 
    { 
      if (state.parms.compileTimeTagReleaseReuse)
        state.iprintln(tagVarName+".release();");
    }

    if (tagrelease_try_flag == true)
    {
      state.undent();
      state.iprintln("}");
    }
    
    // Closes the block opened at the start of emitStart.
    state.undent();
    state.iprintln("}");

    // AT_END variables are declared and synced after the tag's block, where code following the tag
    // can see them.
    emitDeclarationAndSync (state, VariableInfo.AT_END, true, true);
  }

  /**
   * Looks up each present attribute's setter in the bean info under tagVarName, so under reuse
   * this must run after getDefinedObjects has assigned the name.
   */
  private void getSetProperties()
  throws JspParseException
  {
    propsInfo = new JspBeanPropertyInfo[avDesc.length];
    for (int i = 0; i < avDesc.length; i++)
    {
      OpenJspAVInfo av = getAV(i);
      if (av.valueExists())
      {
        propsInfo[i] = parseState.beans.getSetPropertyInfo(tagVarName, avDesc[i].name);
        if (propsInfo[i] == null)
        {
          // If the parse state returns true for the error, the remaining attributes are not
          // checked.
          if (parseState.throwParseException(new JspParseException(parseState, MessageFormat.format(msgs.getString("bad_bean_prop"), avDesc[i].name, tagClassName))))
            return;
        }
        // Checks the attribute value against the setter found.
        PropertyUtil.checkSetValue(av,propsInfo[i],parseState,tagInfo);
      }
      else
      {
        propsInfo[i] = null;
      }
    }
  }


  /**
   * Walks up the parent chain and returns the first custom-tag node, or null at the top.
   */
  private JspRTTag getRTParentTag()
  {
    JspParseTag parentRef = parent;
    while (parentRef != null)
    {
      if (parentRef instanceof JspRTTag)
        return (JspRTTag)parentRef;
      parentRef = parentRef.parent;
    }
    return null;
  }

  /**
   * Counts every custom-tag ancestor; other parse nodes do not add to the depth.
   */
  private Integer determineCurDepth()
  {
    JspParseTag parent   = this.parent;
    int nestedDepth = 0;

    while (parent != null)
    { 
      if (parent instanceof JspRTTag)
      {
        JspRTTag parentTag = (JspRTTag)parent;
        nestedDepth++; 
      }
      parent = parent.parent;
    }
    
    return new Integer (nestedDepth);
  }

  /**
   * Checks every custom-tag ancestor's variables of any scope, but only those already built by
   * their getDefinedObjects.
   */
  private boolean hasParentWithSameVar(String varName)
  {
    
    JspParseTag parent   = this.parent;

    while (parent != null)
    { 
      if (parent instanceof JspRTTag)
      {
        JspRTTag parentTag = (JspRTTag)parent;
        if (parentTag.tagVars != null)
        {
          for (int i = 0; i < parentTag.tagVars.length; i++)
          {
            if (parentTag.tagVars[i].getVarName().equals(varName))
              return true;
          }
        }
      }
      parent = parent.parent;
    }

    return false;
  }

  /**
   * Example: a tag with key "my.Tag id" inside two tags with the same key returns 2. Only the
   * first TryCatchFinally ancestor met on the walk, the nearest, is kept.
   */
  private int determineSameUsageDepth()
  {
    JspParseTag parent   = this.parent;
    int depth = 0;
    boolean enclosedInTC = false;

    while(parent != null)
    {
      if (parent instanceof JspRTTag)
      {
        JspRTTag parentTag = (JspRTTag)parent;
        String parentClassAttrSetStr = parentTag.classAttrSetStr;
        
        if (this.classAttrSetStr.equals(parentClassAttrSetStr) == true)
          depth++;
        if (enclosedInTC == false && parentTag.tryCatchFinallyFlag == true)
        {
          //any outer "tc" known; but to be really used, tc_tags should be with
          // compile-time reuse + "tagreuse & "tagrelease parms on
          enclosedInTC = true; 
          tryCatchParentTag = parentTag;
        }
      }
      parent = parent.parent;
    }

    return depth;
  }

  /**
   * Null until validateAttributeList has run.
   */
  public TagData getTagAttrData()
  {
    return tagAttrData;
  }

  static public String getMessage(String key, Object[] args)
  {
    return(MessageFormat.format(msgs.getString(key), args));
  }

  static public String getMessage(String key)
  {
    return(msgs.getString(key));
  }

  static Class bodyTagClass;
  static Class iterationTagClass;
  static Class tryCatchFinallyClass;
  
  public TagInfo getTagInfo()
  {
    return tagInfo;
  }
 
  /**
   * Turns the checked lookup failure into an error, so callers need no handler.
   */
  static Class classForName (String name)
  {
     try
     {
      return Class.forName (name);
    }
    catch (ClassNotFoundException cnf)
    {
      throw new NoClassDefFoundError (cnf.getMessage ());
    }
  }
}
