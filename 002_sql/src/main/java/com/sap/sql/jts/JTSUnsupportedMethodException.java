package com.sap.sql.jts;

import com.sap.sql.log.Syslog;

/**
 * <code>JTSUnsupportedMethodException</code> is thrown by JDBC methods the JTS does not support.
 */
public class JTSUnsupportedMethodException extends JTSException {

	JTSUnsupportedMethodException(Class clazz, String methodName) {
		super(clazz, "com.sap.sql.jdbc.common_1101", new Object[] { methodName });
	}

	/**
	 * Logs the new exception through Syslog and returns it for throwing; Syslog must hand back
	 * that same type for the cast.
	 */
	static JTSUnsupportedMethodException getAndLog(Class clazz, String methodName) {
		return (JTSUnsupportedMethodException) Syslog.logOpenSQLException(new JTSUnsupportedMethodException(clazz, methodName));
	}
}
