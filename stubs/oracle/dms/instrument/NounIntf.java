// Stand-in for the monitoring service's NounIntf (oracle.dms.instrument): a named node of the
// monitoring tree, held and passed on only.
package oracle.dms.instrument;

/**
 * A monitoring noun.
 */
public interface NounIntf
{
}
