package oracle.jsp.provider;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.jsp.runtime.JspHttpRequest;
import oracle.jsp.util.JspUtil;

/**
 *
 * This class provides a JspHttpRequest wrapper that rewrites
 * the path values for a forwarded request.  A forwarded request
 * is like a new request to the servlet writer.  For the most part
 * it behaves as an altered piece of data embedded in an existing
 * JspHttpRequest.  The request carries along any attributes that
 * are inherited from the wrapped request, except the special
 * include attributes.
 */

public
class JspForwardedRequest extends JspRDRequest {
 static private final String empty = "";

        Hashtable parameters = null;

 /**
  * The constructor wraps an existing JspHttpRequest
  * so that we can rewrite values for the forwarded request.
  *
  * The applicationPath is the absolute form of the
  * application path that needs to be removed when rewriting
  * getPathInfo().<P>
  *
  * @param req the request used by the current application, which will be rewritten
  * @param str the full path used for reading contents, which 
  *                will be substituted in the various methods.
  * @param applicationPath the application root, absolute web server path,
  *  e.g. /jsp-demo/jsp/xmlfiles/ or just / for the entire web space.
  */ 
 public
 JspForwardedRequest(JspHttpRequest req, String str, String applicationPath) {
  super(req, str,applicationPath);
 }

 /**
  *<P>This method returns the forwarding URI without protocol and
  * query string, with the application path removed.  It returns "/"
  * if only the application path is left, and null if the application
  * path is not found.
  */
  public final String getPathInfo() {
  // remove protocol, strip query string, and remove app path

   String s = JspUtil.stripProtocol(uri);
   int qs = s.indexOf('?');
   if (qs != -1)
    s = s.substring(0, qs);
   // The protocol and query string are removed before the application path, so removeAppPath sees
   // only the path. It returns null when the application path is absent.
   return removeAppPath(s);
 }

 /**
  *<P>This method here maps PathTranslated to the translation of PathInfo
  */
  public final String getPathTranslated()  {
   return getRealPath(getPathInfo());
 }

 /**
  *<P>This method here returns the value of the forwarded request query
  * string.   For example, if the forwarding URI is /.../Foo.jsp?Bar, then
  * getQueryString() will return Bar.  If there is no query string or
  * it is empty, null is returned.
  */
 public final String getQueryString() {
  int qs = uri.indexOf('?');
  // A trailing "?" with nothing after it counts as no query string, e.g. "/Foo.jsp?" gives null.
  if (qs == -1 || qs == uri.length()-1)
   return null;
  else { 
   return uri.substring(qs + 1);
  }
 }

 /**
  *<P>This method here returns the forwarded URI without its
  * query string.
  */
 public final String getRequestURI() {
  int qs = uri.indexOf('?');
  if (qs == -1)
   return uri;
  else
   return uri.substring(0, qs);
 }


 /**
  *<P>In a forwarded request, the servletPath is reset
  * to null, since it is unknown.
  */
 public final String getServletPath() {
  return null;
 }
 
 /**
  * The provider needs a way to stop the propagation of the 
  * javax.servlet.include.* attributes during forwards. This
  * method returns true when called with one of these.
 */
 private boolean isSpecialIncludeAttr(String s)
 {
  if (s.equals("javax.servlet.include.request_uri") ||
  s.equals("javax.servlet.include.servlet_path") ||
  s.equals("javax.servlet.include.path_info") ||
  s.equals("javax.servlet.include.query_string"))
  return true;

  return false;

 }
 
 /**
 * A forwarding request simply inherits the attributes of the wrapped
 * request, except for the special include attributes which are
 * meaningless (null).
  */
 public Object getAttribute(String p) {
  // The four include attributes read as null, so an including page's values do not carry into the
  // forwarded target.
  if (!isSpecialIncludeAttr(p))
   return request.getAttribute(p);
  else 
   return null;
 }

 public Enumeration getAttributeNames() {

  Enumeration attr = request.getAttributeNames();
  // The table serves as a set. Names come back in Hashtable order, not the wrapped request's
  // order.
  Hashtable table = new Hashtable();
 
  while (attr.hasMoreElements()) 
  {
    String s = (String) attr.nextElement();
   if (!isSpecialIncludeAttr(s))
    table.put(s,empty);
  }

  return table.keys();
 }

}
