package com.sap.sql.statistics.impl;

import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.sql.log.Syslog;
import com.sap.sql.statistics.DatabaseStatistics;
import com.sap.sql.statistics.SQLStringCropHelper;
import com.sap.sql.statistics.StatementStatistics;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.Properties;

/**
 * The DatabaseStatisticsManager manages default statistics and
 * a stack of (request) statistics per thread. 
 */

public class DatabaseStatisticsManager {
	
	/**
	 * A thread-confined list-backed stack of request statistics; the last element is the top.
	 * Every accessor except push, isEmpty, getIndex and the pop by index throws
	 * EmptyStackException on an empty stack.
	 */
	private static class StatisticsStack {
		private ArrayList<DatabaseStatistics> elements;
		
		StatisticsStack() {
			elements = new ArrayList<DatabaseStatistics>(5);
		}
		
		public boolean isEmpty() {
			return elements.size() <= 0;
		}
		
		public DatabaseStatistics peek() {
			if (TRACE.beDebug()) TRACE.entering("peek()");
			DatabaseStatistics result = null;
			try {
				int size = elements.size();
				if (size <= 0) {
					throw new EmptyStackException();
				}
				result = elements.get(size - 1);
				return result;
			} finally {
				if (TRACE.beDebug()) TRACE.exiting(result == null ? null : result.hashCode());
			}
		}
		
		public DatabaseStatistics pop() {
			if (TRACE.beDebug()) TRACE.entering("pop()");
			DatabaseStatistics result = null;
			try {
				int size = elements.size();
				if (size <= 0) {
					throw new EmptyStackException();
				}
				result = elements.remove(size - 1);
				return result;
			} finally {
				if (TRACE.beDebug()) TRACE.exiting(result == null ? null : result.hashCode());
			}
		}
		
		/**
		 * Same result as peek; both return the top without removing it.
		 */
		public DatabaseStatistics top() {
			if (TRACE.beDebug()) TRACE.entering("top()");
			DatabaseStatistics result = null;
			try {
				int size = elements.size();
				if (size <= 0) {
					throw new EmptyStackException();
				}
				result = elements.get(size - 1);
				return result;
			} finally {
				if (TRACE.beDebug()) TRACE.exiting(result == null ? null : result.hashCode());
			}
		}
		
		public void push(DatabaseStatistics dbStats) {
			if (TRACE.beDebug()) TRACE.entering("push()", new Object[] { dbStats == null ? null : dbStats.hashCode()});
			elements.add(dbStats);
			if (TRACE.beDebug()) TRACE.exiting();
		}
		
		/**
		 * Replaces the top entry in place, leaving the stack size unchanged.
		 */
		public void set(DatabaseStatistics dbStats) {
			if (TRACE.beDebug()) TRACE.entering("set()", new Object[] { dbStats == null ? null : dbStats.hashCode()});
			try {
				int size = elements.size();
				if (size <= 0) {
					throw new EmptyStackException();
				}
				elements.set(size - 1, dbStats);
			} finally {
				if (TRACE.beDebug()) TRACE.exiting();
			}
		}
		
		/**
		 * Returns the backing list itself, not a copy, in push order from bottom to top.
		 */
		public Collection<DatabaseStatistics> getElements() {
			return elements;
		}
		
		/**
		 * Compares by reference, not equals, and searches from the top, so the topmost occurrence
		 * wins if the same instance was pushed twice. Returns -1 when the instance is absent.
		 */
		public int getIndex(DatabaseStatistics dbStats) {
			for (int i = elements.size() - 1; i >= 0; i--) {
				if (elements.get(i) == dbStats) {
					return i;
				}
			}
			return -1;
		}
		
		/**
		 * Removes the entry at index and every entry above it, but the returned list holds only
		 * the entries above index, topmost first. For a stack of five and index 2, entries 4, 3
		 * and 2 are removed and the list holds entries 4 and 3. An index outside 0..size-1 leaves
		 * the stack untouched and returns an empty list.
		 */
		public Collection<DatabaseStatistics> pop(int index) {
			if (TRACE.beDebug()) TRACE.entering("pop(int)", new Object[] { Integer.valueOf(index)});
			ArrayList<DatabaseStatistics> popList = null;
			try {
				int size = elements.size();
				if (index < 0 || index >= size) {
					return new ArrayList<DatabaseStatistics>(0);
				}
				popList = new ArrayList<DatabaseStatistics>(size - index);
				for (int i = size - 1; i >= index; i--) {
					DatabaseStatistics dbStats = elements.remove(i);
					// The entry at index itself is removed here without being added to the result.
					if (i > index) {
						popList.add(dbStats);
					}
				}
				return popList;
			} finally {
				if (TRACE.beDebug()) TRACE.exiting(popList);
			}
		}
	}

	/**
	 * The trace location is used by the nested stack class as well, so it must stay static.
	 */
	private static final Location TRACE = Location.getLocation(DatabaseStatisticsManager.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
	private static final Category LOG = Syslog.getLogger(DatabaseStatisticsManager.class);
	
	private static final String TIME_STATISTICS_PROPERTY = "com.sap.sql.statistics.time_stats_on";
	private static final String DATA_VOLUME_STATISTICS_PROPERTY = "com.sap.sql.statistics.data_volume_stats_on";
	private static final String DEFAULT_STATISTICS_PROPERTY = "com.sap.sql.statistics.default_stats_on";
	private static final String REQUEST_STATISTICS_PROPERTY = "com.sap.sql.statistics.request_stats_on";
	private static final String MAX_STATEMENT_STATISTICS_PROPERTY = "com.sap.sql.statistics.max_statement_stats";
	private static final String CROP_SQL =
		"com.sap.sql.database.statistics.crop.sql";
	private static final String CROP_SQL_LENGTH =
		"com.sap.sql.database.statistics.crop.sql.length";

	/**
	 * Marker values only; the changed marker is set solely when debug tracing is active in
	 * beginStatistics.
	 */
	private static final String THREAD_LOCAL_INITIAL_VALUE = "ThreadLocalInitial";
	private static final String THREAD_LOCAL_CHANGED_VALUE = "ThreadLocalChanged";
	/**
	 * Defaults apply until init runs and whenever a property is absent.
	 */
	private static boolean defaultStatisticsOn = false;
	private static boolean timeStatisticsOn = true;
	private static boolean requestStatisticsOn = true;
	private static boolean dataVolumeStatisticsOn = true;
	/**
	 * Statement statistics limit passed to each new default statistics object; an unparsable
	 * property leaves the previous value in place.
	 */
	private static int maxStmtStats = 5000; 
	private static DatabaseStatistics defaultDbStats = null;
	/**
	 * Each thread gets its own manager and stack on first access, so the stack and request counter
	 * need no locking. The static switches and default statistics below, however, are shared by
	 * all threads.
	 */
	private static ThreadLocal<?> localStatsMgr =
		new ThreadLocal<Object>() {
		@Override
		protected synchronized Object initialValue() {
			return new DatabaseStatisticsManager();
		}
	};

	private StatisticsStack statsStack;
	private int requestCounter;
	private String threadLocalString;
	
	private DatabaseStatisticsManager() {
		requestCounter = 0;
		statsStack = new StatisticsStack();
		threadLocalString = THREAD_LOCAL_INITIAL_VALUE;
	}

	/**
	 * Initializes the statistics manager from the Open SQL properties.
	 */
	public static void init() {
		Properties props = null;
		String property;
		boolean parsedDefaultStatsOn = false;

		props = ConfigurationStore.getGeneralProperties();
		if (props == null) {
			// No properties - no database statistics.
			LOG.errorT(TRACE, 
				"No Open SQL properties found - no database statistics will be recorded.");
			return;
		}
		
		property = props.getProperty(TIME_STATISTICS_PROPERTY);
		if (property != null) {
			timeStatisticsOn = Boolean.parseBoolean(property);
		}
		
		property = props.getProperty(DATA_VOLUME_STATISTICS_PROPERTY);
		if (property != null) {
			dataVolumeStatisticsOn = Boolean.parseBoolean(property);
		}
		
		// Parsed into a local and applied at the end, after maxStmtStats is known, because the
		// default statistics object is created with that limit.
		property = props.getProperty(DEFAULT_STATISTICS_PROPERTY);
		if (property != null) {
			parsedDefaultStatsOn = Boolean.parseBoolean(property);
		}
		property = props.getProperty(REQUEST_STATISTICS_PROPERTY);
		if (property != null) {
			requestStatisticsOn = Boolean.parseBoolean(property);
		}
		
		property = props.getProperty(MAX_STATEMENT_STATISTICS_PROPERTY);
		if (property != null) {
			try {
				maxStmtStats = Integer.parseInt(property);
			} catch (NumberFormatException nfe) {
				// Wrong parameter set.
				Syslog.logError(DatabaseStatisticsManager.class, "com.sap.sql_0014", new Object[] {MAX_STATEMENT_STATISTICS_PROPERTY, property});
			}
		}
		
		boolean cropSqlString = false;
		property = props.getProperty(CROP_SQL);
		if (property != null) {
			try {
				cropSqlString = Boolean.parseBoolean(property);
				SQLStringCropHelper.setCropSqlString(cropSqlString);
			} catch (NumberFormatException nfe) {
				// Wrong parameter set.
				LOG.errorT(TRACE, 
						"Wrong parameter for DatabaseStatisticsSQLCrop or " + CROP_SQL
								+ " was set. The default value of FALSE will be used.", nfe
								.getStackTrace());
			}
		}
		
		// Only used for the log message; the crop helper is changed only when the property parses
		// as an integer.
		int cropSqlStringLength = 5000;
		property = props.getProperty(CROP_SQL_LENGTH);
		if (property != null) {
			try {
				cropSqlStringLength = Integer.parseInt(property);
				SQLStringCropHelper.setCropSqlStringLength(cropSqlStringLength);
			} catch (NumberFormatException nfe) {
				// Wrong parameter set.
				LOG.errorT(TRACE, 
						"Wrong parameter for DatabaseStatisticsSQLLength or " + CROP_SQL_LENGTH
								+ " was set. The default value of 5000 characters will be used.", nfe
								.getStackTrace());
			}
		}
		
		// A false value never turns default statistics off here; it only skips creating them.
		if (parsedDefaultStatsOn) {
			defaultDbStats = new DatabaseStatistics(maxStmtStats);
			defaultStatisticsOn = true;
		}
		LOG.infoT(TRACE, 
			"Open SQL statistics parameters: " +
			"TimeStatisticsOn=" + timeStatisticsOn + 
			", DataVolumeStatisticsOn=" + dataVolumeStatisticsOn + 
			", DefaultStatisticsOn=" + defaultStatisticsOn +
			", RequestStatisticsOn=" + requestStatisticsOn +
			", maxStmtStats=" + maxStmtStats);
		LOG.infoT(TRACE, 
				"Sql statement string crop is activated: " + cropSqlString+". SQL string crop to " + cropSqlStringLength+".");

	}
	
	/**
	 * @return the default database statistics.
	 */
	public static DatabaseStatistics getDefaultDatabaseStatistics() {
		// Returns null while collection is off, even if an object from an earlier switch-on still
		// exists.
		return defaultStatisticsOn ? defaultDbStats : null;
	}
	
	/**
	 * Turns collection of default database statistics on or off.
	 * @param statsOn specifies <code>true</code> to turn collection on,
	 * <code>false</code> to turn it off.
	 */
	public static void switchDefaultDatabaseStatistics(boolean statsOn) {
		// The object must exist before the flag is set, because recorders dereference
		// defaultDbStats whenever the flag is true.
		if (statsOn && defaultDbStats == null) {
			defaultDbStats = new DatabaseStatistics(maxStmtStats);
		}
		defaultStatisticsOn = statsOn;
	}
	
	/**
	 * Prepares the statistics record for the given data source request.
	 * 
	 * @param dsName is the name of the data source.
	 * @return the statistics record or <code>null</code> if no statistics shall be collected: 
	 * default and request statistics are turned off. 
	 */
	public static StatisticsRecord startStatistics(String dsName) {
		if (!defaultStatisticsOn && !requestStatisticsOn) {
			return null;
		}
		
		boolean requestIsOngoing = false;
		// When request statistics are off, the thread's manager is not touched, so no per-thread
		// instance is created just for this check.
		if (requestStatisticsOn) {
			// This is true if the data source request is in context of another request.
			// In this case volume data must be collected and recorded as well.
			requestIsOngoing = !getInstance().statsStack.isEmpty();
		}
		return StatisticsRecord.startStatistics(dsName, timeStatisticsOn, dataVolumeStatisticsOn, requestIsOngoing);
	}
	
	/**
	 * Prepares the statistics record for a data source request other than a normal database access.
	 * 
	 * @param dsName the name of the data source.
	 * @return the statistics record or <code>null</code> if no statistics shall be collected: 
	 * request statistics or data volume statistics are turned off, or no request is ongoing. 
	 */
	public static StatisticsRecord startDataVolumeStatistics(String dsName) {
		if (!requestStatisticsOn || !dataVolumeStatisticsOn) {
			return null;
		}
		if (!getInstance().statsStack.isEmpty()) {
			return StatisticsRecord.startDataVolumeStatistics(dsName);
		}
		return null;
	}
	
	/**
	 * Stops and records a commit request to the given statistics record.
	 * @param roTx must be <code>true</code> for a read-only transaction.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordCommit(boolean roTx, StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		// The flag is read at stop time, so switching default statistics on between start and stop
		// records into them even though the record was started for requests only.
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordCommit(statRecord.getDataSourceName(), statRecord.getDuration(), roTx);
		}
		// requestIsOngoing was fixed when the record was started, so the stack read below is the
		// stack at stop time. Every open request on the stack, not only the topmost, receives the
		// same duration and byte counts.
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordCommit(statRecord.getDataSourceName(), statRecord.getDuration(), roTx);
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	/**
	 * Stops and records a rollback request to the given statistics record.
	 * @param roTx must be <code>true</code> for a read-only transaction.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordRollback(boolean roTx, StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordRollback(statRecord.getDataSourceName(), statRecord.getDuration(), roTx);
		}
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordRollback(statRecord.getDataSourceName(), statRecord.getDuration(), roTx);
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	/**
	 * Stops and records a prepare statement request to the given statistics record.
	 * 
	 * @param sql is the SQL string.
	 * @param isQuery must be <code>true</code> if it is a query statement.
	 * @param wasPooled must be <code>true</code> if the statement was pooled.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordPrepareStatement(
		String sql, 
		boolean isQuery, 
		boolean wasPooled, 
		StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordPrepareStatement(statRecord.getDataSourceName(),
				sql, isQuery, wasPooled, statRecord.getDuration());
		}
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordPrepareStatement(statRecord.getDataSourceName(),
					sql, isQuery, wasPooled, statRecord.getDuration());
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	/**
	 * Stops and records a prepare statement request to the given statistics record, using
	 * the given statement statistics instance.
	 * 
	 * @param stmtStats is the statement statistics instance of the statement.
	 * @param isQuery must be <code>true</code> if it is a query statement.
	 * @param wasPooled must be <code>true</code> if the statement was pooled.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordPrepareStatement(
		StatementStatistics stmtStats, 
		boolean isQuery, 
		boolean wasPooled, 
		StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordPrepareStatement(statRecord.getDataSourceName(),
				stmtStats, isQuery, wasPooled, statRecord.getDuration());
		}
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordPrepareStatement(statRecord.getDataSourceName(),
					stmtStats, isQuery, wasPooled, statRecord.getDuration());
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	/**
	 * Stops and records an executeUpdate statement request to the given statistics record.
	 * 
	 * @param sql is the SQL string.
	 * @param updateCount is the row count returned by the executeUpdate request.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordExecuteUpdate(
		String sql, 
		int updateCount, 
		StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordExecuteUpdate(statRecord.getDataSourceName(),
				sql, statRecord.getDuration(), updateCount);
		}
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordExecuteUpdate(statRecord.getDataSourceName(), sql, statRecord.getDuration(), updateCount);
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	/**
	 * Stops and records an executeUpdate statement request to the given statistics record,
	 * using the given statement statistics instance.
	 * 
	 * @param stmtStats is the statement statistics instance of the statement.
	 * @param updateCount is the row count returned by the executeUpdate request.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordExecuteUpdate(
		StatementStatistics stmtStats, 
		int updateCount, 
		StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordExecuteUpdate(statRecord.getDataSourceName(),
				stmtStats, statRecord.getDuration(), updateCount);
		}
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordExecuteUpdate(statRecord.getDataSourceName(), 
					stmtStats, statRecord.getDuration(), updateCount);
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	/**
	 * Stops and records an executeBatch request to the given statistics record.
	 * 
	 * @param sql is the SQL string.
	 * @param batchedRows is the number of added batch entries.
	 * @param result is the update count for each batch entry.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordExecuteBatch(
		String sql, 
		int batchedRows, 
		int[] result, 
		StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordExecuteBatch(statRecord.getDataSourceName(), 
				sql, 
				statRecord.getDuration(),
				batchedRows, 
				result);
		}
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordExecuteBatch(statRecord.getDataSourceName(), sql, statRecord.getDuration(), batchedRows, result);
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	/**
	 * Stops and records an executeBatch request to the given statistics record,
	 * using the given statement statistics instance.
	 * 
	 * @param stmtStats is the statement statistics instance of the statement.
	 * @param batchedRows is the number of added batch entries.
	 * @param result is the update count for each batch entry.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordExecuteBatch(
		StatementStatistics stmtStats, 
		int batchedRows, 
		int[] result, 
		StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordExecuteBatch(statRecord.getDataSourceName(), stmtStats, statRecord.getDuration(), batchedRows, result);
		}
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordExecuteBatch(statRecord.getDataSourceName(), stmtStats, statRecord.getDuration(), batchedRows, result);
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	/**
	 * Stops and records an executeQuery statement request to the given statistics record.
	 * 
	 * @param sql is the SQL string.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordExecuteQuery(String sql, StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordExecuteQuery(statRecord.getDataSourceName(), sql, statRecord.getDuration());
		}
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordExecuteQuery(statRecord.getDataSourceName(), sql, statRecord.getDuration());
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	/**
	 * Stops and records an executeQuery statement request to the given statistics record,
	 * using the given statement statistics instance.
	 * 
	 * @param stmtStats is the statement statistics instance of the statement.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordExecuteQuery(
		StatementStatistics stmtStats, 
		StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordExecuteQuery(statRecord.getDataSourceName(), 
				stmtStats, statRecord.getDuration());
		}
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordExecuteQuery(statRecord.getDataSourceName(), 
				stmtStats, statRecord.getDuration());
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	/**
	 * Stops and records a next request to the given statistics record.
	 * 
	 * @param sql is the SQL string.
	 * @param hasNext is the boolean value returned by the next call.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordNext(
		String sql, 
		boolean hasNext, 
		StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordNext(statRecord.getDataSourceName(), 
				sql, statRecord.getDuration(), hasNext);
		}
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordNext(statRecord.getDataSourceName(), 
					sql, statRecord.getDuration(), hasNext);
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	/**
	 * Stops and records a next request to the given statistics record,
	 * using the given statement statistics instance.
	 * 
	 * @param stmtStats is the statement statistics instance of the statement.
	 * @param hasNext is the boolean value that has been returned by next.
	 * @param statRecord is the statistics record obtained from <code>startStatistics(String)</code>.
	 */
	public static void recordNext(
		StatementStatistics stmtStats, 
		boolean hasNext, 
		StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (defaultStatisticsOn) {
			// Data will be recorded to the default statistics.
			defaultDbStats.recordNext(statRecord.getDataSourceName(), 
				stmtStats, statRecord.getDuration(), hasNext);
		}
		if (statRecord.requestIsOngoing()) {
			// Data will be recorded to the request statistics as well. 
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordNext(statRecord.getDataSourceName(), 
					stmtStats, statRecord.getDuration(), hasNext);
				recordBytes(dbStat, statRecord);
			}
		}
	}
	
	
	/**
	 * Stops a data volume request to the given statistics record.
	 * 
	 * @param statRecord is the statistics record obtained from <code>startDataVolumeStatistics(String)</code>.
	 */
	public static void recordDataVolume(StatisticsRecord statRecord) {
		if (statRecord == null) {
			// A statistics record was not obtained or no statistics are turned on.
			// Nothing to record.
			return;
		}
		statRecord.stop();
		if (statRecord.bytesTransferred()) {
			for (DatabaseStatistics dbStat : getInstance().statsStack.getElements()) {
				dbStat.recordDataVolume(statRecord.getDataSourceName(), statRecord.getBytesSent(), statRecord.getBytesReceived());
			}
		}
	}
	
	/*
	 * === DatabaseStatisticsManager methods =================================
	 */
	static DatabaseStatisticsManager getInstance() {
		return (DatabaseStatisticsManager) localStatsMgr.get();
	}

	/**
	 * Pushes a new statistics object, so it becomes the current one and also receives data for all
	 * later operations until it is ended.
	 */
	DatabaseStatistics beginStatistics(String requestName) {
		if (TRACE.beDebug()) {
			threadLocalString = THREAD_LOCAL_CHANGED_VALUE;
			TRACE.debugT("beginStatistics: " + threadLocalString);
		}
		int requestId = newRequestCounter();
		DatabaseStatistics stats = new DatabaseStatistics(requestName, requestId);
		statsStack.push(stats);
		return stats;
	}
	
	String getThreadLocalString() {
		return threadLocalString;
	}

	/**
	 * Returns null rather than throwing when no request is open.
	 */
	DatabaseStatistics getCurrentStatistics() {
		if (statsStack.isEmpty()) {
			return null;
		}
		return statsStack.top();
	}
	
	/**
	 * Ending with no open request is silently ignored.
	 */
	void endStatistics() {
		if (statsStack.isEmpty()) {
			return;
		}
		statsStack.pop();
	}

	// === statistics storage ===
	void resetStatistics() {
		while(!statsStack.isEmpty()) {
			statsStack.pop();
		}
	}

	/**
	 * Finds resetStats by identity and drops it together with everything pushed after it. Returns
	 * the entries that were above it, or null when resetStats is not on this thread's stack.
	 */
	Collection<DatabaseStatistics> resetStatistics(DatabaseStatistics resetStats) {
		int index = statsStack.getIndex(resetStats);
		if (index >= 0) {
			return statsStack.pop(index);
		}
		return null;
	}
	
	/*
	 * === helpers ===
	 */
	private int newRequestCounter() {
		if (statsStack.isEmpty()) {
			requestCounter = 0;
		}
		return ++requestCounter;
	}

	/**
	 * Adds byte counts to the given statistics only when the record reports a transfer.
	 */
	private static void recordBytes(
		DatabaseStatistics dbStats, 
		StatisticsRecord statRecord) {
		if (statRecord.bytesTransferred()) {
			dbStats.recordDataVolume(statRecord.getDataSourceName(), statRecord.getBytesSent(), statRecord.getBytesReceived());
		}
	}
}
