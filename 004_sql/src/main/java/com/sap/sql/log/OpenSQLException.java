/*
 * Builds a SQLException whose message, SQL state and vendor code all come from a message key, the
 * object that raised the error and the message arguments. The super call derives the three values
 * through static helpers: getSQLMessage formats the key through the shared
 * OpenSQLResourceAccessor, getSQLState maps the creator's package through PACKAGE_MAP, and
 * getErrorCode turns the key's last four characters into a number. The constructor then stores a
 * BaseExceptionInfo to which every IBaseException method delegates, with checkExceptionInfo
 * supplying a placeholder if one of them runs before that field is set. The printStackTrace
 * overrides append the cause, and serialization swaps the instance for a plain SQLException.
 */
package com.sap.sql.log;

import com.sap.exception.BaseExceptionInfo;
import com.sap.exception.IBaseException;
import com.sap.localization.LocalizableText;
import com.sap.localization.LocalizableTextFormatter;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A <code>SQLException</code> for OpenSQL.
 */
public class OpenSQLException extends SQLException implements IBaseException
{
	/*
	 * The constants below represent the OpenSQL message keys.
	 */
	public static final String SQL_ERROR = "com.sap.sql_0001";
	public static final String SQL_ERROR_ON_CONN = "com.sap.sql_0002";
	public static final String SQL_ERROR_ON_CONN_WITH_SQL = "com.sap.sql_0003";
	public static final String CONNECTION_CLOSED_ERROR = "com.sap.sql_0004";
	public static final String STATEMENT_CLOSED_ERROR = "com.sap.sql_0005";
	public static final String CLASS_NOT_FOUND_ERROR = "com.sap.sql_0006";
	public static final String CLASS_INSTANTIATION_ERROR = "com.sap.sql_0007";
	public static final String INVALID_CONNECTION_TYPE = "com.sap.sql_0008";
	public static final String PROPERTY_FILE_NOT_FOUND_ERROR = "com.sap.sql_0009";
	public static final String PROPERTY_FILE_LOAD_ERROR = "com.sap.sql_0010";
	public static final String SYNCHRONIZATION_READ_ERROR = "com.sap.sql_0011";
	public static final String SYNCHRONIZATION_WRITE_ERROR = "com.sap.sql_0012";
	public static final String PROPERTY_MISSING_ERROR = "com.sap.sql_0013";
	public static final String PROPERTY_INVALID_VALUE_ERROR = "com.sap.sql_0014";
	public static final String PARAMETER_INVALID_VALUE_ERROR = "com.sap.sql_0015";
	public static final String PARAMETER_INVALID_TYPE_ERROR = "com.sap.sql_0016";
	public static final String RESULT_SET_CLOSED_ERROR = "com.sap.sql_0017";
	public static final String METHOD_INVOCATION_ERROR = "com.sap.sql_0018";
	public static final String ANY_EXCEPTION_ERROR = "com.sap.sql_0019";
	public static final String METHOD_NOT_FOUND_ERROR = "com.sap.sql_0020";

	/**
	 * Every key ends in an underscore and a four-digit number, and getErrorCode reads only those
	 * four digits, so "com.sap.sql.jdbc.common_1101" gives error code 1001101. The text before the
	 * underscore plays no part in the SQL state, which comes from the creator's package instead.
	 */
	public static final String INVALID_CATALOG_READER_ERROR = "com.sap.sql.catalog_1001";

	public static final String INCONSISTENT_SYNCLOG_ERROR = "com.sap.sql.sync_1021";
	public static final String SYNCLOG_READ_GENERAL_ERROR = "com.sap.sql.sync_1022";
	public static final String SYNCLOG_READ_IO_ERROR = "com.sap.sql.sync_1023";
	public static final String SYNCHRONISATION_CLASS_UNKNOWN = "com.sap.sql.sync_1024";
	public static final String SYNCLOG_WRITE_ERROR = "com.sap.sql.sync_1025";
	public static final String INVALID_VM_IDENTIFIER_ERROR = "com.sap.sql.sync_1026";
	public static final String EVENT_REGISTRY_NOT_AVAILABLE_ERROR = "com.sap.sql.sync_1027";
	public static final String DATASOURCE_LOOKUP_ERROR = "com.sap.sql.sync_1028";
	public static final String DATA_OUTPUT_STREAM_ERROR = "com.sap.sql.sync_1029";
	public static final String DATA_INPUT_STREAM_ERROR = "com.sap.sql.sync_1030";
	public static final String SYNC_REGISTRATION_ERROR = "com.sap.sql.sync_1031";

	public static final String PORTING_FACTORY_NOT_DEFINED_ERROR = "com.sap.sql.jdbc.direct_1051";
	public static final String UNSUPPORTED_JDBC_DRIVER_ERROR = "com.sap.sql.jdbc.direct_1052";
	public static final String PORTING_ACCESS_ERROR = "com.sap.sql.jdbc.direct_1053";

	public static final String UNSUPPORTED_METHOD_ERROR = "com.sap.sql.jdbc.common_1101";
	public static final String FOR_UPDATE_IN_AUTOCOMMIT_ERROR = "com.sap.sql.jdbc.common_1102";
	public static final String INVALID_STATEMENT_TYPE_ERROR = "com.sap.sql.jdbc.common_1103";
	public static final String ASSIGNING_NULL_ERROR = "com.sap.sql.jdbc.common_1104";
	public static final String ASSIGNING_EMPTY_STRING_ERROR = "com.sap.sql.jdbc.common_1105";
	public static final String ASSIGNING_BLANK_PADDED_STRING_ERROR = "com.sap.sql.jdbc.common_1106";
	public static final String ASSIGNING_INVALID_BYTE_ARRAY_ERROR = "com.sap.sql.jdbc.common_1107";
	public static final String ASSIGNING_EMPTY_BYTE_ARRAY_ERROR = "com.sap.sql.jdbc.common_1108";
	public static final String ASSIGNING_INVALID_OBJECT_ERROR = "com.sap.sql.jdbc.common_1109";
	public static final String ASSIGNING_STREAM_IO_ERROR = "com.sap.sql.jdbc.common_1110";
	public static final String ASSIGNING_STREAM_LENGTH_ERROR = "com.sap.sql.jdbc.common_1111";
	public static final String ASSIGNING_TYPE_MISMATCH_ERROR = "com.sap.sql.jdbc.common_1112";
	public static final String ASSIGNING_LOB_LENGTH_ERROR = "com.sap.sql.jdbc.common_1113";
	public static final String ASSIGNING_INVALID_LOB_ERROR = "com.sap.sql.jdbc.common_1114";
	public static final String ASSIGNING_INVALID_LENGTH_ERROR = "com.sap.sql.jdbc.common_1115";
	public static final String UNKNOWN_COLUMN_ERROR = "com.sap.sql.jdbc.common_1116";
	public static final String COLUMN_POSITION_USAGE_ERROR = "com.sap.sql.jdbc.common_1117";
	public static final String FETCH_TYPE_MISMATCH_ERROR = "com.sap.sql.jdbc.common_1118";
	public static final String OPEN_SQL_PARSE_ERROR = "com.sap.sql.jdbc.common_1119";
	public static final String LOB_ALREADY_READ_ERROR = "com.sap.sql.jdbc.common_1120";
	public static final String ILLEGAL_STATEMENT_ERROR = "com.sap.sql.jdbc.common_1121";
	public static final String OPEN_SQL_SYNTAX_ERROR = "com.sap.sql.jdbc.common_1122";
	public static final String OPEN_SQL_SEMANTICS_ERROR = "com.sap.sql.jdbc.common_1123";
	public static final String ASSIGNING_UNNORMALIZED_DATE_ERROR = "com.sap.sql.jdbc.common_1124";
	public static final String ASSIGNING_UNNORMALIZED_TIME_ERROR = "com.sap.sql.jdbc.common_1125";
	public static final String IOEXCEPTION_DURING_STREAM_CLOSE = "com.sap.sql.jdbc.common_1126";
	public static final String COMPARING_NULL_ERROR = "com.sap.sql.jdbc.common_1127";
	public static final String INVALID_ISOLATION_LEVEL_ERROR = "com.sap.sql.jdbc.common_1128";
	public static final String SET_ISOLATION_LEVEL_ERROR = "com.sap.sql.jdbc.common_1129";
	public static final String INVALID_FLOAT_VALUE_ERROR = "com.sap.sql.jdbc.common_1130";
	public static final String INVALID_DOUBLE_VALUE_ERROR = "com.sap.sql.jdbc.common_1131";
	public static final String FLOAT_OUT_OF_RANGE_ERROR = "com.sap.sql.jdbc.common_1132";
	public static final String DOUBLE_OUT_OF_RANGE_ERROR = "com.sap.sql.jdbc.common_1133";
	public static final String INVALID_METHOD_IN_AUTOCOMMIT_ERROR = "com.sap.sql.jdbc.common_1134";
	public static final String MISSING_COMMIT_OR_ROLLBACK_ERROR = "com.sap.sql.jdbc.common_1135";
	public static final String DIFFERENT_TRANSACTION_ISOLATION_ERROR = "com.sap.sql.jdbc.common_1136";
	public static final String INVALID_SETTER_INDEX_ERROR = "com.sap.sql.jdbc.common_1137";
	public static final String INVALID_GETTER_INDEX_ERROR = "com.sap.sql.jdbc.common_1138";
	public static final String INVALID_METHOD_FOR_TYPE_ERROR = "com.sap.sql.jdbc.common_1139";
	public static final String INVALID_BIG_DECIMAL_VALUE_ERROR = "com.sap.sql.jdbc.common_1140";
	public static final String XA_RESOURCE_ROLLBACK_ERROR = "com.sap.sql.jdbc.common_1141";
	public static final String NOT_NULLABLE_NULL_ERROR = "com.sap.sql.jdbc.common_1142";
	public static final String BATCH_MODE_ERROR = "com.sap.sql.jdbc.common_1143";
	public static final String TOO_MANY_OPEN_STATEMENTS_ERROR = "com.sap.sql.jdbc.common_1144";
	public static final String TOO_MANY_OPEN_STATEMENTS_LIST = "com.sap.sql.jdbc.common_1145";
	public static final String ASSIGNING_NULL_ERROR_ANONYMOUS = "com.sap.sql.jdbc.common_1146";
	public static final String TX_FAILED_ON_CONNECTION_CLOSE_ERROR= "com.sap.sql.jdbc.common_1147";

	public static final String MISSING_HOST_VARIABLE = "com.sap.sql.tablebuffer_1201";
	public static final String MISSING_STATEMENT_INFO = "com.sap.sql.tablebuffer_1202";
	public static final String MISSING_SQL_TYPE_INFORMATION = "com.sap.sql.tablebuffer_1203";
	public static final String UNPROPAGATED_BUFFER_EXCEPTION = "com.sap.sql.tablebuffer_1204";
	public static final String STREAM_IO_ERROR = "com.sap.sql.tablebuffer_1205";

	public static final String SECURE_STORE_ACCESS_ERROR = "com.sap.sql.connect_1221";
	public static final String INVALID_DATA_SOURCE_TYPE = "com.sap.sql.connect_1222";
	public static final String INVALID_DATA_SOURCE_METHOD = "com.sap.sql.connect_1223";
	public static final String METHOD_NOT_ALLOWED = "com.sap.sql.connect_1224";
	public static final String CONN_INFO_SYNTAX_ERROR= "com.sap.sql.connect_1225";
	public static final String CONNECTION_FACTORY_NOT_AVAILABLE = "com.sap.sql.connect_1226";
	public static final String CONFIGURATION_MANAGER_ACCESS_ERROR = "com.sap.sql.connect_1227";
	public static final String CONFIGURATION_HANDLER_NOT_AVAILABLE = "com.sap.sql.connect_1228";
	public static final String INVALID_JTS_DATA_SOURCE_NAME = "com.sap.sql.connect_1229";

	public static final String SQLJ_NO_COMMON_CONNECTION = "com.sap.sql.sqlj.runtime.ref_1241";

	public static final String POOLED_STATEMENT_CLOSE_ERROR = "com.sap.sql.jdbc.stmtpool_1261";
	public static final String POOLED_STATEMENT_CLEAR_ERROR = "com.sap.sql.jdbc.stmtpool_1262";
	public static final String STATEMENT_POOL_EXHAUSTED_ERROR = "com.sap.sql.jdbc.stmtpool_1263";

	public static final String DRIVER_NOT_FOUND = "com.sap.sql.jdbc_1281";
	public static final String MATCHING_DRIVER_NOT_FOUND = "com.sap.sql.jdbc_1282";

	public static final String BUFFER_STARTED = "com.sap.sql.buffer_1301";
	public static final String BUFFER_RESET = "com.sap.sql.buffer_1302";
	public static final String BUFFER_CLOSED = "com.sap.sql.buffer_1303";
	public static final String BUFFER_REINSTALLED = "com.sap.sql.buffer_1304";
	public static final String BUFFER_NOT_AVAILABLE = "com.sap.sql.buffer_1305";
	public static final String ILLEGAL_ARGUMENT = "com.sap.sql.buffer_1306";
	public static final String NO_MEMORY_AVAILABLE = "com.sap.sql.buffer_1307";
	public static final String OBJECT_EXISTS = "com.sap.sql.buffer_1308";
	public static final String OBJECT_NOT_DEFINED = "com.sap.sql.buffer_1309";
	public static final String OBJECT_INCONSISTENT = "com.sap.sql.buffer_1310";
	public static final String DUPLICATE_KEY = "com.sap.sql.buffer_1311";
	public static final String RECORD_NOT_FOUND = "com.sap.sql.buffer_1312";
	public static final String DATA_LOCKED = "com.sap.sql.buffer_1313";
	public static final String DATA_NOT_LOADABLE = "com.sap.sql.buffer_1314";
	public static final String DATA_WAS_DISPLACED = "com.sap.sql.buffer_1315";
	public static final String RESULT_SET_CLOSED = "com.sap.sql.buffer_1316";
	public static final String RESULT_SET_NOT_OPENED = "com.sap.sql.buffer_1317";
	public static final String RESULT_SET_EXHAUSTED = "com.sap.sql.buffer_1318";
	public static final String TYPE_MISMATCH = "com.sap.sql.buffer_1319";
	public static final String PROPERTY_VALUE_SET_TO_DEFAULT = "com.sap.sql.buffer_1320";
	public static final String BUFFER_SIZE_TOO_SMALL = "com.sap.sql.buffer_1321";
	public static final String INTERNAL_BUFFER_ERROR = "com.sap.sql.buffer_1322";
	public static final String EXTERNAL_BUFFER_ERROR = "com.sap.sql.buffer_1323";

	public static final String DBSL_INVALID_SETTER_INDEX_ERROR = "com.sap.sql.jdbc.dbsl_1401";
	public static final String DBSL_INVALID_GETTER_INDEX_ERROR = "com.sap.sql.jdbc.dbsl_1402";
	public static final String DBSL_INVALID_STATEMENT_TYPE_ERROR = "com.sap.sql.jdbc.dbsl_1403";
	public static final String DBSL_MISSING_HOST_VARIABLE_ERROR = "com.sap.sql.jdbc.dbsl_1404";
	public static final String DBSL_ASSIGNING_TYPE_MISMATCH_ERROR = "com.sap.sql.jdbc.dbsl_1405";
	public static final String DBSL_FETCHING_TYPE_MISMATCH_ERROR = "com.sap.sql.jdbc.dbsl_1406";
	public static final String DBSL_INVALID_SETOBJECT_TYPE_ERROR = "com.sap.sql.jdbc.dbsl_1407";
	public static final String DBSL_UNKNOWN_COLUMN_ERROR = "com.sap.sql.jdbc.dbsl_1408";
	public static final String DBSL_RESULT_SET_NOT_OPENED_ERROR = "com.sap.sql.jdbc.dbsl_1409";

	public static final String SQLTRACE_PROPERTY_INFO = "com.sap.sql.trace_1601";
	public static final String SQLTRACE_IMPL_INFO = "com.sap.sql.trace_1602";
	public static final String SQLTRACE_IMPL_UNEXPECTED = "com.sap.sql.trace_1603";
	public static final String SQLTRACE_NULL_POINTER_EXCEPTION = "com.sap.sql.trace_1604";

	public static final String SQLTRACE_CPT_EXCEPTION = "com.sap.sql.trace.cpt_1651";
	public static final String SQLTRACE_CPT_WRONG_CORRELATOR_EXCEPTION = "com.sap.sql.trace.cpt_1652";
	public static final String SQLTRACE_CPT_NO_ACTION_FOUND = "com.sap.sql.trace.cpt_1653";
	public static final String SQLTRACE_CPT_UNKNOWN_PARAMETER_FORMAT = "com.sap.sql.trace.cpt_1654";
	
	
	
	// offset added to the message number to build the SQL error code
	private static final int FIRST_SQL_CODE = 1000000;
	
	// map with all packages; mapping to the corresponding SQL state
	private static final HashMap PACKAGE_MAP = new HashMap(20);

	static {
		// Lookups use the exact package name of the creator class, so a class in a subpackage not
		// listed here, such as one under com.sap.sql.jdbc.common, gets no inherited entry and ends
		// up with "SAP??". The map is filled once here and only read afterwards.
		PACKAGE_MAP.put("com.sap.sql", "SAP00");
		PACKAGE_MAP.put("com.sap.sql.buffer", "SAP01");
		PACKAGE_MAP.put("com.sap.sql.catalog", "SAP02");
		PACKAGE_MAP.put("com.sap.sql.connect", "SAP03");
		PACKAGE_MAP.put("com.sap.sql.dbcatalog", "SAP04");
		PACKAGE_MAP.put("com.sap.sql.jdbc", "SAP05");
		PACKAGE_MAP.put("com.sap.sql.jdbc.common", "SAP06");
		PACKAGE_MAP.put("com.sap.sql.jdbc.dbds", "SAP07");
		PACKAGE_MAP.put("com.sap.sql.jdbc.direct", "SAP08");
		PACKAGE_MAP.put("com.sap.sql.jdbc.internal", "SAP09");
		PACKAGE_MAP.put("com.sap.sql.jdbc.stmtpool", "SAP10");
		PACKAGE_MAP.put("com.sap.sql.nametab", "SAP11");
		PACKAGE_MAP.put("com.sap.sql.sqlj", "SAP12");
		PACKAGE_MAP.put("com.sap.sql.sqlparser", "SAP13");
		PACKAGE_MAP.put("com.sap.sql.sync", "SAP14");
		PACKAGE_MAP.put("com.sap.sql.tablebuffer", "SAP15");
		PACKAGE_MAP.put("com.sap.sql.trace", "SAP16");
	}

	/**
	 * Same as the four-argument constructor with no cause.
	 */
	public OpenSQLException(Object obj, String msgKey, Object[] arguments) {
		this(obj, msgKey, arguments, null);
	}

	/**
	 * obj may be a Class or any instance of the raising class. A null obj throws
	 * NullPointerException inside getSQLState, since null is not a Class and obj.getClass() is
	 * then called. The message is formatted twice: once into a fixed string for SQLException, and
	 * once as a formatter kept for later localization.
	 */
	public OpenSQLException(Object obj, String msgKey, Object[] arguments, Throwable t) {

		// Only static helpers can run before super returns, which is why message, state and code
		// are computed through them rather than through instance state.
		super(getSQLMessage(msgKey, arguments), getSQLState(obj),
				getErrorCode(msgKey));
		// This assignment runs after the super constructor returns, so it replaces any placeholder
		// that checkExceptionInfo created if an overridden method was called during superclass
		// construction.
		exceptionInfo =
			new BaseExceptionInfo(
					new LocalizableTextFormatter(OpenSQLResourceAccessor.getResourceAccessor(), msgKey, arguments),
					this,
					t);

		// Resolves the class the same way getSQLState does, so the reported creator and the
		// package used for the SQL state always match.
		creatorClass =
			(obj instanceof Class ? (Class)obj : obj.getClass());

	}

	//=================== IBaseException methods and variables  ========================
	private BaseExceptionInfo exceptionInfo;
	
	/**
	 * Overridden methods called from the superclass constructor see exceptionInfo still null.
	 * Without this guard they would throw NullPointerException. The placeholder carries a
	 * Throwable whose message explains the situation, and the constructor later overwrites it with
	 * the real info.
	 */
	private void checkExceptionInfo() {
		if(exceptionInfo == null)
			exceptionInfo = new BaseExceptionInfo(new Throwable("Try to invoke BaseExceptionInfo object before being initialized with correct data in the OpenSQLException constructor. This happens when (DriverManager.getLogWriter() != null) == true for the system."));
	}
	
	/**
	 * The "= null" initializer runs after super() and before the constructor body, so the
	 * assignment in the constructor is the value that remains.
	 */
	private Class creatorClass = null;
	public Class getCreatorClass() {
		return creatorClass;
	}

	/**
	 * The finallyLocalize overloads pass the chosen locale and time zone to the stored formatter.
	 * getMessage is not overridden and keeps the string fixed at construction.
	 */
	public void finallyLocalize() { 
		checkExceptionInfo();
		exceptionInfo.finallyLocalize();
	}

	public void finallyLocalize(Locale loc) { 
		checkExceptionInfo();
		exceptionInfo.finallyLocalize(loc);
	}

	public void finallyLocalize(TimeZone tz) { 
		checkExceptionInfo();
		exceptionInfo.finallyLocalize(tz);		
	}

	public void finallyLocalize(Locale loc, TimeZone tz) { 
		checkExceptionInfo();
		exceptionInfo.finallyLocalize(loc, tz);
	}

	/**
	 * The cause lives in BaseExceptionInfo, not in Throwable's own field, so getCause and
	 * initCause both go through exceptionInfo. The printStackTrace overrides read it from here.
	 */
	public Throwable getCause() { 
		checkExceptionInfo();
		return exceptionInfo.getCause();
	}

	public LocalizableText getLocalizableMessage() { 
		checkExceptionInfo();
		return exceptionInfo.getLocalizableMessage();
	}

	/**
	 * Unlike getMessage, these overloads format the message again through the stored
	 * LocalizableTextFormatter, so the output can differ by locale or time zone.
	 */
	public String getLocalizedMessage() { 
		checkExceptionInfo();
		return exceptionInfo.getLocalizedMessage();
	}

	public String getLocalizedMessage(Locale loc) { 
		checkExceptionInfo();
		return exceptionInfo.getLocalizedMessage(loc);
	}

	public String getLocalizedMessage(TimeZone tz) { 
		checkExceptionInfo();
		return exceptionInfo.getLocalizedMessage(tz);
	}

	public String getLocalizedMessage(Locale loc, TimeZone tz) { 
		checkExceptionInfo();
		return exceptionInfo.getLocalizedMessage(loc, tz);
	}

	/**
	 * The nested variants also take in the cause chain held by exceptionInfo, formatted the same
	 * way.
	 */
	public String getNestedLocalizedMessage() { 
		checkExceptionInfo();
		return exceptionInfo.getNestedLocalizedMessage();
	}

	public String getNestedLocalizedMessage(Locale loc) { 
		checkExceptionInfo();
		return exceptionInfo.getNestedLocalizedMessage(loc);
	}

	public String getNestedLocalizedMessage(TimeZone tz) { 
		checkExceptionInfo();
		return exceptionInfo.getNestedLocalizedMessage(tz);
	}

	public String getNestedLocalizedMessage(Locale loc, TimeZone tz) { 
		checkExceptionInfo();
		return exceptionInfo.getNestedLocalizedMessage(loc, tz);
	}

	public String getNestedStackTraceString() { 
		checkExceptionInfo();
		return exceptionInfo.getNestedStackTraceString();
	}

	public String getStackTraceString() { 
		checkExceptionInfo();
		return exceptionInfo.getStackTraceString();
	}

	/**
	 * Calls super.printStackTrace directly, which skips this class's overrides, so the "caused by"
	 * section these add is not written here.
	 */
	public String getSystemStackTraceString() { 
		StringWriter outWriter = new StringWriter();
		PrintWriter out  = new PrintWriter(outWriter);
		super.printStackTrace(out);
		return outWriter.toString();
	}

	/**
	 * Returns whatever BaseExceptionInfo returns. The cause set here is what getCause and the
	 * printStackTrace overrides later report.
	 */
	public Throwable initCause(Throwable cause) { 
		checkExceptionInfo();
		return exceptionInfo.initCause(cause);
	}

	public void log() { 
		checkExceptionInfo();
		exceptionInfo.log();
	}

	/**
	 * Sets the category, severity and location that log() then uses.
	 */
	public void setLogSettings(Category cat, int severity, Location loc) { 
		checkExceptionInfo();
		exceptionInfo.setLogSettings(cat, severity, loc);
	}

	//=================== Exception methods ================

	public void printStackTrace(PrintStream out) {
		// Writes the stack trace through SQLException, then adds a "caused by" line and the
		// cause's own trace when getCause is not null.
		super.printStackTrace(out);
		Throwable cause = getCause();
		if (cause != null) {
			out.println("caused by");
			cause.printStackTrace(out);
		}
		
	}
	/**
	 * Same as the stream version, but everything goes to System.err. If the cause is itself an
	 * OpenSQLException, its override appends its own cause in turn.
	 */
	public void printStackTrace() {
		super.printStackTrace();
		Throwable cause = getCause();
		if (cause != null) {
			System.err.println("caused by");
			cause.printStackTrace();
		}
	}
	
	
	/**
	 * PrintWriter counterpart of the PrintStream override, with the same "caused by" layout.
	 */
	public void printStackTrace(PrintWriter out) {
		super.printStackTrace(out);
		Throwable cause = getCause();
		if (cause != null) {
			out.println("caused by");
			cause.printStackTrace(out);
		}
		
	}
	
	/**
	 * Formats the key with its arguments through the shared resource accessor and returns the
	 * result of toString. This fixed string becomes the SQLException message.
	 */
	private static String getSQLMessage(String msgKey, Object[] arguments) {
		LocalizableTextFormatter ltf =  
		new LocalizableTextFormatter(OpenSQLResourceAccessor.getResourceAccessor(), msgKey, arguments);
		return ltf.toString();
	}

	/**
	 * Example: a creator class in package com.sap.sql.jdbc.common gives "SAP06". A class whose
	 * getPackage returns null, or whose package is not in the map, gives "SAP??".
	 */
	private static String getSQLState(Object obj) {
		Class c = (obj instanceof Class ? (Class) obj : obj.getClass());
		Package p = c.getPackage();
		String sqlState = (p != null) ? (String) PACKAGE_MAP.get(p.getName()) : null;
		if (sqlState == null) sqlState = "SAP??";
		return sqlState;
	}

	// the last four characters of the message key are the message number
	private static int getErrorCode(String msgKey) {
		int errorCode = 0;
		try {
			// Example: "com.sap.sql_0019" yields substring "0019", which parses to 19, giving
			// error code 1000019. A key shorter than four characters, a key ending in non-digits,
			// or a null key throws. The catch block handles all of these and leaves errorCode at
			// 0, so the result is 1000000.
			errorCode = Integer.parseInt(msgKey.substring(msgKey.length() - 4));
		}
		catch (Exception e) {
			// Resolves this class's Class object on first use, caches it in openSqlExceptionClass
			// for later failures, and writes an info trace naming the key that could not be
			// parsed.
			Location.getLocation(openSqlExceptionClass == null ? 
					openSqlExceptionClass = classForName("com.sap.sql.log.OpenSQLException") : openSqlExceptionClass)
					.infoT("Couldn't derive SQL code from message key " + msgKey);
		}
		return FIRST_SQL_CODE + errorCode;
	}
	
    /**
     * Filled lazily by getErrorCode. It stays null until a message key fails to parse.
     */
    static Class openSqlExceptionClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the call can sit
     * inside an expression with no throws clause.
     */
    static Class classForName(String className)
    {	
    	try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

    // serialized as a plain SQLException
    protected Object writeReplace()
    {
    	// The serialized form carries only the message formatted at construction, the SQL state
    	// and the error code. The cause, exceptionInfo and creatorClass are dropped, and readers
    	// get a plain SQLException rather than an OpenSQLException.
    	SQLException sqle = new SQLException(super.getMessage(), super.getSQLState(), super.getErrorCode());		
		return sqle;
    }	
    
}
