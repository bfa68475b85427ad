/*
 * A single factory method wraps the current response in a capturing one; the caller reads the
 * captured text or bytes from that wrapper afterwards.
 */
package oracle.jsp.runtime;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * Makes the capturing response that OraclePageContext uses to include a resource inside a body
 * tag. Implementations are loaded by name and need a public no-argument constructor.
 */
public interface IncludeResponseWrapperGenerator
{
  public IncludeResponseWrapper generate(HttpServletResponse response)
    throws ServletException, IOException;
}
