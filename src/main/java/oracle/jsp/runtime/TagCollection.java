package oracle.jsp.runtime;

import javax.servlet.jsp.tagext.Tag;

/**
 * TagCollection is a small LIFO stack of tags and the pools they belong to.
 */
public class TagCollection
{
  protected int         availableCount = 0;
  protected Tag     tags[] = new Tag[8];
  protected SimplePool pools[] = new SimplePool[8];

  /**
   * Create a new TagCollection.
   */
  protected TagCollection()
  {
    super();
  }

  /**
   * Pop the most recently pushed entry from the TagCollection.
   * @return the pool stored in that spot, or null if the stack is empty
   */
  protected SimplePool popTag()
  {
    // Only the pool is handed back. An empty stack yields null instead of throwing, so callers
    // must check for null.
    if ( availableCount > 0 )
        return pools[ --availableCount ];
    else
        return null;
  }

  /**
   * Push a tag and its pool on the TagCollection at the next available position.
   * @param tag the tag to be pushed in the stack
   * @param p the pool the tag belongs to
   */
   protected void pushTag( Tag tag, SimplePool p )
   {
     // Both arrays double together, so a tag and its pool always share an index. For example, the
     // ninth push grows the capacity from 8 to 16.
     if ( availableCount >= tags.length )
     {
       // Increase the stack size
       Tag newtags[] = new Tag[ tags.length * 2 ];
       System.arraycopy( tags, 0, newtags, 0, availableCount );
       tags = newtags;

       SimplePool[] newPools = new SimplePool[ pools.length * 2 ];
       System.arraycopy( pools, 0, newPools, 0, availableCount );
       pools = newPools;
     }

     tags[availableCount] = tag;
     pools[availableCount] = p;
     availableCount++;
   }
}
