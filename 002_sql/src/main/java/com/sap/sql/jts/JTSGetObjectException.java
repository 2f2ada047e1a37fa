/*
 * OpenSQL exception type for object retrieval; getAndLog builds one from caller, message and
 * arguments, passes it to Syslog.logOpenSQLException and returns the result cast back.
 */
package com.sap.sql.jts;

import com.sap.sql.log.Syslog;

/** public class for repository specific exceptions
 * when getting objects
 * 
 */

public class JTSGetObjectException extends JTSException {

	JTSGetObjectException(Class aCaller, String aMsg,
        Object anArgs[]) {

        super(aCaller, aMsg, anArgs);
    }
	
	static JTSGetObjectException getAndLog(Class aCaller, String aMsg,
        Object anArgs[]) {

		return (JTSGetObjectException) Syslog.logOpenSQLException(new JTSGetObjectException(aCaller, aMsg, anArgs));
	}
}
