package oracle.jsp.parse.tldcache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.jsp.parse.Jsp2JavaParms;
import oracle.jsp.parse.JspParseState;
import oracle.jsp.parse.OracleTagLibraryInfo;
import oracle.jsp.parse.TranslatorPluginSupport;
import oracle.jsp.parse.XMLUtil;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * Extends XMLUtil to reach its static TLD helpers. Most methods here log a failure and return null
 * rather than throw; only getTldDocument lets XMLParseException through.
 */
public class TldUtil extends XMLUtil {
    /**
     * TldUtil.java
     *
     * Utilities for locating, parsing and naming tag library descriptors.
     *
     **/
    // Field separator used to delimit stored Strings.
    public static final String FIELD_SEPARATOR = "^";

    // File path of run-time error-messages file arranged by locale.
    public static final String MSG_FILE = "oracle.jsp.parse.tldcache.LocalStrings" ;

    // Bundle of error-messages arranged by locale.
    public static ResourceBundle msgs = ResourceBundle.getBundle( MSG_FILE );

    /**
     * Returns null when root is not a directory. Otherwise returns every .tld or .TLD file below
     * root, or an empty array if there are none. Directories named lib, in any case, are not
     * searched at any depth.
     */
    public static File[] listUnjarredTldFiles( File root )
    {
        File[]  fileArray;
        ArrayList   fileList = new ArrayList();

        if  (root.isDirectory()  &&  root.exists())
        {
            findTldFiles( root, fileList );
            fileArray = new File[ fileList.size() ];

            for( int j = 0 ; j < fileList.size() ; j++ )
            {
                fileArray[j] = new File( ( (File)fileList.get(j) ).getPath() );
            }

            return  fileArray;
        }
        return null;
    }

    // Return the appropriate error/informational message string.
    public static String format( String key, String arg0 )
    { return MessageFormat.format( msgs.getString( key ), arg0 ); }

    /**
     * Placeholders {0}, {1} and so on are filled in order. getString throws
     * MissingResourceException for an unknown key.
     */
    public static String format( String key, String arg0, String arg1 )
    { return MessageFormat.format(msgs.getString(key), arg0, arg1 ); }

    public static String format(String key, String arg0, String arg1, String arg2)
    { return MessageFormat.format(msgs.getString(key), arg0, arg1, arg2 ); }

    // Retrieve and format the ORA error messages through use of detailed data encapsulated
    // within the XMLParseException object.
    public static String getDetailedXPEMsg( XMLParseException xpe, int MAX_MSGS )
    {
        String     msg;
        StringBuffer   sbuf;
        int            msgCount = xpe.getNumMessages( );

        // Output is capped at MAX_MSGS lines, so 5 parser messages with MAX_MSGS 3 give 3 lines. A
        // zero or negative cap gives an empty string.
        if  (msgCount > MAX_MSGS)
        {
            msgCount = MAX_MSGS;
        }

        sbuf = new StringBuffer( );
        for( int k = 0 ; k < msgCount ; k++ )
        {
            sbuf.append( "Line number ");
            sbuf.append( xpe.getLineNumber(k) );
            sbuf.append( " " );
            sbuf.append( "Column number " );
            sbuf.append( xpe.getColumnNumber(k) );
            sbuf.append( " : " );
            sbuf.append( xpe.getMessage(k) );
            sbuf.append( "\n" );
        }

        msg = sbuf.toString();
        return msg ;
    }

    // Method specifically wrapping the more complex invocation of the parent object.
    // Used for initializing the XMLUtil routines following XSD validation.
    protected JspParseState initJspParseState( String xsdUrlLoc, ClassLoader cl )
    {
        Jsp2JavaParms jspDummyParms =
            XMLUtil.initializeJspDummyParams(  xsdUrlLoc, cl, null );
        // Null parameters yield a null parse state, so callers must check before parsing.
        if  ( null == jspDummyParms )
        {
            System.err.println( "Error getting JSP Params" );
            return  null ;
        }
        return new JspParseState( null,
                                  jspDummyParms,
                                  new TranslatorPluginSupport() );
    }

    /**
     * Example for a jar: cacheRootDir "jar:file:/a/foo.jar!/META-INF/x/bar.tld" with tldName "T/"
     * gives "T/foo_jar/x/bar". Every '/' then becomes the platform separator. Returns null unless
     * the URL starts with "jar:file:" or "file:" and contains .tld or .TLD.
     */
    protected static String generateParsedFormName( URL cacheRootDir, String tldName,
            JspParseState jps )
    {
        String  NW_JAR_MRKR = "!/META-INF";
        String  retval = null;

        // If Jar filed then assumed to be in the META-INF subdirectory.
        // For Web-rooted files, assumed to be located in the WEB-INF subdirectory
        String  strContextRoot = "WEB-INF/" ;
        String  strRemoteEntry = cacheRootDir.toString();

        // Check for a jar-contained Tld entry.
        // Referenced Jars might be local to the hard-drive file-system.
        if  ( ( strRemoteEntry.startsWith("jar:file:") )
              && (strRemoteEntry.indexOf(".jar") != -1
                  || strRemoteEntry.indexOf(".JAR") != -1)
              && (strRemoteEntry.indexOf(".tld") != -1
                  || strRemoteEntry.indexOf(".TLD") != -1) )
        {
            // Entry assumed previously confirmed to end with .tld|.TLD string
            // Extract the Tld-remote-file
            // Guaranteed to be non-null otherwise the entry wouldn't have been
            // selected for processing
            String  strRemote = strRemoteEntry.substring(
                     strRemoteEntry.indexOf(NW_JAR_MRKR) + NW_JAR_MRKR.length(),
                     strRemoteEntry.length( ) );

            // Extract fully-qualified name away from the remote-entry being cached
            String  fullJarPath = strRemoteEntry.substring(
                     strRemoteEntry.indexOf( "jar:file:" ),
                     strRemoteEntry.indexOf( NW_JAR_MRKR ) - ".jar".length() );

            // Extract the jar-name alone
            String  nwParentJar = fullJarPath.substring(
                     fullJarPath.lastIndexOf("/") + 1   ,
                     fullJarPath.length()                   );

            // Sans the "!/META-INF" prefix
            String nwShortName =
                 ( strRemote.indexOf(".tld") != -1 )
                 ? strRemote.substring( 0, strRemote.indexOf( ".tld" ) )
                 : strRemote.substring( 0, strRemote.indexOf( ".TLD" ) );

            retval = tldName + nwParentJar
                      + "_jar" + nwShortName ;
            retval = retval.replace( '/', File.separatorChar );
        }
        else if ( strRemoteEntry.startsWith( "file:" ) &&
                  ( strRemoteEntry.indexOf( ".tld" ) != -1
                    || strRemoteEntry.indexOf( ".TLD" ) != -1 ) )
        {
            // Guaranteed to be non-null otherwise the entry wouldn't have been
            // selected for processing
            String  strRemote = null;

            // lastIndexOf picks the deepest WEB-INF/, so "file:/app/WEB-INF/tags/x.tld" gives
            // tldName + "tags/x".
            if  (strRemoteEntry.indexOf( strContextRoot ) != -1)
            {
                strRemote = strRemoteEntry.substring(
                              strRemoteEntry.lastIndexOf(strContextRoot) +
                              strContextRoot.length(),
                              strRemoteEntry.length( ) );
            }
            else
            {
                // jps is only dereferenced in this branch. Callers whose path contains WEB-INF/
                // never reach it.
                String jspRoot = jps.parms.resourceProvider.getRepositoryRoot();

                strRemote = strRemoteEntry.substring(
                              strRemoteEntry.lastIndexOf(jspRoot) +
                              jspRoot.length(),
                              strRemoteEntry.length( ) );
            }
            String nwShortName =
                 ( strRemote.indexOf( ".tld" ) != -1 )
                 ? strRemote.substring( 0, strRemote.indexOf( ".tld" ) )
                 : strRemote.substring( 0, strRemote.indexOf( ".TLD" ) );

            // Given the Target Tld contained in the file system formulate a cache-file name.
            retval = tldName + nwShortName;
            retval = retval.replace( '/', File.separatorChar );
        }

        // If not conforming to any known type then retval remains null.

        return retval ;
    }

    // Method specifically wrapping the more complex invocation of the parent object.
    // Used for initializing the XMLUtil routines following XSD validation.
    protected Jsp2JavaParms initJspDummyParams( String xsdUrlLoc, ClassLoader cl )
    {
        return  XMLUtil.initializeJspDummyParams(  xsdUrlLoc, cl, null );
    }

    /**
     * XMLParseException is rethrown so the caller can format it with getDetailedXPEMsg. Any other
     * failure is logged and yields null.
     */
    protected static Object[] getTldDocument( byte[] tldBuf,
                                                  JspParseState jps )
    throws XMLParseException
    {
        try {
            return XMLUtil.getTLDDoc( jps, tldBuf );
        }
        catch ( XMLParseException xpe )
        {
            throw  xpe ;
        }
        catch (Exception e)
        {
            logException(e);
        }
        return  null ;
    }

    /**
     * Unlike getTlibInfo, the TLD version is taken from the document's own doctype.
     */
    protected static OracleTagLibraryInfo domDocToTagLib( Document tldDoc,
                                                   JspParseState jspParseState )
    {
        try {
            return XMLUtil.domDocToTagLib( null, null, tldDoc,
                                            getTlibVersionFromDom( tldDoc ),
                                            jspParseState );
        }
        catch (Exception e)
        {
            logException( e );
        }
        return  null ;
    }

    /**
     * Only the JSP 1.2 public and system identifiers select JSP_12_TLD. A missing or different
     * doctype is treated as a 1.1 descriptor.
     */
    protected static Integer getTlibVersionFromDom( Document tlDoc )
    {
        DocumentType dt = tlDoc.getDoctype();
        Integer      retval ;

        if (dt != null)
        {
            if ( isDoctype( dt.getPublicId(), "-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN",
                            dt.getSystemId(), "web-jsptaglibrary_1_2.dtd" ) )
            {
                retval = JSP_12_TLD ;
            }
            else
            {
                retval = JSP_11_TLD ;
            }
        }
        else
        {
            retval = JSP_11_TLD ;
        }

        return  retval ;
    }

    /**
     * The caller supplies the version, so the doctype is not consulted.
     */
    protected static OracleTagLibraryInfo getTlibInfo( Document tldDoc,
                                                       Integer   tldVersion,
                                                       JspParseState jspParseState )
    {
        try {
            return XMLUtil.domDocToTagLib(  null, null,
                                            tldDoc,
                                            tldVersion,
                                            jspParseState       );
        }
        catch (Exception e)
        {
            logException( e );
        }
        return  null ;
    }

    /**
     * Copies in 10240-byte chunks into a growing buffer. The stream is not closed here, and null
     * is returned after logging on any failure.
     */
    protected static byte[] InputStreamToByteBuf( InputStream fis )
    {
        try
        {
            ByteArrayOutputStream   baos = new ByteArrayOutputStream( 10240 );
            XMLUtil.copyFromInToOut( fis, baos, 10240 );
            return baos.toByteArray();
        }
        catch (Exception e)
        {
            logException( e );
        }
        return  null ;
    }

    // Coded as recursive method
    private static void findTldFiles( File initSourceFile,
                                      ArrayList tldFiles  )
    {
        File[]  fileList ;
        File    childFile ;

        // listFiles returns null for a non-directory or on an I/O error, and that branch simply
        // contributes nothing.
        fileList = initSourceFile.listFiles();
        if( fileList == null )
        {
            return;
        }

        for( int i = 0 ; i < fileList.length ; i++ )
        {
            childFile = new File(initSourceFile, fileList[i].getName());
            // A directory named lib is not descended into. Because it is a directory, it also
            // falls through the .tld test below.
            if( childFile.isDirectory() && ! ("lib".equalsIgnoreCase(childFile.getName())) )
            {
                findTldFiles( childFile, tldFiles );
            }
            else if ((fileList[i].getName().endsWith(".tld"))  ||
                (fileList[i].getName().endsWith(".TLD")))
            {
                tldFiles.add(fileList[i]);
            }
        }
    }

    // Generic runtime exception handling mechanism.
    protected static void logException( Exception e )
    {
        // Every message is prefixed with the bundle's "error" text.
        System.err.println
            ( msgs.getString( "error" ) + e.getMessage() );
    }

    protected static void logException( String strExtra, Exception e )
    {
        System.err.println
            ( msgs.getString( "error" ) + strExtra + e.getMessage() );
    }

    protected static void logException( String strExtra )
    {
        System.err.println
            ( msgs.getString( "error" ) + strExtra );
    }
}
