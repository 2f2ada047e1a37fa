/*
 * Fixes its message key and severity 500, taking only the message class, arguments and cause from
 * callers.
 */
package com.sap.sql.buffer;

public class ResultSetClosedException extends BufferException
{
	private static final long serialVersionUID = -8824200862529382390L;

	public ResultSetClosedException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1316", msgArgs, cause, 500);
	}
}
