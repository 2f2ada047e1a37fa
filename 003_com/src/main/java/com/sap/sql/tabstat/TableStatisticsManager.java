package com.sap.sql.tabstat;

import com.sap.sql.jdbc.ConfigurationStore;
import com.sap.sql.log.Syslog;
import com.sap.sql.tabstat.data.DataSourceTableStatistics;
import com.sap.sql.tabstat.data.TableStatistics;
import com.sap.sql.tabstat.data.TableStatisticsRecord;
import com.sap.sql.tabstat.monitor.TableStatisticsMonitor;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.Properties;

/**
 * Implementation of Open SQL table statistics manager.
 */
public class TableStatisticsManager implements TableStatisticsMonitor {

	private static final Location TRACE = Location.getLocation(TableStatisticsManager.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
	private static final Category LOG = Syslog.getLogger(TableStatisticsManager.class);

	private static TableStatisticsManager tabStatManager = new TableStatisticsManager();

	/**
	 * This flag and the global statistics object are static, so every instance returned by
	 * getInstance shares them.
	 */
	private static boolean tabStatIsOn = false;

	private static TableStatistics globTabStat = null;

	/**
	 * Based on property values it decides if table statistics should be switched on or not.
	 * 
	 * <p>
	 * If property '<code>com.sap.sql.tabstat.active</code>' is set to <code>true</code> the
	 * statistics will be switched on directly. Otherwise they stay unchanged.
	 * </p>
	 */
	public static void init() {
		if (TRACE.bePath()) {
			TRACE.entering("init()");
		}

		Properties properties = ConfigurationStore.getGeneralProperties();

		// switch table statistics on
		if (properties != null) {
			// Boolean.valueOf treats a missing property or any text other than true (ignoring
			// case) as false.
			boolean activeProp = Boolean.valueOf(properties.getProperty("com.sap.sql.tabstat.active"));

			// A false or missing property leaves the current state untouched and never switches
			// statistics off.
			if (activeProp) {
				globTabStat = new TableStatistics();
				tabStatIsOn = true;
			}
		} else {
			LOG.errorT(TRACE, "No Open SQL properties found - no table statistics will be recorded.");
		}

		if (TRACE.bePath()) {
			TRACE.exiting();
		}
	}

	/**
	 * Returns the instance of table statistics manager.
	 * 
	 * @return the manager
	 */
	public static TableStatisticsManager getInstance() {
		return tabStatManager;
	}

	/**
	 * Records an insert operation by adding row number of currently inserted rows to global
	 * statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 * @param rowCount
	 *            number of inserted rows
	 */
	public void recordInsert(String dsName, String tableName, long rowCount) {
		// Every recording method checks the switch first, so calls made while statistics are off
		// are dropped, not buffered. Null names are ignored as well.
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordInsert(dsName, tableName, rowCount);
		}
	}

	/**
	 * Records an update operation by adding row number of currently updated rows to global
	 * statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 * @param rowCount
	 *            number of updated rows
	 */
	public void recordUpdate(String dsName, String tableName, long rowCount) {
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordUpdate(dsName, tableName, rowCount);
		}
	}

	/**
	 * Records a delete operation by adding row number of currently deleted rows to global
	 * statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 * @param rowCount
	 *            number of deleted rows
	 */
	public void recordDelete(String dsName, String tableName, long rowCount) {
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordDelete(dsName, tableName, rowCount);
		}
	}

	/**
	 * Records a select operation in global statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 */
	public void recordSelect(String dsName, String tableName) {
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordSelect(dsName, tableName);
		}
	}

	/**
	 * Records a next operation by adding a next operation to global statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 */
	public void recordNext(String dsName, String tableName) {
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordNext(dsName, tableName);
		}
	}

	/**
	 * Records a buffer next operation by adding a buffer next operation to global statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 */
	public void recordBufferNext(String dsName, String tableName) {
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordBufferNext(dsName, tableName);
		}
	}

	/**
	 * Records a buffer insert operation with the number of affected rows by adding this values to
	 * global statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 * @param rowCount
	 *            number of affected rows
	 */
	public void recordBufferInsert(String dsName, String tableName, long rowCount) {
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordBufferInsert(dsName, tableName, rowCount);
		}
	}

	/**
	 * Records a buffer update operation by adding an buffer update operation value to global
	 * statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 * @param rowCount
	 *            number of affected rows
	 */
	public void recordBufferUpdate(String dsName, String tableName, long rowCount) {
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordBufferUpdate(dsName, tableName, rowCount);
		}
	}

	/**
	 * Records a buffer delete operation by adding an buffer delete operation value to global
	 * statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 * @param rowCount
	 *            number of affected rows
	 */
	public void recordBufferDelete(String dsName, String tableName, long rowCount) {
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordBufferDelete(dsName, tableName, rowCount);
		}
	}

	/**
	 * Records a buffer select operation by adding an buffer select operation value to global
	 * statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 */
	public void recordBufferSelect(String dsName, String tableName) {
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordBufferSelect(dsName, tableName);
		}
	}

	/**
	 * Records a buffer invalidation operation by adding an buffer invalidation operation value to
	 * global statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 */
	public void recordBufferInvalidate(String dsName, String tableName) {
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordBufferInvalidate(dsName, tableName);
		}
	}

	/**
	 * Records a buffer load operation by adding an buffer load operation value to global statistics.
	 * 
	 * @param dsName
	 *            data source name
	 * @param tableName
	 *            table name
	 */
	public void recordBufferLoad(String dsName, String tableName) {
		if (tabStatIsOn && dsName != null && tableName != null) {
			globTabStat.recordBufferLoad(dsName, tableName);
		}
	}

	/**
	 * Returns the status of table statistics.
	 * 
	 * @return true if the statistics are switched on, otherwise false
	 */
	public boolean isSwitchedOn() {
		return tabStatIsOn;
	}

	/**
	 * Switch statistics on to true or off (false).
	 * 
	 * @param statsOn
	 *            switch on (true) or off (false)
	 */
	public void switchStatistics(boolean statsOn) {
		// Switching to the state already in effect does nothing, so the counters are kept.
		if (tabStatIsOn == statsOn) {
			return;
		}

		// The statistics object is created lazily on the first switch-on, so globTabStat is not
		// null whenever tabStatIsOn is true.
		if (statsOn && globTabStat == null) {
			globTabStat = new TableStatistics();
		}

		// reset statistics before switching
		this.resetStatistics();

		// The flag is set only after the object exists and has been reset, so a concurrent record
		// call never reaches a null globTabStat.
		tabStatIsOn = statsOn;
	}

	/**
	 * Returns a clone of global statistics object. If table statistics facility is switched off,
	 * null will be returned.
	 * 
	 * @return the cloned statistics object or null if statistics are switched off
	 */
	public TableStatistics getTableStatistics() {
		// A clone is returned so that callers cannot change the live counters; while switched off,
		// null is returned.
		return (tabStatIsOn) ? globTabStat.clone() : null;
	}

	/**
	 * Returns the data source statistics object of a specific data source.<br>
	 * If table statistics facility is switched off, null will be returned.
	 * 
	 * @param dataSourceName
	 *            the name of the data source to read statistics from
	 * @return the data source statistics object of the specific data source or null if statistics
	 *         are switched off
	 */
	public DataSourceTableStatistics getDataSourceTableStatistics(String dataSourceName) {
		DataSourceTableStatistics dsTabStat = null;

		if (tabStatIsOn) {
			dsTabStat = globTabStat.getDataSourceTableStatistics(dataSourceName);

			// A data source with no recorded statistics gives null, not an empty object.
			if (dsTabStat != null) {
				dsTabStat = dsTabStat.clone();
			}
		}

		return dsTabStat;
	}

	/**
	 * Returns the table statistics record from a specific data source object with a specific table
	 * name.<br>
	 * If table statistics facility is switched off or the specific data source isn't found, null
	 * will be returned.
	 * 
	 * @param dataSourceName
	 *            the name of the data source to read statistics from
	 * @param tableName
	 *            the name of the table to read statistics from
	 * @return the table statistics record of the specific table or null if statistics
	 *         are switched off or the specific data source isn't found
	 */
	public TableStatisticsRecord getTableStatisticsRecord(String dataSourceName, String tableName) {
		TableStatisticsRecord record = null;

		if (tabStatIsOn) {
			DataSourceTableStatistics dsTabStat = globTabStat.getDataSourceTableStatistics(dataSourceName);

			if (dsTabStat != null) {
				// Null is also returned when the data source exists but the table has no record.
				record = dsTabStat.getTableStatisticsRecord(tableName);

				if (record != null) {
					record = record.clone();
				}
			}
		}

		return record;
	}

	/**
	 * Resets all statistics of all data sources.
	 */
	public void resetStatistics() {
		// Before the first switch-on there is nothing to reset.
		if (globTabStat != null) {
			globTabStat.resetStatistics();
		}
	}

	/**
	 * Resets all statistics in all table statistics records of a specific data source.
	 * 
	 * @param dsName
	 *            the name of the data source to be reset
	 */
	public void resetStatistics(String dsName) {
		// The reset applies only to the named data source; the others keep their counters.
		if (globTabStat != null) {
			globTabStat.resetStatistics(dsName);
		}
	}
}
