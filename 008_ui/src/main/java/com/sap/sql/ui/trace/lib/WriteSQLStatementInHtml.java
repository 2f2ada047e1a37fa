package com.sap.sql.ui.trace.lib;

import com.sap.tc.logging.Location;

import java.util.StringTokenizer;

/**
 * this class produce a HTML output of a sql statement
 */

public class WriteSQLStatementInHtml {
	// Location parameter for logging
	private static Location loc =
		Location.getLocation(WriteSQLStatementInHtml.class);

	// the sql statement to write in HTML
	private String 				statement;
	private String 				statementHtmlString;
	private SQLStatementParser 	parser;
	private int 				lineSize;
	private int 				parameterNumber;
	private int 				actVarNumber;
	private boolean				mReplace;
	private String				sTmp;

	final String operation				= "operation";

	final String select					= "SELECT";
	final String delete					= "DELETE";
	final String update					= "UPDATE";
	final String insert					= "INSERT";
	final String fatBeg				= "<b>";
	final String fatEnd				= "</b>";
	final String lineEnd               = "<br>";
	final String spaceHtml				= "&nbsp;";
	final String spaceString			= " ";
	
	/**
	 * constructor
	 */
	public WriteSQLStatementInHtml (String statement, int lineSize) {
		// trim requires a non-null statement. A null one fails here with NullPointerException.
		this.statement = statement.trim();
		this.lineSize = lineSize;
		this.parameterNumber = 0;
	}

	/**
	 * constructor with knowledge of number of parameter
	 */
	public WriteSQLStatementInHtml (
		String statement, 
		int lineSize, 
		int parameterNumber)
	{
		this.statement = statement.trim();
		this.lineSize = lineSize;
		this.parameterNumber = parameterNumber;
	}

	// parse the sql string and create a HTML output
	// kind of formatting : each sql tag at the beginning of a line
	// other information in following lines shifted a little bit

	/**
	 * writeStatement
	 * @return statement string in HTML format
	 * @throws IndexOutOfBoundsException
	 */
	public String writeStatement () throws IndexOutOfBoundsException {

		// variables
		boolean test = false;

		int len = 0;

		// struct to keep temporarily parsed string
		parser = new SQLStatementParser (statement);
		
		// parse the statement
		test = parser.parseStatement();
		if (!test) {
			loc.debugT("Error at parsing of statement");
			// When the statement cannot be parsed, return the whole trimmed statement escaped,
			// without line breaks or bold keywords.
			return escapeHtml(statement);
		} // end of if 

		// check if replacing of ? has to be done
		// analyse number of place holder in statement
		int i = 0;
		int n = 0;
		while ((i = statement.indexOf("?", i)+1) != 0) n++;
		// Numbering is turned on only when the caller gave a positive parameter count that matches
		// the "?" count. The default constructor's count of 0 therefore always turns it off.
		if (parameterNumber > 0 && parameterNumber == n) {
			mReplace = true; 				// replace
		}
		else {
			mReplace = false;  					// don't replace
		} // end of if-else
		// Reset the running index so repeated calls to writeStatement number from 1 again.
		actVarNumber = 0; 							// init number of var

		// create the output string
		statementHtmlString = new String();

		// outputStatement
		statementHtmlString = 
				outputStatement (parser, statement, parameterNumber);
				// delete <br> at the end of string
		if (statementHtmlString.endsWith(lineEnd)) {
			len = statementHtmlString.length();
			// Drop the trailing "<br>" (4 characters, the length of lineEnd) that every output
			// method appends, so the caller gets no empty last line.
			statementHtmlString = statementHtmlString.substring(0,len-4);
		} // end of if

	return statementHtmlString;
	}


	/**
	 * @param parser
	 * @param statement
	 * @param parameterNumber
	 * @return statementHtmlString contains the statement in HTML
	 * @throws IndexOutOfBoundsException
	 * 
	 * for each sql operation another output method is called
	 * if an operation isn't handled into this method than a
	 * default output is produced
	 */
	private String outputStatement (
		SQLStatementParser 	parser,
		String 					statement,
		int						parameterNumber) 
			throws IndexOutOfBoundsException 
	{
		String stringHtml = "";
		loc.debugT("outputStatement");
		
		// check if it is a known sql statement
		String statSubstring = parser.getSubStatement(operation);
		// Compare in upper case so the operation is recognised regardless of how it is written.
		statSubstring = statSubstring.toUpperCase();
		// SELECT
		if (statSubstring.equals(select)) {
			//return the select-statement
			stringHtml = stringHtml.concat(
				outputSelect (parser, statement, parameterNumber));
			return stringHtml;
		}
		// UPDATE
		if (statSubstring.equals(update)) 
			return stringHtml.concat(
				outputUpdate (parser, parameterNumber));
		// DELETE
		if (statSubstring.equals(delete)) 
			return stringHtml.concat(
				outputDelete (parser, parameterNumber));

		// INSERT
		if (statSubstring.equals(insert)) 
			return stringHtml.concat(
				outputInsert (parser, parameterNumber));

		// default
		// split with special character (= space)
		stringHtml = stringHtml.concat(
			splitAndOutput ("", statement, spaceString));
		// Every output method ends with "<br>", which writeStatement then removes.
		return stringHtml.concat(lineEnd);
	}

	/**
	 * produce output of SELECT statement
	 *
	 * @param parser				parser
	 * @param statement				sql statement
	 * @param parameterNumber		number of parameter
	 * @return 						statement in html format
	 * @throws IndexOutOfBoundsException
	 */
	private String outputSelect (
		SQLStatementParser 	parser,
		String					statement,
		int 					parameterNumber)
			throws IndexOutOfBoundsException 
	{
		// strings
		String prefix				= "     ";
		String delimitersC			= ", "; 	// for split method comma
		String delimitersS			= " ";    	// for split method blank
		// The WHERE text is broken at blanks, "=", ")" and ".", since conditions rarely contain
		// commas.
		String delimitersW			= " =)."; 	// for split method rest
		String selectlist			= "selectlist";
		String hint					= "hint";
		String tableclause			= "tableclause";
		String whereclause			= "whereclause";
		String forupdateclause		= "forupdateclause";
		String orderbyclause		= "orderbyclause";
        String groupbyclause		= "groupbyclause";
        String havingclause			= "havingclause";

		// return string
		String stringHtml = outputKeyword("", select);

		// hint
		String statSubstring = parser.getSubStatement(hint);
		// The parser returns an empty string for an absent clause, and that clause is skipped
		// entirely.
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				outputKeyword("", "/*+"));
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
			stringHtml = stringHtml.concat(
				outputKeyword("", "*/"));
		} // end of if (hintelement)

		// selectlist
		statSubstring = parser.getSubStatement(selectlist);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
		} // end of if (selectlist) 

		// tableclause
		statSubstring = parser.getSubStatement(tableclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
										outputKeyword("", "FROM"));
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
		} // end of if (tableclause) 

		// whereclause
		statSubstring = parser.getSubStatement(whereclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
									outputKeyword("", "WHERE"));
			// Split and escape first, then number the "?". The <sub><small> tags added by
			// replaceQMark must come after escapeHtml, or they would be shown as text.
			sTmp = splitAndOutput (prefix, statSubstring, delimitersW);
			// where clause with ? ?
			statSubstring = replaceQMark(sTmp,parameterNumber);
			stringHtml = stringHtml.concat(statSubstring);
		} // end of if

		// groupbyclause
		statSubstring = parser.getSubStatement(groupbyclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
										outputKeyword("", "GROUP BY"));
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
		} // end of if

		// havingclause
		statSubstring = parser.getSubStatement(havingclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
										outputKeyword("", "HAVING"));
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersS));
		} // end of if

		// orderbyclause
		statSubstring = parser.getSubStatement(orderbyclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
										outputKeyword("", "ORDER BY"));
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
		} // end of if

		// forupdateclause
		statSubstring = parser.getSubStatement(forupdateclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
										outputKeyword("", "FOR UPDATE"));
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
		} // end of if
	// The SELECT clauses are emitted in a fixed order, whatever order they appear in the source.
	return stringHtml.concat(lineEnd);
	}

	/**
	 * produce output of UPDATE statement
	 *
	 * @param stat					parser
	 * @param parameterNumber		number of parameter
	 * @return 						statement in html format
	 * @throws IndexOutOfBoundsException
	 */
	private String outputUpdate (
		SQLStatementParser stat, 
		int parameterNumber) 
		throws IndexOutOfBoundsException
	{
		// strings
		String prefix				= "     ";
		String delimitersC		= ","; 			// for split method comma
		String delimitersW		= " =)"; 		// for split method blank rest
		// SET assignments are broken at "=" as well as at commas.
		String delimitersSet		= "=,"; 		// for split method set clause
		String delimitersR		= " ,"; 		// for split method blank rest
		String hint					= "hint";
		String tableclause		= "tableclause";
		String setclause			= "setclause";
		String whereclause		= "whereclause";
        String returningclause	= "returningclause";

		// return string
        String stringHtml = outputKeyword("", "UPDATE");
        

		// hintelement
		String statSubstring = stat.getSubStatement(hint);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				outputKeyword("", "/*+"));
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
			stringHtml = stringHtml.concat(
				outputKeyword("", "*/"));
		} // end of if (hintelement)

		// table clause
		statSubstring = stat.getSubStatement(tableclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
		} // end of if 

		// set clause
		statSubstring = stat.getSubStatement(setclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				outputKeyword("", "SET"));
			sTmp = splitAndOutput (prefix, statSubstring, delimitersSet);
			statSubstring = replaceQMark(sTmp, parameterNumber);
			stringHtml = stringHtml.concat(statSubstring);
		} // end of if 

		// where clause
		statSubstring = stat.getSubStatement(whereclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				outputKeyword("", "WHERE"));
			sTmp = splitAndOutput (prefix, statSubstring, delimitersW);
			statSubstring = replaceQMark(sTmp, parameterNumber);
			stringHtml = stringHtml.concat(statSubstring);
		} // end of if 

		// returning clause
		statSubstring = stat.getSubStatement(returningclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				outputKeyword("", "RETURNING"));
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersR));
		} // end of if 
	return stringHtml.concat(lineEnd);
	}

	/**
	 * produce output of DELETE statement
	 *
	 * @param stat					parser
	 * @param parameterNumber		number of parameter
	 * @return 						statement in html format
	 * @throws IndexOutOfBoundsException
	 */
	private String outputDelete (
		SQLStatementParser stat, 
		int parameterNumber) 
		throws IndexOutOfBoundsException
	{
		// strings
		String prefix			= "     ";
		String delimitersC		= ","; // for split method comma
		String delimitersW		= " =)";// for split method blank and rest
		String hint				= "hint";
		String tableclause		= "tableclause";
		String whereclause		= "whereclause";

		// return string
		String stringHtml = outputKeyword("", "DELETE");
		// FROM is emitted before the hint, so a DELETE hint appears after the FROM keyword.
		stringHtml = stringHtml.concat(outputKeyword("", "FROM"));

		// hintelement
		String statSubstring = stat.getSubStatement(hint);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				outputKeyword("", "/*+"));
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
			stringHtml = stringHtml.concat(
				outputKeyword("", "*/"));
		} // end of if (hintelement)

		// tableclause
		statSubstring = stat.getSubStatement(tableclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
		} // end of if 

		// whereclause
		statSubstring = stat.getSubStatement(whereclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				outputKeyword("", "WHERE"));
			sTmp = splitAndOutput (prefix,statSubstring,delimitersW);
			statSubstring = replaceQMark(sTmp,parameterNumber);
			stringHtml = stringHtml.concat(statSubstring);
		} // end of if 
	return stringHtml.concat(lineEnd);
	}

	
	/**
	 * produce output of INSERT statement
	 *
	 * @param stat					parser
	 * @param parameterNumber		number of parameter
	 * @return 						statement in html format
	 * @throws IndexOutOfBoundsException
	 */
	private String outputInsert (
		SQLStatementParser stat, 
		int parameterNumber) 
		throws IndexOutOfBoundsException
	{
		// strings
		String prefix				= "     ";
		String delimitersC		= ","; 			// for split method comma
		String tableclause		= "tableclause";
		String inputlist		= "inputlist";
		String valuesclause		= "valuesclause";
        String returningclause	= "returningclause";

		// return string
		String stringHtml = outputKeyword("", "INSERT");
		// INTO is always emitted, even when no table clause was parsed.
		stringHtml = stringHtml.concat(outputKeyword("", "INTO"));
			
		// tableclause
		String statSubstring = stat.getSubStatement(tableclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
		} // end of if 

		// inputlist
		statSubstring = stat.getSubStatement(inputlist);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				outputKeyword("", "("));
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix,statSubstring,delimitersC));
			stringHtml = stringHtml.concat(
				outputKeyword("", ")"));
		} // end of if 

		// values clause
		statSubstring = stat.getSubStatement(valuesclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				outputKeyword("", "VALUES"));

			stringHtml = stringHtml.concat(
				outputKeyword("", "("));
			int actVarNumber = 0;
			sTmp = splitAndOutput (prefix, statSubstring, delimitersC);
			statSubstring = replaceQMark(sTmp, parameterNumber);
			stringHtml = stringHtml.concat(statSubstring);
			stringHtml = stringHtml.concat(
				outputKeyword("", ")"));
		} // end of if 

		// returning clause
		statSubstring = stat.getSubStatement(returningclause);
		if (statSubstring.compareTo("") != 0) {
			stringHtml = stringHtml.concat(
				outputKeyword("", "RETURNING"));
			stringHtml = stringHtml.concat(
				splitAndOutput (prefix, statSubstring, delimitersC));
		} // end of if 
	return stringHtml.concat(lineEnd);
	}


	/**
	 * produce output of keywords in bold
	 *
	 * @param prefix 				html fill characters to justify the
	 * 								output
	 * @param keyword				keyword to output
	 * @return 						output keyword
	 */
	private String outputKeyword (String prefix, String keyword) {
		String stringHtml = convStringToStringHtml (prefix);
		stringHtml = stringHtml.concat(fatBeg).concat(keyword).concat(fatEnd);
	return  stringHtml.concat(lineEnd);
	}

	/** 
	 * splits input into substrings and create output string
	 *
	 * @param prefix				html fill characters 
	 * @param outputString			source string to be splitted
	 * @param delimiters 			chars for splitting
	 * @return 						html format string
	 * @throws IndexOutOfBoundsException
	 */
	private String splitAndOutput (
		String 				prefix,
		String 				outputString,
		String 				delimiters) 
		throws IndexOutOfBoundsException
	{
		// strings
		String stringHtml = "";
		String prefixHtml = convStringToStringHtml (prefix);

		// variables
		int begoffset;
		int offset;
		String statSubstring;

		// prepare the output string
		outputString = outputString.trim();
		// Lengths are taken after trimming, so leading or trailing blanks never give a prefix-only
		// line.
		int lenoutputString = outputString.length();
		// kick last ; from string
		if (outputString.endsWith(";")) lenoutputString--;

		int lenPrefix = prefix.length();
		int numberDelimiters = delimiters.length();

		offset = 0;
		boolean okDelimiters = false;
		for (
			begoffset = 0;
			begoffset < lenoutputString;
			begoffset = offset) {
			stringHtml = stringHtml.concat(prefixHtml);

			okDelimiters = false;
			// Move to the furthest end of the next line. For example, lineSize 80 and a
			// 5-character prefix give at most 74 characters per line.
			offset = offset + lineSize - 1 - lenPrefix;

			// one line only
			if (offset >= lenoutputString) {
				statSubstring = outputString.substring(begoffset,lenoutputString).trim();
				stringHtml = stringHtml.concat(escapeHtml(statSubstring));
				loc.debugT(stringHtml);
				return stringHtml.concat(lineEnd);
			} // end of if


			// Scan backwards from the tentative end for one of the delimiter characters, so lines
			// break between tokens.
			while (!okDelimiters) {
				for (int i = 0; i < numberDelimiters; i++) {
					if (outputString.substring(offset,offset+1).
						compareTo(delimiters.substring(i,i+1)) == 0)
					{
						okDelimiters = true;
						break;
					} // end of if
				} // end of for (-> i)

				// cut string is now at right end now
				if (--offset <= begoffset) {
					offset = begoffset + lineSize - 1 - lenPrefix;
					break;	// don't change offset above
				} // end of if
			} // end of while (okDelimiter)

			// After a delimiter is found at position d, offset sits at d-1, so adding 2 cuts just
			// after the delimiter and keeps it on the current line. In the fallback case the cut
			// lands 2 characters past the full width.
			offset += 2;  // avoid the delimiter before and after
			if (offset > lenoutputString) offset = lenoutputString;
			statSubstring = outputString.substring(begoffset,offset).trim();
			stringHtml = stringHtml.concat(escapeHtml(statSubstring));
			stringHtml = stringHtml.concat(lineEnd);
		} // end of for

	// A multi-line split ends with an extra "<br>", which gives an empty line after the clause.
	return stringHtml.concat(lineEnd);
	}

	/**
	 * converts string to html string
	 * 
	 * @param prefix 				characters to convert to html
	 * @return 						html format string from input string
	 */
	private String convStringToStringHtml (String prefix) {
		String prefixHtml = "";
		// prepare the prefix for indentation
		int len = prefix.length();

		for (int i = 0; i < len; i++) {
			// Only blanks become &nbsp;. Any other prefix character adds nothing to the output.
			if (prefix.substring(i,i+1).compareTo(spaceString) == 0) {
				prefixHtml = prefixHtml.concat(spaceHtml);
			}
		} // end of for

	return prefixHtml;
	} 

	/**
	 * encodes html special characters of plain text
	 *
	 * @param text					plain text
	 * @return 						text with html entities
	 */
	private String escapeHtml (String text) {
		// Quotes are escaped as well as <, > and &, so the text is also valid inside attribute
		// values.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':  sb.append("&amp;");  break;
				case '<':  sb.append("&lt;");   break;
				case '>':  sb.append("&gt;");   break;
				case '"':  sb.append("&quot;"); break;
				case '\'': sb.append("&#39;");  break;
				default:   sb.append(c);
			}
		}
	return sb.toString();
	}

	/**
	 * replace ? by ?<sub><small>i</small></sub>.
	 * if number of place holder (p) and number of variable (v) 
	 * match then replace, else don't
	 *
	 * @param statSubstring html string
	 * @param parameterNumber number of variables
	 * @return statSubstring with place holder replaced by (i : 1 .. v)
	 */
	private String replaceQMark(String statSubstring, int parameterNumber) {
		// Return delimiters are turned on, so each "?" comes back as its own token and can be
		// replaced one at a time.
		StringTokenizer st = new StringTokenizer (statSubstring, "?", true);
		String token = "";
		String prepstatSubstring = "";
		String tsttoken = "?";
		int i;

		// number of place holder and number of variables match
		if (mReplace) {
			// build string buffer for where clause and replace place holder
			i = actVarNumber; // offset of var number
			// variables
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if (token.compareTo(tsttoken) == 0) {
					prepstatSubstring = prepstatSubstring.concat(
										"?<sub><small>"+(++i)+"</small></sub>");
				}
				else {
					prepstatSubstring = prepstatSubstring.concat(token);
				} // end of if-else
			} // end of while
			// Store the running index so numbering continues across clauses. For example, with two
			// "?" in SET and one in WHERE, the WHERE one becomes number 3.
			actVarNumber = i;
			return prepstatSubstring;
		}
		else {
		// return statSubstring unchanged
			return statSubstring;
		} // end of if-else
	} // end of replaceQMark
} // end of class
