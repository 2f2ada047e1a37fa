/*
 * Streams SQL trace records as a UTF-8 XML document whose inline DTD is built from the same tag
 * table that drives record output. The constructor wraps the caller's stream, then writes the XML
 * declaration, the DTD and the opening root element. Each addRecord call writes one record element
 * by asking every entry of tagObjects for its XML, and endDocument closes the root and flushes.
 * Because tagObjects fixes both the DTD content model and the write order, the write order follows
 * the sequence the DTD declares. getDtd and getCommentedDtd return DTD text without needing an
 * instance.
 */
package com.sap.sql.ui.trace.lib;

import com.sap.exception.BaseRuntimeException;
import com.sap.tc.logging.Location;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * One instance produces one document: construct it, call addRecord any number of times, then call
 * endDocument.
 */
public class XmlHelper {

	/**
	 * The trace location.
	 */
	private final static Location TRACE
		= Location.getLocation(XmlHelper.class);
	
	/**
	 * The qualified name XmlHelper.ENCODING lets this initializer use a constant declared further
	 * down. The declaration and the OutputStreamWriter both use ENCODING, so the declared encoding
	 * and the actual encoding match.
	 */
	private static final String XML_INTRO
		= "<?xml version=\"1.0\" encoding=\"" + XmlHelper.ENCODING + "\"?>";
	
	private static final String RECORD_B = "<" + XmlHelper.TAG_RECORD + ">";
	
	private static final String RECORD_E = "</" + XmlHelper.TAG_RECORD + ">";
	
	/**
	 * Matched by index with REPLACE_WITH. "&amp;" is handled last so that "&amp;lt;" becomes
	 * "&lt;" and not "<".
	 */
	private static final String[] TO_REPLACE = new String[] { "&lt;", "&gt;", "&amp;" };
	
	/**
	 * Pairs with TO_REPLACE by index, so both arrays must keep the same length and order.
	 */
	private static final String[] REPLACE_WITH = new String[] { "<", ">", "&" };
	
	public static final String VERSION = "1.0";
	
	public static final String ENCODING = "UTF-8";
	
	public static final String TAG_ROOT = "sqltrace";
	
	public static final String ATT_VERSION = "version";
	
	public static final String TAG_RECORD = "record";
	
	public static final String COMMENT_RECORD = "Tag for a single SQL trace record.";
	
	public static final String TAG_ID = "id";
	
	public static final String COMMENT_ID = "The unique log record id. Mandatory.";
	
	public static final String TAG_LOCATION = "jdbcmethod";
	
	public static final String COMMENT_LOCATION
		= "The name of the traced Jdbc method. Mandatory.";
	
	public static final String TAG_DURATION = "duration";
	
	public static final String COMMENT_DURATION
		= "The duration of the Jdbc method call in microseconds. Mandatory.";
	
	public static final String TAG_STARTTIME = "time";
	
	public static final String COMMENT_STARTTIME
		= "The start time of the Jdbc method call in epoch seconds. Mandatory.";
	
	public static final String TAG_STMT = "stmt";
	
	public static final String COMMENT_STMT
		= "The traced Jdbc statement (the method name in case there is no statement). Mandatory.";
	
	public static final String TAG_THREAD = "thread";
	
	public static final String COMMENT_THREAD
		= "The name of the thread in which the traced Jdbc method was executed. Mandatory.";
	
	public static final String TAG_SQLJPROG = "sqljprogram";
	
	public static final String COMMENT_SQLJPROG
		= "In case the Jdbc call comes from a SQLJ program: the class name of the program.";
	
	public static final String TAG_SQLJLINE = "sqljline";
	
	public static final String COMMENT_SQLJLINE
		= "In case the Jdbc call comes from a SQLJ program: the line number within " +
		  "the SQLJ program of the SQL command that caused the Jdbc call.";
	
	public static final String TAG_SQLJGENTIME = "sqljgentime";
	
	public static final String COMMENT_SQLJTIME
		= "In case the Jdbc call comes from a SQLJ program: time stamp of last SQLJ generation.";
	
	public static final String TAG_J2EEUSER = "j2eeuser";
	
	public static final String COMMENT_J2EEUSER
		= "The J2EE user associated with the Jdbc method call (NOT the database user).";
	
	public static final String TAG_J2EEAPPL = "j2eeappl";
	
	public static final String COMMENT_J2EEAPPL
		= "The J2EE application that (directly or indirectly) called the traced Jdbc method.";
	
	public static final String TAG_J2EESESSION = "j2eesession";
	
	public static final String COMMENT_J2EESESSION
		= "The J2EE session executing the Jdbc method.";
	
	public static final String TAG_TRANSACTION = "j2eetransaction";
	
	public static final String TAG_STACKTRACE = "stacktrace";
	
	public static final String COMMENT_STACKTRACE
		= "In case stack trace was enabled when trace was switched on: the Java call stack for the Jdbc method call.";
	
	public static final String TAG_BINDPARAMS = "bindparams";
	
	public static final String COMMENT_BINDPARAMS
		= "The bind parameters (if applicable).";
	
	public static final String TAG_BINDPARAM = "param";
	
	public static final String COMMENT_BINDPARAM
		= "A single bind parameter.";
	
	public static final String TAG_INPARAMS = "inparams";
	
	public static final String COMMENT_INPARAMS
		= "The Jdbc method call input parameters.";
	
	public static final String TAG_INPARAM = "in";
	
	public static final String TAG_TABLES = "tables";

	public static final String COMMENT_TABLES =
			"All table names used in the statement. Only available in case OpenSQL was used";

	public static final String TAG_TABLE = "table";

	public static final String COMMENT_TABLE =
			"A single table used in the statement.";
	
	public static final String TAG_DSR = "dsr";
	
	public static final String COMMENT_DSR
		= "The dsr (distributed statistical records) transaction id.";
	
	public static final String TAG_DATABASEID = "databaseid";
	
	public static final String COMMENT_DBSID
		= "A string identifying the database connection.";
	
	public static final String TAG_RESULT = "result";
	
	public static final String COMMENT_RESULT
		= "The result of a Jdbc call.";
	
	public static final String TAG_ERRCODE = "errcode";
	
	public static final String COMMENT_ERRCODE
		= "In case there was an SQLException: "
		+ "The SQL error code.";
	
	public static final String TAG_SQLSTATE = "sqlstate";
	
	public static final String COMMENT_SQLSTATE
		= "In case there was an SQLException: "
		+ "The SQL error state.";
	
	public static final String TAG_RESULTSETID = "resultsetid";
	
	public static final String COMMENT_RESULTSETID
		= "The id of the result set created or used by the Jdbc call.";
	
	public static final String TAG_PSTMTID = "preparedstmtid";
	
	public static final String COMMENT_PSTMTID
		= "The id of the prepared statement object.";
	
	public static final String TAG_DIRECTSTMTID = "directstmtid";
	
	public static final String COMMENT_DIRECTSTMTID
		= "The id of the prepared statement object.";
	
	public static final String TAG_POOLEDSTMTID = "pooledstmtid";
	
	public static final String COMMENT_POOLEDSTMTID
		= "The id of the pooled statement object.";
	
	public static final String TAG_VENDORSTMTID = "vendorstmtid";
	
	public static final String COMMENT_VENDORSTMTID
		= "The id of the vendor statement object.";
	
	public static final String TAG_DIRECTCONNID = "directconnid";
	
	public static final String COMMENT_DIRECTCONNID
		= "The id of the direct connection object.";
	
	public static final String TAG_LOGPOOLEDCONNID = "logpooledconnid";
	
	public static final String COMMENT_LOGPOOLEDCONNID
		= "The id of the logical pooled connection object.";
	
	public static final String TAG_POOLEDCONNID = "pooledconnid";
	
	public static final String COMMENT_POOLEDCONNID
		= "The id of the pooled connection object.";
	
	public static final String TAG_VENDORCONNID = "vendorconnid";
	
	public static final String COMMENT_VENDORCONNID
		= "The id of the vendor connection object.";
	
	/**
	 * This shared table defines each record's schema, and its order is both the DTD sequence and
	 * the order in which addRecord writes elements, so moving an entry changes the document
	 * format. The true/false flag marks required elements: for example, the first five entries
	 * appear as "time, duration, stmt, jdbcmethod, databaseid" in the content model and the sixth
	 * as "result?". Required entries (thread, id) also sit after the optional block, so position
	 * decides placement, not the section comments.
	 */
	static final XmlTag[] tagObjects = new XmlTag[] {
		// (1) mandatory, non-null obtained using getter
		new SimpleXmlTagImpl(TAG_STARTTIME, "getStartTime", COMMENT_STARTTIME, true),
		new SimpleXmlTagImpl(TAG_DURATION, "getDuration", COMMENT_DURATION, true),
		new SimpleXmlTagImpl(TAG_STMT, "getStatement", COMMENT_STMT, true),
		new SimpleXmlTagImpl(TAG_LOCATION, "getLocation", COMMENT_LOCATION, true),
		new SimpleXmlTagImpl(TAG_DATABASEID, "getDbsId", COMMENT_DBSID, true),
		// (2) optional, null obtained using getter
		new SimpleXmlTagImpl(TAG_RESULT, "getResult", COMMENT_RESULT, false),
		new SimpleXmlTagImpl(TAG_ERRCODE, "getErrCode", COMMENT_ERRCODE, false),
		new SimpleXmlTagImpl(TAG_SQLSTATE, "getSqlState", COMMENT_SQLSTATE, false),
		new SimpleXmlTagImpl(TAG_RESULTSETID, "getResultSetId", COMMENT_RESULTSETID, false),
		new SimpleXmlTagImpl(TAG_PSTMTID, "getPstmtId", COMMENT_PSTMTID, false),
		new ComposedXmlTagImpl(TAG_BINDPARAMS, "getBindParams", COMMENT_BINDPARAMS, false, TAG_BINDPARAM),
		new ComposedXmlTagImpl(TAG_INPARAMS, "getInParams", COMMENT_INPARAMS, false, TAG_INPARAM),
		new ComposedXmlTagImpl(TAG_TABLES, "getTableNames", COMMENT_TABLES, false, TAG_TABLE),
		new SimpleXmlTagImpl(TAG_J2EEUSER, "getUser", COMMENT_J2EEUSER, false),
		new SimpleXmlTagImpl(TAG_J2EEAPPL, "getApplication", COMMENT_J2EEAPPL, false),
		new SimpleXmlTagImpl(TAG_J2EESESSION, "getSession", COMMENT_J2EESESSION, false),
		new SimpleXmlTagImpl(TAG_TRANSACTION, "getTransaction", null, false),
		new SimpleXmlTagImpl(TAG_STACKTRACE, "getStacktrace", COMMENT_STACKTRACE, false),
		new SimpleXmlTagImpl(TAG_DIRECTSTMTID, "getDirectStatementId", COMMENT_DIRECTSTMTID, false),
		new SimpleXmlTagImpl(TAG_POOLEDSTMTID, "getPooledStatementId", COMMENT_POOLEDSTMTID, false),
		new SimpleXmlTagImpl(TAG_VENDORSTMTID, "getVendorStatementId", COMMENT_VENDORSTMTID, false),
		new SimpleXmlTagImpl(TAG_DIRECTCONNID, "getDirectConnectionId", COMMENT_DIRECTCONNID, false),
		new SimpleXmlTagImpl(TAG_LOGPOOLEDCONNID, "getLogicalPooledConnectionId", COMMENT_LOGPOOLEDCONNID, false),
		new SimpleXmlTagImpl(TAG_POOLEDCONNID, "getPooledConnectionId", COMMENT_POOLEDCONNID, false),
		new SimpleXmlTagImpl(TAG_VENDORCONNID, "getVendorConnectionId", COMMENT_VENDORCONNID, false),
		new SimpleXmlTagImpl(TAG_THREAD, "getThread", COMMENT_THREAD, true),
		new SimpleXmlTagImpl(TAG_SQLJPROG, "getProgramName", COMMENT_SQLJPROG, false, true),
		new SimpleXmlTagImpl(TAG_SQLJLINE, "getLineNumber", COMMENT_SQLJLINE, false, true),
		new SimpleXmlTagImpl(TAG_SQLJGENTIME, "getGenerationDateTime", COMMENT_SQLJTIME, false, true),
		new SimpleXmlTagImpl(TAG_DSR, "getDsrtransaction", COMMENT_DSR, false),
		new SimpleXmlTagImpl(TAG_ID, "getLogId", COMMENT_ID, true),
	};
	
	/**
	 * Buffered writer over the caller's stream. Output may stay in the buffer until endDocument
	 * flushes it.
	 */
	private Writer out;
	
	/**
	 * Holds the most recent tag output during addRecord. It is overwritten for each tag and means
	 * nothing between calls.
	 */
	private String tagXml;
	
	/**
	 * The whole document header is written during construction, so a write failure surfaces from
	 * the constructor itself.
	 */
	public XmlHelper(OutputStream out) throws Exception {
		if (out == null) {
			// A null stream is rejected before any writer is created, with resource key "0060" and
			// the argument name.
			throw new BaseRuntimeException(TRACE,
				new SQLTraceResourceAccessor(), "0060", new Object[] { "out" });
		}
		
		this.out = new BufferedWriter(new OutputStreamWriter(out, ENCODING));
		
		_startDocument();
	}
	
	/**
	 * For every record given, it writes the xml representation into the
	 * stream.
	 */
	public void addRecord(Record rec) throws Exception {
		// A null record writes nothing, not even an empty record element.
		if (rec == null) return;
		
		line(RECORD_B);
		
		// A null result from getXml leaves that element out of the record entirely.
		for (int i = 0; i < tagObjects.length; i++) {
			tagXml = tagObjects[i].getXml(rec);
			
			if (tagXml != null) {
				out.write(tagXml);
			}
		}
		
		// line adds a newline after each record tag, while the tag XML in between is written
		// exactly as returned.
		line(RECORD_E);
	}

	/**
	 * You must always call <code>endDocument</code> after all records have
	 * been added.
	 */
	public void endDocument() throws Exception {
		// Writes the closing root tag and flushes, but closes neither the writer nor the caller's
		// stream. Skipping this call leaves the root unclosed and may leave buffered output
		// unwritten.
		_endDocument();
	}
	
	/**
	 * Returns a string containing the DTD representing the xml files generated
	 * through this class.
	 */
	public static String getDtd() {
		// The uncommented form is wrapped in a DOCTYPE declaration and is the same text the
		// constructor writes into each document.
		return _getDtd(false);
	}
	
	/**
	 * Returns a string containing the DTD representing the xml files generated
	 * through this class.
	 * <br>
	 * All DTD elements are commented with a detailed description.
	 */
	public static String getCommentedDtd() {
		// This form opens with an XML comment header and has no DOCTYPE wrapper, so it differs
		// from the text embedded in generated documents.
		return _getDtd(true);
	}
	
	private void _startDocument() throws Exception {
		// The order is fixed: declaration first, then the inline DTD, then the root start tag with
		// its version attribute, e.g. <sqltrace version="1.0">.
		line(XML_INTRO);
		out.write(_getDtd(false));
		line("<" + TAG_ROOT + " " + ATT_VERSION + "=\"" + VERSION + "\">");
		
	}
	
	private void _endDocument() throws Exception {
		// No newline follows the root end tag. The flush pushes the BufferedWriter contents to the
		// underlying stream.
		out.write("</" + TAG_ROOT + ">");
		out.flush();
	}
	
	/**
	 * Builds the DTD in three parts: the root with its required version attribute, the record
	 * content model from tagObjects, and then each tag's own declarations. isCommented switches
	 * only the opening and closing wrapper and which per-tag text is appended.
	 */
	private static String _getDtd(boolean isCommented) {
		StringBuffer sb = new StringBuffer();
		
		if (isCommented) {
			sb.append("<!--\n");
			sb.append("DTD for SAP J2EE Engine SQLTrace download files, ");
			sb.append("version " + VERSION + "\n");
			sb.append("Copyright (c) 2004 SAP AG\n");
			sb.append("-->\n");
		}
		else {
			sb.append("<!DOCTYPE " + TAG_ROOT + " [\n");
		}
		
		sb.append("<!ELEMENT " + TAG_ROOT + " (" + TAG_RECORD + "*)>\n");
		sb.append("<!ATTLIST " + TAG_ROOT + " " + ATT_VERSION
			+ " CDATA #REQUIRED>\n");
		
		sb.append("<!ELEMENT " + TAG_RECORD + " (");

		// Each name gets "?" when optional and ", " after every entry except the last, giving a
		// sequence such as "(time, duration, ..., dsr?, id)".
		for (int i = 0; i < tagObjects.length; i++) {
			sb.append(tagObjects[i].getTagName());
			if (!tagObjects[i].isRequired()) {
				sb.append("?");
			}
			if (i < tagObjects.length - 1) {
				sb.append(", ");
			}
		}
		sb.append(")>\n");
		
		for (int i = 0; i < tagObjects.length; i++) {
			if (isCommented) {
				sb.append(tagObjects[i].getCommentedDtd());
			}
			else {
				sb.append(tagObjects[i].getDtd());
			}
		}
		
		// Closes the internal subset opened by the DOCTYPE line in the uncommented branch.
		if (!isCommented) {
			sb.append("]>\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * Every call ends the text with a single "\n".
	 */
	private void line(String s) throws Exception { 
		out.write(s + "\n");
	}
	
	/**
	 * Applies the three entity replacements in array order, each only when its pattern occurs.
	 * Example: "x&lt;y&amp;z" first becomes "x<y&amp;z" and then "x<y&z".
	 */
	private static String unescape(String s) {
		for (int i = 0; i < TO_REPLACE.length; i++) {
			if (checkOccurrence(s, TO_REPLACE[i])) {
				s = replace(s, TO_REPLACE[i], REPLACE_WITH[i]);
			}
		}

		return s;
	}

   	private static boolean checkOccurrence(String s, String pattern) {
		// if no such string return false
		if (s.indexOf(pattern) == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Replaces every occurrence of what, moving left to right. The resume point assumes with is
	 * one character: for "&lt;" to "<", diff is 3 and the text continues at currIndex + 4, just
	 * past the four replaced characters.
	 */
	private static String replace(
			String s, String what, String with) {

		int currIndex = s.indexOf(what);
		
		// The number of characters the string shrinks per replacement, which the substring
		// arithmetic below relies on.
		int diff = (what.length() - with.length());
		
		// Ends once no further occurrence is found at or after the resume point.
		while (currIndex != -1) {
			// Example "a&gt;b": currIndex is 1 and diff is 3, giving "a" + ">" + substring(5),
			// which is "a>b"; the next search then starts at index 2.
			s = s.substring(0, currIndex)
				+ with + s.substring(currIndex + diff + 1);
			// continue searching right after the inserted replacement
			currIndex = s.indexOf(what, currIndex + with.length());
		}
		
		return s;
	}
}
