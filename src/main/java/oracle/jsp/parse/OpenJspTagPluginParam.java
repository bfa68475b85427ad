/*
 * Describes a name and value pair as a child tag; it emits no code itself, so the tag that
 * contains it reads its attributes by position, as the plugin tag does with getAV(0) and getAV(1).
 */
package oracle.jsp.parse;

/**
 * This class represents a &lt;jsp:param&gt; tag inside forward, include and plugin params. The
 * name attribute comes first and is used as text; the value comes second and may be a request
 * time value.
 */
public class OpenJspTagPluginParam extends OpenJspTagHandler
{
  private static final OpenJspAVDesc avList1[] =
  {
   new OpenJspAVDesc( "name",  1, true ),
   new OpenJspAVDesc( "value", 11, true )
  };

  /**
   * The same attributes with a value that also takes $[..] references, for any prefix other
   * than "jsp".
   */
  private static final OpenJspAVDesc avList2[] =
  {
   new OpenJspAVDesc( "name",  1, true ),
   new OpenJspAVDesc( "value", 12, true )
  };

  public OpenJspTagPluginParam()
  {
    htmlTag = "param";
  }

  public boolean allowsBody()
  {
    // Returning false declares that the tag must be empty.
    return false;
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    // The prefix decides which descriptor list applies; both keep name first and value second, so
    // readers that work by position behave the same either way.
    if ( nameSpace.equals( "jsp" ) )
    {
      return avList1;
    }
    else
    {
      return avList2;
    }
  }
}
