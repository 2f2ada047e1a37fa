/*
 * Runtime unsupported-operation exception that getAndLog creates and passes, with the owning
 * class, to Syslog.logIBaseException.
 */
package com.sap.sql.tablebuffer;

import com.sap.exception.standard.SAPUnsupportedOperationException;
import com.sap.sql.log.Syslog;

public class TableBufferRTUnsupportedOperationException extends SAPUnsupportedOperationException {

	TableBufferRTUnsupportedOperationException(Class owner, String methodName) {
		// Only a null cause reaches the superclass, so owner and methodName are not kept in the
		// exception.
		super((Throwable)null);
	}
	
	static TableBufferRTUnsupportedOperationException getAndLog(Class owner, String methodName) {
		return (TableBufferRTUnsupportedOperationException)Syslog.logIBaseException(owner, new TableBufferRTUnsupportedOperationException(owner, methodName));
	}
}
