package com.sap.sql.tree;

/**
 * Exception signalizing a failure in the creation of a string representation.
 */
public class StringRepresentationFailureException extends RuntimeException {
	/**
	 * Constructs a new <code>StringRepresentationFailureException</code>.
	 */
	public StringRepresentationFailureException() {
		// Leaves the detail message null, so handlers reading getMessage must cope with a missing
		// text.
		super();
	}

	/**
	 * Constructs a new <code>StringRepresentationFailureException</code> instance
	 * and initializes the detail message to the specified string.
	 * 
	 * @param message
	 *            the detail message
	 */
	public StringRepresentationFailureException(final String message) {
		// Being unchecked, this exception can escape string rendering without being declared.
		super(message);
	}
}
