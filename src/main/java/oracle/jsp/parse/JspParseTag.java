package oracle.jsp.parse;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/* JspParseTag is the super class for all JSP tags.                          */
public class JspParseTag
{
  // A static reference to our Resource messages
  final protected static String MSG_FILE = "oracle.jsp.parse.LocalStrings";

  protected static ResourceBundle msgs =
    ResourceBundle.getBundle(MSG_FILE);

  /* The base type for this tag indicates what sort of RCData this tag
     represents. These values are only used during parsing.                  */
  public static final int JSPPARSETAG_TEXT        = 1;
  public static final int JSPPARSETAG_DIRECTIVE   = 2;
  public static final int JSPPARSETAG_DECLARATION = 3;
  public static final int JSPPARSETAG_EXPRESSION  = 4;
  public static final int JSPPARSETAG_SCRIPTLET   = 5;
  public static final int JSPPARSETAG_COMMENT     = 6;
  public static final int JSPPARSETAG_CUSTOM      = 7;

  public static final String JSP_XMLNS = "http://java.sun.com/JSP/Page";
  public static final String XMLNS_XMLNS = "http://www.w3.org/2000/xmlns/";

  /* A pointer to our parent tag, if any. If this one is a top level tag then
     this pointer will be null.                                              */
  public JspParseTag parent;

  /* The tags parsed as the body of this tag. If it has a non-zero size,
     then this tag had a body.                                               */
  public Vector body;

  /* The base type for this tag indicates what sort of RCData this tag
     represents. These values are only used during parsing.                  */
  private int tagBaseType;

  /* This is true if the tag requires a body.                                */
  protected boolean requiresBody;

  /* This holds the string value of this tag *if* there is one. It is used
     for matching tag start and end tags.                                    */
  protected String tagString;

  /* These hold the line and column numbers of the start and end of this tag */
  protected int lineNumber;
  protected int columnNumber = 0;
  protected int endLineNumber = 0;
  protected int endColumnNumber = 0;

  /**
   * -1 marks an id not yet assigned.
   */
  private int xmlview_jspid = -1;

  /* The element representing this tag in the xml view.                     */
  protected Element xmlview_element;

  // XML Source document Element tag
  protected Element xmlSrcElem;

  // XML Source children nodelist, populated during setXMLSrcElem
  private NodeList xmlSrcElemChildren;
  private int xmlSrcBodyLen;
  private int xmlSrcCurChildIdx;

  //=========================================================================
  // Constructor - Create an instance of this tag parser with the given base
  // type and an empty body.
  //=========================================================================
  public JspParseTag(int base)
  {
      this.tagBaseType = base;
      // The body always starts as an empty vector.
      body = new Vector();
  }

  //=========================================================================
  // getTagBaseType - return the base type for this tag.
  //=========================================================================
  public int getTagBaseType()
  {
      return this.tagBaseType;
  }

  //=========================================================================
  // setParent - set this tag's parent
  //=========================================================================
  public void setParent( JspParseTag parent )
  {
      this.parent = parent;
  }

  // Sets the appropriate element of the XML Source document to this tag,
  // as well as its childrent, and the current child to zero

  public void setXMLSrcElem(Element e) {
      xmlSrcElem = e;
      xmlSrcElemChildren = e.getChildNodes();
      // The child count is captured once, so children added to the element later are not visited.
      xmlSrcBodyLen = xmlSrcElemChildren.getLength();
      xmlSrcCurChildIdx = 0;
  }

  /**
   * Returns the nearest ancestor of from, through parent, that is an instance of c, or null.
   */
  public static JspParseTag findAncestorWithClass(JspParseTag from, Class c)
  {
      for (JspParseTag p = from.parent; p != null; p = p.parent)
        if (c.isInstance(p)) return p;
      return null;
  }

  //=========================================================================
  // hasBody - return true if this tag has a body
  //=========================================================================
  public boolean hasBody()
  {
      // A tag closed with '>' but given no content still reports no body here.
      return (body.size() > 0);
  }

  //=========================================================================
  // toString - return a string representation of this tag
  //=========================================================================
  public String toString()
  {
      return new String( "<Custom Tag: " + this.getTagName() + ">" );
  }

  protected int getXMLViewJspId() { return xmlview_jspid; }

  protected void setTagString( String str )
  {
      this.tagString = str;
  }

  public String getTagName()
  {
      return ( (this.tagString != null) ? this.tagString : "Unknown Tag");
  }

  // The following methods aid in parsing the tag

  protected boolean isEndTag(String tag)
  {
      // A tag with no tagString never matches an end tag. Otherwise the text after "</" must equal
      // tagString exactly.
      if (!tag.startsWith("</")) return false;
      if (this.tagString != null)
         return tag.substring(2).equals(this.tagString);
      return false;
  }

  /**
   * ">" means a body follows and "/>" means none. Any other text leaves tagHasBody unchanged.
   */
  protected boolean isEndAVTag(JspParseState state, String tg)
  {
    if (tg.equals(">"))
    {
      state.tagHasBody = true;
      return true;
    }
    if (tg.equals("/>"))
    {
      state.tagHasBody = false;
      return true;
    }
    return false;
  }

  public boolean allowsBody()
  {
      return false;
  }

  //=========================================================================
  // skipWhiteSpace - This will skip over white space on the current line or
  // subsequent lines, i.e. spaces, tabs and newlines are all white space.
  // New lines are read as needed. The routine returns the position of the
  // first non-white space character on the current line, or -1 if the end of
  // file is hit inside of the tag.
  //=========================================================================
  static protected int skipWhiteSpace( JspParseState state )
    throws IOException, JspParseException
  {
    // The returned position is on the line current after any reads. Lines holding only whitespace
    // are skipped whole.
    int lineLen = state.getLineLength();
    int pos = 0;
    boolean found = false;

    /* Keep looping until the end of file or until white space has been
       skipped.                                                              */
    while (!found)
    {
      /* Next we look for non-white space. If we find it, we are done. If we
         don't then we get next line clearing the line length.  */
      while (lineLen == 0)
      {
        /* Get next line and return if at end of file. */
        if (state.ReadLine() == null)
        {
          if (state.throwParseException
            (new JspParseException (state, msgs.getString("no_tag_end"))))
          {
            return -1;       // end of file inside of tag and not suppressed!
          } ;
        }

        /* If we got a new line, then get its length.                        */
        lineLen = state.getLineLength();
      }

      /* Skip over white space, leaving pos at the first non-whitespace char.
         If pos becomes lineLen, then only white space is on this line.      */
      for (pos = 0; (pos < lineLen) &&
                         (Character.isWhitespace (state.getLine().charAt( pos ))); pos++);

      /* If pos is less than lineLen it is pointing at the first
         non-whitespace character.                                           */
      if (pos < lineLen)
        found = true;
      else
        lineLen = 0;    // make sure we get the next line
    }

    return pos;
  }

  //=========================================================================
  // getAttributeName returns the name of the next attribute of this tag.
  //=========================================================================
  protected boolean getAttributeName( JspParseState state )
    throws IOException, JspParseException
  {
    int i;

    /* Skip any leading white space.                                         */
    int startPos = JspParseTag.skipWhiteSpace( state );

    /* The next character could be an end of tag. If so, just return.        */
    int endPos = state.getLine().indexOf( '>', startPos );
    if ( endPos != -1 )
    {
      // The text from startPos through the first '>' must be exactly ">" or "/>" to end the
      // attributes. For `/>rest` it is "/>". For `a="x">` it is not, and the text is read as an
      // attribute.
      if ( isEndAVTag(state, state.getLine().substring( startPos, endPos + 1 ) ) )
      {
        state.attributeName = "";
        endLineNumber = state.position.lineNum;
        // The end column is the line's column offset plus the index just past the '>'.
        endColumnNumber = ( state.getColNum() + endPos + 1 );
        // advLine is used only when characters follow the '>'. Otherwise the line is cleared so
        // the next read fetches a new one.
        if (endPos + 1 < state.getLine().length())
          state.advLine( endPos+1 );
        else
          state.clearLine();
        return false;
      }
    }

    // If we get past the above code block, we are more than likely looking at
    // an attribute of the tag.
    int lineLen = state.getLineLength();

    // Find out where the attribute name ends, then get the name of the
    // attribute and advance to the character ending it.
    for (i = startPos; i < lineLen; i++)
      if (state.getLine().charAt(i) == '='                      ||
          Character.isWhitespace (state.getLine().charAt(i)) ||
          state.getLine().charAt(i) == '>')
      {
        // The name stops at '=', whitespace or '>', and the line is left at that character. For
        // `id="a"` the name is "id" and the line becomes `="a"`.
        state.attributeName = state.getLine().substring( startPos, i );
        state.advLine( i );
        return true;
      }

    // The name runs to the end of the line.
    state.attributeName = state.getLine().substring( startPos );
    // The name ran to the end of the line, so the next read starts on a fresh line.
    state.clearLine();

    return true;
  }

  //=========================================================================
  // getAttributeValue fetches the value assigned to an attribute.
  //=========================================================================
  static protected boolean getAttributeValue( JspParseState state )
    throws IOException, JspParseException
  {
    /* Skip any leading white space.  */
    int startPos = JspParseTag.skipWhiteSpace( state );

    /* The next character has to be an equal sign. If not then it means the
       attribute has no value and we just return.                           */
    if (state.getLine().charAt(startPos) != '=')
    {
      // An attribute with no '=' has a null value. The line is kept at the next token so it is
      // read as the next name or tag end.
      state.advLine( startPos );
      state.attributeValue = null;
      return false;
    }

    /* Otherwise we need to advance past the equal sign.                    */
    if (startPos + 1 < state.getLine().length())
      state.advLine( startPos+1 );
    else
      state.clearLine();

    // Mark the begin position in the string right after the equal sign
    // of the attribute. That is the start of the value.
    startPos = JspParseTag.skipWhiteSpace (state);
    // The opening character is recorded so that only the same quote closes the value. The other
    // quote kind inside is kept as text.
    char quote = state.getLine().charAt(startPos);
    if (quote != '"'      &&
        quote != '\'' &&
        state.throwParseException( new JspParseException
        (state, msgs.getString("no_quoted_val") + quote)))
    {
      return false;
    }
    // Scanning for the closing quote begins after the opening quote.
    startPos++;  // skip over quote

    boolean done = false;
    int lineLen;

    // We read in characters until we get to the closing quote.
    state.attributeValue = "";
    // A backslash makes the next character part of the value, so \" does not close it. The
    // backslash stays in the value until decodeQuotes. escaped is not reset between lines, so a
    // backslash at a line end escapes the first character of the next line.
    boolean escaped = false;
    lineLen = state.getLineLength();

    // We keep looping until we are done.
    int idx = startPos;

    while (!done)
    {
      lineLen = state.getLineLength();
      for (idx = startPos; idx < lineLen; idx++)
      {
        if (!escaped)
        {
          if (state.getLine().charAt( idx ) == quote)
          {
            done = true;
            break;
          }
          if (state.getLine().charAt( idx ) == '\\')
            escaped = true;
          else
            escaped = false;
        }
        else
          escaped = false;
      }

      // The segments of a value that spans lines are appended with nothing inserted between them.
      if (idx > startPos)
        state.attributeValue = state.attributeValue.concat(state.getLine().substring( startPos, idx ));

      /* If we failed to find the end of the attribute, get the next line
         and continue finding length.                                       */
      if (idx == lineLen)
      {
        state.ReadLine();
        if (state.getLine() == null && state.throwParseException (
        new JspParseException(state, msgs.getString("eof_in_Str"))))
        {
          return false;
        }
        // A continued value starts at the beginning of the new line.
        startPos = 0;
      }
    }

    /* Done, if EOL, advance to next line. Else skip over end quote.      */
    if (idx + 1 < state.getLine().length())
      state.advLine( idx+1 );
    else
      state.clearLine();

    /* Convert quotes into regular single or double quotes.                 */
    state.attributeValue = JspUtils.decodeQuotes (state.attributeValue);

    return true;
  }

  /**
   * processAttributeValue is called everytime an attribute value is parsed.
   * If there is no handling of this attribute, an error will occur.
   *
   * @param state JspParseState
   * @param num  int  The number of this attribute.
   * @param name String  The name of the attribute.
   * @param value String  The unparsed value of the attribute.
   *
   * @exception JspParseException thrown if any error occurs during attribute
   *      parsing.
   */
  public void processAttributeValue (JspParseState state, int num, String name,
                                     String value)
    throws JspParseException
  {
    // If we get here, then this is an attribute we have no handling for.
    if (state.throwParseException (new JspParseException (state,
      MessageFormat.format(msgs.getString("bad_tag_attr"), new Object[]
      { name }))))
    {
      return;
    }
  }

  /**
   * parseFileEnd is called when the end of file is hit. It will throw an
   * exception unless the tag allows end of file occurrences. Tags that allow
   * end of file occurrences must override this method and take appropriate
   * actions for the end of file.
   *
   * @param state JspParseState
   *
   * @exception JspParseException thrown if any error occurs.
   */
  protected void parseFileEnd (JspParseState state) throws JspParseException
  {
      // If we get here, the end of file was not expected.
      if (state.throwParseException (new JspParseException (state,
        msgs.getString("bad_eof"))))
      {
        return;
      }
  }

  /**
  * This removes tags of only whitespace from the body of this tag.
  */
  public void removeWhiteSpaceText()
  {
      int size = body.size();

      // After a removal, i is stepped back so the element that shifted into slot i is checked too.
      // size shrinks with the vector, so a body [ws, ws, tag] loses both whitespace entries.
      for (int i = 0; i < size; i++)
      {
        if (JspUtils.isTagWhitespace((JspParseTag)body.elementAt(i)))
        {
          body.removeElementAt(i);
          i--; size--;
        }
      }

      // here we do NOT recurse.
  }

  /**
   * validateTagAttributes is called after the attributes have all been
   * parsed and before the body is parsed.  This allows subclasses to take
   * specific action on tags after ensuring that their tags have all their
   * attributes parsed.
   *
   * Tags that want to do validation after the body has been parsed
   * should do so in "validateTagParse" instead.
   *
   * @exception JspParseException thrown if an error occurs.
   */

  public void validateTagAttributes(JspParseState state)
    throws JspParseException
  {}

  /**
   * validateTagParse allows sub classes to perform validation once
   * the tag and body are all fully parsed.
   *
   * @exception JspParseException thrown if error occurs.
   */
  public void validateTagParse(JspParseState state) throws JspParseException
  {}

  /**
   * isTagValidInBody sub classes return false if this sub class does not want
   * the tag it called on to be added as a child to itself.
   *
   * @param state JspParseState
   * @param tagName String
   * @param classTag Class
   * @param tag JspParseTag
   *
   * @return boolean
   */
  public boolean isTagValidInBody(JspParseState state, String tagName,
                                  Class classTag, JspParseTag tag)
  {
    return true;
  }

  //=========================================================================
  // findTagEnd searches the input string for a tag end character ('>') or
  // the first white space character. If a '>' is found, then it looks to see
  // if the character prior to that is a '/'. If it is, the position of the
  // '/' is returned instead.
  //=========================================================================

  static protected int findTagEnd(String str)
  {
    // Loop until we find the end or the first white space char.
    int len = str.length();
    // If neither whitespace nor '>' is found, the whole length is returned and the caller uses the
    // entire line.
    for (int idx = 0; idx < len; idx++)
    {
      // If whitespace, then we are done.
      if (Character.isWhitespace(str.charAt(idx))) return idx;

      // For "<a/>" the '>' is at 3 and the '/' at 2, so 2 is returned and the caller's substring
      // is "<a". The idx > 0 test keeps a leading ">" from indexing before the string.
      if (str.charAt(idx) == '>')
      {
        // We are at the end, if the previous character is / then back
        // up to it.
        if (idx > 0 && str.charAt(idx-1) == '/') idx--;

        // Return at the position of the end.
        return idx;
      }
    }

    // We got here so we reached the end.
    return len;
  }

  // Called in place of parseNextTag by parseXMLSrcBody.

  protected JspParseTag parseXMLSrcNextTag (JspParseState state)
    throws JspParseException, IOException
  {
    Node curNode;
    // The index advances before the node is examined. A child that yields null, such as
    // whitespace, still counts as consumed, so parseXMLSrcBody always makes progress.
    curNode = xmlSrcElemChildren.item(xmlSrcCurChildIdx);
    xmlSrcCurChildIdx++;

    // := Handle Element
    if ( curNode instanceof Element )
    {
      Element curElem;
      curElem = (Element) curNode;
      String nonNSTagStr = curElem.getTagName();
      // The tag name is given a leading '<' so it has the same form as a tag mark in text-style
      // parsing.
      String tagStr = "<"+nonNSTagStr;

      // := Create parser
      if (!state.isKnownTagXMLSrc (tagStr))
      {
        // Deal with namespace
        int prefixIdx = tagStr.indexOf(':');
        // The prefix rule matches text-style parsing. The first unknown element with a prefix
        // registers it, and later unknown elements with that prefix are reported.
        if (prefixIdx != -1 && prefixIdx > 1)
        {
          String prefix = tagStr.substring(1, prefixIdx);
          if (state.prefixRegistered (prefix) &&
            state.throwParseException(
            new JspParseException(curElem, state.position.currentSourceFile,
            MessageFormat.format( msgs.getString("bad_tag"), new Object[]
            { tagStr.substring(1) }))))
            return null;
          state.addPrefix(prefix);
        }

        // An unrecognized element becomes a container tag with this tag as parent, and its own
        // children are parsed in turn.
        JspParseTagXMLTextContainer containerTag = new JspParseTagXMLTextContainer(this);
        containerTag.setXMLSrcElem(curElem);
        containerTag.parse(state);
        return containerTag;
      } else {
        JspParseTag newTag = state.createTagParser (tagStr, this);

        newTag.setXMLSrcElem(curElem);
        newTag.setParent(this);

        // := Parse

        newTag.parse(state);

        return newTag;
      }
    } else  // := Handle Text
      if (curNode instanceof Text)
      {
         // We're throwing out whitespace
         if (curNode instanceof XMLText && ((XMLText) curNode).isWhiteSpaceNode())
         {
           // Whitespace-only XMLText is dropped. Other text, including CDATA sections, becomes a
           // text tag.
           return null;
         } else {
           JspParseTagText newTextTag;
           String textStr = ( (Text) curNode).getData();
           newTextTag = new JspParseTagText(this);
           newTextTag.setXMLSrcBodyStr(textStr);
           return newTextTag;
         }
      }

    // Other node kinds, such as comments and processing instructions, yield null and are skipped
    // by the caller.
    return null;
  }

  //=========================================================================
  // parseNextTag
  /**
    * If there is a tag in the input stream, it is processed. This handles
    * recursion for parsing any tags that might occur as part of the body of
    * an enclosing tag. If the current tag is not a recognized JSP tag, then
    * it coalesces all of the subsequent non-tag text into a single text tag
    * element.
    *
    */
  //=========================================================================

  protected JspParseTag parseNextTag (JspParseState state)
    throws IOException, JspParseException
  {
    /* Get a line to parse if we need one.    */
    if (state.getLine() == null || state.getLine().length() == 0) state.ReadLine();

    /* We will loop to coalesce all text between tags into a single string
       whether they occur on one or more lines. So just keep going until we
       either get back a null or a valid tag.                                */
    JspParseTag newTag;
    JspParseTagText textTag;
    textTag = null;
    newTag = null;
    while (state.getLine() != null)
    {
      /* If the current line starts with a tag mark, then we might have a
         tag and since any text should coalesce into one simple element we
         know we should return here and note that the parse is on a tag.   */
      if (state.getLine().length() > 0 && (state.getLine().charAt( 0 ) == '<') )
      {
        /* First we need to find the end of the actual tag or use the
           entire string if not found. The end of a tag is denoted by
           either a space if the tag has more text on the line or just the
           end of tag sequence if that it is what remains after the opening
           of the tag.                                                      */
        String testStr = null;
        // findTagEnd stops at whitespace or '>' and backs up over "/>", e.g. "<jsp:include
        // page=..." gives "<jsp:include" and "<br/>" gives "<br".
        int endTagAt = findTagEnd (state.getLine());
        if (endTagAt >= state.getLine().length())
          testStr = state.getLine();
        else
          testStr = state.getLine().substring( 0, endTagAt );

        // If the tag we have found is our end tag, then this string will have
        // the format "</foo". We need to eat the rest of this tag and then
        // return.
        if ( isEndTag(testStr) )
        {
          /* If we have text, then we return the text so the outer pass can
             do what is needed with it.                                      */
          if (textTag != null)
            return textTag;

          // Any pending text was returned before reaching here, and the end tag stayed on the
          // line, so the next call arrives here with no text. The whole end tag up to '>' must sit
          // on this one line.
          int endAt = state.getLine().indexOf( '>' );
          if (endAt == -1)
          {
            // No end of tag in this line.
            if (state.throwParseException (new JspParseException (state, msgs.getString("bad_term"))))
              return null;
          }
          else
          {
            if (endAt + 1 < state.getLine().length())
            {
              state.advLine( endAt+1 );
              endLineNumber = state.position.lineNum;
              endColumnNumber = state.getColNum();
            }
            else
            {
              state.clearLine();
              endLineNumber = state.position.lineNum;
              endColumnNumber = ( state.getColNum() + endAt + 1 );
            }
          }

          // Return a null indicating the tag is over
          return null;
        }

        int skipAt;
        String tagStr = null;
        // isKnownTag returns the length of the matching tag mark, or -1. The mark's first skipAt
        // characters become the tag string passed to createTagParser.
        if ( (skipAt = state.isKnownTag( testStr )) != -1)
        {
          /* If we have text, then we return the text so the outer pass can
             do what is needed with it. It will return to us for the next   */
          if (textTag != null)
            return textTag;

          /* The tag string is used for matching tag start and end tags.    */
          tagStr = testStr.substring( 0, skipAt );
          skipAt = tagStr.length();

          /* Create a tag parser instance for the tag we have found.        */
          newTag = state.createTagParser( tagStr, this );

          /* Set the line and column number.                                */
          newTag.lineNumber = state.position.lineNum;
          newTag.columnNumber = (state.getColNum() + 1);

          // Before the new tag parses, this tag's body size is saved. If newTag's parse adds
          // entries to this tag's body, newTag is not returned here and scanning goes on. Only
          // when the body size is unchanged is newTag handed back to the caller.
          if (skipAt >= state.getLine().length())  // if end of line
            state.clearLine();
          else
            state.advLine( skipAt );

          /* Save the size of the body before parsing as empty tags do not
             have bodies and are not part of the tree.                      */
          int bodySize = this.body.size();

          /* Now have the tag parse its portion of the body text.           */
          newTag.parse( state );

          /* If no body size change, then return it. Else we keep parsing.  */
          if (this.body.size() == bodySize)
            return newTag;
        }
        else
        {
          /* Not a known tag, so the tag mark is coalesced as text.         */
          int endPre = testStr.indexOf( ':' );
          // endPre > 1 requires at least one character between '<' and ':', so "<c:out" yields
          // prefix "c" while "<:x" is not checked.
          if (endPre != -1 && endPre > 1)
          {
            String preFix = testStr.substring( 1, endPre );

            // If the prefix is already registered then this is an unknown
            // tag with a registered prefix.
            if (state.prefixRegistered (preFix))
            {
              // This error is thrown directly and does not go through throwParseException, so it
              // always ends the parse.
              if (testStr.startsWith ("<jsp:root")) {
                throw new JspXMLSrcException (state.position,
                  testStr +
                  " tag found in non-XML-style JSP file.");
              }
              if (state.throwParseException (new JspParseException (state,
                MessageFormat.format(msgs.getString("bad_tag"), new Object[]
                { testStr.substring(1) }))))
              {
                return null;
              }
            }
            // The first unknown tag with a given prefix passes as text and registers the prefix. A
            // later unknown tag with the same prefix is then reported as bad_tag, e.g. "<c:a" is
            // taken as text and "<c:b" is reported.
            state.addPrefix(preFix);
          }

          /* If we have no text tag yet, create one.                          */
          if (textTag == null)
          {
            textTag = new JspParseTagText (this);
            textTag.lineNumber = state.position.lineNum;
            textTag.columnNumber = (state.getColNum() + 1);
          }

          /* Now coalesce this character.                                   */
          textTag.addLine( state.getLine().substring( 0, 1 ) );
          // Only the '<' was coalesced. On the next pass the line no longer starts with '<', so
          // the following text up to the next '<' joins the same text tag.
          textTag.endLineNumber = state.position.lineNum;
          textTag.endColumnNumber = (state.getColNum() + 1);

          /* Remove the tag mark and continue on to the next character.     */
          if (state.getLine().length() > 1)
            state.advLine( 1 );
          else
            state.clearLine();
        }
      } else {

        /* We have a line with no tag at its start, so add it to the text
           element we are starting. If textTag is null, then create it.    */
        int tagPos = state.getLine().indexOf( '<' );
        if (textTag == null)
        {
          textTag = new JspParseTagText (this);
          textTag.lineNumber = state.position.lineNum;
          textTag.columnNumber = (state.getColNum() + 1);
        }
        if (tagPos != -1)
        {

          // Coalesce the text up to the start of tag  marker.
          textTag.addLine(state.getLine().substring( 0, tagPos ) );
          // The line is left starting at '<', so the next pass tests it as a possible tag.
          state.advLine( tagPos );                          // move to tag mark
          textTag.endLineNumber = state.position.lineNum;
          textTag.endColumnNumber = state.getColNum();
        } else {

          // Coalesce this whole line.
          textTag.addLine(state.getLine());
          textTag.endLineNumber = state.position.lineNum;
          textTag.endColumnNumber = (state.getColNum() + state.getLine().length());

          state.clearLine();
        }
      }

      /* Fetch the next line.                                             */
      if (state.getLine() == null || state.getLine().length() == 0) state.ReadLine();
    }

    /* At this point we have hit the end of the file. If we have a text
       tag, we return it. */
    if (textTag != null)
      return textTag;

    // Text read before end of file is returned first. The following call finds no line and reaches
    // parseFileEnd. The base parseFileEnd reports bad_eof, so only tags that override it may end
    // at end of file.
    parseFileEnd( state );

    return null;
  }

  //=========================================================================
  // parseXMLSrcBody parses the body of the tag from the XML source children.
  //=========================================================================

  public void parseXMLSrcBody(JspParseState state)
    throws JspParseException, IOException
  {

    // This loop depends on setXMLSrcElem having run. The child count was fixed at that time.
    for (JspParseTag newTag; xmlSrcCurChildIdx < xmlSrcBodyLen; )
    {
        newTag = parseXMLSrcNextTag(state);
        if (newTag != null)
          addTagToBody (state, newTag);
     }
  }

  //=========================================================================
  // parseBody invokes parseNextTag until parseNextTag returns null,
  // representing the end of the body.
  //=========================================================================

  public void parseBody(JspParseState state)
    throws IOException, JspParseException
  {
    JspParseTag newTag;

    /* Get the next tag off the input stream.                              */
    newTag = null;
    while ((newTag = parseNextTag(state)) != null)
    {
        addTagToBody (state, newTag);
    }
  }

  /** addTagToBody is called to add a tag to the body.
   *  This forms the body of the tag.
   */
  public void addTagToBody (JspParseState state, JspParseTag tagToAdd)
    throws JspParseException
  {
    // Just add it in.
    body.addElement( tagToAdd );
  }

  // parseXMLSrc parses this tag from its element in the XML source document:
  // position, attributes and body.

  protected void parseXMLSrc(JspParseState state)
    throws JspParseException, IOException
  {
    // The state is pointed at this element before its attributes are processed.
    state.position.curXMLSrcElem = xmlSrcElem;
    if (xmlSrcElem instanceof XMLElement)
    {
      XMLElement ppjspElem = (XMLElement) xmlSrcElem;
      // Source positions are only available from an XMLElement. Otherwise lineNumber and
      // columnNumber keep their earlier values.
      this.lineNumber = ppjspElem.getLineNumber();
      this.columnNumber = ppjspElem.getColumnNumber();
    }

    NamedNodeMap xmlAttribs = xmlSrcElem.getAttributes();
    int attribSize = xmlAttribs.getLength();
    Node xmlNode;
    for (int i = 0; i < attribSize; i++) {
      xmlNode = xmlAttribs.item(i);
      state.attributeName = xmlNode.getNodeName();
      state.attributeValue = xmlNode.getNodeValue();
      // Attributes here are numbered from 0. parse passes 1 for the first attribute, because it
      // increments before the call.
      processAttributeValue(state, i, state.attributeName, state.attributeValue);
    }

    validateTagAttributes(state);

    // Check if we have a body or not, and whether the tag allows or
    // requires one.

    if (this.xmlSrcElem.hasChildNodes())
    {
      // Any child node, including a whitespace-only text node, counts as a body here.
      state.tagHasBody = true;

      if (allowsBody())
           parseXMLSrcBody(state);
      else if (state.throwParseException (
          new JspParseException (state, MessageFormat.format(msgs.getString("no_slash"), new Object[] { getTagName() }))))
           return;

    } else {
      state.tagHasBody = false;

      if (requiresBody && state.throwParseException (
          new JspParseException (state, MessageFormat.format(msgs.getString("no_body"), new Object[] { getTagName() }))))
          return;
    }
    validateTagParse(state);
  }

  //=========================================================================
  // parse is invoked for tags detected. It parses the attributes and, if
  // the tag has one, the body.
  //=========================================================================

  protected void parse(JspParseState state)
    throws IOException, JspParseException
  {
      // A tag built from an XML source element takes its attributes and body from the DOM and
      // reads no text lines.
      if (xmlSrcElem != null) {
        parseXMLSrc(state);
        return;
      }

      // Mark the line in this file this AV tag occurs.
      lineNumber = state.position.lineNum;

      // Fetch tag attributes.
      boolean done = false;
      int attr = 0;

      while (!done)
      {
        /* Attempt to get an attribute name. If it returns false then we are
           at the end of the attributes.                                     */
        if (! getAttributeName (state))
        {
          // getAttributeName returns false at ">" or "/>", after isEndAVTag has set
          // state.tagHasBody, which the body check below reads.
          done = true;
          continue;
        }

        /* Get the value of the attribute.                               */
        getAttributeValue (state);

        /* Increment the attribute number to indicate the next attribute.*/
        attr++;

        /* If we have an attribute name, then we need to have it parsed. */
        if (state.attributeName != null && state.attributeName.length() > 0)
          processAttributeValue (state, attr, state.attributeName, state.attributeValue);
        else
        {
          // An empty name arises when '=' comes first, as in `<x ="a">`, since the name stops at
          // index startPos.
          if (state.throwParseException
            (new JspParseException (state, MessageFormat.format(msgs.getString("cannot_get_attr"), new Object[] { getTagName() }))))
            return;
        }
      }

      // This runs after all attributes and before the body, so subclasses can check attribute
      // combinations first.
      validateTagAttributes(state);

      // Check if we have a body or not, and whether the tag allows or
      // requires one.

      if (state.tagHasBody)
      {
         // '>' means a body follows. If this tag does not allow one, no_slash is reported.
         if (allowsBody())
           parseBody(state);
         else if (state.throwParseException (
             new JspParseException (state, MessageFormat.format(msgs.getString("no_slash"), new Object[] { getTagName() }))))
           return;
      }
      else
      {
       if( requiresBody && state.throwParseException (
           new JspParseException (state, MessageFormat.format(msgs.getString("no_body"), new Object[] { getTagName() }))))
           return;
      }

      validateTagParse(state);
  }

  public JspParseTag findTagInBody(String tag)
  {
    if (this.body == null)
      return null;

    int size = this.body.size();

    // Look fir a perfect match if the tag includes the prefix.
    if (tag.indexOf(':') != -1)
    {
      for (int i = 0; i < size; i++)
      {
        JspParseTag got = (JspParseTag) this.body.elementAt(i);
        if (got.tagString.equals(tag))
          return got;
      }

      return null;
    }

    // We only want the tag, append it with the prefix separator which
    // prevents us from matching part of a tag.
    String looking  = ":" + tag;
    // Without a prefix, ":" + tag must end tagString. So "include" matches "jsp:include" but not
    // "jsp:myinclude" or a bare "include". The first match in body order wins.
    for (int i = 0; i < size; i++)
    {
      JspParseTag got = (JspParseTag) this.body.elementAt(i);
      if (got.tagString.endsWith(looking))
        return got;
    }

    return null;
  }

  public int getLineNumber()
  {
    return(this.lineNumber);
  }

  public int getColumnNumber()
  {
    return(this.columnNumber);
  }

  public int getEndLineNumber()
  {
    return(this.endLineNumber);
  }

  public int getEndColumnNumber()
  {
    return(this.endColumnNumber);
  }

  public void emit(JspEmitState state) throws JspEmitException
  {
    // The line number is passed one higher than stored, while the column is passed unchanged.
    state.printLineInfo (this.lineNumber + 1, this.columnNumber);

    /* Fire the tag processing events around the start, body and end of
       the tag.                                                             */
    state.tps.setAttribute ("current.tag", this);
    state.tps.fireEvent (128L);
    emitTagStart (state);

    // A tag emitted by emitTagStart or emitTagBody may set "current.tag" to itself, so it is set
    // back to this tag before every event. The events always fire in this fixed order around the
    // start, body and end.
    state.tps.setAttribute ("current.tag", this);
    state.tps.fireEvent (256L);
    state.tps.setAttribute ("current.tag", this);
    state.tps.fireEvent (512L);
    emitTagBody (state);
    state.tps.setAttribute ("current.tag", this);
    state.tps.fireEvent (1024L);
    state.tps.setAttribute ("current.tag", this);
    state.tps.fireEvent (2048L);

    emitTagEnd(state);
    state.tps.setAttribute ("current.tag", this);
    state.tps.fireEvent (4096L);
  }

  /**
   * emitTagStart is emitted when the tag is first invoked.
   *
   * @param state JspEmitState
   *
   * @exception JspEmitException thrown if an error occurs during writing.
   */
  public void emitTagStart(JspEmitState state) throws JspEmitException
  {}

  public void emitTagBody(JspEmitState state) throws JspEmitException
  {
      JspParseTag tag;

      /* Call the code for each tag saved in the body.                     */
      for (int i = 0, size = this.body.size(); i < size; i++)
      {
         /* Fetch the tag we are to emit.                                   */
        tag  = (JspParseTag) this.body.elementAt( i );

        /* If null, just skip this tag and continue. Else, proceed with the
           emitting.                                                        */
        if (tag != null)
            tag.emit( state );
      }
  }

  /**
   * emitTagEnd is emitted when the tag is ended.
   *
   * @param state JspEmitState
   *
   * @exception JspEmitException thrown if an error occurs during writing.
   */
  public void emitTagEnd (JspEmitState state) throws JspEmitException
  {}

  /**
   * Any character not listed here is copied unchanged.
   */
  public final static char SANITIZE_FROM_CHAR[] =
  {
    '\\',
    '"',
    '\r',
    '\n',
    '\t',
    '\b',
    '\f'
  };

  public final static String SANITIZE_TO_STR[] =
  {
    "\\\\",
    "\\\"",
    "\\r",
    "\\n",
    "\\t",
    "\\b",
    "\\f"
  };

  //=========================================================================
  // sanitizeQuotedString - This method will sanitize the input string of
  // characters that cannot occur within a quoted string in a language such
  // as java and will replace them with escape sequences. It handles
  // backslashes, double quotes and the control chars listed in
  // SANITIZE_FROM_CHAR. A new string is always returned, unless the input
  // is null.
  //=========================================================================

  static public String sanitizeQuotedString( String str )
  {
    // If we have a null we just return it.
    if (str == null)
      return ((String) null);

    // Each character is checked against SANITIZE_FROM_CHAR. The match at index cc is replaced by
    // SANITIZE_TO_STR[cc], so both arrays must stay the same length and order.
    char orig_chars[] = str.toCharArray();
    int orig_chars_cnt = orig_chars.length;
    StringBuffer sbuf = new StringBuffer();

    boolean changed = false;
    for (int i = 0; i < orig_chars_cnt; i++)
    {
      // Characters are handled one at a time, so inserted backslashes are never escaped again. For
      // the characters a, ", newline the result is a\"\n, five characters.
      changed = false;

      for (int cc = 0; cc < SANITIZE_FROM_CHAR.length; cc++)
      {
        if (orig_chars[i] == SANITIZE_FROM_CHAR[cc])
        {
          changed = true;
          sbuf.append(SANITIZE_TO_STR[cc]);
          break;
        }
      }

      if (changed == false)
        sbuf.append(orig_chars[i]);
    }

    return (new String(sbuf));
  }

  public Element toXMLElement(JspParseState state) {
    return null;
  }

  protected int getXMLViewJspId(JspParseState state) {
    // The id is drawn from the state once and then reused. Before that, the no-argument
    // getXMLViewJspId and getId return -1.
    if (xmlview_jspid == -1)
      xmlview_jspid = state.getXMLViewJspIdCount();
    return this.xmlview_jspid;
  }

  // This is used by all tags that want to add their body to the element
  // representing them in the xmlViewer
  protected void addBodyElementTo(Element parent, JspParseState state) {
       JspParseTag tag;

       Element childElem;

       for (int i = 0; i < body.size(); i++)
       {
         tag = ((JspParseTag)body.elementAt(i));
         childElem = tag.toXMLElement(state);

         // Tags whose toXMLElement returns null, as the base class does, add nothing.
         if (childElem != null) parent.appendChild(childElem);
       }
  }

  public static Text createCDATAText(String str, JspParseState state) {
    Text ret;
    // A CDATA section cannot contain "]]>", so such text becomes a plain text node instead.
    if (str.indexOf("]]>") >= 0) ret = state.xvd.createTextNode(str);
    else ret = state.xvd.createCDATASection(str);

    return ret;
  }

  // Generic functions to aid in writing filters for toXMLElement

  protected JspParseTag getChild(int pos) {
    return ((JspParseTag)body.elementAt(pos));
  }

  protected int getId() {
    return getXMLViewJspId();
  }

  protected boolean isLeaf() {

    // A tag named "directive" is cast to JspParseTagDirective. One with an included file is never
    // a leaf, even with an empty body.
    if (getTagName().equals("directive") &&
        ((JspParseTagDirective)this).getIncludedFileName() != null)
    {
      return false;
    }

    if (body.size() == 0) {
      return true;
    } else {
      return false;
    }
  }

  protected String getContainingFile(String origName) {
    // The search starts at the parent, so this tag's own include does not count.
    JspParseTag runner = parent;
    if (runner == null) return origName;

    while (runner != null) {
      if (runner.getTagName().equals("directive") &&
          ((JspParseTagDirective)runner).getIncludedFileName() != null)
      {
        // The nearest enclosing include names the containing file.
        origName = ((JspParseTagDirective)runner).getIncludedFileName();
        // The nearest enclosing include wins. For an include of "b.jsp" inside an include of
        // "a.jsp", the result is "b.jsp".
        break;
      } else {
        runner = runner.parent;
      }
    }
    return origName;
  }
}
