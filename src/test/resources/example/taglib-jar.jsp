<%-- A tag library found by its uri in a jar of WEB-INF/lib: JspServletTagsTest writes this page
     into its copy of the example app with WEB-INF/lib/jartags.jar (META-INF/jartags.tld and the
     handler class). --%>
<%@ taglib uri="urn:example:jartags" prefix="jar" %>
<html>
<body>
<p><jar:hello name="jar" /></p>
</body>
</html>
