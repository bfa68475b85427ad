package oracle.jsp.parse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Translates a JSP page into Java or SQLJ source. Implementations return an int status from each
 * transform call.
 */
public interface Jsp2Java
    {
    // define possible input file types
    public final static int JSPPAGE = 0;
    /**
     * JSPPAGE and JSPGLOBALS are input file types.
     */
    public final static int JSPGLOBALS = 1;

    /**
     * JAVA and SQLJ are parseAs values. They reuse 0 and 1 from the input types, so an int alone
     * does not tell the two sets apart.
     */
    public final static int JAVA = 0;
    public final static int SQLJ = 1;

    /**
     * Names matching JAVA and SQLJ, as returned by languageAsString.
     */
    public final static String JAVA_STR = "java";
    public final static String SQLJ_STR = "sqlj";

    public static final String ORION_JSP_BASE = "com.orionserver.http.OrionHttpJspPage";

    /**
     * Transform a JavaServer Page into Java source.
     *
     * @param state the translation parameters
     * @param jspfile the input file
     * @param result the output file 
     * @param parseAs the language to parse as
     * @exception JspParseException an error was encountered during processing
     */
    int transform(Jsp2JavaParms state, Reader jspfile, Writer result, int parseAs)
	throws JspParseException, JspEncodingException, IOException;

    /**
     * Same as above without the parseAs type.
     */
    int transform(Jsp2JavaParms state, Reader jspfile, Writer result)
	throws JspParseException, JspEncodingException, IOException;

    /**
     * Same as above with an additional log stream.
     */
    int transform(Jsp2JavaParms state, Reader jspfile, Writer result, OutputStream log, int parseAs)
	throws JspParseException, JspEncodingException, IOException;

    /**
     * Same as above with an additional log stream and without the parseAs type.
     */
    int transform(Jsp2JavaParms state, Reader jspfile, Writer result, OutputStream log)
	throws JspParseException, JspEncodingException, IOException;

    /**
     * Get string representation of a parsetype.
     * @param parseAs
     * @return string representation
     */
    public String languageAsString(int parseAs);
}
