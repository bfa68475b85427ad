package oracle.jsp.parse;

import org.w3c.dom.Element;

/**
 * This class is used to save off markers and parsing position for automatic rollback of parse
 * state during parsing
 */

public class JspParsePosition implements Cloneable {
	public int lineNum;
	public String line;
	public String currentSourceFile;
	public Element curXMLSrcElem;

	/**
	 * Constructor
	 */
	public JspParsePosition() {
	}

	/**
	 * Constructor
	 */
	public JspParsePosition(String s, int lineNum, String currentSourceFile) {
		this.lineNum = lineNum;
		this.line = s;
		this.currentSourceFile = currentSourceFile;
	}

	/**
	 * Constructor
	 */
	protected JspParsePosition(JspParsePosition src) {
		lineNum = src.lineNum;
		line = src.line;
		currentSourceFile = src.currentSourceFile;
	}

	/**
	 * Clears the internal state.
	 */
	public void Clear() {
		// currentSourceFile and curXMLSrcElem are left unchanged.
		lineNum = 0;
		this.line = "";
	}

	protected Object clone() throws CloneNotSupportedException,
			java.lang.OutOfMemoryError {
		// A shallow copy: the strings and the element are shared with the source.
		JspParsePosition pos = (JspParsePosition) super.clone();

		if (pos != null) {
			pos.lineNum = lineNum;
			pos.line = line;
			pos.currentSourceFile = currentSourceFile;
		}

		return pos;
	}
}
