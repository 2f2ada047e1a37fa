package com.sap.sql.statistics;

import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The element is used to store data source statistics.
 * To be able to collect statistics data you need to configure properly a {@link DataSourceStatistics} object first.
 * The configuration is a job of a {@link StatsDataCollector} object.
 * Objects of the class can be enumerated using method
 * {@link StatsDataCollector#getAllDataSourceStatistics()}.
 * The enumerator returns a collection of statistics records in arbitrary order.
 * @see StatementStatistics
 */
public class DataSourceStatistics implements Serializable, Cloneable {

	/** The tracing location. */
  private static final Location TRACE = Location.getLocation(DataSourceStatistics.class.getName(),"opensqlkernel","BC-JAS-PER-SQL");

	private static final long serialVersionUID = 7676572305844394156L;
	
  /**
   * This constant defines displacement threshold.
   * A statistical record can be displaced only if its total time does not exceed
   * this threshold (i.e. 1000000). 
   */
  private static final long CHEAP_TOTAL_TIME = 1000000;

  private final String dataSourceName;
	private final QueryStatistics queryStats;
	private final DMLStatistics dmlStats;
	private final ConcurrentMap<String, StatementStatistics> sqlStatsMap;
	private int maxStmts;
	private AtomicLong commitCount = new AtomicLong(0);
	private AtomicLong savedCommitCount = new AtomicLong(0);
	private AtomicLong rollbackCount = new AtomicLong(0);
	private AtomicLong savedRollbackCount = new AtomicLong(0);
	private AtomicLong commitTime = new AtomicLong(0);
	private AtomicLong rollbackTime = new AtomicLong(0);
	private AtomicLong bytesSent = new AtomicLong(0);
	private AtomicLong bytesReceived = new AtomicLong(0);
  /**
   * The displacement state below is guarded by this object's monitor, through displace() and the
   * block in reset().
   */
  private boolean displacementIsOn = true;
  private long displSucceed = 0;
  private long displFailed = 0;
  private long displCalls = 0;
  private int displToSkip = 0;

  //package internal
	DataSourceStatistics(String dsName, int maxStmts) {
		this.dataSourceName = dsName;
		// With a non-positive limit no per-SQL map is kept; getStatementStatistics then returns
		// null and the record getters return null.
		if (maxStmts > 0)
			sqlStatsMap = new ConcurrentHashMap<String, StatementStatistics>(maxStmts);
		else
			sqlStatsMap = null;
		this.maxStmts = maxStmts;
		// Aggregates across all SQL strings, kept whatever the per-SQL limit is, so data-source
		// totals are recorded even when a statement gets no record of its own.
		queryStats = new QueryStatistics(null);
		dmlStats = new DMLStatistics(null);
	}
	

	/**
	 * The copy has no per-SQL map and maxStmts is 0, so a clone never gives per-statement records.
	 * Byte counters are not copied and start at zero.
	 */
	private DataSourceStatistics(DataSourceStatistics orig) {
		dataSourceName = orig.dataSourceName;
		maxStmts = 0;
		sqlStatsMap = null;
		queryStats = orig.queryStats.clone();
		dmlStats = orig.dmlStats.clone();
		commitCount = new AtomicLong(orig.getCommitCount());
		commitTime = new AtomicLong(orig.getCommitTime());
		rollbackCount = new AtomicLong(orig.getRollbackCount());
		rollbackTime = new AtomicLong(orig.getRollbackTime());
		savedCommitCount = new AtomicLong(orig.getSavedCommitCount());
		savedRollbackCount = new AtomicLong(orig.getSavedRollbackCount());
	}



	/**
	 * Returns the name of the data source associated with this statistic data source record.
	 * @return data source name
	 */
	public String getDataSourceName() {
		return dataSourceName;
	}
	
	/**
	 * Returns total time in milliseconds the execution thread spent in method calls of objects of interfaces
	 * {@link java.sql.Statement}, {@link java.sql.PreparedStatement} and 
	 * {@link java.sql.ResultSet}.
	 * @return total database execution time in milliseconds
	 */
	public long getDatabaseTime() {
		// Query time already includes ResultSet.next() time; see getQueryTime().
		return getPrepareTime() 
		+ getDMLTime() 
		+ getQueryTime()
		+ commitTime.get()
		+ rollbackTime.get();
	}
	

	/**
	 * Returns the committed transaction count.
	 * @return number of committed transactions
	 */
	public long getCommitCount() {
		return commitCount.get();
	}


	/**
	 * Returns the saved committed transaction count.
	 * <p>
	 * A transaction is considered as saved transaction in a following case:<br>
	 * a transaction consisted of queries only, and none of the the queries had changed data.
	 * @return number of saved (i.e. rejected) commits
	 */
	public long getSavedCommitCount() {
		return savedCommitCount.get();
	}


	/**
	 * Returns total time in milliseconds of commit operations on all connections associated with this statistics record.
	 * @return total commit execution time in milliseconds
	 */
	public long getCommitTime() {
		return commitTime.get();
	}


	/**
	 * Returns average execution time per commit operation in milliseconds.
	 * @return commit average execution time in milliseconds
	 */
	public long getAvgCommitTime() {
		// The count is read twice. If a commit lands between the check and the division, the
		// divisor is different but still greater than zero.
		return commitCount.get()>0 ?
				commitTime.get()/commitCount.get() : 0;
	}


	/**
	 * Returns the rolled back transaction count.
	 * @return number of rolled back transactions
	 */
	public long getRollbackCount() {
		return rollbackCount.get();
	}


	/**
	 * Returns the saved rolled back transaction count.
	 * @see #getSavedCommitCount()
	 * @return number of saved rollbacks
	 */
	public long getSavedRollbackCount() {
		return savedRollbackCount.get();
	}


	/**
	 * Returns total time in milliseconds of rollback operations on all connections associated with this statistics record.
	 * @return total rollback execution time in milliseconds
	 */
	public long getRollbackTime() {
		return rollbackTime.get();
	}


	/**
	 * Returns average execution time per rollback operation in milliseconds.
	 * @return rollback average execution time in milliseconds
	 */
	public long getAvgRollbackTime() {
		return rollbackCount.get()>0 ?
				rollbackTime.get()/rollbackCount.get() : 0;
	}


	/**
	 * Returns the number of {@link java.sql.Statement#execute(String)}, {@link java.sql.Statement#executeQuery(String)} and {@link java.sql.Statement#executeUpdate(String)} calls.
	 * The value includes also statements obtained from {@link java.sql.Connection#createArrayOf(String, Object[])},
	 * {@link java.sql.Connection#createStruct(String, Object[])},
	 * {@link java.sql.Connection#prepareCall(String)},
	 * {@link java.sql.Connection#prepareStatement(String)}
	 * and their overloaded siblings. 
	 * @return number of statements
	 * @see #getPooledPrepareCount()
	 */
	public long getPrepareCount() {
		return queryStats.getPrepareCount() + dmlStats.getPrepareCount();
	}
	

	/**
	 * Returns the number of pooled statements, i.e. statements fetched from a pool.
	 * @return number of pooled statements
	 */
	public long getPooledPrepareCount() {
		return queryStats.getPooledPrepareCount() + dmlStats.getPooledPrepareCount();
	}
	

	/**
	 * Returns total time in milliseconds the execution thread spent in method calls obtained from {@link java.sql.Statement#executeQuery(String)}, {@link java.sql.Statement#executeUpdate(String)} methods and their overloaded siblings. 
	 * This time includes implicit {@link java.sql.Statement#close()} method call.
	 * @return total statement execution time in milliseconds
	 */
	public long getPrepareTime() {
		return queryStats.getPrepareTime() + dmlStats.getPrepareTime();
	}


	/**
	 * Returns average execution time in milliseconds per prepared statement.
	 * @return statement average execution time in milliseconds
	 */
	public long getAvgPrepareTime() {
		final long prepareCount = getPrepareCount();
		return prepareCount>0 ?
				getPrepareTime()/prepareCount : 0;
	}
	

	public long getExecuteQueryCount() {
		return queryStats.getExecuteQueryCount();
	}


	public long getExecuteQueryTime() {
		return queryStats.getExecuteQueryTime();
	}


	public long getAvgExecuteQueryTime() {
		return queryStats.getAvgExecuteQueryTime();
	}


	public long getNextCount() {
		return queryStats.getNextCount();
	}


	public long getNextTime() {
		return queryStats.getNextTime();
	}


	public long getAvgNextTime() {
		return queryStats.getAvgNextTime();
	}


	public long getRowsRetrievedCount() {
		return queryStats.getRowsRetrievedCount();
	}


	public double getAvgRowsRetrieved() {
		return queryStats.getAvgRowsRetrieved();
	}


	public long getExecuteUpdateCount() {
		return dmlStats.getExecuteUpdateCount();
	}


	public long getExecuteUpdateTime() {
		return dmlStats.getExecuteUpdateTime();
	}


	public long getAvgExecuteUpdateTime() {
		return dmlStats.getAvgExecuteUpdateTime();
	}


	public long getRowsModifiedCount() {
		return dmlStats.getRowsModifiedCount();
	}


	public double getAvgRowsModified() {
		return dmlStats.getAvgRowsModified();
	}


	public long getExecuteBatchCount() {
		return dmlStats.getExecuteBatchCount();
	}


	public long getExecuteBatchTime() {
		return dmlStats.getExecuteBatchTime();
	}


	public long getRowsBatchedCount() {
		return dmlStats.getRowsBatchedCount();
	}


	public double getAvgRowsBatched() {
		return dmlStats.getAvgRowsBatched();
	}


	public long getAvgExecuteBatchTime() {
		return dmlStats.getAvgExecuteBatchTime();
	}


	/**
	 * Number of {@link java.sql.PreparedStatement#executeQuery()} method calls performed on objects associated with this statistic record
	 * @return number of executed queries
	 */
	public long getQueryCount() {
		return queryStats.getExecuteQueryCount();
	}


	/**
	 * Returns total query execution time in milliseconds, i.e. a sum of
	 * query execution times and time spent in {@link java.sql.ResultSet#next()} method calls.
	 * @return total query execution time in milliseconds
	 */
	public long getQueryTime() {
		return getExecuteQueryTime()+
		getNextTime();
	}


	/**
	 * Number of SQL DML statements (i.e. INSERT, DELETE and UPDATE) executed by methods
	 * {@link java.sql.PreparedStatement#executeUpdate()} and {@link java.sql.PreparedStatement#executeBatch()}.
	 * @return number of DML operations
	 */
	public long getDMLCount() {
		// One executeBatch call counts as one, however many rows it carries.
		return getExecuteUpdateCount()+
		getExecuteBatchCount();
	}


	/**
	 * Returns total execution time in milliseconds of SQL DML statements (i.e. INSERT, DELETE
	 * and UPDATE) executed by methods {@link java.sql.PreparedStatement#executeUpdate()} and {@link java.sql.PreparedStatement#executeBatch()}.
	 * @return DML execution time in milliseconds
	 */
	public long getDMLTime() {
		return getExecuteUpdateTime()+
		getExecuteBatchTime();
	}


	/**
	 * Returns average execution time in milliseconds per prepared DML statement.
	 * @return statement average execution time in milliseconds
	 */
	public long getAvgDMLTime() {
		final long dmlCount = getDMLCount();
		return dmlCount>0 ?
				getDMLTime()/dmlCount : 0;
	}
	

  /**
   * Returns total number of bytes transfered to the database server.
   * @return non-negative number
   */
	public long getBytesSent() {
		return bytesSent.get();
	}


  /**
   * Returns total number of bytes transfered from the database server.
   * @return non-negative number
   */
	public long getBytesReceived() {
		return bytesReceived.get();
	}
	

	/**
	 * Returns clones so callers cannot change live counters. Returns null, not an empty list, when
	 * no per-SQL map exists.
	 */
	public Collection<QueryStatistics> getQueryStatisticsRecords() {
		if (sqlStatsMap == null) {
			return null;
		}
		final Collection<QueryStatistics> result =
				new ArrayList<QueryStatistics>(sqlStatsMap.size());
		for (final StatementStatistics stats : sqlStatsMap.values()) {
			if (stats instanceof QueryStatistics)
				result.add(((QueryStatistics)stats).clone());
		}
		return result;
	}
	

	public Collection<DMLStatistics> getDMLStatisticsRecords() {
		if (sqlStatsMap == null) {
			return null;
		}
		final Collection<DMLStatistics> result =
				new ArrayList<DMLStatistics>(sqlStatsMap.size());
		for (final StatementStatistics stats : sqlStatsMap.values()) {
			if (stats instanceof DMLStatistics)
				result.add(((DMLStatistics)stats).clone());
		}
		return result;
	}
	

    @Override
	public DataSourceStatistics clone() {
		return new DataSourceStatistics(this);
	}

	/**
	 * Merges into this object and returns it for chaining. Byte counters are merged here even
	 * though the copy constructor does not copy them.
	 */
	public DataSourceStatistics accumulate(DataSourceStatistics dsStats) {
		queryStats.accumulate(dsStats.queryStats);
		dmlStats.accumulate(dsStats.dmlStats);
		commitCount.addAndGet(dsStats.getCommitCount());
		savedCommitCount.addAndGet(dsStats.getSavedCommitCount());
		commitTime.addAndGet(dsStats.getCommitTime());
		rollbackCount.addAndGet(dsStats.getRollbackCount());
		savedRollbackCount.addAndGet(dsStats.getSavedRollbackCount());
		rollbackTime.addAndGet(dsStats.getRollbackTime());
		bytesReceived.addAndGet(dsStats.getBytesReceived());
		bytesSent.addAndGet(dsStats.getBytesSent());
		return this;
	}


	public StatementStatistics getStatementStatistics(String sql, boolean isQuery) {
		// A null SQL string or a disabled per-SQL map gives null; callers still update the
		// aggregates.
		if (maxStmts<=0 || sql==null)
			return null;
		// The key is the cropped SQL, so long statements sharing the same cropped text share one
		// record.
		sql =  SQLStringCropHelper.cropSQL(sql);
		StatementStatistics stats = sqlStatsMap.get(sql);
		// The size test outside the lock is only a hint; displace() may first free a slot for the
		// new record.
		if (stats == null && (sqlStatsMap.size()<maxStmts || displace())) {
			final StatementStatistics newStats = isQuery ? new QueryStatistics(sql) : new DMLStatistics(sql);  
			// Re-checks the size under the lock, so concurrent inserters cannot push the map past
			// maxStmts. If the map is still full, the result may be null.
			synchronized (this) {
				if (sqlStatsMap.size()<maxStmts)
				{
					// putIfAbsent keeps the first record when two threads create one for the same
					// SQL.
					stats = sqlStatsMap.putIfAbsent(sql, newStats);
					if (stats == null) {
						stats = newStats;
					}
				}
				else {
					stats = sqlStatsMap.get(sql);
				}
			}
		}
		return stats;
	}


	public void reset() {
		queryStats.reset();
		dmlStats.reset();
		// Byte counters are not cleared here.
		commitCount = new AtomicLong(0);
		savedCommitCount = new AtomicLong(0);
		commitTime = new AtomicLong(0);
		rollbackCount = new AtomicLong(0);
		savedRollbackCount = new AtomicLong(0);
		rollbackTime = new AtomicLong(0);
		// Per-SQL records are reset but stay in the map, and displacement is switched back on.
		synchronized (this) {
		  if (sqlStatsMap != null) {
			  for (final StatementStatistics stats : sqlStatsMap.values()) {
				  stats.reset();
			  }
		  }
      displacementIsOn = true;
      displSucceed = 0;
      displFailed = 0;
      displCalls = 0;
      displToSkip = 0;
		}
    if (TRACE.beDebug())
          TRACE.debugT("Data source statistics was reset: Displacement enabled");
	}


	void recordCommit(long duration, boolean roTx) {
		commitTime.addAndGet(duration);
		commitCount.incrementAndGet();
		if (roTx)
			savedCommitCount.incrementAndGet();
	}


	void recordRollback(long duration, boolean roTx) {
		rollbackTime.addAndGet(duration);
		rollbackCount.incrementAndGet();
		if (roTx)
			savedRollbackCount.incrementAndGet();
	}

	void recordPrepareStatement(String sql, boolean isQuery, boolean wasPooled, long duration) {
		recordPrepareStatement(getStatementStatistics(sql, isQuery), isQuery, wasPooled, duration);
	}


	void recordPrepareStatement(StatementStatistics stats,
			boolean isQuery, boolean wasPooled, long duration) {
		if (stats!=null)
			stats.recordPrepareStatement(wasPooled, duration);
		if (isQuery)
			queryStats.recordPrepareStatement(wasPooled, duration);
		else
			dmlStats.recordPrepareStatement(wasPooled, duration);
	}

	
	void recordExecuteQuery(String sql, long duration) {
		recordExecuteQuery(getStatementStatistics(sql, true), duration);
	}


	void recordExecuteQuery(StatementStatistics stats, long duration) {
		// A record of the wrong kind for this SQL, such as one first created as DML, still counts
		// toward the aggregate, but it is not updated.
		if (stats!=null && stats instanceof QueryStatistics)
			((QueryStatistics)stats).recordExecuteQuery(duration);
		queryStats.recordExecuteQuery(duration);
	}


	void recordNext(String sql, long duration, boolean result) {
		recordNext(getStatementStatistics(sql, true), duration, result);
	}


	void recordNext(StatementStatistics stats, long duration, boolean result) {
		if (stats!=null && stats instanceof QueryStatistics)
			((QueryStatistics)stats).recordNext(duration, result);
		queryStats.recordNext(duration, result);
	}


	void recordExecuteUpdate(String sql, long duration, int updateCount) {
		recordExecuteUpdate(getStatementStatistics(sql, false), duration, updateCount);
	}


	void recordExecuteUpdate(StatementStatistics stats,
			long duration, int updateCount) {
		if (stats!=null && stats instanceof DMLStatistics)
			((DMLStatistics)stats).recordExecuteUpdate(duration, updateCount);
		dmlStats.recordExecuteUpdate(duration, updateCount);
	}


	void recordExecuteBatch(String sql, long duration, int batchedRows, int[] result) {
		recordExecuteBatch(getStatementStatistics(sql, false), duration, batchedRows, result);
	}


	void recordExecuteBatch(StatementStatistics stats,
			long duration, int batchedRows, int[] result) {
		if (stats!=null && stats instanceof DMLStatistics)
			((DMLStatistics)stats).recordExecuteBatch(duration, batchedRows, result);
		dmlStats.recordExecuteBatch(duration, batchedRows, result);
	}


	void recordDataVolume(long bytesSent, long bytesReceived) {
		this.bytesSent.addAndGet(bytesSent);
		this.bytesReceived.addAndGet(bytesReceived);
	}
	

  /**
   * Tries to evict one cheap record to make room for a new one. A record can be evicted only when
   * getStmtPoolRefCount() is 0 or less and its total time is below CHEAP_TOTAL_TIME. Returns
   * whether the map now has room.
   */
  private synchronized boolean displace() {
    if (!displacementIsOn)
      return false;
    displCalls++;
    // After a failed full scan, the next maxStmts calls return false at once instead of scanning
    // again.
    if (displToSkip > 0) {
      displToSkip--;
      return false;
    }
    final Iterator<Map.Entry<String, StatementStatistics>> iter = sqlStatsMap.entrySet().iterator();
    // One loop to check both conditions: cheap item and minimum time,
    // we can use minimum time as threshold for new displacement test loops.
    long minTotalTime = Long.MAX_VALUE;
    int count = 0;
    while (iter.hasNext()) {
      final StatementStatistics stats = iter.next().getValue();
      if (stats.getStmtPoolRefCount() <= 0 && 
          stats.getTotalTime() < CHEAP_TOTAL_TIME) {
        // Evicts the first qualifying record in iteration order. Because the map is a
        // ConcurrentHashMap, that order is arbitrary.
        iter.remove();
        displSucceed++;
        if (TRACE.beDebug())
          TRACE.debugT("Number of displacements: " + displSucceed );
        return true;
      }
      count++;
      final long totalTime = stats.getTotalTime();
      if (totalTime < minTotalTime) {
        minTotalTime = totalTime;
      }
    }
    // The map was full and nothing qualified. For example, with maxStmts 100 the next 100 calls
    // are skipped.
    if (count == maxStmts) {
      displToSkip = maxStmts;
      displFailed++;
      if (TRACE.beDebug())
            TRACE.debugT("Number of failed displacements: " + displFailed +
                  ", total number: " + displCalls);
      // Every remaining record already costs at least the threshold, so displacement is turned off
      // until reset().
      if (minTotalTime >= CHEAP_TOTAL_TIME) {
        displacementIsOn = false;
        if (TRACE.beDebug())
              TRACE.debugT("Displacement was disabled");
      }
    }
    // Room may also exist because another thread removed an entry in the meantime, or because the
    // scan counted fewer entries than maxStmts.
    return sqlStatsMap.size() < maxStmts;
  }
}
