/*
 * Parses a choose tag whose body may hold only when and otherwise subtags, and emits them as one
 * chain. While parsing, isTagValidInBody accepts any number of when tags and at most one
 * otherwise, and records both in flags. addTagToBody drops whitespace, reports other text as an
 * error and stores the remaining tags. validateTagParse then demands at least one when.
 * emitTagBody writes every when tag first, each after the first prefixed with "else", and then the
 * otherwise tag, whatever their order in the page.
 */
package oracle.jsp.parse;

import java.util.ResourceBundle;

/**
 * This class represents a &lt;jsp:choose&gt; tag.
 *
 */
public class OpenJspTagChoose extends OpenJspTagHandler
{
  private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  /**
   * Maps each subtag name suffix to its handler's class name; the classes are loaded on first use
   * and cached in the static fields.
   */
  private static final String[] subTags =
  {
    ":when",      (OpenJspTagChoose.openJspTagWhenClass == null ?
                   (OpenJspTagChoose.openJspTagWhenClass = loadClass("oracle.jsp.parse.OpenJspTagWhen")) :
                    OpenJspTagChoose.openJspTagWhenClass).getName(),
    ":otherwise", (OpenJspTagChoose.openJspTagOtherwiseClass == null ?
                   (OpenJspTagChoose.openJspTagOtherwiseClass = loadClass("oracle.jsp.parse.OpenJspTagOtherwise")) :
                    OpenJspTagChoose.openJspTagOtherwiseClass).getName(),
  };

  /**
   * Per-instance flags, set only by isTagValidInBody and read by it and validateTagParse.
   */
  private boolean gotWhen;
  private boolean gotOtherwise;

  public OpenJspTagChoose()
  {
    super();
    htmlTag = "choose";
    requiresBody = true;
  }

  public String[] getSubTags()
  {
    return subTags;
  }

  static Class openJspTagWhenClass;
  static Class openJspTagOtherwiseClass;

  public boolean isTagValidInBody( JspParseState parseState, String tagName,
    Class tagClass, JspParseTag startTag)
  {
    // only allow one <jsp:otherwise> and any number of <jsp:when> tags

    if (tagClass.equals(openJspTagOtherwiseClass == null ?
          (openJspTagOtherwiseClass = loadClass("oracle.jsp.parse.OpenJspTagOtherwise")) :
           openJspTagOtherwiseClass))
    {
      // A second otherwise tag is refused because the flag is already set.
      if (gotOtherwise)
      {
        return false;
      }
      gotOtherwise = true;
      return true;
    }

    if (tagClass.equals(openJspTagWhenClass == null ?
        (openJspTagWhenClass = loadClass("oracle.jsp.parse.OpenJspTagWhen")) :
         openJspTagWhenClass))
    {
      gotWhen = true;
      return true;
    }

    // Any tag other than when or otherwise is refused.
    return false;
  }

  static Class jspParseTagTextClass;

  public void addTagToBody(JspParseState parseState, JspParseTag parseTag)
    throws JspParseException
  {
    // drop whitespace

    if (JspUtils.isTagWhitespace( parseTag))
    {
      return;
    }

    // throw exception for non-whitespace text

    else if (parseTag.getClass().equals(jspParseTagTextClass == null ?
      (jspParseTagTextClass = loadClass("oracle.jsp.parse.JspParseTagText")) :
        jspParseTagTextClass))
    {
      // The text is reported and not added to the body, whichever value throwParseException
      // returns.
      if (parseState.throwParseException( new JspParseException( parseState,
        msgs.getString( "bad_text_in_plugin"))))
      {
        return;
      }
    }

    // otherwise, save the subtag

    else
    {
      body.addElement( parseTag);
    }
  }

  public void validateTagParse( JspParseState parseState) throws JspParseException
  {
    // at least one <jsp:when> tag

    if (!gotWhen &&
          parseState.throwParseException( new JspParseException( parseState,
            msgs.getString( "no_when_in_choose"))))
    {
      return;
    }
  }

  public void emitTagBody( JspEmitState emitState) throws JspEmitException
  {
    // The first when tag gets an empty indented prefix and each later one gets "else ", so with
    // two when tags the second is written as an else branch of the first.
    boolean first = true;

    int numTags = body.size();
    for (int indx=0; indx < numTags; indx++)
    {
      JspParseTag oneTag = (JspParseTag)body.elementAt( indx);
      if (oneTag instanceof OpenJspTagWhen)
      {
        OpenJspTagWhen whenTag = (OpenJspTagWhen) oneTag;

        if (!first)
        {
          emitState.iprint("else ");
        }
        else
        {
          first = false;
          emitState.iprint("");
        }

        whenTag.emitTagStart( emitState);
        whenTag.emitTagBody( emitState);
        whenTag.emitTagEnd( emitState);
      }
    }

    // This second pass puts the otherwise tag after all when tags, so it ends the chain even if
    // the page wrote it first.
    for (int indx=0; indx < numTags; indx++)
    {
      JspParseTag oneTag = (JspParseTag)body.elementAt( indx);
      if (oneTag instanceof OpenJspTagOtherwise)
      {
        OpenJspTagOtherwise otherwiseTag = (OpenJspTagOtherwise) oneTag;

        otherwiseTag.emitTagStart( emitState);
        otherwiseTag.emitTagBody( emitState);
        otherwiseTag.emitTagEnd( emitState);
      }
    }
  }

  /**
   * A missing class becomes a NoClassDefFoundError, which is unchecked, so the static initializer
   * and the checks above can call this without a throws clause.
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }

    catch( ClassNotFoundException cnfe)
    {
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
