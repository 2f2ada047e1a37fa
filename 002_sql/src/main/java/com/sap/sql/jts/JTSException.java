package com.sap.sql.jts;

import com.sap.sql.log.OpenSQLException;

/** public class for repository specific exceptions in
 * the JTS repository 
 * 
 */

public class JTSException extends OpenSQLException {

    /**
     * Passes the caller class, message and arguments unchanged to OpenSQLException, which builds
     * the message from them.
     */
    public JTSException(Class aCaller, String aMsg,
        Object anArgs[]) {

        super(aCaller, aMsg, anArgs);
    }
    
}
