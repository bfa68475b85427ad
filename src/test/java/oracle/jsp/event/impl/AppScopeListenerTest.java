/*
 * Drives AppScopeListener by hand through a context's life: start, then an added, a removed and a
 * replaced attribute, then shutdown. A proxy stands in for the ServletContext. Each bean records
 * its label in told when it is told it is out of scope, so the order of told is the order of the
 * notifications.
 */
package oracle.jsp.event.impl;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextAttributeEvent;
import javax.servlet.ServletContextEvent;

import oracle.jsp.event.JspScopeEvent;
import oracle.jsp.event.JspScopeListener;
import org.junit.Test;

/** Application scope: a listener is told it went out of scope on removal, replacement and shutdown. */
public class AppScopeListenerTest {

  /**
   * Labels, in the order outOfScope was called.
   */
  private final Vector told = new Vector();

  private JspScopeListener bean(final String label) {
    return new JspScopeListener() {
      public void outOfScope(JspScopeEvent e) {
        told.addElement(label);
      }
    };
  }

  @Test
  public void removedReplacedAndRemainingListenersAreToldOnce() {
    final Hashtable attrs = new Hashtable();
    attrs.put("kept", bean("kept"));
    // A value that is not a listener, which shutdown must skip.
    attrs.put("plain", "not a listener");
    // test double: a context with just attributes (getAttribute, getAttributeNames) and log
    ServletContext ctx = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] { ServletContext.class }, new InvocationHandler() {
          public Object invoke(Object p, Method m, Object[] a) {
            // Only attribute reads are answered from attrs; every other method, log included,
            // returns null.
            if (m.getName().equals("getAttribute")) return attrs.get(a[0]);
            if (m.getName().equals("getAttributeNames")) return attrs.keys();
            return null;
          }
        });

    AppScopeListener asl = new AppScopeListener();
    asl.contextInitialized(new ServletContextEvent(ctx));
    asl.attributeAdded(new ServletContextAttributeEvent(ctx, "added", bean("added")));
    asl.attributeRemoved(new ServletContextAttributeEvent(ctx, "removed", bean("removed")));
    asl.attributeReplaced(new ServletContextAttributeEvent(ctx, "replaced", bean("replaced")));
    asl.contextDestroyed(new ServletContextEvent(ctx));

    // added is never told, since attrs does not hold it; removed and replaced are told at their
    // events through the value each event carries; kept is told only at shutdown, found by listing
    // the context's attributes.
    assertEquals("[removed, replaced, kept]", told.toString());
  }
}
