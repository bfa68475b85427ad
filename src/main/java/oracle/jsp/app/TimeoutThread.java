/*
 * A background thread periodically scans an application's JSP page table. For each entry that has
 * a zero reference count, has not been cleared yet and has been idle longer than the timeout in
 * seconds, it calls the page class's static _clearText method by reflection and marks the entry
 * cleared. Scans run every half timeout, interrupting the thread stops it, and any other escaping
 * exception is logged and ends the thread.
 */
package oracle.jsp.app;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;

public class TimeoutThread extends Thread
{
  long externalResourcesTimeout = 0;
  JspPageTable pageTable;
  ServletContext servletContext;
  JspApplication app;

  private static final String MSG_FILE = 
       "oracle.jsp.app.LocalStrings";
  private static ResourceBundle msgs = 
       ResourceBundle.getBundle(MSG_FILE);
                
 
  public TimeoutThread(JspApplication app, JspPageTable pageTable, 
                            ServletContext servletContext, 
                            long externalResourcesTimeout)
  {
    super("TimeoutThread: " + app.getName());
    this.externalResourcesTimeout = externalResourcesTimeout;
    this.pageTable = pageTable;
    this.servletContext = servletContext;
    this.app = app;
  }

  public void run()
  {
    try
    {
      while (true)
      {
        // With a timeout of 60, each sleep lasts 30,000 ms and the idle limit is 60,000 ms, so a
        // page is cleared 60 to 90 seconds after its last access.
        Thread.sleep(externalResourcesTimeout * 500);  // Notice we're using
                                                       // half the interval
                                                       // to find the entries
        Enumeration e = pageTable.elements();
        JspPageEntry entry;
        while (e.hasMoreElements())
        {
          entry = (JspPageEntry) e.nextElement();
          if (entry.getRefCount() == 0 && 
              entry.getExternalResourcesCleared() == false &&
              entry.getLastAccessed() + externalResourcesTimeout * 1000 
                                        < System.currentTimeMillis())
          {
            try
            {
              // A null parameter list finds the no-argument method, and invoking it with a null
              // target requires the method to be static.
              Method m = entry.getServletClass().getMethod("_clearText", null);
              m.invoke(null, null);

              // The flag is set only after a successful call, so a page that fails is retried and
              // logged again on every scan.
              entry.setExternalResourcesCleared(true);
            }
            catch (Exception ex)
            {
              servletContext.log(msgs.getString("timeout_reflection") + app.getName(), ex);
            } 
          }
        }
      }
    }
    catch (InterruptedException e)
    { 
      // The thread was interrupted; handle the interrupt by simply
      // terminating the thread.
    }
    catch (Exception e)
    {
      // Something bad has happened
      servletContext.log(msgs.getString("timeout_fatal") + app.getName(), e);
    }
  }
}
