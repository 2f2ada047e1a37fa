/*
 * LOB error carried as a JTSException with a message key and arguments; getAndLog builds one,
 * passes it to Syslog.logOpenSQLException and returns the result cast back.
 */
package com.sap.sql.jts;

import com.sap.sql.log.Syslog;

/**
 * <code>JTSLOBException</code> is the exception for LOB related errors.
 *
 */
public class JTSLOBException extends JTSException {
	
	JTSLOBException(Class clazz, String msgKey, Object[] args) {
		super(clazz, msgKey, args);
	}
	
	static JTSLOBException getAndLog(Class clazz, String msgKey, Object[] args) {
		return (JTSLOBException) Syslog.logOpenSQLException(new JTSLOBException(clazz, msgKey, args));
	}
}
