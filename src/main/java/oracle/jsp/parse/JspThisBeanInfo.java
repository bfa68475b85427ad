/*
 * Builds the bean description for a page's this. It loads the named class's own properties, then
 * adds one readable property per implicit object, typed by loading that object's class.
 */
package oracle.jsp.parse;

/**
 * The "this" bean of a page or event body. Besides the methods of its class, it holds the objects
 * that the generated code declares as local variables (request, application, ...). Each object is
 * a plain property, so a reference to it is written as the variable name.
 */
public class JspThisBeanInfo extends JspBeanInfo
{
  /**
   * Pairs of {class name, variable name}: the implicit objects _jspService declares.
   */
  private static final String[] pageObjects =
  {
    "javax.servlet.http.HttpServletRequest",  "request",
    "javax.servlet.http.HttpServletResponse", "response",
    "javax.servlet.jsp.PageContext",          "pageContext",
    "javax.servlet.http.HttpSession",         "session",
    "javax.servlet.ServletContext",           "application",
    "javax.servlet.jsp.JspWriter",            "out",
    "javax.servlet.ServletConfig",            "config",
  };

  public JspThisBeanInfo(String name, String className, JspParseState state)
  {
    // Uses the standard page objects; callers needing another set pass their own pairs to the
    // four-argument constructor.
    this(name, className, pageObjects, state);
  }

  /**
   * thisObjects holds pairs of {class name, variable name}.
   */
  public JspThisBeanInfo(String name, String className, String[] thisObjects, JspParseState state)
  {
    super(name, className);
    // The class's properties are loaded first, and the objects added after them are the entries
    // that take precedence.
    loadBean(state);
    for (int i = 0; i < thisObjects.length; i += 2)
    {
      // Index i holds the class and i + 1 the variable; for example, i = 0 registers request with
      // type HttpServletRequest. An odd-length array fails at its last element.
      addObject(thisObjects[i + 1], thisObjects[i], state);
    }
  }

  /**
   * Registers one more object, such as the "exception" of an error page. It hides a property of
   * the same name that the class itself may have.
   */
  public void addObject(String name, String className, JspParseState state)
  {
    // Only a get entry is added, so the object can be read as a property but never set.
    addGet(name, new JspBeanPropertyInfo(name, JspUtils.loadClass(className, state)));
  }
}
