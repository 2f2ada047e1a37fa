/*
 * Parses each statement once and writes the same tree back as SQL for several vendors, comparing
 * the full text. The cases show what differs per vendor: identifiers come out double-quoted in
 * every case, query hints are kept, moved or dropped, non-ASCII literals are escaped or prefixed,
 * and FOR UPDATE becomes a lock clause where the vendor text has no such clause.
 */
package com.sap.sql.sqlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sql.tree.SQLStatement;

import org.junit.Test;

/**
 * A statement tree written as SQL for each database (SQLStatement.toSqlString(vendor)
 * through the vendor's SqlTextExpert).
 */
public class SqlTextTest {

	@Test
	public void selectForUpdateWithHintsAndUnicodeLiteral() throws Exception {
		SQLStatement tree = new CommonSQLStatement("SELECT /*@ sqlserver 'OPTION FAST 10', sap bypassing"
			+ " buffer */ NAME FROM EMP WHERE NAME = 'M\u00fcller' AND ID = 1 FOR UPDATE").getSQLStatement();
		// Only the Open SQL text keeps the hint comment; the other vendors in this test drop it.
		assertEquals("SELECT /*@ sqlserver 'OPTION FAST 10', sap bypassing buffer */ \"NAME\" FROM \"EMP\""
			+ " WHERE \"NAME\" = 'M\u00fcller' AND \"ID\" = 1 FOR UPDATE", tree.toSqlString(SQLStatement.VENDOR_OPENSQL));
		assertEquals("SELECT \"NAME\" FROM \"EMP\" WHERE \"NAME\" = UNISTR('M\\00fcller') AND \"ID\" = 1 FOR UPDATE",
			tree.toSqlString(SQLStatement.VENDOR_ORACLE));
		assertEquals("SELECT \"NAME\" FROM \"EMP\" WHERE \"NAME\" = 'M\u00fcller' AND \"ID\" = 1."
			+ " FOR UPDATE WITH RS USE AND KEEP EXCLUSIVE LOCKS", tree.toSqlString(SQLStatement.VENDOR_DB2_UDB));
		// The SQL Server text has no FOR UPDATE: the lock becomes a table hint after EMP, and the
		// literal gets the N prefix.
		assertEquals("SELECT \"NAME\" FROM \"EMP\" WITH (UPDLOCK, HOLDLOCK) WHERE \"NAME\" =  N'M\u00fcller'"
			+ " AND \"ID\" = 1", tree.toSqlString(SQLStatement.VENDOR_MS_SQL_SERVER));
		assertEquals("SELECT \"NAME\" FROM \"EMP\" WHERE \"NAME\" = 'M\u00fcller' AND \"ID\" = 1 FOR UPDATE",
			tree.toSqlString(SQLStatement.VENDOR_JAVADB));
	}

	@Test
	public void queryHintsGoWhereTheDatabaseWantsThem() throws Exception {
		SQLStatement tree = new CommonSQLStatement("SELECT /*@ sqlserver 'OPTION FAST 10' */ NAME FROM EMP"
			+ " ORDER BY NAME DESC").getSQLStatement();
		assertFalse(tree.getHintBypassingBuffer());
		// Only the sap bypassing buffer hint sets this flag; a hint for sqlserver alone leaves it
		// false.
		assertTrue(new CommonSQLStatement("SELECT /*@ sap bypassing buffer */ NAME FROM EMP").getSQLStatement()
			.getHintBypassingBuffer());
		// The sqlserver hint becomes an OPTION clause after ORDER BY.
		assertEquals("SELECT \"NAME\" FROM \"EMP\" ORDER BY \"NAME\" DESC OPTION (FAST 10)",
			tree.toSqlString(SQLStatement.VENDOR_MS_SQL_SERVER));
		assertEquals("SELECT \"NAME\" FROM \"EMP\" ORDER BY \"NAME\" DESC", tree.toSqlString(SQLStatement.VENDOR_ORACLE));
	}

	@Test
	public void joinUsingWritesItsColumnsInParentheses() throws Exception {
		// A JOIN without a keyword is written as INNER JOIN.
		SQLStatement tree = new CommonSQLStatement("SELECT A FROM T JOIN U USING (A, B)").getSQLStatement();
		assertEquals("SELECT \"A\" FROM \"T\" INNER JOIN \"U\" USING (\"A\",\"B\")", tree.toSqlString(SQLStatement.VENDOR_ORACLE));
	}
}
