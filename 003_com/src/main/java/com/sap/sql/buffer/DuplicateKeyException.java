/*
 * Fixes its message key and severity 500; of the BufferAccess methods, only insertRecord declares
 * it.
 */
package com.sap.sql.buffer;

public class DuplicateKeyException extends BufferException
{
	private static final long serialVersionUID = 3670837836308526744L;

	public DuplicateKeyException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1311", msgArgs, cause, 500);
	}
}
