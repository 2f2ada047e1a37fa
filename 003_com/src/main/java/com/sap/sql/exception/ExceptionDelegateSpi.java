package com.sap.sql.exception;

import java.sql.SQLException;

/**
 * The Interface ExceptionDelegateSpi provides API for the delegate to
 * the wrapped SQLException in the context of a driver.
 *
 */
public interface ExceptionDelegateSpi {

	/**
	 * Gets the corresponding JDBC exception categories.
	 * 
	 * @return the corresponding JDBC exception categories
	 */
	public SQLExceptionCategories getCategories();

	/**
	 * Gets the vendor SQLException.
	 * 
	 * @return the vendor SQLException
	 */
	public SQLException getVendorException();	 
	
	/**
	 * Serializes this SQLException.
	 * 
	 * @return the serializable form of this exception
	 */
	public Object serializeException();
}
