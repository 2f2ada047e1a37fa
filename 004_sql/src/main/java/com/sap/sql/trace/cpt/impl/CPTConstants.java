package com.sap.sql.trace.cpt.impl;

/**
 * This class contains the constants used by the {@link SQLTraceCptRecordImpl} implementation of
 * the {@link SQLTraceCptRecord} interface.
 * 
 */
public class CPTConstants {

	// // cpt module names /////////////////////////////////////////////////

	/**
	 * cpt module name for {@link DirectStatement}s
	 */
	public static final String	CPT_MODULE_DST		= "DirectStatement";
	
	/**
	 * cpt module name for {@link DirectPreparedStatement}s
	 */
	public static final String	CPT_MODULE_DPRST	= "DirectPreparedStatement";
	
	/**
	 * cpt module name for {@link DirectResultSet}s
	 */
	public static final String	CPT_MODULE_DRS		= "DirectResultSet";
	
	/**
	 * cpt module name for {@link DirectConnection}s
	 */
	public static final String	CPT_MODULE_DCON		= "DirectConnection";
	
	/**
	 * cpt module name for {@link DirectDatabaseMetaData}
	 */
	public static final String	CPT_MODULE_DDMD		= "DirectDatabaseMetadata";
	
	/**
	 * cpt module name for {@link DirectPooledConnection}
	 */
	public static final String	CPT_MODULE_DPOOLCON	= "DirectPooledConnection";
	
	/**
	 * cpt module name for {@link DirectPooledPhysicalStatement}
	 */
	public static final String	CPT_MODULE_DPOOLST	= "DirectPooledStatement";

	// // cpt metric names ///////////////////////////////////////////////////

	/**
	 * Wallclock time of the method invocation
	 * 
	 * @see SQLTraceCptRecordImpl#writerInvokationStatmentData(java.lang.String,
	 *      java.util.GregorianCalendar, long, java.lang.String, boolean)
	 */
	public static final String	CPT_METRIC_TIME				= "time";

	/**
	 * Wallclock time of the method duration
	 * 
	 * @see SQLTraceCptRecordImpl#writerInvokationStatmentData(java.lang.String,
	 *      java.util.GregorianCalendar, long, java.lang.String, boolean)
	 */
	public static final String	CPT_METRIC_DURATION			= "elapsed-time";

	/**
	 * Statement of the method invocation
	 * 
	 * @see SQLTraceCptRecordImpl#writerInvokationStatmentData(java.lang.String,
	 *      java.util.GregorianCalendar, long, java.lang.String, boolean)
	 */
	public static final String	CPT_METRIC_STMT				= "stmt";

	/**
	 * JDBC method invoked
	 * 
	 * @see SQLTraceCptRecordImpl#writerInvokationStatmentData(java.lang.String,
	 *      java.util.GregorianCalendar, long, java.lang.String, boolean)
	 */
	public static final String	CPT_METRIC_JDBCMETHOD		= "jdbcmethod";

	/**
	 * ID of the database the method is called on
	 * (usually this is the JNDI name of the datasource on the client)
	 * 
	 * @see SQLTraceCptRecordImpl#writerInvokationStatmentData(java.lang.String,
	 *      java.util.GregorianCalendar, long, java.lang.String, boolean)
	 */
	public static final String	CPT_METRIC_DATABASEID		= "databaseid";

	/**
	 * Result value
	 * 
	 * @see SQLTraceCptRecordImpl#writerInvokationStatmentData(java.lang.String,
	 *      java.util.GregorianCalendar, long, java.lang.String, boolean)
	 */
	public static final String	CPT_METRIC_RESULT			= "result";										// true/false

	/**
	 * Errorcode of an SQLException
	 * 
	 * @see SQLTraceCptRecordImpl#writerInvokationExceptionData(int, java.lang.String,
	 *      java.lang.String)
	 */
	public static final String	CPT_METRIC_ERRCODE			= "errcode";

	/**
	 * SQLState of an SQLException
	 * 
	 * @see SQLTraceCptRecordImpl#writerInvokationExceptionData(int, java.lang.String,
	 *      java.lang.String)
	 */
	public static final String	CPT_METRIC_SQLSTATE			= "sqlstate";

	/**
	 * ID of a {@link ResultSet} used in the invocation
	 * 
	 * @see SQLTraceCptRecordImpl#writerResultSetData(int)
	 */
	public static final String	CPT_METRIC_RESULTSETID		= "resultsetid";

	/**
	 * ID of a {@link PreparedStatement} used in the invocation
	 * 
	 * @see SQLTraceCptRecordImpl#writerPreparedStmtData(int)
	 */
	public static final String	CPT_METRIC_PREPAREDSTMTID	= "preparedstmtid";

	/**
	 * Statement and input parameters for {@link PreparedStatement}s used in invocations
	 * 
	 * @see SQLTraceCptRecordImpl#writerParameterMetadataData(java.lang.String, int)
	 */
	public static final String	CPT_METRIC_BINDPARAMS		= "bindparams";

	/**
	 * Input parameters of method invocations
	 * 
	 * @see SQLTraceCptRecordImpl#writerInvokationParameterData(java.lang.String)
	 */
	public static final String	CPT_METRIC_INPARAMS			= "inparams";
	
	/**
	 * The string value, not the constant name, is the metric key written into the trace record. It
	 * reads "nrbatchvars" rather than echoing the constant's name, so search for the value when
	 * tracing where the metric appears. Renaming the constant leaves records unchanged, but
	 * editing the string changes the key that every existing record and reader uses.
	 */
	public static final String	CPT_METRIC_NRVARSPERADDBATCH 	= "nrbatchvars";
	
	/**
	 * Table affected by the invocation
	 * 
	 * @see SQLTraceCptRecordImpl#writerTableData(java.lang.String)
	 */
	public static final String	CPT_METRIC_TABLES			= "tables";
	
    /**
     * J2EE user
     *
     * @see SQLTraceCptRecordImpl#writeJ2EEData(String, String, String)
     */
    public static final String	CPT_METRIC_J2EEUSER			= "j2eeuser";

    /**
     * J2EE application
     *
     * @see SQLTraceCptRecordImpl#writeJ2EEData(String, String, String)
     */
    public static final String	CPT_METRIC_J2EEAPPL			= "j2eeappl";

    /**
     * J2EE session
     *
     * @see SQLTraceCptRecordImpl#writeJ2EEData(String, String, String)
     */
    public static final String	CPT_METRIC_J2EESESSION		= "j2eesession";

    /**
     * Unlike the user, application and session metrics above, no correlator name further down maps
     * to this transaction metric. It is only a plain metric key and is not used as a correlator.
     */
    public static final String  CPT_METRIC_J2EETRANSACTION   = "j2eetransaction";// transaction in J2EE cluster

	/**
	 * The stacktrace
	 */
	public static final String	CPT_METRIC_STACKTRACE		= "stacktrace";

	/**
	 * The direct statement ID
	 * 
	 * @see SQLTraceCptRecordImpl#writerDirectStmtData(Statement, int)
	 */
	public static final String	CPT_METRIC_DIRECTSTMTID		= "directstmtid";

	/**
	 * The pooled statement ID
	 */
	public static final String	CPT_METRIC_POOLEDSTMTID		= "pooledstmtid";

	/**
	 * The vendor statement ID
	 */
	public static final String	CPT_METRIC_VENDORSTMTID		= "vendorstmtid";

	/**
	 * The direct connection ID
	 */
	public static final String	CPT_METRIC_DIRECTCONNID		= "directconnid";

	/**
	 * The logical pooled connection ID
	 */
	public static final String	CPT_METRIC_LOGPOOLEDCONNID	= "logpooledconnid";

	/**
	 * The pooled connection ID
	 */
	public static final String	CPT_METRIC_POOLEDCONNID		= "pooledconnid";

	/**
	 * The vendor connection ID
	 */
	public static final String	CPT_METRIC_VENDORCONNID		= "vendorconnid";

	/**
	 * The thread executing the JDBC command
	 */
	public static final String	CPT_METRIC_THREAD			= "thread";

	/**
	 * The SQLJ program requesting the JDBC call
	 */
	public static final String	CPT_METRIC_SQLJPROGRAM		= "sqljprogram";

	/**
	 * The line of the SQLJ program executing the JDBC call
	 */
	public static final String	CPT_METRIC_SQLJLINE			= "sqljline";

	/**
	 * The time of generation of the SQLJ program (unix time stamp)
	 */
	public static final String	CPT_METRIC_SQLJGENTIME		= "sqljgentime";

	/**
	 * {@link TraceContext} define appr. correlation of trace record
	 */
	public static final String	CPT_METRIC_DSR				= "dsr";

	/**
	 * Some type of identifier used by the java object that this part of the trace file represents
	 */
	public static final String	CPT_METRIC_ID				= "id";

	/**
	 * The id of a set of statments for which something is traced
	 */
	public static final String	CPT_METRIC_SET				= "set";

	// // cpt correlator names ////////////////////////////////////////////////

	/**
	 * Name of the correlator for Data Source Request. This Correlator identifies an application
	 * requests to the server. The content of metrics stored for the trace parts of an application
	 * request is identified with this correlator.
	 * 
	 * @see TraceContext
	 */
	protected static final String	CORRELATOR_NAME_DSR			= CPT_METRIC_DSR;

	/**
	 * Name of the correlator for Thread. This Correlator identifies the trace information belonging
	 * to an application request. The content of metrics stored in the trace parts of an application
	 * request is identified with this correlator.
	 */
	protected static final String	CORRELATOR_NAME_THREAD		= CPT_METRIC_THREAD;

	/**
	 * Name of the correlator for J2EE User. This Correlator identifies the Trace information
	 * belonging to each User. The content of metrics stored in the trace parts of each J2EE User is
	 * identified with this correlator.
	 */
	protected static final String	CORRELATOR_NAME_J2EEUSER	= CPT_METRIC_J2EEUSER;

	/**
	 * Name of the correlator for J2EE Session. This Correlator identifies the Trace information
	 * belonging to each Session. The content of metrics stored in the trace parts of each J2EE
	 * Session is identified with this correlator.
	 */
	protected static final String	CORRELATOR_NAME_J2EESESSION	= CPT_METRIC_J2EESESSION;

	/**
	 * Name of the correlator for J2EE Application. This Correlator identifies the Trace information
	 * belonging to each Application. The content of metrics stored in the trace parts of each J2EE
	 * Application is identified with this correlator.
	 */
	protected static final String	CORRELATOR_NAME_J2EEAPPL	= CPT_METRIC_J2EEAPPL;

	/**
	 * Name of the correlator for Database. This Correlator identifies the Trace information
	 * belonging to each Database. The content of metrics stored in the trace parts of each Database
	 * is identified with this correlator.
	 */
	protected static final String	CORRELATOR_NAME_DBID		= CPT_METRIC_DATABASEID;

}
