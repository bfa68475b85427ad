package oracle.jsp.provider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.jsp.runtime.JspHttpRequest;
import oracle.jsp.runtime.JspHttpSession;
import oracle.jsp.runtime.OracleJspRuntime;

/**
 * Contains the request and response which are passed along by the
 * JSP runtime environment.
 * Other OraclePageContext functions can be implemented here
 */
public class JspUniversalHttpRequest
        implements JspHttpRequest, HttpServletRequest {

    public static final String OC4J_SESSION_CLASSNAME =
                                         "com.evermind.server.http.EvermindHttpSession";

    public static final String OC4J_CLUSTERED_SESSION_CLASSNAME =
                                         "com.evermind.server.http.ClusteredHttpSession";
 
    /**
     * The class is looked up by name so this class still loads when that container is absent. Any
     * failure leaves this null, and getSession then treats every session as a non-container
     * session.
     */
    static private Class oc4j_session_class = null; 
    static
    {
        try
        {
            oc4j_session_class = Class.forName(OC4J_SESSION_CLASSNAME);
        } catch (Throwable t)
        {
        }
    }
 
    private HttpServletRequest request;
    private HttpServletResponse response;
    private ServletContext sc;
    private boolean translateParams;
    private String givenEncoding = null;
    private boolean appPathIsRoot;
    private String appPath;
    private boolean localAttributes;
    private Hashtable attributes;
    private Map parametersMap;
    /**
     * Decided once, in the constructor, by whether the context holds an "oracle.jsp.jspGlobals"
     * attribute.
     */
    private boolean nativeSession = true;	//-false if using JSP shared sessions
    private boolean sessionSharing = true;

    public JspUniversalHttpRequest(HttpServletRequest req,
                                   HttpServletResponse rs, ServletContext val,
                                   boolean translateParams,
                                   boolean sessionSharing)
    {
        // sessionSharing is assigned after the delegating constructor finishes, so it only affects
        // JSP sessions created later by getJspSession.
        this(req, rs, val, translateParams);
        this.sessionSharing = sessionSharing;
    }

    public JspUniversalHttpRequest(HttpServletRequest req,
                                   HttpServletResponse rs, ServletContext val,
                                   boolean translateParams)
    {
        this.request = req;
        this.response = rs;
        this.sc = val;
        this.translateParams = translateParams;

        try {
            // The wrapper registers itself on the underlying request so it can be found again from
            // there. If that call fails in any way, this wrapper switches to its own attribute
            // table for its whole lifetime, and later setAttribute calls never reach the
            // underlying request.
            this.request.setAttribute(
                    "oracle.jsp.JspRequest",
                    this);
        } catch (Throwable t) {
            // request is unable to maintain 'setAttribute' so we keep
            // a local Hashtable.
            this.localAttributes = true;
            this.attributes = new Hashtable();
        }

        // This must run after sc is assigned, because it reads a context attribute; a null context
        // fails here.
        setNativeSession();
    }

    /**
     * Determines if this JspUniversalHttpRequest
     * uses JSP shared sessions
     */
    private void setNativeSession()
    {
        //-If this context has a "oracle.jsp.jspGlobals"
        //-attribute, then use JSP shared sessions
        nativeSession = sc.getAttribute("oracle.jsp.jspGlobals") == null;
    }

    /**
     * Returns the value of the named attribute as an Object, or
     * null if no attribute of the given name exists
     * @param val - a string specifying the name to the desired attribute.
     */
    public final Object getAttribute(String val)
    {
        // Local values take precedence over those of the underlying request. Any error from the
        // underlying request is reported as an absent attribute.
        if (localAttributes) {
            Object obj = getLocalAttribute(val);
            if (obj != null)
                return obj;
            try {
                return this.request.getAttribute(val);
            } catch (Throwable t) {
                return null;
            }

        } else {
            return this.request.getAttribute(val);
        }
    }

    private synchronized Object getLocalAttribute(String val)
    {
        return this.attributes.get(val);
    }

    /**
     * Returns an Enumeration containing the
     * names of the attributes available to this request.
     */
    public final Enumeration getAttributeNames()
    {
        // In local mode only locally stored names are listed, although getAttribute can also
        // return values held by the underlying request.
        if (localAttributes) {
            return getLocalAttributeNames();
        } else {
            return this.request.getAttributeNames();
        }
    }

    private synchronized Enumeration getLocalAttributeNames()
    {
        return this.attributes.keys();
    }

    /**
     * Specifies the character encoding used in the request body.
     * This method needs to be called prior to reading request parameters (such as
     * by the getParameter method) or reading input using the getReader method.
     * @param val - a string containing the name of the character encoding.
     */
    public void setCharacterEncoding(String val) throws UnsupportedEncodingException
    {
        // Any failure is absorbed here, including an unsupported encoding name. The name is kept,
        // translation is switched on, and translateString later returns values unchanged if the
        // name is still unsupported.
        try {
            this.request.setCharacterEncoding(val);
        } catch (Throwable t) {
            // the underlying request cannot do it, so translate parameters here
            this.givenEncoding = val;
            this.translateParams = true;
        }
    }

    /**
     * Returns the name of the character encoding used in the body of this request.
     */
    public final String getCharacterEncoding()
    {
        // Once an encoding has been recorded here, it takes precedence over the underlying
        // request's encoding.
        return this.givenEncoding!=null?this.givenEncoding:request.getCharacterEncoding();
    }

    /**
     * Returns the length, in bytes, of the request body and made available by the input stream.
     */
    public final int getContentLength()
    {
        return this.request.getContentLength();
    }

    /**
     * Returns the MIME type of the body of the request, or null
     * if the type is not known.
     */
    public final String getContentType()
    {
        return this.request.getContentType();
    }

    /**
     * Returns an input stream for reading binary data in the request body.
     */
    public final ServletInputStream getInputStream() throws IOException
    {
        return this.request.getInputStream();
    }

    /**
     * Returns the value of a request parameter as a String, or null
     * if the parameter does not exist.
     * @param val - a string specifying the name of the parameter.
     */
    public final String getParameter(String val)
    {
        // translateParams can be set by the constructor, by setTranslateParams, or by the
        // setCharacterEncoding fallback.
        if(this.translateParams)
        {
            return getTranslatedParameter(val);
        }
        else
        {
            return this.request.getParameter(val);
        }
    }

    private String getTranslatedCharacterEncoding()
    {
        // This may return null; the translate helpers then use the platform default encoding.
        return OracleJspRuntime.getCharacterEncoding(this, this.response);
    }

    // Converts the request parameter using the character encoding
    // returned by OracleJspRuntime.getCharacterEncoding()
    private String getTranslatedParameter(String val)
    {
        String charEncoding = getTranslatedCharacterEncoding();

        // translate the param name first, as the container may have
        // parsed request parameter names with ISO8859_1
        String tval = translateParamName(val, charEncoding);

        // The name is converted with translateParamName and the value with translateString, so the
        // two go in opposite directions. For example, with UTF-8, "é" becomes the key "Ã©", and a
        // raw value "Ã©" becomes "é".
        return translateString(this.request.getParameter(tval),charEncoding);
    }

    /**
     * Returns an enumeration of String objects
     * containing the names of the parameters contained in this
     * request.  If there are no parameters, the method returns
     * an empty enumeration.
     */
    public final Enumeration getParameterNames()
    {
        if(this.translateParams)
        {
            return getTranslatedParameterNames();
        }
        else
        {
            return this.request.getParameterNames();
        }
    }

    private Enumeration getTranslatedParameterNames()
    {
        Enumeration baseEnum = this.request.getParameterNames();
        // A null enumeration from the container is passed through unchanged.
        if(baseEnum == null)
        {
            return baseEnum;
        }

        // Starts with a capacity of 10 and grows in steps of 10.
        Vector trnsVector = new Vector(10,10);
        String charEncoding = getTranslatedCharacterEncoding();

        while(baseEnum.hasMoreElements())
        {
            // Names are returned in decoded form. getParameter re-encodes them with
            // translateParamName, so each returned name can be passed back to it.
            trnsVector.addElement(translateString((String)baseEnum.nextElement(),charEncoding));
        }
        return trnsVector.elements();
    }

    /**
     * Returns an array of String objects containing all of the values
     * the given request parameter has.
     * @param val - a string containing the name of the parameter requested.
     */
    public final String[] getParameterValues(String val)
    {
        if(this.translateParams)
        {
            return getTranslatedParameterValues(val);
        }
        else
        {
            return this.request.getParameterValues(val);
        }
    }

    private String[] getTranslatedParameterValues(String val)
    {
        String charEncoding = getTranslatedCharacterEncoding();

        // translate the param name first, as the container may have
        // parsed request parameter names with ISO8859_1
        String nval = translateParamName(val, charEncoding);

        String[] base = this.request.getParameterValues(nval);

        // A null or empty array is returned as it is.
        if(base == null || base.length == 0) return base;

        String[] trans = new String[base.length];
        for(int i=0;i<base.length;i++)
        {
            trans[i] = translateString(base[i],charEncoding);
        }
        return trans;
    }

    /**
     * Returns the protocol and version used in the request.
     */
    public final String getProtocol()
    {
        return this.request.getProtocol();
    }

    /**
     * Returns the scheme (http, https, ftp, etc) used to make this request.
     */
    public final String getScheme()
    {
        return this.request.getScheme();
    }

    /**
     * Returns the host name of the server that received
     * the request.
     */
    public final String getServerName()
    {
        return this.request.getServerName();
    }

    /**
     * Returns the port number on which this request was received.
     */
    public final int getServerPort()
    {
        return this.request.getServerPort();
    }

    /**
     * Returns a buffered reader for reading text in the request body
     */
    public final BufferedReader getReader() throws IOException
    {
        return this.request.getReader();
    }

    /**
     * Returns the Internet Protocol (IP) address of the client that sent
     * the request.
     */
    public final String getRemoteAddr()
    {
        return this.request.getRemoteAddr();
    }

    /**
     * Returns the fully qualified host name of the client that sent the request.
     */
    public final String getRemoteHost()
    {
        return this.request.getRemoteHost();
    }

    /**
     * Stores an attribute in this request.
     * Attribute names beginning with java.* and javax.* are reserved for
     * definition by Sun Microsystems.
     * @param val - a string containing the name of the parameter requested.
     * @param obj - The object to be stored.
     */
    public final void setAttribute(String val, Object obj)
    {
        if (localAttributes) {
            setLocalAttribute(val, obj);
        } else {
            try {
                this.request.setAttribute(val, obj);
            } catch (java.lang.IllegalStateException ex) {
                // ignore exception in the including servlets
            }
        }
    }

    private synchronized void setLocalAttribute(String val, Object obj)
    {
        if(obj == null)
        {
            //If the object passed in is null, the effect is the same
            //as calling removeAttribute().
            removeAttribute(val);
        }
        else
        {
            attributes.put(val, obj);
        }
    }
    /**
     * Returns a String containing the real path for a given virtual path.
     * If the path begins with a / it is interpreted as relative to the
     * current context root, otherwise it is interpreted as relative to
     * the current request.
     * This method returns null if the servlet container
     * cannot translate the virtual path to a real path for
     * any reason (such as when the content is being made available
     * from a .war archive).
     * @param val - a virtual path
     */
    public final String getRealPath(String val)
    {
        //-If running with JServ, use the context's getRealPath()
        Object obj = request;
        String name = obj.getClass().getName();
        // For this connection class, paired with a JspUniversalContext, the context resolves the
        // path itself and no application path is added.
        if (name.equals("org.apache.jserv.JServConnection")
            && sc instanceof JspUniversalContext)
        {
            return ((JspUniversalContext)sc).getRealPath(val);
        }

        // appPathIsRoot is false until initializeAppPath runs, so it must be called before the
        // flag is read.
        initializeAppPath();
        if(!this.appPathIsRoot)
        {
            // For example, with appPath "/app/", both "/x.jsp" and "x.jsp" become "/app/x.jsp".
            return request.getRealPath(addAppPath(val));
        }
        else
        {
            return request.getRealPath(val);
        }
    }

    /**
     * Returns the name of the authentication scheme used to
     * protect the servlet, for example, "BASIC" or "SSL,"
     * or null if the servlet was not protected.
     */
    public final String getAuthType()
    {
        return this.request.getAuthType();
    }

    /**
     * Returns an array containing all of the
     * Cookie objects sent with this request.
     */
    public final Cookie[] getCookies()
    {
        return this.request.getCookies();
    }

    /**
     * Returns the value of the specified request header
     * as a long value that represents a Date object. Use
     * this method with headers that contain dates, such as
     * If-Modified-Since.
     */
    public final long getDateHeader(String val)
    {
        return this.request.getDateHeader(val);
    }

    /**
     * Returns the value of a request header.
     */
    public final String getHeader(String val)
    {
        return this.request.getHeader(val);
    }

    /**
     * Returns an enumeration of all the header names this
     * request contains.
     */
    public final Enumeration getHeaderNames()
    {
        return this.request.getHeaderNames();
    }

    /**
     * Returns the value of the specified request header
     * as an int.If the request does not have a header of the
     * specified name, this method returns -1.  If the header cannot
     * be converted to an integer, this method throws a
     * NumberFormatException.
     */
    public final int getIntHeader(String val)
    {
        return this.request.getIntHeader(val);
    }

    /**
     * Returns the name of the HTTP method with which this
     * request was made, for example, GET, POST, or PUT.
     */
    public final String getMethod()
    {
        return this.request.getMethod();
    }

   /**
    * Returns any extra path information associated with
    * the URL the client sent when it made this request.
    * The extra path information follows the servlet path
    * but precedes the query string.
    */
    public final String getPathInfo()
    {
        // For example, with appPath "/app/", "/app/x.jsp" becomes "/x.jsp" and "/app" becomes "/".
        // A path that does not contain "/app" gives null.
        initializeAppPath();
        if(this.appPathIsRoot)
        {
            return this.request.getPathInfo();
        }
        else
        {
            return removeAppPath(this.request.getPathInfo());
        }
    }

    /**
     * Returns any extra path information after the servlet name but
     * before the query string, and translates it to a real path.
     */
    public final String getPathTranslated()
    {
        return this.request.getPathTranslated();
    }

    /**
     * Returns the query string that is contained in the request URL
     * after the path.
     */
    public final String getQueryString()
    {
        return this.request.getQueryString();
    }

    /**
     * Returns the login of the user making this request, if the
     * user has been authenticated, or null if the user has not
     * been authenticated.
     */
    public final String getRemoteUser()
    {
        return this.request.getRemoteUser();
    }

    /**
     * Returns the session ID specified by the client.
     */
    public final String getRequestedSessionId()
    {
        return this.request.getRequestedSessionId();
    }

    /**
     * Returns the part of this request's URL from the protocol name
     * up to the query string in the first line of the HTTP request.
     */
    public final String getRequestURI()
    {
        return this.request.getRequestURI();
    }

    /**
     * Returns the part of this request's URL that calls
     * the servlet.
     */
    public final String getServletPath()
    {
        // The application path is removed in the same way as in getPathInfo.
        initializeAppPath();
        if(this.appPathIsRoot)
        {
            return this.request.getServletPath();
        }
        else
        {
            return removeAppPath(this.request.getServletPath());
        }
    }

    /**
     * Returns the current session associated with this request,
     * or if the request does not have a session, creates one.
     * @param val - If set to true, create a session for this request
     *              if necessary. If false, return null.
     */
    public final HttpSession getSession(boolean val)
    {
        HttpSession sess;
        //if we're not using JSP shared sessions use the native session,
        //otherwise get or create a JspHttpSession
        if (nativeSession)
        {
            sess = request.getSession(val);
        }
        else
        {
            sess=(HttpSession)getJspSession(val);
        }

        //-Set the oracle.jsp.JspSession attribute to the session
        //-we're using (native or non-native) so pages within this request
        //-get the right session.
        if (sess!=null)
        {
            //-If we're running under OC4J and the session is an instance of
            //-EvermindHttpSession, don't set the oracle.jsp.JspSession attribute,
            //-and don't manually set a session manager
            if (oc4j_session_class==null ||
                ! oc4j_session_class.isAssignableFrom(sess.getClass()))
            {
                //-If the JSP session manager is available, and this session
                //-doesn't have a JspSessionMgr attribute, set one
                Object mgr = sc.getAttribute("oracle.jsp.jspSessionMgr");
                // The context's session manager is attached only if the context has one and the
                // session does not hold one yet.
                if (mgr!=null && sess.getValue("oracle.jsp.jspSessionMgr")==null)
                {
                    sess.putValue("oracle.jsp.jspSessionMgr", mgr);
                }
                // The chosen session, native or JSP, is recorded on the request so other pages in
                // the same request use it. This is skipped for sessions of the container class
                // loaded above.
                this.setAttribute("oracle.jsp.JspSession", sess);
            }
        }
        return sess;
    }

    /**
     * Returns the current session associated with this request,
     * or, if there is no current session, returns a new session.
     */
    public final HttpSession getSession()
    {
        // Unlike getSession(boolean), this neither attaches a session manager nor records the
        // oracle.jsp.JspSession request attribute.
        if (nativeSession) {
            return request.getSession();
        }
        else {
            return (HttpSession)getJspSession(true);
        }
    }

     /**
      * Checks whether the requested session ID is still valid.
      * This method returns false if the session ID is not
      * valid.
      */
    public final boolean isRequestedSessionIdValid()
    {
        return this.request.isRequestedSessionIdValid();
    }

    /**
     * Checks whether  the requested session ID came in as a cookie.
     */
    public final boolean isRequestedSessionIdFromCookie()
    {
        return this.request.isRequestedSessionIdFromCookie();
    }

    /**
     * Checks whether the requested session ID came in as part
     * of the request URL.
     */
    public final boolean isRequestedSessionIdFromURL()
    {
        return this.request.isRequestedSessionIdFromURL();
    }

    /**
     * Checks whether the requested session ID came in as part
     * of the request URL.
     */
    public final boolean isRequestedSessionIdFromUrl()
    {
        // This older spelling delegates to the URL form.
        return this.request.isRequestedSessionIdFromURL();
    }

    /**
     * Returns the preferred Locale that the client will
     * accept content in, based on the Accept-Language header.
     */
    public final Locale getLocale()
    {
        return this.request.getLocale();
    }

    /**
     * Returns an Enumeration of Locale objects indicating, in
     *    decreasing order starting with the preferred locale,
     *    the locales that are acceptable to the client based on
     *    the Accept-Language header.
     */
    public final Enumeration getLocales()
    {
        return this.request.getLocales();
    }

    /**
     * Returns a boolean indicating if the authenticated user
     * is included in the specified logical "role".
     */
    public final boolean isUserInRole(String val)
    {
        return this.request.isUserInRole(val);
    }

    /**
     * Returns a java.security.Principal object containing
     * the name of the current authenticated user
     */
    public final Principal getUserPrincipal()
    {
        return this.request.getUserPrincipal();
    }

    /**
     * Returns all the values of the specified request header
     * as an Enumeration of String objects.
     */
    public final Enumeration getHeaders(String val)
    {
        return this.request.getHeaders(val);
    }

    /**
     * Returns the portion of the request URI that indicates the context
     * of the request.  The path starts with a "/" character but does not
     * end with a "/" character.  For servlets in the default (root)
     * context, this method returns "".  The container it does NOT decode
     * this string.
     */
    public final String getContextPath()
    {
        // define return value
        String ctxPath = "";

        try {
            // An underlying request from an older API lacks this method; the context path is then
            // derived from the request URI and the path info.
            ctxPath=this.request.getContextPath();
        } catch(NoSuchMethodError nsm) {
            // JServ requests whose servlet path is part of the request URI
            // rethrow the error
            Object obj = request;
            if(obj.getClass().getName().equals("org.apache.jserv.JServConnection")) {
                String i = this.request.getServletPath();
                String j = this.request.getRequestURI();
                // For this connection class, if the servlet path occurs inside the request URI,
                // the original error is rethrown instead of deriving a path.
                if (j!=null && i!=null && i.length()!=0 && j.indexOf(i)!=-1) {
                   throw nsm;
                }
            }
            String requestURI = getRequestURI();
            // This is this wrapper's getPathInfo, with the application path already removed.
            String pathInfo = getPathInfo();
            if (requestURI!=null && pathInfo!=null) {
                //Calculate context path
                requestURI = requestURI.trim();
                pathInfo = pathInfo.trim();

                int len = requestURI.indexOf(pathInfo);
                if (len!=-1) {
                   // For example, URI "/ctx/a.jsp" with path info "/a.jsp" gives "/ctx". The first
                   // occurrence of the path info is used.
                   ctxPath =  requestURI.substring(0, len);
                } else {
                   // the servlet engine returned incongruous
                   // paths for getPathInfo() and getRequestURI()
                   throw new IllegalArgumentException("no_context_path:"+
                         " requestURI:"+requestURI+" pathInfo:"+pathInfo);
               }
           } else {
              // If either part is null, the context path is the empty string.
              ctxPath = "";
           }
        }
        return ctxPath;
    }

    /**
     * Removes the specified request attribute.
     *
     * <pre> After removing the attribute, no call to
     * {@link HttpServletRequest#getAttribute} or
     * {@link HttpServletRequest#getAttributeNames()}
     * will include the removed attribute.</pre>
     *
     * @see HttpServletRequest#getAttribute
     */

    public final void removeAttribute(String val)
    {
        //as per ServletRequest spec
        if(localAttributes)
        {
            // In local mode only the local table is changed, never the underlying request.
            attributes.remove(val);
        }
        else
        {
            request.removeAttribute(val);
        }
    }

    public final boolean isSecure()
    {
        return this.request.isSecure();
    }

    public RequestDispatcher getRequestDispatcher(String key)
    {
        return this.request.getRequestDispatcher(key);
    }

    private JspHttpSession getJspSession(boolean val)
    {
        JspHttpSession jspsess = null;
        HttpSession ses = null;
        String key=null;

        // get the application path, as the web application
        // may have context relative paths
        key = (String)this.sc.getAttribute("oracle.jsp.jspFullApplicationPath");
        // The key prefix is the full application path, which the session constructor also uses.
        // Each application therefore keeps its own JSP session inside one native session.
        if(key == null) key = "/";

        //-Get native session, don't create it if there isn't one yet
        ses = request.getSession(false);
        if (ses!=null) {
            //-Get the JSP session
            try {
                // An invalidated native session throws IllegalStateException, which is treated as
                // having no JSP session.
                jspsess = (JspHttpSession) ses.getValue(key+"oracle.jsp.JspSession");
            }
            catch (IllegalStateException e) {
            }
            if (jspsess!=null)
            {
                //-If JspHttpSession for this app is no longer valid, null it
                try {
                    // isNew is used as a probe: it throws once the JSP session has been
                    // invalidated. The stale entry is then removed so a new one can be created.
                    jspsess.isNew();
                }
                catch (IllegalStateException e)
                {
                    ses.removeValue(key+"oracle.jsp.JspSession");
                    jspsess=null;
                }

            }
        }

        if (jspsess!=null) {
            // The JSP session is rebound to this request's native session object. setAccessed also
            // clears isNew.
            jspsess.setNative(ses);
            jspsess.setAccessed();
        }

        //-If the JspHttpSession doesn't yet exist, and it's requested to be
        //-created, then create it
        if(jspsess == null && val) {
            // A session is created only when val is true. The constructor stores it in the native
            // session under the same key, so the next lookup finds it.
            jspsess = new JspUniversalHttpSession(sc,this,response,sessionSharing);
        }
        return jspsess;
    }

    public final HttpServletResponse getResponse()
    {
        return response;
    }

    /**
     * This method is for Oracle iAS internal use only.
     */
    public HttpServletRequest getNativeRequest()
    {
        return request;
    }

    private JspHttpSession getJspSession()
    {
        return getJspSession(true);
    }

    private void initializeAppPath()
    {
        // The value is loaded once. A missing attribute means "/", and only exactly "/" counts as
        // the root.
        if(appPath == null)
        {
            appPath = (String)this.sc.getAttribute("oracle.jsp.jspApplicationPath");
            if(appPath == null)
            {
                appPath = "/";
            }
            if(appPath.equals("/"))
            {
                appPathIsRoot = true;
            }
            else
            {
                appPathIsRoot = false;
            }
        }
    }

    private String addAppPath(String val)
    {
        if( val == null
           ||
            appPathIsRoot
          )
        {
          return val;
        }
        else
        {
            // appPath is expected to end with "/", so a leading slash on val is dropped to avoid
            // "//".
            if(val.charAt(0) == '/') return appPath+val.substring(1);
            else                     return appPath+val;
        }
    }

    private String removeAppPath(String val)
    {
        if ( val==null ) return val;

        // The trailing character of appPath is dropped, so "/app/" becomes "/app". The first match
        // anywhere in val is used, and everything after it is returned.
        String AppPath = this.appPath.substring(0,this.appPath.length()-1);
        int x = val.indexOf(AppPath);

        if(x == -1)
        {
            return null;
        }
        else
        {
            // val is exactly the application path, so it maps to "/".
            if (val.length() == AppPath.length()) return "/";
            return val.substring(x+AppPath.length());
        }
    }

    public boolean getTranslateParams()
    {
        return this.translateParams;
    }

    public void setTranslateParams(boolean val)
    {
        this.translateParams = val;
    }

    //Method translateString provides backward compatibility in the sense
    //that it effectively returns non-UNICODE strings as they would have
    //been returned before UNICODE support was added.
    //It works by creating a byte array from the low-order bytes of the
    //characters in the source String, and decoding it with the given
    //character encoding.
    public static String translateString(String val, String charEncoding)
    {
        if(val == null || val.length() == 0)
        {
            return val;
        }
        char[] cBuf = val.toCharArray();
        byte[] bBuf = new byte[cBuf.length];

        for(int i=0;i<cBuf.length;i++)
        {
            // Only the low 8 bits of each char are kept, so chars above U+00FF lose their high
            // byte. For example, "Ã©" gives the bytes C3 A9, which decode as UTF-8 to "é".
            bBuf[i] = (byte)cBuf[i];
        }
        String s;
        try
        {
            if(charEncoding == null)
            {
                s = new String(bBuf); //uses the platform default encoding
            }
            else
            {
                s = new String(bBuf,charEncoding);
            }
        }
        catch(UnsupportedEncodingException uee)
        {
            // If the encoding is unsupported, the original string is returned.
            return val; //conserves the 2-byte character String values
        }
        return s;
    }

    // backward compatibility
    // see getTranslatedParameter()
    public static String translateParamName(String val, String charEncoding)
    {
        String s;
        try
        {
            if(charEncoding == null)
            {
                // uses the platform default encoding
                s = new String(val.getBytes(), "ISO8859_1");
            }
            else
            {
                // This is the inverse of translateString. For example, "é" encoded as UTF-8 and
                // read as ISO8859_1 becomes "Ã©", the form under which a container that parsed
                // with ISO8859_1 stored the key.
                s = new String(val.getBytes(charEncoding), "ISO8859_1");
            }
        }
        catch(UnsupportedEncodingException uee)
        {
            return val;
        }
        return s;
    }

    public String getIncludedServletPath() {
      // During an include, the container sets this attribute. The application path is removed as
      // in getServletPath, and getServletPath is used when the attribute is absent.
      String retval = (String)this.getAttribute("javax.servlet.include.servlet_path");
      if (retval!=null) {
        initializeAppPath();
        if (this.appPathIsRoot) {
          return retval;
        } else {
          return removeAppPath(retval);
        }
      }
      if (retval!=null) return retval;
      else return getServletPath();
    }

    public String getIncludedPathInfo() {
      // The include path info is handled the same way, falling back to getPathInfo.
      String retval = (String)this.getAttribute("javax.servlet.include.path_info");
      if (retval!=null) {
          initializeAppPath();
          if (this.appPathIsRoot) {
              return retval;
          } else {
              return removeAppPath(retval);
          }
      }
      if (retval!=null) return retval;
      else return getPathInfo();
    }

    public Map getParameterMap() {
      // The map is built once per wrapper and reused. Later changes to translateParams or the
      // encoding do not affect it.
      if (parametersMap!=null) {
        return parametersMap;
      }
      Enumeration paramNames = getParameterNames();
      HashMap paramsMap = new HashMap();
      while (paramNames.hasMoreElements()) {
        String key = (String)paramNames.nextElement();
        // Values come from getParameterValues, so they are translated whenever translation is on.
        paramsMap.put(key, getParameterValues(key));
      }
      parametersMap = paramsMap;
      return parametersMap;
    }

  public StringBuffer getRequestURL() {
    // The URL is returned untranslated and still includes the application path.
    return request.getRequestURL();
  }
}
