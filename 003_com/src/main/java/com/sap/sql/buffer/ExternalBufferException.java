/*
 * Fixes its message key and severity 500; of the BufferAccess methods, only deleteRecords declares
 * it.
 */
package com.sap.sql.buffer;

public class ExternalBufferException extends BufferException
{
	private static final long serialVersionUID = -8749282186981633255L;

	public ExternalBufferException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1323", msgArgs, cause, 500);
	}
}
