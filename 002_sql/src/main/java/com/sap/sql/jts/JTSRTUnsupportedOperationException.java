/*
 * Unsupported-operation exception created without a cause; getAndLog constructs it, logs it
 * through Syslog and returns the logged instance for the caller to throw.
 */
package com.sap.sql.jts;

import com.sap.exception.standard.SAPUnsupportedOperationException;
import com.sap.sql.log.Syslog;

public class JTSRTUnsupportedOperationException extends SAPUnsupportedOperationException
{
    JTSRTUnsupportedOperationException( Class clazz, String operationName )
    {
        super((Throwable)null);
    }

    static JTSRTUnsupportedOperationException getAndLog(Class clazz, String operationName)
    {
        return (JTSRTUnsupportedOperationException) Syslog.
            logIBaseException(clazz, new JTSRTUnsupportedOperationException(clazz, operationName));
    }

}
