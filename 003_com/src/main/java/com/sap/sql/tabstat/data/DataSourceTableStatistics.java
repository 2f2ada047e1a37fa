package com.sap.sql.tabstat.data;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Structure to record read/write operations on a data source. A data source is
 * uniquely identified by its name.
 * <p>
 * All methods provided by this class are thread-safe (except
 * {@link #resetStatistics()}).
 * </p>
 * 
 */
public class DataSourceTableStatistics implements Serializable, Cloneable{
	private static final long serialVersionUID = -454500049235216895L;

	private final String dataSourceName;

	private Date startDate;

	private final ConcurrentMap<String, TableStatisticsRecord> recordsMap;

	/**
	 * The start date is taken at creation, so a data source first seen later reports a later
	 * start.
	 */
	DataSourceTableStatistics(String dsName) {
		this.dataSourceName = dsName;
		this.recordsMap = new ConcurrentHashMap<String, TableStatisticsRecord>();
		this.startDate = new Date();
	}

	/**
	 * Keeps the given start date so that copy() preserves when monitoring began.
	 */
	private DataSourceTableStatistics(String dsName, Date startDate) {
		this.dataSourceName = dsName;
		this.recordsMap = new ConcurrentHashMap<String, TableStatisticsRecord>();
		this.startDate = startDate;
	}

	/**
	 * 
	 * @return The data source name this statistics belongs to.
	 */
	public String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * Returns the date at which the statistics started to be monitored. This
	 * date corresponds to the time that is set when the record is created or
	 * when the method {@link TableStatistics#resetStatistics()} or
	 * {@link #resetStatistics()} is executed.
	 * 
	 * @return Date at which the statistics recording was started.
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * How many table statistics records are available for this data source.
	 * 
	 * @return the number of table statistics records for this data source.
	 */
	public int getTableCount() {
		return recordsMap.size();
	}

	void recordInsert(String tableName, long rowCount) {
		getOrCreateTableStatisticsRecord(tableName).recordInsert(rowCount);
	}

	void recordUpdate(String tableName, long rowCount) {
		getOrCreateTableStatisticsRecord(tableName).recordUpdate(rowCount);
	}

	void recordDelete(String tableName, long rowCount) {
		getOrCreateTableStatisticsRecord(tableName).recordDelete(rowCount);
	}

	void recordSelect(String tableName) {
		getOrCreateTableStatisticsRecord(tableName).recordSelect();
	}

	void recordNext(String tableName) {
		getOrCreateTableStatisticsRecord(tableName).recordNext();
	}

	void recordBufferInsert(String tableName, long rowCount) {
		getOrCreateTableStatisticsRecord(tableName).recordBufferInsert(rowCount);
	}

	void recordBufferUpdate(String tableName, long rowCount) {
		getOrCreateTableStatisticsRecord(tableName).recordBufferUpdate(rowCount);
	}

	void recordBufferDelete(String tableName, long rowCount) {
		getOrCreateTableStatisticsRecord(tableName).recordBufferDelete(rowCount);
	}

	void recordBufferSelect(String tableName) {
		getOrCreateTableStatisticsRecord(tableName).recordBufferSelect();
	}

	void recordBufferNext(String tableName) {
		getOrCreateTableStatisticsRecord(tableName).recordBufferNext();
	}

	void recordBufferInvalidate(String tableName) {
		getOrCreateTableStatisticsRecord(tableName).recordBufferInvalidate();
	}

	void recordBufferLoad(String tableName) {
		getOrCreateTableStatisticsRecord(tableName).recordBufferLoad();
	}

	/**
	 * Two threads may miss the same table at once; putIfAbsent lets only one new record into the
	 * map, and the loser adopts the record that won, so no counts are split across two objects.
	 */
	private TableStatisticsRecord getOrCreateTableStatisticsRecord(String tableName) {
		// A null table name yields no record, so the recordXxx callers must be given a non-null
		// name.
		if (tableName == null) {
			return null;
		}
		TableStatisticsRecord record = recordsMap.get(tableName);
		if (record == null) {
			TableStatisticsRecord newRecord = new TableStatisticsRecord(tableName);
			record = recordsMap.putIfAbsent(tableName, newRecord);
			// A null result from putIfAbsent means this thread's record was stored; otherwise the
			// existing one is used and newRecord is dropped.
			if (record == null) {
				record = newRecord;
			}
		}
		return record;
	}

	/**
	 * 
	 * @return All table statistics records for this data source.
	 */
	public Collection<TableStatisticsRecord> getTableStatisticsRecords() {
		// This is a live view of the map: tables added or a reset made after this call show up in
		// it.
		return recordsMap.values();
	}

	/**
	 * 
	 * @param tableName
	 *            Table name to request statistics record.
	 * @return {@link TableStatisticsRecord} for provided table name or
	 *         <code>null</code> if no record exists.
	 */
	public TableStatisticsRecord getTableStatisticsRecord(String tableName) {
		return tableName == null ? null : recordsMap.get(tableName);
	}

	/**
	 * Resets all table statistics for this data source and the start date.
	 * <p>
	 * After this method is called, the start date is set to the current date.
	 * </p>
	 */
	synchronized void resetStatistics() {
		recordsMap.clear();
		startDate = new Date();
	}

	/**
	 * Shallow copy: the clone shares the same records map and record objects as this instance, so
	 * recording into either is visible in both. Use copy() for an independent snapshot.
	 */
	@Override
	public DataSourceTableStatistics clone(){
		try{
			return (DataSourceTableStatistics) super.clone();
		}catch(CloneNotSupportedException e){
			return null;
		}
	}
	
	/**
	 * Deep copy: each record is cloned, so later recording on this instance does not change the
	 * copy. The start date object itself is shared.
	 */
	public DataSourceTableStatistics copy(){
		DataSourceTableStatistics dbStats = new DataSourceTableStatistics(dataSourceName, startDate);
		for (Map.Entry<String, TableStatisticsRecord> elem : recordsMap.entrySet()){
			dbStats.recordsMap.put(elem.getKey(), elem.getValue().clone());
		}
		return dbStats;
	}
	
	/**
	 * Only the start date is merged, keeping the earlier of the two; table records of dsStats are
	 * not added here.
	 */
	public DataSourceTableStatistics accumulate(DataSourceTableStatistics dsStats){
		if(dsStats.getStartDate().before(startDate))
			startDate = dsStats.getStartDate();
		
		return this;
	}
}
