/*
 * Generates the Java source for the globals page, writing the header, imports, a class
 * implementing the session and application listener interfaces, and the page declarations. It then
 * emits one handler per global event, and appends static texts, hot-load code and the closing
 * brace. Events come in name/class pairs: a handler written in the page is used when present,
 * otherwise a default tag is built reflectively from the paired class. When global info is
 * present, a public final field for the class name and one for each event are appended to its
 * globalDeclarations vector.
 */
package oracle.jsp.parse;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The JspGlobalsEmitter class is the top level code generator for the Globals page
 * (a/k/a, _app, application page, etc.)
 */

public class JspGlobalsEmitter extends JspEmitter {
	private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
	private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);

	/**
	 * Constructor.
	 */
	public JspGlobalsEmitter() {
	}

	/**
	 * Returns null when the class cannot be loaded, is not a JspParseTag, or cannot be
	 * instantiated; in that case emit writes no handler for the event but still records its flag
	 * as false.
	 */
	private JspParseTag createTag(String events, JspParseState parseState) {
		JspParseTag tag = null;
		Object obj = null;
		try {
			Class c = JspUtils.loadClass(events, parseState);
			if (c == null)
				return null;
			obj = c.newInstance();
			if (JspParseTag.class.isInstance(obj)) {
				tag = (JspParseTag) obj;
			} else {
				return null;
			}

		} catch (ClassCastException ex) {
		} catch (InstantiationException ex) {
		} catch (IllegalAccessException ex) {
		}
		return tag;
	}

	/**
	 * Top level emit method. This is invoked from the JspParse coordinator and is designed for
	 * the globals page format.
	 */
	public void emit(JspEmitState em, JspParseTagFile mainFile)
			throws JspParseException {
		JspParseTagGlobalsFile file = (JspParseTagGlobalsFile) mainFile;
		em.printLineInfoFile(em.parms.sourceFileName);
		em.printLineInfoGenerated();
		em.printLineInfo(0, 1);

		emitHeader(em);

		em.println("import oracle.jsp.event.*;");
		em.println("import oracle.jsp.runtime.OraclePageContext;");
		em.println("");
		em.println("");

		emitClassDecl(em);
		em.println("");
		em.println("");
		emitDeclarations(em);

		em.println("");
		em.println("");

		String[] events = file.getGlobalEvents();
		Vector prevDecls = null;
		if (em.parseState.parms.globalInfo != null) {
			prevDecls = em.parseState.parms.globalInfo.globalDeclarations;
		}
		try {
			// Steps by two because events holds pairs: the even index is the tag name looked up in
			// the page body, and the next is the class used for a default tag.
			for (int i = 0; i < events.length; i += 2) {
				JspParseTag child = file.findTagInBody(events[i]);
				String var = "public final boolean _has_" + events[i] + " = ";
				JspParseTag tag = null;
				if (child == null) {
					tag = createTag(events[i + 1], em.parseState);
					var = var + "false;";
					if (tag != null) {
						// The default tag is parented to the file and given the event name, so it
						// emits like a tag written in the page.
						tag.setParent(file);
						tag.setTagString(events[i]);
					}
				} else {
					tag = child;
					var = var + "true;";
				}
				if (prevDecls != null) {
					prevDecls.addElement(var);
				}
				if (tag != null) {
					tag.emit(em);
					em.println("");
					em.println("");
				}
			}
		} catch (JspEmitException jee) {
			// When throwParseException returns true, the method stops here, so static texts,
			// hot-load code and the closing brace are not written.
			if (em.parseState.throwParseException(new JspParseException(-1,
					msgs.getString("emit_ex"), jee.getMessage()))) {
				return;
			}
		}

		emitStaticTexts(em);
		emitHotLoad(em);

		em.println("}");
	}

	/**
	 * Emits the class declaration for the globals class as well as public vars, if they are
	 * present
	 */
	protected void emitClassDecl(JspEmitState em) {
		String className = null;

		if (em.parms.className == null) {
			className = "Globals";
		} else {
			className = em.parms.className;
		}

		if (em.parseState.parms.globalInfo != null) {
			if (em.parseState.parms.globalInfo.globalDeclarations != null) {
				String globalsClassNameDecl = null;
				// With emittedPackageName "p" and no class name set, the recorded value is
				// "p.Globals".
				if (emittedPackageName != null) {
					globalsClassNameDecl = "public final String _globalsClassName = \""
							+ emittedPackageName + "." + className + "\";";
				} else {
					globalsClassNameDecl = "public final String _globalsClassName = \""
							+ className + "\";";
				}

				em.parseState.parms.globalInfo.globalDeclarations
						.addElement(globalsClassNameDecl);
			}
		}

		em.println("public class "
				+ className
				+ " implements oracle.jsp.event.SessionListener, oracle.jsp.event.ApplicationListener {");
		em.println("");
	}
}
