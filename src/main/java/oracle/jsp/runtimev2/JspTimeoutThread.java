/*
 * Runs a daemon-style loop on its own thread that repeatedly sleeps and then asks the shared
 * JspPageTable to check for timeouts, stopping when interrupted or when any other exception
 * escapes.
 */
package oracle.jsp.runtimev2;

import java.util.ResourceBundle;

import javax.servlet.ServletContext;

/**
 * Timeout thread, used to timeout jsps on the ojsp server
 */
public class JspTimeoutThread extends Thread   {

  int jspTimeout;
  JspPageTable pageTable;
  ServletContext servletContext;

  /**
   * Name of resource file
   */
  private final static String MSG_FILE =
      "oracle.jsp.LocalStrings"; 

  /**
   * Resource bundle
   */
  static private ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  public JspTimeoutThread(JspPageTable pageTable, ServletContext servletContext, int jspTimeout)   {
    super("JspTimeoutThread");
    this.pageTable = pageTable;
    this.servletContext = servletContext;
    this.jspTimeout = jspTimeout;
  }

  public void run()   {
    try
    {
      while(true)   {
        // Sleeps jspTimeout*500 milliseconds; for example, a jspTimeout of 10 waits 5000 ms
        // between checks.
        Thread.sleep(jspTimeout*500);
        this.pageTable.checkTimeout();
      }
    }
    catch (InterruptedException ex)
    {
      return;  //shutdown
    }
    catch(Exception e)   {
      // Any other exception is logged once and ends the thread, so no further timeout checks run.
      servletContext.log(msgs.getString ("timeout_fatal"),e);
    }
  }
}
