/*
 * Records how one generated Java line maps back to a JSP file, line, column and line type, and
 * finds the record that covers a given Java line.
 */
package oracle.jsp.parse;

import java.io.Serializable;

public class LineInfoMapObj implements Serializable
{
	public  int 	javaLineNum;
	public  String  jspFileName;
	public  int 	jspLineNum;
	public  int 	jspColNum;
	public  int  	lineType;

	/* 
	 *  Default constructor
	 */
  public LineInfoMapObj() {}

  public LineInfoMapObj(int javaLineNum, String jspFileName, int jspLineNum, 
												int jspColNum,   int lineType)
  {
    this.javaLineNum  = javaLineNum;
		this.jspFileName  = jspFileName;
    this.jspLineNum   = jspLineNum;
    this.jspColNum    = jspColNum;
    this.lineType     = lineType;
  }

	/*
	 *  loop through the LineInfoMapObj[] & see if we can find a match based
	 *  solely on matching the javaLineNum entry
	 */
  public static LineInfoMapObj matchMap(LineInfoMapObj[] lineinfoArray, int javagenline)
  {
    int linesize = lineinfoArray.length;
    int lindx    = linesize - 1;

    for(int i=0; i < linesize; i++)
    {
      if (i < lindx)
      {
				if (javagenline < lineinfoArray[i + 1].javaLineNum)
				{
      		return lineinfoArray[i];
				}
      }
    }

    return lineinfoArray[lindx];
  }
}
