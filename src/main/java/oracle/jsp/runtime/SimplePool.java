package oracle.jsp.runtime;

/** 
 * Simple synchronized pool of instances of a single class. It does not check 
 * for correct retrieval and returning of instances. It is the responsibility 
 * of the caller to make sure instances get returned.
 */

public class SimplePool {

    private int       availableCount;
    private Object [] pool;
    private Class     type;
    
    public SimplePool (Class tagClass) {
      
      type  = tagClass;
      
      // initial pool capacity; grows on demand
      availableCount = 0; 
      pool = new Object [4];
      
    }


    
    /**
     * Returns the current capacity of the pool.
     * @return the size of the pool.
     */
    public int getPoolSize() {
      // This is the array's capacity, not the number of instances available.
      return pool.length;  
    }
    
    /**
     * Returns a pooled instance if one is available, otherwise a new
     * instance of the class used to create the pool.
     * 
     * @return an instance of the tag handler.
     * @throws IllegalAccessException if no tag handler instance could be 
     * created.
     * @throws InstantiationException if no tag handler instance could be 
     * created.
     */
    public synchronized Object getInstance ()
        throws IllegalAccessException, InstantiationException {      
      
      if (availableCount > 0) {
        // The pool is last in, first out: the instance returned most recently is handed out first.
        return pool[--availableCount];   
      }
      else {
        // no available, create one from scratch
        return type.newInstance();           
      }
      
    }
    
    /**
     * Puts the tag handler instance back into the pool.
     */      
    public synchronized void returnInstance (Object tagHandlerInstance) {
      
      // Capacity doubles when full (4, 8, 16, ...) and never shrinks. Returning the same instance
      // twice lets two callers receive it.
      if (availableCount >= pool.length) {
        // grow the pool doubling the current size
        Object[] newArray = new Object[2*pool.length];
        System.arraycopy (pool, 0, newArray, 0, availableCount);
        pool = newArray;
      }

      pool[ availableCount++ ] = tagHandlerInstance;

    }
    
}
