package com.sap.sql.tablebuffer;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.log.Syslog;

/**
 * This class represents all SAP runtime out of bound exceptions that happened
 * in the Table Buffer sub frame module. The instance creation
 * and SyslogWriting can be done via the getAndLog method.
 */
public class TableBufferRTIndexOutOfBoundsException extends SAPIllegalArgumentException {

	/**
	 * Message parts are ordered as name, offending value, then the violated bound; the keys rely
	 * on this order.
	 */
	TableBufferRTIndexOutOfBoundsException(String key, String paramName, int paramValue, int index) {
		super(key, new Object[] {paramName, new Integer(paramValue), new Integer(index)});
	}
	
	/**
	 * 
	 * @param owner the class that will output the exception text
	 * @param paramName the name of the parameter that holds the illegal value
	 * @param paramValue the value that causes the exception
	 * @param low lower bound
	 * @param high upper bound
	 * 
	 * @return a proper exception
	 */
	static TableBufferRTIndexOutOfBoundsException getAndLog(Class owner, String paramName, int paramValue, int low, int high) {
		// A value below low reports the lower bound; any other value, including one inside the
		// range, is reported against high.
		if(paramValue<low) {
			return (TableBufferRTIndexOutOfBoundsException)Syslog.logIBaseException(owner, new TableBufferRTIndexOutOfBoundsException("com.sap.exception.standard_0002", paramName, paramValue, low));
		}
		else {
			return (TableBufferRTIndexOutOfBoundsException)Syslog.logIBaseException(owner, new TableBufferRTIndexOutOfBoundsException("com.sap.exception.standard_0003", paramName, paramValue, high));
		}
	}
}
