package com.sap.sql.tablebuffer;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.log.Syslog;

/**
 * This class represents all SAP runtime illegal argument exceptions that happened
 * in the Table Buffer sub frame module. The instance creation
 * and SyslogWriting can be done via the getAndLog method.
 */
public class TableBufferRTIllegalArgumentException extends SAPIllegalArgumentException {

	TableBufferRTIllegalArgumentException(String key, Object[] parts) {
		super(key, parts);
	}
	
	/**
	 * The single parameter name becomes the only message part, so the key must expect one
	 * placeholder.
	 */
	static TableBufferRTIllegalArgumentException getAndLog(Class owner, String key, String paramName) {		
		return (TableBufferRTIllegalArgumentException)Syslog.logIBaseException(owner, new TableBufferRTIllegalArgumentException(key, new Object[] {paramName}));
	}
	
	/**
	 * Here the key must expect two placeholders, the parameter name first and its value second.
	 */
	static TableBufferRTIllegalArgumentException getAndLog(Class owner, String key, String paramName, String paramValue) {		
		return (TableBufferRTIllegalArgumentException)Syslog.logIBaseException(owner, new TableBufferRTIllegalArgumentException(key, new Object[] {paramName, paramValue}));
	}

}
