package oracle.jsp.parse;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 *  This class represents the data that is stored per global include.
 *  Into (directory and subdir), Position (top or bottom), File name.
 *
 */
public class Include
{
  /**
   * Compared against the position argument of matchGlobalInclude.
   */
  public static final int GLOBAL_INCLUDE_TOP        = 0;
  public static final int GLOBAL_INCLUDE_BOTTOM     = 1;
  protected Vector intos = new Vector();
  private String fileName;
  private int position;
  private int intoNum = 0;
  
  /**
   * Get the vector of the Into objects within this Include object.
   * 
   * @return the vector of the Into objects within this Include object.
   */
  public Vector getIntos(){
    return intos;
  }
  
  /**
   *  Get the full name of the global include file.
   *
   */
  public String getFileName(){
    return fileName;
  }
  
  /**
   *  Get the top/bottom  include position for this global include file.
   *
   */
  public int getPosition(){
    return position;
  }
  
  /**
   *
   * Add the filename to this particular object.
   *
   */
  protected void addFileName(String fileName)
  throws IllegalArgumentException
  {
    // The name must be context-absolute. A missing attribute reads as "", so it is rejected here
    // as well.
    if (fileName.startsWith("/")){
      this.fileName = fileName;}
    else{
      throw new IllegalArgumentException(fileName + " must start with /");
    }
  }
  
  /**
   *
   * Add the position to this particular object as a string to be stored as an int.
   *
   */
  protected void addPosition(String position){
    // "top" in any case selects top. Anything else, including an empty or missing value, selects
    // bottom.
    this.position = position.equalsIgnoreCase("top")? GLOBAL_INCLUDE_TOP : GLOBAL_INCLUDE_BOTTOM;
  }
  
  /**
   * 
   * Loads an Into into this particular Include object based on the element passed in.
   */
  protected void loadIntos(Element element) {
    Into into = new Into();
    into.addDirectory(element.getAttribute("directory"));
    into.addSubdirectory(element.getAttribute("subdir"));
    // intoNum always equals intos.size(), so Intos keep file order.
    intos.add(intoNum,into);
    intoNum++;
  }
}
