/*
 * Supplies the input and output streams, error log and loader used to read and write a profile,
 * and is closed with an int mode.
 */
package com.sap.sql.sqlj.runtime.profile.util;

import com.sap.sql.sqlj.framework.error.ErrorLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sqlj.runtime.profile.Loader;

public interface ProfileIOContext
{
	/**
	 * The three constants hold distinct values 3, 4 and 5, so each can be told apart when passed
	 * as a mode.
	 */
	public static final int PIO_UNMODIFIED = 3;
	public static final int PIO_MODIFIED = 4;
	public static final int PIO_ERROR = 5;

	abstract public InputStream getInputStream() throws IOException;
	abstract public OutputStream getOutputStream() throws IOException;
	abstract public ErrorLog getErrorLog();
	public Loader getLoader();
	abstract public void close(int mode) throws IOException;
}
