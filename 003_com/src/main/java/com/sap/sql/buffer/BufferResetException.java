/*
 * Fixes its message key and severity 500; most BufferAccess methods and BufferLoadAccess.put and
 * end declare it.
 */
package com.sap.sql.buffer;

public class BufferResetException extends BufferException
{
	private static final long serialVersionUID = 6992829400469021475L;

	public BufferResetException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1304", msgArgs, cause, 500);
	}
}
