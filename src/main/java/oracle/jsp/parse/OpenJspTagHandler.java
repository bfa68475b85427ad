package oracle.jsp.parse;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

//**************************************************
// Begin Generic Open JSP Tag Base Class
// This is here to allow easier manipulation/creation of open JSP
// tags.
//**************************************************
public class OpenJspTagHandler extends JspParseTag
{
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";

  private static ResourceBundle msgs = ResourceBundle.getBundle( MSG_FILE );

  // This member holds the namespace prefix associated with each tag,
  // such as "jsp" derived from "jsp:forward".
  // 
  public String nameSpace;

  // Members to hold the html tag string and the information about
  // and how to create it
  //
  public String htmlTag;

  // A boolean indicating whether the body is text that needs to be parsed at
  // a later date.
  //
  public boolean bodyIsText;

  // Hold an information object for each attribute specified.
  // 
  private OpenJspAVInfo avInfo[];

  // Constant arrays for scopes.
  // 
  public final static String[] validScopes =
  {
   "page", "request", "session", "application"
  };

  // This attribute exists on most tags 
  //
  public static final OpenJspAVDesc idDesc = new OpenJspAVDesc( "id", 4, true );

  // This attribute exists on most tags 
  //
  public static final OpenJspAVDesc scopeDesc = new OpenJspAVDesc
    ( "scope", 1, false, true, validScopes );

  public final static String[] validJmlTypes =
  {
   "string", "boolean", "number", "fpnumber"
  };

  // Block scope to be killed right after tag parsing is complete.
  private int blockScope = 0;

  public OpenJspTagHandler()
  {
    super( 7 );
  }

  /**
   * Gets the namespace associated with this tag.
   */
  public String getPrefix()
  {
    return nameSpace;
  }

  /**
   * Override of base class method which must get the taglib info
   * from the JSP parse state.
   */
  public String getNameSpaceURI( JspParseState state )
  {
    // With no taglib directive for this prefix, the standard JSP namespace is used.
    JspDirectiveTaglibInfo tli = (JspDirectiveTaglibInfo) state.jspDirectiveTaglibInfoTable.get( nameSpace );
    if ( tli == null )
    {
      return "http://java.sun.com/JSP/Page";
    }
    else
    {
      return tli.getXMLStyleURI();
    }
  }

  /**
   * Tags allow a body by default.
   */
  public boolean allowsBody()
  {
    return true;
  }

  /**
   * ToString method return the JSP tag that this applies to.
   */
  public String toString()
  {
    return "<Custom Tag: ".concat( getTagName() ).concat( ">" );
  }

  /**
   * Get the HTML Tag for this current tag.
   */
  public String getTagName()
  {
    return htmlTag;
  }

  public String getFullTagString()
  {
    return this.tagString;
  }

  /**
   * If this is overridden, the super class version <I>must</I> be called as well.
   */
  public void setTagString( String aTag )
  {
    super.setTagString( aTag );

    // The prefix is the text before the first ':'. "jsp:forward" gives "jsp", while "forward",
    // "jsp:" and ":x" give "".
    int ix = aTag.indexOf( ':' );
    if ( ix == -1 || ix + 1 >= aTag.length() )
    {
      nameSpace = "";
    }
    else
    {
      nameSpace = aTag.substring( 0, ix );
    }
  }

  /**
   * Gets the <code>AttributeValueDescription</code> information from the child tag
   * and creates the <code>OpenJspAVInfo</code> needed for this tag parser.
   * If <code>avInfo</code> is already non-null, then nothing will be done.
   * The list of value descriptions is retrieved from <code>getAVDescriptions</code>.
   * @see OpenJspTagHandler#getAVDescriptions
   */
  private void getAVInfo()
  {
    // The info array is built once per instance, so later nameSpace changes are ignored. For tags
    // whose getAVDescriptions reads nameSpace, this must not run before setTagString.
    if ( avInfo != null )
    {
      return;
    }

    OpenJspAVDesc[] avDescList = getAVDescriptions();
    if ( avDescList == null || avDescList.length == 0 )
    {
      // The array is empty rather than null, so loops over avInfo need no null check.
      avInfo = new OpenJspAVInfo[0];
    }
    else
    {
      // Create the array, and populate it with the value information objects.
      avInfo = new OpenJspAVInfo[avDescList.length];
      for ( int j = 0; j < avDescList.length; j++ )
      {
        avInfo[j] = new OpenJspAVInfo( avDescList[j] );
      }
    }

  }

  /**
   * Deals with each attribute as it is read. It throws a <code>JspParseException</code> if a
   * problem is detected, unless <code>throwParseException</code> returns
   * <code>false</code>. This routine retrieves the attribute descriptions via
   * <code>getAVDescriptions</code> and checks to make sure the attribute name
   * matches any of the names in the provided table. If not, a <code>JspParseException</code>
   * is thrown.
   * <p>
   * Next, it does a check for the same named attributes, calling <code>JspParseException</code>
   * if the same attribute has already been defined. Once it has been determined that the
   * attribute is in the list, and is unique, it is added to the info object.
   * @exception JspParseException Thrown if a problem in the parsing is detected.
   * @see oracle.jsp.parse.JspParseException
   * @see OpenJspTagHandler#getAVDescriptions
   */
  public void processAttributeValue
    ( JspParseState state, int attrNum, String tagName, String tagValue ) throws JspParseException
  {
    if ( avInfo == null )
    {
      getAVInfo();
    }

    // For XML sources, strip this tag's own prefix from the attribute name.
    String namespace = null;
    // In XML source, "x:name" becomes "name" when x is this tag's prefix. Other prefixed names
    // keep their prefix, so they fail the name match, except "jsp:id", which is skipped.
    if ( xmlSrcElem != null )
    {
      int ncolIx = tagName.indexOf( ":" );
      if ( ncolIx >= 0 )
      {
        namespace = tagName.substring( 0, ncolIx );
        if ( tagName.equals( "jsp:id" ) )
        {
          /* just ignore this one */
          return;
        }
        else if ( this.getPrefix().equals( namespace ) )
        {
          tagName = tagName.substring( ncolIx + 1, tagName.length() );
        }
      }
    }

    // Process each value individually, and make sure it's valid, then
    // add it to the object.
    // Check for name validity, similar values, and such problems
    //
    for ( int j = 0; j < avInfo.length; j++ )
    {
      if ( avInfo[j].desc.name.equals( tagName ) )
      {
        // A repeated attribute is reported. If throwParseException returns false, the later value
        // replaces the earlier one.
        if ( avInfo[j].valueExists() )
        {
          if ( state.throwParseException( new JspParseException( state, MessageFormat.format
            ( msgs.getString( "same_attr" ), tagName ) ) ) )
          {
            return;
          }
        }

        if ( xmlSrcElem != null )
        {
          avInfo[j].setXMLSrcValue( state, tagValue );
        }
        else
        {
          avInfo[j].setValue( state, tagValue );
        }
        // The first descriptor with this name wins, and returning here means the unknown-name
        // error below is reached only when nothing matched.
        return;
      }
    }

    // This means the name of the value wasn't found in the list.
    // 
    if ( state.throwParseException( new JspParseException( state, MessageFormat.format
      ( msgs.getString( "bad_attr_name" ), tagName ) ) ) )
    {
      return;
    }

  }

  /**
   * Indicates if a tag is sensitive to it's scope or not. The default is that
   * the tag does care.
   */
  protected boolean getScopeSensitive()
  {
    return true;
  }

  /**
   * Validates the attributes being passed to the custom tag. Checks that all
   * required attributes are present, validates the list as a whole through
   * <code>validateAttributeList</code>, defines the beans declared by this tag
   * and, for scope sensitive tags, checks the "scope" attribute against the page.
   *
   * @param  state  JspParseState the global parse state object used as the covnsule
   *        at token level to hold together all the global page parsing info
   * @exception JspParseException Thrown when a problem is detected.
   *
   * @see oracle.jsp.parse.JspParseException
   * @see #validateAttributeList
   */
  public void validateTagAttributes( JspParseState state ) throws JspParseException
  {

    // First loop through and make sure all the required values have been seen.
    // 
    if ( avInfo == null )
    {
      getAVInfo();
    }

    // If throwParseException returns false for a missing required attribute, validateAttributeList
    // still runs with that attribute absent.
    for ( int i = 0; i < avInfo.length; i++ )
    {
      if ( avInfo[i].desc.required && !avInfo[i].valueExists() )
      {
        if ( state.throwParseException( new JspParseException( state, MessageFormat.format
          ( msgs.getString( "need_attr" ), avInfo[i].desc.name ) ) ) )
        {
          return;
        }
      }
    }

    // At this point, the attributes values are all individually valid.
    // Now basically check the list as a whole and report errors using
    // the pasted in description text.
    // 
    String problem = validateAttributeList( state, avInfo );
    if ( problem != null )
    {
      if ( state.throwParseException( new JspParseException( state, MessageFormat.format
        ( msgs.getString( "bad_attr_list" ), problem ) ) ) )
      {
        return;
      }
    }

    // Now create the beans specified by this tag.
    // Remember to save the block scope for erasure later.
    //
    blockScope = defineBeans( state );

    // Get the scope attribute, and check to make sure it's reasonable.
    // If a tag shouldn't have attribute, this method should return false.
    // 
    if ( getScopeSensitive() )
    {
      OpenJspAVInfo scopeInfo = findAV( "scope" );
      if ( scopeInfo != null && scopeInfo.valueExists() )
      {
        // Now compare this attribute against the directive session settings.
        // 
        String scope = scopeInfo.getStringValue();
        // A globals page allows only session or application scope. Elsewhere, session scope needs
        // the page directive's session attribute, which counts as true when absent.
        if ( state.isGlobalsPage() )
        {
          if ( !scope.equals( "session" ) && !scope.equals( "application" ) )
          {
            if ( state.throwParseException
              ( new JspParseException( state, msgs.getString( "bad_scope_in_globals" ) ) ) )
            {
              return;
            }
          }
        }
        else
        { // Non-Globals Page.
          if ( scope.equals( "session" ) )
          {
            String session = state.getDirectiveAttrValue( "page", "session" );
            if ( !( JspUtils.translateBoolean( session, true ) ) )
            {
              // A session scope needs the page to have a session.
              if ( state.throwParseException
                ( new JspParseException( state, msgs.getString( "bad_session_scope" ) ) ) )
              {
                return;
              }
            }
          }
        }

      }
    }
  }

  /**
   * Defines the object declared by this tag.
   *
   * This method loops through the list of objects declared by this tag, gets the name
   * and class name, and loads the class, adding it to the state's list of beans.
   *
   */
  private int defineBeans( JspParseState state ) throws JspParseException
  {
    return defineBeans( state, getDefinedObjects() );
  }

  /**
   * Defines the objects whose definitions are supposed to go after the tag is parsed.
   */
  private int defineAfterBeans( JspParseState state ) throws JspParseException
  {
    return defineBeans( state, getDefinedAfterObjects() );
  }

  /**
   * Defines the objects that are passed in, loading the class and adding
   * it to the bean information list.
   *
   * This method loops through the list of objects declared, gets the name
   * and class name, and loads the class, adding it to the state's list of beans.
   * @return   the block scope allocated for objects without a scope, or 0 if none was allocated.
   */
  private int defineBeans( JspParseState state, OpenJspDefineItem[] definedObjects ) throws JspParseException
  {
    boolean blockScopeCreated = false;
    // The 10 is never returned. The result is 0 unless getNextBlockScope was called.
    int blockScope = 10;
    if ( definedObjects != null && definedObjects.length > 0 )
    {
      for ( int i = 0; i < definedObjects.length; i++ )
      {
        // Does the bean exist already? If so, that's bad.
        // 
        boolean theBeanExistsAlready = false;
        int beanScope = blockScope;

        // A non-zero scope means an explicit scope, and only such beans are checked for name
        // clashes. Unscoped beans share one block scope, which is allocated on the first need.
        if ( definedObjects[i].getScope() != 0 )
        {
          if ( state.beans.beanExists( definedObjects[i].name ) )
          {
            // Under request-time introspection a redeclared name is allowed. The bean is marked
            // duplicate and retyped as java.lang.Object below.
            if ( state.parms.requestTimeIntrospection )
            {
              theBeanExistsAlready = true;
            }
            else if ( state.throwParseException( new JspParseException( state, MessageFormat.format
              ( msgs.getString( "seen_bean" ), definedObjects[i].name ) ) ) )
            {
              return 0;
            }
          }

          beanScope = definedObjects[i].getScope();
        }
        else
        {
          // allocate block scope lazily, shared by all unscoped beans
          if ( !blockScopeCreated )
          {
            blockScope = state.beans.getNextBlockScope();
            blockScopeCreated = true;
          }

          beanScope = blockScope;
        }

        // Create the bean and add it to the state's bean list.
        // 
        JspBeanInfo aBean = new JspBeanInfo
          ( definedObjects[i].name, definedObjects[i].className, beanScope );

        // Load reflection information for the bean
        // 
        if ( !aBean.loadBean( state ) )
        { // if the bean can not be instantiated correctly.
          
          // If throwParseException returns false, the bean is still added even though its class
          // did not load.
          if (state.throwParseException
          	( new JspParseException
          	    ( state, MessageFormat.format
              	  ( msgs.getString( "no_bean_class" ), definedObjects[i].name, definedObjects[i].className ) ) ) )
            return 0;
        }

        if ( theBeanExistsAlready )
        {
          aBean.setDuplicateBean( theBeanExistsAlready );
          aBean.className = "java.lang.Object";
        }

        state.beans.addBean( aBean );

        // Also save the bean in the defined object...
        // 
        definedObjects[i].bean = aBean;

      }
    }

    return blockScopeCreated ? blockScope : 0;
  }

  /**
   * Registers the tags that are specified in <code>getSubTags</code> with the global parse state.
   */
  private void registerHandlers( JspParseState state, String tag, String handler )
  {

    // subtags are registered under prefix:tagName, in
    // their original, lowercase and uppercase variants
    // Therefore we need to determine the full tag name.
    //
    String ns = nameSpace + ":";
    // A leading ':' puts the subtag under this tag's prefix. For example, ":param" under
    // "jsp:forward" registers "jsp:param" and "jsp:PARAM"; the lowercase form equals the original,
    // so it is not registered twice. Tag must be non-empty.
    if ( tag.charAt( 0 ) == ':' )
    {
      // A leading ':' means the subtag goes under this tag's prefix.
      tag = tag.substring( 1 );
    }
    else
    {
      ns = "";
    }

    state.registerTagHandler( ns + tag, handler );
    String test;
    test = tag.toLowerCase();
    if ( !test.equals( tag ) )
    {
      state.registerTagHandler( ns + test, handler );
    }
    test = tag.toUpperCase();
    if ( !test.equals( tag ) )
    {
      state.registerTagHandler( ns + test, handler );
    }
  }

  /**
   * Unregisters the tags that were registered with <code>registerHandlers</code>.
   */
  private void unRegisterHandlers( JspParseState state, String tag )
  {
    // subtags are registered under prefix:tagName, in
    // their original, lowercase and uppercase variants
    // Therefore we need to determine the full tag name.
    //
    String ns = nameSpace + ":";
    // This must mirror registerHandlers exactly, so that every variant it registered is removed.
    if ( tag.charAt( 0 ) == ':' )
    {
      // A leading ':' means the subtag goes under this tag's prefix.
      tag = tag.substring( 1 );
    }
    else
    {
      ns = "";
    }

    state.unRegisterTagHandler( ns + tag );
    String test;
    test = tag.toLowerCase();
    if ( !test.equals( tag ) )
    {
      state.unRegisterTagHandler( ns + test );
    }

    test = tag.toUpperCase();
    if ( !test.equals( tag ) )
    {
      state.unRegisterTagHandler( ns + test );
    }
  }

  /**
   * Parses the subtags and adds them to the custom tag's body if they are allowed into the
   * body of this tag. This will almost never need to be overridden.
   */
  public void parseBody( JspParseState state ) throws IOException, JspParseException
  {
    String[] subTags = getSubTags();
    if ( subTags != null && subTags.length > 0 )
    {
      // subTags is read in pairs, so its length must be even or subTags[i + 1] overflows.
      for ( int i = 0; i < subTags.length; i = i + 2 )
      {
        registerHandlers( state, subTags[i], subTags[i + 1] );
      }
    }

    // Unregistration runs in finally, so subtag names never stay registered outside this body,
    // even when parsing throws.
    try
    {
      if ( bodyIsText )
      {
        String bodyText = parseBodyAsText( state );
        validateTextBody( state, bodyText );
      }
      else
      {
        super.parseBody( state );
      }
    }

    finally
    {
      if ( subTags != null && subTags.length > 0 )
      {
        for ( int i = 0; i < subTags.length; i = i + 2 )
        {
          unRegisterHandlers( state, subTags[i] );
        }
      }

    }
  }

  /**
   * Parses the subtags and adds them to the custom tag's body if they are allowed into the
   * body of this tag. This will almost never need to be overridden.
   */
  public void parseXMLSrcBody( JspParseState state ) throws IOException, JspParseException
  {
    String[] subTags = getSubTags();
    if ( subTags != null && subTags.length > 0 )
    {
      for ( int i = 0; i < subTags.length; i = i + 2 )
      {
        registerHandlers( state, subTags[i], subTags[i + 1] );
      }
    }

    try
    {
      super.parseXMLSrcBody( state );
    }

    finally
    {
      if ( subTags != null && subTags.length > 0 )
      {
        for ( int i = 0; i < subTags.length; i = i + 2 )
        {
          unRegisterHandlers( state, subTags[i] );
        }
      }

    }
  }

  /**
   * This method is called as a means to trigger processing of the parsing
   * of text that comes between a user tag body, and returns a string containing
   * all the text. It positions the JspParseState appropriately after the 
   * </tag> string.
   *
   * @return String containing all of the text between the current spot and the 
   * closing tag.  
   */
  public String parseBodyAsText( JspParseState state ) throws IOException, JspParseException
  {
    StringBuffer buf = new StringBuffer( 128 );

    // Read lines until a </tag> is seen.
    if ( state.getLine() == null || state.getLine().length() == 0 )
    {
      state.ReadLine();
    }

    // The terminator is built from the full tag string and is matched case-sensitively, with
    // nothing allowed between the name and '>'.
    String terminator = "</" + tagString + ">";

    while ( state.getLine() != null )
    {
      int ix = state.getLine().indexOf( terminator );
      if ( ix == -1 )
      {
        buf.append( state.getLine() );
        state.clearLine();
        if ( state.getLine() == null || state.getLine().length() == 0 )
        {
          state.ReadLine();
        }

        continue;
      }

      if ( ix > 0 )
      {
        buf.append( state.getLine().substring( 0, ix ) );
      }

      // set endline and endcol attributes
      endLineNumber = state.position.lineNum;
      // The end column points just past the '>' of the closing tag.
      endColumnNumber = state.getColNum() + ix + terminator.length();

      // Position the state string object for reuse by higher level tags.
      if ( ix + terminator.length() >= state.getLine().length() )
      {
        state.clearLine();
      }
      else
      {
        state.advLine( ix + terminator.length() );
      }

      return buf.toString();
    }

    // If input ends before the terminator, null is returned either way, and validateTextBody then
    // receives null.
    if ( state.throwParseException
      ( new JspParseException( state, MessageFormat.format( msgs.getString( "no_end_tag" ), terminator ) ) ) )
    {
      return null;
    }
    else
    {
      return null;
    }

  }

  /**
   * Verifies the body of the page based on whatever special criteria it might
   * have. This is a hook for verifying the text body after it has been parsed.
   * The default does nothing.
   */
  public void validateTextBody( JspParseState state, String body ) throws JspParseException
  {
  }

  /**
   * Returns the sub-tags that are allowed in the body. This routine returns
   * a string[] array, with each even numbered element representing the JSP
   * tag to handle, and each odd numbered one, the class name to handle it.
   */
  public String[] getSubTags()
  {
    return null;
  }

  /**
   * Returns a static array of OpenJspAVDesc objects that describe the names and values required for 
   * the attribute-value pairs.  
   * @return   Static array of OpenJspAVDesc objects which describe the attributes required 
   * 			by the tag.
   */
  public OpenJspAVDesc[] getAVDescriptions()
  {
    return null;
  }

  /**
   * Returns the objects defined by this tag.
   * @return array of <code>OpenJspDefineItem</code> objects to be bound into beans.
   */
  public OpenJspDefineItem[] getDefinedObjects()
  {
    return null;
  }

  /**
   * Returns the list of items whose definitions are supposed to be processed after
   * the tag has been parsed.
   */
  public OpenJspDefineItem[] getDefinedAfterObjects()
  {
    return null;
  }

  /**
   * This method is called by default as the method to check all the inter attribute functionality
   * after all the attributes have been processed.
   * @return description of error as a string if an error is encountered, otherwise, if no
   * 			error is encountered, just return null.
   */
  public String validateAttributeList( JspParseState state, OpenJspAVInfo[] AVInfo )
  {
    return null;
  }

  /**
   * Generates the start java code for the tag. The default is to do nothing.
   */
  public void emitStart( JspEmitState state )
  {

  }

  /**
   * Generates the end java code for the tag. This method follows in the recursion
   * path of every body tag. The default is to do nothing.
   */
  public void emitEnd( JspEmitState state )
  {
  }

  /**
   * Generates the XML view tags. Uses <code>namespace:prefix</code>
   * notation.
   */
  public Element toXMLElement( JspParseState state )
  {
    String nameSpaceURI = this.getNameSpaceURI( state );
    Element result = state.xvd.createElementNS( nameSpaceURI, getFullTagString() );

    if ( state.parms.genXMLViewJspId )
    {
      result.setAttributeNS( "http://java.sun.com/JSP/Page", "jsp:id", Integer.toString( this.getXMLViewJspId( state ) ) );
    }

    // avInfo is used unchecked here, so it must already have been built. Attributes without a
    // value are omitted.
    for ( int i = 0; i < avInfo.length; i++ )
    {
      String aval = avInfo[i].getXMLStyleStringValue();
      if ( aval != null )
      {
        result.setAttributeNS( null, avInfo[i].desc.name, aval );
      }
    }

    xmlview_element = result;
    this.addBodyElementTo( result, state );

    return result;
  }

  /**
   * Returns a specifed attribute descriptor given the attribute index. 
   * @param index The index of the AV to return.  
   * @return The <code>OpenJspAVInfo</code> at the specified index, <code>null</code> if the index isn't within range.  
   */
  public OpenJspAVInfo getAV( int index )
  {
    if ( avInfo == null )
    {
      getAVInfo();
    }

    // An index out of range returns null, yet subclasses call getAV(0) and getAV(1) without
    // checking.
    if ( index >= 0 && index < avInfo.length )
    {
      return avInfo[index];
    }
    else
    {
      return null;
    }

  }

  /**
   * Find a specified attribute descriptor given the attribute name. 
   * @param avName The name of the AV to return.  
   * @return The <code>OpenJspAVInfo</code> with the given name, <code>null</code> if there is none.  
   */
  public OpenJspAVInfo findAV( String avName )
  {
    if ( avInfo == null )
    {
      getAVInfo();
    }

    for ( int i = 0; i < avInfo.length; i++ )
    {
      if ( avInfo[i].desc.name.equals( avName ) )
      {
        return avInfo[i];
      }
    }

    return null;
  }

  /**
   * Returns whether a tag with the given name is in the body.
   */
  protected boolean containsTag( String tagName )
  {
    if ( findTagInBody( tagName ) == null )
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * Overrides the parse routine for the general tag, to release the bean block scopes.
   */
  protected void parse( JspParseState state ) throws IOException, JspParseException
  {
    // Order matters here. The body is parsed first, and then the unscoped beans declared by this
    // tag are released. After-objects are defined afterwards, and their block scope is killed at
    // once, so only the scoped ones outlive the tag.
    super.parse( state );

    // Kill the blockscope 
    if ( blockScope > 0 )
    {
      state.beans.killBlockScope( blockScope );
    }

    int defineBeanScope = defineAfterBeans( state );

    // Kill the block allocated for internal beans.
    if ( defineBeanScope > 0 )
    {
      state.beans.killBlockScope( defineBeanScope );
    }
  }

  /**
   * taghandler method for handling opening tags. Override this or Emit Start, not both. 
   */
  public void emitTagStart( JspEmitState state ) throws JspEmitException
  {
    // Any Throwable, including runtime errors, is reported as a JspEmitException that carries the
    // tag name and only the original message.
    try
    {
      emitStart( state );
    }
    catch ( Throwable really )
    {
      throw new JspEmitException( MessageFormat.format
        ( msgs.getString( "emit_error" ), htmlTag, really.getMessage() ) );
    }
  }

  /**
   * generator stub for handling ending tags. 
   *  Override this or emit End, not both.
   */
  public void emitTagEnd( JspEmitState state ) throws JspEmitException
  {
    try
    {
      emitEnd( state );
    }
    catch ( Throwable really )
    {
      throw new JspEmitException( MessageFormat.format
        ( msgs.getString( "emit_end_error" ), htmlTag, really.getMessage() ) );
    }
  }
}
