package com.sap.sql;

import java.sql.SQLException;

/**
 * SQLException subtype for duplicate keys. The public constructor copies all of its data from an
 * existing exception.
 */
public class DuplicateKeyException extends SQLException {

    /**
     * The fixed serialVersionUID keeps serialized forms compatible while the class is unchanged.
     */
    private static final long serialVersionUID = -1L;

    /**
     * constructor taking message, SQL state and vendor code from the given
     * exception, which is chained as next exception
     * @param basicException the basic SQLException object, must not be null
     * @deprecated
     */
    @Deprecated
    public DuplicateKeyException(SQLException basicException) {
        // The argument is dereferenced immediately, so a null basicException throws
        // NullPointerException.
        super(basicException.getMessage(), basicException.getSQLState(), basicException.getErrorCode());
        // The source exception is chained so its own chain and stack trace are still reachable.
        setNextException(basicException);
    }
    
    /**
     * Create exception with this message and this SQL-state.  
     * @param reason A description of the exception.
     * @param SQLState An XOPEN or SQL:2003 code identifying the error.
     * @param vendorCode A database vendor-specific error code.
     */
    protected DuplicateKeyException(String reason, String SQLState, int vendorCode) {
        // For subclasses that build the exception from raw parts instead of wrapping.
        super(reason, SQLState, vendorCode);
    }
    
}
