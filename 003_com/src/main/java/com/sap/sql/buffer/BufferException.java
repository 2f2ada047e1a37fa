/*
 * Base class for the buffer exceptions. Each constructor passes the message class, key, arguments
 * and cause to OpenSQLException and also keeps the key, arguments and severity for package code to
 * read. Subclasses such as BufferResetException fix the key and severity, so their callers supply
 * only the class, arguments and cause.
 */
package com.sap.sql.buffer;

import com.sap.sql.log.OpenSQLException;

public abstract class BufferException extends OpenSQLException
{
	static final int BUFFER_NOT_AVAILABLE = 0;
	static final int ILLEGAL_ARGUMENT     = 1;
	static final int NO_MEMORY_AVAILABLE  = 2;
	static final int OBJECT_EXISTS        = 3;
	static final int OBJECT_NOT_DEFINED   = 4;
	static final int OBJECT_INCONSISTENT  = 5;
	static final int DUPLICATE_KEY        = 6;
	static final int RECORD_NOT_FOUND     = 7;
	static final int DATA_LOCKED          = 8;
	static final int DATA_NOT_LOADABLE    = 9;
	static final int DATA_WAS_DISPLACED   = 10;
	static final int RESULT_SET_CLOSED    = 11;
	static final int RESULT_SET_NOT_OPENED = 12;
	static final int RESULT_SET_EXHAUSTED = 13;
	static final int TYPE_MISMATCH        = 14;
	static final int BUFFER_RESET         = 15;
	static final int EXTERNAL_ERROR       = 16;

	private static final long serialVersionUID = 1057580054901885958L;

	private String msgKey = null;
	private Object[] msgArgs = null;
	private int severity;

	/**
	 * Delegates to the full constructor with a null cause.
	 */
	public BufferException(Class messageClass, String msgKey, Object[] msgArgs, int severity)
	{
		this(messageClass, msgKey, msgArgs, null, severity);
	}

	public BufferException(Class messageClass, String msgKey, Object[] msgArgs, Throwable cause, int severity)
	{
		super(messageClass, msgKey, msgArgs, cause);
		this.severity = severity;
		this.msgKey = msgKey;
		// The argument array is stored by reference, so later changes the caller makes to it show
		// in getMessageArguments.
		this.msgArgs = msgArgs;
	}

	int getSeverity()
	{
		return severity;
	}

	String getMessageKey()
	{
		return msgKey;
	}

	Object[] getMessageArguments()
	{
		return msgArgs;
	}

}
