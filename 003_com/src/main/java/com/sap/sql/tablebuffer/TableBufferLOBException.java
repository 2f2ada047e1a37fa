/*
 * Table buffer exception whose instances are created and logged in one step through getAndLog.
 */
package com.sap.sql.tablebuffer;

import com.sap.sql.log.Syslog;

public class TableBufferLOBException extends TableBufferException {

    TableBufferLOBException(Class owner, String key, Object[] parts) {
        super(owner, key, parts);
    }
    
    /**
     * The cast requires the logger to hand back a TableBufferLOBException.
     */
    static TableBufferLOBException getAndLog(Class owner, String key, Object[] parts) {
        return (TableBufferLOBException) Syslog.logOpenSQLException(new TableBufferLOBException(owner, key, parts));
    }
}
