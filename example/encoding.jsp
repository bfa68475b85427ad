<%-- oracle.jsp.util.PublicUtil: the request parameters are decoded as ISO-8859-1 (the container's
     default is UTF-8) and the page is written in UTF-8 although its content type names
     ISO-8859-1. Post p=%E9 to see the e-acute come back as the two UTF-8 bytes C3 A9. --%>
<%@ page contentType="text/plain; charset=ISO-8859-1" import="oracle.jsp.util.PublicUtil" %>
<%
  PublicUtil.setReqCharacterEncoding(request, "ISO-8859-1");
  PublicUtil.setWriterEncoding(out, "UTF-8");
  String p = request.getParameter("p");
%>
p=<%= p %> (<%= (p == null || p.length() == 0) ? -1 : (int) p.charAt(0) %>)
