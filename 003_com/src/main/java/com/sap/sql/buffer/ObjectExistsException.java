/*
 * Fixes its message key with severity 200; of the BufferAccess methods, only defineObject declares
 * it.
 */
package com.sap.sql.buffer;

public class ObjectExistsException extends BufferException
{
	private static final long serialVersionUID = -3592048450915867226L;

	public ObjectExistsException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1308", msgArgs, cause, 200);
	}
}
