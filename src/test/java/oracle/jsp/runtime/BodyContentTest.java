/*
 * Calls OracleJspRuntime.pushBodyIfNeeded and popBodyIfNeeded by hand on a page context built
 * around a ServletContext proxy that answers every call with null. An outer tag that includes its
 * body must leave the page writer in place. An inner tag that asks for buffering must get a body
 * content writer whose output stays out of the page buffer until it is written out.
 */
package oracle.jsp.runtime;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.servlet.ServletContext;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import org.junit.Test;

/** Body tags: a buffered body goes to the tag's body content, and the flags pair pushes with pops. */
public class BodyContentTest {

  @Test
  public void bufferedBodyIsCapturedAndPopsPairWithPushes() throws Exception {
    ServletContext app = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {ServletContext.class}, new InvocationHandler() {
          public Object invoke(Object p, Method m, Object[] a) { return null; }
        });
    OraclePageContext pc = new OraclePageContext(app, null, null, null);
    JspWriter page = pc.getOut();
    BodyTagSupport outer = new BodyTagSupport() {
      public void doInitBody() { fail("doInitBody on an included body"); }
    };
    BodyTagSupport inner = new BodyTagSupport();

    JspWriter out = OracleJspRuntime.pushBodyIfNeeded(pc, outer, BodyTag.EVAL_BODY_INCLUDE, page);
    assertSame(page, out);
    out = OracleJspRuntime.pushBodyIfNeeded(pc, inner, BodyTag.EVAL_BODY_BUFFERED, out);
    assertSame(inner.getBodyContent(), out);
    out.print("body ");
    out.print(42);
    // Nothing reaches the page buffer while the body is buffered.
    assertEquals("", ((OracleJspWriter) page).getBufferAsString());

    // Popping gives back the writer that was current before the buffered push.
    out = OracleJspRuntime.popBodyIfNeeded(pc, out);
    assertSame(page, out);
    inner.getBodyContent().writeOut(out);
    assertEquals("body 42", ((OracleJspWriter) page).getBufferAsString());
    // This pop pairs with the outer include push, which pushed nothing, so it must still yield the
    // page writer.
    assertSame(page, OracleJspRuntime.popBodyIfNeeded(pc, out));
  }
}
