package oracle.jsp.app;

import java.util.Enumeration;
import java.util.Hashtable;

// This is a table of all the compiled JspPage files
//
// JspPageTable manages the correspondences between sqlj/jsp files and
// their servlet entries.
//
// The table also serves to protect a JspPageServlet's access to
// its corresponding entry in the table, by synchronizing its methods.
public class JspPageTable {
	Hashtable pages = null;

	public JspPageTable() {
		pages = new Hashtable();
	}

	public synchronized JspPageEntry getEntry(String name) {
		return (JspPageEntry) pages.get(name);
	}

	/**
	 * Names are unique: an existing name is rejected, not replaced, so remove the entry first.
	 */
	public synchronized void putEntry(String name, JspPageEntry entry) throws DuplicateEntryException {
		if (pages.containsKey(name)) {
			throw new DuplicateEntryException(name);
		}
		pages.put(name, entry);
	}

	public synchronized JspPageEntry removeEntry(String name) {
		return (JspPageEntry) pages.remove(name);
	}

	/**
	 * The enumeration is read after this method returns, outside the table lock.
	 */
	public synchronized Enumeration elements() {
		return pages.elements();
	}

	public synchronized Enumeration keys() {
		return pages.keys();
	}
}
