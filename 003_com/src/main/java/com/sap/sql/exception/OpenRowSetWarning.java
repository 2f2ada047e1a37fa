package com.sap.sql.exception;

import java.io.ObjectStreamException;

import javax.sql.rowset.RowSetWarning;

/**
 * Wraps a vendor RowSetWarning and appends its exception categories to the message.
 */
public class OpenRowSetWarning extends RowSetWarning implements ExtendedException{

	/** default serial version UID */
	private static final long serialVersionUID = -1L;
	
	private final ExceptionDelegate delegate;
	
	/**
	 * Create an exception wrapper.
	 * 
	 * @param vendorWarning the vendor warning to wrap
	 * @param delegate the delegate holding the corresponding exception categories
	 */
	OpenRowSetWarning(RowSetWarning vendorWarning, ExceptionDelegate delegate){
		super (vendorWarning.getMessage() + " " + delegate.getCategories(), vendorWarning.getSQLState(), vendorWarning.getErrorCode());
		this.delegate = delegate;
		// Unlike the other warning wrappers, the vendor warning itself becomes the next warning,
		// so it stays reachable from the chain.
		super.setNextWarning(vendorWarning);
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
