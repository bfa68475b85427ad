<%-- Included by dispatch.jsp. --%>
<h2>Header included from <%= request.getAttribute("javax.servlet.include.request_uri") %></h2>
