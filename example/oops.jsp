<%-- The error page of fail.jsp. --%>
<%@ page isErrorPage="true" %>
<html>
<body>
<p>The error page caught: <%= exception.getMessage() %></p>
</body>
</html>
