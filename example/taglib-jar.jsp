<%-- A tag library found by its uri in a jar of WEB-INF/lib: WEB-INF/lib/jartags.jar, with
     META-INF/jartags.tld and the handler class, is packed by the tests (JspServletTagsTest). --%>
<%@ taglib uri="urn:example:jartags" prefix="jar" %>
<html>
<body>
<p><jar:hello name="jar" /></p>
</body>
</html>
