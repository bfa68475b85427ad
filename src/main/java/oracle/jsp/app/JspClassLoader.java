/*
 * Loads classes and resources for JSP pages. It first asks the parent loader (the thread context
 * loader at construction), then Class.forName, and only then reads class bytes itself from a
 * repository of directories and zip or jar archives. Repository entries pass through
 * verifyRepository before they join the list, whether they come through init, addRepository,
 * addClassPath or makeRepository. Classes obtained through the system path or defined from the
 * repository are cached by name with their origin file and timestamp; shouldReload compares these
 * with the disk so callers know when to swap in a fresh loader from reinstantiate. The no-argument
 * constructor leaves cache unset, so init must run before loading or any cache query.
 */
package oracle.jsp.app;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PrivilegedAction;
import java.security.cert.Certificate;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import oracle.jsp.provider.JspClassProvider;
import oracle.jsp.provider.JspResourceProvider;

public class JspClassLoader extends JspClassProvider {
    /**
     * Provider-relative locations that addApplicationPath resolves to absolute paths: the classes
     * directory is added as one entry, and each archive listed under the lib directory is added
     * separately.
     */
    static final String   APPLICATION_CLASSES = "/WEB-INF/classes";
    static final String   APPLICATION_JARS = "/WEB-INF/lib";

    // track over all generations of this class
    // may change over multiple instantiations, new sessions,
    // context roots, etc.
    private static int generationCounter = 0;

    /**
     * True until init has run once; later calls to init return at once, so an initialized loader's
     * cache and repository are never replaced by init.
     */
    private boolean      needsInit;
    /**
     * Sequence number copied from generationCounter when init runs; the first loader to initialize
     * gets 0 and the counter then moves to 1.
     */
    private int          generation;
    /**
     * Maps a class name to its ClassCacheEntry; created in init, which is why isEmpty,
     * shouldReload and loadClass need init to have run first.
     */
    private Hashtable    cache;
    /**
     * Ordered File entries searched in turn by loadClass and the resource methods; null means only
     * parent and system lookups take place.
     */
    private Vector       repository;
    /**
     * Reused privileged action returning getParent(), so the parent lookup is checked against this
     * class's permissions rather than those of every caller on the stack.
     */
    private GetParentAction parentAction;

    private static final String MSG_FILE = "oracle.jsp.app.LocalStrings";
    private static ResourceBundle msgs =
                    ResourceBundle.getBundle( MSG_FILE );

    /**
     * When set, each class handed back by loadClass passes through checkReflection first.
     */
    private boolean verifyReflection = false;

    /**
     * Per-class record: origin is the .class file for a directory hit or the whole archive for a
     * zip hit, while a null origin with lastModified Long.MAX_VALUE marks a class that came from
     * the system loader.
     */
    private static class ClassCacheEntry
    {
        Class          loadedClass;
        File           origin;
        long           lastModified;

        public boolean isSystemClass()
        {
            return origin == null;
        }
    }

    // static utility function: splits a class path
    // into its entries

    public static Vector classRepositoryFromString(String classPath)
    {
        Vector r = new Vector();
        StringTokenizer t =
                       new StringTokenizer(classPath, File.pathSeparator);

        while( t.hasMoreTokens() )
        {
            r.addElement( t.nextToken() );
        }
        return r;
    }

    /*
    ** main public constructor and initialization
    */

    public JspClassLoader()
    {
        super( getCurrentThreadClassLoader() );
        parentAction = new GetParentAction();
        needsInit = true;
    }

    /**
     * Initializes immediately, so a bad entry in classRepository makes construction throw
     * IllegalArgumentException.
     */
    public JspClassLoader( Vector classRepository )
    {
        super( getCurrentThreadClassLoader() );
        parentAction = new GetParentAction();
        needsInit = true;
        init( classRepository );
    }

    /**
     * Each element must already be a File; the vector itself is stored after all checks pass.
     * needsInit is cleared before verification, so if an element fails, a later init call returns
     * without retrying.
     */
    public void init( Vector classRepository )
                    throws IllegalArgumentException
    {
        if ( !needsInit )
            return;

        needsInit = false;

        cache = new Hashtable();

        // A null repository is accepted and leaves loading to the parent and system loaders.
        if ( classRepository != null )
        {
            for ( Enumeration e = classRepository.elements();
                  e.hasMoreElements(); )
            {
                verifyRepository( e.nextElement() );
            }
        }

        repository = classRepository;
        generation = generationCounter++;
    }

    public synchronized void setVerifyReflection( boolean newValue )
    {
        verifyReflection = newValue;
    }

    // used by privileged action
    //
    private class GetParentAction implements PrivilegedAction
    {
        public Object run()
        {
            return JspClassLoader.this.getParent();
        }
    }

    /**
     * True while nothing has been cached, meaning no class has yet come through the system path or
     * the repository.
     */
    public synchronized boolean isEmpty()
    {
        return cache.isEmpty();
    }

    public Vector getRepository()
    {
        return repository;
    }

    /**
     * Each element must be a String path; it is turned into a File and verified. With ignoreErrors
     * set, bad entries are skipped while the good ones are still appended in order.
     */
    public synchronized void addRepository( Vector path, boolean ignoreErrors )
                    throws IllegalArgumentException
    {
        if ( repository == null )
        {
            // Created lazily when the loader was initialized with a null repository; the vector
            // grows by 5 slots at a time.
            repository = new Vector( path.size(), 5 );
        }

        for ( Enumeration e = path.elements(); e.hasMoreElements(); )
        {

            try
            {
                repository.addElement( verifyPath( e.nextElement() ) );
            }
            catch( IllegalArgumentException exc )
            {
                if ( !ignoreErrors )
                    throw exc;
            }
        }

    }

    /**
     * Like addRepository but takes one separator-joined string; a string with no tokens is
     * rejected even when ignoreErrors is true.
     */
    public synchronized void addClassPath( String classPath, boolean ignoreErrors )
                    throws IllegalArgumentException
    {
        Vector v = new Vector();
        StringTokenizer t =
                       new StringTokenizer(classPath, File.pathSeparator);

        while( t.hasMoreTokens() )
        {
            v.addElement( t.nextToken() );
        }

        if ( v.isEmpty() )
        {
            throw new IllegalArgumentException( msgs.getString( "no_clspath" ) );
        }

        if ( repository == null )
        {
            repository = new Vector( v.size(), 5 );
        }

        for ( Enumeration e = v.elements(); e.hasMoreElements(); )
        {

            try
            {
                repository.addElement( verifyPath( e.nextElement() ) );
            }
            catch( IllegalArgumentException exc )
            {
                if ( !ignoreErrors )
                    throw exc;
            }
        }

    }

    public synchronized void addClassPath( JspResourceProvider p, String classPath,
                  boolean ignoreErrors )
                    throws IllegalArgumentException
    {
        throw new IllegalArgumentException( msgs.getString( "pcp_not_impl" ) );
    }

    // adds application classes and application jars
    // for given provider
    public synchronized void addApplicationPath( JspResourceProvider p )
    {
        String[] jars;

        try {
            addClassPath( p.getAbsolutePath( JspClassLoader.APPLICATION_CLASSES ), true );
        } catch( Throwable t )
        {
            // failures are ignored
        }

        jars = p.listClassRepositories( JspClassLoader.APPLICATION_JARS );

        // Without a listing there are no archives to add; the classes entry, if it was valid,
        // stays in place.
        if ( jars == null )
            return;

        for( int i=0; i < jars.length; i++ )
        {
            try
            {
                addClassPath( p.getAbsolutePath( JspClassLoader.APPLICATION_JARS + '/' + jars[i] ), true );
            } 
            catch( Throwable t ) 
            {
                // failures are ignored
            }
        }
    }

    public synchronized void addProvider( JspResourceProvider p )
    {
       throw new IllegalArgumentException( msgs.getString( "racp_not_impl" ) );
    }

    /**
     * Builds a verified File list without touching this loader's own repository, suitable for init
     * or the constructor; with ignoreErrors, invalid paths are simply omitted.
     */
    public Vector makeRepository( Vector path, boolean ignoreErrors )
                    throws IllegalArgumentException
    {
        Vector r = new Vector( path.size(), 5 );
        Enumeration e = path.elements();
        while( e.hasMoreElements() )
        {
            try {
                r.addElement( verifyPath( e.nextElement() ) );
            }
            catch( IllegalArgumentException t )
            {
                if ( !ignoreErrors )
                {
                    throw t;
                }
            }
        }
        return r;
    }

    /**
     * Accepts only Strings; any other object becomes an IllegalArgumentException using the
     * bad_string message instead of a ClassCastException.
     */
    private File verifyPath( Object next )
                    throws IllegalArgumentException
    {

        String s;

        try
        {
            s = (String)next;
        }
        catch( ClassCastException t )
        {
            throw new IllegalArgumentException(
                            MessageFormat.format( msgs.getString( "bad_string" ),
                                            new Object[] { next } ) );
        }

        return verifyRepository( new File( s ) );

    }

    /**
     * Checks run in order: the object is a File, the file exists, it is readable, and it is a
     * directory or opens as a zip. The first check that fails selects the message thrown.
     */
    private File verifyRepository( Object next )
                    throws IllegalArgumentException
    {

        File f;

        try
        {
            f = (File)next;
        }
        catch( ClassCastException t )
        {
            throw new IllegalArgumentException(
                    MessageFormat.format( msgs.getString( "bad_file" ),
                             new Object [] { next }) );
        }

        if ( !f.exists() )
        {
            throw new IllegalArgumentException(
                    MessageFormat.format( msgs.getString( "bad_rep" ),
                          new Object [] { f.getAbsolutePath() }) );
        }

        if ( !f.canRead() )
        {
            throw new IllegalArgumentException(
                    MessageFormat.format( msgs.getString( "no_read" ),
                          new Object [] { f.getAbsolutePath() }) );
        }

        if ( !f.isDirectory() && !isZipOrJarArchive( f ) )
        {
            throw new IllegalArgumentException(
                    MessageFormat.format( msgs.getString( "bad_jar" ),
                          new Object [] { f.getAbsolutePath() }) );

        }

        return f;
    }

    /**
     * Decides by actually opening the file as a ZipFile; a ZipException or IOException means it is
     * not an archive, and a handle that did open is closed at once.
     */
    private boolean isZipOrJarArchive( File f )
    {
        ZipFile bogus = null;
        boolean r = true;

        try
        {
            bogus = new ZipFile( f );
        }
        catch( ZipException zipE )
        {
            r = false;
        }
        catch( IOException ioE )
        {
            r = false;
        }
        finally
        {
            if ( bogus != null )
            {
                try {
                    bogus.close();
                }
                catch( IOException io2 )
                {
                }
            }
        }
        return r;
    }

    /**
     * True only for a cached repository class whose origin timestamp differs from the one recorded
     * at definition. A deleted origin reports 0 and so also counts as changed. Unknown classes and
     * system classes give false.
     */
    public synchronized boolean shouldReload( String className )
    {
        ClassCacheEntry e = ( ClassCacheEntry ) cache.get( className );

        if ( e == null )
            return false;

        if ( e.isSystemClass() )
            return false;

        return ( e.origin.lastModified() != e.lastModified );
    }

    /**
     * Walks every cache entry and returns at the first repository class whose origin changed or
     * disappeared; system entries are skipped.
     */
    public synchronized boolean shouldReload()
    {
        for (Enumeration e = cache.elements();
             e.hasMoreElements(); )
        {
            ClassCacheEntry ce = (ClassCacheEntry) e.nextElement();

            if ( ce.isSystemClass() )
                continue;

            long lastChanged = ce.origin.lastModified();

            // may have been removed from disk
            if ( lastChanged == 0 )
                 return true;

            if ( lastChanged != ce.lastModified )
                 return true;

        }
        return false;
    }

    /**
     * Builds a new loader over the same repository vector inside a privileged block. Its
     * constructor re-verifies every entry, so an entry deleted from disk makes this throw. Its
     * empty cache means repository classes get defined again.
     */
    public JspClassProvider reinstantiate()
    {
        return (JspClassProvider)
                AccessController.doPrivileged
                        (new PrivilegedAction()
                                {
                                    public Object run()
                                    {
                                        return new JspClassLoader
                                                (JspClassLoader.this.repository);
                                    }
                                });
    }

    // call Class.getMethods() and give the
    // reflection code a chance to verify
    private void checkReflection( Class klass )
            throws LinkageError
    {
        if ( verifyReflection )
        {
            klass.getMethods();
        }
    }

    /**
     * Lookup order is parent loader, Class.forName, this loader's cache, system loader, then each
     * repository entry. Classes found in the first two steps are returned without caching or
     * resolving. Only the repository step defines a class; it attaches a CodeSource for the file
     * or archive the class came from and caches the class so shouldReload can watch that origin.
     */
    protected synchronized Class loadClass(String className, boolean resolve)
                    throws ClassNotFoundException
    {
        Class c = null;
        Class parentClass = null;

        ClassLoader parentLoader = null;

        try
        {
            parentLoader = (ClassLoader)
                    AccessController.doPrivileged( parentAction );

            // A null parent, for example when the context loader could not be read, goes straight
            // on to Class.forName.
            if ( parentLoader != null )
            {
                parentClass = parentLoader.loadClass(className);
                checkReflection( parentClass );

                return parentClass;
            }
        }
        catch( ClassNotFoundException cnfe )
        {
        }
        catch ( LinkageError le )
        {
        }

        // ok, it's not reloadable...
        try
        {
            // Class.forName with one argument uses the loader that defined JspClassLoader.
            parentClass = Class.forName( className );
            checkReflection( parentClass );
            return parentClass;
        }
        catch( ClassNotFoundException cnfe )
        {
        }
        catch( LinkageError le )
        {
        }

        // Hits here include system classes recorded by loadSystemClass as well as repository
        // classes; resolve is applied to them too.
        ClassCacheEntry e = (ClassCacheEntry) cache.get( className );

        if ( e != null )
        {
            c = e.loadedClass;
            if ( resolve )
                resolveClass(c);
            return c;
        }

        // When the security manager forbids defining classes in this package, the system loader is
        // the only source, and its ClassNotFoundException reaches the caller.
        if ( !securityAllowsClass( className ) )
        {
            c = loadSystemClass( className, resolve );
            checkReflection( c );
            return c;
        }

        try
        {
            // try the system class loader first
            c = loadSystemClass( className, resolve );
            checkReflection( c );

            if ( c == null )
              ; // keep going
            else
            {
                // positively identified as a system class
                if ( resolve )
                  resolveClass(c);
                return c;
            }
        }
        catch(Exception ex)
        {
        }
        catch(LinkageError le)
        { /* We'll get non-system classes here, so continue */
        }

        // Reached only after the parent, forName, the cache and the system loader all failed to
        // supply the class.
        if ( repository == null )
        {
            // the system failed to find the class, and
            // no repository was given, so
            // treat it as class not found...
            throw new ClassNotFoundException();
        }

        byte[]   b = null;
        File     f = null;

        // one cache entry is shared by all repository lookups
        e = new ClassCacheEntry();

        // The first entry that yields bytes wins, so repository order decides which copy of a
        // class is used; the loader method that finds the class sets e.origin.
        for( Enumeration kr = repository.elements(); kr.hasMoreElements(); )
        {
            f = (File) kr.nextElement();

            try
            {
                if ( f.isDirectory() )
                {
                    b = loadClassFromDirectory( f,
                                                className,
                                                e );
                    // compose a file name for source loading...
                    f = new File( f, className.replace('.',File.separatorChar)
                                        + ".class" );
                }
                else
                {
                    b = loadClassFromZipfile( f, className, e );
                    // use the class path directly, for source loading
                }
            }
            catch( IOException ioe )
            {
                // unlikely, bytes are loaded only if the directory
                // or zipfile is present
                b = null;
            }

            // Breaking here leaves f on the .class file or the archive that supplied the bytes,
            // and that becomes the CodeSource location below.
            if ( b != null )
                break;
        }


        if ( b == null )
        {
            throw new ClassNotFoundException( className );
        }

        CodeSource codeSource = null;

        try
        {
            codeSource = new CodeSource( makeURL( f ), (Certificate[])null );
        }
        catch( java.net.MalformedURLException e2)
        {
            e2.printStackTrace( System.err );
            throw new ClassNotFoundException(className);
        }

        // If defineClass throws for malformed bytes or a name mismatch, nothing is cached for this
        // class.
        c = defineClass(className, b, 0, b.length, codeSource );
        e.loadedClass = c;
        // Taken from the origin just after definition; shouldReload compares against this value
        // later.
        e.lastModified = e.origin.lastModified();

        cache.put(className, e);

        if (resolve)
        {
            resolveClass(c);
        }
        return c;
    }

    /**
     * Returns null if the context loader cannot be read, for example because of a
     * SecurityException; the constructors then pass a null parent, so getParent yields null and
     * the parent step is skipped.
     */
    public static ClassLoader getCurrentThreadClassLoader()
    {
        try
        {
            return Thread.currentThread().getContextClassLoader();
        }
        catch( Throwable t )
        {
            return null;
        }
    }

    /**
     * findSystemClass throws ClassNotFoundException instead of returning null, so only found
     * classes are cached. The null origin and Long.MAX_VALUE timestamp make isSystemClass and both
     * shouldReload methods ignore the entry.
     */
    private Class loadSystemClass( String className, boolean resolve )
        throws NoClassDefFoundError, ClassNotFoundException
    {
        Class c;

        c = findSystemClass( className );

        ClassCacheEntry e = new ClassCacheEntry();
        e.origin = null;
        e.loadedClass = c;
        e.lastModified = Long.MAX_VALUE;
        cache.put( className, e );

        if (resolve)
            resolveClass(c);

        return c;
    }


    /**
     * Reduces the class name to its package and asks the security manager through
     * checkPackageDefinition; for "a.b.C" the check is on "a.b". With no security manager every
     * class is allowed.
     */
    private boolean securityAllowsClass(String className)
    {
        try
        {
            SecurityManager sm = System.getSecurityManager();
            if ( sm == null )
                return true;

            // no package means empty string, perms check
            // must have all permissions to define anything
            // with no package.
            int i=className.lastIndexOf( '.' );
            if ( i > -1 )
            {
                className = className.substring(0,i);
            }
            else
            {
                className = "";
            }

            sm.checkPackageDefinition( className );
        }
        catch( SecurityException e )
        {
            return false;
        }
        return true;
    }

    /**
     * Maps the class name to a relative file, for example a.b.C to a/b/C.class on Unix. When that
     * file exists it is read in full and recorded as the entry's origin; otherwise the method
     * returns null.
     */
    private byte[] loadClassFromDirectory( File dir, String className, ClassCacheEntry e )
        throws IOException
    {
        String classFile = className.replace( '.', File.separatorChar) + ".class";
        if ( !Character.isJavaIdentifierStart( classFile.charAt(0) ) )
        {
            int i = 1;
            while( !Character.isJavaIdentifierStart( classFile.charAt(i++) ) ){}
            classFile = classFile.substring(i);
        }

        File f = new File( dir, classFile );
        if (f.exists())
        {
            e.origin = f;
            // Closed in finally so the file handle is released even when reading fails.
            InputStream in = new FileInputStream( f );
            try
            {
                return loadBytesFromStream( in, (int)f.length() );
            }
            finally
            {
                in.close();
            }
        }
        return null;
    }

    /**
     * Zip entry names use '/' regardless of platform, so File.separatorChar is not used. Returns
     * null when the archive lacks the entry, and the archive is closed on every path. The origin
     * is the archive itself, so any change to the jar marks all its classes as changed.
     */
    private byte[] loadClassFromZipfile( File zfile,
                                         String className,
                                         ClassCacheEntry e
                                       )
        throws IOException
    {
        String classFile = className.replace( '.', '/' ) + ".class";
        ZipFile zip = new ZipFile( zfile );
        try
        {
            ZipEntry ze = zip.getEntry( classFile );
            if (ze == null)
                return null;
            e.origin = zfile;
            InputStream in = zip.getInputStream( ze );
            return loadBytesFromStream( in, (int)ze.getSize() );
        }
        finally
        {
            zip.close();
        }
    }

    /**
     * Allocates the expected size and loops because read may return fewer bytes than requested; it
     * stops early at end of stream. The caller owns the stream and closes it.
     */
    private byte[] loadBytesFromStream( InputStream in, int dataLength )
        throws IOException
    {
        int read;
        int offset = 0;

        byte[] buf = new byte[dataLength];

        while( dataLength > 0 )
        {
            read = in.read( buf, offset, dataLength );
            if ( read == -1 )
                break;
            offset += read;
            dataLength -= read;
        }

        return buf;
    }

    /**
     * Same order as class loading but without a cache: parent, system resources, then each
     * repository entry, returning the first non-null stream; archive hits are read fully into
     * memory.
     */
    public InputStream getResourceAsStream( String name )
    {
        ClassLoader l = (ClassLoader) AccessController.doPrivileged( parentAction );
        InputStream in = null;

        if ( l != null )
        {
            in = l.getResourceAsStream( name );
            if ( in != null )
                return in;
        }

        in = ClassLoader.getSystemResourceAsStream( name );
        if (in != null)
        {
            return in;
        }

        if ( repository == null  )
        {
            return null;
        }

        for( Enumeration kr = repository.elements(); kr.hasMoreElements(); )
        {
            File f = (File) kr.nextElement();

            if ( f.isDirectory() )
            {
                in = loadResourceFromDirectory( f, name );
            }
            else
            {
                in = loadResourceFromZipfile( f, name );
            }

            if (in != null)
            {
                return in;
            }
        }

        return in;
    }

    /**
     * Returns an open FileInputStream the caller must close, or null when the file is missing or
     * cannot be opened.
     */
    private InputStream loadResourceFromDirectory( File dir, String name )
    {
        String resourceFile = name.replace( '/', File.separatorChar);

        File f = new File( dir, resourceFile );
        if (f.exists())
        {
            try {
                return new FileInputStream( f );
            }
            catch( FileNotFoundException fne )
            {
            }
        }
        return null;
    }

    /**
     * The entry is copied into a byte array before the archive is closed, so the returned stream
     * stays readable afterwards; any IOException gives null.
     */
    private InputStream loadResourceFromZipfile( File zfile, String name )
    {
        try
        {
            ZipFile zip = new ZipFile( zfile );
            try
            {
                ZipEntry ze = zip.getEntry( name );
                if (ze == null)
                    return null;
                return new ByteArrayInputStream(
                        loadBytesFromStream( zip.getInputStream( ze ), (int)ze.getSize() ) );
            }
            finally
            {
                zip.close();
            }
        }
        catch( IOException ioe )
        {
        }
        return null;
    }

    /**
     * A resource present only inside a repository archive is found by getResourceAsStream but
     * yields null here.
     */
    public URL getResource( String name )
    {
        ClassLoader l = (ClassLoader) AccessController.doPrivileged( parentAction );
        URL u = null;

        if ( l != null )
        {
            u = l.getResource( name );
            if ( u != null )
                return u;
        }

        u = ClassLoader.getSystemResource( name );
        if (u != null)
        {
            return u;
        }

        if ( repository == null  )
        {
            return null;
        }

        File f;
        for( Enumeration kr = repository.elements(); kr.hasMoreElements(); )
        {
            f = (File) kr.nextElement();

            // only directory entries are searched
            if ( f.isDirectory() )
            {
                File file = new File(f,name.replace('/',File.separatorChar));
                if (file.exists())
                {
                    try
                    {
                        return makeURL(file);
                    }
                    catch( java.net.MalformedURLException murle )
                    {
                        murle.printStackTrace(System.err);
                        return null;
                    }
                }
            }
        }

        // u is always null at this point, because any non-null value was returned earlier.
        return u;
    }

    public URL makeURL( File f ) throws MalformedURLException
    {
        if ( File.separatorChar == '/' )
        {
            return new URL( "file://" + f.getAbsolutePath() );
        } else
        {
            return new URL( "file:/" + f.getAbsolutePath() );
        }
    }

}
