package com.sap.sql.tree;

/**
 * Unique specification
 */
public enum UniqueSpecifiation {
	/**
	 * Unique specification
	 */
	UNIQUE,
	/**
	 * Primary key specification
	 */
	PRIMARY_KEY;
}
