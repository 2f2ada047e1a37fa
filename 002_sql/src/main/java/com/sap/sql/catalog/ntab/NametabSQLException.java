package com.sap.sql.catalog.ntab;

/**
 * Exceptions thrown when metadata is about to be fetched from the database. 
 */
public class NametabSQLException extends NametabException {

    /**
     * Constructs an exception with given reason description.
     * @param reason 
     *                  description of the exception reason
     */
    public NametabSQLException(String reason) {
        super(reason);
    }
}
