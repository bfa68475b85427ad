package oracle.jsp.parse;

/**
 * Keep information about a taglib directive processed so far
 * 
 */
public class JspDirectiveTaglibInfo 
{
    protected String               prefix;          // taglib prefix
    protected String               uri;             // taglib uri
    protected String               loc;             // taglib loc

    protected OracleTagLibraryInfo rtTagLibObj;     // Just one is not null
    protected Object               ctTagLibObj;

    protected JspParsePosition     pos;

    private String xmlStyleURI = null;

    /* This method provides a convenience so components could get 
     * the tld uri in the "urn:jsptld" format, which is used in
     * many places in a JSP page and in a deployment descriptor 
     */

    protected String getXMLStyleURI ()
    {
        if (uri == null)
            return null;

        if (xmlStyleURI == null)
            if (!uri.startsWith ("http://"))
                xmlStyleURI = "urn:jsptld:" + uri;
            else
                xmlStyleURI = uri;

        return xmlStyleURI;
    }

}
