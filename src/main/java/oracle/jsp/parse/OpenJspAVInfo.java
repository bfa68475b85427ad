/*
 * Turns the raw text of one tag attribute into the forms later translation needs, driven by the
 * type code and flags of its OpenJspAVDesc. setValue, or setXMLSrcValue for XML-syntax sources,
 * checks the text and reports each problem through JspParseState.throwParseException, then stops
 * or continues depending on that call's boolean result. It stores a Java-ready string, an
 * XML-style rendering, and flags marking an expression or an already quoted literal.
 * Bean-expression types are translated through OpenJspBeanExpression. The plain getters only read
 * these fields, so before a setter runs they give null or false.
 */
package oracle.jsp.parse;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The OpenJspAVInfo class is used by
 * {@link oracle.jsp.parse.OpenJspTag OpenJspTag} objects to represent the
 * value of an attribute. As input takes an attribute's 
 * {@link oracle.jsp.parse.OpenJspAVDesc OpenJspAVDesc}.
 **/
public class OpenJspAVInfo
{
  private static final String      MSG_FILE = "oracle.jsp.parse.LocalStrings";
  /**
   * Holds the error message patterns setValue formats; if ResourceBundle.getBundle cannot find the
   * bundle it throws MissingResourceException, and class initialization fails.
   */
  private static ResourceBundle    msgs     =
                                             ResourceBundle.getBundle(MSG_FILE);

  /**
   * setValue reads caseSens, type, validValues and name from this descriptor; nothing in this
   * class reassigns it after construction.
   */
  public OpenJspAVDesc   desc;
  /**
   * Java-ready value: for a quoted literal it includes the surrounding double quotes, and for an
   * expression it is the stripped or translated expression text. valueExists tests it for null.
   */
  private String         stringValue;
  /**
   * Types 7 and 12 clear this after translating, while types 8 to 10 leave it set because they
   * read its expressionType.
   */
  private OpenJspBeanExpression     expr; 
  /**
   * Assigned only by types 8, 9 and 10, from the translated expression's type.
   */
  private Class          valueClass;
  /**
   * Set to true by the expression branches; nothing in this class sets it back to false, so a
   * second setValue call keeps an earlier true.
   */
  private boolean        amExpression;
  /**
   * Set only by the literal branches of types 11 and 12; when true, stringValue already carries
   * its quotes.
   */
  private boolean        quoted                    = false;
  private String         stringValueBeforeQuotation; 
  /**
   * Value in XML attribute syntax: a <%=x%> source becomes %=x% and property references become
   * $[x]. It is not assigned for an unknown type code.
   */
  private String         xmlStyleStringValue;
                 
  /**
   * Constructs an OpenJspAVInfo from an OpenJspAVDesc.
   *
   * @param desc specifies the attribute.
   **/
  public OpenJspAVInfo(OpenJspAVDesc desc)
  {
    this.desc = desc;
  }
  
  /**
   * Returns whether the attribute currently has a value.
   **/
  public boolean valueExists()
  {
    // stringValue is assigned before the type switch, so even a value rejected for an unknown type
    // leaves this true.
    return stringValue != null;
  }

  /**
   * Returns the value of the attribute as a quoted Java string.
   **/
  public String getQuotedValue()
  {
    // Only the unquoted case is wrapped, because literals are stored already quoted: a stored x
    // comes back as "x", with its contents first passed through JspParseTag.sanitizeQuotedString.
    return ( quoted ?
           stringValue :
           ( "\"" + JspParseTag.sanitizeQuotedString(stringValue) + "\"" ) );
  }

  /**
   * Returns the value of the attribute as an unquoted Java string or
   * the unquoted Java expression that makes up the value.
   **/
  public String getUnquotedValue()
  {
    return ( quoted ?
           stringValueBeforeQuotation :
           stringValue );
  }
  
  /**
   * Returns whether the value of the attribute is a Java quoted string.
   **/
  public boolean getQuoted()
  {
    return quoted;
  }
  
  /**
   * Returns the value of the attribute as a Java string or Java expression.
   **/
  public String getStringValue()
  {
    return stringValue;
  }
  
  /**
   * Replaces stringValue alone and leaves quoted unchanged, so on a quoted attribute
   * getQuotedValue then returns the new text without adding quotes.
   */
  public void setStringValue(String strValue)
  {
    this.stringValue = strValue;
  }
    
  /**
   * Returns the expression that makes up the value of the attribute.
   **/
  public String getExpression()
  {
    return stringValue;
  }
  
  /**
   * Returns the type of the attribute.
   **/
  public Class getValueType()
  {
    return valueClass;
  }
 
  /**
   * Returns whether the attribute is an expression.
   **/
  public boolean isExpression()
  {
    return amExpression;
  }

  /**
   * Strips a <%= ... %> wrapper and returns any other text unchanged: "<%= a %>" gives " a "
   * (callers trim), and "<%=%>", with length 5, gives "".
   */
  private static String removeJavaExpressionSyntax(String str)
  {
    return ( ( str.startsWith("<%=") && str.endsWith("%>") ) ?
           ( (str.length() > 5) ? str.substring(3, str.length() - 2) : "" )
           : str );
  }
  
  /**
   * "$[a.b]" gives "a.b" and "$[]" (length 3) gives ""; text without the wrapper is returned as
   * is.
   */
  private static String removePropertyReferenceSyntax(String str)
  {
    return ( ( str.startsWith("$[") && str.endsWith("]") ) ?
           ( (str.length() > 3) ? str.substring(2, str.length() - 1) : "" )
           : str );
  }
  
  /**
   * Also drops a single leading $ unless the text starts with "$[": "$a.b" gives "a.b", and "$[a]"
   * is left unchanged.
   */
  private static String removeGetExpressionSyntax(String str)
  {
    return ( ( str.startsWith("<%=") && str.endsWith("%>") ) ?
           ( (str.length() > 5) ? str.substring(3, str.length() - 2) : "" )
           : ( ( str.startsWith("$") && !str.startsWith("$[") ) ?
             str.substring(1) : str ) );
  }
  
  /**
   * Rebuilds the XML form of an already stripped expr from the syntax of the original str: a
   * <%=...%> source yields %=expr%, a $ prefix (not $[) yields $expr, and anything else yields
   * expr bare.
   */
  private static String addGetExpressionSyntax(String expr, String str)
  {
    return ( ( str.startsWith("<%=") && str.endsWith("%>") ) ?
           ( "%=" + expr + "%" )
           : ( ( str.startsWith("$") && !str.startsWith("$[") ) ?
             ( "$" + expr ) : expr ) );
  }

  /**
   * Each <\% becomes <% and each %\> becomes %>, by cutting the backslash at start+1. The search
   * resumes at start+1, so "a<\%b<\%c" becomes "a<%b<%c". The first pass finishes before the
   * second starts.
   */
  public static String decodeEscapes(String buffer)
  {
    int start = buffer.indexOf("<\\%");
    while ( start != -1 ) {
      buffer = ( buffer.substring(0,start + 1) + 
                 buffer.substring(start + 2) );
      start = buffer.indexOf("<\\%",start + 1);
    }
    start = buffer.indexOf("%\\>");
    while ( start != -1 ) {
      buffer = ( buffer.substring(0,start + 1) + 
                 buffer.substring(start + 2) );
      start = buffer.indexOf("%\\>",start + 1);
    }
    return buffer;
  }
  /**
   * Read by types 1, 5 and 6 to decide whether a leading \$ loses its backslash; type 12 strips \$
   * without consulting it.
   */
  private static boolean DOLLAR_ESCAPE = false;
  /**
   * Sets the value of the attribute.
   *
   * @param state The current parse state.
   * @param value A string specifying the value of the attribute.
   * @exception JspParseException when the value is not valid.
   **/
  public void setValue(JspParseState state, String value)
    throws JspParseException
  {
    // Case folding only reaches stringValue. Types 1 and 6 keep working on it, while every other
    // type re-reads the raw value, so caseSens has no effect on them.
    if (desc.caseSens)
      stringValue = value;
    else
      stringValue = value.toLowerCase();
    
    int i;
    // Valid values return inside their case. Type 4 always breaks into the validValues and
    // identifier checks below, and type 3 does so only after its error call returned false. An
    // invalid type 2 falls into type 3 when its error call returns false.
    switch (desc.type)
    {
    case 1:
      if (DOLLAR_ESCAPE && stringValue.startsWith("\\$") )
          stringValue = stringValue.substring(1);
      stringValue = decodeEscapes(stringValue);
      if (desc.validValues != null && desc.validValues.length > 0)
      {
        // This is an exact, case-sensitive comparison against the possibly lowercased and decoded
        // stringValue, which leaves i at the match index or at the array length.
        for (i = 0; i < desc.validValues.length; i++)
          if (stringValue.equals(desc.validValues[i]))
            break;

        // Reaching the length means no listed value matched; the message quotes the value as
        // written, not the folded one.
        if (i == desc.validValues.length)
          if (state.throwParseException(
             new JspParseException(
                  state,
                  MessageFormat.format(msgs.getString("bad_attr_value"),
                                       value, desc.name))))
            return;
      }

      xmlStyleStringValue = stringValue;
      return;
          
    case 2:
      // The check uses the raw value, and the stored form is lowercased and trimmed.
      if (JspUtils.isBoolean(value))
      {
        stringValue = value.toLowerCase().trim();
        xmlStyleStringValue = stringValue;
        return;
      }
      else if (state.throwParseException(
                 new JspParseException(
                   state,
                   MessageFormat.format(msgs.getString("bad_bool_attr"),
                                        desc.name, value))))
        return;
      // an invalid boolean continues with the number check
      
    case 3:
      // An all-blank value is reported as a bad number. Text after a
      // leading '-' is trimmed before the check, so "- 12" is checked as "12".
      stringValue = value.trim();
      xmlStyleStringValue = stringValue;
      if (stringValue.length() > 0 && stringValue.charAt(0) == '-')
      {
        if (JspUtils.allNumbers(stringValue.substring(1).trim()))
          return;
      }
      else if (stringValue.length() > 0 && JspUtils.allNumbers(stringValue))
        return;
    
      if (state.throwParseException(
            new JspParseException(
              state,
              MessageFormat.format(msgs.getString("bad_num_attr"), desc.name))))
        return;
        
      // This is reached only when the number error returned false; the value then also goes
      // through the identifier check below, which can report it again.
      break;
      
    // Has no checks of its own; the value goes straight to the validValues and Java identifier
    // checks after the switch.
    case 4:
      break;
      
    case 5:
      amExpression = true;
      if (DOLLAR_ESCAPE && value.startsWith("\\$") )
          value = value.substring(1);
      // Bare text without <%= %> is taken as the expression itself. Stripping comes before
      // decodeEscapes, so a source starting with the escaped <\%= is not taken for a wrapper.
      stringValue = removeJavaExpressionSyntax(value).trim();
      // The check runs after trimming, so "<%=   %>" is reported as empty; if the error call
      // returns false, the empty expression is still stored.
      if ((stringValue.length() == 0) &&
          state.throwParseException(
            new JspParseException(
              state,
              MessageFormat.format(msgs.getString("empty_attr_expr"),
                                   desc.name))))
        return;
      stringValue = decodeEscapes(stringValue);
      // For example, "<%= x %>" is stored as x, with the XML form %=x%.
      xmlStyleStringValue = "%=" + stringValue + "%";
      return;

    // Same as type 1, but without the validValues check.
    case 6:
      if (DOLLAR_ESCAPE && stringValue.startsWith("\\$") )
          stringValue = stringValue.substring(1);
      stringValue = decodeEscapes(stringValue);
      xmlStyleStringValue = stringValue;
      return;
      
    case 7:
      {
        amExpression = true;
        expr = new OpenJspBeanExpression(state);
        // The order matters: the wrapper or $ is stripped and escapes decoded, then the XML form
        // is built from the original value's syntax, and only then does stringValue become the
        // translated Java text; "$a.b" keeps the XML form $a.b.
        stringValue = removeGetExpressionSyntax(value).trim();
        stringValue = decodeEscapes(stringValue);
        xmlStyleStringValue = addGetExpressionSyntax(stringValue, value);
        stringValue = expr.translateJavaGetExpression(stringValue);
        expr = null;
        return;
      }
      
    case 8:
      {
        amExpression = true;
        expr = new OpenJspBeanExpression(state);
        // Types 8, 9 and 10 differ only in the translate method called. The XML form always uses
        // $[...], even when the source had no wrapper.
        String property = removePropertyReferenceSyntax(value).trim();
        property = decodeEscapes(property);
        xmlStyleStringValue = "$[" + property + "]";
        stringValue = expr.translateGetReference(property);
        valueClass = expr.expressionType.type;
        return;
      }
      
    case 9:
      {
        amExpression = true;
        expr = new OpenJspBeanExpression(state);
        String property = removePropertyReferenceSyntax(value).trim();
        property = decodeEscapes(property);
        xmlStyleStringValue = "$[" + property + "]";
        stringValue = expr.translateSetReference(property);
        valueClass = expr.expressionType.type;
        return;
      }

    case 10:
      {
        amExpression = true;
        expr = new OpenJspBeanExpression(state); 
        String property = removePropertyReferenceSyntax(value).trim();
        property = decodeEscapes(property);
        xmlStyleStringValue = "$[" + property + "]";
        stringValue = expr.translateMethodReference(property);
        valueClass = expr.expressionType.type;
        return;
      }

    case 11:
    {
      // The value is either an expression or a literal: "<%= n %>" gives stringValue n and the XML
      // form %=n%, while abc gives stringValue "abc" with quotes and getUnquotedValue abc.
      stringValue = value; 

      if (stringValue.startsWith("<%=") && stringValue.endsWith("%>"))
      {
        if (stringValue.length() > 5)
          stringValue =
            stringValue.substring(3, stringValue.length() - 2).trim();
        else
          stringValue = "";

        if (
            (stringValue.length() == 0) &&
            state.throwParseException(
              new JspParseException(state, msgs.getString("empty_expr"))))
        {
          // When this stops processing, amExpression is left unchanged and stringValue stays "".
          return;
        }

        amExpression = true;
        stringValue = decodeEscapes(stringValue);
        xmlStyleStringValue = "%=" + stringValue + "%";
      }
      else
      {
        stringValueBeforeQuotation = decodeEscapes(stringValue);
        quoted = true;
        stringValue = ( "\"" + 
          JspParseTag.sanitizeQuotedString(stringValueBeforeQuotation) + "\"");
        xmlStyleStringValue = stringValueBeforeQuotation;
      }
      return;
    }
    
    // The branch order matters: "$[" must be tested before "$", or a property reference would lose
    // only its $. Every form except the plain literal goes through translateJavaGetExpression.
    case 12:
    {
      stringValue = value;
      if (stringValue.startsWith("<%=") && stringValue.endsWith("%>"))
      {
        if (stringValue.length() > 5)
          stringValue =
            stringValue.substring(3, stringValue.length() - 2).trim();
        else
          stringValue = "";

        if (stringValue.length() == 0 &&
            state.throwParseException(
              new JspParseException(state, msgs.getString("empty_expr"))))
        {
          return;
        }
        expr = new OpenJspBeanExpression(state);
        stringValue = decodeEscapes(stringValue);
        xmlStyleStringValue = "%=" + stringValue + "%";
        stringValue = expr.translateJavaGetExpression(stringValue);
        expr = null;
        amExpression = true;
      }
      else if (stringValue.startsWith("$["))
      {
        // Here the whole trimmed "$[...]" text, wrapper included, is both translated and used as
        // the XML form, and no empty check applies.
        expr = new OpenJspBeanExpression(state);
        stringValue = decodeEscapes(stringValue.trim());
        xmlStyleStringValue = stringValue; 
        stringValue = expr.translateJavaGetExpression(stringValue);
        expr = null;
        amExpression = true;
      }
      else if (stringValue.startsWith("$"))
      {
        // "$ name" gives name with the XML form $name; a lone "$" is reported as empty.
        stringValue = stringValue.substring(1).trim();
        if (stringValue.length() == 0 &&
            state.throwParseException(
              new JspParseException(state, msgs.getString("empty_expr"))))
        {
          return;
        }
        expr = new OpenJspBeanExpression(state);
        stringValue = decodeEscapes(stringValue);
        xmlStyleStringValue = "$" + stringValue; 
        stringValue = expr.translateJavaGetExpression(stringValue);
        expr = null;
        amExpression = true;
      }
      else
      {
        // A leading \$ marks a literal dollar: "\$5" is stored as the quoted string "$5".
        if (stringValue.startsWith("\\$"))
          stringValue = stringValue.substring(1);
        stringValueBeforeQuotation = decodeEscapes(stringValue);
        quoted = true;
        stringValue = ( "\"" + 
          JspParseTag.sanitizeQuotedString(stringValueBeforeQuotation) + "\"");
        xmlStyleStringValue = stringValueBeforeQuotation;
      }
      return;
    }
    
    default:
      // For an unknown type code the method returns whatever the error call gives, leaving
      // stringValue as assigned before the switch.
      if (state.throwParseException(
            new JspParseException(
              state,
              MessageFormat.format(msgs.getString("bad_attr_val_type"),
                                   desc.name))))
        return;
      return;
    } 

    // Matches against the raw value, not the folded or trimmed one. A match returns at once,
    // leaving stringValue as set earlier, for example as trimmed by type 3.
    if (desc.validValues != null && desc.validValues.length > 0)
    {
      for (i = 0; i < desc.validValues.length; i++)
        if (value.equals(desc.validValues[i]))
          return;
    }

    // Otherwise the trimmed value must be a Java identifier: "9ab" fails on its first character,
    // and "a-b" fails on '-'.
    stringValue = value.trim();
    xmlStyleStringValue = stringValue;
    
    if (stringValue.length() == 0 &&
        state.throwParseException(
          new JspParseException(
            state,
            MessageFormat.format(msgs.getString("empty_value"), desc.name))))
      return;

    
    else if (stringValue.length() > 0 &&
        !Character.isJavaIdentifierStart(stringValue.charAt(0)) &&
        state.throwParseException(
          new JspParseException(
            state,
            MessageFormat.format(msgs.getString("bad_id"), desc.name))))
      return;

    // Starts at 1 because the first character was checked above; each bad character is reported in
    // turn for as long as the error call returns false, and an empty value skips the loop.
    for (i = 1; i < stringValue.length(); i++)
    {
      char c = stringValue.charAt(i);
      if (!Character.isJavaIdentifierPart(c) &&
          state.throwParseException(
            new JspParseException(
              state,
              MessageFormat.format(
                msgs.getString("bad_char"),
                new Character(c), desc.name))))
      {
        return;
      }
    }
  }

  /**
   * Processes the <code>value</code> of an attribute that is in the
   * XML syntax. The {@link #setValue setValue} method is called for all
   * attributes, but for Java and bean expression attribute types a value
   * of the form <code>%=...%</code> is first wrapped in <code>&lt;...&gt;</code>.
   *
   * @param state   The current parse state.
   * @param value   A string specifying the value of the attribute.
   * @exception JspParseException when an error occurs.
   **/
  public void setXMLSrcValue(
         JspParseState state,
         String        value) throws JspParseException
  {
    // For these types an XML value of the form %=x% is rewrapped as <%=x%>, so setValue strips it
    // like a script expression: "%=a%" becomes the expression a. Other values and types pass
    // through unchanged.
    if ( ( desc.type == 5 ) ||
         ( desc.type == 7 ) ||
         ( desc.type == 12 ) ||
         ( desc.type == 11 ) )
    {
      if ( value.startsWith("%=") && value.endsWith("%") )
        setValue(state, "<" + value + ">");
      else
        setValue(state, value);
    }
    else
      setValue(state, value);
  }
  
  /**
   * Returns the XML-style string representation of the value of the 
   * attribute.
   **/
  public String getXMLStyleStringValue()
  {
    // Not updated by setStringValue, so it can lag behind getStringValue.
    return xmlStyleStringValue;
  }
}
