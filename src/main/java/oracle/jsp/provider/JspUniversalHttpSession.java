package oracle.jsp.provider;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.jsp.PageContext;

import oracle.jsp.event.JspScopeEvent;
import oracle.jsp.event.JspScopeListener;
import oracle.jsp.event.SessionEvent;
import oracle.jsp.event.SessionListener;
import oracle.jsp.runtime.JspHttpRequest;
import oracle.jsp.runtime.JspHttpSession;
import oracle.jsp.runtime.OraclePageContext;
import oracle.jsp.util.JspUtil;

/**
 * A JSP session kept inside the native servlet session.
 * Other OraclePageContext functions can be implemented here
 */
public class JspUniversalHttpSession
       implements JspHttpSession, HttpSession, HttpSessionBindingListener
{
    private static final String MESSAGE_FILE="oracle.jsp.provider.LocalStrings";
    /**
     * The bundle is loaded when the class initialises. It supplies the "bad_session" message used
     * by assertValid.
     */
    private static ResourceBundle msgs = ResourceBundle.getBundle(MESSAGE_FILE);

    /**
     * These are the event types passed to SessionEvent and compared in notifySessionEvent.
     */
    protected final int SESSION_ONSTART=0;
    protected final int SESSION_ONEND=1;

    private SessionListener sl;
    private ServletContext sc;
    private String appPath;				  
    private HttpSession session;
    private boolean isValid;
    private boolean unbound;
    private boolean isNew;
    private String id;
    private String uid;
    private long createTime;
    private long lastAccessedTime;
    private Hashtable attributes;
    private boolean sessionSharing = true;

    /**
     * Constructor for the JspUniversalHttpSession object
     * 
     * @param val the servlet context
     * @param req the current request
     * @param resp the current response
     * @param sessionSharing whether attributes are shared with the native session
     */
    public JspUniversalHttpSession(ServletContext val, JspHttpRequest req, HttpServletResponse resp, boolean sessionSharing)
    {
    	this(val,req,resp);
    	// This is set only after the three-argument constructor has finished. The start event and
    	// the native registration therefore run while sessionSharing still has its default of
    	// true.
    	this.sessionSharing = sessionSharing;
    }
    /**
     * Constructor for the JspUniversalHttpSession object
     * 
     * @param val the servlet context
     * @param req the current request
     * @param resp the current response
     */
    public JspUniversalHttpSession(ServletContext val, 
                                   JspHttpRequest req,
                                   HttpServletResponse resp)
    {

        this.sc = val;

        // This is the same context attribute that makes requests use JSP sessions. When it is
        // null, no session events are sent.
        sl = (SessionListener)this.sc.getAttribute("oracle.jsp.jspGlobals");

        // This must match the key prefix used by JspUniversalHttpRequest.getJspSession, or the
        // stored session will not be found again.
        appPath = (String)this.sc.getAttribute("oracle.jsp.jspFullApplicationPath");
        if(appPath == null) appPath = "/";

        //Get a "native" session
        session = req.getNativeRequest().getSession(true);

        //Get the ID to look for this session for this JspUniversalHttpRequest
        //by looking in the native session for this
        id = appPath+"oracle.jsp.JspSession";

        //Create a unique identifier string
        uid = this.toString();
        int hashIndex = uid.lastIndexOf("@");

        // The default toString is "class@hash". For example, native id "ABC" with hash "1a2b"
        // gives "ABC.1a2b".
        uid = session.getId()+"."+uid.substring(hashIndex+1);

        //setup the session's attributes;
        isValid = true;
        // isNew stays true until the first setAccessed call from a later lookup.
        isNew = true;

        createTime = System.currentTimeMillis();
        lastAccessedTime = createTime;

        // The table must exist before this object is registered and listeners are notified, since
        // they may read attributes.
        attributes = new Hashtable();

        //Register the new session so the PageContext can get it
        session.putValue(id, this);

        //Let the registered page context implementation know its session
        PageContext pc = (PageContext)req.getAttribute("javax.servlet.jsp.jspPageContext");
        // The instanceof test already rules out null.
        if(pc != null && pc instanceof OraclePageContext)
        {
            ((OraclePageContext)pc).setSession(this);
        }

        // The start event is sent last, so the listener sees a fully initialised session. req must
        // also be an HttpServletRequest.
        notifySessionEvent(SESSION_ONSTART, (HttpServletRequest)req, resp);
    }

    /**
     * Returns the time this session was created, in milliseconds since midnight
     * January 1, 1970 GMT.
     */
    public synchronized long getCreationTime()
    {
        assertValid();
        return createTime;
    }

    /**
     * Returns a string containing the unique identifier assigned to this session.
     */
    public synchronized String getId()
    {
        assertValid();
        return uid;
    }

    /**
     * Returns the last time the client sent a request.
     * This time is represented as the number of milliseconds since midnight
     * January 1, 1970 GMT.
     */
    public synchronized long getLastAccessedTime()
    {
        assertValid();
        return lastAccessedTime;
    }

    /**
     * Returns the maximum time interval, in seconds, that the servlet engine
     * will keep this session open between client requests.
     */
    public int getMaxInactiveInterval()
    {
        // There is no separate timeout; the native session's value is used.
        assertValid();
        //This simply binds to the native session
        return session.getMaxInactiveInterval();
    }

    /**
     * Returns the object bound with the specified name in this session, or null
     * if no object is bound under the name.
     * @param val - a string specifying the name of the object.
     */
    public Object getAttribute(String val)
    {
        return getValue(val);
    }

    /**
     * Returns the object bound with the specified name in this session, or null
     * if no object is bound under the name.
     * @param val - a string specifying the name of the object.
     * @deprecated This method is deprecated, that is all. It is not replaced
     */
    public synchronized Object getValue(String val)
    {
        // Local attributes are checked first, then the native session. Any native error is
        // reported as absent.
        assertValid();
        //try local (safe) session logic first
        Object obj = attributes.get(val);
        if( obj != null ) return obj;
        
        //try the native session second
        try
        {
            return session.getValue(val);
        }
        catch(Throwable t)
        {
            return null;
        }
    }

    /**
     * Returns an Enumeration of String objects containing the
     * names of all the objects bound to this session.
     */
    public synchronized Enumeration getAttributeNames()
    {
        return getValueNamesVector().elements();
    }

    /**
     * Returns an array of String objects containing
     * the names of all the objects bound to this session.
     */
    public synchronized String[] getValueNames()
    {
        Vector nameVec = getValueNamesVector();
        
        String[] names = new String[nameVec.size()];
        nameVec.copyInto(names);
        return names;
    }

    /**
     * Returns a Vector of String objects containing the
     * names of all the objects bound to this session.
     */
    private synchronized Vector getValueNamesVector()
    {
        assertValid();
        Vector v = new Vector();

        //combine the local and servlet names into a list
        Enumeration keys = attributes.keys();
        
        int i;
        
        while(keys.hasMoreElements())
        {
            v.addElement(keys.nextElement());
        }
        
        // Native names are added only when sharing. Names already held locally are skipped, so
        // each name appears once, local ones first.
        if(this.sessionSharing)
        {
            try
            {
                String names[] = session.getValueNames();
                
                for(i=0;i<names.length;i++)
                {
                    //- avoid a .contains lookup on the Vector
                    if (attributes.get(names[i])==null)
                    {
                        v.addElement(names[i]);
                    }
                }
            }
            catch(Throwable T){}
        }
        return v;
    }

    /**
     * Binds an object to this session, using the
     * name specified.  If an object of the same
     * name is already bound to the session, that
     * object is replaced.
     * @param val - a string specifying the name of the object.
     * @param obj - the object to be bound.
     */
    public void setAttribute(String val, Object obj)
    {
        putValue(val,obj);
    }

    /**
     * Binds an object to this session, using the
     * name specified.  If an object of the same
     * name is already bound to the session, that
     * object is replaced.
     * @param val - a string specifying the name of the object.
     * @param obj - the object to be bound.
     * @deprecated This method is deprecated, that is all. It is not replaced
     */
    public synchronized void putValue(String val, Object obj)
    {
        assertValid();
        if(obj == null)
        {
            removeValue(val);
            return;
        }
        // When sharing, the native session stores the value too, and its container fires the
        // binding events. Otherwise the old value's unbind and then the new value's bind are fired
        // here.
        if(this.sessionSharing)
        {
            try
            {
                session.putValue(val, obj);
            }
            catch(Throwable t)
            {}
        }
        else
        {
            // report unbind event
            Object oldobj = attributes.get(val);
            if( oldobj!=null && oldobj instanceof HttpSessionBindingListener) {
                HttpSessionBindingListener sbl =
                    (HttpSessionBindingListener)oldobj;
                sbl.valueUnbound(new HttpSessionBindingEvent(this, val));
            }
            // report bind event
            if (obj instanceof HttpSessionBindingListener) {
                HttpSessionBindingListener sbl = (HttpSessionBindingListener)obj;
                sbl.valueBound(new HttpSessionBindingEvent(this, val));
            }
        }
        // The local table is always updated, in both modes.
        attributes.put(val, obj);
        return;
    }

    /**
     * Removes the object bound with the specified name from this session.
     * If the session does not have an object bound with the specified name,
     * this method does nothing.
     * @param val - a string specifying the name of the object.
     */
    public void removeAttribute(String val)
    {
        removeValue(val);
    }

    /**
     * Removes the object bound with the specified name from this session.
     * If the session does not have an object bound with the specified name,
     * this method does nothing.
     * @param val - a string specifying the name of the object.
     * @deprecated This method is deprecated, that is all. It is not replaced
     */
    public synchronized void removeValue(String val)
    {
        assertValid();
        // The value is removed locally first. Without sharing, the unbind event is fired here,
        // since the native session never held the value.
        Object obj = attributes.remove(val);
        
        if(this.sessionSharing)
        {
            try
            {
                session.removeValue(val);
            }
            catch(Throwable t){}
        }
        else
        {
            if (obj instanceof HttpSessionBindingListener) {
                ((HttpSessionBindingListener)obj).valueUnbound(new HttpSessionBindingEvent(this, val));
            }
        }
    }
    
   /**
    * Invalidates the native session if no other application uses it,
    * otherwise only removes this JSP session from it
    */
    public synchronized void invalidate()
    {
      assertValid();

      //-If another JSP session is still kept in the native session,
      //-the native session must not be destroyed.
      String [] keynames = session.getValueNames();
      boolean flag=false;//-turn to true when another JSP session is still using the native session

      for(int i=0;i<keynames.length;i++)
      {
        // A key ending in the JSP session suffix other than this id belongs to another
        // application's JSP session.
        if((keynames[i].endsWith("oracle.jsp.JspSession")) && (!keynames[i].equals(id)))
        {
          flag=true;
          break;
        }
      }

      if(flag) {
          // Removing this object's entry makes the native session call valueUnbound on it, which
          // runs cleanupClientData.
          session.removeValue(id); //remove only this JSP session
      } else {
        //-remove all attributes
        session.invalidate();
      }
      // All later calls that check validity throw IllegalStateException.
      isValid = false;
    }

    /**
     * Notifies the object that it is being bound to a session and identifies
     * the session.
     * @param val - the HttpSessionBindingEvent object that identifies the session.
     */
    public void valueBound(HttpSessionBindingEvent val)
    {
    }

    /**
     * Notifies the object that it is being unbound from a session and identifies
     * the session.
     * @param val - the HttpSessionBindingEvent object that identifies the session.
     */
    public synchronized void valueUnbound(HttpSessionBindingEvent val)
    {
        // The native session calls this on removal or invalidation; cleanupClientData does its
        // work only once.
        cleanupClientData();
    }

    /**
     * Returns true if the client does not yet know about the session. Returns
     * true if the client chooses not to join the session. The session must
     * have been new to be reported as new.
     */
    public synchronized boolean isNew()
    {
        assertValid();
        return isNew;
    }

    /**
     * Sets the maximum time, in seconds, between client requests before
     * the native session is invalidated.
     * @param val - An integer specifying the number of seconds the session
     *              remains valid between client requests.
     */
    public void setMaxInactiveInterval(int val)
    {
        assertValid();
        session.setMaxInactiveInterval(val);
    }

    /**
     * Returns the session context.
     */
    public synchronized HttpSessionContext getSessionContext()
    {
        return session.getSessionContext();
    }

    /**
     * Is an internal method to set the last accessed time
     */
    public synchronized void setAccessed()
    {
        lastAccessedTime = System.currentTimeMillis();
        // Any access after creation makes the session no longer new.
        isNew = false;
    }

    /**
     * Sets the native session backing this JSP session.
     */ 
    public synchronized void setNative(HttpSession newSession)
    {
        // Each lookup rebinds this object to the current request's native session.
        session = newSession;
    }
    
    public synchronized void destroy() {
       
        // Cleanup runs before the entry is removed. The removal calls valueUnbound again, which
        // the unbound flag turns into a no-op.
        cleanupClientData();
        
        //unbind the session object from the servlet session
        try
        {
            session.removeValue(id);
        }
        catch(Exception e)
        {}
    }
    
    private void cleanupClientData()
    {
        // This guard makes cleanup run only once per session.
        if ( unbound ) return;
    
        try {
            // The end event is sent while isValid is still true, so listeners can still read
            // attributes. Their errors are ignored.
            notifySessionEvent(SESSION_ONEND, null, null);
        } catch (Throwable t) {
        }
        
        //call valueUnbound() or outOfScope() for the local objects
        Object key;
        HttpSessionBindingListener lsnr;
        Enumeration keys = attributes.keys();
        
        while ( keys.hasMoreElements() ) {
        	key = keys.nextElement();
            Object oldobj = attributes.get(key);

        	if ( oldobj instanceof HttpSessionBindingListener ) {
        	    // When sharing, binding listeners are notified by the native removal below
        	    // instead. An object that is both kinds of listener gets only the binding path.
        	    if( !this.sessionSharing) {
        	        lsnr = (HttpSessionBindingListener)oldobj;
        	        try {
    			        lsnr.valueUnbound(new HttpSessionBindingEvent(this,(String)key));
                    }
                    catch (Throwable t) {
                    }
                }
    		}
    		else if ( oldobj instanceof JspScopeListener ) {
    		    JspScopeListener scopeLsnr = (JspScopeListener) oldobj;
    		    try {
                    scopeLsnr.outOfScope(new JspScopeEvent(sc, this, (String)key,
							   PageContext.SESSION_SCOPE));
                } catch (Throwable t) {
                }
    		}
    	}
    	
    	if(this.sessionSharing)
    	{
            //remove the entire list of attributes from the native session,
            //which calls valueUnbound() there
            keys = attributes.keys();
            
            // Each local key is also removed from the native session, so shared values do not
            // outlive this JSP session.
            while( keys.hasMoreElements() )
            {
                key = keys.nextElement();
                
                try
                {
                    session.removeValue((String)key);
                }
                catch(Throwable t){}
            }
    	}
        
    	isValid = false;
        unbound = true;
        // From here on, every checked method fails in assertValid before the null table is
        // reached.
        attributes = null;
    }

    private void notifySessionEvent(int type, HttpServletRequest req, HttpServletResponse resp)
    {
        if(sl == null)
        {
            return;
        }
        
        if( type == SESSION_ONSTART )
        {
            // The event's target resource is derived from the request URI. The request and
            // response are passed only on start.
            String res = JspUtil.getTarget(JspUtil.getRequestURI(req));
            
            SessionEvent se = new SessionEvent(this,type,this.sc,
                                               this,
                                               req,
                                               resp,
                                               res);
            sl.sessionOnStart(se);
        }
        else
        {
            SessionEvent se = new SessionEvent(this,type,this.sc,
                                               this,
                                               null, //the request is only passed on start
                                               null, //the response is only passed on start
                                               null);

            sl.sessionOnEnd(se);
        }
        return;
    }

    private void assertValid() throws IllegalStateException
    {
        if(!isValid)
        {
            // The message includes the uid of the invalidated session.
            throw new IllegalStateException(
                        MessageFormat.format(msgs.getString("bad_session"), new Object [] {uid}));
        }
    }

    /**
     * Gets the servletContext attribute of the JspUniversalHttpSession object
     * 
     * @return The servletContext value
     */
    public ServletContext getServletContext()
    {
        return sc;
    }
}
