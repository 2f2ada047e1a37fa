/*
 * Fixes its message key and severity 500; declared by getResultSet, loadData, resetObject and the
 * load calls put and end.
 */
package com.sap.sql.buffer;

public class ObjectInconsistentException extends BufferException
{
	private static final long serialVersionUID = 7250349269683016991L;

	public ObjectInconsistentException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1310", msgArgs, cause, 500);
	}
}
