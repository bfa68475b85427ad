<?xml version="1.0"?>
<!-- The style sheet of the jml:transform tag in jml.jsp. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="item">Item: <xsl:value-of select="."/></xsl:template>
</xsl:stylesheet>
