/*
 * Collects SQL statistics for one request, keyed by data source name, and sums them across
 * sources. Each record call finds or lazily creates the DataSourceStatistics for its name in a
 * concurrent map and forwards the measurement to it. The summed getters return -1 until close()
 * has been called; after that, each one adds up the same getter over every data source. accumulate
 * merges another instance into this one, and accumulateDataSources folds all sources into one
 * separate total. copy, clone and reset work on the per-source entries.
 */
package com.sap.sql.statistics;

import com.sap.sql.statistics.request.DatabaseStatisticsRecord;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DatabaseStatistics implements DatabaseStatisticsRecord
{
	private static final long serialVersionUID = -3787765990760320283L;
	
	/**
	 * Passed to each DataSourceStatistics this object creates. The request constructor leaves it
	 * at its initial 0.
	 */
	private int maxStmtStats = 0;

	/**
	 * Maps a data source name to its statistics. Entries are added but never removed, so reset
	 * keeps them and only zeroes their counters. A concurrent map lets record calls from several
	 * threads create entries without an explicit lock.
	 */
	private final ConcurrentMap<String, DataSourceStatistics> dsRecords = new ConcurrentHashMap<String, DataSourceStatistics>(3);
	
	private final String requestName;
	private final int requestId;
	private final Date requestDate;
	
	/**
	 * Gates the summed getters, which return -1 while this is false. Record methods do not check
	 * it.
	 */
	private boolean closed = false;
	
	
	/**
	 * Builds statistics with no request identity: name and date are null and id is 0. All
	 * instances built this way are equal to each other under equals and share one hashCode.
	 */
	public DatabaseStatistics(int maxStmtStats) 
	{
		this.maxStmtStats = maxStmtStats;
		this.requestName = null;
		this.requestId = 0;
		requestDate = null;
	}
	
	/**
	 * Tags the statistics with a request and stamps the current time as the request date.
	 * maxStmtStats stays 0, so the entries created later get 0.
	 */
	public DatabaseStatistics(String requestName, int requestId)
	{
		this.requestName = requestName;
		this.requestId = requestId;
		this.requestDate = new Date();
	}

	public String getRequestName() {
		return requestName;
	}

	public int getRequestId() {
		return requestId;
	}
	
	public Date getRequestDate() 
	{
		return requestDate;
	}
	
	public Collection<DataSourceStatistics> getDataSourceStatistics()
	{
		return dsRecords.values();
	}
	
	/**
	 * A null name returns null without looking in the map.
	 */
	public DataSourceStatistics getDataSourceStatistics(String dsName)
	{
		return dsName == null ? null : dsRecords.get(dsName);
	}
	
	/**
	 * Returns null for a null name, so every record method below needs a non-null name, or its
	 * chained call on the result fails.
	 */
	public DataSourceStatistics getOrCreateDataSourceStatistics(String dsName)
	{
		if (dsName == null) return null;
		
		DataSourceStatistics dsStats = dsRecords.get(dsName);
		if (dsStats == null) {
			DataSourceStatistics newDsStats = new DataSourceStatistics(dsName, maxStmtStats);
			// If two threads miss at the same time, putIfAbsent keeps the first entry and returns
			// it to the second caller. That caller's new object is dropped, and both callers then
			// record into the same entry.
			dsStats = dsRecords.putIfAbsent(dsName, newDsStats);
			if (dsStats == null) {
				dsStats = newDsStats;
			}
		}
		return dsStats;
	}

	/**
	 * This and every record method below forward their arguments unchanged to the entry for
	 * dsName, creating that entry on first use.
	 */
	public void recordCommit(String dsName, long duration, boolean roTx)
	{
		getOrCreateDataSourceStatistics(dsName).recordCommit(duration, roTx);
	}

	public void recordRollback(String dsName, long duration, boolean roTx)
	{
		getOrCreateDataSourceStatistics(dsName).recordRollback(duration, roTx);
	}

	public void recordPrepareStatement(String dsName, String sql, boolean isQuery, boolean wasPooled, long duration)
	{
		getOrCreateDataSourceStatistics(dsName).recordPrepareStatement(sql, isQuery, wasPooled, duration);
	}

	public void recordPrepareStatement(String dsName, StatementStatistics stmtStats, boolean isQuery, boolean wasPooled, long duration)
	{
		getOrCreateDataSourceStatistics(dsName).recordPrepareStatement(stmtStats, isQuery, wasPooled, duration);
	}

	public void recordExecuteUpdate(String dsName, String sql, long duration, int updateCount)
	{
		getOrCreateDataSourceStatistics(dsName).recordExecuteUpdate(sql, duration, updateCount);
	}

	public void recordExecuteUpdate(String dsName, StatementStatistics stmtStats, long duration, int updateCount)
	{
		getOrCreateDataSourceStatistics(dsName).recordExecuteUpdate(stmtStats, duration, updateCount);
	}

	public void recordExecuteBatch(String dsName, String sql, long duration, int batchedRows, int[] result)
	{
		getOrCreateDataSourceStatistics(dsName).recordExecuteBatch(sql, duration, batchedRows, result);
	}

	public void recordExecuteBatch(String dsName, StatementStatistics stmtStats, long duration, int batchedRows, int[] result)
	{
		getOrCreateDataSourceStatistics(dsName).recordExecuteBatch(stmtStats, duration, batchedRows, result);
	}

	public void recordExecuteQuery(String dsName, String sql, long duration)
	{
		getOrCreateDataSourceStatistics(dsName).recordExecuteQuery(sql, duration);
	}

	public void recordExecuteQuery(String dsName, StatementStatistics stmtStats, long duration)
	{
		getOrCreateDataSourceStatistics(dsName).recordExecuteQuery(stmtStats, duration);
	}

	public void recordNext(String dsName, String sql, long duration, boolean result)
	{
		getOrCreateDataSourceStatistics(dsName).recordNext(sql, duration, result);
	}
	
	public void recordNext(String dsName, StatementStatistics stmtStats, long duration, boolean result)
	{
		getOrCreateDataSourceStatistics(dsName).recordNext(stmtStats, duration, result);
	}

	public void recordDataVolume(String dsName, long bytesSent, long bytesReceived) 
	{
		getOrCreateDataSourceStatistics(dsName).recordDataVolume(bytesSent, bytesReceived);
	}

	/**
	 * Merges dbStats into this object by data source name. A name that is new here gets a clone of
	 * the other entry; an existing entry has the other counters added into it. The argument is
	 * only read, and this object is returned so calls can be chained.
	 */
	public DatabaseStatistics accumulate(DatabaseStatistics dbStats)
	{
		for (DataSourceStatistics dsStats : dbStats.getDataSourceStatistics()) {
			
			String dsName = dsStats.getDataSourceName();
			DataSourceStatistics entry = dsRecords.get(dsName);
			
			if (entry == null) {
				dsRecords.putIfAbsent(dsName, dsStats.clone());
			}
			else {
				entry.accumulate(dsStats);
			}

		}
		return this;
	}

	public DataSourceStatistics accumulateDataSources()
	{
		// The total is a fresh object under a fixed name and is never put into dsRecords. It
		// therefore does not appear in getDataSourceStatistics, and later record calls do not
		// update it.
		DataSourceStatistics result = new DataSourceStatistics("$ALL_DATA_SOURCES$", maxStmtStats);
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result.accumulate(dsStats);
		}
		return result;
	}

	public DatabaseStatistics copy()
	{
		// Built through the request constructor, so the copy gets a new request date set to the
		// time of copying, maxStmtStats 0 and closed false. Its summed getters read -1 until
		// close() is called on it.
		DatabaseStatistics dbStats = new DatabaseStatistics(requestName, requestId);
		
		for (Map.Entry<String, DataSourceStatistics> elem : dsRecords.entrySet()) {
			// Each entry is cloned into the copy's map under the same name.
			dbStats.dsRecords.put(elem.getKey(), elem.getValue().clone());
		}
		return dbStats;
	}

	/**
	 * Object.clone copies field by field, so the clone shares this object's dsRecords map, and
	 * records made through either object appear in both. Returns null if cloning fails with
	 * CloneNotSupportedException.
	 */
	@Override
	public DatabaseStatistics clone()
	{
		try {
			return (DatabaseStatistics) super.clone();
		}
		catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	public void reset()
	{
		// Zeroes each source's counters but keeps its entry.
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			dsStats.reset();
		}
	}

	public void reset(String dsName)
	{
		// A name with no entry is ignored.
		DataSourceStatistics dsStats = dsRecords.get(dsName);
		if (dsStats != null)
			dsStats.reset();
	}

	/**
	 * Like every summed getter below, returns -1 before close() and otherwise adds up the same
	 * getter over all data sources, giving 0 when there are none. Example: after close, two
	 * sources with 3 and 4 commits give 7.
	 */
	@Override
	public long getCommitCount()
	{
		if (!closed)
			return -1;

		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getCommitCount();
		}
		return result;
	}

	@Override
	public long getCommitTime()
	{
		if (!closed)
			return -1;

		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getCommitTime();
		}
		return result;
	}

	/**
	 * Adds up each source's own database time rather than combining the other totals in this
	 * class.
	 */
	@Override
	public long getDatabaseTime()
	{
		if (!closed)
			return -1;

		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getDatabaseTime();
		}
		return result;
	}

	@Override
	public long getDMLCount()
	{
		if (!closed)
			return -1;

		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getDMLCount();
		}
		return result;
	}

	@Override
	public long getDMLTime()
	{
		if (!closed)
			return -1;

		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getDMLTime();
		}
		return result;
	}

	@Override
	public long getExecuteBatchCount()
	{
		if (!closed)
			return -1;

		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getExecuteBatchCount();
		}
		return result;
	}

	@Override
	public long getExecuteBatchTime()
	{
		if (!closed)
			return -1;

		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getExecuteBatchTime();
		}
		return result;
	}

	@Override
	public long getExecuteQueryCount()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getExecuteQueryCount();
		}
		return result;
	}

	@Override
	public long getExecuteQueryTime()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getExecuteQueryTime();
		}
		return result;
	}

	@Override
	public long getExecuteUpdateCount()
	{
		if (!closed)
			return -1;

		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getExecuteUpdateCount();
		}
		return result;
	}

	@Override
	public long getExecuteUpdateTime()
	{
		if (!closed)
			return -1;

		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getExecuteUpdateTime();
		}
		return result;
	}

	@Override
	public long getNextCount()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getNextCount();
		}
		return result;
	}

	@Override
	public long getNextTime()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getNextTime();
		}
		return result;
	}

	@Override
	public long getPrepareCount() 
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getPrepareCount();
		}
		return result;
	}

	@Override
	public long getPrepareTime()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getPrepareTime();
		}
		return result;
	}

	@Override
	public long getQueryCount()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getQueryCount();
		}
		return result;
	}

	@Override
	public long getQueryTime()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getQueryTime();
		}
		return result;
	}

	@Override
	public long getRollbackCount()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getRollbackCount();
		}
		return result;
	}

	@Override
	public long getRollbackTime()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getRollbackTime();
		}
		return result;
	}

	@Override
	public long getRowsBatchedCount()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getRowsBatchedCount();
		}
		return result;
	}

	@Override
	public long getRowsModifiedCount()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getRowsModifiedCount();
		}
		return result;
	}

	@Override
	public long getRowsRetrievedCount()
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getRowsRetrievedCount();
		}
		return result;
	}

	/**
	 * Bytes come from recordDataVolume calls and are summed across sources behind the same -1
	 * gate.
	 */
	@Override
	public long getBytesSent() 
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getBytesSent();
		}
		return result;
	}
	
	@Override
	public long getBytesReceived() 
	{
		if (!closed)
			return -1;
		
		long result = 0;
		for (DataSourceStatistics dsStats : dsRecords.values()) {
			result += dsStats.getBytesReceived();
		}
		return result;
	}
	
	/**
	 * Returns the database statistics as a string. 
	 * @return database statistics
	 */
	@Override
	public String toString()
	{
		// Every number comes from the summed getters, so before close() each one prints as -1.
		StringBuffer buf = new StringBuffer();

		if (requestName != null) {
			buf.append("Id: " + requestName + "/" + requestId + "/" + requestDate + "        ");
		}
		else {
			// Without a request name, the id and date are left out even when the id is not 0.
			buf.append("Id: null         ");
		}

		buf.append(", database time = " + getDatabaseTime());
		buf.append(", query time = " + getQueryTime());
		buf.append(", DML time = " + getDMLTime());
		buf.append(", commit time = " + getCommitTime());
		buf.append(", rollback time = " + getRollbackTime());
		buf.append(", prepare time = " + getPrepareTime());
		buf.append(", execute query time = " + getExecuteQueryTime());
		buf.append(", next time = " + getNextTime());
		buf.append(", execute update time = " + getExecuteUpdateTime());
		buf.append(", execute batch time = " + getExecuteBatchTime());

		buf.append(", query count = " + getQueryCount());
		buf.append(", DML count = " + getDMLCount());
		buf.append(", commit count = " + getCommitCount());
		buf.append(", rollback count = " + getRollbackCount());
		buf.append(", prepare count = " + getPrepareCount());
		buf.append(", execute query count = " + getExecuteQueryCount());
		buf.append(", next count = " + getNextCount());
		buf.append(", execute update count = " + getExecuteUpdateCount());
		buf.append(", execute batch count = " + getExecuteBatchCount());

		buf.append(", rows retrieved count = " + getRowsRetrievedCount());
		buf.append(", rows modified count = " + getRowsModifiedCount());
		buf.append(", rows batched count = " + getRowsBatchedCount());

		buf.append(", bytes sent = " + getBytesSent());
		buf.append(", bytes received = " + getBytesReceived());
		
		return buf.toString();
	}
	
	/**
	 * Returns true if this object equals the object passed as parameter.
	 * 
	 * A DatabaseStatistics object is equal to another object, if and only if the other object is a
	 * DatabaseStatistics object with the same request name, request id and request date. 
	 * 
	 * @param o
	 * @return true if this object equals the object passed as parameter.
	 */
	@Override
	public boolean equals(Object o)
	{
		// Compares request identity only. The recorded statistics and the closed flag are ignored,
		// so two instances with different counts can still be equal. A null argument fails the
		// instanceof test and gives false.
		if (!(o instanceof DatabaseStatistics)) {
			return false;
		}

		DatabaseStatistics other = (DatabaseStatistics) o;
		
		if (requestName == null) {
			if (other.getRequestName() != null) {
				return false;
			}
		}
		else if (!requestName.equals(other.getRequestName())) {
			return false;
		}
		
		if (requestId != other.getRequestId()) {
			return false;
		}
		
		// The dates must both be null or be equal. When this date is set, Date.equals returns
		// false for a null other date.
		if (requestDate == null && other.getRequestDate() != null) {
			return false;
		}
		
		return requestDate == null || requestDate.equals(other.getRequestDate());
	}

	@Override
	public int hashCode()
	{
		// Mixes the same three fields that equals compares, starting from 17 with a multiplier of
		// 37 and skipping null fields. Example: a null name and date with id 5 give 37*17+5 = 634.
		int result = 17;
		if (requestName != null) {
			result = 37 * result + requestName.hashCode();
		}
		if (requestDate != null) {
			result = 37 * result + requestDate.hashCode();
		}
		result = 37 * result + requestId;
		
		return result;
	}

	public void close() 
	{		
		// This is a one-way switch: nothing sets closed back to false, and record calls still
		// update the sources afterwards, so later getter calls see those updates.
		this.closed = true;
	}
}
