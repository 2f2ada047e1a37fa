package com.sap.sql.exception;

import java.sql.SQLException;

/**
 * <code>OpenSQLException</code> to wrap the vendor <code>SQLException</code>.
 *
 */

public class OpenSQLException extends SQLException implements ExtendedException{

    /** serialVersionUID */
    private static final long serialVersionUID = -1;
    
    /**
     * This field is not transient, unlike most wrappers; writeReplace still keeps it out of the
     * stream.
     */
    private final ExceptionDelegate delegate;
    
	/**
	 * Create an exception wrapper.
	 * 
	 * @param vendorEx the vendor exception to wrap
	 * @param delegate the delegate holding the corresponding exception categories
	 */
	OpenSQLException(SQLException vendorEx, ExceptionDelegate delegate){
        // The categories are appended to the vendor message, e.g. "message [categories]", and the
        // SQL state and code are kept unchanged.
        super(vendorEx.getMessage() + " " + delegate.getCategories(), vendorEx.getSQLState(), vendorEx.getErrorCode());
        this.delegate = delegate;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sql.exception.ExtendedException#getDelegate()
	 */
	public ExceptionDelegateSpi getDelegate() {
		return delegate;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.exception.ExtendedException#writeReplace()
	 */
	public Object writeReplace() {
		// Serialization writes the delegate's plain SQLException in place of this wrapper.
		return delegate.serializeException();
	}
}
