package com.sap.sql.exception;

import java.io.ObjectStreamException;

import javax.sql.rowset.serial.SerialException;

/**
 * <code>OpenSerialException</code> to wrap the vendor <code>SerialException</code>.
 *
 */
public class OpenSerialException extends SerialException implements ExtendedException{

    /** serialVersionUID */
    private static final long serialVersionUID = -1;
    
	private final ExceptionDelegate delegate;
	
	/**
	 * Create an exception wrapper.
	 * 
	 * @param vendorEx the vendor exception to wrap
	 * @param delegate the delegate holding the corresponding exception categories
	 */
	OpenSerialException(SerialException vendorEx, ExceptionDelegate delegate){
		// SerialException takes only a message, so SQL state and error code are not kept on this
		// wrapper.
		super(vendorEx.getMessage() + " " + delegate.getCategories());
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
