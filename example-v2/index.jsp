<%-- Served by oracle.jsp.runtimev2.JspServlet; hits counts the requests this page instance served. --%>
<%! int hits = 0; %>
<html>
<body>
<p>Hello from <%= request.getRequestURI() %></p>
<p>Counting: <% for (int i = 1; i <= 3; i++) { %><%= i %> <% } %></p>
<p>Hits: <%= ++hits %></p>
</body>
</html>
