<%-- A tag library from a TLD under WEB-INF: a plain tag with attributes and a body tag that
     repeats its body. With the servlet's init parameter tags_reuse_default=true the handlers come
     from pools, so fewer of them are made. --%>
<%@ taglib uri="/WEB-INF/tlds/demo.tld" prefix="demo" %>
<% String who = (request.getParameter("name") == null) ? "world" : request.getParameter("name"); %>
<html>
<body>
<p><demo:greet name="<%= who %>" /></p>
<p><demo:greet name="tags" greeting="Goodbye" /></p>
<p><demo:repeat times="3">[<%= index %>]</demo:repeat></p>
<p>Greet handlers made so far: <%= example.GreetTag.created %></p>
</body>
</html>
