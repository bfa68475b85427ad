/*
 * Signals a name collision when an entry is added to a table; the colliding entry's name becomes
 * the exception message.
 */
package oracle.jsp.app;

/**
 * Thrown when an entry is put into a table that already holds one under the same name.
 */
public class DuplicateEntryException extends Exception
{
  public DuplicateEntryException(String entryName)
  {
    super(entryName);
  }
}
