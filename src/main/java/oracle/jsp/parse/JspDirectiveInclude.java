/*
 * Describes the include directive, which takes no value of its own and has one required file
 * attribute. After the base checks, validateAttributes stores the trimmed file path in the public
 * file field and reports an empty path.
 */
package oracle.jsp.parse;

import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * Handling for <%@ include file="..."%>
 * 
 */
public class JspDirectiveInclude extends JspDirective
	implements Serializable
{
    private final static String MSG_FILE = "oracle.jsp.parse.LocalStrings";
    private static ResourceBundle msgs =
        ResourceBundle.getBundle (MSG_FILE);

    /*
     * Static structures for attribute initialization
     */

    private static final JspDirectiveAttrDesc[] attrs = 
        new JspDirectiveAttrDesc[1];
    private static final JspDirectiveAttrDesc dirAttr =
        new JspDirectiveAttrDesc ("include", true);

    public String file;

    public JspDirectiveInclude ()
    {
        // The shared static descriptors are filled on the first construction only; later instances
        // skip this block.
        if (attrs[0] == null)
        {
            attrs[0] = new JspDirectiveAttrDesc ("file", true);
            // An empty list means the directive takes no value, so its getValue returns "".
            dirAttr.validValues = new String[0];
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
        this.file = getAttrValue ("file");

        // Trimming makes a value of only spaces count as empty in the check below.
        this.file = this.file.trim ();

        if (this.file.length () == 0 && state.throwParseException
              (new JspParseException (state, msgs.getString ("no_inc_file_attr"))))
           return;
    }
}
