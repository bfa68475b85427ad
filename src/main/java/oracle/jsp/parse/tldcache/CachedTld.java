package oracle.jsp.parse.tldcache;

/**
 * One TLD held by the TLD cache.
 */
public interface CachedTld
{
}
