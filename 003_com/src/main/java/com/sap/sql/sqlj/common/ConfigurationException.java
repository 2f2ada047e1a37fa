/*
 * Checked exception that can be created with or without a message and adds no fields of its own.
 */
package com.sap.sql.sqlj.common;

/**
 * ConfigurationException informs about erroneous configuration properties
 */
public class ConfigurationException extends Exception {
	
	static final long serialVersionUID = 7418759554277796942L;

	public ConfigurationException() {
		super();
	}

	public ConfigurationException(String message) {
		super(message);
	}



}
