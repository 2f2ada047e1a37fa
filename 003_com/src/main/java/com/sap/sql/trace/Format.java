package com.sap.sql.trace;

/**
 * Common contract for every part of a trace record: each produces its own XML fragment, and the
 * parts are concatenated into one record.
 */
public interface Format {

	/**
	 * Each record has a unique formating schema from another.
	 * Differences in the struct of a record or in different
	 * methods of a similar xml structure are possible.
	 * Each of such records or a family of similar records
	 * has a class that implements the Format interface which 
	 * produces a string xml-formated record.
	 * @return a string which represents an xml-formated record.
	 */
	String toXML();

}
