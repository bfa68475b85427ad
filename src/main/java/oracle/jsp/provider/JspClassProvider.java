package oracle.jsp.provider;

import java.security.SecureClassLoader;
import java.util.Vector;

/**
 * A class loader that also holds class paths and resource providers. The no-argument constructor
 * uses the system class loader as parent.
 */
public abstract class JspClassProvider extends SecureClassLoader {
  /*
   * default constructor
   */
  protected JspClassProvider( )
  {
    super();
  }

  /**
   * Delegation goes to the given parent class loader.
   */
  protected JspClassProvider( ClassLoader parent )
  {
    super(parent);
  }

  /**
   * Initialize the provider
   *
   * @param paths a vector of classpaths to use. May be null.
   */
  public abstract void init( Vector paths );

  /**
   * Check if this class provider is empty.
   *
   * @return true/false
   */
  public abstract boolean isEmpty();

  /**
   * Add a class path to the list of class paths. May be a filesystem path. May
   * also be a jar/zip file, in OS native format. May be in URL format.
   *
   * @param cp the class path
   *
   * @throws IllegalArgumentException if path is non-filesystem, poorly formed
   */
  public void addClassPath( String cp )
      throws IllegalArgumentException
  {  addClassPath( cp, false );  }

  /**
   * Add a class path to the list of class paths. May be a filesystem path. May
   * also be a jar/zip file, in OS native format. May be in URL format.
   *
   * @param cp the class path
   *
   * @throws IllegalArgumentException if path is non-filesystem, poorly formed
   */
  public abstract void addClassPath( String cp, boolean fullCPName )
      throws IllegalArgumentException;

  /**
   * Add a class path in the context of the supplied provider to the list of
   * class paths. May be a filesystem path. May also be a jar/zip file, in OS
   * native format. May be in URL format.
   *
   * @param cp the class path
   *
   * @throws IllegalArgumentException if path is non-filesystem, poorly formed
   */
  public void addClassPath( JspResourceProvider jrp, String cp )
      throws IllegalArgumentException
  {  addClassPath( jrp, cp, false );  }

  /**
   * Add a class path in the context of the supplied provider to the list of
   * class paths. May be a filesystem path. May also be a jar/zip file, in OS
   * native format. May be in URL format.
   *
   * @param cp the class path
   *
   * @throws IllegalArgumentException if path is non-filesystem, poorly formed
   */
  public abstract void addClassPath( JspResourceProvider jrp,
                                     String cp, boolean fullCPName )
      throws IllegalArgumentException;

  /**
   * Add the application classes to the class path.
   *
   * @param jrp
   */
  public abstract void addApplicationPath( JspResourceProvider jrp );

  /**
   * Add a JspResourceProvider to this JspClassProvider's list of providers.
   *
   * @param provider the resource provider to add to this object's list
   */
  public abstract void addProvider( JspResourceProvider provider );

  /**
   * Create a new class provider.
   *
   * @return A new JspClassProvider
   */
  public abstract JspClassProvider reinstantiate();

  /**
   * Determine whether or not classes should be reloaded from this class
   * provider.
   *
   * @return true if it's ok to reload from this provider
   */
  public abstract boolean shouldReload();

  /**
   * Same as shouldReload(), for the named resource.
   *
   * @param name name to check
   *
   * @return true if it is "ok" to reload
   */
  public abstract boolean shouldReload( String name );
}
