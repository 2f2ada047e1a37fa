package com.sap.sql.tablebuffer;

import com.sap.sql.log.Syslog;

/**
 * Table buffer exception raised when a column value cannot be read.
 * Instances are created and logged via the getAndLog method.
 */
public class TableBufferGetObjectException extends TableBufferException {

    TableBufferGetObjectException(Class owner, String key, Object[] parts) {
        super(owner, key, parts);
    }
    
    /**
     * Creates the exception and writes it to the log in one step, returning the same instance so
     * callers can throw it.
     */
    static TableBufferGetObjectException getAndLog(Class owner, String key, Object[] parts) {
        return (TableBufferGetObjectException) Syslog.logOpenSQLException(new TableBufferGetObjectException(owner, key, parts));
    }
}
