/*
 * Declares the request methods the runtime calls, mirroring ServletRequest and HttpServletRequest.
 * It adds three of its own: the native request below, the response of the same request and the
 * parameter-translation switch. It does not extend HttpServletRequest, yet Jsp20RequestDispatcher
 * casts the ServletRequest it is given to this type, so the requests it sees implement both.
 * Because getNativeRequest may return another JspHttpRequest, wrappers can stack.
 */
package oracle.jsp.runtime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The request the JSP runtime works with, wrapping the container's (native) request. It offers
 * the request methods the runtime needs even where the native request lacks them (servlet 2.0
 * level).
 */
public interface JspHttpRequest
{
  /**
   * The container's request under this wrapper (it may itself be a JspHttpRequest).
   */
  public HttpServletRequest getNativeRequest();

  /**
   * Lets code that holds only the request reach the response of the same request.
   */
  public HttpServletResponse getResponse();

  /**
   * Whether parameters are translated from the request's encoding.
   */
  public boolean getTranslateParams();

  public Object getAttribute(String name);

  public Enumeration getAttributeNames();

  public void setAttribute(String name, Object value);

  public void removeAttribute(String name);

  public String getCharacterEncoding();

  /**
   * Declares UnsupportedEncodingException, so callers must handle an encoding name the platform
   * does not know.
   */
  public void setCharacterEncoding(String enc) throws UnsupportedEncodingException;

  public int getContentLength();

  public String getContentType();

  public ServletInputStream getInputStream() throws IOException;

  public String getProtocol();

  public String getScheme();

  public String getServerName();

  public int getServerPort();

  public BufferedReader getReader() throws IOException;

  public String getRemoteAddr();

  public String getRemoteHost();

  public String getRealPath(String path);

  public String getAuthType();

  public Cookie[] getCookies();

  public long getDateHeader(String name);

  public String getHeader(String name);

  public Enumeration getHeaderNames();

  public Enumeration getHeaders(String name);

  public int getIntHeader(String name);

  public String getMethod();

  public String getRemoteUser();

  public String getRequestedSessionId();

  public HttpSession getSession(boolean create);

  public boolean isRequestedSessionIdValid();

  public boolean isRequestedSessionIdFromCookie();

  public boolean isRequestedSessionIdFromURL();

  public String getPathInfo();

  public String getPathTranslated();

  public String getQueryString();

  public String getRequestURI();

  public StringBuffer getRequestURL();

  public String getServletPath();

  public String getContextPath();

  public Enumeration getParameterNames();

  /**
   * Parameters are reached only through names and value arrays; no single-value getParameter or
   * map form is declared here.
   */
  public String[] getParameterValues(String name);

  public Locale getLocale();

  public Enumeration getLocales();

  public boolean isUserInRole(String role);

  public Principal getUserPrincipal();

  public boolean isSecure();

  public RequestDispatcher getRequestDispatcher(String path);
}
