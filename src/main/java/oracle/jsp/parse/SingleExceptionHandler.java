/*
 * Returns 1 for every event so translation goes on, and 0 for every parse error, so
 * TranslatorPluginSupport treats it as unhandled.
 */
package oracle.jsp.parse;

/**
 * The translator's default plug-in: it leaves every event alone and handles no parse error, so
 * the first error is thrown and ends the translation.
 */
public class SingleExceptionHandler implements TranslatorPluginSupport.Plugin
{
  public int handleEvent(long event, TranslatorPluginSupport tps)
  {
    return 1;
  }

  public int handleParseException(JspParseException e, TranslatorPluginSupport tps)
  {
    return 0;
  }
}
