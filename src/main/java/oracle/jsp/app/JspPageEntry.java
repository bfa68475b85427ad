/*
 * Holds one compiled page's servlet class and its instances, plus timestamps, encoding and a
 * reference count. setServletClass chooses the mode: a normal servlet gets one shared instance
 * created and initialized at once, while a SingleThreadModel servlet gets a pool from which
 * getServlet hands out idle instances or creates new ones and returnServlet takes them back.
 * destroy marks the entry invalid and destroys the shared instance or the pooled idle ones.
 * setServletConfig must come before setServletClass, because instances are initialized with the
 * config held at creation.
 */
package oracle.jsp.app;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

// An entry for a compiled page in the JspPageTable
//
// Note that an entry is marked invalid once it has been destroyed.
public class JspPageEntry {

	/**
	 * Starting pool capacity; returnServlet doubles it when full.
	 */
	static final int POOL_INIT_SIZE = 4;

	private String name;
	private long lastModified;
	private boolean invalid;
	private long lastAccessed;
	private Servlet mtservlet;
	private Servlet[] pool;
	/**
	 * Idle instances sit in pool[0..availableCount-1] and are used as a stack.
	 */
	private int availableCount = 0;
	private ServletConfig config;
	private Class servletClass;
	private int refCount;
	private boolean externalResourcesCleared;
	private String encoding;
	private boolean singleThread;

	//
	// Objects used locally by default but allocated once
	// for future reuse.
	//
	static Class singleThreadModelClass;

	public JspPageEntry() {
		this(null, 0, null);
	}

	public JspPageEntry(String name) {
		this(name, 0, null);
	}

	public JspPageEntry(String name, long lastModified) {
		this(name, lastModified, null);
	}

	public JspPageEntry(String name, long lastModified, String encoding) {
		this.name = name;
		this.lastModified = lastModified;
		this.invalid = false;
		this.encoding = encoding;
		this.refCount = 0;
		this.lastAccessed = 0;
		this.externalResourcesCleared = false;

	}

	public synchronized String getName() {
		return name;
	}

	public synchronized void setName(String name) {
		this.name = name;
	}

	public synchronized void setServletConfig(ServletConfig config) {
		this.config = config;
	}

	/**
	 * Wraps any instantiation failure as a ServletException, then calls init with the current
	 * config, which is null if none was set.
	 */
	private Servlet createInst() throws ServletException {

		Servlet s;

		Servlet servlet = null;

		try {
			servlet = (Servlet) servletClass.newInstance();
		} catch (Throwable t) {
			throw new ServletException(t.toString());
		}

		servlet.init(config);
		return servlet;
	}

	public synchronized void setServletClass(Class servletClass) throws ServletException {
		this.servletClass = servletClass;

		// Decides the mode once per class; the SingleThreadModel Class is looked up once and
		// cached.
		singleThread = (singleThreadModelClass == null
				? (singleThreadModelClass = classForName("javax.servlet.SingleThreadModel"))
				: singleThreadModelClass).isAssignableFrom(servletClass);

		if (!singleThread) {
			mtservlet = createInst();
		} else {
			pool = new Servlet[POOL_INIT_SIZE];
		}
	}

	public synchronized boolean getSingleThread() {
		return singleThread;
	}

	/**
	 * Also records the access time. In pool mode an instance is popped if one is idle, otherwise a
	 * fresh one is created; checked-out instances are not tracked until returned.
	 */
	public synchronized Servlet getServlet() throws ServletException {

		setLastAccessed(System.currentTimeMillis());
		if (singleThread) {
			if (availableCount > 0)
				return pool[--availableCount];
			else
				return createInst();
		} else {
			return mtservlet;
		}
	}

	protected Class getServletClass() {
		return servletClass;
	}

	//
	// Return a servlet when completed with request thus enabling its re-use
	//
	public synchronized void returnServlet(Servlet servlet) {
		setExternalResourcesCleared(false);
		if (singleThread) {
			// Growth example: a full pool of 4 is copied into a new array of 8.
			if (availableCount >= pool.length) {
				Servlet[] buf2 = new Servlet[2 * pool.length];
				System.arraycopy(pool, 0, buf2, 0, availableCount);
				pool = buf2;
			}
			pool[availableCount++] = servlet;
		}
		// else nothing needs to be done
	}

	/**
	 * Removes and destroys one idle instance; does nothing in shared mode or when none is idle.
	 */
	public synchronized void decInstFromPool() {
		if (singleThread && (availableCount > 0)) {
			availableCount--;
			Servlet s = pool[availableCount];
			pool[availableCount] = null;
			s.destroy();
		}
	}

	/**
	 * Only instances currently idle in the pool are destroyed; a failure on one is ignored so the
	 * rest are still destroyed.
	 */
	public synchronized void destroy() {
		invalid = true;
		if (singleThread) {
			// destroy the instances in the pool and remove them
			if (pool != null) {
				for (int i = 0; i < pool.length; i++) {
					try {
						if (pool[i] != null) {
							pool[i].destroy();
							pool[i] = null;
						}
					} catch (Throwable g) {
					}
				}
			}
			pool = null;
		} else {
			mtservlet.destroy();
		}
	}

	public synchronized long getLastModified() {
		return lastModified;
	}

	public synchronized void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public synchronized long getLastAccessed() {
		return lastAccessed;
	}

	public synchronized void setLastAccessed(long lastAccessed) {
		this.lastAccessed = lastAccessed;
	}

	public synchronized void setExternalResourcesCleared(boolean externalResourcesCleared) {
		this.externalResourcesCleared = externalResourcesCleared;
	}

	public synchronized boolean getExternalResourcesCleared() {
		return externalResourcesCleared;
	}

	public synchronized String getEncoding() {
		return encoding;
	}

	public synchronized void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public synchronized boolean isInvalid() {
		return invalid;
	}

	public synchronized int getRefCount() {
		return refCount;
	}

	public synchronized void incrementRefCount() {
		setRefCount(this.refCount + 1);
	}

	public synchronized void decrementRefCount() {
		// Keeps the count from going below zero.
		if (this.refCount > 0)
			setRefCount(this.refCount - 1);
	}

	private void setRefCount(int refCount) {
		this.refCount = refCount;
		// Wakes threads waiting on this entry's monitor once the count reaches zero; callers
		// already hold the lock through the synchronized counters.
		if (this.refCount == 0) {
			notifyAll();
		}
	}

	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
