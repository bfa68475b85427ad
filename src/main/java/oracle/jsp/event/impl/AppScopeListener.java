package oracle.jsp.event.impl;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextAttributeEvent;
import javax.servlet.ServletContextAttributeListener;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import oracle.jsp.event.JspScopeEvent;
import oracle.jsp.event.JspScopeListener;

/**
 *  This is the implementation of an application scope listener.  A JSP scope listener is
 *  registered with the ServletContext for event callbacks to user implemented handlers.
 *  The ServletContextAttribute callbacks are implemented to handle the case the the 
 *  listener object is replaced or removed.  The ServletContext destroy callback is used
 *  to generate the scope event for the listeners still present in the context.
 */
public final class AppScopeListener
implements ServletContextAttributeListener, ServletContextListener
{

    /**
     * Assigned only in contextInitialized. Every other callback uses it to build events and to
     * log, so it relies on that callback having run first.
     */
    private ServletContext  context = null;

    /**
     * Adding an attribute ends no scope, so no listener is told anything.
     */
    public void attributeAdded(ServletContextAttributeEvent sce)
    {
    }

    public void attributeRemoved(ServletContextAttributeEvent sce)
    {
        Object obj = sce.getValue();
        if (obj instanceof JspScopeListener)
        {
            JspScopeListener listener = (JspScopeListener)obj;
            try{
                // 4 is the application scope
                listener.outOfScope(
                new JspScopeEvent(context, context, sce.getName(), 4));
            }catch (Throwable e)
            {
                // Whatever a user handler throws is logged and swallowed, so one failing listener
                // cannot abort the removal.
                context.log(e.getMessage());
            }
        }
    }

    public void attributeReplaced(ServletContextAttributeEvent sce)
    {
        // For a replacement the Servlet API reports the old value. So the listener being displaced
        // is the one told it is out of scope, not the new one.
        Object obj = sce.getValue();
        if (obj instanceof JspScopeListener)
        {
            JspScopeListener listener = (JspScopeListener)obj;
            try{
                listener.outOfScope(
                new JspScopeEvent(context, context, sce.getName(), 4));
            }catch (Throwable e)
            {
                context.log(e.getMessage());
            }
        }
    }

    public void contextDestroyed(ServletContextEvent sce)
    {
        // Only listeners still bound in the context at shutdown are notified here. Ones already
        // removed or replaced were notified by the callbacks above.
        Enumeration names = context.getAttributeNames();
        while (names.hasMoreElements())
        {
            String name = (String)names.nextElement();
            Object obj = context.getAttribute(name);
            if ((obj != null) && (obj instanceof JspScopeListener))
            {
                JspScopeListener listener = (JspScopeListener)obj;
                try{
                    listener.outOfScope(
                    new JspScopeEvent(context, context, name,
                                      4));
                }catch (Throwable e)
                {
                    context.log(e.getMessage());
                }
            }
        }
    }

    public void contextInitialized(ServletContextEvent sce)
    {
        context = sce.getServletContext();
    }

}
