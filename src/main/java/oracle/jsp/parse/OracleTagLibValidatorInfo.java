/*
 * Holds a validator entry read from a TLD and turns it into a live TagLibraryValidator that
 * carries its init parameters.
 */
package oracle.jsp.parse;

import java.util.HashMap;

import javax.servlet.jsp.tagext.TagLibraryValidator;

/**
 * The validator a TLD declares: its class, its init parameters and description.
 */
public class OracleTagLibValidatorInfo
{
  public HashMap initParams = new HashMap();
  public String  validatorClassStr;
  public String  description;

  /**
   * Loads the validator class and hands it the init parameters. pos is the taglib directive's
   * position, for error reports.
   */
  public TagLibraryValidator createValidatorInst(JspParseState state, JspParsePosition pos)
    throws JspParseException
  {
    try
    {
      Class c = JspUtils.loadClass(validatorClassStr, state);
      // A null from loadClass is turned into ClassNotFoundException, so it is reported like any
      // other load failure.
      if (c == null)
        throw new ClassNotFoundException(validatorClassStr);
      TagLibraryValidator tlv = (TagLibraryValidator) c.newInstance();
      tlv.setInitParameters(initParams);
      return tlv;
    }
    catch (Exception e)
    {
      // Every failure, including a class that is not a TagLibraryValidator, becomes a
      // JspParseException tied to pos.
      throw new JspParseException(pos, e);
    }
  }
}
