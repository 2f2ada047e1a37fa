package com.sap.sql.tabstat.data;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Data structure to record read/write operations on tables for multiple data
 * sources.
 * <p>
 * A typical use case would be
 * <ul>
 * <li>Use the record methods to record table operations.</li>
 * <li>Reset the statistics by using {@link #resetStatistics()}.</li>
 * <li>Check the statistics data structure for recorded activity.</li>
 * </ul>
 * </p>
 * 
 */
public class TableStatistics implements Serializable, Cloneable{
	private static final long serialVersionUID = 1461852075282304878L;

	/**
	 * Keyed by data source name; each value owns its own per-table records.
	 */
	private final ConcurrentMap<String, DataSourceTableStatistics> dsRecords;

	public TableStatistics() {
		// Small initial capacity, since only a few data sources are usually expected.
		dsRecords = new ConcurrentHashMap<String, DataSourceTableStatistics>(3);
	}

	/**
	 * @return Collection of {@link DataSourceTableStatistics}
	 *         for all available data sources for which activity has been
	 *         recorded.
	 */
	public Collection<DataSourceTableStatistics> getDataSourceTableStatistics() {
		return dsRecords.values();
	}

	/**
	 * 
	 * @param dsName
	 *            Request for {@link DataSourceTableStatistics} of provided
	 *            data source name.
	 * @return {@link DataSourceTableStatistics} or <code>null</code> for provided data source
	 * name.
	 */
	public DataSourceTableStatistics getDataSourceTableStatistics(String dsName) {
		return dsName == null ? null : dsRecords.get(dsName);
	}

	public void recordInsert(String dsName, String tableName, long rowCount) {
		getOrCreateDataSourceTableStatistics(dsName).recordInsert(tableName, rowCount);
	}

	public void recordBufferInsert(String dsName, String tableName, long rowCount) {
		getOrCreateDataSourceTableStatistics(dsName).recordBufferInsert(tableName, rowCount);
	}

	public void recordUpdate(String dsName, String tableName, long rowCount) {
		getOrCreateDataSourceTableStatistics(dsName).recordUpdate(tableName, rowCount);
	}

	public void recordBufferUpdate(String dsName, String tableName, long rowCount) {
		getOrCreateDataSourceTableStatistics(dsName).recordBufferUpdate(tableName, rowCount);
	}

	public void recordDelete(String dsName, String tableName, long rowCount) {
		getOrCreateDataSourceTableStatistics(dsName).recordDelete(tableName, rowCount);
	}

	public void recordBufferDelete(String dsName, String tableName, long rowCount) {
		getOrCreateDataSourceTableStatistics(dsName).recordBufferDelete(tableName, rowCount);
	}

	public void recordSelect(String dsName, String tableName) {
		getOrCreateDataSourceTableStatistics(dsName).recordSelect(tableName);
	}

	public void recordBufferSelect(String dsName, String tableName) {
		getOrCreateDataSourceTableStatistics(dsName).recordBufferSelect(tableName);
	}

	public void recordNext(String dsName, String tableName) {
		getOrCreateDataSourceTableStatistics(dsName).recordNext(tableName);
	}

	public void recordBufferNext(String dsName, String tableName) {
		getOrCreateDataSourceTableStatistics(dsName).recordBufferNext(tableName);
	}

	public void recordBufferInvalidate(String dsName, String tableName) {
		getOrCreateDataSourceTableStatistics(dsName).recordBufferInvalidate(tableName);
	}

	public void recordBufferLoad(String dsName, String tableName) {
		getOrCreateDataSourceTableStatistics(dsName).recordBufferLoad(tableName);
	}
	
	/**
	 * Reset table statistics and start date for all data sources.
	 */
	public void resetStatistics() {
		for (DataSourceTableStatistics dsStat : dsRecords.values()) {
			dsStat.resetStatistics();
		}
	}

	/**
	 * Reset table statistics and start date for provided data source.
	 * 
	 * @param dsName
	 *            Data source to reset statistics.
	 */
	public void resetStatistics(String dsName) {
		// A null name is ignored rather than looked up, since ConcurrentHashMap does not accept
		// null keys.
		if (dsName == null) {
			return;
		}
		DataSourceTableStatistics dsStat = dsRecords.get(dsName);
		if (dsStat != null) {
			dsStat.resetStatistics();
		}
	}

	/**
	 * Shallow copy: the clone shares the data source map with this instance.
	 */
	@Override
	public TableStatistics clone(){
		try{
			return (TableStatistics) super.clone();
		}catch(CloneNotSupportedException e){
			return null;
		}
	}
	
	/**
	 * Deep copy down to each table record, so the result does not change as recording continues.
	 */
	public TableStatistics copy(){
		TableStatistics tabStat = new TableStatistics();
		for (Map.Entry<String, DataSourceTableStatistics> elem : dsRecords.entrySet()){
			tabStat.dsRecords.put(elem.getKey(), elem.getValue().copy());
		}
		return tabStat;
	}
	
	/**
	 * Data sources unknown here are added as a shallow clone of the one in tabStats, so both
	 * objects then share that data source's table records; known ones only merge their start date.
	 */
	public TableStatistics accumulate(TableStatistics tabStats){
		for(DataSourceTableStatistics dsStats : tabStats.getDataSourceTableStatistics()){
			String dsName = dsStats.getDataSourceName();
			DataSourceTableStatistics entry = dsRecords.get(dsName);
			if(entry == null){
				 // Stores a clone, not dsStats itself, but the clone still refers to the same
				 // records map.
				 dsRecords.put(dsName, dsStats.clone());
			}else{
				entry.accumulate(dsStats);
			}
		}
		return this;
	}

	/**
	 * Same get-then-putIfAbsent pattern as for table records: concurrent first use of a data
	 * source name ends with one shared DataSourceTableStatistics.
	 */
	private DataSourceTableStatistics getOrCreateDataSourceTableStatistics(String dsName) {
		// A null data source name yields no statistics object, so record calls need a non-null
		// name.
		if (dsName == null) {
			return null;
		}
		DataSourceTableStatistics dsStats = dsRecords.get(dsName);
		if (dsStats == null) {
			DataSourceTableStatistics newDsStats = new DataSourceTableStatistics(dsName);
			dsStats = dsRecords.putIfAbsent(dsName, newDsStats);
			if (dsStats == null) {
				dsStats = newDsStats;
			}
		}
		return dsStats;
	}
}
