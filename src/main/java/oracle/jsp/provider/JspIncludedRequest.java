package oracle.jsp.provider;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.jsp.runtime.JspHttpRequest;

/**
 * <P>Wraps a request for a request dispatcher include.  The
 * javax.servlet.include.* attributes are taken from the included
 * path; all other attributes come from the wrapped request, and
 * setting an attribute sets it on the wrapped request.
 */

public
class JspIncludedRequest extends JspRDRequest {
 static final String empty = "";
 JspForwardedRequest forward;
 Hashtable parameters;
 private Hashtable includedAttr;

 public
 JspIncludedRequest(JspHttpRequest req, String f, String applicationPath) {
  super(req, f, applicationPath);
  includedAttr = new Hashtable();
  // set the special attributes.
   forward=new JspForwardedRequest(req, f, applicationPath);
     
   String s = forward.getRequestURI();
   // Hashtable rejects null values, so a null from the forwarded view, such as the servlet path,
   // is stored as "".
   if (s == null) s = empty; 
   includedAttr.put("javax.servlet.include.request_uri",s);
 
   s = forward.getServletPath();
   if (s == null) s = empty; 
   includedAttr.put("javax.servlet.include.servlet_path",s);

   s = forward.getPathInfo();
   if (s == null) s = empty; 
   includedAttr.put("javax.servlet.include.path_info", s);
 
   s = forward.getQueryString();
   if (s == null) s = empty; 
   includedAttr.put("javax.servlet.include.query_string",s);

   // force parameters to be reread, if needed
   parameters = null;
 }

 public Object getAttribute(String p) {
  // Include attributes take precedence over same-named attributes of the wrapped request.
  Object obj = includedAttr.get(p);
  if (obj != null)
   return obj;
  else
   return request.getAttribute(p);
 }
 
 public void setAttribute(String p, Object o) {
  // Writes go to the wrapped request. Setting one of the include attribute names therefore has no
  // visible effect through getAttribute.
  request.setAttribute(p,o);
 }
 
 /**
  * This must be overridden, since the include attributes
  * must be added in
  */
 public Enumeration getAttributeNames() {

  Enumeration attr = request.getAttributeNames();
  Hashtable table = new Hashtable();

  while (attr.hasMoreElements()) 
   table.put((String) attr.nextElement(), empty);

  table.put("javax.servlet.include.request_uri", empty);
  table.put("javax.servlet.include.servlet_path", empty);
  table.put("javax.servlet.include.path_info", empty);
  table.put("javax.servlet.include.query_string", empty);
 
  return table.keys();
 }

}
