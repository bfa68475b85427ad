/*
 * Presents a ServletContext built from a wrapped ServletContext and a JspResourceProvider, keeping
 * attributes in a local table that is looked up before the wrapped context's own attributes. The
 * servlet version read once at construction picks how resources, real paths, dispatchers and
 * logging are served: when it is not 1 the wrapped context handles them, with paths first passed
 * through the provider's translateToContextPath; when it equals 1 the provider and this package's
 * dispatchers handle them instead. The constructor registers this object in the wrapped context
 * under appRoot + "oracle.jsp.JspApplication", and destroy removes that entry and clears the local
 * table.
 */
package oracle.jsp.provider;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import oracle.jsp.runtime.JspServletContext;
import oracle.jsp.runtime.OraclePageContext;
import oracle.jsp.util.JspUtil;
import oracle.jsp.util.JspVersion;

public class JspUniversalContext implements JspServletContext,
       javax.servlet.ServletContext
{
  // versions reported when the underlying context cannot answer
  static final int SERVLET_VERSION_MAJOR = 2;
  static final int SERVLET_VERSION_MINOR = 2;

  private ServletContext servletContext;
  private JspResourceProvider provider;
  /**
   * Set once in the constructor; the value 1 switches getResource, getResourceAsStream,
   * getRequestDispatcher and log to their provider-based branches.
   */
  private int servletVersion = 0;
  /**
   * attachContext sets this to true before any attribute method can run, so the attribute methods
   * use the local table.
   */
  private boolean localAttributes;
  /**
   * Reads and writes go through the synchronized helpers below, and getAttributeNames clones it
   * under the same lock.
   */
  private Hashtable attributes;

  public JspUniversalContext(ServletContext servletContext,
			     JspResourceProvider provider)
  {
    this.servletContext = servletContext;
    this.provider = provider;

    // Must be computed before attachContext, which reads it to decide whether to register this
    // object.
    servletVersion = JspVersion.getServletVersion(servletContext);

    // Register this instance with the underlying context
    attachContext(provider.getAppRoot(), this.servletContext);

    // Runs after attachContext because that call creates the attribute table this put needs.
    setAttribute("oracle.jsp.versionNumber", "10g (9.0.4.0.0) - Production");
  }

  private void attachContext(String appRoot, ServletContext sc)
  {
    // JSP objects are always held in a local attribute table.

    localAttributes = true;

    if (localAttributes)
      attributes = new Hashtable();

    if (!localAttributes)
      sc.setAttribute("oracle.jsp.JspApplication", sc);
    else
    {
      // The key carries appRoot as a prefix so each application root has its own entry; destroy
      // rebuilds exactly this key to remove it.
      if (servletVersion != 1)
        sc.setAttribute(appRoot + "oracle.jsp.JspApplication", this);
    }
  }

  public void destroy()
  {
    if (servletVersion != 1)
    {
      // Must match the key attachContext used, or the registration would stay in the wrapped
      // context.
      String id = (!localAttributes ? "oracle.jsp.JspApplication" :
		       provider.getAppRoot() + "oracle.jsp.JspApplication");
      servletContext.removeAttribute(id);

      id = "oracle.jsp.appOnEndNotified";
      servletContext.removeAttribute(id);
    }

    if (localAttributes) attributes.clear();
  }

  public Object getAttribute(String attr)
  {
    if (!localAttributes)
      return servletContext.getAttribute(attr);

    // A local value shadows a wrapped attribute of the same name; only a missing local value falls
    // through, and any exception from the wrapped context turns into null.
    Object obj = getAttributeLocal(attr);
    if (obj != null) return obj;

    try
    {
      // attempt delegation
      return servletContext.getAttribute(attr);
    }
     catch (Throwable t)
    {
      return null;
    }
  }

  private synchronized Object getAttributeLocal(String attr)
  {
    return attributes.get(attr);
  }

  public Enumeration getAttributeNames()
  {
    if (!localAttributes)
      return servletContext.getAttributeNames();

    if (servletVersion != 1)
    {
      // otherwise merge enums so that when holders enumerate
      // these attributes we see what we expect them to, even
      // if we don't consume the values ourselves.

      Hashtable table = null;

      // The local table is cloned only once a wrapped name turns up, then each wrapped attribute
      // is put into the copy, so a wrapped value replaces a local one with the same name; with no
      // wrapped names the local keys are returned directly.
      synchronized (this)
      {
        for (Enumeration names =
		 servletContext.getAttributeNames();
		 names.hasMoreElements(); )
	{
	  if (table == null)
	    table = (Hashtable) attributes.clone();

	  String attr = (String) names.nextElement();
	  Object obj = servletContext.getAttribute(attr);

	  table.put(attr, obj);
	}

	if (table != null)
	  return table.keys();
      }
    }

    return attributes.keys();
  }

  public void setAttribute(String attr, Object val)
  {
    // A null value removes the name instead of storing it, since a Hashtable rejects null values.
    if (!localAttributes)
      servletContext.setAttribute(attr, val);
    else if (val == null)
      removeAttributeLocal(attr);
    else
      setAttributeLocal(attr, val);
  }

  private synchronized void setAttributeLocal(String attr, Object val)
  {
    attributes.put(attr, val);
  }

  public void removeAttribute(String attr)
  {
    if (!localAttributes)
      servletContext.removeAttribute(attr);
    else
      removeAttributeLocal(attr);
  }

  private synchronized void removeAttributeLocal(String attr)
  {
    attributes.remove(attr);
  }

  public ServletContext getContext(String uriPath)
  {
    // If the lookup throws, this wrapped context is returned; if it returns null, so does this
    // method.
    ServletContext result = servletContext;
    try
    {
      result = servletContext.getContext(uriPath);
    }
    catch (Throwable t) { }
    return result;
  }

  public int getMajorVersion()
  {
    try
    {
      return servletContext.getMajorVersion();
    }
    catch (Throwable t)
    {
      return SERVLET_VERSION_MAJOR;
    }
  }

  public int getMinorVersion()
  {
    try
    {
      return servletContext.getMinorVersion();
    }
    catch (Throwable t)
    {
      return SERVLET_VERSION_MINOR;
    }
  }

  public String getMimeType(String file)
  {
    String result = null;

    try
    {
      result = servletContext.getMimeType(file);
    }
    catch (Throwable t) { }
    
    return result;
  }

  public String getRealPath(String path)
  {
    String result = null;

    try
    {
      result = servletContext.getRealPath(
			provider.translateToContextPath(path));
    }
    catch (Throwable t) { }

    // The provider's absolute path is the fallback when the wrapped context returns null or
    // throws.
    if (result != null) return result;

    return provider.translateToAbsolutePath(path);
  }

  public URL getResource(String path) throws MalformedURLException
  {
    // With version 1 a file URL is built from the provider's absolute path, with no host and port
    // 0.
    if (servletVersion != 1)
      return servletContext.getResource(provider.translateToContextPath(path));
    else
      return new URL("file", null, 0, provider.translateToAbsolutePath(path));
  }

  public InputStream getResourceAsStream(String path)
  {
    if ( servletVersion != 1 )
      return servletContext.getResourceAsStream(
		  provider.translateToContextPath(path));
    else
      try
      {
	// Any failure from the provider, such as a missing resource, is reported as a null stream.
	return provider.fromStream(path);
      }
      catch (Throwable t)
      {
	return null;
      }
  }

  public javax.servlet.RequestDispatcher getRequestDispatcher(String path)
  {
    if ( servletVersion != 1 )
    {
      return servletContext.getRequestDispatcher( 
		provider.translateToContextPath(path) );
    }

    // With version 1, targets ending in .jsp or .sqljsp get a JSP dispatcher built from the
    // provider's full path and the application path attribute, paths with a static extension get a
    // static dispatcher, and anything else gets null.
    String target = JspUtil.getTarget(path);

    if (target.endsWith(".jsp") || target.endsWith(".sqljsp") )
      return new Jsp20RequestDispatcher(provider.translateToFullPath(path),
        (String) getAttribute( "oracle.jsp.jspApplicationPath"));
    else {
      if (this.isStaticFile(path))
        return new Jsp20StaticRequestDispatcher(provider, path);
      else
        return null;
    }
  }
  
  /**
   * Case-sensitive suffix test against each entry of OraclePageContext.STATIC_EXTENSION.
   */
  private boolean isStaticFile(String path) {
    for (int i_ = 0; i_ < OraclePageContext.STATIC_EXTENSION.length; i_++) {
      if (path.endsWith(OraclePageContext.STATIC_EXTENSION[i_])) {
        return true;
      }
    }
    
    return false;
  }


  public javax.servlet.RequestDispatcher getNamedDispatcher(String path)
  {
    return servletContext.getNamedDispatcher(path);
  }

  public String getServerInfo()
  {
    return servletContext.getServerInfo();
  }

  public void log(String arg0, Throwable arg1)
  {
    if (servletVersion != 1)
      servletContext.log(arg0, arg1);
    else
    {
      // take advantage if circumstances offer
      try
      {
	// If arg1 is not an Exception the cast fails, and the catch logs its toString before the
	// message instead.
	log((Exception) arg1, arg0);
      }
      catch (Throwable t)
      {
	log(arg1.toString() + ":  " + arg0);
      }
    }
  }

  public void log(String msg)
  {
    servletContext.log(msg);
  }

  public java.util.Enumeration getServlets()
  {
    return servletContext.getServlets();
  }

  public java.util.Enumeration getServletNames()
  {
    return servletContext.getServletNames();
  }

  public String getInitParameter(String name)
  {
    return servletContext.getInitParameter(name);
  }

  public java.util.Enumeration getInitParameterNames()
  {
    return servletContext.getInitParameterNames();
  }  

  public void log(Exception exception, String message)
  {
    servletContext.log(exception, message);
  }

  public javax.servlet.Servlet getServlet(String name)
    throws javax.servlet.ServletException
  {
    return servletContext.getServlet(name);
  }  

  /**
   * Lowercases the argument and cuts it at the first '?', so "Page.JSP?x=1" becomes "page.jsp" and
   * counts as a JSP.
   */
  private boolean isJSP(String arg)

  {
      String jsp;

      int qmarkIndex = arg.indexOf('?');

      jsp = arg.toLowerCase();

      if (qmarkIndex != -1)
          jsp = jsp.substring(0, qmarkIndex);

      if (jsp.endsWith(".jsp")) {

        return true;

     }

     if (jsp.endsWith(".sqljsp")) {

        return true;

     }
    
    return false;
  }

  public String getServletContextName() {
    return servletContext.getServletContextName();
  }

  /**
   * Servlet API 2.3 Method
   */
  public java.util.Set getResourcePaths(String path) {
    // Passed straight to the wrapped context without path translation, unlike getResource.
    return servletContext.getResourcePaths(path);
  }
}
