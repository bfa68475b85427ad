/*
 * Describes a TLD cache by what callers read from it: its debug switch, its TLDs copied into a
 * given CachedConfigTable using the parse state, and an optional server-wide parent.
 */
package oracle.jsp.parse.tldcache;

import java.io.IOException;

import oracle.jsp.parse.CachedConfigTable;
import oracle.jsp.parse.JspParseState;

/**
 * The persistent cache of the TLDs an application (or the whole server) can use.
 */
public interface TldCache
{
  public boolean getDebug();

  /**
   * Puts every cached TLD into the table and returns it.
   */
  public CachedConfigTable loadAllTlds(CachedConfigTable table, JspParseState st)
    throws IOException;

  /**
   * The server-wide cache this one falls back on, if any.
   */
  public GlobalTldCacheImpl getGlobalTldCache();
}
