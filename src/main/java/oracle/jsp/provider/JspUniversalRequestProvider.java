/*
 * Builds a fresh JspUniversalHttpRequest on each getRequest call from the caller's request,
 * response, servlet context and core-session flag, adding the provider-wide session sharing flag.
 */
package oracle.jsp.provider;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JspUniversalRequestProvider implements HttpRequestProvider{
        public HttpServletRequest getRequest(HttpServletRequest request,HttpServletResponse response, ServletContext sc, boolean withCoreSession) {

        // Reads the field at call time, so a setSessionSharing call affects only requests created
        // after it.
        return new JspUniversalHttpRequest(request,response,sc, withCoreSession, sessionSharing);

        }

        private boolean sessionSharing=true;
        /**
        * Sets the session sharing flag passed to created requests
        */

        public void setSessionSharing(boolean sessionSharing){
        this.sessionSharing=sessionSharing;
        }

}
