/*
 * Carries nametab read failures, passing class name, method name, exception type and message
 * unchanged to CommonSQLException.
 */
package com.sap.sql.nametab;

import com.sap.sql.log.CommonSQLException;
import com.sap.sql.log.ExceptionType;

/**
 * Nametab Exception 
 * 
 */
public class NametabException extends CommonSQLException {
	
	public NametabException(String className, String methodName, ExceptionType type, String message) {
		super(className, methodName, type, message);
	}

}
