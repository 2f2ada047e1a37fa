package com.sap.sql.trace.impl;

/* 2-space  indentation                                                        */
/*----------------------------------------------------------------------------*/
public abstract class Format {

	/*--- java xml default encoding (utf-8) ---*/
	private final static String ENCODING = "UTF-8";

	/* predefined xml constants                                                 */
	/*--------------------------------------------------------------------------*/
	private final static String START_OPEN_TAG = "<";
	/**
	 * Constants for building tags, comments and DTD declarations; they must stay well-formed XML
	 * and DTD syntax.
	 */
	private final static String START_CLOSE_TAG = "</";
	private final static String END_TAG = ">";
	private final static String OPEN_COMMENT = "<!-- ";
	private final static String CLOSE_COMMENT = " -->";
	private final static String DTD_ELEMENT = " element: ";
	private final static String OPEN_ELEMENT = "<!ELEMENT ";
	private final static String CLOSE_PCDATA_ELEMENT = " (#PCDATA)>";
	/**
	 * Closes a content model opened with openElement.
	 */
	private final static String CLOSE_ELEMENT = ")>";
	private final static String OPEN_SUBELEMENT = " (";
	/**
	 * The star lets the sub-element repeat zero or more times.
	 */
	private final static String CLOSE_SUBELEMENT = "*)>";
	private final static String OPEN_DOCTYPE = "<!DOCTYPE ";
	private final static String OPEN_DOCTYPE_BRACKET = " [";
	private final static String CLOSE_DOCTYPE = "]>";
	private final static String OPEN_ATTLLIST = "<!ATTLIST ";
	/**
	 * The version attribute is declared mandatory, so the root tag must carry it, as
	 * appendDownloadVersion writes.
	 */
	private final static String CLOSE_ATTLLIST = " CDATA #REQUIRED>";

	enum ElementType {
		ROOT_ELEMENT,
		ELEMENT,
		SUB_ELEMENT,
		SUB_SUB_ELEMENT,

		/*
		 * Elements in a download stream
		 */

		DOWNLOAD_ROOT_ELEMENT,
		/**
		 * Download elements sit one indent level shallower than the matching plain element,
		 * because the download root gets no indent.
		 */
		DOWNLOAD_ELEMENT,
		DOWNLOAD_SUB_ELEMENT,
		DOWNLOAD_SUB_SUB_ELEMENT
	}

	/**
	 * Every line ends with the platform line separator, so output differs between operating
	 * systems.
	 */
	private final static String EOL = System.getProperty("line.separator");

	public abstract String toXML();

	protected static String getXMLElement(ElementType type, String tagName, String value) {
		StringBuilder sb = new StringBuilder();
		Format.addXMLElement(sb, type, tagName, value);
		return sb.toString();
	}

	/**
	 * The value is appended as given; callers escape it first when it may hold markup characters.
	 */
	protected static void addXMLElement(StringBuilder sb, ElementType type, String tagName, String value) {
		appendIndent(sb, type);
		sb.append(START_OPEN_TAG);
		sb.append(tagName);
		sb.append(END_TAG);
		sb.append(value);
		sb.append(START_CLOSE_TAG);
		sb.append(tagName);
		sb.append(END_TAG);
		sb.append(EOL);
	}

	static void openXMLElement(StringBuilder sb, ElementType type, String tagName) {
		appendIndent(sb, type);
		sb.append(START_OPEN_TAG);
		sb.append(tagName);
		sb.append(END_TAG);
		sb.append(EOL);
	}

	static void closeXMLElement(StringBuilder sb, ElementType type, String tagName) {
		appendIndent(sb, type);
		sb.append(START_CLOSE_TAG);
		sb.append(tagName);
		sb.append(END_TAG);
		sb.append(EOL);
	}

	/**
	 * returns an open tag
	 */
	static String getOpenTag(String tagName) {
		return START_OPEN_TAG + tagName + END_TAG;
	}

	/**
	 * returns an close tag
	 */
	static String getCloseTag(String tagName) {
		return START_CLOSE_TAG + tagName + END_TAG;
	}

	/**
	 * Adds the beginning of a DTD for a xml file i.e. the DOCTYPE element, or
	 * an intro comment if commented
	 * 
	 * @param isCommented
	 *            if true comment out the element (used for download xml trace)
	 */
	static void openDtd(StringBuilder sb, boolean isCommented, String intro, String copyright, String rootElementName,
			String version) {
		// The commented form writes only an intro comment and no DOCTYPE, so closeDtd must be
		// called with the same flag.
		if (isCommented) {
			sb.append(OPEN_COMMENT);
			sb.append(EOL);
			sb.append(intro);
			sb.append(version);
			sb.append(EOL);
			sb.append(copyright);
			sb.append(EOL);
			sb.append(CLOSE_COMMENT);
			sb.append(EOL);
		} else {
			sb.append(OPEN_DOCTYPE);
			sb.append(rootElementName);
			sb.append(OPEN_DOCTYPE_BRACKET);
			sb.append(EOL);
		}
	}

	/**
	 * Closes the DTD
	 * 
	 * @param isCommented
	 *            if true comment out the element (used for download xml trace)
	 */
	static void closeDtd(StringBuilder sb, boolean isCommented) {
		if (isCommented) {
			// nothing to do for commented DTD
		} else {
			// Ends the internal subset opened by the DOCTYPE in openDtd.
			sb.append(CLOSE_DOCTYPE);
			sb.append(EOL);
		}
	}

	/**
	 * Adds a the version ATTLIST to the first element tag
	 */
	static void addAttList(StringBuilder sb, String rootElementName) {
		sb.append(OPEN_ATTLLIST);
		sb.append(rootElementName);
		sb.append(" version");
		sb.append(CLOSE_ATTLLIST);
		sb.append(EOL);
	}

	/**
	 * Add a comment for an element in the DTD
	 */
	static void addDtdComment(StringBuilder sb, String elementComment, String elementName) {
		// A null comment writes nothing.
		if (elementComment != null) {
			sb.append(OPEN_COMMENT);
			sb.append(elementName);
			sb.append(DTD_ELEMENT);
			sb.append(elementComment);
			sb.append(CLOSE_COMMENT);
			sb.append(EOL);
		}
	}

	/**
	 * Add an Element in the DTD Definition
	 */
	static void addPCDataElement(StringBuilder sb, String elementName) {
		sb.append(OPEN_ELEMENT);
		sb.append(elementName);
		sb.append(CLOSE_PCDATA_ELEMENT);
		sb.append(EOL);
	}

	/**
	 * Add an Element and a subElement to the DTD definition
	 */
	static void addPCDataSubElement(StringBuilder sb, String elementName, String subElementName) {
		sb.append(OPEN_ELEMENT);
		sb.append(elementName);
		sb.append(OPEN_SUBELEMENT);
		sb.append(subElementName);
		sb.append(CLOSE_SUBELEMENT);
		sb.append(EOL);
		// Declares the sub-element as character data right after the parent.
		addPCDataElement(sb, subElementName);
	}

	/**
	 * Add an Element with repeated subElements to the DTD definition
	 */
	static void addElement(StringBuilder sb, String elementName, String subElementName) {
		sb.append(OPEN_ELEMENT);
		sb.append(elementName);
		sb.append(OPEN_SUBELEMENT);
		sb.append(subElementName);
		sb.append(CLOSE_SUBELEMENT);
		sb.append(EOL);
	}

	/**
	 * Must be followed by addSubElement calls and then closeElement to finish the declaration.
	 */
	static void openElement(StringBuilder sb, String elementName) {
		sb.append(OPEN_ELEMENT);
		sb.append(elementName);
		sb.append(OPEN_SUBELEMENT);
	}

	static void closeElement(StringBuilder sb) {
		sb.append(CLOSE_ELEMENT);
		sb.append(EOL);
	}

	/**
	 * Optional sub-elements get "?", e.g. "stmt?"; callers add separators between several
	 * sub-elements.
	 */
	static void addSubElement(StringBuilder sb, String subElementName, boolean isMandatory) {
		sb.append(subElementName);
		if (!isMandatory) {
			sb.append("?");
		}
	}

	static void appendDownloadIntro(StringBuilder sb) {
		// Must be the very first text of the document for the declared encoding to apply.
		final String DOWNLOAD_INTRO = "<?xml version=\"1.0\" encoding=\"" + ENCODING + "\"?>"; //$NON-NLS-1$ //$NON-NLS-2$

		sb.append(DOWNLOAD_INTRO);
		sb.append(EOL);
	}

	/**
	 * Opens the root element with its version attribute; the matching close tag is written
	 * elsewhere.
	 */
	static void appendDownloadVersion(StringBuilder sb, String rootElementName, String version) {
		sb.append(START_OPEN_TAG);
		sb.append(rootElementName);
		sb.append(" version=\""); //$NON-NLS-1$
		sb.append(version);
		sb.append("\""); //$NON-NLS-1$
		sb.append(END_TAG);
		sb.append(EOL);
	}

	private static void appendIndent(StringBuilder sb, ElementType type) {

		final String INDENT = "  ";
		final String INDENT2 = "    ";
		final String INDENT3 = "      ";
		final String INDENT4 = "        ";

		// DOWNLOAD_ROOT_ELEMENT has no case and gets no indent.
		switch (type) {
		case ROOT_ELEMENT:
			sb.append(INDENT);
			break;
		case ELEMENT:
			sb.append(INDENT2);
			break;
		case SUB_ELEMENT:
			sb.append(INDENT3);
			break;
		case SUB_SUB_ELEMENT:
			sb.append(INDENT4);
			break;
		case DOWNLOAD_ELEMENT:
			sb.append(INDENT);
			break;
		case DOWNLOAD_SUB_ELEMENT:
			sb.append(INDENT2);
			break;
		case DOWNLOAD_SUB_SUB_ELEMENT:
			sb.append(INDENT3);
			break;
		}

	}
}
