// Stand-in for the application server host's page writer EvermindJSPWriter
// (com.evermind.server.http).
package com.evermind.server.http;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * The host's page writer: it also takes text already encoded as bytes.
 */
public abstract class EvermindJSPWriter extends JspWriter
{
  protected EvermindJSPWriter(int bufferSize, boolean autoFlush)
  {
    super(bufferSize, autoFlush);
  }

  /**
   * Writes bytes already encoded in the writer's charset.
   */
  public abstract void write(byte[] bytes) throws IOException;

  /**
   * Sets the charset the writer encodes with.
   */
  public abstract void setExplicitCharSet(String charset);
}
