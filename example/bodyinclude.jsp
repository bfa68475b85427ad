<%-- jsp:include outside a tag body goes through the request dispatcher; inside a body tag the
     included page is fetched over HTTP from the same server and printed into the body. --%>
<%@ taglib uri="urn:example:demo" prefix="demo" %>
<html>
<body>
<p>Outside a tag body: <jsp:include page="included.jsp" flush="true" /></p>
<demo:repeat times="2">
<p>In a tag body, pass <%= index %>: <jsp:include page="included.jsp" flush="true" /></p>
</demo:repeat>
</body>
</html>
