package com.sap.sql.tablebuffer;

import com.sap.sql.log.Syslog;

/**
 * All usage of unsupported method on one time readonly recordset should either
 * throw or log such type of exception.
 */
public class TableBufferUnsupportedMethodException extends TableBufferException {

	TableBufferUnsupportedMethodException(Class owner, String key, Object[] parts) {
		super(owner, key, parts);
	}
	
	/**
	 * Creates and logs the exception for a method call that is not supported.
	 * @param owner The owner of the method invoking at
	 * @param methodName The full name of the method which is not supported
	 * @return A TableBufferUnsupportedMethodException
	 */
	static TableBufferUnsupportedMethodException getAndLog(Class owner, String methodName) {
		// The key always receives one part, the method name.
		return (TableBufferUnsupportedMethodException) Syslog.logOpenSQLException(new TableBufferUnsupportedMethodException(owner,"com.sap.sql.jdbc.common_1101",new Object[]{methodName}));
	}
}
