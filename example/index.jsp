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
  <li><a href="taglib.jsp">taglib.jsp</a>: tags of the tag library in WEB-INF/tlds/demo.tld</li>
  <li><a href="jml.jsp">jml.jsp</a>: the JML tags and types</li>
  <li><a href="events.jsp">events.jsp</a>: beans told when they leave their scope; globals.jsa events</li>
  <li><a href="bodyinclude.jsp">bodyinclude.jsp</a>: jsp:include inside a tag body</li>
  <li><a href="encoding.jsp">encoding.jsp</a>: request and writer encodings set from the page</li>
</ul>
</body>
</html>
