/*
 * Feeds invalid statements to CommonSQLStatement and compares the message of the parser exception
 * with the expected text, one test per rule family. Syntax cases only parse the statement.
 * Semantic cases then also check it against SmallCatalog.company(), whose tables EMP, DEPT and
 * PROJ the statements name. Each message holds one entry per line, written as "- line:column -
 * text", with the position left out where a rule gives none. A statement that breaks several rules
 * yields several entries.
 */
package com.sap.sql.sqlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The error paths of the parser and its checks, one test per rule family: each statement must be
 * refused with the message (and position, where the rule gives one) shown.
 */
public class CheckRulesTest {

	/** @return the error log of the refused statement, one line per entry */
	private static String refused(String sql, boolean semantic) throws Exception {
		// Parsing happens in the constructor, so a syntax error throws before checkSemantics runs.
		// The message is trimmed of surrounding whitespace. fail throws, so the final return
		// exists only because Java requires every path of the method to return.
		try {
			CommonSQLStatement statement = new CommonSQLStatement(sql);
			if (semantic) {
				// Only when semantic is true, so syntax cases never need the catalog.
				statement.checkSemantics(SmallCatalog.company());
			}
		} catch (CommonSQLParserException ex) {
			return ex.getMessage().trim();
		}
		fail("not refused: " + sql);
		return null;
	}

	private static void assertSyntax(String message, String sql) throws Exception {
		assertEquals(message, refused(sql, false));
	}

	private static void assertSemantics(String message, String sql) throws Exception {
		assertEquals(message, refused(sql, true));
	}

	@Test
	public void lexer() throws Exception {
		// Positions are line:column counted from 1, and '#' is the 15th character of "SELECT A
		// FROM #T".
		assertSyntax("- 1:15 - Illegal character '#'.", "SELECT A FROM #T");
		assertSyntax("- 2:8 - Delimited identifier \"A is not closed.", "SELECT A\nFROM T \"A");
		assertSyntax("- 1:17 - Comment /* is not closed.", "SELECT A FROM T /* x");
		assertSyntax("- 1:8 - A delimited identifier must not be empty: \"\".", "SELECT \"\" FROM T");
	}

	@Test
	public void grammarAndNames() throws Exception {
		// At the end of the statement the position is one past the last character: "SELECT A FROM"
		// has 13 characters, so the position is 1:14.
		assertSyntax("- 1:14 - unexpected token: <end of statement>", "SELECT A FROM");
		assertSyntax("- 1:16 - expecting ), found 'FROM'", "SELECT COUNT(A FROM T");
		assertSyntax("- 1:8 - unexpected token: VALUE", "SELECT VALUE FROM T");
		assertSyntax("- Open SQL syntax error: A column must not be qualified by a schema: S.T.A.",
			"SELECT S.T.A FROM T");
		// Four name parts give two entries in order: the catalog qualifier, then the unexpected
		// column name.
		assertSyntax("- Open SQL syntax error: A table must not be qualified by a catalog: C.S.T.\n"
			+ "- SQL syntax error: No column name expected here: D.", "SELECT A FROM D.C.S.T");
		assertSyntax("- 1:17 - SQL syntax error: A JOIN needs an ON or USING clause.", "SELECT A FROM T JOIN U");
		assertSyntax("- 1:19 - SQL syntax error: Unknown data type LONG.", "CREATE TABLE T (A LONG)");
		// FOR is at column 32, and the two tables break the one-table rule.
		assertSyntax("- 1:32 - SQL syntax error: SELECT ... FOR UPDATE needs a query on one table, without DISTINCT,"
			+ " GROUP BY, HAVING, set operators or ORDER BY (FOR).", "SELECT A FROM T, U WHERE A = 1 FOR UPDATE");
	}

	@Test
	public void distinctSetFunctionsAndSetClauses() throws Exception {
		// Both DISTINCTs count, the outer one and the one inside COUNT, and the position is the
		// start of the statement.
		assertSyntax("- 1:1 - DISTINCT must not be used more than once in a query specification and its set functions.",
			"SELECT DISTINCT COUNT(DISTINCT A) FROM T");
		// Column 12 is the inner MIN, and the message prints names quoted.
		assertSyntax("- 1:12 - The set function MIN(\"A\") must not be used within the set function MAX(MIN(\"A\")).",
			"SELECT MAX(MIN(A)) FROM T");
		assertSyntax("- 1:18 - The set function COUNT(*) must not be used in a SET clause.",
			"UPDATE T SET A = COUNT(*)");
	}

	@Test
	public void hostVariablesAndSubqueries() throws Exception {
		// Column 23 is the ? right after WHERE.
		assertSyntax("- 1:23 - A host variable must not be the left operand of the comparison ? = \"A\".",
			"SELECT A FROM T WHERE ? = A");
		assertSyntax("- 1:31 - A host variable must not be an operand of the arithmetic expression \"A\" + ?.",
			"SELECT A FROM T WHERE B = A + ?");
		assertSyntax("- 1:23 - A host variable must not be used in the NULL predicate ? IS NULL.",
			"SELECT A FROM T WHERE ? IS NULL");
		// Column 24 is the SELECT inside the parentheses, not the opening parenthesis at 23.
		assertSyntax("- 1:24 - A subquery must not be the left operand of the comparison (SELECT \"B\" FROM \"U\") = 1.",
			"SELECT A FROM T WHERE (SELECT B FROM U) = 1");
		assertSyntax("- 1:9 - The subquery SELECT \"B\" FROM \"U\" must not be used in a select list.",
			"SELECT (SELECT B FROM U) FROM T");
	}

	@Test
	public void tableAndViewDefinitions() throws Exception {
		assertSyntax("- A table needs a primary key.", "CREATE TABLE T (A INTEGER)");
		assertSyntax("- A table must not have more than one primary key.",
			"CREATE TABLE T (A INTEGER PRIMARY KEY, B INTEGER, PRIMARY KEY (B))");
		assertSyntax("- 1:28 - The column A is defined more than once.", "CREATE TABLE T (A INTEGER, A INTEGER, PRIMARY KEY (A))");
		assertSyntax("- 1:28 - The constraint PRIMARY KEY (\"B\") names the column B, which is not defined.",
			"CREATE TABLE T (A INTEGER, PRIMARY KEY (B))");
		assertSyntax("- 1:44 - A host variable must not be used in a view definition.",
			"CREATE VIEW V AS SELECT A FROM T WHERE B = ?");
		// One view breaks two rules: the first entry sits at the query's SELECT, column 18, and
		// the second at the start of the statement, in that order.
		assertSyntax("- 1:18 - The view cannot have a check option: a view with GROUP BY is not updatable.\n"
			+ "- 1:1 - The view cannot have a check option: a view WITH CHECK OPTION must be updatable.",
			"CREATE VIEW V AS SELECT A FROM T GROUP BY A WITH CHECK OPTION");
	}

	@Test
	public void tablesAndColumns() throws Exception {
		// From here on the catalog is needed: NOPE is not a table in it.
		assertSemantics("- 1:15 - The table NOPE does not exist.", "SELECT A FROM NOPE");
		assertSemantics("- 1:8 - The column NOPE is not a column of any table in scope.", "SELECT NOPE FROM EMP");
		// The position is the second EMP at column 23, since only the repeat is refused.
		assertSemantics("- 1:23 - The table name or alias EMP is used more than once.", "SELECT NAME FROM EMP, EMP");
		assertSemantics("- 1:10 - The qualifier X of the column \"X\".\"ID\" does not exist.", "SELECT X.ID FROM EMP");
		// No position is given: ID has a value, while NAME is neither nullable nor has a default.
		assertSemantics("- The column NAME of the table EMP is neither nullable nor has a default and must be given a value.",
			"INSERT INTO EMP (ID) VALUES (1)");
		assertSemantics("- 1:14 - The table or view DEPT exists already.", "CREATE TABLE DEPT (ID INTEGER PRIMARY KEY)");
		assertSemantics("- 1:11 - DEPT is a table, not a view.", "DROP VIEW DEPT");
	}

	@Test
	public void joinsGroupingAndForUpdate() throws Exception {
		assertSemantics("- The ON clause \"E\".\"DEPT\" = \"D\".\"ID\" OR \"D\".\"ID\" = 1 must not use OR.",
			"SELECT E.ID FROM EMP E LEFT OUTER JOIN DEPT D ON E.DEPT = D.ID OR D.ID = 1");
		assertSemantics("- 1:8 - The column \"NAME\" must be a grouping column or be used in a set function.",
			"SELECT NAME, DEPT FROM EMP GROUP BY DEPT");
		assertSemantics("- 1:37 - A set function of the column \"ID\" must not be used in a WHERE clause.",
			"SELECT DEPT FROM EMP WHERE ID = MAX(ID)");
		// PROJ's key column is NR, so a WHERE clause on DEPT alone is refused.
		assertSemantics("- 1:1 - The WHERE clause of SELECT ... FOR UPDATE must compare the key column NR with =.",
			"SELECT * FROM PROJ WHERE DEPT = 1 FOR UPDATE");
	}

	@Test
	public void countAllNeedsTheOtherColumnsInSetFunctions() throws Exception {
		// COUNT(*) turns the query into a grouping one, so NAME at column 18 must sit inside a set
		// function.
		assertSemantics("- 1:18 - The column \"NAME\" must be used in a set function.", "SELECT COUNT(*), NAME FROM EMP");
	}

	@Test
	public void subqueryOfAColumnThatCannotBeComparedIsRefused() throws Exception {
		// This test builds its own catalog with a CLOB column. One statement yields two type-check
		// entries, both at column 26, the ID to the left of IN.
		CommonSQLStatement statement = new CommonSQLStatement("SELECT ID FROM DOC WHERE ID IN (SELECT TEXT FROM DOC)");
		try {
			statement.checkSemantics(new SmallCatalog("CREATE TABLE DOC (ID INTEGER NOT NULL PRIMARY KEY, TEXT CLOB)"));
			fail();
		} catch (CommonSQLParserException expected) {
			assertEquals("- 1:26 - Type check: SELECT \"TEXT\" FROM \"DOC\" of type CLOB cannot be compared by IN.\n"
				+ "- 1:26 - Type check: \"ID\" of type INTEGER is not comparable with the result of the subquery"
				+ " SELECT \"TEXT\" FROM \"DOC\" of type CLOB.", expected.getMessage().trim());
		}
	}

	@Test
	public void types() throws Exception {
		// The literal 1 is typed SMALLINT, so it does not compare with the VARCHAR column NAME.
		assertSemantics("- 1:26 - Type check: \"NAME\" of type VARCHAR and 1 of type SMALLINT are not comparable.",
			"SELECT ID FROM EMP WHERE NAME = 1");
		// DEPT has two columns but only one value is given.
		assertSemantics("- 1:1 - Type check: 1 values are given for 2 columns.", "INSERT INTO DEPT VALUES (1)");
		assertSemantics("- 1:9 - Type check: The sign + is not allowed.", "SELECT +ID FROM EMP");
		assertSemantics("- 1:33 - Type check: A string literal must not be empty.", "SELECT ID FROM EMP WHERE NAME = ''");
	}
}
