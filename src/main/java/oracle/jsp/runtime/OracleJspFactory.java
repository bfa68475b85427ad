package oracle.jsp.runtime;

import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspEngineInfo;

/**
 * JspFactory that hands out pooled OraclePageContext instances.
 */

public class OracleJspFactory extends javax.servlet.jsp.JspFactory
{
 /**
 * Get the page context for this page - is also doing initialization
 *
 * @return PageContext
 * @param servlet javax.servlet.Servlet
 * @param request javax.servlet.ServletRequest
 * @param response javax.servlet.ServletResponse
 * @param errorPageURL java.lang.String
 * @param needsSession boolean
 * @param bufferSize int
 * @param autoFlush boolean
 */
 public javax.servlet.jsp.PageContext getPageContext(Servlet servlet,
                                                     ServletRequest request,
                                                     ServletResponse response,
                                                     String errorPageURL,
                                                     boolean needsSession,
                                                     int bufferSize,
                                                     boolean autoFlush)
 {
  return getCachedPageContext(servlet, request, response, errorPageURL, needsSession, bufferSize, autoFlush);
 }

 /**
  * Stash a pool of page contexts around for reuse in this JVM.
  */
  private static OraclePageContext[] contexts = new OraclePageContext[10];
  /**
   * Number of pooled contexts. Slots 0..freeContexts-1 hold reusable instances, and both fields
   * are guarded by lock.
   */
  private static int freeContexts = 0;
  private static Object lock = new Object();

 private static javax.servlet.jsp.PageContext getCachedPageContext(Servlet servlet,
                                                                   ServletRequest request,
                                                                   ServletResponse response,
                                                                   String errorPageURL,
                                                                   boolean needsSession,
                                                                   int bufferSize,
                                                                   boolean autoFlush)
 {
  OraclePageContext context = null;

  // Only the pop is locked. Initialization runs outside the lock, so a slow setup does not block
  // other threads taking contexts.
  synchronized(lock)
    {
      if (freeContexts > 0)
        context = contexts[--freeContexts];
    }

  if (context == null)
    context = new OraclePageContext();
  
  try
   {
    context.initialize(servlet, request, response, errorPageURL, needsSession, bufferSize, autoFlush);
   }
  catch (IOException e)
   {
    // A context whose initialization failed is dropped rather than returned to the pool, and the
    // caller gets null.
    return null;
   }

  return context;
 }

 /**
  * Release the page context for this page. Does all the needed clean up.
  *
  * @param context javax.servlet.jsp.PageContext
  */
 public void releasePageContext(javax.servlet.jsp.PageContext context)
 {
  releaseCachedPageContext(context);
 }

 private static void releaseCachedPageContext(javax.servlet.jsp.PageContext context)
 {
  try
   {
    // Released before pooling so no request state carries into the next getPageContext. A null
    // context throws NullPointerException here, uncaught.
    context.release();

    synchronized(lock)
      {
        // The pool grows but never shrinks. With 10 free, releasing an 11th copies them into a
        // 20-slot array.
        if (freeContexts >= contexts.length)
          {
            OraclePageContext[] old = contexts;
            contexts = new OraclePageContext[2 * old.length];
            System.arraycopy(old, 0, contexts, 0, old.length);
          }

        // A context of another PageContext class fails this cast and is discarded, although
        // release() has already run on it.
        contexts[freeContexts++] = (OraclePageContext)context;
      }
   }
  catch (ClassCastException ce)
   {
   }
 }
       
 /**
  * Get the basic information about the engine - version, vendor etc.
  *
  * @return javax.servlet.jsp.JspEngineInfo
  */
 public JspEngineInfo getEngineInfo()
 {
  return info;
 }

 private JspEngineInfo info = new JspEngineInfo()
 {
  public String getSpecificationVersion()
  {
   return oracle.jsp.parse.JspUtils.JSP_SPEC_SUPPORTED_VERSION;
  }
 };
}
