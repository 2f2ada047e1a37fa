package com.sap.sql.statistics;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds statistics for a query statement.
 */
public class QueryStatistics extends StatementStatistics implements Cloneable, Serializable
{
	private static final long serialVersionUID = 8940747729211626827L;
	
	/**
	 * Counters are atomic so concurrent recording does not lose increments.
	 */
	private AtomicLong executeQueryCount = new AtomicLong(0);
	private AtomicLong nextCount = new AtomicLong(0);
	private AtomicLong rowsRetrievedCount = new AtomicLong(0);
	
	private AtomicLong executeQueryTime = new AtomicLong(0);
	private AtomicLong maxExecuteQueryTime = new AtomicLong(0);
	
	private AtomicLong nextTime = new AtomicLong(0);
	private AtomicLong maxNextTime = new AtomicLong(0);

	
	QueryStatistics(String sql)
	{
		super(sql);
	}
	
	/**
	 * Copy constructor behind clone(): every counter becomes a new AtomicLong, so the copy is
	 * independent, unlike a field-by-field Object.clone.
	 */
	private QueryStatistics(QueryStatistics orig)
	{
		super(orig.getSQL(), orig.getPrepareCount(), orig.getPooledPrepareCount(), orig.getPrepareTime(), orig.getMaxPrepareTime(), orig.getStmtPoolRefCount());

		this.executeQueryCount = new AtomicLong(orig.getExecuteQueryCount());
		this.nextCount = new AtomicLong(orig.getNextCount());
		this.rowsRetrievedCount = new AtomicLong(orig.getRowsRetrievedCount());
		
		this.executeQueryTime = new AtomicLong(orig.getExecuteQueryTime());
		this.maxExecuteQueryTime = new AtomicLong(orig.getMaxExecuteQueryTime());
		this.nextTime = new AtomicLong(orig.getNextTime());
		this.maxNextTime = new AtomicLong(orig.getMaxNextTime());
	}
	
	/**
	 * Returns the number of call to the {@code java.sql.PreparedStatement.executeQuery} method.
	 */
	public long getExecuteQueryCount()
	{
		return executeQueryCount.get();
	}

	/**
	 * Returns the number of call to the {@code java.sql.ResultSet.next} method.
	 */
	public long getNextCount()
	{
		return nextCount.get();
	}

	public long getRowsRetrievedCount()
	{
		return rowsRetrievedCount.get();
	}

	/**
	 * Returns the average result set size obtained in call to {@code java.sql.PreparedStatement.executeQuery}.
	 */
	public double getAvgRowsRetrieved()
	{
		long queryCount = executeQueryCount.get();
		// Rows per executeQuery call, for example 30 rows over 4 calls gives 7.5; returns 0 when
		// there were no calls.
		return queryCount > 0 ? rowsRetrievedCount.get() / (double) queryCount : 0;
	}


	/**
	 * Returns the total time of the {@code java.sql.PreparedStatement.executeQuery} calls.
	 */
	public long getExecuteQueryTime()
	{
		return executeQueryTime.get();
	}

	/**
	 * Returns the average time of the {@code java.sql.PreparedStatement.executeQuery} calls.
	 */
	public long getAvgExecuteQueryTime()
	{
		long queryCount = executeQueryCount.get();
		// Integer division: a total of 10 over 4 calls gives 2. Returns 0 when there were no
		// calls.
		return queryCount > 0 ? (executeQueryTime.get() / queryCount) : 0;
	}

	/**
	 * Returns the maximal time of the {@code java.sql.PreparedStatement.executeQuery} calls.
	 */
	public long getMaxExecuteQueryTime()
	{
		return maxExecuteQueryTime.get();
	}

	/**
	 * Returns the total time of the {@code java.sql.ResultSet.next} calls.
	 */
	public long getNextTime()
	{
		return nextTime.get();
	}

	/**
	 * Returns the average time of the {@code java.sql.ResultSet.next} calls.
	 */
	public long getAvgNextTime()
	{
		long tmpNextCount = nextCount.get();
		return tmpNextCount > 0 ? (nextTime.get() / tmpNextCount) : 0;
	}

	/**
	 * Returns the maximal time of the {@code java.sql.ResultSet.next} calls.
	 */
	public long getMaxNextTime()
	{
		return maxNextTime.get();
	}

	@Override
	public long getTotalTime()
	{
		// Covers prepare, execute and fetch time.
		return getPrepareTime() + executeQueryTime.get() + nextTime.get();
	}
	
	@Override
	public void accumulate(StatementStatistics stats)
	{
		// Statistics of another subclass are ignored completely, including their prepare counters.
		if (stats instanceof QueryStatistics) {

			QueryStatistics qStats = (QueryStatistics) stats;

			super.accumulate(qStats);

			executeQueryCount.addAndGet(qStats.executeQueryCount.get());

			executeQueryTime.addAndGet(qStats.executeQueryTime.get());
			// The check and the set are separate steps, so a concurrent larger maximum can be
			// overwritten.
			if (maxExecuteQueryTime.get() < qStats.maxExecuteQueryTime.get()) {
				maxExecuteQueryTime.set(qStats.maxExecuteQueryTime.get());
			}

			nextCount.addAndGet(qStats.nextCount.get());
			nextTime.addAndGet(qStats.nextTime.get());
			if (maxNextTime.get() < qStats.maxNextTime.get()) {
				maxNextTime.set(qStats.maxNextTime.get());
			}
			
			rowsRetrievedCount.addAndGet(qStats.rowsRetrievedCount.get());
		}
	}
	

	@Override
	public void reset()
	{
		super.reset();

		// New instances replace the counters instead of being set to zero; a thread still holding
		// an old reference keeps writing to the discarded counter.
		executeQueryCount = new AtomicLong(0);
		executeQueryTime  = new AtomicLong(0);
		maxExecuteQueryTime = new AtomicLong(0);
		nextCount = new AtomicLong(0);
		nextTime = new AtomicLong(0);
		maxNextTime = new AtomicLong(0);

		rowsRetrievedCount = new AtomicLong(0);
	}

	@Override
	protected QueryStatistics clone()
	{
		return new QueryStatistics(this);
	}

	
	void recordExecuteQuery(long duration)
	{
		executeQueryCount.incrementAndGet();
		
		executeQueryTime.addAndGet(duration);
		if (duration > maxExecuteQueryTime.get()) {
			maxExecuteQueryTime.set(duration);
		}
	}

	/**
	 * Every next call is counted, but a row only when next returned true, so the final call that
	 * ends the result set adds time without adding a row.
	 */
	void recordNext(long duration, boolean result)
	{
		nextTime.addAndGet(duration);
		if (duration > maxNextTime.get()) {
			maxNextTime.set(duration);
		}
		nextCount.incrementAndGet();

		if (result) {
			rowsRetrievedCount.incrementAndGet();
		}
	}
}
