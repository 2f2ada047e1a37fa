package com.sap.sql.exception;

import java.io.ObjectStreamException;
import java.sql.SQLException;
import java.sql.SQLTransientConnectionException;

/**
 * <code>OpenSQLTransientConnectionException</code> to wrap the vendor <code>SQLTransientConnectionException</code>.
 *
 */
public class OpenSQLTransientConnectionException extends SQLTransientConnectionException implements ExtendedException{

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
	OpenSQLTransientConnectionException(SQLException vendorEx, ExceptionDelegate delegate){
		// The categories are appended to the vendor message, and the superclass lets callers catch
		// this as an SQLTransientConnectionException.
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
	public Object writeReplace() throws ObjectStreamException {
		// Serialization writes a plain SQLException, so the receiver loses the transient
		// connection type.
		return delegate.serializeException();	
	}

}
