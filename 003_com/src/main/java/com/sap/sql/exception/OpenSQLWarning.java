package com.sap.sql.exception;

import java.io.ObjectStreamException;
import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * <code>OpenSQLWarning</code> to wrap the vendor <code>SQLWarning</code>.
 *
 */

public class OpenSQLWarning extends SQLWarning implements ExtendedException{

    /** serialVersionUID */
    private static final long serialVersionUID = -1;
    
    private final ExceptionDelegate delegate;
    
	/**
	 * Create an exception wrapper.
	 * 
	 * @param vendorWarning the vendor warning to wrap
	 * @param delegate the delegate holding the corresponding exception categories
	 */
	OpenSQLWarning(SQLWarning vendorWarning, ExceptionDelegate delegate){
        // The categories are appended to the vendor message, e.g. "message [categories]".
        super(vendorWarning.getMessage() + " " + delegate.getCategories(), vendorWarning.getSQLState(), vendorWarning.getErrorCode());
        this.delegate = delegate;
        // The rest of the vendor chain is attached after the vendor warning, so the vendor warning
        // itself is not in the chain.
        super.setNextWarning(vendorWarning.getNextWarning());
	}
	
    /**
     * Create an exception wrapper.
     * 
     * @param vendorException The vendor exception to wrap.
     * @param delegate The delegate holding the corresponding exception categories.
     */
    OpenSQLWarning(SQLException vendorException, ExceptionDelegate delegate) {
        // This overload turns a non-warning SQLException into a warning; no chain is attached.
        super(vendorException.getMessage() + " " + delegate.getCategories(), vendorException.getSQLState(),
                vendorException.getErrorCode());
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
