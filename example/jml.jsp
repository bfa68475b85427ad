<%-- The JML tags, through the taglib URI that names their library class, and the JML variable
     types (oracle.jsp.jml). --%>
<%@ taglib uri="oracle.jsp.parse.OpenJspRegisterLib" prefix="jml" %>
<jml:useVariable id="who" type="string" value="JML" />
<jml:useVariable id="total" type="number" value="0" />
<jml:useVariable id="half" type="fpnumber" value="0.5" />
<jml:useVariable id="loud" type="boolean" value="<%= request.getParameter(\"loud\") != null %>" />
<jml:useVariable id="gone" type="string" value="soon removed" scope="request" />
<html>
<body>
<p>Hello, <jml:print eval="who.getValue()" />!</p>
<jml:for id="i" from="1" to="4"><jml:set name="total.value" value="<%= total.getValue() + i %>" /></jml:for>
<p>Sum of 1 to 4: <jml:print eval="$[total.value]" />, half of it: <%= half.getValue() * total.getValue() %></p>
<jsp:useBean id="colours" class="java.util.Vector" /><% colours.add("red"); colours.add("green"); %>
<p>Colours:<jml:forEach id="c" in="colours.elements()" type="java.lang.String"> <jml:print eval="c" /></jml:forEach></p>
<jml:if condition="loud.getValue()"><p>LOUD</p></jml:if>
<p><jml:choose>
  <jml:when condition="total.getValue() > 100">big</jml:when>
  <jml:when condition="total.getValue() > 5">medium</jml:when>
  <jml:otherwise>small</jml:otherwise>
</jml:choose></p>
<jml:lock name="application"><jml:call method="application.setAttribute(\"called\", \"yes\")" /></jml:lock>
<p>Called: <%= application.getAttribute("called") %></p>
<jml:remove name="gone" scope="request" />
<p>Removed: <%= request.getAttribute("gone") == null %></p>
<p><jml:transform href="jml.xsl"><item>transformed</item></jml:transform></p>
<jml:flush />
<p>Last line.</p>
<jml:return />
<p>Never shown.</p>
</body>
</html>
