package com.sap.sql.catalog.ntab;

import java.sql.SQLException;

/**
 * Exceptions thrown in the ntab-based metadata not to be further specified. 
 */
public class NametabException extends SQLException {

    /**
     * Constructs an exception with given reason description.
     * @param reason 
     *                  description of the exception reason
     */
    public NametabException(String reason) {
        // Used for unexpected native return codes and as the base of NametabSQLException.
        super(reason);
    }
}
