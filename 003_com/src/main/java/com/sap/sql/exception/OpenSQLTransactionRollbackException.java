/*
 * Wraps a vendor SQLException as a transaction-rollback exception that keeps the vendor SQL state
 * and error code and holds the delegate for its categories. On serialization, writeReplace sends
 * the delegate's serialized form instead.
 */
package com.sap.sql.exception;

import java.io.ObjectStreamException;
import java.sql.SQLException;
import java.sql.SQLTransactionRollbackException;

public class OpenSQLTransactionRollbackException extends SQLTransactionRollbackException implements ExtendedException{

    /** serialVersionUID */
    private static final long serialVersionUID = -1;
    
	private final transient ExceptionDelegate delegate;
	
	OpenSQLTransactionRollbackException(SQLException vendorEx, ExceptionDelegate delegate){
		// The message is the vendor message, a space, then the text of a copy of the delegate's
		// categories.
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
		// The stream writes this returned object instead of this exception.
		return delegate.serializeException();
	}

}
