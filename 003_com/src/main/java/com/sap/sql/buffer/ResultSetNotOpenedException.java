/*
 * Buffer exception whose constructor forwards class, message arguments and cause to
 * BufferException with its own fixed key.
 */
package com.sap.sql.buffer;

public class ResultSetNotOpenedException extends BufferException
{
	private static final long serialVersionUID = 4516549560832111442L;

	public ResultSetNotOpenedException(Class<?> cls, Object[] msgArgs, Throwable cause)
	{
		super(cls, "com.sap.sql.buffer_1317", msgArgs, cause, 500);
	}
}
