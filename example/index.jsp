<%-- The example web app's start page. --%>
<html>
<head><title>JSP container example</title></head>
<body>
<h1>JSP container example</h1>
<ul>
  <li><a href="hello.jsp">hello.jsp</a>: a declaration, scriptlets and expressions</li>
  <li><a href="bean.jsp?name=Ada&amp;visits=3">bean.jsp?name=Ada&amp;visits=3</a>:
      jsp:useBean, jsp:setProperty from the request parameters, jsp:getProperty</li>
  <li><a href="dispatch.jsp">dispatch.jsp</a>: jsp:include of header.jsp;
      <a href="dispatch.jsp?name=Grace">dispatch.jsp?name=Grace</a>: jsp:forward to bean.jsp</li>
  <li><a href="fail.jsp">fail.jsp</a>: a page that throws, shown by its errorPage oops.jsp</li>
</ul>
</body>
</html>
