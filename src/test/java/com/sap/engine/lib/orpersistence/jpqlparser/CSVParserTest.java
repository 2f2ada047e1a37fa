/*
 * Checks the CSV parser from the JPQL factory: newlines split rows, commas split values, blanks
 * after a comma are dropped, and an empty value between two commas is an error.
 */
package com.sap.engine.lib.orpersistence.jpqlparser;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CSVParserTest {

	@Test
	public void parsesRowsOfValues() throws Exception {
		// The quoted value 'it''s' yields it's, so a doubled quote inside quotes stands for one
		// quote.
		assertEquals(Arrays.asList(Arrays.asList("1", "2", "3"), Arrays.asList("4", "5.5", "6e2", "7"), Arrays.asList("it's", "x")),
				JPQLFactory.greateCSVParser().parse("1,2,3\n4, 5.5, 6e2, 7\n'it''s', x"));
	}

	@Test(expected = CSVParserException.class)
	public void missingValueIsAnError() throws Exception {
		JPQLFactory.greateCSVParser().parse("1,,2");
	}
}
