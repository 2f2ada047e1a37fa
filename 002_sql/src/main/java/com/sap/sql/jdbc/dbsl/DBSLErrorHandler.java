/*
 * Static helpers that always throw: one creates and logs an SQLException through Syslog with
 * message key common_1101 and the method name, the other throws an IllegalArgumentException whose
 * text names the method, the object and the argument.
 */
package com.sap.sql.jdbc.dbsl;

import com.sap.sql.log.Syslog;

import java.sql.SQLException;

class DBSLErrorHandler {

	static void throwUnsupportedMethodError(Object o,String methodName) throws SQLException  {
		throw Syslog.createAndLogOpenSQLException(o,"com.sap.sql.jdbc.common_1101",new Object[] {methodName});
	}
	
	static void throwIllegalArgumentException(Object o,String methodName,Object argument) {
		throw new IllegalArgumentException("method "+methodName+" of object "+o+" called with illegal argument "+argument);	
	}

}
