package oracle.jsp.parse;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The JspEmitState class contains parameters and output destinations which control page scope
 * code generation.  In addition, it provides controls and public methods for page scope code
 * generation and output.
 */
public class JspEmitState {
	/**
	 * Line info type codes. A value of 0 in lineInfoType or lineInfoNeeded means no type is set or
	 * pending.
	 */
	public static final int LINEINFO_USER = 1;

	public static final int LINEINFO_GENERATED = 2;

	public static final int LINEINFO_TRANSLATED = 3;

	public static final String INDENT_STR = "  ";

	public PrintWriter out;
	public StringWriter helperMethodWriter;
	public PrintWriter outBackup;
	public OutputStream resOut;
	public String contentTypeUsed;
	public String encodingUsed;
	public Hashtable directives;
	public JspBeanDictionary beans;
	public boolean lastTextEndLine;
	public boolean lastNonTextEndLine;
	public String tabStr;
	public int currentLine;
	public int pageType;
	public JspParseState parseState;
	public Jsp2JavaParms parms;
	public TranslatorPluginSupport tps;
	public String tabStrBackup;
	protected Vector declarations;
	private boolean genLineInfo;
	private boolean genLineInfoComment;
	private String lineInfoFileName = "";
	private int lineInfoType;
	private int lineInfoNeeded;
	private boolean fromService = false;
	private int lineInfoLineNum;
	private int lineInfoColNum;
	private String lineInfoStr;
	private Vector lineInfoMapVector;
	protected Vector staticTexts;
	protected Hashtable declaredVars;
	protected static int emitCount = 1;
	Integer prevDepth = new Integer(0);

	/**
	 * Constructor.
	 */
	public JspEmitState(PrintWriter pw, OutputStream resOut,
			JspParseState parseState) {
		this.out = pw;
		this.resOut = resOut;
		this.parseState = parseState;
		this.directives = parseState.directives;
		this.declarations = parseState.declarations;
		this.staticTexts = new Vector();
		this.beans = parseState.beans;
		this.parms = parseState.parms;

		// Always true in this class, so position tracking and the line map always run. Only the
		// emitted lineinfo comments depend on parms.genLineInfo.
		this.genLineInfo = true;
		this.genLineInfoComment = parms.genLineInfo;

		this.lineInfoMapVector = new Vector();

		this.lastTextEndLine = true;
		this.lastNonTextEndLine = false;
		this.tabStr = INDENT_STR;
		this.currentLine = 1;
		// -1 for line and column means no source position has been recorded yet.
		ClearLineInfo();

		this.tps = parseState.tps;
	}

	/**
	 * Constructor.
	 */
	public JspEmitState(PrintWriter pw, JspParseState parseState) {
		this(pw, null, parseState);
	}

	private void ClearLineInfo() {
		lineInfoLineNum = -1;
		lineInfoColNum = -1;
		lineInfoType = 0;
		lineInfoNeeded = 0;
		lineInfoStr = null;
	}

	/**
	 * Returns pointers to global beans stored in the JspParseState class
	 */
	public JspBeanDictionary getGlobalBeans() {
		if (parseState != null)
			return parseState.getGlobalBeans();
		return null;
	}

	/**
	 * Returns the value of the specified directive
	 */
	public String getDirectiveValue(String directiveName) {
		if (directives == null)
			return null;

		JspDirective d = (JspDirective) directives.get(directiveName);
		if (d != null)
			return d.getValue();
		return null;
	}

	/**
	 * Returns the value of a directive attr
	 */
	public String getDirectiveAttrValue(String directiveName, String attrName) {
		if (directives == null)
			return null;

		JspDirective d = (JspDirective) directives.get(directiveName);
		if (d != null)
			return d.getAttrValue(attrName);
		return null;
	}

	/**
	 * Indent one level
	 */
	public void indent() {
		tabStr = tabStr.concat(INDENT_STR);
	}

	/**
	 * Undent one level
	 */
	public void undent() {
		// The guard checks for at least two characters, so undenting at the base level leaves an
		// empty string. Further undents then do nothing.
		if (tabStr.length() > 1)
			tabStr = tabStr.substring(INDENT_STR.length());
	}

	private void outprint(String s) {
		out.print(s);
		// Counts the newlines inside s so currentLine matches the generated Java line. The line
		// map entries depend on it.
		this.currentLine += countLine(s);
	}

	private void outprintln(String s) {
		out.println(s);
		// Adds one more for the line separator println writes. For example, "a\nb" adds 2.
		this.currentLine += countLine(s) + 1;
	}

	/**
	 * Stashes away the destination and indent level of the current file, after which outputs
	 * subsequently written are to the main class file
	 */
	public void savePrinter() {
		this.outBackup = this.out;
		this.tabStrBackup = this.tabStr;
		// Until createHelperPrinter runs, out is null and any print call throws
		// NullPointerException.
		this.out = null;
		this.tabStr = INDENT_STR;
	}

	/**
	 * Creates a new destination for output destined for the main class file
	 */
	public void createHelperPrinter() {
		// The buffer is reused across save/create cycles, so all helper output collects in one
		// StringWriter.
		if (this.helperMethodWriter == null)
			this.helperMethodWriter = new StringWriter();

		if (this.out == null)
			this.out = new PrintWriter(this.helperMethodWriter);
	}

	/**
	 * Flushes and closes the destination for output destined for the main class file
	 */
	public void closeHelperPrinter() {
		// Call this before restorePrinter, which replaces out. Closing does not discard the
		// StringWriter contents.
		if (this.out != null)
			this.out.close();
	}

	/**
	 * Restores the destination to the one previously saved
	 */
	public void restorePrinter() {
		this.out = this.outBackup;
		this.tabStr = this.tabStrBackup;
	}

	private int countLine(String s) {
		if (s == null) {
			return 0;
		}
		int slen = s.length();
		int nbrLines = 0;
		for (int i = 0; i < slen; i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				nbrLines++;
			}
		}
		return nbrLines;
	}

	/**
	 * Prints a string to the page scope class file
	 */
	public void print(String s) {
		// Type markers must come before the position marker so the position belongs to the new
		// section.
		printLineInfoNeeded();

		// Position markers are written only for user or translated code. lineInfoStr is cleared
		// even when comments are off, so each position is used at most once.
		if (lineInfoStr != null && lineInfoType != LINEINFO_GENERATED) {
			// Emit a line info synch point prior to this text
			if (genLineInfoComment) {
				outprint(lineInfoStr);
			}
			lineInfoStr = null;
		}

		outprint(s);
	}

	/**
	 * Prints a string to the page scope class file indented by one tag level
	 */
	public void iprint(String s) {
		printLineInfoNeeded();

		if (lineInfoStr != null && lineInfoType != LINEINFO_GENERATED) {
			// Emit a line info synch point prior to this text
			if (genLineInfoComment) {
				outprint(lineInfoStr);
			}
			outprint(tabStr + s);
			lineInfoStr = null;
		} else {
			outprint(tabStr + s);
		}
	}

	/**
	 * Prints a string to the page scope class file with a trailing newline
	 */
	public void println(String s) {
		printLineInfoNeeded();

		if (lineInfoStr != null && lineInfoType != LINEINFO_GENERATED) {
			// Emit a line info synch point prior to this text
			if (genLineInfoComment) {
				outprint(lineInfoStr);
			}
			lineInfoStr = null;
		}

		outprintln(s);
	}

	/**
	 * Prints a string to the page scope class file indented by one tag level and with a
	 * trailing newline
	 */
	public void iprintln(String s) {
		printLineInfoNeeded();

		if (lineInfoStr != null && lineInfoType != LINEINFO_GENERATED) {
			// Emit a line info synch point prior to this text
			if (genLineInfoComment) {
				outprint(lineInfoStr);
			}

			outprintln(tabStr + s);
			lineInfoStr = null;
		} else {
			outprintln(tabStr + s);
		}
	}

	/**
	 * A management method to allow variation in output based on the page type
	 */
	public void setPageType(int type) {
		pageType = type;
	}

	/**
	 * Utility method for determining if it is a globals page
	 */
	public boolean isGlobalsPage() {
		// page type 1 marks the globals page
		return (pageType == 1);
	}

	/**
	 * Get current lineinfo file name
	 */
	public String getLineInfoFileName() {
		return lineInfoFileName;
	}

	/**
	 * Prints line info for the next output lines with respect to the specified file; if the
	 * lineinfo filename changes, a new line info comment is printed to the code and lineinfo
	 * is reset/restarted
	 */
	public void printLineInfoFile(String lineInfoFileName) {
		// Strings are compared by reference, so an equal name held in a different String object
		// also restarts line info.
		if (genLineInfo
				&& lineInfoFileName != null
				&& lineInfoFileName.length() > 0
				&& this.lineInfoFileName != lineInfoFileName) {
			if (genLineInfoComment)
				outprintln(tabStr + "/*@lineinfo:filename=" + lineInfoFileName
						+ "*/");

			// Keeps the pending type across ClearLineInfo. Resetting lineInfoType to 0 makes the
			// type marker print again for the new file.
			int lineInfoType = this.lineInfoNeeded;
			ClearLineInfo();
			this.lineInfoNeeded = lineInfoType;
		}

		if (lineInfoFileName != null) {
			this.lineInfoFileName = lineInfoFileName;
		} else {
			this.lineInfoFileName = "";
		}
	}

	private boolean printLineInfoNeeded() {
		boolean needsblank = true;

		// A marker and a map entry are produced only when the requested type differs from the
		// current one. The map entry is recorded even when comments are off.
		if (lineInfoNeeded != 0 && lineInfoNeeded != lineInfoType) {
			if (genLineInfo) {
				if (lineInfoNeeded == LINEINFO_USER) {
					if (genLineInfoComment)
						outprint(tabStr + "/*@lineinfo:user-code*/");
					// The return value is false after a user or generated marker and true
					// otherwise.
					needsblank = false;
				} else if (lineInfoNeeded == LINEINFO_GENERATED) {
					if (genLineInfoComment)
						outprintln(tabStr + "/*@lineinfo:generated-code*/");
					needsblank = false;
				} else if (lineInfoNeeded == LINEINFO_TRANSLATED) {
					if (genLineInfoComment)
						outprint(tabStr + "/*@lineinfo:translated-code*/");
				}
			}

			this.lineInfoType = this.lineInfoNeeded;

			LineInfoMapObj lineInfoMapObj = new LineInfoMapObj();
			lineInfoMapObj.javaLineNum = this.currentLine;
			lineInfoMapObj.jspFileName = this.lineInfoFileName;
			// Stored zero-based: printLineInfo(5, c) gives jspLineNum 4. With no position
			// recorded, the value is -2.
			lineInfoMapObj.jspLineNum = this.lineInfoLineNum - 1;
			lineInfoMapObj.jspColNum = this.lineInfoColNum;
			lineInfoMapObj.lineType = this.lineInfoType;

			this.lineInfoMapVector.addElement(lineInfoMapObj);

		}

		return needsblank;
	}

	public LineInfoMapObj[] getLineMapArray() {
		LineInfoMapObj[] retObjs = new LineInfoMapObj[lineInfoMapVector.size()];
		for (int i = 0; i < retObjs.length; i++) {
			retObjs[i] = (LineInfoMapObj) lineInfoMapVector.elementAt(i);
		}
		return retObjs;
	}

	/**
	 * Indicate that the next output lines should be tagged as generated code
	 */
	public void printLineInfoGenerated() {
		printLineInfoGenerated(false);
	}

	/**
	 * Indicate that the next output lines should be tagged as generated code; force emission if
	 * emitNow is true
	 */
	public void printLineInfoGenerated(boolean emitNow) {
		this.lineInfoNeeded = LINEINFO_GENERATED;

		if (genLineInfo) {
			if (emitNow) {
				// emit the lineinfo comment now
				this.lineInfoType = 0;
				printLineInfoNeeded();
			}
		}
	}

	/**
	 * Indicate that the next output lines should be tagged as user code
	 */
	public void printLineInfoUser() {
		printLineInfoUser(false);
	}

	/**
	 * Indicate that the next output lines should be tagged as user code; force emission if
	 * emitNow is true
	 */
	public void printLineInfoUser(boolean emitNow) {
		this.lineInfoNeeded = LINEINFO_USER;

		if (genLineInfo) {
			if (emitNow) {
				// emit the lineinfo comment now
				this.lineInfoType = 0;
				printLineInfoNeeded();
			}
		}
	}

	/**
	 * Indicate that the next output lines should be tagged as translated user code
	 */
	public void printLineInfoTranslated() {
		printLineInfoTranslated(false);
	}

	/**
	 * Indicate that the next output lines should be tagged as translated user code; force
	 * emission if emitNow is true
	 */
	public void printLineInfoTranslated(boolean emitNow) {
		this.lineInfoNeeded = LINEINFO_TRANSLATED;

		if (genLineInfo) {
			if (emitNow) {
				// emit the lineinfo comment now
				this.lineInfoType = 0;
				printLineInfoNeeded();
			}
		}
	}

	/**
	 * A management method which supports line info generation by managing the line info line
	 * and column numbers
	 */
	public void printLineInfo(int lineNum, int colNum) {
		if (lineNum < 1)
			lineNum = 1;

		if (!genLineInfo)
			return;

		// An unchanged position does not rebuild lineInfoStr. Because printing clears it,
		// repeating the same position after output emits nothing.
		if (lineNum != lineInfoLineNum || colNum != lineInfoColNum) {
			this.lineInfoLineNum = lineNum;
			this.lineInfoColNum = colNum;

			lineInfoStr = "/*@lineinfo:" + Integer.toString(lineNum - 1) + "^"
					+ Integer.toString(colNum) + "*/";
		}
	}

	/**
	 * Prints a string to the debug output, if there is one
	 */
	public void dbgPrint(String s) {
		if (parms.debugOut != null)
			parms.debugOut.print(s);
	}

	public void dbgPrintln(String s) {
		if (parms.debugOut != null)
			parms.debugOut.println(s);
	}

	/**
	 * Saves a static text block as a string
	 */
	public int addStaticText(String s) {
		staticTexts.addElement(s);
		// Returns the zero-based index of the text just added.
		return staticTexts.size() - 1;
	}

	/**
	 * Returns a vector containing all static text blocks
	 */
	public Vector getStaticTexts() {
		return staticTexts;
	}

	/**
	 * Sets whether the page is being emitted for the service method.
	 */
	public void setFromService(boolean value) {
		fromService = value;
	}

	/**
	 * Returns whether the page is being emitted for the service method.
	 */
	public boolean isFromService() {
		return fromService;
	}
}
