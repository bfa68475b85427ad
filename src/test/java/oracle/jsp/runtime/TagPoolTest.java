/*
 * Exercises tag reuse with plain TagSupport instances. SimplePool makes new instances of its class
 * and hands back returned ones newest first. TagCollection is a stack of tags in which each pop
 * gives the pool that was pushed with the topmost tag.
 */
package oracle.jsp.runtime;

import static org.junit.Assert.*;

import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;
import org.junit.Test;

/** Tag reuse: pools hand instances back last in, first out, and the tag stack returns their pools. */
public class TagPoolTest {

  @Test
  public void poolReusesReturnedInstancesLastInFirstOut() throws Exception {
    SimplePool pool = new SimplePool(TagSupport.class);
    Object a = pool.getInstance();
    Object b = pool.getInstance();
    assertNotSame(a, b);
    for (int i = 0; i < 5; i++) pool.returnInstance(new TagSupport());
    pool.returnInstance(a);
    pool.returnInstance(b);
    assertEquals(8, pool.getPoolSize());
    // b was returned last, so it is handed out first and a follows, which shows last in, first
    // out.
    assertSame(b, pool.getInstance());
    assertSame(a, pool.getInstance());
  }

  @Test
  public void tagCollectionPopsPoolsInReverseOrderAcrossGrowth() {
    TagCollection tc = new TagCollection();
    SimplePool[] pools = new SimplePool[10];
    for (int i = 0; i < pools.length; i++) {
      pools[i] = new SimplePool(TagSupport.class);
      // Each tag gets its own pool, so every pop can be matched to its push by identity.
      tc.pushTag((Tag) new TagSupport(), pools[i]);
    }
    for (int i = pools.length - 1; i >= 0; i--) assertSame(pools[i], tc.popTag());
    // Popping an empty collection gives null rather than throwing.
    assertNull(tc.popTag());
  }
}
