/*
 * Shared names for the SQL trace: XML tag names for trace records, the statement, result set and
 * connection id tags, property keys that pick and activate a trace implementation, and integer
 * indices 0 to 40 that pair with the tag names. Every member is a public static final field, so
 * the class serves only as a namespace.
 */
package com.sap.sql.trace;

/**
 * Constants 
 * 
 */
public class Constants {

	/**
	 * Read from the system properties once at class initialization, so it depends on the running
	 * JVM.
	 */
	public final static String FILSEP = System.getProperty("file.separator"); 
	/**
	 * RECORD is a compile-time constant, so this qualified forward reference yields "<record>" and
	 * RECORD_E yields "</record>" rather than reading an uninitialized field.
	 */
	public final static String RECORD_B = "<"+Constants.RECORD+">"; 
	public final static String RECORD_E = "</"+Constants.RECORD+">"; 
	public final static String DIRECT_STMT = "dstmtid";
	public final static String PREPARED_STMT = "pstmtid";
	public final static String POOLED_STMT = "pooledstmtid";
	public final static String PHYS_STMT = "physstmtid";
	public final static String RESULT_SET = "rsid";
	public final static String CONNECTION_ID = "dconnid";
	public final static String POOLED_CONNECTION_ID = "pooledconnid";
	public final static String LOG_POOLED_CONNECTION_ID = "logpooledconnid";
	public final static String PHYS_CONNECTION_ID = "physconnid";
	/**
	 * These are the same strings as Attribute.NR_BATCH and Attribute.NR_VARS_PER_ADDBATCH, and
	 * BindParams writes this NR_VARS_PER_ADDBATCH as its element name, so changing only one set
	 * makes the tag names disagree.
	 */
	public final static String NR_BATCH = "batchcalls";
	public final static String NR_VARS_PER_ADDBATCH = "vars_per_batch";
	
	public final static String RECORD = "record"; 
	public final static String LOG = "log"; 
	public final static String THREAD = "thread"; 
	public final static String USER = "user"; 
	public final static String SESSION = "session"; 
	public final static String TRANSACTION = "transaction"; 
	public final static String APPLICATION = "application"; 
	public final static String MSGCLEAR = "msg-clear"; 
	public final static String ID = "id";
	public final static String DSRTRANSACTION = "dsrtransaction";
	/**
	 * The field name differs from its value: the tag written is "location", which matches
	 * I_LOCATION below.
	 */
	public final static String METHODNAME = "location";
	public final static String IN = "in"; 
	public final static String INPARAMS = "inparams"; 
	public final static String RESULT = "result"; 
	public final static String STMT = "stmt"; 
	public final static String STMTS = "stmts"; 
	public final static String ADDINFO = "add_info";
	public final static String TABLE = "table";
	public final static String TABLES = "tables";
	public final static String PROGRAM = "program";
	public final static String LINE = "line";
	public final static String GENERATIONTIME = "generation_time";
		
	public final static String ERRCODE = "errcode";
	public final static String SQLSTATE = "sqlstate";
	public final static String DBID = "dbid";
	public final static String STARTTIME = "starttime";
	public final static String DURATION = "duration";
	public final static String BINDPARAMS = "bindparams";	
	public final static String PARAM = "param";	
	public final static String STACKTRACE = "stacktrace";	

	/**
	 * Method signatures kept as text, parentheses included.
	 */
	public final static String NEXT = "next()";
	public final static String ADDBATCH = "addBatch()";	

	public final static String STANDALONE_SYSTEMPROPERTY_NAME = "SAPSQLTRACE";
	public final static String ACTIVE_ON_STARTUP_TRACEPROPERTY_NAME = "com.sap.sql.trace.active_on_startup"; 	
	public final static String IMPLEMENTAION_PROPERTY_NAME = "com.sap.sql.trace.server_impl"; 
	public final static String STANDALONE_IMPLEMENTAION_PROPERTY_NAME = "com.sap.sql.trace.standalone_impl"; 
	
	public final static String CPTIMPL = "CPT";
	public final static String LOGGINGIMPL = "LOGGING";
	public final static String MIXEDIMPL = "MIXED";
	/**
	 * The default choice aliases MIXEDIMPL, so it equals "MIXED".
	 */
	public final static String DEFAULTIMPL = MIXEDIMPL;
		
	public final static String SYSTEM = "System";

	/**
	 * The indices run from 0 to 40 without gaps or repeats, one for each of the 41 XML tag names
	 * above. For example, I_LOCATION belongs to METHODNAME ("location") and I_PHSYSTMTID belongs
	 * to PHYS_STMT.
	 */
	public final static int I_STARTTIME = 0;
	public final static int I_DURATION = 1;
	public final static int I_DBID = 2;
	public final static int I_LOCATION = 3;
	public final static int I_MSGCLEAR = 4; 
	public final static int  I_RESULT = 5;
	public final static int I_BINDPARAMS = 6;
	public final static int I_PARAM = 7;
	public final static int I_IN = 8;
	public final static int I_VARSPERBATCH = 9;
	public final static int I_TABLES = 10;
	public final static int I_TABLE = 11;
	public final static int I_PROGRAM = 12;
	public final static int I_GENTIME = 13; 
	public final static int I_LINE = 14; 
	public final static int I_ERRCODE = 15; 
	public final static int I_RECORD = 16; 
	public final static int I_LOG = 17; 	 
	public final static int I_ADDINFO = 18; 
	public final static int I_THREAD = 19; 
	public final static int I_RSID = 20; 
	public final static int I_PSTMTID = 21; 
	public final static int I_SQLSTATE = 22; 
	public final static int I_DSTMTID = 23; 
	public final static int I_POOLEDSTMTID = 24; 
	public final static int I_PHSYSTMTID = 25; 
	public final static int I_DCONNID = 26; 
	public final static int I_POOLEDCONNID = 27; 
	public final static int I_LOGPOOLEDCONNID = 28; 
	public final static int I_PHYSCONNID = 29; 
	public final static int I_BATCHCALLS = 30; 
	public final static int I_USER = 31; 
	public final static int I_SESSION = 32; 
	public final static int I_TRANSACTION = 33; 
	public final static int I_ID = 34; 
	public final static int I_DSRTRANSACTION = 35;
	public final static int I_INPARAMS = 36; 
	public final static int I_STMT = 37; 
	public final static int I_STMTS = 38; 
	public final static int I_APPLICATION = 39;
	public final static int I_STACKTRACE = 40; 
	
}
