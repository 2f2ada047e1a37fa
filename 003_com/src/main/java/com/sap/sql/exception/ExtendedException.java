package com.sap.sql.exception;

import java.io.ObjectStreamException;

/**
 * OpenSQL Open-SQL exception interface. Every OpenSQL Open-SQL exception must implement this interface to
 * determine its type.
 *
 */
public interface ExtendedException {
	
	/**
	 * Gets the delegate.
	 * 
	 * @return the delegate
	 */
	public ExceptionDelegateSpi getDelegate();
	
	/**
	 * Called when the object is written.
	 * 
	 * When implementing in a subclass the return type has to be an instance of its superclass.
	 * The method is used to provide a serializable object of this class, in most cases an own type.
	 *
	 * @return an serializable form of this object
	 * @throws ObjectStreamException the object stream exception
	 */
	public Object writeReplace() throws ObjectStreamException;
}
