// Stand-in for the application server host's request type EvermindHttpServletRequest
// (com.evermind.server.http).
package com.evermind.server.http;

import javax.servlet.http.HttpServletRequest;

/**
 * An HTTP request of the host.
 */
public interface EvermindHttpServletRequest extends HttpServletRequest
{
}
