// Stand-in for the application server host's ApplicationServer (com.evermind.server): only the
// monitoring gate and the monitoring factories the JSP runtime reads. Monitoring stays off.
package com.evermind.server;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.dms.instrument.StateIntf;

/**
 * The host's server object: whether monitoring is on, and the factories of monitoring objects.
 */
public class ApplicationServer
{
  /**
   * Monitoring is off outside the host.
   */
  public static boolean DMS_GATE = false;

  public static NounFactory nounFactory()
  {
    return new NounFactory();
  }

  public static PhaseEventFactory phaseEventFactory()
  {
    return new PhaseEventFactory();
  }

  public static StateFactory stateFactory()
  {
    return new StateFactory();
  }

  /**
   * Makes monitoring nouns (named nodes of the monitoring tree).
   */
  public static class NounFactory
  {
    public NounIntf create(NounIntf parent, String name, String type)
    {
      return new NounIntf() {};
    }
  }

  /**
   * Makes timed phase events.
   */
  public static class PhaseEventFactory
  {
    public PhaseEventIntf create(NounIntf noun, String name, String type)
    {
      return new PhaseEventIntf() {
        public long start() { return getToken(); }
        public void stop(long token) {}
        public void deriveMetric(int mask) {}
      };
    }

    public long getToken()
    {
      return System.currentTimeMillis();
    }
  }

  /**
   * Makes gauges.
   */
  public static class StateFactory
  {
    public StateIntf create(NounIntf noun, String name, String unit, String description,
                            int initial)
    {
      return new StateIntf() {
        public void update(int value) {}
      };
    }
  }
}
