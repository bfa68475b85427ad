package oracle.jsp.parse;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

import javax.servlet.jsp.tagext.TagInfo;

import oracle.jsp.provider.JspReqResourceException;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.xml.sax.SAXException;

/*
** Holds the state of a JSP page while it is being parsed:
** the input, the current position, directives, beans,
** registered tag handlers and prefixes.
*/
public class JspParseState
{
  /*
  ** Resource Bundle Information
  */
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  /**
   * Every parse error and debug message below is looked up by key in this bundle and then filled
   * in with MessageFormat.format.
   */
  private static ResourceBundle msgs =
         ResourceBundle.getBundle(MSG_FILE);

  /**
   * Only the values 0 and 1 are tested here: isGlobalsPage checks for 1, and the constructor
   * starts every page at 0.
   */
  public int pageType;    // regular = 0 / globals = 1

  /**
   * This is the reader for the source being parsed right now. pushSrcParseInfo and popSrcParseInfo
   * swap it out when an included file is entered and swap it back when that file is left.
   */
  public       BufferedReader  in;
  public       JspParsePosition position;
  /**
   * This counts the characters consumed from the current line. advLine adds to it while trimming
   * line by the same amount, so colNum plus the length of line always equals the length of the
   * line last returned by ReadLine.
   */
  private      int             colNum;
  /**
   * This holds the unconsumed rest of the current line, including its line terminator. It is null
   * before the first read, after clearLine, and at end of input.
   */
  private      String          line;
  public       Hashtable       directives;
  public       Hashtable       jspDirectiveTaglibInfoTable;
  public       Vector          jspRTTagList;
  protected    Vector          declarations;
  public       boolean         tagHasBody;
  public       String          attributeName;
  public       String          attributeValue;
  public       JspBeanDictionary beans;
  private      Hashtable       directiveHandlers;
  public       Jsp2JavaParms   parms;
  public       Jsp2JavaDependency dependencies;

  private      Hashtable       tagHandlers;
  /**
   * createTagParser relies on this field rather than on its tag argument. So it reflects whichever
   * of isKnownTag or isKnownTagXMLSrc ran last, and it is null after a failed lookup.
   */
  private      JspTagRegistration foundKnownTag;     // isKnownTag sets this

  private      JspThisBeanInfo thisBean;
  /**
   * Only getVarCount changes this counter, so a value above zero means at least one variable
   * number was handed out. containsJspRTTag relies on that.
   */
  private      int             varCount=0;
  private      int             xmlview_jspid_count=0;

  public       XMLDocument     xvd;
  private      OraclePageData  opd;

  /**
   * addPrefix fills this table and prefixUsed queries it. It is kept apart from
   * registeredPrefixes, which registerPrefix fills and prefixRegistered queries.
   */
  private      Hashtable       unhandledPrefixes;
  private      Hashtable       registeredPrefixes;

  /**
   * These three static tables are shared by every instance and filled once by initializeStatic.
   * Per-page registrations go into the instance tables tagHandlers and directiveHandlers instead.
   */
  private static Hashtable     coreTagHandlers;
  private static Hashtable     xmlCoreTagHandlers;
  private static Hashtable     coreDirectives;
  private static boolean       staticInitialized = false;

  /**
   * The position of an entry in this list is the sequence id that getTagHandlerSeqIdUsed returns.
   * The two getTagUsage*List methods return arrays in the same order.
   */
  private      Vector          jspRTTagUsageList = new Vector();

  public TranslatorPluginSupport tps;

  public static final String JSP_RT_TAG = JspRTTag.class.getName();

  /**
   * Each element is an Object[4] of reader, line, position copy and column, pushed by
   * pushSrcParseInfo. Because it is a stack, nested includes unwind in reverse order.
   */
  private Stack srcParseInfoStack = new Stack();

  /*
  ** Routines
  */

  // Initialize static fields
  private static synchronized void initializeStatic()
  {
    // The method is synchronized and the flag is set at once, so the first constructor to run
    // fills the static tables and every later call returns at once. The system property is
    // therefore read only once per class load.
    if (staticInitialized)
    {   return;
    } staticInitialized = true;

    // Enables the JSP 1.1 XML syntax tags in non-XML pages
    String enableJsp11SyntaxStr = System.getProperty("oracle.jsp.enableJSP11XMLSyntaxInNonXMLJSP");
    // If the property is absent, the result is false. If it is present, Boolean.valueOf yields
    // true only for "true" in any letter case, so any other value also leaves the JSP 1.1
    // XML-style aliases unregistered.
    boolean enableJsp11Syntax = (enableJsp11SyntaxStr == null) ? false : Boolean.valueOf(enableJsp11SyntaxStr).booleanValue();


    // Setup core tag handlers and directive tag handlers
    coreTagHandlers = new Hashtable();
    // The static registerTagHandler prepends "<" to each key. Lookups therefore must pass the tag
    // with its opening bracket, such as "<%=" or "<jsp:useBean".
    registerTagHandler(coreTagHandlers, "%--",
      new JspTagRegistration("oracle.jsp.parse.JspParseTagComment",true));
    registerTagHandler(coreTagHandlers, "%=",
      new JspTagRegistration("oracle.jsp.parse.JspParseTagExpression",true));
    registerTagHandler(coreTagHandlers, "%",
      new JspTagRegistration("oracle.jsp.parse.JspParseTagScriptlet",true));
    registerTagHandler(coreTagHandlers, "%!",
      new JspTagRegistration("oracle.jsp.parse.JspParseTagDeclaration",true));
    if(enableJsp11Syntax)
    {
      registerTagHandler(coreTagHandlers, "jsp:expression",
        new JspTagRegistration("oracle.jsp.parse.JspParseTagExpression",true));
      registerTagHandler(coreTagHandlers, "jsp:expr",
        new JspTagRegistration("oracle.jsp.parse.JspParseTagExpression",true));
      registerTagHandler(coreTagHandlers, "jsp:scriptlet",
        new JspTagRegistration("oracle.jsp.parse.JspParseTagScriptlet",true));
      registerTagHandler(coreTagHandlers, "jsp:declaration",
        new JspTagRegistration("oracle.jsp.parse.JspParseTagDeclaration",true));
      registerTagHandler(coreTagHandlers, "jsp:decl",
        new JspTagRegistration("oracle.jsp.parse.JspParseTagDeclaration",true));
    }
    // Both the camelCase and the all-lowercase spelling are registered for the bean tags in the
    // non-XML table, so either form is recognized in a regular page.
    registerTagHandler(coreTagHandlers, "jsp:useBean",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagUseBean",true));
    registerTagHandler(coreTagHandlers, "jsp:usebean",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagUseBean",true));
    registerTagHandler(coreTagHandlers, "jsp:getProperty",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagGetProperty",true));
    registerTagHandler(coreTagHandlers, "jsp:getproperty",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagGetProperty",true));
    registerTagHandler(coreTagHandlers, "jsp:setProperty",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagSetProperty",true));
    registerTagHandler(coreTagHandlers, "jsp:setproperty",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagSetProperty",true));
    registerTagHandler(coreTagHandlers, "jsp:include",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagInclude",true));
    registerTagHandler(coreTagHandlers, "jsp:forward",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagForward",true));
    registerTagHandler(coreTagHandlers, "jsp:plugin",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagPlugin",true));
    registerTagHandler(coreTagHandlers, "%@",
      new JspTagRegistration("oracle.jsp.parse.JspParseTagDirective",true));
    if(enableJsp11Syntax)
    {
      registerTagHandler(coreTagHandlers, "jsp:directive",
        new JspTagRegistration("oracle.jsp.parse.JspParseTagDirective",true));
      registerTagHandler(coreTagHandlers, "jsp:directive.page",
        new JspTagRegistration("oracle.jsp.parse.JspParseTagDirective",true));
      registerTagHandler(coreTagHandlers, "jsp:directive.include",
        new JspTagRegistration("oracle.jsp.parse.JspParseTagDirective",true));
      registerTagHandler(coreTagHandlers, "jsp:directive.taglib",
        new JspTagRegistration("oracle.jsp.parse.JspParseTagDirective",true));
    }


    // Setup tag handlers required for XML-based JSPs only
    xmlCoreTagHandlers = new Hashtable();
    // The table for XML-source pages holds only camelCase names and adds jsp:text. It has no "<%"
    // forms, so scriptlet shorthand is not recognized by isKnownTagXMLSrc.
    registerTagHandler(xmlCoreTagHandlers, "jsp:expression",
      new JspTagRegistration("oracle.jsp.parse.JspParseTagExpression",true));
    registerTagHandler(xmlCoreTagHandlers, "jsp:scriptlet",
      new JspTagRegistration("oracle.jsp.parse.JspParseTagScriptlet",true));
    registerTagHandler(xmlCoreTagHandlers, "jsp:declaration",
      new JspTagRegistration("oracle.jsp.parse.JspParseTagDeclaration",true));
    registerTagHandler(xmlCoreTagHandlers, "jsp:text",
      new JspTagRegistration("oracle.jsp.parse.JspParseTagText",true));
    registerTagHandler(xmlCoreTagHandlers, "jsp:useBean",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagUseBean",true));
    registerTagHandler(xmlCoreTagHandlers, "jsp:getProperty",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagGetProperty",true));
    registerTagHandler(xmlCoreTagHandlers, "jsp:setProperty",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagSetProperty",true));
    registerTagHandler(xmlCoreTagHandlers, "jsp:include",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagInclude",true));
    registerTagHandler(xmlCoreTagHandlers, "jsp:forward",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagForward",true));
      registerTagHandler(xmlCoreTagHandlers, "jsp:plugin",
      new JspTagRegistration("oracle.jsp.parse.OpenJspTagPlugin",true));
      registerTagHandler(xmlCoreTagHandlers, "jsp:directive.page",
      new JspTagRegistration("oracle.jsp.parse.JspParseTagDirective",true));
    registerTagHandler(xmlCoreTagHandlers, "jsp:directive.include",
      new JspTagRegistration("oracle.jsp.parse.JspParseTagDirective",true));


    // Setup JSP Directive Handlers
    coreDirectives = new Hashtable();
    // The values are class names, not instances. getDirectiveHandler loads and instantiates them
    // on demand when the page has not already produced a directive of that name.
    coreDirectives.put("page",    "oracle.jsp.parse.JspDirectiveJsp");
    coreDirectives.put("include", "oracle.jsp.parse.JspDirectiveInclude");
    coreDirectives.put("taglib",  "oracle.jsp.parse.JspDirectiveTaglib");
  }  // end of initializeStatic()

  private static void registerTagHandler(Hashtable ht, String tag, JspTagRegistration tagreg)
  {
    // For example, "jsp:include" is stored under "<jsp:include". Hashtable.put returns the entry
    // it replaces, or null, and storing it in overrides lets unRegisterTagHandler bring that
    // earlier handler back.
    tag = "<" + tag;

    // Save what might already be there .... the tagreg contains this info
    tagreg.overrides =
      (JspTagRegistration) ht.put(tag, tagreg);
  }

  /**
   * The counter is incremented before it is returned, so the first call yields 1 and every later
   * call yields a fresh, higher number.
   */
  public int      getVarCount()   { return ++varCount; }
  /**
   * This becomes true as soon as getVarCount has been called once, since nothing else changes
   * varCount.
   */
  public boolean  containsJspRTTag() { return varCount > 0; }
  /**
   * Unlike getVarCount, this returns the value before incrementing, so ids start at 0.
   */
  public int      getXMLViewJspIdCount() { return xmlview_jspid_count++; }


  /**
   * constructor without translator plug-in support
   */
  public JspParseState(BufferedReader br, Jsp2JavaParms globals)
  { this(br, globals, null); }


  /**
   * constructor with translator plug-in support
   */
  public JspParseState(BufferedReader br, Jsp2JavaParms globals, TranslatorPluginSupport tps)
  {
    // The static tables must exist before getTagHandler or the directive copy below can use them.
    initializeStatic();

    // Initialize Local Workspace
    this.position   = new JspParsePosition();
    this.dependencies= new Jsp2JavaDependency();
    this.parms      = globals;
    this.in         = br;

    // copy this.position current source file
    this.position.currentSourceFile = globals.sourceFileName;
    // A null source file name is replaced with an empty string, so later code can read
    // currentSourceFile without a null check.
    if (position.currentSourceFile == null)
    {   position.currentSourceFile = "";
    }

    // Setup Available Directives & Tag Handlers
    directiveHandlers = (Hashtable) coreDirectives.clone();
    // Directive handlers are copied from the static table just above, so registerDirective affects
    // only this page. User tag handlers start empty, while the core tags stay in the static tables
    // that getTagHandler consults first.
    tagHandlers = new Hashtable();

    // Also Bring in global beans from Jsp2JavaParms
    if ((globals.globalInfo  != null) &&
        (globals.globalInfo.globalBeans != null))
    { try { beans = (JspBeanDictionary) globals.globalInfo.globalBeans.clone();
          } catch(Exception e) { beans = new JspBeanDictionary(); }
    } else
    { beans = new JspBeanDictionary(); }

    // Also initialize the this.directives table from any global directives
    // which may have been pre-parsed.
    //
    if ((globals.globalInfo  != null) &&
        (globals.globalInfo.globalDirectives != null))
    { try { this.directives =
              JspUtils.cloneDirectives(globals.globalInfo.globalDirectives);
          } catch (Exception e) { this.directives = new Hashtable(); }
    } else
    { this.directives = new Hashtable(); }
    jspDirectiveTaglibInfoTable = new Hashtable();

    jspRTTagList = new Vector();
    declarations = new Vector();
    this.unhandledPrefixes = new Hashtable();
    this.registeredPrefixes = new Hashtable();
    // The "jsp" prefix is registered for every page before any taglib directive is processed, so
    // prefixRegistered("jsp") is true from the start.
    registerPrefix("jsp");

    this.line    = null;
    this.colNum  = 0;
    pageType     = 0;    // regular page

    // Loop through all taglibs
    for (Enumeration e = directives.elements(); e.hasMoreElements(); )
    {
      // Directives copied from the global info may include taglib directives. Each one is
      // validated again against this new state so that it takes effect for this page.
      Object directive = e.nextElement();
      if (directive instanceof JspDirectiveTaglib)
      {
        JspDirectiveTaglib tagLibDirective = (JspDirectiveTaglib) directive;
        // The constructor declares no checked exceptions, so a failed taglib only produces a debug
        // line with its uri. Parsing then goes on without it.
        try
        { tagLibDirective.validateAttributes(this);
        } catch (JspParseException pe)
        {
          // We cannot throw an exception out during construction -- so
          // just log the error and move on
          dbgPrintln(MessageFormat.format(msgs.getString("cannot_register_taglib"), 
                                          tagLibDirective.getAttrValue("uri")));
        }
      }
    }

    // Figure out bean dependencies
    buildBeanDependencies();

    // tps is still null while the taglib loop above runs, so any throwParseException reached from
    // there throws instead of consulting a plug-in.
    this.tps = tps;
  }

  public JspBeanDictionary getGlobalBeans()
  {
    // This returns the shared global dictionary itself, not the clone held in beans, so changes
    // made through this page's beans do not show up here.
    if (parms.globalInfo != null)
        return parms.globalInfo.globalBeans;
    else
        return null;
  }

  public JspParsePosition getPosition()
  {
    try {
      // A copy is returned, so the caller's snapshot does not move when ReadLine later increments
      // lineNum on the live position. If cloning is refused, null is returned.
      return (JspParsePosition) position.clone();
    } catch (CloneNotSupportedException e)
    {
      // do nothing
    }
    return null;
  }

  // User defined tags
  public void registerTagHandler(String tag, String implClass)
  { registerTagHandler(tagHandlers, tag, new JspTagRegistration(implClass)); }

  /**
   * Tags described by a TagInfo all share the JspRTTag marker as handler class. createTagParser
   * recognizes that name and builds a JspRTTag from the stored taginfo instead of loading a class.
   */
  public void registerTagHandler(String tag, TagInfo taginfo)
  { registerTagHandler(tagHandlers, tag,
      new JspTagRegistration(JSP_RT_TAG, taginfo));
  }


  // User defined directive
  public void registerDirective(String directive, String implClass)
  {
    // Every user directive is also reachable as the tag "jsp:directive.<name>", parsed by the
    // generic directive tag parser. The actual directive class is looked up by name in
    // directiveHandlers.
    JspTagRegistration tagreg = new JspTagRegistration("oracle.jsp.parse.JspParseTagDirective",true);
         registerTagHandler(tagHandlers, "jsp:directive." + directive, tagreg);
    // directive registrations do not keep the handler they replace
    tagreg.overrides = null;
    directiveHandlers.put(directive,implClass);
  }

  public boolean unRegisterTagHandler(String tagdef)
  {
    // The lookup uses only the per-page table, so core tags can never be unregistered. A
    // registration whose isRemovable is false is also left in place, and false is returned.
    JspTagRegistration tagreg =
      (JspTagRegistration) tagHandlers.get("<" + tagdef);
    if ((tagreg == null) || (!tagreg.isRemovable())) return false;
    
    String tag = "<" + tagdef;
    // If the removed registration had hidden an earlier one under the same key, that earlier one
    // is put back. Otherwise the key disappears.
    if (tagreg.overrides != null)
    {
      tagHandlers.put(tag, tagreg.overrides);  // restore hidden handler
    } else
    {
      tagHandlers.remove(tag);
    }
    return true;
  }

  /*
  ** isKnownTag determines if a string which appears to be
  ** a tag is a known tag.  If so, the handler found is kept
  ** for the next call to createTagParser and the length of
  ** the tag name is returned; otherwise -1.
  */
  public int isKnownTag(String tag)
  {
    int     tagLength;

    // For the "<%" family, the shorthand is reduced to its canonical key by looking at the third
    // and fourth characters. For example, "<%=x" maps to "<%=" with length 3, "<%--" to "<%--"
    // with length 4, and "<%-x" falls through to "<%" with length 2.
    if (tag.startsWith("<%"))
    {  // Special Tags (Comments, Scriptlets, Expressions, Declarations)
      // A bare "<%" with nothing after it is treated as a scriptlet opener of length 2, in the
      // else branch below.
      if (tag.length() > 2)
      {
        if (tag.charAt(2) == '!')
        {
          tag = "<%!";
          tagLength = 3;
        }
        else if (tag.charAt(2) == '@')
        {
          tag = "<%@";
          tagLength = 3;
        }
        else if (tag.charAt(2) == '=')
        {
          tag = "<%=";
          tagLength = 3;
        }
        else if ((tag.charAt(2) == '-') && 
                 (tag.length() > 3) && (tag.charAt(3) == '-'))
        {
          tag = "<%--";
          tagLength = 4;
        }
        else
        {
          tag = "<%";
          tagLength = 2;
        }
      }
      else
      {
        tag = "<%";
        tagLength = 2;
      }

      // The returned length is that of the canonical key, not of the string passed in. The caller
      // uses it to know how many characters the opener takes.
      foundKnownTag = getTagHandler(tag, false);
      if (foundKnownTag != null) return tagLength;
    }
    else
    {
      // Other tags must match a registered key exactly, including the "<", and the whole string
      // length is returned.
      foundKnownTag = getTagHandler(tag, false);
      if (foundKnownTag != null) return tag.length();
    }
    return -1;
  }

  /**
   * Determines if a string is a known tag found in an XML source.
   */
  public boolean isKnownTagXMLSrc(String tag)
  {
    // This uses the XML core table instead of the regular one, and it still records the match for
    // createTagParser.
    foundKnownTag = getTagHandler(tag,  true);
    if (foundKnownTag != null) return true;
    return false;
  }


  // Core handlers take precedence over user registered handlers
  public JspTagRegistration getTagHandler(String tagname, boolean externalMode)
  {
    // Core entries win over user entries of the same name. Only the per-page tagHandlers table can
    // be changed at run time.
    JspTagRegistration taghandlerdef = null;

    // when in XML mode, check the xml version of the core handlers list
    if (externalMode)
        taghandlerdef =
          (JspTagRegistration) xmlCoreTagHandlers.get(tagname);
    else taghandlerdef =
          (JspTagRegistration) coreTagHandlers.get(tagname);
    if (taghandlerdef != null) return taghandlerdef;
    
    // This returns null when neither table has the name. isKnownTag turns that into -1.
    return (JspTagRegistration) tagHandlers.get(tagname);
  }

  /*
  ** Create a Parser for a specific tag - isKnownTag MUST BE called earlier.
  */
  public JspParseTag createTagParser(String tag, JspParseTag parentTag)
    throws JspParseException
  {
    // throwParseException either throws or returns true, so every "if (...) return null" in this
    // method returns null whenever the plug-in chooses to continue.
    if (foundKnownTag == null)
    {
      if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("null_known_tag"), tag)))) return null;
    }
    try
    {
      Class c = null;
      Object o = null;

      // For a JspRTTag, c is set to the JspRTTag class so that isTagValidInBody below receives a
      // class in both branches.
      if (foundKnownTag.handlerClass.equals(JSP_RT_TAG))
      {
        c = JspRTTag.class;
        o = new JspRTTag(foundKnownTag.taginfo, this);
      }
      else
      {
        // A registered class name is loaded through JspUtils and instantiated with its no-argument
        // constructor. That constructor must be accessible, or the catch blocks below report an
        // access or instantiation error.
        c = JspUtils.loadClass(foundKnownTag.handlerClass,this);
        if (c == null)
        {
          if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("no_tag_class"), tag, foundKnownTag.handlerClass)))) return null;
        }
        o = c.newInstance();

        // The loaded class must implement JspParseTag. The check runs before the cast, so a wrong
        // registration is reported with its class name rather than surfacing as a bare
        // ClassCastException.
        if (!(JspParseTag.class).isInstance(o))
        {
          if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("bad_reg_tagh"), c.getName())))) return null;
        }
      }

      JspParseTag taghandler = (JspParseTag) o;
      taghandler.setParent(parentTag);
      // The leading "<" is dropped, so "<jsp:include" is stored on the handler as "jsp:include".
      // The same stripped name is given to the parent check.
      taghandler.setTagString(tag.substring(1));

      if (parentTag != null)
      {
        // The enclosing tag decides whether this child may appear in its body. It gets the new
        // handler and its class so it can reject by either one.
        if (!parentTag.isTagValidInBody(this, tag.substring(1), c, taghandler))
        {
          if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("tag_in_tag"), tag, parentTag.getTagName())))) return null;
        }
      }

      return taghandler;
    } catch (ClassCastException cce)
    {
      if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("bad_tagh_load"), foundKnownTag.handlerClass)))) return null;
    } catch (InstantiationException ie)
    {
      if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("no_tag_parser"), tag)))) return null;
    } catch (IllegalAccessException iae)
    {
      if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("bad_tagp_access"), tag)))) return null;
    }
    return null;
  }

  public void addPrefix(String prefix)
  {
    // The prefix serves as both key and value. Adding the same prefix twice simply replaces the
    // entry, and prefixUsed only tests for presence.
    unhandledPrefixes.put(prefix, prefix);
  }

  public boolean prefixUsed(String prefix)
  {
    if (unhandledPrefixes.get(prefix) != null)
    {
      return true;
    } else
    {
      return false;
    }
  }

  public void registerPrefix(String prefix)
  {
    registeredPrefixes.put(prefix, prefix);
  }

  public boolean prefixRegistered(String prefix)
  {
    if (registeredPrefixes.get(prefix) != null)
    {
      return true;
    } else
    {
      return false;
    }
  }

  protected JspDirective getDirectiveHandler(String dirName)
    throws JspParseException
  {
    // If the page already parsed a directive of this name, that same object is returned. Repeated
    // directives therefore reuse and accumulate into one instance rather than creating a new one.
    JspDirective dirHandler = (JspDirective) directives.get(dirName);
    if (dirHandler != null) return dirHandler;

    String dirClassName = (String) directiveHandlers.get(dirName);
    // This returns null when no class is registered for the name. The caller must treat null as an
    // unknown directive.
    if (dirClassName  == null) return null;
    try
    {
      Class   c = JspUtils.loadClass(dirClassName, this);
      if (c == null)
      {
        if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("no_direct_class"), dirClassName)))) return null;
      }

      // If loadClass returned null and the plug-in chose to continue, the method has already
      // returned, so c is not null here.
      Object o = c.newInstance();
      if (!(JspDirective.class).isInstance(o))
      {
        if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("bad_direct_class"), c.getName())))) return null;
      }

      return (JspDirective) o;
    } catch (ClassCastException cce)
    {
      if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("bad_direct_classcast"), dirClassName)))) return null;
    } catch (InstantiationException ie)
    {
      if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("no_direct_create"), dirName)))) return null;
    } catch (IllegalAccessException iae)
    {
      if (throwParseException(new JspParseException(this, MessageFormat.format(msgs.getString("bad_direct_access"), dirName)))) return null;
    }
    return null;
  }

  /*
  ** Directive access
  */
  public String getDirectiveValue(String directiveName)
  {
    // The name is lowercased before the lookup, so "Page" and "page" find the same entry. This
    // only works because directives are stored under lowercase names.
    String s = directiveName.toLowerCase();
    JspDirective d = (JspDirective)directives.get(s);
    if (d != null)
    {
      return d.getValue();
    } else
    {
      return null;
    }
  }

  public String getDirectiveAttrValue(String directiveName, String attribute)
  {
    String s = directiveName.toLowerCase();
    JspDirective d = (JspDirective)directives.get(s);
    if (d != null)
    {
      return d.getAttrValue(attribute);
    } else
    {
      return null;
    }
  }

  /*
  ** Current line data access
  */
  public int getLineLength()
  {
    // This returns 0 both before the first read and at end of input, when line is null, so callers
    // can test for remaining text without a null check.
    if (line == null)
    {
      return 0;
    }
    else
    {
      return line.length();
    }
  }

  public String getLine()
  {
    return line;
  }

  public int getColNum()
  {
    return colNum;
  }

  public void clearLine()
  {
    line = null;
    colNum = 0;
  }

  /*
  ** Advance the current line by n characters
  */
  public void advLine(int i)
  {
    // The caller must keep i between 0 and the current line length, and line must not be null, or
    // substring throws. For example, on "<%= x %>\n" advancing by 3 leaves " x %>\n" and adds 3 to
    // colNum.
    line = line.substring(i);
    colNum += i;
  }

  /*
  ** Save & restore the parsing info whenever
  ** this object starts/ends parsing an included
  ** file.
  */
  public void pushSrcParseInfo()
  {
    // This must be called before in and position are replaced for an included file. Otherwise the
    // parent file's reader and place are lost.
    Object[] i = new Object[4];
    i[0] = in;
    i[1] = line;
    // getPosition stores a copy, so reading the included file does not change the saved parent
    // position.
    i[2] = (Object) getPosition();
    i[3] = new Integer(colNum);

    srcParseInfoStack.push(i);
  }

  public void popSrcParseInfo()
  {
    // This throws EmptyStackException if called more often than pushSrcParseInfo, so each push
    // needs exactly one matching pop.
    Object[] i = (Object[]) srcParseInfoStack.pop();

    in = (BufferedReader) i[0];
    line = (String)i[1];
    position = (JspParsePosition) i[2];
    colNum = ((Integer) i[3]).intValue();
  }

  /*
  ** Fetch the next line into the buffer
  */
  public static final int EOF=-1;
  public String ReadLine()
    throws IOException
  {
    // The returned line keeps its terminator ("\n", "\r\n" or "\r"). The result is null only at
    // end of input.
    line = readLineWithCRLF();
    // The line number is incremented even when null is returned at end of input.
    position.line     = line;  // keep position.line in sync w/ colNum/line
    position.lineNum++;
    colNum            = 0;

    return line;
  }

  private String readLineWithCRLF()
    throws IOException
  {
    StringBuffer buffer = new StringBuffer();
    int k;
    char c = (char) -1;
    boolean endOfLineFound = false;
    boolean atCR = false;

    // The loop ends on end of input or after the first line terminator. A "\n" ends the line at
    // once and is kept in the buffer.
    while (!endOfLineFound && ((k = in.read()) != -1)) {
      c = (char) k;
      switch (c) {
        case '\n':
          endOfLineFound = true;
          buffer.append(c);
          break;
        // The "\r" is kept, and the reader is marked just after it, so a following character that
        // is not part of the terminator can be pushed back.
        case '\r':
          atCR = true;
          in.mark(3);
          buffer.append(c);
          break;
        default:
          // After a lone "\r", any ordinary character ends the line. reset rewinds to the mark, so
          // that character starts the next line. For example, "a\rb" yields "a\r", then "b".
          if (atCR) {
            endOfLineFound = true;
            in.reset();
          }
          else
            buffer.append(c);
      }
    }


    // An empty buffer can only mean that nothing was read before end of input, which is reported
    // as null rather than as an empty string.
    if (0 == buffer.length())
     return null;
    String line = new String(buffer);

    return line;
  }

  /*
  ** This objects "this" bean
  */
  public JspThisBeanInfo getThisBean()
  {
    if (thisBean == null)
    {
      // The "this" bean is created lazily from the extends parameter. A later setThisBean replaces
      // it and returns the old value, which may still be null.
      thisBean = new JspThisBeanInfo("this", getExtendsParam(), this);
    }
    return thisBean;
  }

  public JspThisBeanInfo setThisBean(JspThisBeanInfo thisBean)
  {
    JspThisBeanInfo tmp = this.thisBean;
    this.thisBean = thisBean;
    return tmp;
  }

  private String getExtendsParam()
  {
    // A null or empty extends parameter falls back to the default runtime base class.
    if ((parms.extend != null) && (parms.extend.length() != 0))
    {
      return parms.extend;
    }
    else
    {
      return "oracle.jsp.runtime.HttpJsp";
    }
  }

  public void setPageType(int pageType)
  {
    this.pageType = pageType;
  }

  public boolean isGlobalsPage()
  {
    return (pageType == 1);
  }

  /*
  ** Figure out dependencies on beans
  **
  ** Beans are found in
  ** the beans defined in the beans dictionary.
  */
  public void buildBeanDependencies()
  {
    JspBeanInfo beanInfo;
    // Only entries whose bean is not null contribute a class name. The constructor calls this
    // after beans is set, so global beans are counted as dependencies of every page.
    Enumeration en = beans.getAllBeans();

    //
    // Go through all the bean definitions and extract the dependencies
    // for the beans.
    //

    while (en.hasMoreElements())
    {
       beanInfo = (JspBeanInfo) en.nextElement();
       if (beanInfo.bean != null)
       { dependencies.addBeanClass(beanInfo.bean.getName());
       }
    }
  }

  /**
   * This method puts the bean's class on the dependency list.  
   *
   * @param type  Class name of a bean for the current jsp.
   */

  public void addBeanDependency(String type)
  {
    dependencies.addBeanClass(type);
  }


  /**
   * This method adds the included file to the dependency list.
   *
   * @param fileName  Name of the include file/page/uri
   */

  public void addIncludeDependency(String fileName, long size)
  {
    dependencies.addIncludedFile(fileName, size);
  }

  /*
  ** print given message to the configured debug output stream
  */
  public void dbgPrint(String msg)
  {   if (parms.debugOut != null)
      { parms.debugOut.print(msg);
      }
  }

  public void dbgPrintln(String msg)
  {   if (parms.debugOut != null)
      { parms.debugOut.println(msg);
      }
  }

  public Hashtable getUriToLocMapping()
    throws FileNotFoundException, IOException, SAXException,
           XMLParseException, JspReqResourceException
  {
    Hashtable table = null;
    // The parsed uri-to-location table is cached under the web.xml path when a cache is
    // configured. Only on a cache miss, or with no cache, is the web application document parsed
    // again.
    if (parms.cachedConfigTable != null)
    { table =
       (Hashtable) parms.cachedConfigTable.getConfigObject
           ("/WEB-INF/web.xml",
            Hashtable.class,
            this);
    }
    if (table == null)
    { table = XMLUtil.domDocToTaglibTable 
        (XMLUtil.getWebAppDoc(this));
      if (parms.cachedConfigTable != null)
      {
        parms.cachedConfigTable.setConfigObject("/WEB-INF/web.xml", table, this);
      }
    }
    return table;
  }

  public OraclePageData getPageData(JspParseTagFile tf)
              throws JspParseException
  {
    // The page data is built once per state and cached in opd. Later calls return it without
    // looking at tf. It is created from xvd after tf.toXMLElement has run for this state.
    if (opd == null)
    {
      tf.toXMLElement(this);
      try
      { opd = new OraclePageData(xvd);    // convert to pagedata 
        // and store
      } catch (IOException ioe)
      { if (throwParseException(new JspParseException(this, ioe))) return null; }
    }
    return opd;
  }

  /**
   * Override this method if you need any special event handling.
   */
  public boolean throwParseException(JspParseException e)
    throws JspParseException
  {
    // Only the plug-in answer 3 lets parsing continue. In that case true is returned and callers
    // abandon the current step by returning null. With no plug-in, or any other answer, the
    // exception is thrown.
    if (tps != null && tps.fireParseExceptionEvent(e) == 3)
    {
      return true;
    }
    else
    {
      throw e;
    }
  }

  /**
   * Save current state
   */
  public ParseStateSnapshot saveCurrentParseState()
  {
    ParseStateSnapshot state = new ParseStateSnapshot();
    // The tables are copied shallowly, so later additions to this state do not appear in the
    // snapshot. The objects held in them are still shared.
    state.directives = JspUtils.cloneDirectives(directives);
    state.jspDirectiveTaglibInfoTable = (Hashtable) jspDirectiveTaglibInfoTable.clone();
    state.jspRTTagList = (Vector) jspRTTagList.clone();
    // beans stays null in the snapshot if the dictionary refuses cloning, and restoring such a
    // snapshot sets beans to null.
    state.beans = null;
    try
    {
      state.beans = (JspBeanDictionary) beans.clone();
    } catch (CloneNotSupportedException cnse)
    { }
    // Tag handlers, directive handlers, position, reader and counters are not part of the
    // snapshot, so restoreCurrentParseState leaves them as they are.
    state.unhandledPrefixes = (Hashtable) unhandledPrefixes.clone();
    state.registeredPrefixes = (Hashtable) registeredPrefixes.clone();
    state.jspRTTagUsageList = (Vector) jspRTTagUsageList.clone();
    state.declarations = (Vector) declarations.clone();
    return state;
  }

  /**
   * Restore current state
   */
  public void restoreCurrentParseState(ParseStateSnapshot s)
  {
    ParseStateSnapshot state = (ParseStateSnapshot) s;
    // The snapshot's tables are installed directly, not copied. Changes made after restoring
    // therefore also change the snapshot.
    directives = state.directives;
    jspDirectiveTaglibInfoTable = state.jspDirectiveTaglibInfoTable;
    jspRTTagList = state.jspRTTagList;  // jsp:rttag list
    beans = state.beans;
    unhandledPrefixes = state.unhandledPrefixes;
    registeredPrefixes = state.registeredPrefixes;
    jspRTTagUsageList = state.jspRTTagUsageList;
    declarations = state.declarations;
  }

  /**
   * Tag handler "sequence id"
   */
  protected int getTagHandlerSeqIdUsed(String usage,
                                       String tagHandlerClassName, int max)
  {
    int count = 0;
    int index = -1;
    int jspRTTagUsageListSize = jspRTTagUsageList.size();

    // This finds the (max + 1)th entry whose usage string matches and returns its index. For
    // example, with max 0 the first match is returned, and with max 1 the second one.
    for (index = 0; index < jspRTTagUsageListSize; index++)
    {
      if (usage.equals(((JspRTTagUsageEntry) jspRTTagUsageList.elementAt(index)).classAttrSetStr))
      {
        count++;
        if (count == (max + 1))
        {
          return index;
        }
      }
    }

    // The tag's handler class plus the tag's attribute set is new,
    // so record it and add a bean for it
    JspRTTagUsageEntry entry = new JspRTTagUsageEntry();
    // When too few matching entries exist, a new entry is appended. Its index equals the list size
    // counted before the loop.
    entry.classAttrSetStr = usage;
    entry.tagClassName = tagHandlerClassName;

    jspRTTagUsageList.addElement(entry);

    // A bean named after the new sequence id is added, for example "__jsp_tag_ctru2" for id 2,
    // typed as the handler class. It is loaded right away, before being added to beans.
    JspBeanInfo newBI = new JspBeanInfo("__jsp_tag_ctru" + jspRTTagUsageListSize, tagHandlerClassName, 1);
    newBI.loadBean(this);
    beans.addBean(newBI);

    return jspRTTagUsageListSize;
  }

  protected String[] getTagUsageClassList()
  {
    int size = jspRTTagUsageList.size();
    // The array index equals the sequence id from getTagHandlerSeqIdUsed, so this array and the
    // usage array below line up entry for entry.
    String[] classList = new String[size];
    for (int i = 0; i < size; i++)
    {
      classList[i] = ((JspRTTagUsageEntry) jspRTTagUsageList.elementAt(i)).tagClassName;
    }
    return classList;
  }

  protected String[] getTagUsageUsageList()
  {
    int size = jspRTTagUsageList.size();
    String[] usageList = new String[size];
    for (int i = 0; i < size; i++)
    {
      usageList[i] = ((JspRTTagUsageEntry) jspRTTagUsageList.elementAt(i)).classAttrSetStr;
    }
    return usageList;
  }
}
