package com.sap.sql.exception;

import java.sql.SQLException;

/**
 * Delegate to the wrapped SQLException in the context of a driver.
 *
 */
public class ExceptionDelegate implements ExceptionDelegateSpi {
	
	private final SQLExceptionCategories categories;
	
	private final SQLException vendorException;
	
	private SQLException wrappedException;
	
	/**
	 * Create an exception delegate.
	 * 
	 * @param vendorEx the vendor specific SQLException to delegate
	 * @param categories the corresponding JDBC exception categories
	 */
	ExceptionDelegate(SQLException vendorEx, SQLExceptionCategories categories){
		this.categories = categories;
		this.vendorException = vendorEx;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.sql.exception.ExceptionDelegateSpi#getCategories()
	 */
	public SQLExceptionCategories getCategories(){
		// A clone is returned so callers cannot alter the categories shared by this delegate.
		return (SQLExceptionCategories) categories.clone();
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.exception.ExceptionDelegateSpi#getVendorException()
	 */
	public SQLException getVendorException(){
		return vendorException;
	}

	/* (non-Javadoc)
	 * @see com.sap.sql.exception.ExceptionDelegateSpi#serializeException()
	 */
	public Object serializeException(){
		// The wrapped exception must have been set with setWrappedSQLException before
		// serialization; if it is null, the static overload throws a NullPointerException.
		return serializeException(wrappedException);
	}
	
	/**
	 * Provides a serializable Wrapper of the wrapped SQLException.
	 * Attention: The returned Object does not fully implement the specification of SQLException!
	 * It only contains the message, vendor code, state code, next exception, cause and the stack trace.
	 * 
	 * @param sqlException
	 * 			The object to serialize.
	 * @return
	 * 			An Object containing the necessary information to reconstruct the object at client side.
	 */
	private static Object serializeException(SQLException sqlException){
		// A plain SQLException is built so the serialized form holds only standard JDBC types that
		// a client can deserialize without these wrapper classes.
		SQLException sqlex = new SQLException(sqlException.getMessage(), sqlException.getSQLState(), sqlException.getErrorCode());
		// Only message, state, code, next exception, stack trace and cause are carried over;
		// subclass fields are lost.
		sqlex.setNextException(sqlException.getNextException());
		sqlex.setStackTrace(sqlException.getStackTrace());
		sqlex.initCause(sqlException.getCause());
		return sqlex;
	}

	/**
	 * Sets the wrapped SQLException for serialization.
	 * 
	 * @param wrappedException
	 * 			The wrapped SQLException.
	 */
	void setWrappedSQLException(SQLException wrappedException) {
		// The wrapper is set after construction because the wrapper's constructor needs this
		// delegate first.
		this.wrappedException = wrappedException;
	}
	
}
