package oracle.jsp.parse;

import java.io.Serializable;

/**
 * Directive attribute value instance
 * 
 */
public class JspDirectiveAttribute
	implements Cloneable, Serializable
{
    public JspDirectiveAttrDesc description;
    private   String            value;

    public JspDirectiveAttribute (JspDirectiveAttrDesc d)
    {
        description = d;
    }

    protected Object clone () throws CloneNotSupportedException
    {
        return super.clone ();
    }

    /*
     * Normalize a new value and check it against the valid values;
     * returns null if it is not allowed
     */
    private String validateValue (String value)
    {
        // Values of case-insensitive attributes are lowercased before the comparison and stored
        // that way, so their validValues must be lowercase: "TRUE" becomes "true".
        if (!description.caseSens)
            value = value.toLowerCase ();

        if (description.validValues == null)
            return value;       // Accept everything
        else
        {
            for (int i = 0; i < description.validValues.length; i++)
                if (value.equals (description.validValues[i]))
                    return value;   // It's a valid value
        }

        return null;        // It's not a valid value
    }

    /*
     * Set a new value to this attribute
     */
    public boolean setValue (String value)
    {
        /* If passed value is null, the only time it is valid is when
           the attribute takes no value at all.  Otherwise return
           false */

        if (value == null)
        {
            if (description.validValues != null &&
                description.validValues.length == 0)
            {
                this.value = null;
                return true;
            }
            else
                return false;
        }

        // An attribute that takes no value rejects any non-null value.
        if (description.validValues != null &&
            description.validValues.length == 0)
            return false;

        // Check if it is valid value and normalize it ...

        value = validateValue (value);

        if (value == null)
            return false;
        else
        {
            // Each value is validated on its own before it is appended. With ',' as separator,
            // "java.util.*" then "java.io.*" give "java.util.*,java.io.*".
            if (description.accumulate && this.value != null)
                this.value = this.value.concat 
                                 (description.separator + value);
            else
                this.value = value;

            return true;
        }
    }

    /*
     * Return the value of this attribute
     */
    public String getValue ()
    {
        // Returns "" rather than null for an attribute that takes no value, whether or not
        // setValue was called.
        if (this.value == null && 
            description.validValues != null && description.validValues.length == 0)
            return "";              // attribute that takes no value
        else
            return this.value;
    }

    public String toString ()
    {
        return description.name + "=" + getValue ();
    }
}
