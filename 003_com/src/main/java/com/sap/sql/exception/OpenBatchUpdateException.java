package com.sap.sql.exception;

import java.io.ObjectStreamException;
import java.sql.BatchUpdateException;

/**
 * <code>OpenBatchUpdateException</code> to wrap the vendor <code>BatchUpdateException</code>.
 *
 */
public class OpenBatchUpdateException extends BatchUpdateException implements ExtendedException{

    /** serialVersionUID */
    private static final long serialVersionUID = -1;
    
	private final ExceptionDelegate delegate;
	
	/**
	 * Create an exception wrapper.
	 * 
	 * @param vendorEx the vendor exception to wrap
	 * @param delegate the delegate holding the corresponding exception categories
	 */
	OpenBatchUpdateException(BatchUpdateException vendorEx, ExceptionDelegate delegate) {
		// The categories are appended to the message, e.g. "deadlock [CAT]", and the vendor's
		// update counts are kept so batch results survive the wrapping.
		super(vendorEx.getMessage() + " " + delegate.getCategories(), vendorEx.getSQLState(), vendorEx.getErrorCode(), vendorEx.getUpdateCounts());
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
		// Serialization writes the delegate's plain SQLException instead of this object, so the
		// receiver sees no wrapper type.
		return delegate.serializeException();	
	}
}
