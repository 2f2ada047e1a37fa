/*
 * Runtime illegal-argument exception whose message is selected by a key and filled from arguments.
 * The getAndLog factories build it with one or two message arguments, pass it through
 * Syslog.logIBaseException, and return the logged instance for the caller to throw.
 */
package com.sap.sql.jts;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.log.Syslog;

public class JTSRTIllegalArgumentException extends SAPIllegalArgumentException
{
    JTSRTIllegalArgumentException( Throwable arg )
    {
        super(arg);
    }

    JTSRTIllegalArgumentException(String key, Object[] args)
    {
        super(key,args);
    }

    static JTSRTIllegalArgumentException getAndLog(Class clazz, String key, String parameterName)
    {
        return (JTSRTIllegalArgumentException) Syslog.
        logIBaseException(clazz, new JTSRTIllegalArgumentException( key, new Object[] { parameterName } ) );
    }

    static JTSRTIllegalArgumentException getAndLog(Class clazz, String key, String parameterName, String argumentType)
    {
        return (JTSRTIllegalArgumentException) Syslog.
        logIBaseException(clazz, new JTSRTIllegalArgumentException( key, new Object[] { parameterName, argumentType } ) );
    }

}
