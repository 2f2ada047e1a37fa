package com.sap.sql.trace.impl;

import com.sap.sql.log.Syslog;
import com.sap.sql.trace.ReadFilter;
import com.sap.sql.trace.Record;
import com.sap.sql.trace.RecordId;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.SQLTraceException;
import com.sap.sql.trace.SQLTraceSpi;
import com.sap.sql.trace.SQLTraceXMLFormatter;
import com.sap.sql.trace.TraceMetaData;
import com.sap.sql.trace.TraceResultSet;
import com.sap.sql.trace.TraceStatus;
import com.sap.sql.trace.WriteFilter;
import com.sap.sql.trace.XMLDownloadHelper;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.FileLog;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * SQL Trace Service Provider implementation.
 */
public class SQLTraceImpl implements SQLTraceSpi
{
	/**
	 * There are two types of trace files one can handle through this class:
	 * <ul> 
	 * <li> SQL_TRACE: Traces issued by switchOn, switchOnHighLevel and switchOnUserLevel
	 * <li> SQL_TRACE_FOR_SAT: Traces issued by Single Activity Trace (SAT)
	 * </ul>
	 */
	enum TraceCase 
	{
		SQL_TRACE ("SQLTraceLogger", "SQLTRACE_FILELOG", "SQLTrace Log File"),
		SQL_TRACE_FOR_SAT ("SQLTraceLoggerForSAT", "SAT_SQLTRACE_FILELOG", "SQLTrace Log File for Single Activity Trace Records");
	
		private final String name;
		private final Location logger;
		private final String logName;
		private final String logDescription;
		
		TraceCase (String name, String logName, String logDescription)
		{
			this.name = name;
			this.logger = Location.getLocation(this.name);
			this.logName = logName;
			this.logDescription = logDescription;
		}
	}
	
	/**
	 * Holds the informations which are specific for the different trace cases:
	 * <ul>
	 * <li> file path
	 * <li> file prefix
	 * <li> number of files in which a trace can be split
	 * <li> maximum size for a single file
	 * <li> the write filter for which the trace is complete running or none
	 * <li> on/off flag
	 * </ul>
	 * Furthermore informations for a status request are stored as well.
	 */
	private class TraceInfo
	{
		private final TraceCase traceCase;
		private String  filePrefix;
		private String  filePath;
		private int     nrFilePerTrace = DEFAULT_FILE_COUNT;
		private int     sizeLimit = DEFAULT_FILE_SIZE;
		private WriteFilterValues filter = null; 
		private boolean isOn = false;
		private SQLTrace.TraceLevel level = SQLTrace.TraceLevel.LOW;
		private Date lastOn = null;
		private Date lastOff = null;
		private String lastTraceId;
		
		/**
		 * Constructor
		 * @param traceCase
		 */
		private TraceInfo (TraceCase traceCase, boolean isEngine)
		{
			this.traceCase = traceCase;
			filePath = (isEngine ? DEFAULT_FILE_PATH : DEFAULT_STANDALONE_FILE_PATH);
			// The logger starts deactivated so nothing is written before a switch-on.
			deactivateLogging();
			if ( traceCase == TraceCase.SQL_TRACE)
				filePrefix = (isEngine ? FILE_PREFIX : STANDALONE_FILE_PREFIX);
			else
				filePrefix = SAT_FILE_PREFIX;
		}
	
		/**
		 * Switches the trace on the default app level.
		 * @return
		 */
		private synchronized boolean switchOn()
		{
			// Switching on while already on returns false and leaves the current trace, its id and
			// its filter unchanged.
			if ( isOn )
				return false;
			setupTrace();
			return true;
		}

		/**
		 * Switches the trace on the high app level.
		 * @return
		 */
		private synchronized boolean switchOnHighLevel()
		{
			if ( isOn )
				return false;
			setupTrace();
			filter = new WriteFilterValues();
	    	// High level records stack traces only above a threshold of 100000 for methods
	    	// matching HIGH_LEVEL_METHOD_PATTERN.
	    	filter.enableStackTrace();
	    	filter.setThresholdForStackTrace(100000L);
	    	filter.setMethodPatternForStackTrace(SQLTrace.HIGH_LEVEL_METHOD_PATTERN);
	    	level = SQLTrace.TraceLevel.HIGH;
	    	return true;
		}
		
		/**
		 * Switches the trace with the specified write filter on.
		 * @param filter
		 * @return
		 */
		private synchronized boolean switchOnUserLevel (WriteFilter filter)
		{
			if ( isOn )
				return false;
			setupTrace();
			this.filter = new WriteFilterValues(filter);
			level = SQLTrace.TraceLevel.USER_DEFINED;
			return true;
		}
		
		/**
		 * Switches the trace off.
		 */
		private synchronized void switchOff()
		{
			// Switching off an inactive trace is a no-op, so lastOff keeps the time of the last
			// real switch-off.
			if ( ! isOn )
				return;
			deactivateLogging();
			isOn = false;
			lastOff = new Date();
			// The filter and level are reset together so that the status never reports a filter
			// level for a trace that is off.
			resetFilter();
			closeAndFlushLogs();
		}
		
		/**
		 * Returns a status-object representing the current status information of the trace.
		 * @return
		 */
		private synchronized TraceStatus getStatus()
		{
			return new StatusImpl(isOn, lastOff, lastOn, lastTraceId,
					filePath, level, filter);
		}
		
		/**
		 * Sets the directory where trace files are stored, the number of trace files and the maximum size of one trace file.
		 * All parameters could be <code>null</code> respectively zero, what means, that the values of the current configuration remain.
		 * @param filePath - a String containing the directory where trace files are stored.
		 * @param fileCount - number of trace files to be created. Should be zero if value of current configuration 
		 *                    should not be changed.
		 * @param fileSize - the maximum size of a single trace file.
		 */
		private synchronized void setProperties (String filePath, int fileCount, int fileSize)
		{
			// Null or zero means keep the current value. If all three are unset, the call is a
			// no-op and a running trace is left untouched.
			if (filePath == null && fileCount == 0 && fileSize == 0)
				return;
			
			// Any real change first stops a running trace, so the new path, count or size only
			// applies from the next switch-on.
			if (isOn)
			{
				if (TRACE.bePath()) TRACE.pathT("setProperties: trace is switched off.");
				switchOff();
			}
			if (fileCount != 0) {
				if (TRACE.beDebug()) TRACE.debugT(
						"setProperties: file count set to " + fileCount);
				this.nrFilePerTrace = fileCount;
			}
				
			if (fileSize != 0) {
				if (TRACE.beDebug()) TRACE.debugT(
						"setProperties: file size set to " + fileSize);
				this.sizeLimit = fileSize;
			}
			if (filePath != null) {
				if (TRACE.beDebug()) TRACE.debugT(
						"setProperties: file path set to " + filePath);
				this.filePath = filePath;
			}
		}
		
		/**
		 * Removes file logs whose associated trace files will be deleted. This is called just before
		 * physically deleting the files.
		 * @param traceId - the id of the trace which will be deleted.
		 */
		@SuppressWarnings("deprecation")
        private synchronized void removeLogs (String traceId)
		{
			// Matches by substring of the FileLog pattern, so a traceId that occurs inside another
			// log's pattern also removes that log. The cast assumes every log on this Location is
			// a FileLog.
			for (Log log : traceCase.logger.getLogs())
			{
				FileLog fileLog = (FileLog)log;
				String fileLogPattern = fileLog.getPattern();
				if (fileLogPattern == null)
					continue; // otherwise I get a NPE in the following!
				if (fileLogPattern.indexOf(traceId) != -1) 
				{
					traceCase.logger.removeLog(log);
					if (TRACE.beDebug()) TRACE.debugT(
							"removeLogs: Removed " + traceId + " from logging api.");
				}
			}
		}
		
		/**
		 * Read without synchronization, so a writer may briefly see a stale on/off state during a
		 * switch.
		 */
		private boolean isOn()
		{
			return isOn;
		}
		
		private WriteFilterValues getFilter()
		{
			return filter;
		}
		
		private String getFilePath()
		{
			return filePath;
		}
		
		private String getFilePrefix()
		{
			return filePrefix;
		}
		
		private String getLastTraceId()
		{
			return lastTraceId;
		}
		
		/**
		 * Records go out at path severity, so logging must be activated for them to reach the
		 * file.
		 */
		private void writeRecord (String message, List<Object> params)
		{
			traceCase.logger.pathT(message, params.toArray());
		}

		/**
		 * Activates the logging for tracing.
		 * If logging is not activated, no trace records will be written and therefore, no trace files are created.
		 */
		private void activateLogging()
		{
			traceCase.logger.setEffectiveSeverity(200);
		}

		/**
		 * Deactivates the logging by raising the effective severity above all levels.
		 */
		private void deactivateLogging()
		{
			traceCase.logger.setEffectiveSeverity(701);
		}
		
		/**
		 * Resets the filter associated with the trace.
		 * You have to do this in order to define that the trace is not running at a specific filter level.
		 * So both must be in sync.
		 * @see TraceInfo#filter
		 */
		private void resetFilter()
		{
			filter = null;
			level = SQLTrace.TraceLevel.LOW;
		}
		
		/**
		 * Closes all file logs associated with the trace.
		 * Note that for each new activation a new file log will be initialized and added to the logging api.
		 */
		@SuppressWarnings("deprecation")
        private void closeAndFlushLogs()
		{
			// Only named logs are flushed, closed and removed. setupTrace always names the logs it
			// adds, so logs attached to the same Location by other code without a name stay in
			// place.
			for (Log log : traceCase.logger.getLogs())
			{
                String logName = log.getName(); 
				// only logs with a name are closed and removed
				if (logName != null) 
				{
					log.flush();
					log.close();
					traceCase.logger.removeLog(log);
				}
			}
			if (TRACE.beDebug())
			{
				for (Log log : traceCase.logger.getLogs())
					TRACE.debugT("closeAndFlushLogs: found log: " + log.getName());
			}
		}
		
		/**
		 * Basic setup for enabling tracing.
		 */
		private void setupTrace()
		{
			// Closes file logs left from an earlier activation first, so the logger never writes
			// to two trace ids at once.
			closeAndFlushLogs();
			lastOn = new Date();
			// For SQL_TRACE, each activation gets a distinct id: the prefix plus a 17-digit
			// "yyyyMMddHHmmssSSS" stamp. For SAT, the id is always just SAT_FILE_PREFIX, so every
			// SAT activation writes to the same file names.
			String traceId = filePrefix + 
			        (traceCase == TraceCase.SQL_TRACE ? dateFormatter.format(lastOn) : "");
			// The FileLog replaces %g with the generation number. With the defaults, the files are
			// filePath + traceId + ".0.xml" through ".9.xml", each up to 10000000 bytes, rotating
			// over nrFilePerTrace files.
			String myFilePattern = (filePath.endsWith(FILSEP) || filePath.endsWith("/")
					? filePath : filePath + FILSEP) + traceId + ".%g.xml";
			// Only the SQL_TRACE logger has its severity lowered here. The SAT logger keeps the
			// severity set in the TraceInfo constructor, so adding a file log alone does not make
			// it emit records.
			if (traceCase == TraceCase.SQL_TRACE )
				activateLogging();
			FileLog log = 
			    new FileLog(myFilePattern,  sizeLimit, nrFilePerTrace, formatter);
			log.setName(traceCase.logName);
			log.setDescription(traceCase.logDescription);
			traceCase.logger.addLog(log);
			lastTraceId = traceId;
			// setupTrace resets the filter and level. This is why switchOnHighLevel and
			// switchOnUserLevel assign their filter only after calling it; reversing the order
			// would wipe the filter they just set.
			resetFilter();
			isOn = true;
		}
	}

	/*
	 * Trace actions with category and location.
	 */
	private static final Category SYSLOG =
		Syslog.getLogger(SQLTraceImpl.class);
	private static final Location TRACE = 
		Location.getLocation(SQLTraceImpl.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
	
	private static final String FILSEP = 
		System.getProperty ( "file.separator" );
	
	/**
	 * Declared after SYSLOG and TRACE because the constructor runs during static initialization
	 * and logs through TRACE via setProperties; moving this line above them would run the
	 * constructor while they are still null.
	 */
	private static SQLTraceImpl instance = new SQLTraceImpl();
		
	private static final String FILE_PATH_PROPERTY   = 
		"com.sap.sql.trace.j2ee.tracefilepath";
	private static final String STANDALONE_FILE_PATH_PROPERTY   = 
		"com.sap.sql.trace.standalone.tracefilepath";
	private static final String FILE_COUNT_PROPERTY  = 
		"com.sap.sql.trace.j2ee.cnt";
	private static final String STANDALONE_FILE_COUNT_PROPERTY  = 
		"com.sap.sql.trace.standalone.cnt";
	private static final String FILE_SIZE_PROPERTY   = 
		"com.sap.sql.trace.j2ee.limit";
	private static final String STANDALONE_FILE_SIZE_PROPERTY   = 
		"com.sap.sql.trace.standalone.limit";
	private static final String STANDALONE_SYSTEMPROPERTY = 
		"SAPSQLTRACE";
	private static final String ACTIVE_ON_STARTUP_PROPERTY = 
		"com.sap.sql.trace.active_on_startup";
	
	private static final String FILE_PREFIX = "";
	private static final String STANDALONE_FILE_PREFIX = "sqltrace";
	private static final String SAT_FILE_PREFIX = "sat_sqltrace";
	private static final String DEFAULT_FILE_PATH = "./log/sqltrace/";
	private static final String DEFAULT_STANDALONE_FILE_PATH = "./";
	private static final int    DEFAULT_FILE_COUNT = 10;
	private static final int    DEFAULT_FILE_SIZE = 10000000;
	
	private static final int MIN_SIZE = 10000; // byte
	private static final int MAX_SIZE = 1000000000; // byte
	private static final int MIN_FILES = 1;
	private static final int MAX_FILES = 1000;
	
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	private final Map<TraceCase, TraceInfo> infos = new HashMap<TraceCase, TraceInfo>(2);
	private final TraceInfo infoSQLTrace;
	private final TraceInfo infoSQLTraceForSAT;
	private final SQLTraceXMLFormatter formatter = new SQLTraceXMLFormatter();
	
	/**
	 * <code>SQLTraceImpl</code> is a singleton, to get the instance in external code use the factory method
	 * {@link SQLTraceImpl#getInstance()}.
	 */
	private SQLTraceImpl ()
	{
		// The two TraceInfo objects are created before setDefaultsFromProps, which configures them
		// and may switch the SQL trace on.
		boolean isEngine = !Utils.isStandalone();
		
		// prepare the static configurations for the different trace cases
		// volatile informations are stored in TraceInfo objects
		infos.put(TraceCase.SQL_TRACE, new TraceInfo(TraceCase.SQL_TRACE, isEngine));
		infos.put(TraceCase.SQL_TRACE_FOR_SAT, new TraceInfo(TraceCase.SQL_TRACE_FOR_SAT, isEngine));
		infoSQLTrace = infos.get(TraceCase.SQL_TRACE);
		infoSQLTraceForSAT = infos.get(TraceCase.SQL_TRACE_FOR_SAT);

		// apply the configuration to the previously created objects
		setDefaultsFromProps(null);
	}	

	/**
	 * Switch on trace with all records written in the trace file.
	 */
	public boolean switchOn ()
	{
		boolean result = false;

		if (TRACE.bePath())
			TRACE.entering("switchOn()");
		try {
			result = infoSQLTrace.switchOn();
			return result;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}
	}

	/**
	 * Switches on trace at high app level.
	 */
	public boolean switchOnHighLevel ( )
	{
		boolean result = false;

		if (TRACE.bePath())
			TRACE.entering("switchOnHighLevel()");
		try {
			result = infoSQLTrace.switchOnHighLevel();
			return result;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}
	}
	

	/**
	 * Switches on the app trace with the specified WriteFilter settings.
	 */

	public boolean switchOnUserLevel ( WriteFilter filter )
	{
		boolean result = false;

		if (TRACE.bePath())
			TRACE.entering("switchOnHighLevel(WriteFilter)", new Object[] {filter});
		try {
			result = infoSQLTrace.switchOnUserLevel(filter);
			return result;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}
	}

	/**
	 * Switch off trace.
	 */
	public void switchOff ()
	{
		if (TRACE.bePath())
			TRACE.entering("switchOff()");
		try {
			infoSQLTrace.switchOff();
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Trace is running.
	 */
	public boolean isOn ()
	{
		boolean result = false;

		if (TRACE.bePath())
			TRACE.entering("isOn()");
		try {
			result = infoSQLTrace.isOn();
			return result;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}
	}

	/**
	 * One of the traces is on
	 */
	public boolean isAnyOn ()
	{
		boolean result = false;

		if (TRACE.bePath())
			TRACE.entering("isAnyOn()");
		try {
			if (infoSQLTrace.isOn()) {
				result = true;
				return result;
			} else if (infoSQLTraceForSAT.isOn()) {
				result = true;
				return result;
			}
			return result;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}
	}

	/**
	 * Returns current status of trace.
	 */
	public TraceStatus getStatus()	{
		TraceStatus status = null;

		if (TRACE.bePath())
			TRACE.entering("getStatus()");
		try {
			status = infoSQLTrace.getStatus();
			return status;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(status);
		}
	}

	/**
	 * Returns a ResultSet containing the trace records
	 * written into the trace files.
	 */
	public TraceResultSet getResultSet(String traceId,
			RecordId fromRecId, ReadFilter filter, boolean aggregateRecords) {
		TraceResultSet result = null;

		if (TRACE.bePath())
			TRACE.entering("getResultSet(String, RecordId, ReadFilter, boolean)", new Object[] { traceId, fromRecId, filter,
					Boolean.valueOf(aggregateRecords) });
		try {
			// A null traceId yields a null result set instead of an exception.
			if (traceId != null)
				result = new ResultSetImpl(infoSQLTrace.getFilePath(), traceId,
						fromRecId, filter, aggregateRecords);
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}
		return result;
	}

	/**
	 * Returns trace record with timestamp and sequence counter specified by recId.
	 * Returns null if no trace record found.
	 * If aggregateRecords is false, then full string in dbsl calls and sql
	 * statements are fetched.
	 * If an error occurs while processing this method, a SQLTraceException
	 * with a reason found in SQLTraceExceptionTypes will be thrown. In this
	 * case if possible, the reason has been logged.
	 */
	public Record getRecord(String traceId, RecordId recId,
			boolean aggregateRecords) throws SQLTraceException {
		Record record = null;

		if (TRACE.bePath())
			TRACE.entering("getRecord(String, RecordId, boolean)", new Object[] { traceId, recId,
					Boolean.valueOf(aggregateRecords) });
		SQLTraceParser parser = null;
		try {
			// The parser opens trace files, so it is closed in finally on every path. A failure
			// while closing is only traced, so it never hides the original exception.
			parser = new SQLTraceParser(infoSQLTrace.getFilePath(), traceId);
			long ts = recId.getTimestamp();
			String id = recId.getId();
			if (!aggregateRecords)
				record = parser.getSimpleRecord(ts, id);
			else // aggregateRecords==true
			{
				// When records are aggregated, null means no record exists at or after the given
				// timestamp and id.
				if (!parser.prepareNext(ts, id))
					record = null;
				else
					record = parser.nextComposedRecord();
			}
		} catch (InternalTraceException ex) {
			throw new SQLTraceException (ex.getReason(), ex.getMsgArgs(),
					ex.getCause());
		} finally {
			// to remove all open filehandles
			if (parser != null)
				try {
					parser.close();
				} catch (InternalTraceException ex) {
					if (TRACE.beDebug())
						TRACE.debugT("getRecord: InternalTraceException occurred when closing parser: " + ex.getMessage());
				}
			if (TRACE.bePath())
				TRACE.exiting(record);
		}
		return record;
	}

	/**
	 * Deletes all trace files.
	 */
	public void deleteAllTraces()
	{
		deleteTraceFiles(null);
	}

	/**
	 * Deletes the specific trace files.
	 * One <b>MUST</b> consecutively use the <code>getMetaData()</code>-method to determine this trace ids.
	 * @param traceIds
	 */
	public void deleteTraces(String[] traceIds)
	{
		if (TRACE.bePath())
			TRACE.entering("deleteTraces(String[])", traceIds);
		try {
			deleteTraceFiles(traceIds);
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Returns an array of MetaData objects containing index data for
	 * every trace file available. 
	 * If no trace files are available, an empty array is returned.
	 */
	public TraceMetaData[] getMetaData()
	{
		List<TraceMetaData> result = new ArrayList<TraceMetaData>();

		if (TRACE.bePath())
			TRACE.entering("getMetaData()");
		try {
			Iterator<MetaDataImpl> mdIterator = getMetaDataIterator(infoSQLTrace.getFilePath());

			// A null iterator (no readable directory) yields an empty array.
			if (mdIterator != null)
				while (mdIterator.hasNext()) {
					result.add(mdIterator.next());
				}
			return result.toArray(new TraceMetaData[0]);
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}
	}

	/**
	 * Gets a XMLDownloadHelper object to read the trace records for which the timestamp is equal or greater than 
	 * <code>fromRecId.getTimestamp()</code> into a StringBuffer in XML format.
	 * @param traceId Trace id used in SQL trace file name up to the tracefile delimiter.
	 * @param fromRecId If not null, this specifies the record from which the records are read.
	 */
	public XMLDownloadHelper getXMLDownloadHelper(String traceId, RecordId fromRecId)
	{
		XMLDownloadHelper result = null;
		
		if (TRACE.bePath())
			TRACE.entering("getXMLDownloadHelper(String, RecordId)");
		try {
			result = new XMLDownloadHelperImpl (infoSQLTrace.getFilePath(), traceId, fromRecId);
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}
		return result;
	}
	
	/**
	 * Gets the name of the Logger that used within the FileLog for single activity trace
	 * @return String
	 */
	public String getLoggerName() {
		String result;
		if (TRACE.bePath())
			TRACE.entering("getLoggerName()");
		// This is the name setupTrace gives the SAT FileLog, so it identifies that log on the
		// shared Location.
		result = TraceCase.SQL_TRACE_FOR_SAT.logName;
		if (TRACE.bePath())
			TRACE.exiting(result);
		return result;
	}

	public Location getLogger() {
		Location result;
		if (TRACE.bePath())
			TRACE.entering("getLogger()");
		result = TraceCase.SQL_TRACE_FOR_SAT.logger;
		if (TRACE.bePath())
			TRACE.exiting(result);
		return result;
	}
	

	/**
	 * Sets up a FileLog for Single Activity Trace
	 */
	public boolean setUpSAT() {
		boolean result = false;

		if (TRACE.bePath())
			TRACE.entering("setUpSAT()");
		try {
			result = infoSQLTraceForSAT.switchOn();
			return result;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}
	}

	/**
	 * This method has to be called after the Single Activity Trace is finished and
	 * all associated trace records are written.
	 */
	public void removeSATFileLog() {
	    
	    if (TRACE.bePath() )
	        TRACE.entering("removeSATFileLog()");
	    
	    // Does the same as switchSATOff, but without the try/finally, so the exit trace is skipped
	    // if switchOff throws.
	    infoSQLTraceForSAT.switchOff();
	    
        if (TRACE.bePath() )
            TRACE.exiting();
	}

	/**
	 * Gets current status of Single Activity Trace.
	 * @return TraceStatus
	 */
	public TraceStatus getSATStatus() {
		TraceStatus status = null;

		if (TRACE.bePath())
			TRACE.entering("getSATStatus()");
		try {
			status = infoSQLTraceForSAT.getStatus();
			return status;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(status);
		}
	}

	/**
	 * Gets the file prefix of Single Activity Trace files.
	 */
	public String getSATPrefix() {
		return infoSQLTraceForSAT.getFilePrefix();
	}

	/**
	 * Trace for Single Activity Trace is running.
	 */
	public boolean isSATOn() {
		boolean result = false;

		if (TRACE.bePath())
			TRACE.entering("isSATOn()");
		try {
			result = infoSQLTraceForSAT.isOn();
			return result;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}
	}

	/**
	 * Switch off trace for Single Activity Trace.
	 */
	public void switchSATOff() {
		if (TRACE.bePath())
			TRACE.entering("switchSATOff()");
		try {
			infoSQLTraceForSAT.switchOff();
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}
	
	
	public boolean switchSATOn ()
	{
		boolean result = false;

		if (TRACE.bePath())
			TRACE.entering("switchSATOn()");
		try {
			result = infoSQLTraceForSAT.switchOn();
			return result;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}	
	}

	public boolean switchSATOnHighLevel ( )
	{
		boolean result = false;

		if (TRACE.bePath())
			TRACE.entering("switchSATOnHighLevel()");
		try {
			result = infoSQLTraceForSAT.switchOnHighLevel();
			return result;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}	
	}
	
	public boolean switchSATOnUserLevel ( WriteFilter filter )
	{
		boolean result = false;

		if (TRACE.bePath())
			TRACE.entering("switchSATOnUserLevel(WriteFilter)", new Object[] {filter});
		try {
			result = infoSQLTraceForSAT.switchOnUserLevel(filter);
			return result;
		} finally {
			if (TRACE.bePath())
				TRACE.exiting(result);
		}	
	}

	
	//
	// miscellaneous functions
	//

	/**
	 * Method for instance retrieval.
	 * @return instance.
	 */
	public static SQLTraceImpl getInstance()
	{
		return instance;
	}
	
	/**
 	 * Method for setting up defaults with Properties (class Properties).
	 * You only need this method if you want to set different properties than specified in 
	 * system Properties. Normally the default should work.
	 */
	public static void setDefaultsFromProperties (Properties p)
	{
		if (TRACE.bePath())
			TRACE.entering("setDefaultsFromProperties(Properties)", new Object[] {p});
		getInstance().setDefaultsFromProps(p);
		if (TRACE.bePath())
			TRACE.exiting();
	}
	
	static boolean isOn (TraceCase tcase)
	{
		return getInstance().infos.get(tcase).isOn();
	}	
	
	static void writeRecord (String methodName, String tracedClassName, 
			String message, Map<TraceCase, List<Object>> paramMap)
	{
        SQLTraceImpl impl = getInstance();
       
        // Each case receives its own parameter list from paramMap. The map only needs an entry for
        // a case whose trace is on.
        if (impl.infoSQLTrace.isOn())
            impl.infoSQLTrace.writeRecord(message,
                    paramMap.get(TraceCase.SQL_TRACE));
        
        if (impl.infoSQLTraceForSAT.isOn())
            impl.infoSQLTraceForSAT.writeRecord(message, 
                    paramMap.get(TraceCase.SQL_TRACE_FOR_SAT));
	}
	
	static WriteFilterValues getWriteFiler (TraceCase tcase)
	{
		return getInstance().infos.get(tcase).getFilter();
	}	
	
	static String getFilePrefix (TraceCase tcase)
	{
		return getInstance().infos.get(tcase).getFilePrefix();
	}	
	
	static String getLastTraceId (TraceCase tcase)
	{
		return getInstance().infos.get(tcase).getLastTraceId();
	}	
	
	//
	// miscellaneous private functions
	//
	
	/**
	 * Sets the defaults for several parameters:
	 * <ul>
	 * <li> file directory to store trace files.
	 * <li> nuber of trace files.
	 * <li> size of single trace file.
	 * </ul>
	 * @param p
	 */
	private void setDefaultsFromProps(Properties p)
	{
		Properties props = Utils.getJdbiProperies(p);
        // Without properties, the defaults from the TraceInfo constructors stay in effect and
        // nothing is switched on.
        if ( props == null ) {
            return;
        }
        
        String filePath = null;
        int    fileCount = 0;
        int    fileSize = 0;
        
        /*
         * If file path is specified at command line parameters, use this one.
         * If not, file path property's value stored in config file is used
		 * If neither one is filled in, then the default is taken
         */

        boolean isEngine = !Utils.isStandalone();
        String propertyName = (isEngine ? FILE_PATH_PROPERTY : STANDALONE_FILE_PATH_PROPERTY);
        String sTmp = props.getProperty(propertyName);
        // The path is used as given. setupTrace adds a separator before the trace id if the
        // path does not end with one, so files are produced inside that directory.
        if (sTmp != null)
        	filePath = sTmp.trim();
        
        /*
         * File count and size are 0 (not specified on command line) or already values from config file
         * If neither one is filled then the defaults is taken! 
         */
        
        // check the count param
        propertyName = (isEngine ? FILE_COUNT_PROPERTY : STANDALONE_FILE_COUNT_PROPERTY);
        sTmp = props.getProperty(propertyName);
        TRACE.infoT("count is " + sTmp);
        if ( sTmp != null)
        	try {
        		// Counts outside 1..1000 are clamped, not rejected: 0 or -5 becomes 1 and 5000
        		// becomes 1000. A parsed value therefore never stays 0 and always overrides the
        		// current count.
        		int i = (new Integer(sTmp.trim())).intValue();
        		/*
        		 * values between MIN and MAX are feasible
        		 * bigger ones will be set to MAX
        		 * smaller ones will be set to MIN
        		 */
        		if ( i >= MIN_FILES && i <= MAX_FILES )
        			fileCount = i;
        		else if (i > MAX_FILES )
        			fileCount = MAX_FILES;
        		else
        			fileCount = MIN_FILES;
        	} catch (NumberFormatException e) {
        		// An unparsable value is logged and skipped, so fileCount stays 0 and the existing
        		// count is kept.
        		String prop = (isEngine ? FILE_COUNT_PROPERTY : STANDALONE_FILE_COUNT_PROPERTY);
        		SYSLOG.infoT(TRACE, prop + ": Can not convert " + sTmp + " to int.");
				TRACE.catching(e);
        	}


        // check the limit param
        propertyName = (isEngine ? FILE_SIZE_PROPERTY : STANDALONE_FILE_SIZE_PROPERTY);
        sTmp = props.getProperty(propertyName);
        TRACE.infoT("size is " + sTmp);
        if ( sTmp != null)
        	try {
        		// Sizes outside 10000..1000000000 bytes are clamped: 500 becomes 10000. A value
        		// too large for an int fails to parse and leaves the size unchanged.
        		int i = (new Integer(sTmp.trim())).intValue();
        		/*
        		 * values between MIN and MAX are feasible
        		 * bigger ones will be set to MAX
        		 * smaller ones will be set to MIN
        		 */
        		if ( i >= MIN_SIZE && i <= MAX_SIZE )
        			fileSize = i;
        		else if (i < MIN_SIZE)
        			fileSize = MIN_SIZE;
        		else
        			fileSize = MAX_SIZE;
        		
        	} catch (NumberFormatException e) {
        		String prop = (isEngine ? FILE_SIZE_PROPERTY : STANDALONE_FILE_SIZE_PROPERTY);
        		SYSLOG.infoT(TRACE, prop + ": Can not convert " + sTmp + " to int.");
				TRACE.catching(e);
        	}
        
        // configure the different logger
        for (TraceInfo info : infos.values())
        	info.setProperties(filePath, fileCount, fileSize);
        
        // activate tracing on startup if necessary
        
        // first check standalone system property
        if ( System.getProperty(STANDALONE_SYSTEMPROPERTY) != null) {
					switchOn();
        }
        else {
        	// otherwise look for special property
    		sTmp = props.getProperty(ACTIVE_ON_STARTUP_PROPERTY);
    		if ( sTmp != null ) {
    			if ( sTmp.trim().equals("true")) {
    				switchOn();
    			}
    		}
        	
        }
 	}
	
    /**
     * Retrieves an instance of MetaDataIterator which is iterated from the perspective:
     * "files belonging to an index are accessable one after the other".<br>
     * Files with the same index are grouped and then (!) iterated for their sequence
     * number.<br>
     * The MetaData groups are sorted by index.
     * @param traceFilePath SQLTrace-output-directory.
     * @return null if no trace files has been found; otherwise an Iterator over the sorted MetaData objects.
     */
    private static Iterator<MetaDataImpl> getMetaDataIterator(String traceFilePath)
    {
        String fileNames[] = new File(traceFilePath).list(new OnlySqlTraceFiles());
        
        // File.list returns null when the directory does not exist or cannot be read. In that case
        // callers get null, not an empty iterator.
        if (fileNames == null)
        {
           if (TRACE.beDebug()) TRACE.debugT("getMetaDataIterator: No SQLTrace file found in "+ traceFilePath + ".");
           return null;
        }
        
        if ( ! traceFilePath.endsWith (FILSEP)) {
        	traceFilePath = traceFilePath + FILSEP;
        }
        
        // these trace files must be sort by their index (~timestamp)
        Map<String, MetaDataImpl> indexMap = new HashMap<String, MetaDataImpl>();
        for (String fileName : fileNames)
        {
            // The trace id is the file name up to its first '.'. It matches the traceId used in
            // setupTrace, so all generations "<id>.0.xml", "<id>.1.xml", and so on are grouped
            // under one MetaDataImpl.
            String myIndex = fileName.substring(0, fileName.indexOf('.'));
            String fileToAdd = traceFilePath + fileName;
            try
            {
                if (indexMap.containsKey(myIndex))
                    indexMap.get(myIndex).addFile(fileToAdd);
                else
                {
                    MetaDataImpl fg = new MetaDataImpl(myIndex);
                    fg.addFile(fileToAdd);
                    indexMap.put(myIndex, fg);
                }
            } 
            catch (InternalTraceException ex)
            {
                if (TRACE.beDebug()) TRACE.debugT("getMetaDataIterator: InternalTraceException occurred: "+ ex.getMessage());
            }
        }
        // The groups are ordered by MetaDataComparator rather than by HashMap order, so callers
        // see traces in a stable sequence.
        Set<MetaDataImpl> sortedMetaData = new TreeSet<MetaDataImpl>(new MetaDataComparator());
        sortedMetaData.addAll(indexMap.values());
        return sortedMetaData.iterator();
    }
    
	/**
	 * Controls deletion of specific/all tracefiles depending on input parameter.
	 * If <code>traceIds</code> is not null and not of a size 0, all trace files whose trace id is not 
	 * in <code>traceIds</code> are omitted. Otherwise all trace files except those which are currently
	 * traced to are deleted.
	 * @param traceIds
	 */
    private void deleteTraceFiles (String[] traceIds)
    {
    	boolean deleteAll = false;
    	Set<String> deleteIds = null;
    	
    	// A null or empty array means delete every trace except the running ones.
    	if (traceIds == null || traceIds.length == 0)
    		deleteAll = true;
    	else {
    		deleteIds = new HashSet<String>();
    		for (int i=0; i<traceIds.length; i++) {
    			deleteIds.add(traceIds[i]);
    		}
    	}

    	Iterator<MetaDataImpl> mdIt = getMetaDataIterator(infoSQLTrace.getFilePath());
    	if (mdIt == null)
    		return; // = no trace files available
    	
    	while (mdIt.hasNext()) {
    		MetaDataImpl md = mdIt.next();
    		String traceId = md.getTraceId();	
    		// skip traces which are currently traced to
    		if ( (infoSQLTrace.isOn() && traceId.equals(infoSQLTrace.getLastTraceId())) ||
    			 (infoSQLTraceForSAT.isOn() && traceId.equals(infoSQLTraceForSAT.getLastTraceId()))) {
    			continue;
    		}
    		// skip traces which are not contained in parameter traceIds 
    		if (! deleteAll &&  ! deleteIds.contains(traceId) ) {
    			continue;
    		}
    		
    		// remove the file logs of the files before deleting them in order
    		// not to get disconnected from the logging engine.
    		
    		for (TraceCase tcase : TraceCase.values()) {
    			try {
    				infos.get(tcase).removeLogs(traceId);
    			} catch (Exception e) {
    				TRACE.infoT("deleteTraceFiles: Error " + e.getMessage() 
    						+ " occurred when removing log from logging API.");
    				TRACE.catching(e);
    			}
    		}
       		// Run through the trace files:
    		Iterator<TraceFile> fileIt = md.getSortedFilesIterator();
    		while (fileIt.hasNext()) {
                boolean deleteRetured;
    			TraceFile tf = fileIt.next();
    			try {
    				if (TRACE.beDebug()) TRACE.debugT("deleteTraceFiles: deleting "
    					+ tf.getFile().getAbsolutePath());
    				deleteRetured = tf.getFile().delete();
    				if (deleteRetured) { 
    					if (TRACE.beDebug()) TRACE.debugT("deleteTraceFiles: delete retured true.");
    				} else {
    					if (TRACE.beDebug()) TRACE.debugT("deleteTraceFiles: delete retured false.");
    				}
    				// Each trace file has a separate index file that is deleted along with it. A
    				// false return from either delete is only traced, not reported to the caller.
    				deleteRetured = new File(tf.getIndexFileName()).delete();
    				if ( deleteRetured && TRACE.beDebug())
    					TRACE.debugT("deleteTraceFiles: index deleted");
    			} catch (Exception e) {
    				TRACE.infoT("deleteTraceFiles: " + e.getMessage()
    						+ "occurred when trying to delete " + tf.getFile().getAbsolutePath());
    				TRACE.catching(e);
    			}
    		}
    	}	
    }
    
}
