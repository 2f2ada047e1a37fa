/*
 * Fixes its message key and severity 500; every BufferAccess method except getBufferKey declares
 * it.
 */
package com.sap.sql.buffer;

public class BufferNotAvailableException extends BufferException
{
	private static final long serialVersionUID = -1427976654930845497L;

	public BufferNotAvailableException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1305", msgArgs, cause, 500);
	}
	
}
