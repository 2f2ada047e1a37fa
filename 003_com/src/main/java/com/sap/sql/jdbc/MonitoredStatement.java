/*
 * Read view of a statement for monitoring: its SQL, two timestamps, whether it is pooled, and a
 * state code from 1 to 3.
 */
package com.sap.sql.jdbc;

public interface MonitoredStatement {
	public final int STATE_UNUSED = 1;

	public final int STATE_USED = 2;

	public final int STATE_EXECUTING = 3;

	public String getSql();

	public long getCreationTime();

	public long getLastExecutionTime();

	public int getState();

	public boolean isPooled();
}
