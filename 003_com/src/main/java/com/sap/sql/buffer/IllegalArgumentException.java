/*
 * Fixes its message key and severity 500; same-package code naming IllegalArgumentException gets
 * this class, not the java.lang one.
 */
package com.sap.sql.buffer;

public class IllegalArgumentException extends BufferException
{
	private static final long serialVersionUID = -3360654079854892182L;

	public IllegalArgumentException(Class messageClass, Object[] msgArgs, Throwable cause)
	{
		super(messageClass, "com.sap.sql.buffer_1306", msgArgs, cause, 500);
	}
}
