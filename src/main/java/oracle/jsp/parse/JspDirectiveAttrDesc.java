/*
 * Describes one allowed directive attribute, or the directive itself: its name, whether values are
 * lower-cased before checking, which values are allowed, and whether repeats accumulate with a
 * separator, are required, or are rejected. The shorter constructors chain to the five-argument
 * one with separator ';', no accumulation and duplicates allowed. Every constructor sets required
 * to true, so callers clear it afterwards.
 */
package oracle.jsp.parse;

import java.io.Serializable;

/**
 * Attribute descriptor
 * 
 */
public class JspDirectiveAttrDesc
	implements Serializable
{
    public String    name;
    public char      separator;
    public boolean   accumulate;
    public boolean   caseSens;
    public boolean   required;
    /**
     * Null accepts any value; an empty array means the attribute takes no value at all.
     */
    public String[]  validValues;
    public boolean   noDupAttr;               // Can't be a duplicate

    public static final String[] booleanValues = 
        new String[] {"true", "false"};

    public JspDirectiveAttrDesc (String name, boolean caseSensitive)
    {
        this (name, ';', false, caseSensitive);
    }

    public JspDirectiveAttrDesc (String name, 
                                 boolean caseSensitive, boolean noDupAttr)
    {
        this (name, ';', false, caseSensitive, noDupAttr);
    }

    public JspDirectiveAttrDesc (String name, 
                                 char   separator, 
                                 boolean accumulate, 
                                 boolean caseSensitive)
    {
        this (name, separator, accumulate, caseSensitive, false);
    }

    public JspDirectiveAttrDesc (String name, 
                                 char   separator, 
                                 boolean accumulate, 
                                 boolean caseSensitive,
                                 boolean noDupAttr)
    {
        this.name       = name;
        this.separator  = separator;
        this.accumulate = accumulate;
        this.caseSens   = caseSensitive;
        // Always true here; directive classes reset it for optional attributes.
        this.required   = true;
        this.noDupAttr  = noDupAttr;
    }
}
