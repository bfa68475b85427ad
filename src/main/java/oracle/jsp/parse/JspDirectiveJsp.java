/*
 * Describes the page directive with its twelve optional attributes, whose descriptors are built
 * once into shared static arrays. validateAttributes first applies the base checks. It then
 * registers an exception object when isErrorPage is true, checks the language and the buffer size,
 * and rejects a zero buffer combined with autoFlush false. toBasicXMLElement supplies the
 * jsp:directive.page element that the base class fills with the attributes.
 */
package oracle.jsp.parse;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

/**
 * Handling for <%@ page info="" iserrorpage="" language=""%>
 * 
 */
public class JspDirectiveJsp extends JspDirective
	implements Serializable
{
    private final static String MSG_FILE = "oracle.jsp.parse.LocalStrings";
    private static ResourceBundle msgs =
        ResourceBundle.getBundle (MSG_FILE);

    /*
     * Static structures for attribute initialization
     */

    private static final JspDirectiveAttrDesc[] attrs = 
        new JspDirectiveAttrDesc[12];
    private static final JspDirectiveAttrDesc dirAttr =
        new JspDirectiveAttrDesc ("page", true);
    private static final String[] languageValue = new String[] {"java", "sqlj"};

    public JspDirectiveJsp ()
    {
        // Runs on the first construction only, since attrs is static and shared by every instance.
        if (attrs[0] == null)
        {
            // The page directive itself takes no value, so its getValue returns "".
            dirAttr.validValues = new String [0];
            // The three-argument form sets noDupAttr, so a second info attribute is an error
            // unless the parser options forgive duplicates.
            attrs[0] = new JspDirectiveAttrDesc ("info", true, true);
            attrs[0].required = false;
            attrs[1] = new JspDirectiveAttrDesc ("errorPage", true, true);
            attrs[1].required = false;
            // Not case-sensitive, so a value such as "TRUE" is lower-cased to "true" and then
            // matches booleanValues.
            attrs[2] = new JspDirectiveAttrDesc ("session", false, true);
            attrs[2].required = false;
            attrs[2].validValues = JspDirectiveAttrDesc.booleanValues;
            attrs[3] = new JspDirectiveAttrDesc ("isThreadSafe", false, true);
            attrs[3].required = false;
            attrs[3].validValues = JspDirectiveAttrDesc.booleanValues;
            attrs[4] = new JspDirectiveAttrDesc ("isErrorPage", false, true);
            attrs[4].required = false;
            attrs[4].validValues = JspDirectiveAttrDesc.booleanValues;
            attrs[5] = new JspDirectiveAttrDesc ("buffer", false, true);
            attrs[5].required = false;
            attrs[6] = new JspDirectiveAttrDesc ("language", false, true);
            attrs[6].required = false;
            attrs[6].validValues = languageValue;
            attrs[7] = new JspDirectiveAttrDesc ("extends", true, true);
            attrs[7].required = false;
            // Accumulates with ',' and allows duplicates, so import="java.util.*" followed by
            // import="java.io.*" gives "java.util.*,java.io.*".
            attrs[8] = new JspDirectiveAttrDesc ("import", ',', true, true);
            attrs[8].required = false;
            attrs[9] = new JspDirectiveAttrDesc ("autoFlush", false, true);
            attrs[9].required = false;
            attrs[9].validValues = JspDirectiveAttrDesc.booleanValues;
            attrs[10] = new JspDirectiveAttrDesc ("contentType", true, true);
            attrs[10].required = false;
            // May repeat, but it doesn't accumulate, so a later value replaces the earlier one.
            attrs[11] = new JspDirectiveAttrDesc ("pageEncoding", ';', false, true,
                                                  false /* Can be a duplicate */);
            attrs[11].required = false;
        }
    }

    public JspDirectiveAttrDesc getDirectiveDescription ()
    {
        return dirAttr;
    }

    public JspDirectiveAttrDesc[] getAttributeDescriptions ()
    {
        return attrs;
    }

    public void validateAttributes (JspParseState state) throws JspParseException
    {
        super.validateAttributes (state);

        if (JspUtils.translateBoolean (getAttrValue ("isErrorPage"), 
                                       false))
        {
            // Register `exception' as an object
            state.getThisBean ().addObject 
                ("exception", "java.lang.Exception", state);
        }

        // Check for language attribute

        String langName = getAttrValue ("language");

        String lang;

        // An absent language falls back to java.
        if (langName == null)
            lang = "java";
        else
            lang = langName.toLowerCase ().trim ();

        // addAttribute already limits language to java or sqlj; this check repeats it on the
        // trimmed, lower-cased value.
        if (!lang.equals ("java") && !lang.equals ("sqlj") &&
            state.throwParseException
                (new JspParseException (state, msgs.getString ("bad_lang"))))
            return;

        // Check for buffer attribute

        String buf = getAttrValue ("buffer");

        int bufferSize = JspUtils.translateBufferSize (buf); 

        // A result of -1 from translateBufferSize is reported as a bad buffer value.
        if (bufferSize == -1 && state.throwParseException
                (new JspParseException
                   (state,
                    MessageFormat.format (msgs.getString ("bad_buffer_val"),
                                          buf))))
            return;

        // A buffer size of 0 is reported when autoFlush translates to false; the default passed
        // for autoFlush here is true, unlike isErrorPage's false.
        if (bufferSize == 0 && 
            !JspUtils.translateBoolean (getAttrValue ("autoFlush"), true) && 
            state.throwParseException
                (new JspParseException (state, msgs.getString ("bad_aflush_val"))))
            return;
    }

    public Element toBasicXMLElement (JspParseState state)
    {
        // Creates the element in the JSP namespace through state.xvd; toXMLElement then adds the
        // attributes to it.
        return state.xvd.createElementNS 
                  ("http://java.sun.com/JSP/Page", "jsp:directive.page");
    }
}
