/*
 * Fixes its message key with severity 200; declared by getResultSet, loadData and getObjectInfo.
 */
package com.sap.sql.buffer;

public class ObjectNotDefinedException extends BufferException
{
	private static final long serialVersionUID = 1152151129808493169L;

	public ObjectNotDefinedException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1309", msgArgs, cause, 200);
	}
}
