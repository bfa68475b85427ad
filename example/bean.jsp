<%-- The request parameters name and visits fill the bean's properties of the same names. --%>
<jsp:useBean id="guest" class="example.GuestBean" scope="request" />
<jsp:setProperty name="guest" property="*" />
<html>
<body>
<p>Name: <jsp:getProperty name="guest" property="name" /></p>
<p>Visits: <jsp:getProperty name="guest" property="visits" /></p>
<p><jsp:getProperty name="guest" property="greeting" /></p>
</body>
</html>
