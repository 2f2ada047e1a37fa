package com.sap.sql.tree;

import com.sap.sql.log.CommonSQLException;
import com.sap.sql.log.ExceptionType;

/**
 * An <code>TreeException</code> should be thrown when an unsupported SQL
 * statement was parsed, an error occurred in this package.
 * 
 * 
 */

public class TreeException extends CommonSQLException {

	public TreeException(String className, String methodName, ExceptionType type,
			String text) {

		// All context is passed up unchanged; this class adds no state of its own.
		super(className, methodName, type, text);
	}
}
