// Stand-in for the monitoring service's StateIntf (oracle.dms.instrument): a gauge.
package oracle.dms.instrument;

/**
 * A gauge holding one int value.
 */
public interface StateIntf
{
  public void update(int value);
}
