package oracle.jsp.provider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

import oracle.jsp.runtime.JspHttpRequest;

/**
 *
 *
 * This class provides a common superclass for a family of JspHttpRequest
 * that in some way rewrite the values or methods of the request.
 *
 */

public abstract
class JspRDRequest implements JspHttpRequest, HttpServletRequest {

 protected String uri;
 protected JspHttpRequest  request;
 protected String appPath;

 /**
  * The parameters of the request are built on first use
  * and kept afterwards.
  */


 protected Hashtable parameters;
 protected Map parametersMap;
 protected boolean translateParams; 

 public
 JspRDRequest(JspHttpRequest req, String str, String applicationPath) {
  request = req;
  // This is copied once. setTranslateParams changes only this wrapper, and only matters before the
  // parameter table is first built.
  translateParams = request.getTranslateParams();
  uri = str;
  appPath = applicationPath;
  parameters = null;
 }

 public Object getAttribute(String p) {
  return request.getAttribute(p);
 }
 
 public Enumeration getAttributeNames() {
  return request.getAttributeNames();
 }
 
 public final String getCharacterEncoding() {
  return request.getCharacterEncoding();
 }
 
 public final int getContentLength() {
  return request.getContentLength();
 }
 
 public final String getContentType() {
  return request.getContentType();
 }
 
 public final ServletInputStream getInputStream()
  throws IOException {
  return request.getInputStream();
 }

 public final String getProtocol() {
  return request.getProtocol();
 }
 
 public final String getScheme() {
  return request.getScheme();
 }
 
 public final String getServerName() {
  return request.getServerName();
 }
 
 public final int getServerPort() {
  return request.getServerPort();
 }

 public final java.io.BufferedReader getReader() throws IOException {
  return request.getReader();
 }

 public final String getRemoteAddr() {
  return request.getRemoteAddr();
 }
 
 public final String getRemoteHost() {
  return request.getRemoteHost();
 }

 public void setAttribute(String p, Object o) {
  request.setAttribute(p, o);
 }
 
 public final String getRealPath(String path) {
  return request.getRealPath(path);
 }

 public final String getAuthType() {
  return request.getAuthType();
 }

 public final Cookie[] getCookies() {
  return request.getCookies();
 }

 public final long getDateHeader(String header) {
  return request.getDateHeader(header);
 }

 public final String getHeader(String name) {
  return request.getHeader(name);
 }

 public final Enumeration getHeaderNames() {
  return request.getHeaderNames();
 }

 public final int getIntHeader(String name) {
  return request.getIntHeader(name);
 }

 public final String getMethod() {
  return request.getMethod();
 }

 public final String getRemoteUser() {
  return request.getRemoteUser();
 }

 public final String getRequestedSessionId() {
  return request.getRequestedSessionId();
 }

 public final HttpSession getSession(boolean create) {
  return request.getSession(create);
 }

 public final HttpSession getSession() {
  // As the servlet API requires, this creates a session when none exists.
  return getSession(true);
 }

 public final boolean isRequestedSessionIdValid() {
  return request.isRequestedSessionIdValid();
 }

 public final boolean isRequestedSessionIdFromCookie() {
  return request.isRequestedSessionIdFromCookie();
 }

 public final boolean isRequestedSessionIdFromURL() {
  return request.isRequestedSessionIdFromURL();
 }
 
 /**
  * This deprecated spelling delegates to the same check as isRequestedSessionIdFromURL.
  */
 public final boolean	isRequestedSessionIdFromUrl() {
  return request.isRequestedSessionIdFromURL();
 }

 public final HttpServletRequest getNativeRequest() {
  return request.getNativeRequest();
 }

 public final HttpServletResponse getResponse() {
  return request.getResponse();
 }
 
 public final boolean getTranslateParams()  {
  return translateParams;
 }

 public final void setTranslateParams(boolean translate) {
  translateParams = translate;
 }
 /**
  * The parameters of this request are the merging of the query string
  * on this request's URI and the parameters of the wrapped request.
  * Values of like named parameters are combined, with the values from
  * this request's query string first.
  */
 public final String getParameter(String parameter) {
  // The table is built on first use and then cached. Later changes to the wrapped request's
  // parameters or to translateParams are not seen.
  if (parameters == null)
   parameters = concatQueryStrings();
  // Query-string values come first, so the single value returned prefers this request's URI over
  // the wrapped request.
  Object obj = parameters.get(parameter);
  if (obj == null)
   return null;
  else if (obj instanceof String[])
   return ((String[]) obj)[0];
  else
   return (String) obj;
 }
 
 public final Enumeration getParameterNames() {
  if (parameters == null)
   parameters = concatQueryStrings();
  return parameters.keys();
 }

 public final String[] getParameterValues(String name) {
  if (parameters == null)
   parameters = concatQueryStrings();
  Object obj = parameters.get(name);

  if (obj == null)
   return null;
  else if (obj instanceof  String)
   return new String[] {(String) obj};
  else
   return (String[]) obj;
 }

public String getPathInfo() { return request.getPathInfo(); }
public String getPathTranslated() { return request.getPathTranslated(); }
public String getQueryString() { return request.getQueryString(); }
public String getRequestURI() { return request.getRequestURI(); }
public String getServletPath() { return request.getServletPath(); }

 /**
  * Builds the parameter table of this request.
  *
  * The query string of this request's URI is extracted and parsed
  * and put in a table, optionally translated with the request's
  * character encoding.  The wrapped request is asked for its
  * parameters, which are imported.  If there is a collision, the
  * values for the named parameter are concatenated, with the values
  * from this request's query string first.
  */

 private Hashtable concatQueryStrings() {
  // A URI without "?", or ending in "?", yields null, which parseQueryString turns into an empty
  // table.
  String q = getIncludedQueryString(uri);
  Hashtable h = parseQueryString(q);
  if (translateParams)
  {
      // Keys and values are decoded with the wrapped request's character encoding. Only the
      // query-string part is translated; the wrapped request's parameters are taken as they are.
      Enumeration e = h.keys();
      Hashtable trh = new Hashtable();
      String enc = request.getCharacterEncoding();
      while (e.hasMoreElements())
      {
          String key = (String) e.nextElement();
          String[] values = (String[]) h.get(key);
          String[] trvals = new String[values.length];
          for (int i = 0; i < values.length; i++)
              trvals[i] = JspUniversalHttpRequest.translateString(values[i], enc);
          trh.put(JspUniversalHttpRequest.translateString(key, enc), trvals);
      }
      h = trh;
  }
  Enumeration e = request.getParameterNames();
  while (e.hasMoreElements()) {
   String s = (String) e.nextElement();
   // Example: uri "a.jsp?x=1" over a wrapped request with x=2 gives x = {"1", "2"}, and
   // getParameter("x") returns "1".
   if (h.containsKey(s)) {
   // collision in value, not unusual
    String[] os = (String[]) h.get(s);
    String[] is = request.getParameterValues(s);
    String[] append = new String[os.length + is.length];
    int k = 0;
  // query string values go before the wrapped request's values
    for (int i = 0; i < os.length; i++)
     append[k++] = os[i];
    for (int i = 0; i < is.length; i++)
     append[k++] = is[i];
    h.put(s,append);
   }
   else // parameter did not occur in this request's query string
    h.put(s, request.getParameterValues(s));
  }
  return h;
 }


 /**
  * Specially extract the query string of any "included" request
  * This is called on the string returned as path+"?"+query
  * (null not an option) into a query string (or null)
  * @param filename   the/path/name
  */

 private String getIncludedQueryString(String filename) {
  int qs = filename.indexOf('?');
  if (qs == -1 || qs == filename.length()-1)
   return null;
  else {
   return filename.substring(qs + 1);
  }
 }

 /**
  * 
  * Rewrite the argument to remove the application path carried along
  * from a forward or include request.
  *
  * Possible results:   if the appPath = / or the path is null, no change;
  * if the application path is not found, null; if only the application
  * path is given, "/"; otherwise the rest after the application path.
  */

 protected String removeAppPath(String path) {
  // This assumes appPath ends in "/". Example with appPath "/jsp-demo/": "/jsp-demo/x.jsp" gives
  // "/x.jsp", "/jsp-demo" gives "/", and "/other/x.jsp" gives null.
  if ((path != null) && (! appPath.equals("/"))) {
   // drop the trailing / of the application path
   String app = appPath.substring(0, appPath.length()-1);
   int start = path.indexOf(app);
   if (start == -1)
    return null;
   if (path.length() == app.length())
    return "/";
   else
    return path.substring(start + app.length());
  }
  else
   return path;
 }


 /**
  * Take the given query string and create
  * a Hashtable of parsed key(s) and value(s)
  *
  * Return an empty hashtable on any error.
  *
  * @param query the query string
  * @return the parsed parameters
  */
 protected Hashtable parseQueryString(String query) {
  try {
   // HttpUtils.parseQueryString throws IllegalArgumentException for null or malformed input, and
   // both cases become an empty table. Its values are String[], which concatQueryStrings relies
   // on.
   Hashtable hash = HttpUtils.parseQueryString(query);
   return hash;
  }
  catch (IllegalArgumentException e) {
   return new Hashtable();
  }
 }

 public final Locale getLocale() { return request.getLocale(); }

 public final Enumeration getLocales() { return request.getLocales(); }

 public final boolean isUserInRole(String s) { return request.isUserInRole(s); }


 public final Principal getUserPrincipal() { return request.getUserPrincipal(); }

 public final Enumeration getHeaders(String s) { return request.getHeaders(s); }

 public final String getContextPath() { return request.getContextPath(); }

 public final void removeAttribute(String s) { request.removeAttribute(s); }

 public final boolean isSecure() { return request.isSecure(); }

 public RequestDispatcher getRequestDispatcher(String path) { 
     return request.getRequestDispatcher(path); 
 }

 public void setCharacterEncoding(String enc) throws UnsupportedEncodingException { 
     request.setCharacterEncoding(enc);
 }

 /**
  * Values are put by reference, so the map shares the String[] arrays with the table.
  */
 protected static Map convHashtableToMap(Hashtable input) {
     Enumeration keys=input.keys();
     Map outputMap=new HashMap();
     Object key;
     while (keys.hasMoreElements()) {
         key=keys.nextElement();
         outputMap.put(key,input.get(key));
     }
     return outputMap;
 }
   
 public Map getParameterMap() { 
     // The map is a one-time copy of the parameter table, and later reads reuse it.
     if (parametersMap!=null) { 
         return parametersMap;
     }
     if (parameters == null)
         parameters = concatQueryStrings();
     parametersMap=convHashtableToMap(parameters);
     return parametersMap;
 }

 public StringBuffer getRequestURL() {
     return request.getRequestURL();
 }
}
