/*
 * Passes static page text that is already encoded as bytes straight to the byte-level write method
 * of the OC4J writer behind a JspWriter.
 */
package oracle.jsp.runtime;

import com.evermind.server.http.EvermindBodyContent;
import com.evermind.server.http.EvermindJSPWriter;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class Oc4jJspRuntime {
    public static void outputStaticTextinBytes(JspWriter out, byte [] txtBytes) throws IOException
    {           
        if (out instanceof EvermindJSPWriter)
        {
            EvermindJSPWriter eout = (EvermindJSPWriter)out;
            eout.write(txtBytes);
        }
        else
        {
            // Any writer that isn't an EvermindJSPWriter is treated as body content, so any other
            // type fails this cast with ClassCastException.
            EvermindBodyContent eout = (EvermindBodyContent)out;
            eout.write(txtBytes);
        }   
    }
}
