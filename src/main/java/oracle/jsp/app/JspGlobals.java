/*
 * Holds one application's globals instance together with the information it serializes. The
 * constructor publishes the instance as a servlet context attribute, registers this object with
 * the JspApplication and sends the start event (0). invalidate sends the end event (1) only while
 * a marker attribute is absent, writes globalInfo to globals.ser through the repository provider,
 * and removes the instance attribute. deserializeInfo reads that file back through a provider.
 * hasChanged compares the recorded time with the globals.jsa source to tell whether the globals
 * need rebuilding.
 */
package oracle.jsp.app;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.servlet.ServletContext;

import oracle.jsp.provider.JspResourceProvider;
import oracle.jsp.runtime.JspServletContext;
import oracle.jsp.util.JspVersion;

public class JspGlobals
{
    public static final String GLOBALS = "Globals";

    /**
     * Names used with the providers: the globals source, its generated Java and class file names,
     * and the file holding the serialized info.
     */
    public static final String GLOBALS_JSP = "globals.jsa";
    public static final String GLOBALS_JAVA = GLOBALS + ".java";
    public static final String GLOBALS_CLASS = GLOBALS + ".class";
    public static final String GLOBALS_SERIAL = "globals.ser";

    private Object instance;
    private JspResourceProvider provider;
    private JspResourceProvider repository;
    private String path;
    private JspApplication application;
    private long modified;
    private Object globalInfo;
    /**
     * Set only after a successful write, so serializeInfo writes at most once, while a failed
     * write leaves it false for another attempt.
     */
    private boolean hasSerialized;

    /**
     * Side effects happen in a fixed order: the instance is published in the context, then this
     * object is registered with the application, and only then is the start event sent.
     */
    public JspGlobals( Object instance,
                       JspApplication app,
                       String path,
                       JspResourceProvider provider,
                       JspResourceProvider repository,
                       long modified,
                       Object globalInfo
                     )
    {
        this.path = path;
        this.provider = provider;
        this.repository = repository;
        this.instance = instance;
        this.application = app;
        this.modified = modified;
        this.globalInfo = globalInfo;
        // global info has not been serialized yet
        hasSerialized = false;

        // Retrieve the application's ServletContext object
        ServletContext context = application.getServletContext();
        // store the globals instance as a ServletContext attribute;
        // servlet version 1 needs a JspServletContext
        if ( JspVersion.getServletVersion(application.getNativeServletContext()) == 1 )
        {
            ( (JspServletContext)context ).setAttribute("oracle.jsp.jspGlobals",
                                     this.instance);
        }
        else
        {
            context.setAttribute("oracle.jsp.jspGlobals",
                                 this.instance);
        }

        // register the new JspGlobals instance structure with the
        // application now
        application.setGlobals( this );

        // now notify the app of a "start"
        application.notifyApplicationEvent( 0 );
    }

    /**
     * When the marker attribute is already present, the end event is skipped, so a repeated
     * invalidate on the same context only retries serialization and removes the globals attribute.
     */
    public void invalidate()
    {
        ServletContext context = application.getServletContext();
        boolean flag = false;

        if ( (String)
               context.getAttribute( "oracle.jsp.appOnEndNotified" )
                       == null )
            flag = true;

        // notify the app of an "end" only once
        if ( flag )
        {
            application.notifyApplicationEvent( 1 );
            if ( JspVersion.getServletVersion( context ) == 1 )
            {
                ((JspServletContext)context).setAttribute( "oracle.jsp.appOnEndNotified", "true" );
            }
            else
            {
                context.setAttribute( "oracle.jsp.appOnEndNotified", "true" );
            }
        }

        // save serialized form of the global info
        serializeInfo();

        //
        // Clear the servlet context variables...
        //
        if ( JspVersion.getServletVersion( context ) == 1 )
        {
            ((JspServletContext)context).removeAttribute("oracle.jsp.jspGlobals");
        }
        else
        {
            context.removeAttribute("oracle.jsp.jspGlobals");
        }
    }

    /**
     * Returns the object read from globals.ser, or null on any failure, such as a missing file, a
     * bad stream header or an unknown class. Closing the ObjectInputStream also closes the stream
     * under it, so only one of the two is closed.
     */
    public static Object deserializeInfo( JspResourceProvider provider )
    {
        InputStream in  = null;
        Object      tmp = null;
        ObjectInputStream oin = null;

        try {
            in = provider.fromStream( GLOBALS_SERIAL );
            oin = new ObjectInputStream( in );

            tmp = oin.readObject();

            oin.close();
            return tmp;
        }
        catch( Exception e )
        {
            try {
                if  ( oin != null  )
                    oin.close();
                else if ( in != null )
                    in.close();
            }
            catch( Exception e2 )
            {
            }
            return null;
        }
    }

    /**
     * Writes globalInfo with Java serialization; any exception is swallowed after closing what was
     * opened, leaving hasSerialized false.
     */
    public void serializeInfo()
    {
        if ( hasSerialized )
            return;

        OutputStream out = null;
        ObjectOutputStream oout = null;

        try
        {
            out = repository.toStream( GLOBALS_SERIAL );
            oout = new ObjectOutputStream( out );
            oout.writeObject( globalInfo );
            oout.close();
        }
        catch(Exception e)
        {
            try
            {
                if ( oout != null )
                    oout.close();
                else if ( out != null )
                    out.close();
            }
            catch(Exception e2)
            {
            }
            return;
        }

        hasSerialized = true;
    }

    public String getPath()
    {
        return path;
    }

    public String getFullPath()
    {
        return provider.translateToContextPath( path );
    }

    public JspResourceProvider getProvider()
    {
        return provider;
    }

    public Object getInstance()
    {
        return instance;
    }

    public JspApplication getApplication()
    {
        return application;
    }

    public long getModified()
    {
        return modified;
    }

    public Object getGlobalInfo()
    {
        return globalInfo;
    }

    /**
     * True when globals.jsa is newer than the recorded time, or when the provider reports the file
     * missing.
     */
    public boolean hasChanged() throws IOException
    {
        try
        {
            return (modified < provider.getLastModified( GLOBALS_JSP ));
        } catch( FileNotFoundException fnf )
        {
            return true;
        }
    }
}
