/*
 * Turns the body's output into the input of an XSLT transformation. emitStart redirects out to a
 * pushed body. emitEnd reads the captured text, restores the previous writer, resolves the style
 * sheet path and writes the transformed result to the restored out.
 */
package oracle.jsp.parse;

/**
 * This class represents the JML &lt;transform&gt; and &lt;styleSheet&gt; tags: the output of the
 * body is taken as an XML document, transformed with the XSLT style sheet named by href and the
 * result printed. A relative href is taken from the directory of the requested page. The
 * transformation uses the JDK's javax.xml.transform.
 *
 */
public class OpenJspTagTransform extends OpenJspTagHandler
{
  private static final OpenJspAVDesc[] avList =
  {
    new OpenJspAVDesc( "href", 12, true),
  };

  public OpenJspTagTransform()
  {
    super();
    htmlTag = "transform";
    requiresBody = true;
  }

  public OpenJspAVDesc[] getAVDescriptions()
  {
    return avList;
  }

  /**
   * The body writes into a body content, which emitEnd reads back.
   */
  public void emitStart( JspEmitState emitState)
  {
    // From here until emitEnd, out is the body content, so nothing the body prints reaches the
    // page directly.
    emitState.iprintln( "out = pageContext.pushBody();");
  }

  public void emitEnd( JspEmitState emitState)
  {
    emitState.iprintln( "{");
    emitState.indent();
    emitState.iprintln( "String __xml = ((javax.servlet.jsp.tagext.BodyContent) out).getString();");
    // popBody must come after getString and before the transform, so the result is written to the
    // outer writer and not to the captured body.
    emitState.iprintln( "out = pageContext.popBody();");
    emitState.iprintln( "String __xsl = OracleJspRuntime.toStr( " + getAV( 0).getExpression() + ");");
    // Example: the servlet path /app/page.jsp and href t.xsl resolve to /app/t.xsl; an href
    // starting with / is kept as given.
    emitState.iprintln( "if (!__xsl.startsWith( \"/\")) {");
    emitState.indent();
    emitState.iprintln( "String __path = request.getServletPath();");
    emitState.iprintln( "__xsl = __path.substring( 0, __path.lastIndexOf( '/') + 1) + __xsl;");
    emitState.undent();
    emitState.iprintln( "}");
    emitState.iprintln( "javax.xml.transform.TransformerFactory.newInstance().newTransformer(");
    // The path is resolved through application.getResource, so it is taken relative to the web
    // application root.
    emitState.iprintln( "  new javax.xml.transform.stream.StreamSource( application.getResource( __xsl).toString())).transform(");
    emitState.iprintln( "  new javax.xml.transform.stream.StreamSource( new java.io.StringReader( __xml)),");
    emitState.iprintln( "  new javax.xml.transform.stream.StreamResult( out));");
    emitState.undent();
    emitState.iprintln( "}");
  }
}
