package com.sap.sql.statistics;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds general statistics for a SQL statement.
 */
public abstract class StatementStatistics implements Serializable, Cloneable
{
	private static final long serialVersionUID = 6862705961422465946L;
	
	private final String sql;

	private AtomicLong prepareCount = new AtomicLong(0);
	private AtomicLong pooledPrepareCount = new AtomicLong(0);

	private AtomicLong prepareTime = new AtomicLong(0);
	private AtomicLong maxPrepareTime = new AtomicLong(0);

	/**
	 * Counts statement pool references; reset() leaves it untouched.
	 */
	private AtomicInteger refCount = new AtomicInteger(0);

	
	protected StatementStatistics(String sql)
	{
		// Cropping is decided once at construction, so later setting changes do not affect
		// existing instances.
		this.sql = SQLStringCropHelper.cropSQL(sql);
	}

	protected StatementStatistics(String sql, long prepareCount, long pooledPrepareCount, long prepareTime, long maxPrepareTime, int refCount)
	{
		this.sql = SQLStringCropHelper.cropSQL(sql);
		this.maxPrepareTime = new AtomicLong(maxPrepareTime);
		this.pooledPrepareCount = new AtomicLong(pooledPrepareCount);
		this.prepareCount = new AtomicLong(prepareCount);
		this.prepareTime = new AtomicLong(prepareTime);
		this.refCount = new AtomicInteger(refCount);
	}

	public String getSQL()
	{
		return sql;
	}

	public long getPrepareCount()
	{
		return prepareCount.get();
	}

	/**
	 * Returns the number of prepared statement requests taken from the statement pool
	 */
	public long getPooledPrepareCount()
	{
		return pooledPrepareCount.get();
	}

	/**
	 * Returns the total time spent preparing this statement. Let us denote by n the number of calls to {@code java.sql.Connection.prepareStatement}.
	 * Let t_i denote the time spent in the i-th call to {@code java.sql.Connection.prepareStatement}.
	 * Then getPrepareTime is given by the sum: t_0 + ... + t_(n - 1).
	 * @return the total time spent in calls to {@code java.sql.Connection.prepareStatement}.
	 */
	public long getPrepareTime()
	{
		return prepareTime.get();
	}

	/**
	 * @return the maximal preparation time
	 */
	public long getMaxPrepareTime()
	{
		return maxPrepareTime.get();
	}

	public long getAvgPrepareTime()
	{
		long tmpPrepareCount = prepareCount.get();
		return tmpPrepareCount > 0 ? prepareTime.get() / tmpPrepareCount : 0;
	}

	public abstract long getTotalTime();

	public void addStmtPoolRef()
	{
		refCount.incrementAndGet();
	}

	public synchronized void removeStmtPoolRef()
	{
		// Never goes below zero; the method is synchronized so the check and the decrement happen
		// together.
		if (refCount.get() > 0) {
			refCount.decrementAndGet();
		}
	}

	/**
	 * @return	number of statement pool references to this instance
	 */
	public int getStmtPoolRefCount()
	{
		return refCount.get();
	}

	public void accumulate(StatementStatistics stats)
	{
		prepareCount.addAndGet(stats.prepareCount.get());
		pooledPrepareCount.addAndGet(stats.pooledPrepareCount.get());
		prepareTime.addAndGet(stats.prepareTime.get());
		// Pool references are summed too, so an accumulated instance reports the combined count.
		refCount.addAndGet(stats.refCount.get());
		
		if (maxPrepareTime.get() < stats.maxPrepareTime.get()) {
			maxPrepareTime.set(stats.maxPrepareTime.get());
		}
	}

	public void reset()
	{
		prepareCount = new AtomicLong(0);
		pooledPrepareCount = new AtomicLong(0);
		prepareTime = new AtomicLong(0);
		maxPrepareTime = new AtomicLong(0);
	}

	@Override
	protected StatementStatistics clone()
	{
		try {
			// Shallow: the clone shares the same atomic counters with the original; subclasses
			// such as QueryStatistics override this with a deep copy.
			return (StatementStatistics) super.clone();
		}
		catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	void recordPrepareStatement(boolean wasPooled, long duration)
	{
		// The maximum is updated by check-then-set, so it can be lost under contention, while the
		// totals stay exact.
		prepareTime.addAndGet(duration);
		if (duration > maxPrepareTime.get()) {
			maxPrepareTime.set(duration);
		}
		prepareCount.incrementAndGet();

		if (wasPooled) {
			pooledPrepareCount.incrementAndGet();
		}
	}
}
