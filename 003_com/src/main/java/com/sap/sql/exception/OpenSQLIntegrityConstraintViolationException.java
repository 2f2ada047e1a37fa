package com.sap.sql.exception;

import com.sap.sql.DuplicateKeyException;

import java.io.ObjectStreamException;
import java.sql.SQLException;

/**
 * <code>OpenSQLIntegrityConstraintViolationException</code> to wrap the vendor <code>SQLIntegrityConstraintViolationException</code>.
 *
 */
public class OpenSQLIntegrityConstraintViolationException extends DuplicateKeyException implements ExtendedException{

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
	OpenSQLIntegrityConstraintViolationException(SQLException vendorEx, ExceptionDelegate delegate){
        // The categories are appended to the vendor message, and the superclass lets callers catch
        // this as a DuplicateKeyException.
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
		// Serialization writes a plain SQLException, so the receiver cannot catch it as a
		// DuplicateKeyException.
		return delegate.serializeException();
	}
}
