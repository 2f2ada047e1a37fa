/*
 * Fixes its message key with severity 200; declared by getResultSet, loadData and the load calls
 * put and end.
 */
package com.sap.sql.buffer;

public class DataLockedException extends BufferException
{
	private static final long serialVersionUID = 4363376538380757782L;

	public DataLockedException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1313", msgArgs, cause, 200);
	}
}
