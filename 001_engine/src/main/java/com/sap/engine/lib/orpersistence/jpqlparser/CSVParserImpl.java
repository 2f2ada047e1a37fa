/*
 * Parses comma-separated rows by running the JPQL lexer and the parser's csv_list rule over a
 * string reader. Either ANTLR failure becomes a CSVParserException.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import antlr.RecognitionException;
import antlr.TokenStreamException;

import java.io.StringReader;
import java.util.List;

public class CSVParserImpl implements CSVParser {

	@Override
	public List<List<String>> parse(String csvList) throws CSVParserException {
		StringReader reader = new StringReader(csvList);
		JPQLLexer lexer = new JPQLLexer(reader);
		JPQLParser parser = new JPQLParser(lexer);
		try {
			return parser.csv_list();
		} catch (RecognitionException e) {
			// The message embeds the whole input between markers, so long inputs give long
			// messages.
			throw new CSVParserException("Error parsing CSV list >>"+csvList+"<<", e);
		} catch (TokenStreamException e) {
			throw new CSVParserException("Error parsing CSV list >>"+csvList+"<<", e);
		}
	}

}
