package com.sap.sql.exception;

import java.io.ObjectStreamException;
import java.sql.SQLClientInfoException;

/**
 * <code>OpenSQLClientInfoException</code> to wrap the vendor <code>SQLClientInfoException</code>.
 *
 */
public class OpenSQLClientInfoException extends SQLClientInfoException implements ExtendedException{

    /** serialVersionUID */
	private static final long serialVersionUID = -1;

	private final ExceptionDelegate delegate;

	
	/**
	 * Create an exception wrapper.
	 * 
	 * @param vendorEx the vendor exception to wrap
	 * @param delegate the delegate holding the corresponding exception categories
	 */
	OpenSQLClientInfoException(SQLClientInfoException vendorEx, ExceptionDelegate delegate) {
		// The message is not extended with categories here; the failed properties map is kept from
		// the vendor exception.
		super(vendorEx.getMessage(), vendorEx.getSQLState(), vendorEx.getErrorCode(), vendorEx.getFailedProperties());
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
		// Serialization writes the delegate's plain SQLException, so the failed properties are not
		// part of the serialized form.
		return delegate.serializeException();	
	}

}
