package com.sap.sql.exception;

import java.io.ObjectStreamException;
import java.sql.SQLException;
import java.sql.SQLDataException;

/**
 * <code>OpenSQLDataException</code> to wrap the vendor <code>SQLDataException</code>.
 *
 */
public class OpenSQLDataException extends SQLDataException implements ExtendedException{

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
	OpenSQLDataException(SQLException vendorEx, ExceptionDelegate delegate){
		// The categories are appended to the vendor message; cause and next exception of the
		// vendor are not carried over.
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
		// Serialization writes the delegate's plain SQLException in place of this wrapper.
		return delegate.serializeException();
	}

}
