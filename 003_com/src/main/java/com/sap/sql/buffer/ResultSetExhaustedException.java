/*
 * Buffer exception whose constructor forwards class, message arguments and cause to
 * BufferException with a fixed key and code.
 */
package com.sap.sql.buffer;

public class ResultSetExhaustedException extends BufferException
{
	private static final long serialVersionUID = -5449769527845726074L;

	public ResultSetExhaustedException(Class<?> cls, Object[] msgArgs, Throwable cause)
	{
		super(cls, "com.sap.sql.buffer_1318", msgArgs, cause, 500);
	}
}
