package oracle.jsp.parse;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Element;

/**
 * This is an exception class for all possible exceptions encountered during translation of a
 * JSP document.
 */

public class JspParseException extends Exception {
	private static final String MSG_FILE = "oracle.jsp.parse.LocalStrings";
	private static ResourceBundle msgs = ResourceBundle.getBundle(MSG_FILE);
	public Throwable rootCause;
	/**
	 * Line number where parse exception occurred
	 */
	public int lineNum;
	/**
	 * Actual line of text where parse exception occurred
	 */
	public String errorLine;
	public String fileName;
	public Element xe;

	public JspParseException(JspParseState state, String s) {
		super(s);
		this.lineNum = state.position.lineNum;
		this.errorLine = state.position.line;
		this.fileName = state.position.currentSourceFile;
		this.xe = state.position.curXMLSrcElem;
	}

	public JspParseException(JspParseState state, Throwable e) {
		super(e.toString());
		this.lineNum = state.position.lineNum;
		this.errorLine = state.position.line;
		this.fileName = state.position.currentSourceFile;
		this.xe = state.position.curXMLSrcElem;
		this.rootCause = e;
	}

	/**
	 * An empty fileName makes getDetailedXPEMsg leave out the file part.
	 */
	public JspParseException(int lineNum, String errorLine, String s) {
		super(s);
		this.lineNum = lineNum;
		this.errorLine = errorLine;
		this.fileName = "";
	}

	public JspParseException(int lineNum, String errorLine, String fileName,
			String s) {
		super(s);
		this.lineNum = lineNum;
		this.errorLine = errorLine;
		this.fileName = fileName;
	}

	public JspParseException(int lineNum, String errorLine, String fileName,
			Throwable e) {
		super(e.toString());
		this.lineNum = lineNum;
		this.errorLine = errorLine;
		this.fileName = fileName;
		this.rootCause = e;
	}

	public JspParseException(JspParsePosition pos, String s) {
		super(s);
		this.lineNum = pos.lineNum;
		this.errorLine = pos.line;
		this.fileName = pos.currentSourceFile;
		this.xe = pos.curXMLSrcElem;
	}

	public JspParseException(JspParsePosition pos, Throwable e) {
		super(e.toString());
		this.lineNum = pos.lineNum;
		this.errorLine = pos.line;
		this.fileName = pos.currentSourceFile;
		this.xe = pos.curXMLSrcElem;
		this.rootCause = e;
	}

	/**
	 * lineNum stays 0. The location comes from the element instead.
	 */
	public JspParseException(Element xe, String fileName, String s) {
		super(s);
		this.xe = xe;
		this.fileName = fileName;
	}

	public JspParseException(Element xe, String fileName, Throwable e) {
		super(e.toString());
		this.xe = xe;
		this.fileName = fileName;
	}

	/**
	 * Get the line number where the error occurred
	 */
	public int getLineNumber() {
		return lineNum;
	}

	/**
	 * Get the actual line at which the error occurred
	 */
	public String getErrorLine() {
		// Strips one trailing "\r\n" or "\n". For example, "abc\r\n" becomes "abc" and null
		// becomes "".
		if (errorLine == null) {
			return "";
		} else {
			String el = errorLine;
			if (el.endsWith("\r\n")) {
				el = el.substring(0, (el.length() - 2));
			} else if (el.endsWith("\n")) {
				el = el.substring(0, (el.length() - 1));
			}
			return el;
		}
	}

	/**
	 * Get the error message (excluding the line where the error occurred)
	 */
	public String getErrorMessage() {
		return super.getMessage();
	}

	/**
	 * Any failure yields "". A null result from the helper is returned unchanged.
	 */
	private static String getElementStr(Element e) {
		// Returns the XML Element as a trimmed one-line string
		try {
			String elementStr = JspParseTagXMLTextContainer
					.getXMLElementOneLineStr(e);
			if (elementStr == null) {
				return elementStr;
			}
			return elementStr.trim();
		} catch (Throwable t) {
			return "";
		}
	}

	/**
	 * A non-XMLElement fails the cast, and the catch returns "".
	 */
	private static String getElementLineNum(Element e) {
		int lineNum = 0;
		try {
			lineNum = ((XMLElement) e).getLineNumber();
		} catch (Throwable t) {
			return "";
		}
		return lineNum + "";
	}

	/**
	 * Returns a message which consists of the line where the error occurred plus the error
	 * message
	 */
	public String getMessage() {

		// There are three formats: with an element location, with no line number when lineNum is
		// negative, and otherwise with the line number.
		if (xe != null) {
			return getErrorLine()
					+ "\n"
					+ MessageFormat.format(msgs.getString("error_line_hdr"),
							getElementLineNum(xe), getElementStr(xe)) + "\n"
					+ msgs.getString("error_hdr") + getGeneralOrXPEMsg();

		} else {
			if (this.lineNum < 0) {
				return getErrorLine() + "\n" + msgs.getString("error_hdr")
						+ getGeneralOrXPEMsg();
			} else {
				return MessageFormat.format(msgs.getString("error_line_hdr"),
						lineNum + "", getErrorLine())
						+ "\n" + msgs.getString("error_hdr")
						+ getGeneralOrXPEMsg();
			}
		}

	}

	protected String getGeneralOrXPEMsg() {
		if (rootCause instanceof XMLParseException) {
			// At most 20 parser messages are listed.
			return getDetailedXPEMsg((XMLParseException) rootCause, 20);
		} else {
			// super.getMessage gives the constructor text and bypasses this class's getMessage
			// override.
			return super.getMessage();
		}
	}

	protected String getDetailedXPEMsg(XMLParseException xpe, int maxMsgs) {
		int numErrorMsgs = xpe.getNumMessages();
		if (numErrorMsgs > maxMsgs) {
			numErrorMsgs = maxMsgs;
		}
		StringBuffer xpeStr = new StringBuffer();
		if (fileName != null && !fileName.equals("")) {
			xpeStr.append(xpe.getClass().getName() + " ( " + fileName
					+ " ):\n");
		} else {
			xpeStr.append(xpe.getClass().getName() + " :\n");
		}
		for (int i = 0; i < numErrorMsgs; i++) {
			xpeStr.append(msgs.getString("line_num"));
			xpeStr.append(xpe.getLineNumber(i));
			xpeStr.append(" ");
			xpeStr.append(msgs.getString("col_num"));
			xpeStr.append(xpe.getColumnNumber(i));
			xpeStr.append(" : ");
			xpeStr.append(xpe.getMessage(i));
			xpeStr.append("\n");
		}
		return xpeStr.toString();
	}

	/**
	 * Returns the error message of this object (no line info). This allows us to reformat error
	 * messages concatenated as a cause is filtered up through the layers of exceptions
	 */
	public String getParentMsg() {
		return super.getMessage();
	}

	/**
	 * Returns the original cause of the exception
	 */

	public Throwable getRootCause() {
		return rootCause;
	}
}
