/*
 * Checked exception that CSVParserImpl throws, keeping the underlying ANTLR failure as its cause.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

public class CSVParserException extends Exception{
	private static final long serialVersionUID = -7100997224910517384L;

	public CSVParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
