package com.sap.engine.lib.orpersistence.jpqlparser;

import java.util.List;

/**
 * Parser to parse CSV lists.
 * 
 */
public interface CSVParser {
	/**
	 * This functions parses an entire CSV list. An entire CSV list is a
	 * list of CSV rows.
	 * 
	 * @param csvList the string to parse. For example:<br>
	 * 1,2,3<br>
	 * 4,5,6,7<br>
	 * 8,9,10,11,12
	 * @return a List of Lists of String representations of the 
	 * values. The text representation that was taken from the string.
	 * @throws CSVParserException if the input cannot be parsed
	 */
	public List<List<String>> parse(String csvList) throws CSVParserException;
}
