package com.sap.sql.tablebuffer;

import com.sap.sql.log.OpenSQLException;

/**
 * This is the special SAPSQLException for JDBC table buffer module.
 * All exceptions from table buffer should either from getAndLog methods of sub classes
 * or log meaningful message when occurred.
 */
public class TableBufferException extends OpenSQLException {

    /**
     * The message key and its parts are passed through unchanged; logging is left to the
     * subclasses' getAndLog methods.
     */
    public TableBufferException(Class owner, String key, Object[] parts) {
        super(owner, key, parts);
    }
}
