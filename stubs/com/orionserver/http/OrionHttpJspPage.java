// Stand-in for the application server host's page base class OrionHttpJspPage
// (com.orionserver.http), the superclass of the pages the host translates.
package com.orionserver.http;

import oracle.jsp.runtime.HttpJsp;

/**
 * The host's page base: an HTTP servlet that runs jspInit when it is initialized, _jspService
 * for every request and jspDestroy when it is destroyed, as the container's own page base does.
 */
public abstract class OrionHttpJspPage extends HttpJsp
{
}
