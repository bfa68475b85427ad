/*
 * Holds a guest's name and count of visits as a plain bean, and derives the greeting from them.
 */
package example;

/**
 * The bean of the example web app's bean.jsp: a guest's name and visit count, set from the
 * request parameters, and the greeting made from them.
 */
public class GuestBean
{
  private String name = "stranger";
  private int visits = 0;

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public int getVisits()
  {
    return visits;
  }

  public void setVisits(int visits)
  {
    this.visits = visits;
  }

  public String getGreeting()
  {
    // visits counts earlier visits, so the default of 0 gives "visit number 1".
    return "Hello, " + name + ", visit number " + (visits + 1) + ".";
  }
}
