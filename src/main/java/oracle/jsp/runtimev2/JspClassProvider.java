package oracle.jsp.runtimev2;

import com.evermind.util.OC4JSecureClassLoader;

import java.util.Vector;

import oracle.jsp.provider.JspResourceProvider;

/**
 * Base of the JSP class loaders. It gives the convenience overloads and leaves repository
 * handling, staleness checks and recreation to subclasses.
 */
public abstract class JspClassProvider extends OC4JSecureClassLoader {
  protected JspClassProvider() {
  }

  /**
   * The parent is passed unchanged to OC4JSecureClassLoader.
   */
  protected JspClassProvider(ClassLoader parent) {
    super(parent);
  }

  /**
   * Initialize class loader
   */
  public abstract void init(Vector repository);

  /**
   * If the loader is "empty", it has no currently loaded classes.
   * @return true if empty
   */
  public abstract boolean isEmpty();

  /**
   * Add a repository path to the current repository,
   * throwing on invalid entries.
   * @param clspath target repository path
   */
  public void addClassPath(String clspath)
    throws IllegalArgumentException
  {
    // Strict form: the first invalid entry throws IllegalArgumentException.
    addClassPath(clspath, false);
  }

  /**
   * Add a class path to the current repository.
   * @param clspath a platform dependent list of class paths
   * @param skipInvalid true to skip invalid entries instead of throwing
   */
  public abstract void addClassPath(String clspath, boolean skipInvalid)
    throws IllegalArgumentException;

  /**
   * Add a class path relative to the given resource provider,
   * throwing on invalid entries.
   */
  public void addClassPath(JspResourceProvider head, String clspath)
    throws IllegalArgumentException
  {
    // Strict form of the provider-relative overload; the subclass decides whether it is supported
    // at all.
    addClassPath(head, clspath, false);
  }

  /**
   * Add a class path relative to the given resource provider.
   */
  public abstract void addClassPath(JspResourceProvider head, String clspath, boolean skipInvalid)
    throws IllegalArgumentException;

  /**
   * Add the application's class directories and archives to the repository.
   */
  public abstract void addApplicationPath(JspResourceProvider context);

  /**
   * Add the given resource provider to the repository.
   */
  public abstract void addProvider(JspResourceProvider provider);

  /**
   * indicates this class loader needs to be purged and reloaded
   * @param classname the name of the class
   * @return reload status
   */
  public abstract boolean shouldReload(String classname);

  /**
   * indicates this class loader needs to be purged and reloaded
   * @return reload status
   */
  public abstract boolean shouldReload();

  /**
   * reinstantiate - makes a new class loader instance with the same state
   * as the old class loader.  This is needed, because we may have a
   * class file change and need reload this class and all those
   * classes with dependencies to this class.
   * @return a new JspClassLoader
   */
  public abstract JspClassProvider reinstantiate();
}
