<%-- This page throws; its errorPage oops.jsp shows the exception. --%>
<%@ page errorPage="oops.jsp" %>
<html>
<body>
<% if (true) throw new IllegalStateException("fail.jsp gave up on purpose"); %>
</body>
</html>
