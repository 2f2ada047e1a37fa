package com.sap.sql.tabstat.monitor;

import com.sap.sql.tabstat.data.DataSourceTableStatistics;
import com.sap.sql.tabstat.data.TableStatistics;
import com.sap.sql.tabstat.data.TableStatisticsRecord;

/**
 * Read access to per-data-source and per-table statistics, plus the on/off switch and reset
 * operations for collecting them.
 */
public interface TableStatisticsMonitor {
	TableStatistics getTableStatistics();
	DataSourceTableStatistics getDataSourceTableStatistics(String dataSourceName);
	TableStatisticsRecord getTableStatisticsRecord(String dataSourceName, String tableName);
	
	boolean isSwitchedOn();
	
	/**
	 * Switch statistics collection on or off.
	 */
	void switchStatistics(boolean on);
	
	/**
	 * Reset (clear) all statistics for all data sources. Will not affect the switch status.
	 */
	void resetStatistics();
	
	/**
	 * Reset (clear) statistics for the specified data source. Will not affect the switch status.
	 */
	void resetStatistics(String dataSourceName);
	
}
