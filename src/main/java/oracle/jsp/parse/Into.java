package oracle.jsp.parse;

/**
 * A particular location type that a global include is supposed to be added into.  Stores the directory and subdirectory values.  
 */
public class Into{
  private String directory;
  private boolean subdir;
  
  /**
   * Get the directory into which the global include is added.
   *
   * @return The directory, ending with "/".
   */
  public String getDirectory(){
    return directory;
  }
  
  /**
   * Get whether subdirectories can be included or not for this particular Into object.
   *
   * @return Whether subdirectories can included or not.
   */
  public boolean getSubdir(){
    return subdir;
  }
  
  /**
   * Add the directory as a string.  It is checked to ensure that the format is correct.
   *
   * @param directory  Directory to be checked and saved.
   */
  protected void addDirectory(String directory)
  throws IllegalArgumentException
  {
    // A leading "/" is required. A trailing "/" is appended, so "/a" becomes "/a/" and prefix
    // matching stops at whole directory names.
    if (directory.startsWith("/") ){
      if (!directory.endsWith("/"))
      {
	this.directory = directory.concat("/");
      }
      else
      {
	this.directory = directory;
      }
    }
    else
    {
      throw new IllegalArgumentException(directory + " Must start with / ");
    }
    
  }
  
  /**
   * Add the subdirectory value string.  It is converted to boolean and stored.
   *
   * @param subdir   Whether subdirectories can be included.
   */
  protected void addSubdirectory(String subdir){
    // True only for "true" in any case. A missing attribute reads as "" and gives false.
    this.subdir = new Boolean(subdir).booleanValue();
  }
}
