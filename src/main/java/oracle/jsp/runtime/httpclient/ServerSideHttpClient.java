package oracle.jsp.runtime.httpclient;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;
import HTTPClient.ProtocolNotSuppException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jsp.runtime.OracleJspRuntime;
import oracle.jsp.util.JspUtil;

/**
 * Performs a request using the HTTPClient library. This is comparable to
 * the &lt;jsp:include&gt; and &lt;jsp:forward&gt; standard actions, but the
 * target host, port and protocol can be configured.
 */
public class ServerSideHttpClient
{
  private static final String MSG_FILE = "oracle.jsp.runtime.httpclient.LocalStrings";
  /**
   * Loaded once when the class initialises, using the default locale to pick a LocalStrings
   * variant.
   */
  private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

  private HTTPConnection con;	
  private String protocol;
  private String host;
  /**
   * -1 means unset. initCon fills it from the request only when host is also unset.
   */
  private int port=-1;
  private boolean copyHeadersFromOrigClient=false;
  private boolean copyHeadersToOrigClient=false;
  private boolean copyParameters=false;
  private String[] headersExcludedForCopy=null;
  private String[] headersIncludedForCopy=null;

  public ServerSideHttpClient() 
  {
  }

  public void setProtocol(String protocol) { this.protocol=protocol; }
  public void setHost(String host) { this.host=host; }
  public void setPort(int port) { this.port=port; }
  public void setCopyHeadersFromOrigClient(boolean copyHeadersFromOrigClient) { this.copyHeadersFromOrigClient=copyHeadersFromOrigClient; }
  public void setCopyHeadersToOrigClient(boolean copyHeadersToOrigClient) { this.copyHeadersToOrigClient=copyHeadersToOrigClient; }  
  public void setCopyParameters(boolean copyParameters) { this.copyParameters=copyParameters; }
  public void setHeadersExcludedForCopy(String[] headersExcludedForCopy) { this.headersExcludedForCopy=headersExcludedForCopy; }
  public void setHeadersIncludedForCopy(String[] headersIncludedForCopy) { this.headersIncludedForCopy=headersIncludedForCopy; }

  /**
   * Create the HTTPConnection if not already created. Take the protocol, host,
   * and port values from the HttpServletRequest if they not already otherwise
   * specified.
   *
   * @param request The HttpServletRequest object, used to default some values
   *   that are not already set.
   */
  private void initCon(HttpServletRequest request)
  {
    // The connection is built once and then reused. Setting protocol, host or port after the first
    // request has no effect on it.
    if (con!=null) return;
    if (protocol==null) 
    {
      try
      {
        // Any failure while asking isSecure falls back to plain http rather than aborting the
        // request.
        if (request.isSecure()) protocol="https"; else protocol="http";
      }
      catch (Throwable t)
      {
        protocol="http";
      }
    }

    if (host==null)
    {
      host = request.getServerName();
      // An explicit host keeps whatever port was set, even -1. The request's port is used only
      // alongside the request's host.
      if (port==-1) port=request.getServerPort();
    }

    try
    {
      con = new HTTPConnection(protocol, host, port);
      con.setAllowUserInteraction(false);
    }
    catch (ProtocolNotSuppException e)
    {
      // An unsupported protocol surfaces as an unchecked exception that carries only the original
      // message text.
      throw new IllegalArgumentException(e.toString());
    }

    // avoid having HTTPClient use CookieModule
    con.removeModule(cookieModuleClass==null ? 
		     (cookieModuleClass = loadClass("HTTPClient.CookieModule")) :
		     cookieModuleClass);
  }

  /**
   * Determine if a particular header meets the criteria specified as the
   * included and excluded criteria for copying the header.
   *
   * @param headerName The name of the HTTP header whose copying needs to be
   *   checked.
   * @return true if the specified HTTP headers are meant for further
   *   processing.
   */
  private boolean headerNeedsCopy(String headerName)
  {
    // Exclusion wins over inclusion. A null include list admits every header.
    return (isIncluded(headerName) && (!isExcluded(headerName)));
  }

  /**
   * Determine if a particular header is included and thus meant for further
   * processing.
   *
   * @param headerName The name of HTTP header being tested.
   * @return true if the specified HTTP headers are meant for further
   *   processing.
   */
  private boolean isIncluded(String headerName)
  {
    if (headersIncludedForCopy==null) return true;

    return isStrInArray(headerName, headersIncludedForCopy);
  }

  /**
   * Determine if a particular header is excluded and thus not meant for
   * further processing.
   *
   * @param headerName The name of HTTP header being tested.
   * @return true if the specified HTTP headers aren't meant for further
   *   processing.
   */
  private boolean isExcluded(String headerName)
  {
    return isStrInArray(headerName, headersExcludedForCopy);
  }

  /**
   * Checks if a string is present in the array of exclusions or in
   * the array of inclusions.
   *
   * @param str The string whose presence in an arrray is being tested
   * @param array The array of strings within which the presence of str
   *  is checked
   * @return true if the specified strings is present in the array of strs.
   */
  private boolean isStrInArray(String str, String[] array)
  {
    // A null list matches nothing, so a null exclude list excludes nothing.
    if ((array==null) || (str==null)) return false;

    for (int i=0; i<array.length; i++)
    {
      // The match ignores case: "Content-Type" matches "content-type".
      if (str.equalsIgnoreCase(array[i])) return true;
    }
    return false;
  }

  /**
   * Copy the HTTP headers from the HTTP response for the request that is
   * performed (as part of an include or forward operation) to the response
   * object obtained from the original servlet/JSP page.
   *
   * @param origResponse The response of the original servlet/JSP page.
   * @param remoteResponse The response of the included/forwarded page.
   */
  private void copyHeadersToOrig(HttpServletResponse origResponse, HTTPResponse remoteResponse)
       throws IOException, ModuleException
  {
    if (copyHeadersToOrigClient)
    {
      Enumeration e = remoteResponse.listHeaders();
      while (e.hasMoreElements())
      {
        String headerName = (String)e.nextElement();
        if (headerNeedsCopy(headerName))
        {
          // addHeader keeps any value the original response already has for this name.
          origResponse.addHeader(headerName, remoteResponse.getHeader(headerName));
        }
      }
    }
  }

  /**
   * Retrieves those headers that need to be copied from the original page
   * to the page being included/forwarded to, and combines it with the headers
   * passed as a parameter.
   *
   * @param request The request object associated with the original JSP page.
   * @param extraHeaders Extra headers placed ahead of the headers copied
   *  from the original request
   * @return the combined headers to send
   */
  private NVPair[] getHeaders(HttpServletRequest request, NameValuePair[] extraHeaders)
  {
    // null is treated as no extra headers.
    if (extraHeaders==null) extraHeaders = new NameValuePair[0];

    // Each value of a multi-valued header becomes its own NVPair, in request order.
    Vector v = new Vector(20, 20);

    if (copyHeadersFromOrigClient)
    {
      Enumeration e = request.getHeaderNames();
      
      while(e.hasMoreElements())
      {
        String s = (String)e.nextElement();
        if (headerNeedsCopy(s))
        {
          String h = s;
          Enumeration f = request.getHeaders(h);
          while (f.hasMoreElements())
          {
             String val = (String)f.nextElement();
             v.addElement(new NVPair(h,val)); // OK, using HTTPClient.NVPair
          }
        }
      }
    }

    int len1 = extraHeaders.length;
    int len2 = v.size();
    int len = len1+len2;

    // Extra headers come first, then copied ones. For example, 2 extra and 3 copied give 5
    // entries, with the extras at indices 0 and 1.
    NVPair[] h = new NVPair[len];
    for (int i=0; i<len1; i++) h[i] = extraHeaders[i].convert();
    for (int i=0; i<len2; i++) h[len1+i] = (NVPair)v.elementAt(i);

    return h;
  }
  
  /**
   * Get the path to the document as a URI. Start with '/'
   *
   * @param path The name of the file to be included; it must begin with "/"
   *  unless it is returned unchanged
   * @param useContextPath true if the context path needs to be prefixed
   *  to the path
   * @param request The object that represents the request of the originally
   *  invoked JSP page
   * @return the path, prefixed with the context path if requested
   */
  private String convertPath(String path, boolean useContextPath, HttpServletRequest request)
  {
    // Without the context path, an absolute path passes through unchanged. A relative path is
    // rejected in both modes.
    if ((!useContextPath)&&path.startsWith("/")) return path;
    if (!path.startsWith("/")) 
    {
        Object[] parameters = { path };
	throw new IllegalArgumentException(JspUtil.format(msgs.getString("path_start_root"), parameters));
    }
    
    String contextPath = JspUtil.getContextPath(request);
    // For example, context "/app" plus "/x.jsp" gives "/app/x.jsp".
    return contextPath + path;
  }

  /**
   * Performs a GET request.
   *
   * @param path The name of the file to be included; it must begin with "/"
   * @param extraHeaders Additional headers that need to be placed into the HTTP
   *   GET request being sent out
   * @param useContextPath true if the context path needs to be prefixed
   *  to the path
   * @param request The object that represents the request of the originally
   *  invoked JSP page
   * @param response The object that is used to pass back the response of the
   *  included/forwarded page to the caller
   * @return the body of the response
   */
  public String get(String path, NameValuePair[] extraHeaders, boolean useContextPath,
                    HttpServletRequest request, HttpServletResponse response)
     throws IOException
  {
    initCon(request);

    String realPath = convertPath(path, useContextPath, request);
    // Parameters of the original request are appended to the query string of the GET path.
    if (copyParameters)
    {
      realPath =OracleJspRuntime.addQueryStrFromParameters(realPath, 
                                      request,
				      OracleJspRuntime.getCharacterEncoding(request, response));
    }
    NVPair[] h = getHeaders(request, extraHeaders);

    try
    {
       // The query is passed as null because any query string is already part of realPath.
       HTTPResponse hr = con.Get(realPath, (String)null, h);       
       copyHeadersToOrig(response, hr);
       return getBodyString(hr);
    }
    catch (ModuleException e)
    {
      // Module failures become unchecked and keep only their message text.
      throw new IllegalStateException(e.toString());
    }
  }

  private static String[] getNames(NameValuePair[] np)
  {
    // getNames and getValues build parallel arrays in the same index order. np must be non-null,
    // which post checks before calling.
    String[] names = new String[np.length];
    for (int i=0; i<np.length; i++)
    {
      names[i] = np[i].getName();
    }

    return names;
  }

  private static String[] getValues(NameValuePair[] np)
  {
    String[] values = new String[np.length];
    for (int i=0; i<np.length; i++)
    {
      values[i] = np[i].getValue();
    }

    return values;
  }
  
  /**
   * Performs a POST request.
   *
   * @param path The name of the file to be included; it must begin with "/"
   * @param np Name-Value pairs of parameters which are sent form-encoded
   *   in the body of the HTTP POST request
   * @param extraHeaders Additional headers that need to be placed into the HTTP
   *   POST request being sent out
   * @param useContextPath true if the context path needs to be prefixed
   *  to the path
   * @param request The object that represents the request of the originally
   *  invoked JSP page
   * @param response The object that is used to pass back the response of the
   *  included/forwarded page to the caller
   * @return the body of the response
   */
  public String post(String path, NameValuePair[] np, NameValuePair[] extraHeaders, boolean useContextPath,
                     HttpServletRequest request, HttpServletResponse response)
     throws IOException
  {
    initCon(request);

    String realPath = convertPath(path, useContextPath, request);

    // Starts with "?" so the builders can append. substring(1) strips it for the body, for example
    // "?a=1&b=2" becomes "a=1&b=2". With no parameters the body is empty.
    String query="?";
    String encoding=OracleJspRuntime.getCharacterEncoding(request, response);
    if (np!=null)
    {
       query=OracleJspRuntime.genPageUrl(query, request, 
					 getNames(np),
					 getValues(np), 
					 encoding);
    }

    if (copyParameters)
    {
       query=OracleJspRuntime.addQueryStrFromParameters(query, 
					 request, 
					 encoding);
    }
    // remove initial '?', put it into the body of the request
    String s = query.substring(1);
    byte[] b = new byte[s.length()];
    // Each char is cast to a byte, so only its low 8 bits are sent.
    for (int i=0; i<b.length; i++) b[i] = (byte)s.charAt(i);

    NameValuePair[] nvh;
    // The form content type is placed first, ahead of the caller's extra headers and any copied
    // headers.
    NameValuePair ct = new NameValuePair("Content-type", "application/x-www-form-urlencoded");
    if (extraHeaders!=null)
    {
      nvh = new NameValuePair[extraHeaders.length+1];
      nvh[0] = ct;
      for (int i=0; i<extraHeaders.length; i++) nvh[i+1]=extraHeaders[i];
    }
    else  
    {
      nvh = new NameValuePair[] {ct};
    }

    NVPair[] h = getHeaders(request, nvh);

    try
    {
       HTTPResponse hr = con.Post(realPath, b, h);
       copyHeadersToOrig(response, hr);
       return getBodyString(hr);
    }
    catch (ModuleException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }

  private static String getBodyString(HTTPResponse hr)
    throws IOException, ModuleException
  {
      byte[] data = hr.getData();
      
      String cs = getCharsetFromContentType(hr.getHeader("Content-Type"));
      // This default applies when Content-Type is missing or has no charset parameter.
      if (cs==null) cs="ISO-8859-1";
      
      return new String(data,  aliasEncoding(cs));
  }

  private static String getCharsetFromContentType(String ct)
  {
      if (ct==null) return null;
      // A charset is searched for only after the first ';', and the match on "charset=" is
      // case-sensitive. For example, "text/html; charset=UTF-8" yields "UTF-8".
      int index=ct.indexOf(";");
      if (index==-1) return null;
      
      ct = ct.substring(index+1);
      index=ct.indexOf("charset=");
      if (index==-1) return null;
      // Adding 8 skips the length of "charset=".
      return ct.substring(index+8).trim();
  }

  private static String aliasEncoding(String ct)
  {
      if (ct!=null)
      {
          String aliased=JspUtil.convIANAtoJavaEncoding(ct, false);
          // A name with no Java alias is passed through as is. If the JVM does not support it, new
          // String throws UnsupportedEncodingException.
          if (aliased==null) return ct;
          return aliased;
      }
      return ct;
  }
      

  /**
   * The CookieModule class, cached on first use by initCon so the lookup happens once.
   */
  private static Class cookieModuleClass;

  /**
   * Loads the class identified by the specified fully-qualified name,
   * turning a ClassNotFoundException into a NoClassDefFoundError.
   *
   * @param name The fully qualified name of the class to be loaded
   * @return the class that was loaded
   */
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class surfaces as an Error, so callers need no checked-exception handling.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
