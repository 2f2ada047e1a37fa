package com.sap.sql.exception;

import java.io.ObjectStreamException;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;

/**
 * <code>OpenSQLTimeoutException</code> to wrap the vendor <code>SQLTimeoutException</code>.
 *
 */
public class OpenSQLTimeoutException extends SQLTimeoutException implements ExtendedException{

    /** serialVersionUID */
    private static final long serialVersionUID = -1;
    
	/**
	 * The delegate is transient; writeReplace substitutes another object, so it is never written
	 * anyway.
	 */
	private final transient ExceptionDelegate delegate;
	
	/**
	 * Create an exception wrapper.
	 * 
	 * @param vendorEx the vendor exception to wrap
	 * @param delegate the delegate holding the corresponding exception categories
	 */
	OpenSQLTimeoutException(SQLException vendorEx, ExceptionDelegate delegate){
		// The categories are appended to the vendor message; SQL state and error code are kept
		// unchanged.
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
	public Object writeReplace() throws ObjectStreamException{
		// Serialization writes the delegate's plain SQLException in place of this wrapper.
		return delegate.serializeException();
	}
}
