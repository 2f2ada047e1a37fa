package com.sap.engine.lib.orpersistence.jpqlparser;

import com.sap.engine.lib.orpersistence.jpqlparser.tree.Position;
import com.sap.engine.lib.orpersistence.jpqlparser.tree.TreeNode;

/**
 * Stores the errors from the parsing.
 *
 */
public interface ErrorCollector {
	/**
	 * Logs an error.
	 */
	public void logError(Position pos, JPQLException e, TreeNode o);
	/**
	 * returns the number of errors logged with this ErrorCollector.
	 */
	public int getNofErrors();
	/**
	 * Returns a human-readable representation of the errors that were logged with
	 * this ErrorCollector.
	 */
	public String getErrorMessages();
	/**
	 * Returns a human readable representation of the errors that were logged with
	 * this ErrorCollector.<br>
	 * If an error occured at a particular position of the input string the line in the 
	 * input with the error is formatted into several lines with relevant information:
	 * <code>
	 * line {$LINE_NUMBER}: {$ERROR_MESSAGE}<br>
	 *  {$INPUT_LINE_WITH_ERROR}<br>
	 *  {$ADDITIONAL_INFORMATION_LINE_NUMERIC}
	 * </code>
	 *  
	 * @param inputString the original string that was passed to the parser. This method
	 *                    will split the inputString into several sub-strings by newline
	 *                    characters and use those substrings to describe the erroneous lines.
	 */
	public String getErrorMessages(String inputString);
	
	/**
	 * Returns a human readable representation of the errors that were logged with
	 * this ErrorCollector.<br>
	 * If an error occurred at a particular position of the input string the line in the 
	 * input with the error is formatted into several lines with relevant information:
	 * <code>
	 * line {$LINE_NUMBER}: {$ERROR_MESSAGE}<br>
	 *  {$INPUT_LINE_WITH_ERROR}<br>
	 *  {$ADDITIONAL_INFORMATION_LINE_NUMERIC}
	 * </code>
	 *  
	 * @param source the input sources. For example an array of strings containing the input
	 *               for a partial parse.
	 */
	public String getErrorMessages(String[] source);
	/**
	 * Returns an unsorted array of the logged errors. To get a sorted array
	 * use the getErrorsSorted method.
	 * 
	 * @see LogEntry
	 */
	public LogEntry[] getErrors();
	/**
	 * Returns a sorted array of the logged errors.
	 * @see LogEntry
	 */
	public LogEntry[] getErrorsSorted();
}
