/*
 * Fixes its message key with severity 200; declared with DataLockedException on getResultSet,
 * loadData, put and end.
 */
package com.sap.sql.buffer;

public class DataNotLoadableException extends BufferException
{
	private static final long serialVersionUID = -2799241730756284100L;

	public DataNotLoadableException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1314", msgArgs, cause, 200);
	}
}
