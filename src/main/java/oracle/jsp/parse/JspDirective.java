/*
 * Holds one parsed JSP directive: a value for the directive itself and a list of named attribute
 * values, each checked against descriptors that the concrete subclass supplies through the two
 * abstract methods. addAttribute is called once per attribute found in the source.
 * validateAttributes then checks required entries, and subclasses extend it to check values and
 * update the parse state. Every error goes through state.throwParseException, and a method stops
 * only when that call returns true; otherwise it carries on. toXMLElement copies the attributes
 * onto the element made by toBasicXMLElement.
 */
package oracle.jsp.parse;

import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.jsp.util.JspUtil;

import org.w3c.dom.Element;

/**
 * The abstract base class for all JSP directive class
 * 
 */
public abstract class JspDirective 
	implements Cloneable, Serializable
{
    private final static String MSG_FILE = "oracle.jsp.parse.LocalStrings";
    /**
     * Message templates looked up by key for the error texts built below.
     */
    private static ResourceBundle msgs =
        ResourceBundle.getBundle (MSG_FILE);

    /**
     * Value of the directive itself, described by the subclass's directive descriptor.
     */
    protected JspDirectiveAttribute directive;
    /**
     * Attributes in the order they were first added; stays null until the first addAttribute call.
     */
    protected Vector                attributes;
    protected JspDirectiveAttrDesc[] descriptions;

    public JspDirective ()
    {
        // Runs before the subclass constructor body, so the descriptor comes from the subclass's
        // static field.
        directive    = new JspDirectiveAttribute (getDirectiveDescription ());
        // Keeps a reference to the subclass's static array, so entries the subclass constructor
        // fills in afterwards are still seen here.
        descriptions = getAttributeDescriptions ();
    }

    public abstract JspDirectiveAttrDesc  getDirectiveDescription ();
    public abstract JspDirectiveAttrDesc[] getAttributeDescriptions ();

    protected Object clone () throws CloneNotSupportedException
    {
        // super.clone copies fields shallowly, so the directive value and each attribute are
        // cloned below; setValue on the copy then leaves this object unchanged, while the
        // descriptors stay shared.
        JspDirective clone = (JspDirective)super.clone ();
        clone.directive = (JspDirectiveAttribute)directive.clone ();

        if (attributes != null)
        {
            // A fresh vector, since the shallow copy would otherwise share the list with this
            // object.
            clone.attributes = new Vector ();

            for (int i = 0; i < attributes.size (); i++)
            {
                JspDirectiveAttribute a = (JspDirectiveAttribute)
                    attributes.elementAt (i);
                clone.attributes.addElement (a.clone ());
            }
        }

        return clone;
    }

    /*
     *===================================================================
     * Public methods
     *===================================================================
     */

    public void setValue (String value)
    {
        directive.setValue (value);
    }

    public String getValue ()
    {
        return directive.getValue ();
    }

    public String getName ()
    {
        return directive.description.name;
    }

    public String getAttrValue (String name)
    {
        // Returns null when no attributes were added, the name is unknown, or the attribute holds
        // no value.
        if (attributes == null)
            return null;

        JspDirectiveAttribute da = findAttribute (name);

        if (da != null)
            return da.getValue ();
        else
            return null;
    }

    private JspDirectiveAttribute findAttribute (String name)
    {
        if (attributes == null)
            return null;
        
        for (int i = 0; i < attributes.size (); i++)
        {
            JspDirectiveAttribute da = 
                (JspDirectiveAttribute)attributes.elementAt (i);

            // Names must match exactly, case included, and the first match wins.
            if (da.description.name.equals (name))
                return da;
        }

        return null;
    }

    public void addAttribute (JspParseState state, String name, String value)
        throws JspParseException
    {
        // An attribute already present is updated instead of being added again.
        JspDirectiveAttribute attr = findAttribute (name);

        // A second value is an error only when the parser options don't forgive duplicates, the
        // descriptor forbids them, and a value is already set. For example, a second info on a
        // page directive fails, while repeated import values pass and accumulate.
        if (attr != null && (!state.parms.forgiveDupDirectiveAttr) &&
            attr.description.noDupAttr &&
            attr.getValue() != null)
        {
            if (state.throwParseException 
                (new JspParseException (state,
                                        JspUtil.format
                                           (msgs.getString ("same_attr"),
                                            new Object[] {name}))))
                return;
        }

        if (attr != null)
        {
            // setValue returns false when the descriptor does not allow the value.
            if (attr.setValue (value))
                return;
            else
                if (state.throwParseException 
                    (new JspParseException 
                     (state, JspUtil.format 
                        (msgs.getString ("bad_attr_value"),
                         new Object[] {value, name}))))
                    return;

        }

        if (attributes == null)
            attributes = new Vector ();

        // The attribute is created from the matching descriptor and added before its value is
        // checked, so an invalid value still leaves the entry in the list.
        for (int i = 0; i < descriptions.length; i++)
        {
            if (descriptions[i].name.equals (name))
            {
                attr = new JspDirectiveAttribute (descriptions[i]);
                attributes.addElement (attr);

                if (attr.setValue (value))
                    return;
                else
                    if (state.throwParseException 
                        (new JspParseException
                         (state, JspUtil.format 
                            (msgs.getString ("bad_attr_value"),
                             new Object[] {value, name}))))
                    return;

            }
        }

        // No descriptor has this name, so the attribute is unknown to this directive.
        if (state.throwParseException 
               (new JspParseException 
                   (state, 
                    JspUtil.format 
                       (msgs.getString ("bad_attr"),
                        new Object[] {name}))))
           return;

    }

    public void validateAttributes (JspParseState state) 
        throws JspParseException
    {
        // A descriptor whose validValues is an empty array makes getValue return "" rather than
        // null, so this check never fires for such a directive.
        if (directive.getValue () == null && directive.description.required)
        {
            if (state.throwParseException 
                (new JspParseException 
                    (state, 
                     JspUtil.format (msgs.getString ("bad_direct"),
                                     new Object[]{directive.description.name}))))
                return;

        }

        // Each required descriptor is checked; a missing attribute and one present without a value
        // are reported with different messages.
        for (int i = 0; i < descriptions.length; i++)
        {
            if (descriptions[i].required)
            {
                JspDirectiveAttribute attr = 
                    findAttribute (descriptions[i].name);

                if (attr == null)
                {
                    if (state.throwParseException
                        (new JspParseException 
                         (state, JspUtil.format (msgs.getString ("no_attr"),
                                         new Object[]{descriptions[i].name}))))
                        return;
                }
                else if (attr.getValue () == null)
                {
                    if (state.throwParseException 
                        (new JspParseException
                         (state, 
                          JspUtil.format (msgs.getString ("no_attr_value"),
                                          new Object[]{descriptions[i].name}))))
                        return;
                }
            }
        }
    }

    public String toString ()
    {
        // The directive name and value come first; any attributes follow as the vector's bracketed
        // list of name=value items.
        String s = JspUtil.format 
                      (msgs.getString ("print_direct"),
                      new Object[]{directive.description.name, 
                                   directive.getValue ()});

        if (attributes != null)
           return s.concat ("\n\t" + msgs.getString ("print_attrs") 
                                + attributes.toString ());
        else
           return s.concat ("\n");

    }

    /**
     * Subclasses override this to create the element that toXMLElement fills; here no element is
     * made.
     */
    public Element toBasicXMLElement (JspParseState state)
    {
        return null;
    }

    public Element toXMLElement (JspParseState state)
    {
        Element result = toBasicXMLElement (state);

        // Copies each attribute with no namespace, in the order added; the directive's own value
        // is not copied.
        for (int i = 0; attributes != null && i < attributes.size (); i++)
        {
            JspDirectiveAttribute d = 
                (JspDirectiveAttribute)attributes.elementAt (i);
            result.setAttributeNS (null, d.description.name, d.getValue ());
        }

        return result;
    }
}
