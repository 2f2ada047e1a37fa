package com.sap.sql.exception;

import java.io.ObjectStreamException;
import java.sql.DataTruncation;

/**
 * <code>OpenDataTruncation</code> to wrap the vendor <code>DataTruncation</code>.
 *
 */
public class OpenDataTruncation extends DataTruncation implements ExtendedException{

    /** serialVersionUID */
    private static final long serialVersionUID = -1;
    
    private final ExceptionDelegate delegate;
    
	/**
	 *  Create an exception wrapper.
	 * 
	 * @param vendorEx the vendor exception to wrap
	 * @param delegate the delegate holding the corresponding exception categories
	 */
	OpenDataTruncation(DataTruncation vendorEx, ExceptionDelegate delegate){
        // All truncation details are copied from the vendor object; the message is not extended
        // with categories here.
        super(vendorEx.getIndex(), vendorEx.getParameter(), vendorEx.getRead(), vendorEx.getDataSize(), vendorEx.getTransferSize());
        this.delegate = delegate;
        // The vendor warning chain is attached after the vendor warning, so the vendor warning
        // itself is not part of the chain.
        super.setNextWarning(vendorEx.getNextWarning());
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
