// Stand-in for the application server host's body content EvermindBodyContent
// (com.evermind.server.http).
package com.evermind.server.http;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * The host's body content: it also takes text already encoded as bytes.
 */
public abstract class EvermindBodyContent extends BodyContent
{
  protected EvermindBodyContent(JspWriter enclosingWriter)
  {
    super(enclosingWriter);
  }

  /**
   * Writes bytes already encoded in the writer's charset.
   */
  public abstract void write(byte[] bytes) throws IOException;
}
