package oracle.jsp.parse;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The OpenJspBeanExpression class is used for translation of
 * bean expressions.  The translation logic allows
 * expresions of the form a.b.c, a.b.c(), a.b[0], a.b[c.d], etc.
 */
class OpenJspBeanExpression
{
  /**
   * Name of message file containing language-dependent messages
   * for this class.
   */
  private final static String MSG_FILE = "oracle.jsp.parse.LocalStrings";

  /**
   * Accessor for language-dependent messages.
   */
  private static ResourceBundle msgs =
    ResourceBundle.getBundle(MSG_FILE);


  //
  // Private members of JspBeanExpression.
  //

  private JspParseState parseState; // Saved parseState for parser.
  private String expression;        // Expression string that was parsed.

  /**
   * Saved type of expression that was evaluated. This is returned for expressions
   * in new format JSP attributes.
   */
  public JspBeanPropertyInfo expressionType;

  /**
   * Piece kinds: MULTIVALUE for a name followed by a parameter list, PLAIN otherwise.
   */
  private final static int PLAIN = 0;
  private final static int MULTIVALUE = 1;

  /**
   * Constructor.
   *
   * @param parseState parse state
   */
  public OpenJspBeanExpression(JspParseState parseState)
  {
    this.parseState = parseState;
  }

  /**
   * Constructor.
   *
   * @param parseState parse state
   * @param expression expression string
   */
  public OpenJspBeanExpression(JspParseState parseState, String expression)
  {
    this.expression = expression;
    this.parseState = parseState;
  }

  /**
   * Class used for counting the parameters found in a parameter list scan.
   */
  private class ParamCount
  {
    /**
     * Mutable holder so the recursive paren scan can report a count besides its returned position.
     */
    public int count = 0;
  }

  /**
   * Class used for keeping track of the position for any particular scan.
   */
  private class TokenPosition
  {
    /**
     * Mutable holder for a scan span; end is exclusive and is advanced by getToken.
     */
    public int start = 0;
    public int end = 0;
  }

  /**
   * Class containing expression information.
   */
  public class ExprPiece
  {
    /**
     * params and dimensionData keep their delimiters, such as "(x,y)" and "[i][j]". expression is
     * text the evaluators place before reference when building Java output. reference is replaced
     * by the resolved member name during evaluation.
     */
    public String reference;        // Reference to beanInfo object to operate on.
    public int    type;             // Type of set method, PLAIN or MULTIVALUE
    public String params;           // Parameters to method;  Null if none.
    public int    paramCount;       // Count of parameters.
    public String dimensionData;    // Array index data;  Null if none.
    public int    dimensions;       // Number of array indices.
    public boolean isLast;          // True if last token in expression;  False otherwise.
    public String expression;       // Expression string piece.

    /**
     * Save stuff.
     */
    public ExprPiece(int paramType, String ref)
    {
      reference = ref;
      type = paramType;
      isLast = false;
    }
  }

  /**
   * Scan for end of double quoted string.
   *
   * @param expr expression string.
   * @param start start of expression.
   *
   * @return end of string
   */
  private int findQuoteEnd(String expr, int start)
  {
    // Returns the index just past the closing quote, or -1 when the string is unterminated. For
    // the six characters "a\"b" starting at 0 the result is 6.
    char ch;
    int  curPos = start+1;
    int  exprLength = expr.length();

    while ((curPos != -1) && (curPos < exprLength))
    {
      ch = expr.charAt(curPos);
      if (ch == '"') {
        return (curPos+1);
      } else {
        // A backslash skips the next character, so an escaped quote does not close the string.
        if (ch == '\\') {
          curPos = curPos+2;
        } else {
          curPos++;
        }
      }
    }
    return (-1);
  }

  /**
   * Scan for matching paren ')'.
   *
   * @param expr expression string.
   * @param start start of expression.
   * @param pc param count
   *
   * @return paren end
   */
  private int findParenEnd(String expr, int start, ParamCount pc)
  {
    char ch;
    int  curPos = start+1;
    int  exprLength = expr.length();

    // Skip white space
    while ((curPos < exprLength) && Character.isWhitespace(expr.charAt(curPos)))
    {
      curPos++;
    }

    if (curPos >= exprLength)
    {
      // At end of expression.
      return -1;
    }
    else if (expr.charAt(curPos) == ')')
    {
      // An empty or all-blank list such as "( )" leaves the count at 0.
      return curPos+1;
    }
    else
    {
      // If != ')' then at least one parameter.

      pc.count++;

      // Commas are counted only at this nesting level. Inner parentheses get a fresh ParamCount
      // and quoted strings are skipped whole, so (a, f(b,c), "x,y") counts 3. A -1 from a nested
      // scan ends the loop and is returned.
      while ((curPos != -1) && (curPos < exprLength))
      {
        ch = expr.charAt(curPos);
        if (ch == ')') {
          return curPos+1;
        } else {
          if (ch == '(') {
            curPos = findParenEnd(expr, curPos, new ParamCount());
          } else {
            if (ch == '"') {
              curPos = findQuoteEnd(expr, curPos);
            } else {
              if (ch == ',') {
                pc.count++;
              }
              curPos++;
            }
          }
        }
      }
    }

    return -1;
  }

  /**
   * Scan for matching bracket ']'.
   *
   * @param expr expression string.
   * @param start start of expression.
   *
   * @return bracket end
   */
  private int findBracketEnd(String expr, int start)
  {
    // Nested brackets are skipped whole, so "[a[i]]" closes at its outer ']'. A ']' inside quotes
    // is ignored. Returns the index past the matching ']', or -1 if there is none.
    char ch;
    int  curPos = start+1;
    int  exprLength = expr.length();

    while ((curPos != -1) && (curPos < exprLength))
    {
      ch = expr.charAt(curPos);
      if (ch == ']') {
        return (curPos+1);
      } else {
        if (ch == '[') {
          curPos = findBracketEnd(expr, curPos);
        } else {
          if (ch == '"') {
            curPos = findQuoteEnd(expr, curPos);
          } else {
            curPos++;
          }
        }
      }
    }

    return -1;
  }

  /**
   * Extract the most recently scanned valid expression token.
   *
   * @param expr expression string
   * @param tokenPosition token position
   *
   * @exception JspParseException  an parse exception
   */
  private String getToken(String expr, TokenPosition tokenPosition)
    throws JspParseException
  {
    // Returns the identifier that begins at tokenPosition.start and leaves tokenPosition.end just
    // past it. For "ab.c" from 0 the token is "ab" and end is 2. Here and throughout, error paths
    // return early only when parseState.throwParseException yields true.
    int exprLength = expr.length();

    if (tokenPosition.start >= exprLength)
    {
      // Error...  (Unexpected end of expression)
      if (parseState.throwParseException(new JspParseException(parseState, MessageFormat.format(msgs.getString("bad_expr_end"), expr))))
      {
        return null;
      }
    }

    tokenPosition.end = tokenPosition.start;

    // First character should be a java identifier start.

    if (!Character.isJavaIdentifierStart(expr.charAt(tokenPosition.start)))
    {
      // Error...  (Expected a java identifier start character.)

      if (parseState.throwParseException(new JspParseException(parseState, MessageFormat.format(msgs.getString("bad_char_in_expr"), expr.substring(0, tokenPosition.start)))))
      {
        return null;
      }
    }

    // Scan until non java identifier part characters

    tokenPosition.end++;
    while (((tokenPosition.end) < exprLength) && Character.isJavaIdentifierPart(expr.charAt(tokenPosition.end)))
    {
      tokenPosition.end++;
    }

    // Do substring from start to end.

    if ((tokenPosition.end) < exprLength)
    {
      return (expr.substring(tokenPosition.start, tokenPosition.end));
    }
    else
    {
      // Here end equals the length, so this is the same span as the branch above.
      return (expr.substring(tokenPosition.start));
    }

  }

  /**
   * Parse an expression to get the property name and any indices or
   * parameters.  A Vector of ExprPieces is returned, each piece
   * representing a split property name on the '.' boundary.
   *
   * @param expr expression string
   * @param inbracket inbracket?
   * @param expressionData expression data
   *
   * @exception JspParseException  an parse exception
   */
  public int parseExpression(String expr, boolean inbracket, Vector expressionData)
    throws JspParseException
  {
    // Appends one ExprPiece per '.'-separated name to whatever expressionData already holds. For
    // example "a.b[1].c(x,y)" gives a PLAIN "a", a PLAIN "b" with dimensionData "[1]" and
    // dimensions 1, and a MULTIVALUE "c" with params "(x,y)", paramCount 2 and isLast set.
    int exprLength; // Length of expression.
    char currChar;
    TokenPosition tokenPosition = new TokenPosition();

    ExprPiece currExprPiece = null;

    //////////////////
    // Verify first character in expression.
    //////////////////

    exprLength = expr.length();

    // An empty expression is rejected before charAt(0) below is reached.
    if (exprLength == 0)
    {
      // Error...  (Need a property reference name)
      if (parseState.throwParseException(new JspParseException(parseState, msgs.getString("need_expr"))))
      {
        return -1;
      }
    }

    if (!Character.isJavaIdentifierStart(expr.charAt(tokenPosition.start)))
    {
      // Error...  (Expected a java identifier start at start of expression.)

      if (parseState.throwParseException(new JspParseException(parseState, MessageFormat.format(msgs.getString("bad_expr_start"), expr))))
      {
        return -1;
      }
    }

    //////////////////
    // ▶解析每一个组成部分，通常是 . 分隔的
    //////////////////
    while (tokenPosition.start < expr.length())
    {

      // A '(' right after a finished piece starts another parameter list with an empty reference,
      // so "f(a)(b)" yields two MULTIVALUE pieces. This cannot happen at index 0, because the
      // first character was already checked to be an identifier start.
      if (tokenPosition.start != 0 && expr.charAt(tokenPosition.start) == '(')
      {
        tokenPosition.end = scanMultivalue(expr, tokenPosition.start, "", expressionData);
        currExprPiece = (ExprPiece) expressionData.lastElement();
      } else {

        ////////////////
        // 应该是 .
        ////////////////
        if (tokenPosition.start > 0)
        {
          if (expr.charAt(tokenPosition.start) != '.')
          {
            // Error...  (Expected '.' character in expression)

            if (parseState.throwParseException(new JspParseException(parseState, MessageFormat.format(msgs.getString("need_dot"), new Character(expr.charAt(tokenPosition.start))))))
            {
              return -1;
            }
          }
          // Step over the '.' so getToken starts on the next name.
          tokenPosition.start++;
          tokenPosition.end = tokenPosition.start;
        }

        // ▶获取一个引用（getToken 只截取，并不处理 [ ( . ]
        String reference = getToken(expr, tokenPosition);
        // 当前引用后，如果还没有数据，就到了 last 了


        if (tokenPosition.end < expr.length())
        {
          // 当前 expression 继续扫描
          currChar = expr.charAt(tokenPosition.end);

          // Only these characters may follow a name; whitespace between parts is rejected.
          if (((currChar != '[') && (currChar != '(') && (currChar != '.') && (currChar != ']')))
          {
            // Error...  (Expected ']', '[', '.' or '(' after Token.)

            if (parseState.throwParseException(new JspParseException(parseState, MessageFormat.format(msgs.getString("bad_char_in_expr"), new Character(currChar)))))
            {
              return -1;
            }
          }

          // A ']' directly after a name is accepted only as the terminator of a "$[...]"
          // expression.
          if (currChar == ']')
          {
            // Check that inDimensions is true.

            if (inbracket)
            {
              // Add the new expression Piece to the vector.  No params and no dims.
              currExprPiece = new ExprPiece(PLAIN, reference);
              expressionData.addElement(currExprPiece);
            }
            else
            {
              // Error...  (Not expecting ']' in expression)
              if (parseState.throwParseException(new JspParseException(parseState, MessageFormat.format(msgs.getString("bad_char_in_expr"), new Character(currChar)))))
              {
                return -1;
              }
            }
          }
          else
          {
            // Check if current character is '[', '(' or '.'

            if ((currChar == '[') || (currChar == '.'))
            {
              // Add the new expression Piece to the vector.  No params.
              currExprPiece = new ExprPiece(PLAIN, reference);
              expressionData.addElement(currExprPiece);

              // The index groups belong to this piece, so "b[1][2]" sets dimensions 2 on the piece
              // for b.
              if (currChar == '[')
              {
                // Scan array indices ...
                tokenPosition.end = scanDimensions(expr, tokenPosition.end, currExprPiece);
              }
            }
            else
            {
              // Scan for end ')' of parameter scan. (and try dims)

              tokenPosition.end = scanMultivalue(expr, tokenPosition.end, reference, expressionData);
              // scanMultivalue appends its own MULTIVALUE piece, which becomes the current piece.
              currExprPiece = (ExprPiece) expressionData.lastElement();
            }
          }
        }
        else
        {
          // End of expression.  Save current stack info.

          currExprPiece = new ExprPiece(PLAIN, reference);
          // The name runs to the end of the string; the termination check below marks it last.
          expressionData.addElement(currExprPiece);
        }
      }

      //////////////////
      // 这里是最后确认，如果已经到了结尾
      //////////////////
      // End of expression is found, return end position of expression.
      if ((inbracket && tokenPosition.end < expr.length() && expr.charAt(tokenPosition.end) == ']') || (!inbracket && tokenPosition.end == expr.length()))
      {
        currExprPiece.isLast = true;
        printExpression(expr, expressionData);
        return (tokenPosition.end);
      }

      // Get set to continue with expression.

      tokenPosition.start = tokenPosition.end;

    }

    // Error...  (Expected ']' in expression)

    if (parseState.throwParseException(new JspParseException(parseState, MessageFormat.format(msgs.getString("bad_expr_end"), expr))))
    {
      return -1;
    }

    // Reached only when throwParseException returns false for the error above.
    return 0;
  }

  /**
   *  Print expresion
   *
   * @param expr expression string
   * @param expressionData expression Data
   *
   * @exception JspParseException  an parse exception
   */
  private void printExpression(String                       expr,
                               Vector              expressionData)
    throws JspParseException
  {
    // Go through the prefix and get the logic information.

    int exprPieceCount = expressionData.size();

    parseState.dbgPrintln("-------------------------");
    parseState.dbgPrintln("Expression: " + expr);

    for (int i = 0; i < exprPieceCount; i++)
    {
      // Get the current expression piece.
      ExprPiece currExprPiece = (ExprPiece) expressionData.elementAt(i);

      // Print out information.

      parseState.dbgPrint("Expresison #" + Integer.toString(i) + " ");
      if (currExprPiece.type == PLAIN)
      {
        parseState.dbgPrintln("PLAIN");
      }
      else
      {
        parseState.dbgPrintln("MULTIVALUE");
      }

      parseState.dbgPrintln("\tReference: " + currExprPiece.reference);

      if (currExprPiece.params != null)
      {
        parseState.dbgPrintln("\tParams: " + currExprPiece.params);
      }
      parseState.dbgPrintln("\tParam count: " + Integer.toString(currExprPiece.paramCount));

      if (currExprPiece.dimensionData != null)
      {
        parseState.dbgPrintln("\tDimensionsData: " + currExprPiece.dimensionData);
      }

      parseState.dbgPrintln("\tDimensions: " + Integer.toString(currExprPiece.dimensions));

      if (currExprPiece.isLast)
      {
        parseState.dbgPrintln("\tisLast: TRUE");
      }
      else
      {
        parseState.dbgPrintln("\tisLast: FALSE");
      }

    }

    // Close output for now.

    parseState.dbgPrintln("-------------------------");

  }

  /**
   * Print expression
   *
   * @param ps PrintStream the print stream
   * @param expr expression string
   * @param expressionData expression Data
   *
   * @exception JspParseException  an parse exception
   */
  private void printExpression(PrintStream ps,
                               String                       expr,
                               Vector              expressionData)
    throws JspParseException
  {
    // Go through the prefix and get the logic information.

    int exprPieceCount = expressionData.size();

    ps.println("-------------------------");
    ps.println("Expression: " + expr);

    for (int i = 0; i < exprPieceCount; i++)
    {
      // Get the current expression piece.
      ExprPiece currExprPiece = (ExprPiece) expressionData.elementAt(i);

      // Print out information.

      ps.print("Expression #" + Integer.toString(i) + " ");
      if (currExprPiece.type == PLAIN)
      {
        ps.println("PLAIN");
      }
      else
      {
        ps.println("MULTIVALUE");
      }

      ps.println("\tReference: " + currExprPiece.reference);
      ps.println("\tExpression: " + currExprPiece.expression);

      if (currExprPiece.params != null)
      {
        ps.println("\tParams: " + currExprPiece.params);
      }
      ps.println("\tParam count: " + Integer.toString(currExprPiece.paramCount));

      if (currExprPiece.dimensionData != null)
      {
        ps.println("\tDimensionsData: " + currExprPiece.dimensionData);
      }

      ps.println("\tDimensions: " + Integer.toString(currExprPiece.dimensions));

      if (currExprPiece.isLast)
      {
        ps.println("\tisLast: TRUE");
      }
      else
      {
        ps.println("\tisLast: FALSE");
      }

    }

    // Close output for now.

    ps.println("-------------------------");

  }

  /**
   * Scan over array indices.
   */
  private int scanDimensions(String expr,
                             int    tokenEnd,
                             ExprPiece      currExprPiece)
    throws JspParseException
  {
    // tokenEnd must be at '['. Consumes consecutive "[...]" groups, so "[i][j]" gives dimensions 2
    // and dimensionData "[i][j]". Returns the index just past the last ']'.
    int dimensions = 0;
    int tokenBegin = tokenEnd;

    while ((tokenEnd < expr.length()) && (expr.charAt(tokenEnd) == '['))
    {
      dimensions++;
      tokenEnd = findBracketEnd(expr, tokenEnd);
      if (tokenEnd == -1)
      {
        // Error...  (Expected "[<data>]" in expression)
        if (parseState.throwParseException(new JspParseException(parseState,MessageFormat.format(msgs.getString("need_bracket_in_expr"), expr))))
        {
          return -1;
        }
      }
    }

    // Save off dimensionData;
    currExprPiece.dimensions = dimensions;
    currExprPiece.dimensionData = expr.substring(tokenBegin, tokenEnd);

    return tokenEnd;
  }

  /**
   * Scan parameter list.
   */
  private int scanMultivalue(String expr, int pos, String reference, Vector expressionData)  throws JspParseException
  {
    // Scan for end ')' of parameter scan. (and try dims)

    ParamCount paramCount = new ParamCount();

    // pos must be at '('. params keeps the parentheses, so for "f(a,b)[0]" params is "(a,b)",
    // paramCount is 2 and dimensionData is "[0]". The piece is appended to expressionData, and
    // callers read it back with lastElement.
    paramCount.count = 0;
    int tokenEnd = findParenEnd(expr, pos, paramCount);

    if (tokenEnd == -1)
    {
      // Error, need matching paren for parameters.
      if (parseState.throwParseException(new JspParseException(parseState,
          MessageFormat.format(msgs.getString("need_paren_in_expr"),
          expr))))
      {
        return -1;
      }
    }

    ExprPiece currExprPiece = new ExprPiece(MULTIVALUE, reference);
    currExprPiece.params = expr.substring(pos, tokenEnd);

    currExprPiece.paramCount = paramCount.count;
    expressionData.addElement(currExprPiece);

    // Now scan array indices ... If '['
    if (((tokenEnd) < expr.length()) && (expr.charAt(tokenEnd) == '['))
    {
      tokenEnd = scanDimensions(expr, tokenEnd, currExprPiece);
    }

    return tokenEnd;
  }


  /**
   * Evaluate the requested exprPiece for Method access.  Check the
   * result type and return a PropertyInfo for property level
   * operations.
   *
   * @param beanInfo bean info
   * @param currExprPiece current expression piece
   *
   * @exception JspParseException  an parse exception
   */
  private JspBeanPropertyInfo evaluateMethodToken(JspBeanInfo  beanInfo,
                                             ExprPiece currExprPiece)
    throws JspParseException
  {
    // Resolves the final piece of a method reference. It must carry a parameter list, no indices
    // and a name, and the named method must return void. A null beanInfo means the this bean.
    JspBeanPropertyInfo targetProperty = null;

    if (beanInfo == null)
    {
      beanInfo = parseState.getThisBean();
    }
    else
    {
      // Use the current beanInfo passed in.
    }

    if (currExprPiece.params == null)
    {
      // Error, a parameter list is required.
      if (parseState.throwParseException(new JspParseException(parseState,
          MessageFormat.format(msgs.getString("need_param_in_method"),
          currExprPiece.reference))))
      {
        return null;
      }
    }

    if (currExprPiece.dimensions > 0)
    {
      // Error, cannot index method value.
      if (parseState.throwParseException(new JspParseException(parseState,
          MessageFormat.format(msgs.getString("bad_array_in_method"),
          currExprPiece.reference))))
      {
        return null;
      }
    }

    if (currExprPiece.reference.length() == 0)
    {
      // Error, no method name.
      if (parseState.throwParseException(new JspParseException(parseState,
          msgs.getString("no_method_name"))))
      {
        return null;
      }
    }
    else
    {

      // Check properties.

      // First seach for method name.

      Method method = beanInfo.findMethodByName(currExprPiece.reference);
      if (method != null)
      {
        // Found a method as requested.  Now check return type.
        Class type = method.getReturnType();
        if (!type.equals(void.class))
        {
          // Error, method need to return void for "set" operation.
          if (parseState.throwParseException(new JspParseException(parseState,
              MessageFormat.format(msgs.getString("non_void_method"),
              currExprPiece.reference))))
          {
            return null;
          }
        }
        targetProperty = new JspBeanMethodInfo(method, type);
        if (currExprPiece.params == null)
        {
          // Error, multivalue method must have parameter list.
          if (parseState.throwParseException(new JspParseException(parseState,
              MessageFormat.format(msgs.getString("need_param_in_method"),
              currExprPiece.reference))))
          {
            return null;
          }
        }

      }
      // 如果是在 默认值 里找到的，比如它的 目标
      else if ((targetProperty = beanInfo.getDefaultGetProperty(parseState.beans, true)) != null)
      {
        // Continue on with getProperty
        if (!targetProperty.type.isPrimitive() && !targetProperty.type.isArray())
        {

          // There is no method of that name here, so the object held by the default get property
          // is searched by recursing on its type. Each level puts its accessor in front of
          // expression, so default p (a method) followed by default q gives "p().q.".
          JspBeanPropertyInfo result;
          result = evaluateMethodToken(new JspBeanInfo(targetProperty.getName(), targetProperty.type), currExprPiece);
          if (currExprPiece.expression == null)
            currExprPiece.expression = "";
          if (targetProperty.isMethod())
            currExprPiece.expression = targetProperty.getName() + "().".concat(currExprPiece.expression);
          else
            currExprPiece.expression = targetProperty.getName() + ".".concat(currExprPiece.expression);

          return result;
        }
        targetProperty = null;
      }
    }

    // No method found.
    if (targetProperty == null)
    {
      //Error, no such method exists.
      if (parseState.throwParseException(new JspParseException(parseState,
          MessageFormat.format(msgs.getString("no_method"),
          currExprPiece.reference))))
      {
        return null;
      }
    }

    //此时得到 需要操作的 exprPiece 引用，
    currExprPiece.reference = targetProperty.getName();
    return targetProperty;
  }


  /**
   * Evaluate the requested exprPiece for Set access.  Check the
   * result type and return a PropertyInfo for property level
   * operations.
   *
   * @param beanInfo bean info
   * @param currExprPiece current expression piece
   *
   * @exception JspParseException  an parse exception
   */
  private JspBeanPropertyInfo evaluateSetToken(JspBeanInfo  beanInfo,
                                               ExprPiece currExprPiece)
    throws JspParseException
  {
    // Resolves the piece being assigned. With a null beanInfo the reference is tried first as a
    // managed bean name, then against the this bean.
    JspBeanPropertyInfo targetProperty = null;

    if (beanInfo == null)
    {
      // 先根据 exprPiece 的 reference 找 bean
      if ((beanInfo = parseState.beans.getBeanInfo(currExprPiece.reference)) == null)
      {
        // On initial entry to evaluate, when beanInfo is null,
        // default to local "this" bean.
        beanInfo = parseState.getThisBean();
      }
      else
      {
        // The piece named a managed bean. Its name becomes the prefix, and the empty reference
        // makes the bean's default set property the target.
        currExprPiece.expression = currExprPiece.reference + '.';
        currExprPiece.reference = "";
        targetProperty = null;
      }
    }

    if (targetProperty == null)  // No property name means to use current scoped 'this', and if no default
    {               // treat as scalar.
      if (currExprPiece.reference.length() == 0)
      {
        targetProperty = beanInfo.getDefaultSetProperty(parseState.beans, true);
      }
      else // Try and find property value using reference as property text.
      {
        targetProperty = beanInfo.getSetProperty(currExprPiece.reference, true);

        if (targetProperty == null)
        {
          // The property was not found, so it is looked up on the object held by the default get
          // property, if that object has properties. Its accessor is prefixed as in
          // evaluateMethodToken.
          JspBeanPropertyInfo parentProperty = beanInfo.getDefaultGetProperty(parseState.beans, true);
          if ((parentProperty != null) && (!parentProperty.type.isPrimitive()) && (!parentProperty.type.isArray()))
          {
            JspBeanPropertyInfo result;
            result = evaluateSetToken(new JspBeanInfo(parentProperty.getName(), parentProperty.type), currExprPiece);
            if (currExprPiece.expression == null)
              currExprPiece.expression = "";
            if (parentProperty.isMethod())
              currExprPiece.expression = parentProperty.getName() + "().".concat(currExprPiece.expression);
            else
              currExprPiece.expression = parentProperty.getName() + ".".concat(currExprPiece.expression);

            return result;
          }
        }
      }
    }

    if (targetProperty == null)
    {
      if (currExprPiece.reference.length() == 0) // Inside of method attempting to obtain default property.
      {
        // Error, couldn't find default property.
        if (parseState.throwParseException(new JspParseException(parseState,
            MessageFormat.format(msgs.getString("no_default_prop"),
            beanInfo.name))))
        {
          return null;
        }
      }
      else // Usually outside of method, attempting to evaluate property.
      {
        // Error, couldn't find property.
        if (parseState.throwParseException(new JspParseException(parseState,
            MessageFormat.format(msgs.getString("not_found"),
            currExprPiece.reference))))
        {
          return null;
        }
      }
    }

    //包含 参数

    if (currExprPiece.params != null)
    {
      // Parameters on a plain property apply to the object it returns. A new piece with an empty
      // reference carries params and indices to the default set property of that object's type.
      if (!targetProperty.isMultiValue)
      {
        // Property is not multivalue.  Must pass parameters on to next expression.
        ExprPiece newExprPiece = new ExprPiece(PLAIN, "");
        newExprPiece.params = currExprPiece.params;
        newExprPiece.paramCount = currExprPiece.paramCount;
        newExprPiece.dimensionData = currExprPiece.dimensionData;
        newExprPiece.dimensions = currExprPiece.dimensions;
        newExprPiece.isLast = currExprPiece.isLast;

        if (targetProperty.type.isPrimitive() || targetProperty.type.isArray())
        {
          // Error, Property is not multivalue so parameters are inappropriate for this type.
          if (parseState.throwParseException(new JspParseException(parseState,
              MessageFormat.format(msgs.getString("need_mv_prop"),
              targetProperty.getName()))))
          {
            return null;
          }
        }

        // Now call evaluate with new targetProperty type.

        JspBeanPropertyInfo result;
        result = evaluateSetToken(new JspBeanInfo(targetProperty.getName(), targetProperty.type), newExprPiece);
        if (currExprPiece.expression == null)
          currExprPiece.expression = "";
        if (targetProperty.isMethod())
          currExprPiece.expression = currExprPiece.expression + targetProperty.getName() + "().";
        else
          currExprPiece.expression = currExprPiece.expression + targetProperty.getName() + ".";
        if (newExprPiece.expression != null)
          currExprPiece.expression = currExprPiece.expression.concat(newExprPiece.expression);
        currExprPiece.reference = newExprPiece.reference;

        return result;

      }
      else
      {
        // Propery IS multivalue so 'set' is delayed for NEXT expressionPiece.
        //OK.
      }

    }
    else // params == null
    {
      // A multivalue property takes its argument list from params; without one it cannot be set.
      if (targetProperty.isMultiValue)
      {
        // Property IS multivalue but parameters are not being passed to it on this pass.
        // Error, Property is multivalue so parameters are required for this type.
        if (parseState.throwParseException(new JspParseException(parseState,
            MessageFormat.format(msgs.getString("need_index_prop"),
            targetProperty.getName()))))
        {
          return null;
        }
      }
      else
      {
        // Property is not multivalue. Done with reference get.
        if (targetProperty.isMethod())
        {
          // A resolved method with no argument list still needs "()" in the generated Java.
          currExprPiece.params = "()";
        }
      }
    }

    // 在获得最终的 引用后，就将其设置为需要操作的 引用
    currExprPiece.reference = targetProperty.getName();

    // Check array indices ...

    if (currExprPiece.dimensions > 0)
    {
      // The declared array depth must equal the number of index groups. int[][] needs "[i][j]",
      // and "[i]" alone is rejected.
      int     targetDimensions = 0;
      boolean isArray = true;

      Class test = targetProperty.type;
      while (isArray)
      {
        if (test.isArray())
        {
          targetDimensions++;
          isArray = true;
          test = test.getComponentType();
        }
        else
        {
          isArray = false;
        }
      }

      if (targetDimensions != currExprPiece.dimensions)
      {
        // Error, improper number of dimensions for array.
        if (parseState.throwParseException(new JspParseException(parseState,
            MessageFormat.format(msgs.getString("bad_array_dim"),
            currExprPiece.reference))))
        {
          return null;
        }
      }
      else
      {
        // Good, expected number of array dimensions.
      }
    }

    return targetProperty;
  }

  /*---------------------------------------------------------------------------
  Evaluate the requested exprPiece for Get access.  Check the
  result type and return a PropertyInfo for property level
  operations.
  ---------------------------------------------------------------------------*/
  private JspBeanPropertyInfo evaluateGetToken(JspBeanInfo  beanInfo,
                                               ExprPiece currExprPiece)
    throws JspParseException
  {
    // Resolves one piece for reading. With a null beanInfo the reference is first looked up as a
    // managed bean. A match yields a property for the bean itself, so the output starts with the
    // bean name.
    JspBeanPropertyInfo targetProperty = null;

    if (beanInfo == null)
    {
      // Find bean info for named managed bean.

      if ((beanInfo = parseState.beans.getBeanInfo(currExprPiece.reference)) == null)
      {
        // On initial entry to evaluate, when beanInfo is null, should
        // default to local "this" bean.
        beanInfo = parseState.getThisBean();
      }
      else
      {
        // Success on first scan of expression !
        // Need to set up targetProperty so a bean object is known.
        targetProperty = new JspBeanPropertyInfo(currExprPiece.reference, beanInfo.bean);
      }
    }

    if (targetProperty == null)  // No property name means to use current scoped 'this', and if no default
    {               // treat as scalar.
      if (currExprPiece.reference.length() == 0)
      {
        targetProperty = beanInfo.getDefaultGetProperty(parseState.beans, true);
      }
      else // Try and find property value using reference as property text.
      {
        // A method name takes precedence over a property of the same name. The method must return
        // a value and carry a parameter list.
        Method method = beanInfo.findMethodByName(currExprPiece.reference);
        if (method != null)
        {
          // Found method with requested name, now check return type.
          Class type = method.getReturnType();
          if (type.equals(void.class))
          {
            // Error, method needs to return value for "get" operation.
            if (parseState.throwParseException(new JspParseException(parseState,
                MessageFormat.format(msgs.getString("void_method"),
                currExprPiece.reference))))
            {
              return null;
            }
          }
          targetProperty = new JspBeanMethodInfo(method, type);
          if (currExprPiece.params == null)
          {
            // Error, if method is being accessed, it needs parameters.
            if (parseState.throwParseException(new JspParseException(parseState,
                MessageFormat.format(msgs.getString("need_param_in_method"),
                currExprPiece.reference))))
            {
              return null;
            }
          }
        } // method == null
        else
        {
          targetProperty = beanInfo.getGetProperty(currExprPiece.reference, true);

          if (targetProperty == null)
          {

            JspBeanPropertyInfo parentProperty = beanInfo.getDefaultGetProperty(parseState.beans, true);
            if ((parentProperty != null) && (!parentProperty.type.isPrimitive()) && (!parentProperty.type.isArray()))
            {
              JspBeanPropertyInfo result;
              result = evaluateGetToken(new JspBeanInfo(parentProperty.getName(), parentProperty.type), currExprPiece);
              if (currExprPiece.expression == null)
                currExprPiece.expression = "";
              if (parentProperty.isMethod())
                currExprPiece.expression = parentProperty.getName() + "().".concat(currExprPiece.expression);
              else
                currExprPiece.expression = parentProperty.getName() + ".".concat(currExprPiece.expression);

              return result;
            }
          }
        }

      }
    }

    if (targetProperty == null)
    {
      if (currExprPiece.reference.length() == 0) // Inside of method attempting to obtain default property.
      {
        // Error, couldn't find default property.
        if (parseState.throwParseException(new JspParseException(parseState,
            MessageFormat.format(msgs.getString("no_default_prop"),
            beanInfo.name))))
        {
          return null;
        }
      }
      else // Usually outside of method, attempting to evaluate property.
      {
        // Error, couldn't find property.
        if (parseState.throwParseException(new JspParseException(parseState,
            MessageFormat.format(msgs.getString("not_found"),
            currExprPiece.reference))))
        {
          return null;
        }
      }
    }

    if (currExprPiece.params != null)
    {
      if (!targetProperty.isMultiValue)
      {
        // Property is not multivalue.  Must pass parameters on to next expression.

        if (currExprPiece.expression == null)
          currExprPiece.expression = "";

        if (targetProperty.type.isPrimitive() || targetProperty.type.isArray())
        {
          // Error, Property is not multivalue so parameters are inappropriate for this type.
          if (parseState.throwParseException(new JspParseException(parseState,
              MessageFormat.format(msgs.getString("need_mv_prop"),
              targetProperty.getName()))))
          {
            return null;
          }
        }

        // Now call evaluate with new targetProperty type.
        JspBeanInfo    newBeanInfo;
        JspBeanPropertyInfo result;

        newBeanInfo = new JspBeanInfo(targetProperty.getName(), targetProperty.type);
        // The same piece is reused with an empty reference, so the default get property of the
        // returned object's type is resolved. This accessor is then placed in front of whatever the
        // recursive call added to expression.
        currExprPiece.reference = "";

        result = evaluateGetToken(newBeanInfo, currExprPiece);
        if (targetProperty.isMethod())
          currExprPiece.expression = targetProperty.getName() + "()." + currExprPiece.expression;
        else
          currExprPiece.expression = targetProperty.getName() + "." + currExprPiece.expression;

        return result;
      }
      else
      { // Propery IS multivalue so 'get' is delayed for NEXT expressionPiece.
        //OK.
      }
    }
    else // params == null
    {
      if (targetProperty.isMultiValue)
      {
        // Error, Property is multivalue so parameters are required for this type.
        if (parseState.throwParseException(new JspParseException(parseState,
            MessageFormat.format(msgs.getString("need_index_prop"),
            targetProperty.getName()))))
        {
          return null;
        }
      }
      else
      {
        // Property is not multivalue. Done with reference get.
        if (targetProperty.isMethod())
        {
          currExprPiece.params = "()";
        }
      }
    }

    currExprPiece.reference = targetProperty.getName();

    // Check array indices ...

    if (currExprPiece.dimensions > 0)
    {
      // Same depth rule as for set access.
      int     targetDimensions = 0;
      boolean isArray = true;

      Class test = targetProperty.type;
      while (isArray)
      {
        if (test.isArray())
        {
          targetDimensions++;
          isArray = true;
          test = test.getComponentType();
        }
        else
        {
          isArray = false;
        }

      }

      if (targetDimensions != currExprPiece.dimensions)
      {
        // Error, improper number of dimensions for array.
        if (parseState.throwParseException(new JspParseException(parseState,
            MessageFormat.format(msgs.getString("bad_array_dim"),
            currExprPiece.reference))))
        {
          return null;
        }
      }
      else
      {
        // Good, expected number of array dims.
      }
    }

    return targetProperty;
  }

  /**
   * Remove this of top of expressionData. Returns an initial BeanInfo object, or null.
   */
  JspBeanInfo removeThis(Vector expressionData)
  {
    // expressionData must hold at least one piece. A leading "this" is removed, so later pieces
    // resolve against the this bean rather than against managed bean names.
    ExprPiece firstPiece = (ExprPiece) expressionData.elementAt(0);
    JspBeanInfo beanInfoToUse;

    // Check for first piece of expression being "this" keyword for this expression only.
    if (firstPiece.reference.equals("this"))
    {
      expressionData.removeElementAt(0);
      beanInfoToUse = parseState.getThisBean();
    } else {
      beanInfoToUse = null;
    }
    return beanInfoToUse;
  }

  /**
   * Evaluate requested expressionData for Get access.  Check the
   * result type.  Returns the expression.
   *
   * @exception JspParseException  an parse exception
   */
  private String evaluateGetExpression (Vector expressionData, JspBeanInfo beanInfoToUse)
    throws JspParseException
  {
    // Resolves every piece for reading, each against the type produced by the one before, and
    // joins them into Java text. Sets expressionType to the last piece's property. expressionData
    // is changed: a leading "this" is removed and a piece may be added.
    Class                 type;
    JspBeanInfo           beanInfo = beanInfoToUse;
    JspBeanPropertyInfo   propertyInfo = null;

    // Check for this.
    JspBeanInfo thisBeanInfo = removeThis(expressionData);
    if (thisBeanInfo != null)
    {
      beanInfo = thisBeanInfo;
    }

    int exprPieceCount = expressionData.size();

    // A lone bare name that is a managed bean is split in two. "$[cart[0]]" becomes "cart" plus an
    // empty-reference piece holding "[0]", so the bean's default get property is read and indexed.
    if ((exprPieceCount == 1) && (beanInfo == null))
    {
      ExprPiece firstElement = (ExprPiece) expressionData.elementAt(0);
      if ((firstElement.isLast) && (firstElement.params == null))
      {
        String resultElementName = firstElement.reference;

        if (resultElementName != null)
        {
          beanInfo = parseState.beans.getBeanInfo(resultElementName);
          if (beanInfo != null)
          {

            // Have a mapped bean that stands alone.
            // Add a piece to the expression, mark first piece as not last and continue.

            ExprPiece newPiece = new ExprPiece(PLAIN, "");
            newPiece.dimensions = firstElement.dimensions;
            newPiece.dimensionData = firstElement.dimensionData;
            newPiece.isLast = true;

            firstElement.isLast = false;
            firstElement.dimensionData = null;
            firstElement.dimensions = 0;

            expressionData.addElement(newPiece);
            exprPieceCount++;

            beanInfo = null;  // Set this to null for first pass to work at default scope - "this".
          }
        }
      }
    }

    // Iterate through each property name.

    for (int i=0; i<exprPieceCount; i++)
    {
      // Get next property token info.

      ExprPiece exprPiece = (ExprPiece) expressionData.elementAt(i);
      propertyInfo = evaluateGetToken(beanInfo, exprPiece);
      if (!exprPiece.isLast)
      {

        // Try and get class associated with property name.
        type = propertyInfo.type;
        if (type.isArray()) // See if this really is an array or an array index.
        {
          // When indexed, the next piece resolves against the element type, so String[][] indexed
          // twice continues on String.
          if (exprPiece.dimensions > 0)
          {
            while (type.isArray())
            {
              type = type.getComponentType();
            }
          }
          else
          {
            // Error, this property cannot have an index, it is an array.
            if (parseState.throwParseException(new JspParseException(parseState,
                MessageFormat.format(msgs.getString("bad_array_in_expr"),
                propertyInfo.getName()))))
            {
              return null;
            }
          }
        }

        if (propertyInfo.type.isPrimitive())
        {
          // Error, property in middle of expression is a primative type and cannot have properties.
          if (parseState.throwParseException(new JspParseException(parseState,
              MessageFormat.format(msgs.getString("bad_prim_in_expr"),
              propertyInfo.getName()))))
          {
            return null;
          }
        }

        beanInfo = new JspBeanInfo(propertyInfo.getName(), type);
      }
      else
      {
        // No check of last propertyInfo
      }
    }

    expressionType = propertyInfo;

    // JSP Attributes want the expression handed back to them as a token stream.
    String expr = "";
    // Each piece contributes expression, reference, params and dimensionData in that order, with
    // '.' after every piece but the last. Pieces "a" with params "()" and "b" give "a().b".
    for (int i=0; i < exprPieceCount; i++)
    {
      // Get the current expression piece.
      ExprPiece currExprPiece = (ExprPiece) expressionData.elementAt(i);

      // Build a string
      if (currExprPiece.expression != null)
        expr = expr.concat(currExprPiece.expression);

      if (currExprPiece.reference != null)
        expr = expr.concat(currExprPiece.reference);

      if (currExprPiece.params != null)
        expr = expr.concat(currExprPiece.params);

      if (currExprPiece.dimensionData != null)
        expr = expr.concat(currExprPiece.dimensionData);

      if (!currExprPiece.isLast)
        expr = expr.concat(".");
    }

    return expr;

  }

  /**
   * Evaluate requested expressionData for Set access.  Check the
   * result type.  Returns the expression.
   *
   * @param expressionData an expression Data
   *
   * @exception JspParseException  an parse exception
   */
  private String evaluateSetExpression(Vector expressionData) throws JspParseException
  {
    // All pieces but the last are read as a get expression to form the target object, and the last
    // is resolved for assignment. The result is left open for the value: "target.field = " for a
    // field, or a call ending in "( " or ", " for a method. expressionData loses its last piece
    // and any leading "this".
    JspBeanInfo           beanInfo = null;
    JspBeanPropertyInfo   propertyInfo;

    // Check for this.
    JspBeanInfo thisBeanInfo = removeThis(expressionData);
    if (thisBeanInfo != null)
    {
      beanInfo = thisBeanInfo;
    }

    String interim_result = "";

    // Get last piece to operate on it ...
    int lastElementIndex = expressionData.size();
    ExprPiece exprPiece = (ExprPiece) expressionData.lastElement();

    // With one piece there is no prefix, and beanInfo stays null or the this bean.
    if (lastElementIndex > 1)
    {
      // Operate on sub-expression first. Remove last item in
      // vector, walk the rest for a result (should be an oject), then
      // set value of last item on operation result.

      // Remove last element.
      expressionData.removeElementAt(expressionData.size() - 1);

      // Go through expression
      interim_result = evaluateGetExpression(expressionData, beanInfo);

      // Try and get class associated with interim result to begin next get operation.
      propertyInfo = expressionType;

      if (propertyInfo.type.isPrimitive() || propertyInfo.type.isArray())
      {
        // Error, expression ends in a primative type.  Cannot set an expression with a primative type.
        if (parseState.throwParseException(new JspParseException(parseState,
            MessageFormat.format(msgs.getString("bad_prim_array_in_expr"),
            propertyInfo.getName()))))
        {
          return null;
        }
      }

      beanInfo = new JspBeanInfo(propertyInfo.getName(), propertyInfo.type);
    }

    // Handle the last piece here.
    propertyInfo = evaluateSetToken(beanInfo, exprPiece);
    // propertyInfo should not be null ... it should throw an exception.

    String expr = interim_result;

    if (exprPiece.expression != null)
      expr = expr.concat(exprPiece.expression);

    if (exprPiece.reference != null)
      expr = expr.concat(exprPiece.reference);

    if (exprPiece.params != null)
      expr = expr.concat(exprPiece.params);

    if (exprPiece.dimensionData != null)
      expr = expr.concat(exprPiece.dimensionData);

    if (propertyInfo.isMethod())
    {
      // Patch up.  Replace last (m0,m1,m2) _m3_ with (m0,m1,m2,

      int endParamIndex = expr.lastIndexOf(')');

      if (endParamIndex == -1)
      {
        // Already taken care of.
      }
      else if (propertyInfo.isMultiValue)       // if mult-value add a comma
      {
        // For a multivalue method the written arguments are kept and a separator is added, so
        // "a(b, c)" becomes "a(b, c, ".
        expr = expr.substring(0, endParamIndex) + ", ";
      }
      else
      {
        int startParamIndex = expr.lastIndexOf('(');    // if not multi-val remove any parameters in list
                                                        // i.e. a(b, c, _d_) becomes a(_d_
        if (startParamIndex != -1)                      //      a(b)         becomes a(
        {
          expr = expr.substring(0, startParamIndex) + "( ";
        }
      }
    }

    if (!propertyInfo.isMethod())
      expr = expr.concat(" = ");

    expressionType = propertyInfo;

    return expr;
  }

  /**
   * Evaluate requested expressionData for Method access.  Check the
   * result type.  Returns the expression.
   *
   * @param expressionData expression Data
   *
   * @exception JspParseException  an parse exception
   */
  private String evaluateMethodExpression(Vector expressionData)  throws JspParseException
  {
    // Same structure as evaluateSetExpression, but the last piece must name a void method with
    // parameters, and its argument list is emitted as written.
    JspBeanInfo           beanInfo = null;
    JspBeanPropertyInfo   propertyInfo = null;

    // Check for this.
    JspBeanInfo thisBeanInfo = removeThis(expressionData);
    if (thisBeanInfo != null)
    {
      beanInfo = thisBeanInfo;
    }

    String interim_result = "";

    // Get last piece to operate on ...
    int lastElementIndex = expressionData.size();
    ExprPiece exprPiece = (ExprPiece) expressionData.lastElement();

    if (lastElementIndex > 1)
    {
      // Operate on sub-expression first. Remove last item in
      // vector, walk the rest for a result (should be an oject), then
      // set value of last item on operation result.

      // Remove last element.

      expressionData.removeElementAt(expressionData.size() - 1);

      // Go through expression
      interim_result = evaluateGetExpression(expressionData, beanInfo);

      // Try and get class associated with interim result to begin next
      // get operation.

      propertyInfo = expressionType;

      if (propertyInfo.type.isPrimitive() || propertyInfo.type.isArray())
      {
        // Error, expression ends in a primative type.  Cannot set an
        // expression with a primative type.
        if (parseState.throwParseException(new JspParseException(parseState,
            MessageFormat.format(msgs.getString("bad_prim_array_in_expr"),
            propertyInfo.getName()))))
        {
          return null;
        }
      }

      beanInfo = new JspBeanInfo(propertyInfo.getName(), propertyInfo.type);

    }

    // Handle the last piece here.

    propertyInfo = evaluateMethodToken(beanInfo, exprPiece);
    // propertyInfo should not be null ... it should throw an exception.

    String expr = interim_result;

    if (exprPiece.expression != null)
      expr = expr.concat(exprPiece.expression);

    if (exprPiece.reference != null)
      expr = expr.concat(exprPiece.reference);

    if (exprPiece.params != null)
      expr = expr.concat(exprPiece.params);

    if (exprPiece.dimensionData != null)
      expr = expr.concat(exprPiece.dimensionData);

    expressionType = propertyInfo;

    return expr;
  }

  /*---------------------------------------------------------------------------
  Method: public String translateJavaGetExpression(String tag) throws JspParseException
  Parameters: tag    -  Tag to examine
  Description: Processes a tag looking for $ [ ] escaped sets of characters,
  which represent a general managed bean path expression.
  Each such expression is replaced by its translated java expression.
  Returns: The tag with its embedded expressions translated.
  ---------------------------------------------------------------------------*/
  public String translateJavaGetExpression(String tag)
    throws JspParseException
  {
    char ch;
    int  curPos = 0;
    int  tagLength = tag.length();

    while (curPos < tagLength)
    {
      ch = tag.charAt(curPos);
      // Quoted strings are skipped, so "$[" inside quotes is left alone.
      if (ch == '"') {
        curPos = findQuoteEnd(tag, curPos);

        if (curPos == -1)
        {
          // Error, need matching '"' for string.
          if (parseState.throwParseException(new JspParseException(parseState,MessageFormat.format(msgs.getString("bad_bslash_in_expr"),tag))))
          {
            return null;
          }
        }
      } else {
        if ((ch == '$') && (curPos+1 < tagLength) && (tag.charAt(curPos+1) == '['))
        {
          // Make sure that there is at least one more character for expression.

          if ((curPos+2 >= tagLength))
          {
            // Error...  (Expected managed bean expression at the end of the tag.)
            if (parseState.throwParseException(new JspParseException(parseState, MessageFormat.format(msgs.getString("bad_expr_end_after_$"), tag))))
              return null;
          }

          Vector expressionData = new Vector();

          // Version of method supporting methods and parameters.
          int tagPos = parseExpression(tag.substring(curPos+2), true, expressionData);

          String expr = evaluateGetExpression(expressionData, null);

          /* Construct a substring using characters prior to '$' ... */
          String prefix = tag.substring(0,curPos) + expr;

          // Append what follows the closing ']'.

          if (curPos + 3 + tagPos < tagLength)
          {
            // tagPos is the index of the closing ']' within the substring that starts after "$[",
            // so the text after it starts at curPos+3+tagPos. For "x$[a.b]y" with curPos 1, tagPos
            // is 3 and the remainder starts at index 7, "y".
            tag = prefix + tag.substring(curPos+3+tagPos);
          }
          else
          {
            tag = prefix;
          }

          // Scanning resumes past the substituted text, so the generated Java is not itself
          // scanned for "$[". tagLength is refreshed because the tag has changed length.
          curPos = prefix.length() - 1;
          tagLength = tag.length();
        }
      }
      curPos++;
    }

    // A tag may embed several expressions, so no single type is reported afterwards.
    expressionType = null;
    return tag;
  }

  /*---------------------------------------------------------------------------
  Method: public String translateGetReference(String generalExpression) throws JspParseException
  Parameters: generalExpression  - item to be translated
  Description: The general expression passed into this method is treated as a
  managed bean expression without a $ [ ] to wrap it.
  Returns: A string containing the translated java expression.
  ---------------------------------------------------------------------------*/
  public String translateGetReference(String generalExpression)
    throws JspParseException
  {
    // Parsed outside bracket mode, so the whole string must be one expression and a ']' is an
    // error.
    Vector expressionData = new Vector();

    parseExpression(generalExpression, false, expressionData);

    return evaluateGetExpression(expressionData, null);
  }


  /*---------------------------------------------------------------------------
  Method: public String translateSetReference(String generalExpression) throws JspParseException
  Parameters: generalExpression  - item to be translated
  Description: The general expression passed into this method is treated as a
  managed bean expression without a $ [ ] to wrap it.
  Returns: A string containing the translated java expression.
  ---------------------------------------------------------------------------*/
  public String translateSetReference(String generalExpression)
    throws JspParseException
  {
    Vector expressionData = new Vector();

    parseExpression(generalExpression, false, expressionData);

    return evaluateSetExpression(expressionData);
  }

  /*---------------------------------------------------------------------------
  Method: public String translateMethodReference(String generalExpression) throws JspParseException
  Parameters: generalExpression  - Item to be translated
  Description: The general expression passed into this method is treated as a
  managed bean expression without a $ [ ] to wrap it. Method is a
  bean access to a method.
  Return: A string containing the translated java expression.
  ---------------------------------------------------------------------------*/
  public String translateMethodReference(String generalExpression)
    throws JspParseException
  {
    Vector expressionData = new Vector();

    parseExpression(generalExpression, false, expressionData);

    return evaluateMethodExpression(expressionData);
  }
}
