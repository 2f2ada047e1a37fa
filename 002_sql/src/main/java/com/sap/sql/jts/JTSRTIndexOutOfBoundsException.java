/*
 * Index range exception whose message key depends on which bound was broken. getAndLog picks the
 * below-minimum key with min when index < min, and otherwise the above-maximum key with max; it
 * logs the exception via Syslog and returns it. Example: for range 1..5, index 0 reports bound 1
 * and index 7 reports 5.
 */
package com.sap.sql.jts;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.log.Syslog;

public class JTSRTIndexOutOfBoundsException extends SAPIllegalArgumentException
{

    JTSRTIndexOutOfBoundsException(String key, String parameterName, int index, int violatedBoundary)
    {
        super(key, new Object[] { parameterName, new Integer(index), new Integer(violatedBoundary) } );
    }

    static JTSRTIndexOutOfBoundsException getAndLog(Class clazz, String parameterName, int index, int min, int max)
    {
        if (index < min)
        {
            return (JTSRTIndexOutOfBoundsException) Syslog.
            logIBaseException(clazz, new JTSRTIndexOutOfBoundsException("com.sap.exception.standard_0002",
                              parameterName, index, min));
        }
        else
        {
            return (JTSRTIndexOutOfBoundsException) Syslog.
            logIBaseException(clazz, new JTSRTIndexOutOfBoundsException("com.sap.exception.standard_0003",
                              parameterName, index, max));
        }
    }
}
