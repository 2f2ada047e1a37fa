/*
 * Fixes its message key with severity 400; declared by loadData, insertRecord, updateRecord,
 * getBufferRecord and BufferLoadAccess.put.
 */
package com.sap.sql.buffer;

public class NoMemoryAvailableException extends BufferException
{
	private static final long serialVersionUID = -3972284832164894464L;

	public NoMemoryAvailableException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1307", msgArgs, cause, 400);
	}
}
