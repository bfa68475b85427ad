<%-- With a name parameter the request is forwarded to bean.jsp; without, header.jsp is included. --%>
<% if (request.getParameter("name") != null) { %>
<jsp:forward page="bean.jsp" />
<% } %>
<html>
<body>
<jsp:include page="header.jsp" flush="true" />
<p>Add ?name=... to be forwarded to bean.jsp.</p>
</body>
</html>
