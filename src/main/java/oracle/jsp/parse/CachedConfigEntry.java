/*
 * A mutable holder with public fields and no logic; whoever builds an entry fills the fields
 * directly.
 */
package oracle.jsp.parse;

/**
 * One entry of CachedConfigTable: a parsed configuration object and the timestamp of its source.
 */
public class CachedConfigEntry
{
  public long    timestamp;
  public Object  configObj;
  public String  overridingLocation;
  public boolean direct;
}
