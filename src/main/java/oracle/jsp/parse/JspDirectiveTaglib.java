/*
 * Handles the taglib directive. After the base checks it validates the prefix, maps the uri to a
 * location through the state's uri mapping, and then resolves the tag library. If
 * JspUtils.loadClass finds no class for the uri, an XML tag library is read and each of its tags
 * is registered. Otherwise the class is instantiated, and either the tags listed by an
 * OpenJspTagLib or the single tag of a JspParseTag are registered. Successful paths record a
 * JspDirectiveTaglibInfo under the prefix in state.jspDirectiveTaglibInfoTable, and the prefix is
 * registered last.
 */
package oracle.jsp.parse;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.jsp.tagext.TagInfo;

import oracle.xml.parser.v2.XMLParseException;

/**
 * Handling for <%@ taglib prefix="" uri=""%>
 * 
 */
public class JspDirectiveTaglib extends JspDirective
	implements Serializable
{
    private final static String MSG_FILE = "oracle.jsp.parse.LocalStrings";
    private static ResourceBundle msgs =
        ResourceBundle.getBundle (MSG_FILE);

    /*
     * Static structures for attribute initialization
     */

    private static final JspDirectiveAttrDesc[] attrs = 
        new JspDirectiveAttrDesc[2];
    private static final JspDirectiveAttrDesc dirAttr =
        new JspDirectiveAttrDesc ("taglib", true);

    public JspDirectiveTaglib ()
    {
        // The shared static descriptors are filled once; uri and prefix keep the default required
        // flag, so both must be present.
        if (attrs[0] == null)
        {
            attrs[0] = new JspDirectiveAttrDesc ("uri", true);
            attrs[1] = new JspDirectiveAttrDesc ("prefix", true);
            // The directive itself takes no value.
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

    public String getPrefix ()
    {
        return super.getAttrValue ("prefix");
    }

    public String getURI ()
    {
        return super.getAttrValue ("uri");
    }

    public void validateAttributes (JspParseState state) throws JspParseException
    {
        super.validateAttributes (state);

        /* Validate the Prefix value.  1) Not proceed if the prefix 
         * variable is "empty".  2) Not proceed if a prefix is 
         * already used 
         */

        String prefix = getPrefix ().trim ();

        // A prefix that is empty after trimming is reported.
        if (prefix.length () < 1 && state.throwParseException
              (new JspParseException (state, msgs.getString ("bad_prefix_val"))))
            return;

        // A prefix the state already reports as used is reported with its name.
        if (state.prefixUsed (prefix) && state.throwParseException
              (new JspParseException (state, 
                                      MessageFormat.format 
                                         (msgs.getString ("bad_prefix_posn"),
                                          prefix))))
            return;

        String loc;

        // Read it from web.xml, if any

        String uri = getURI ().trim ();

        // The location defaults to the raw uri and is replaced only by a mapped entry.
        loc = uri;

        try {
            String translatedLoc;

            // A missing mapping file is ignored, leaving the location as the uri. An XML parse
            // error is reported against the descriptor's line, and any other exception is reported
            // with its text.
            translatedLoc = (String)state.getUriToLocMapping ().get (uri);

            if (translatedLoc != null)
                loc = translatedLoc;
        }
        catch (FileNotFoundException fe)
        {
        }
        catch (XMLParseException xe)
        {
            // The error is placed in /WEB-INF/web.xml at the parser's line number rather than in
            // the page.
            if (state.throwParseException 
                 (new JspParseException 
                     (xe.getLineNumber (),
                      xe.getMessage (),
                      "/WEB-INF/web.xml", xe)))
                return;
        }
        catch (Exception e)
        {
            if (state.throwParseException
                  (new JspParseException (state, e.toString())))
                return;
        }

        try {
            // The info record is filled before the library kind is known; it is stored only on the
            // paths that register tags.
            JspDirectiveTaglibInfo info = new JspDirectiveTaglibInfo ();

            info.prefix = prefix;
            info.uri    = uri;
            info.loc    = loc;
            // A new position object built from the current one records where this directive
            // appeared.
            info.pos    = new JspParsePosition (state.position);

            // A null result means the uri names no loadable class, so it is treated as a tag
            // library descriptor.
            Class taghandler = JspUtils.loadClass (uri, state);

            if (taghandler == null)
            {
                // A prefix already bound to the same uri is accepted as is
                if (state.prefixRegistered (prefix))
                {
                    // A prefix already bound to this same uri returns early, skipping the table
                    // update and registerPrefix below; a different uri is reported as a seen
                    // prefix.
                    if (((JspDirectiveTaglibInfo) state.jspDirectiveTaglibInfoTable.get (prefix))
                        .uri.equals (uri))
                        return;
                    else
                    {
                        if (state.throwParseException 
                            (new JspParseException 
                                (state, 
                                 MessageFormat.format 
                                   (msgs.getString ("seen_prefix"),
                                    prefix))))
                            return;
                    }
                }                
                // A non-null result marks an XML-styled tag library; null leads to the
                // cannot_load_taghandler error.
                OracleTagLibraryInfo tli = XMLUtil.getTagLib 
                                              (prefix, uri, loc, state);

                if (tli != null)        // It's an XML-styled Tag Library
                {
                    // The library's own error message goes straight to throwParseException.
                    if (tli.getErrMsg () != null && state.throwParseException (tli.getErrMsg ()))
                       return;

                    TagInfo tl[] = tli.getTags ();

                    // Each tag is keyed as prefix:name; for example, prefix "c" and tag "out" give
                    // "c:out".
                    for (int i = 0; i < tl.length; i++)
                        state.registerTagHandler 
                            (prefix + ":" + tl[i].getTagName (), tl[i]);

                    // Only the XML-style object is set on this path, leaving ctTagLibObj null.
                    info.rtTagLibObj = tli;
                    state.jspDirectiveTaglibInfoTable.put (prefix, info);
                }
                else if (state.throwParseException 
                             (new JspParseException 
                                 (state, 
                                  MessageFormat.format 
                                     (msgs.getString ("cannot_load_taghandler"),
                                      uri))))
                    return;
            }
            else
            {
                // newInstance needs an accessible no-argument constructor; its failures are caught
                // below.
                Object ctTagLibObj = taghandler.newInstance ();

                info.ctTagLibObj = ctTagLibObj;

                Class atagclass = OpenJspTagLib.class;

                // A class implementing OpenJspTagLib supplies a whole list of tags.
                if (atagclass.isInstance (ctTagLibObj))
                {
                    // Here any earlier registration of the prefix is an error, whatever its uri,
                    // unlike the XML path.
                    if (state.prefixRegistered (prefix) && 
                        state.throwParseException 
                                 (new JspParseException 
                                     (state, MessageFormat.format (msgs.getString ("seen_prefix"),
                                                                   prefix))))
                        return;

                    OpenJspTagLib oje = (OpenJspTagLib) ctTagLibObj;

                    String[] cl = oje.getClassNameList ();
                    Class[]  ec = oje.getClassList ();
                    String[] l  = oje.getTagNames();
                    boolean  alt = oje.registerAlternateSyntax();

                    // Tag names are required, together with class names or classes; when both
                    // lists are given, the class-name list is used.
                    if (l == null || ((cl == null) && (ec == null)))
                    {
                        if (state.throwParseException 
                               (new JspParseException 
                                  (state, msgs.getString ("bad_taglib"))))
                           return;
                    }
                    else if (cl != null)
                    {
                        // Indexes the tag-name list in step with the class-name list, so the name
                        // list must be at least as long.
                        for (int i = 0; i < cl.length; i++)
                        {
                            String tag = l[i];
                            
                            state.registerTagHandler (prefix + ":" + tag, cl[i]);
                            
                            // Also register lower- and upper-case variants
                            
                            if (alt)
                            {
                                // With alternate syntax, tag "SetProp" under prefix "p" is also
                                // registered as "p:setprop" and "p:SETPROP". A variant equal to
                                // the original, such as lower-case "get", is skipped.
                                String altTag = tag.toLowerCase ();
                                
                                if (!altTag.equals (l[i]))
                                    state.registerTagHandler (prefix + ":" + altTag, cl[i]);
                                
                                altTag = altTag.toUpperCase ();
                                
                                if (!altTag.equals (l[i]))
                                    state.registerTagHandler (prefix + ":" + altTag, cl[i]);
                            }
                        }
                    }
                    else
                    {
                        // Same registration as above, using each class's name from the class list.
                        for (int i = 0; i < ec.length; i++)
                        {
                            String tag = l[i];
                            
                            state.registerTagHandler (prefix + ":" + tag, 
                                                      ec[i].getName ());
                            // Also register lower- and upper-case variants
                            
                            if (alt)
                            {
                                String altTag = tag.toLowerCase ();
                                
                                if (!altTag.equals (l[i]))
                                    state.registerTagHandler (prefix + ":" + altTag, 
                                                              ec[i].getName ());
                                
                                altTag = altTag.toUpperCase ();
                                
                                if (!altTag.equals (l[i]))
                                    state.registerTagHandler (prefix + ":" + altTag, 
                                                              ec[i].getName ());
                            }
                        }
                    }

                    state.jspDirectiveTaglibInfoTable.put (prefix, info);
                }
                else
                {
                    Class tagClass = JspParseTag.class;

                    // When the object is not a JspParseTag and the error does not stop the method,
                    // the cast below throws ClassCastException, which is reported as
                    // bad_class_cast.
                    if (!tagClass.isInstance (ctTagLibObj) && state.throwParseException
                           (new JspParseException
                                 (state, msgs.getString ("bad_taghandler"))))
                        return;

                    JspParseTag tag = (JspParseTag)ctTagLibObj;
                    // The single tag is registered under prefix:tagName with the loaded class's
                    // name.
                    state.registerTagHandler (prefix + ":" + tag.getTagName (), 
                                              taghandler.getName ());
                    state.jspDirectiveTaglibInfoTable.put (prefix, info);
                }
            }
        }
        catch (ClassCastException ce)
        {
            // Catches any failed cast in the block, including the table lookup of a previously
            // seen prefix.
            if (state.throwParseException
                   (new JspParseException
                        (state, MessageFormat.format 
                            (msgs.getString ("bad_class_cast"),
                             uri))))
                return;
        }
        catch (InstantiationException ie)
        {
            if (state.throwParseException 
                    (new JspParseException
                         (state, MessageFormat.format 
                             (msgs.getString ("cannot_create_tagh"),
                              uri))))
                return;
        }
        catch (IllegalAccessException ae)
        {
            if (state.throwParseException
                    (new JspParseException
                         (state, MessageFormat.format 
                             (msgs.getString ("cannot_access_tagh"),
                              uri))))
                return;
        }

        // Reached after every path that did not return early, including errors where
        // throwParseException returned false.
        state.registerPrefix (prefix);
    }
}
