// Stand-in for the monitoring service's PhaseEventIntf (oracle.dms.instrument): a timed phase.
package oracle.dms.instrument;

/**
 * A timed phase: start returns a token that stop takes back.
 */
public interface PhaseEventIntf
{
  public long start();

  public void stop(long token);

  public void deriveMetric(int mask);
}
