<%-- Included by bodyinclude.jsp: a request URI of its own shows it was fetched over HTTP. --%>
included.jsp, request URI <%= request.getRequestURI() %>
