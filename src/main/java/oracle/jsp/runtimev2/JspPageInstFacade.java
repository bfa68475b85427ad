/*
 * Hands out servlet instances of one compiled JSP class and destroys them once no caller holds
 * one. A thread-safe class shares one lazily created instance; any other class gets instances from
 * a stack-like pool that doubles when full, with a new instance created whenever the pool is
 * empty. Each getInstance must be paired with returnInstance, since refCount decides when
 * destruction may run: destroy only marks the facade, and the last returnInstance carries it out.
 * With the DMS gate on, instance counts for pooled classes are published as metrics.
 */
package oracle.jsp.runtimev2;

import com.evermind.server.ApplicationServer;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.StateIntf;

//
// class JspPageInstFacade
//
public class JspPageInstFacade
{
  private ServletConfig config;
  private Class servletClass;
  private boolean threadSafe;
  private Servlet mtInst;

  /**
   * availableCount is the number of idle instances, held in pool[0..availableCount-1];
   * instanceCount is the number created, maintained only when the DMS gate is on.
   */
  private int  availableCount = 0;
  private int  instanceCount = 0;

  private static final int DMS_UPDATE_AVAILABLE_COUNT = 1;
  private static final int DMS_UPDATE_ACTIVE_COUNT = 2;
  private static final int DMS_UPDATE_ALL_COUNT = 3;
  private static final int DMS_INCREMENT_COUNT = 1;
  private static final int DMS_DECREMENT_COUNT = 2;
  private static final int DMS_DESTROY_COUNT = 3;
  private static final int DMS_NOOP_COUNT = 4;

  private StateIntf activeInst;
  private StateIntf availableInst;

  private Servlet[] pool;
    
  /**
   * refCount counts instances handed out and not yet returned; markedToDestroy blocks further
   * getInstance calls, and destroyed keeps destruction to a single run.
   */
  private int refCount = 0;
  private boolean markedToDestroy = false;
  private boolean destroyed = false;

  private boolean declaresDestroyMethod = false;

//
// JspPageInstFacade::JspPageInstFacade
//
  public JspPageInstFacade(boolean threadSafe, Class servletClass,
               ServletConfig config, NounIntf noun) throws ClassNotFoundException
  {
    this.config = config;
    this.servletClass = servletClass;
    this.threadSafe = threadSafe;

    // Checks with privileges whether the class itself declares jspDestroy; isDestroyMethodDeclared
    // reports the result.
    this.declaresDestroyMethod = ((Boolean) AccessController.doPrivileged(
       new DeclaredAction(servletClass))).booleanValue();

    if (!threadSafe)
    {
      // Starts with room for four idle instances; returnInstance grows it as needed.
      pool = new Servlet[4];  // initial size 4

      // Create performance metrics for State
      if (JspServlet.DMS_GATE)
      {
        try
        {
          this.activeInst = ApplicationServer.stateFactory()
                     .create(noun, "activeInstances","","active instances",
                             0);
          this.availableInst = ApplicationServer.stateFactory()
                     .create(noun, "availableInstances","","available instances",
                             0);
        }
        catch (Throwable t) {   /* Continue */  }
      }
    }
   }

//
// JspPageInstFacade::getServletClass
//
   protected Class getServletClass() {
     return servletClass;
   }

//
// JspPageInstFacade::isThreadSafe
//
  public boolean isThreadSafe()   {   return threadSafe;  }

//
// JspPageInstFacade::getPoolSize
//
  public int getPoolSize()   {   return pool.length;  }

//
// JspPageInstFacade::createInst
//
  private Servlet createInst() throws ServletException
  {
    Servlet s = null;
    try {
      // Instantiation errors are wrapped in ServletException; init runs before the instance is
      // handed out.
      s = (Servlet)servletClass.newInstance();
    }
    catch (Exception e) {
      throw new ServletException(e);
    }
    s.init(config);
    return s;
  }

//
// JspPageInstFacade::getInstance
//
  public synchronized Servlet getInstance() throws ServletException
  {
    if (markedToDestroy)
      throw new ServletException("Cannot a get JSP page instance from a page being destroyed");
    if (threadSafe)
    {
      // The shared instance is created on the first request and reused by every later caller.
      if (mtInst == null)
        mtInst = createInst();
      refCount++;
      return mtInst;
    }
    else
    {
      // Example: with availableCount 3 the count drops to 2 and pool[2] is returned; the slot is
      // not cleared and is overwritten on the next return.
      if (availableCount > 0) {
        // take the topmost pooled instance
        this.availableCount--;
        updateInstanceCount(DMS_UPDATE_ACTIVE_COUNT, DMS_NOOP_COUNT);
        refCount++;
        return pool[availableCount];
      }
      else {
        updateInstanceCount(DMS_UPDATE_ALL_COUNT, DMS_INCREMENT_COUNT);
        Servlet s = createInst();
        refCount++;
        return s;
      }
    }
  }

//
// JspPageInstFacade::returnInstance
//
  public synchronized void returnInstance(Servlet s)
  {
    // The count falls for both kinds of class, but only pooled classes push the instance back.
    this.refCount--;
    if (!threadSafe) {
      // Example: a full pool of 4 becomes 8, with the four idle entries copied before the returned
      // one goes into slot 4.
      if (availableCount >= pool.length)
      {
        Servlet[] newPool = new Servlet[pool.length * 2];
        System.arraycopy(pool, 0,  newPool, 0, availableCount);
        pool = newPool;
      }
      pool[availableCount++] = s;
      updateInstanceCount(DMS_UPDATE_ACTIVE_COUNT, DMS_NOOP_COUNT);
    }
    // If destroy was called while instances were out, the last return finishes the destruction.
    if (refCount == 0 && markedToDestroy)
      destroyAction();
  }

//
// JspPageInstFacade::decInstFromPool
//
  public synchronized void decInstFromPool()
  {
    // Shrinks the pool by one idle instance; instances handed out are not affected.
    if (!threadSafe && availableCount > 0)
    {
      // remove one instance from pool and call destroy
      availableCount--;
      Servlet inst = pool[availableCount];
      pool[availableCount] = null;
      inst.destroy();
      updateInstanceCount(DMS_UPDATE_ALL_COUNT, DMS_DECREMENT_COUNT);
    }
  }

//
// JspPageInstFacade::destroyAction
//
  private synchronized void destroyAction()
  {
    if (destroyed) return;
    if (threadSafe)
    {
      if (mtInst != null)
      {
        mtInst.destroy();
        mtInst = null;
      }
    }
    else
    {
      if (pool != null)
      {
        // Destroys every idle instance still pooled and ignores failures from any one of them.
        for (int i=0; i<pool.length; i++)
        {
          try {
            if (pool[i] != null)
            {
              pool[i].destroy();
              pool[i] = null;
            }
          }
          catch (Exception e) {}
        }
      }
      // Resets the counts to zero and publishes them before the pool is dropped.
      updateInstanceCount(DMS_UPDATE_ALL_COUNT, DMS_DESTROY_COUNT);
      pool = null;
    }
    destroyed = true;
  }

//
// JspPageInstFacade::destroy
//
  public synchronized void destroy()
  {
    // Destruction waits while any instance is out; returnInstance completes it when refCount
    // reaches zero.
    markedToDestroy = true;
    if (refCount == 0)
      destroyAction();
  }

//
// JspPageInstFacade::finalize
//
  public void finalize()   {   destroy();  }

//
// JspPageInstFacade::updateInstanceCount
//
  private void updateInstanceCount(int state, int action)
  {
    // Applies the count change first and then publishes; with the gate off nothing is counted or
    // published.
    if (JspServlet.DMS_GATE)
    {
      switch(action)
      {
        case DMS_INCREMENT_COUNT:
             this.instanceCount++;
             break;
        case DMS_DECREMENT_COUNT:
             this.instanceCount--;
             break;
        case DMS_DESTROY_COUNT:
             this.availableCount = 0;
             this.instanceCount = 0;
             break;
        case DMS_NOOP_COUNT:
             default:
             break;
      }

      switch(state)
      {
      case DMS_UPDATE_AVAILABLE_COUNT:
        if (availableInst != null)
          this.availableInst.update(this.instanceCount);
        break;
      case DMS_UPDATE_ACTIVE_COUNT:
        // Example: 5 instances created with 2 idle publishes 3 active.
        if (activeInst != null)
          this.activeInst.update(this.instanceCount - this.availableCount);
        break;
      case DMS_UPDATE_ALL_COUNT:
        if (availableInst != null)
          this.availableInst.update(this.instanceCount);
        if (activeInst != null)
          this.activeInst.update(this.instanceCount - this.availableCount);
        break;
      }
    }
  }

//
// JspPageInstFacade::getRefCount
//
  protected synchronized int getRefCount()   {   return refCount;  }

//
// JspPageInstFacade::isDestroyMethodDeclared
//
  protected synchronized boolean isDestroyMethodDeclared()   {   return declaresDestroyMethod;  }

  class DeclaredAction implements PrivilegedAction
  {
    Class servletClass;

    DeclaredAction(Class servletClass)
    {
      this.servletClass = servletClass;
    }

    /**
     * getDeclaredMethod finds only methods declared by this class itself, so a jspDestroy defined
     * only in a superclass gives FALSE.
     */
    public Object run() {
      try
      {
        servletClass.getDeclaredMethod("jspDestroy", null);
        return Boolean.TRUE;
      }
      catch (NoSuchMethodException nsme)
      {
        return Boolean.FALSE;
      }
    }
  }
}
