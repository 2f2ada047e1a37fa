package com.sap.sql.trace.api;

import com.sap.sql.trace.Constants;
import com.sap.sql.trace.WriteFilter;
import com.sap.sql.trace.impl.SQLTraceParser;
import com.sap.sql.trace.impl.SQLTraceParser.Token;

import java.util.HashMap;
import java.util.Map;

/**
 * Static view of the server's SQL trace for the monitoring tools: switching on and off, the
 * current trace's prefix and settings, and the elements of a written record. Everything is
 * passed on to the SQL trace (com.sap.sql.trace.SQLTrace).
 */
public class SQLTrace {

	/**
	 * Name of the location the trace's file logs are attached to.
	 */
	private static final String LOGGER_NAME = "SQLTraceLogger";

	/**
	 * Record element names with their tag numbers (Constants.I_*).
	 */
	private static final Map ELEMENTS = new HashMap();

	static {
		// Only the names entered here pass parseFromString; any other element is dropped from its
		// result.
		put(Constants.STARTTIME, Constants.I_STARTTIME);
		put(Constants.DURATION, Constants.I_DURATION);
		put(Constants.DBID, Constants.I_DBID);
		put(Constants.METHODNAME, Constants.I_LOCATION);
		put(Constants.MSGCLEAR, Constants.I_MSGCLEAR);
		put(Constants.RESULT, Constants.I_RESULT);
		put(Constants.BINDPARAMS, Constants.I_BINDPARAMS);
		put(Constants.PARAM, Constants.I_PARAM);
		put(Constants.IN, Constants.I_IN);
		put(Constants.NR_VARS_PER_ADDBATCH, Constants.I_VARSPERBATCH);
		put(Constants.TABLES, Constants.I_TABLES);
		put(Constants.TABLE, Constants.I_TABLE);
		put(Constants.PROGRAM, Constants.I_PROGRAM);
		put(Constants.GENERATIONTIME, Constants.I_GENTIME);
		put(Constants.LINE, Constants.I_LINE);
		put(Constants.ERRCODE, Constants.I_ERRCODE);
		put(Constants.RECORD, Constants.I_RECORD);
		put(Constants.LOG, Constants.I_LOG);
		put(Constants.ADDINFO, Constants.I_ADDINFO);
		put(Constants.THREAD, Constants.I_THREAD);
		put(Constants.RESULT_SET, Constants.I_RSID);
		put(Constants.PREPARED_STMT, Constants.I_PSTMTID);
		put(Constants.SQLSTATE, Constants.I_SQLSTATE);
		put(Constants.DIRECT_STMT, Constants.I_DSTMTID);
		put(Constants.POOLED_STMT, Constants.I_POOLEDSTMTID);
		put(Constants.PHYS_STMT, Constants.I_PHSYSTMTID);
		put(Constants.CONNECTION_ID, Constants.I_DCONNID);
		put(Constants.POOLED_CONNECTION_ID, Constants.I_POOLEDCONNID);
		put(Constants.LOG_POOLED_CONNECTION_ID, Constants.I_LOGPOOLEDCONNID);
		put(Constants.PHYS_CONNECTION_ID, Constants.I_PHYSCONNID);
		put(Constants.NR_BATCH, Constants.I_BATCHCALLS);
		put(Constants.USER, Constants.I_USER);
		put(Constants.SESSION, Constants.I_SESSION);
		put(Constants.TRANSACTION, Constants.I_TRANSACTION);
		put(Constants.ID, Constants.I_ID);
		put(Constants.DSRTRANSACTION, Constants.I_DSRTRANSACTION);
		put(Constants.INPARAMS, Constants.I_INPARAMS);
		put(Constants.STMT, Constants.I_STMT);
		put(Constants.STMTS, Constants.I_STMTS);
		put(Constants.APPLICATION, Constants.I_APPLICATION);
		put(Constants.STACKTRACE, Constants.I_STACKTRACE);
	}

	private static void put(String name, int tag) {
		ELEMENTS.put(name, new Integer(tag));
	}

	private SQLTrace() {
	}

	public static boolean isOn() {
		return com.sap.sql.trace.SQLTrace.isOn();
	}

	/**
	 * The prefix (trace id) of the files of the current or last trace.
	 */
	public static String getLastPrefix() {
		// Read from the trace's status, so it holds the last trace's prefix even after switching
		// off.
		return com.sap.sql.trace.SQLTrace.getStatus().getLastTraceId();
	}

	public static boolean isStackTrace() {
		WriteFilter filter = com.sap.sql.trace.SQLTrace.getStatus().getWriteFilter();
		// Without a write filter there are no stack traces.
		return filter != null && filter.isStackTraceEnabled();
	}

	public static String getMethodPattern() {
		WriteFilter filter = com.sap.sql.trace.SQLTrace.getStatus().getWriteFilter();
		// Null when there is no write filter.
		return filter != null ? filter.getMethodPatternForStackTrace() : null;
	}

	public static int getStacktraceThreshold() {
		WriteFilter filter = com.sap.sql.trace.SQLTrace.getStatus().getWriteFilter();
		// 0 when there is no write filter; otherwise the filter's threshold, cast to int.
		return filter != null ? (int) filter.getThresholdForStackTrace() : 0;
	}

	public static String getTraceFilePath() {
		return com.sap.sql.trace.SQLTrace.getStatus().getTraceFilePath();
	}

	/**
	 * Switches the trace on.
	 * @return prefix of the trace's files
	 */
	public static String onJ2ee() {
		com.sap.sql.trace.SQLTrace.switchOn();
		// The prefix is read after switching on, so it belongs to the trace just started.
		return getLastPrefix();
	}

	/**
	 * Switches the trace on with stack traces for the methods matching the pattern that last
	 * longer than the threshold.
	 * @return prefix of the trace's files
	 */
	public static String onJ2eeWithStackTrace(String methodPattern, int stacktraceThreshold) {
		// The filter is fully set before the trace is switched on with it.
		WriteFilter filter = WriteFilter.getInstance();
		filter.setMethodPatternForStackTrace(methodPattern);
		filter.setThresholdForStackTrace(stacktraceThreshold);
		com.sap.sql.trace.SQLTrace.switchOnUserLevel(filter);
		return getLastPrefix();
	}

	public static void off() {
		com.sap.sql.trace.SQLTrace.switchOff();
	}

	public static String getSatprefix() {
		return com.sap.sql.trace.SQLTrace.getSATPrefix();
	}

	public static String getLoggerName() {
		return LOGGER_NAME;
	}

	/**
	 * @return element name to tag number (Integer) of the elements of a record
	 */
	public static Map getElements() {
		// The shared map itself is returned, and parseFromString filters by the same map.
		return ELEMENTS;
	}

	/**
	 * Reads the elements of one written record ("&lt;record&gt;...&lt;/record&gt;") with the trace's
	 * parser: element name to its text; the repeated elements (param, in, table) to the list of
	 * their texts. Enclosing elements and elements without a tag number are left out.
	 */
	public static Map parseFromString(String record) {
		Map result = new HashMap();
		for (Map.Entry<Token, Object> entry : SQLTraceParser.parseFromString(record).entrySet()) {
			// Keys are matched by the token's toString, which must equal the element names in
			// ELEMENTS.
			String name = entry.getKey().toString();
			// The value is passed on as the parser gave it: a text, or a list for the repeated
			// elements.
			if (ELEMENTS.containsKey(name))
				result.put(name, entry.getValue());
		}
		return result;
	}
}
