/*
 * Describes one accepted attribute for tag validation. The fields are public and set only through
 * the constructors.
 */
package oracle.jsp.parse;

/**
 * Describes one attribute a tag accepts: its name, the kind of value (see OpenJspAVInfo.setValue),
 * whether it is required, whether its value is case sensitive and the values allowed.
 */
public class OpenJspAVDesc
{
  public String   name;
  public int      type;
  public boolean  required;
  public boolean  caseSens = true;
  public String[] validValues;

  public OpenJspAVDesc(String name, int type, boolean required)
  {
    // Delegates with caseSens true and validValues null, so a tag that needs a fixed value list
    // must use the five-argument form.
    this(name, type, required, true, null);
  }

  public OpenJspAVDesc(String name, int type, boolean required, boolean caseSens,
                       String[] validValues)
  {
    this.name = name;
    this.type = type;
    this.required = required;
    this.caseSens = caseSens;
    this.validValues = validValues;
  }
}
