<%-- globals.jsa events, and beans told when they leave page, request, session and application
     scope (oracle.jsp.event.JspScopeListener); ?end=1 ends the session. JSP application scope is
     kept by the JSP container itself, so the application bean is bound in the servlet container's
     context, where oracle.jsp.event.impl.AppScopeListener (web.xml) tells it when the app ends. --%>
<jsp:useBean id="pageBean" class="example.ScopeBean" scope="page" />
<jsp:useBean id="requestBean" class="example.ScopeBean" scope="request" />
<jsp:useBean id="sessionBean" class="example.ScopeBean" scope="session" />
<%
  ServletContext container = application.getContext(request.getContextPath() + "/");
  if (container.getAttribute("appBean") == null)
  {
    container.setAttribute("appBean", new example.ScopeBean());
  }
%>
<html>
<body>
<p>Events so far: <%= example.ScopeBean.events %></p>
<% if (request.getParameter("end") != null) { session.invalidate(); %>
<p>Session ended.</p>
<% } %>
</body>
</html>
