package com.sap.sql.statistics;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The element is used to store DML statistics data.
 * To be able to collect statistics data you need to configure properly a {@link DataSourceStatistics} object first.
 * The configuration is a job of a {@link StatsDataCollector} object.
 * Objects of the class can be enumerated using method
 * {@link DataSourceStatistics#getDMLStatisticsRecords()}.
 * The enumerator returns a collection of statistics records in arbitrary order.
 * @see SQLStatisticsReader
 */
public class DMLStatistics extends StatementStatistics implements Serializable, Cloneable {
	private static final long serialVersionUID = 7775991940796203920L;
	private AtomicLong executeUpdateCount = new AtomicLong(0);
	private AtomicLong executeBatchCount = new AtomicLong(0);
	private AtomicLong rowsModifiedCount = new AtomicLong(0);
	private AtomicLong rowsBatchedCount = new AtomicLong(0);
	private AtomicLong executeUpdateTime = new AtomicLong(0);
	private AtomicLong maxExecuteUpdateTime = new AtomicLong(0);
	private AtomicLong executeBatchTime = new AtomicLong(0);
	private AtomicLong maxExecuteBatchTime = new AtomicLong(0);
	
	//package internal
	DMLStatistics(String sql) {
		super(sql);
	}

	
	/**
	 * Copy constructor used by clone(). It reads each counter separately, so a copy taken while
	 * other threads record may mix values from slightly different moments.
	 */
	private DMLStatistics(DMLStatistics orig) {
		super(orig.getSQL(), orig.getPrepareCount(), orig.getPooledPrepareCount(), orig.getPrepareTime(), orig.getMaxPrepareTime(), orig.getStmtPoolRefCount());
		executeBatchCount = new AtomicLong(orig.getExecuteBatchCount());
		executeBatchTime = new AtomicLong(orig.getExecuteBatchTime());
		executeUpdateCount = new AtomicLong(orig.getExecuteUpdateCount());
		executeUpdateTime = new AtomicLong(orig.getExecuteUpdateTime());
		maxExecuteBatchTime = new AtomicLong(orig.getMaxExecuteBatchTime());
		maxExecuteUpdateTime = new AtomicLong(orig.getMaxExecuteUpdateTime());
		rowsBatchedCount = new AtomicLong(orig.getRowsBatchedCount());
		rowsModifiedCount = new AtomicLong(orig.getRowsModifiedCount());
	}


	/**
	 * Returns the number of method calls {@link PreparedStatement#executeUpdate()} {@link PreparedStatement#executeLargeUpdate()} for the given SQL string.
	 * Method returns 0 for SQL strings that contain DDL operators only.
	 * The first SQL operator is used to reconginze the type of the statement, i.e. query or DML statement.
	 * @return non-negative number
	 */
	public long getExecuteUpdateCount() {
		return executeUpdateCount.get();
	}


	/**
	 * Returns number of executed batches for the given SQL string.
	 * @return non-negative number
	 */
	public long getExecuteBatchCount() {
		return executeBatchCount.get();
	}


	/**
	 * Returns a total number of modified rows by all DML operations.
	 * @return non-negative number
	 */
	public long getRowsModifiedCount() {
		return rowsModifiedCount.get();
	}


	/**
	 * Returns a average number of modified rows by one DML method call.
	 * @return non-negative number
	 */
	public double getAvgRowsModified() {
		long updateCount = executeUpdateCount.get();
		// Integer counts are widened to double before dividing, so 5 rows over 2 calls gives 2.5
		// rather than 2; with no calls it returns 0 instead of dividing by zero.
		return updateCount>0 ?
				(double)rowsModifiedCount.get()/updateCount :
				0;
	}


	/**
	 * Returns a total number of batched rows by all batch operations.
	 * Important: the value does not include rows that were not batched
	 * because of batchs failures.
	 * @return non-negative number
	 */
	public long getRowsBatchedCount() {
		return rowsBatchedCount.get();
	}


	/**
	 * Returns a average number of batched rows by one {@link PreparedStatement#executeBatch()} or {@link PreparedStatement#executeLargeBatch()} method call.
	 * @return non-negative number
	 */
	public double getAvgRowsBatched() {
		long batchCount = executeBatchCount.get();
		return batchCount>0 ?
				(double)rowsBatchedCount.get()/batchCount :
				0;
	}


	/**
	 * Returns total execution time in milliseconds of {@link PreparedStatement#executeUpdate()} method calls.
	 * <p>
	 * The statistics data collector can store statistics, depending on a configuration, including but not limited:
	 * <ul>
	 * <li>Statistics data for all SQLs, i.e. for all created prepared statements;</li>
	 * <li>statistics data for all DML operations, i.e. for all {@code PreparedStatement.executeUpdate()} method calls;</li>
	 * </ul>
	 * Method returns 0 for SQL strings that contain DDL operators only.
	 * The first SQL operator is used to recognize the type of the statement, i.e. query or DML statement.
	 * @return non-negative number
	 */
	public long getExecuteUpdateTime() {
		return executeUpdateTime.get();
	}

	/**
	 * Returns maximum execution time in milliseconds of {@link PreparedStatement#executeUpdate()} method calls.
	 * @see #getExecuteUpdateTime()
	 * @return non-negative number
	 */
	public long getMaxExecuteUpdateTime() {
		return maxExecuteUpdateTime.get();
	}

	/**
	 * Returns a average execution time in milliseconds of {@link PreparedStatement#executeUpdate()} method calls.
	 * @see #getExecuteUpdateTime()
	 * @return non-negative number
	 */
	public long getAvgExecuteUpdateTime() {
		long updateCount = executeUpdateCount.get();
		// Long division truncates: 7 ms over 2 calls reports 3 ms. With no calls it returns 0.
		return updateCount>0 ?
				executeUpdateTime.get()/updateCount : 0;
	}
	
	/**
	 * Returns total execution time in milliseconds of {@link PreparedStatement#executeBatch()} method calls.
	 * <p>
	 * The statistics data collector can store statistics, depending on a configuration, including but not limited:
	 * <ul>
	 * <li>Statistics data for all SQLs, i.e. for all create prepared statements;</li>
	 * <li>Statistics data for all DML operations, i.e. for all {@code PreparedStatement.executeUpdate} method calls;</li>
	 * </ul>
	 * @return non-negative number
	 */
	public long getExecuteBatchTime() {
		return executeBatchTime.get();
	}

	/**
	 * Returns maximum execution time in milliseconds of {@link PreparedStatement#executeBatch()} method calls.
	 * @see #getExecuteBatchTime()
	 * @return non-negative number
	 */
	public long getMaxExecuteBatchTime() {
		return maxExecuteBatchTime.get();
	}

	/**
	 * Returns a average execution time in milliseconds of {@link PreparedStatement#executeBatch()} method calls.
	 * @see #getExecuteBatchTime()
	 * @return non-negative number
	 */
	public long getAvgExecuteBatchTime() {
		long batchCount = executeBatchCount.get();
		return batchCount>0 ?
				executeBatchTime.get()/batchCount : 0;
	}


	@Override
	public long getTotalTime() {
		// Total cost of this SQL is prepare time plus update and batch time. The displacement
		// check in DataSourceStatistics compares this value against its threshold.
		return getPrepareTime() + executeUpdateTime.get() + executeBatchTime.get();
	}


	
	@Override
	public void accumulate(StatementStatistics stats) {
		// Statistics of any other kind are silently ignored, so merging a query record into a DML
		// record changes nothing.
		if (stats instanceof DMLStatistics) {
			final DMLStatistics dmlStats = (DMLStatistics)stats;
			super.accumulate(dmlStats);
			executeUpdateCount.addAndGet(dmlStats.executeUpdateCount.get());
			executeUpdateTime.addAndGet(dmlStats.executeUpdateTime.get());
			executeBatchCount.addAndGet(dmlStats.executeBatchCount.get());
			executeBatchTime.addAndGet(dmlStats.executeBatchTime.get());
			rowsModifiedCount.addAndGet(dmlStats.rowsModifiedCount.get());
			rowsBatchedCount.addAndGet(dmlStats.rowsBatchedCount.get());
			// The maxima are merged by keeping the larger value, not by adding. The check and the
			// set are two separate steps, so a concurrent update in between can be overwritten.
			if (maxExecuteUpdateTime.get()<dmlStats.maxExecuteUpdateTime.get())
				maxExecuteUpdateTime.set(dmlStats.maxExecuteUpdateTime.get());
			if (maxExecuteBatchTime.get()<dmlStats.maxExecuteBatchTime.get())
				maxExecuteBatchTime.set(dmlStats.maxExecuteBatchTime.get());
		}
	}


	@Override
	public void reset() {
		super.reset();
		// The counters are replaced rather than set to zero. A thread still holding the old
		// AtomicLong finishes its update on the discarded object, and that update is lost.
		executeUpdateCount = new AtomicLong(0);
		executeUpdateTime = new AtomicLong(0);
		executeBatchCount = new AtomicLong(0);
		executeBatchTime = new AtomicLong(0);
		rowsModifiedCount = new AtomicLong(0);
		rowsBatchedCount = new AtomicLong(0);
		maxExecuteUpdateTime = new AtomicLong(0);
		maxExecuteBatchTime = new AtomicLong(0);
	}
	


	@Override
	protected DMLStatistics clone() {
		return new DMLStatistics(this);
	}


	void recordExecuteUpdate(long duration, int rowsModified) {
		executeUpdateCount.incrementAndGet();
		rowsModifiedCount.addAndGet(rowsModified);
		executeUpdateTime.addAndGet(duration);
		// Check-then-set is not atomic; two threads recording at once may leave the smaller
		// duration as the maximum.
		if (duration>maxExecuteUpdateTime.get())
			maxExecuteUpdateTime.set(duration);
	}
	

	/**
	 * The result array is accepted but not read here; only the count, the rows and the time are
	 * recorded.
	 */
	void recordExecuteBatch(long duration, int rowsBatched, int[] result) {
		executeBatchCount.incrementAndGet();
		rowsBatchedCount.addAndGet(rowsBatched);
		executeBatchTime.addAndGet(duration);
		if (duration>maxExecuteBatchTime.get())
			maxExecuteBatchTime.set(duration);
	}
}
