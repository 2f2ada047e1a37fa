/*
 * Fixes its message key with severity 200, taking only the message class, arguments and cause from
 * callers.
 */
package com.sap.sql.buffer;

public class DataWasDisplacedException extends BufferException
{
	private static final long serialVersionUID = 9054290523289743610L;

	public DataWasDisplacedException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1315", msgArgs, cause, 200);
	}
}
