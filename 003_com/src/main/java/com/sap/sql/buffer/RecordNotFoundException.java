/*
 * Fixes its message key and severity 500; updateRecord and deleteRecords declare it, but
 * insertRecord does not.
 */
package com.sap.sql.buffer;

public class RecordNotFoundException extends BufferException
{
	private static final long serialVersionUID = 3603350143197278342L;

	public RecordNotFoundException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1312", msgArgs, cause, 500);
	}
}
