/*
 * Tests parse SQL text, check it against the three-table company catalog and then read back the
 * operation code, result columns and host variables that the check derived. The helper check
 * always parses first and checks second, so every assertion sees a statement whose names were
 * already resolved against the catalog. describe flattens the result columns into one string, so a
 * whole select list is compared in one assertion.
 */
package com.sap.sql.sqlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.sql.tree.GeneralSelectStatement;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.ResultDescriptor;
import com.sap.sql.tree.SQLStatement;

import java.sql.Types;

import org.junit.Test;

/**
 * Statements of the dialect parsed (CommonSQLStatement(String)), checked against a catalog
 * (checkSemantics) and described: result columns and host variables.
 */
public class CheckSemanticsTest {

	/**
	 * A new company catalog is built on each call, so no test shares catalog state with another; a
	 * parse or semantic error surfaces as the thrown exception and fails the test.
	 */
	private static CommonSQLStatement check(String sql) throws Exception {
		CommonSQLStatement statement = new CommonSQLStatement(sql);
		statement.checkSemantics(SmallCatalog.company());
		return statement;
	}

	/**
	 * Joins name:type pairs with single spaces; trim drops the trailing space, so an empty array
	 * gives an empty string, and a column without a name prints as null, as for the aggregates
	 * below.
	 */
	private static String describe(ResultDescriptor[] columns) {
		StringBuilder text = new StringBuilder();
		for (ResultDescriptor column : columns) {
			text.append(column.getName()).append(':').append(column.getJdbcTypeName()).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void queryWithJoinGroupAndOrderIsDescribed() throws Exception {
		// ORDER BY names TITLE without the D qualifier, so it has to resolve against the select
		// list; each ? marker takes its type from the column it is compared with.
		CommonSQLStatement statement = check("SELECT D.TITLE, COUNT(*), MAX(E.SALARY) FROM EMP E"
			+ " INNER JOIN DEPT D ON E.DEPT = D.ID WHERE E.HIRED > ? AND E.NAME LIKE ?"
			+ " GROUP BY D.TITLE HAVING COUNT(*) > 1 ORDER BY TITLE");
		assertEquals(SQLStatement.SELECT, statement.getOperationCode());
		GeneralSelectStatement select = (GeneralSelectStatement) statement.getSQLStatement();
		// COUNT(*) is typed INTEGER and MAX keeps the DECIMAL type of SALARY; neither aggregate
		// has a name.
		assertEquals("TITLE:VARCHAR null:INTEGER null:DECIMAL", describe(select.getResultSetColumns()));
		assertFalse(select.isSelectAsterisk());
		HostVarDescriptor[] hostVariables = select.getHostVariablesList();
		assertEquals(2, hostVariables.length);
		// Host variables are listed in text order: the first ? stands beside HIRED, a DATE column,
		// and takes its type and column name from it, while the second is the LIKE operand and is
		// flagged as a pattern.
		assertEquals(Types.DATE, hostVariables[0].getJdbcType());
		assertEquals("HIRED", hostVariables[0].getColumnName());
		assertEquals(Types.VARCHAR, hostVariables[1].getJdbcType());
		assertTrue(hostVariables[1].isLikePattern());
	}

	@Test
	public void selectForUpdateAndDataManipulationAreChecked() throws Exception {
		// FOR UPDATE turns the operation code from SELECT into SELECT_FOR_UPDATE.
		CommonSQLStatement forUpdate = check("SELECT * FROM PROJ WHERE DEPT = ? AND NR = ? FOR UPDATE");
		assertEquals(SQLStatement.SELECT_FOR_UPDATE, forUpdate.getOperationCode());
		GeneralSelectStatement select = (GeneralSelectStatement) forUpdate.getSQLStatement();
		assertTrue(select.isSelectAsterisk());
		// The asterisk expands to the columns of PROJ in the order its CREATE TABLE lists them,
		// each with its declared type.
		assertEquals("DEPT:INTEGER NR:SMALLINT BUDGET:DOUBLE", describe(select.getResultSetColumns()));

		// The first ? takes INTEGER from ID, and the second takes the size 20 of NAME VARCHAR(20).
		CommonSQLStatement insert = check("INSERT INTO EMP (ID, NAME, SALARY) VALUES (?, ?, 1.5)");
		assertEquals(SQLStatement.INSERT, insert.getOperationCode());
		HostVarDescriptor[] hostVariables = insert.getSQLStatement().getHostVariablesList();
		assertEquals(Types.INTEGER, hostVariables[0].getJdbcType());
		assertEquals(20, hostVariables[1].getSize());

		// The named marker :raise and the ? are both host variables; index 1 is the ? inside the
		// subquery, compared with BUDGET, a DOUBLE column.
		CommonSQLStatement update = check("UPDATE EMP SET SALARY = SALARY + :raise WHERE ID IN"
			+ " (SELECT DEPT FROM PROJ WHERE BUDGET > ?)");
		assertEquals(SQLStatement.UPDATE, update.getOperationCode());
		assertEquals(Types.DOUBLE, update.getSQLStatement().getHostVariablesList()[1].getJdbcType());

		// The correlated subquery refers to the outer DEPT table by its name.
		assertEquals(SQLStatement.DELETE, check("DELETE FROM DEPT WHERE NOT EXISTS"
			+ " (SELECT * FROM EMP WHERE EMP.DEPT = DEPT.ID)").getOperationCode());
	}

	@Test
	public void definitionsAreChecked() throws Exception {
		// Each definition only has to pass the check and yield the right operation code; the
		// foreign key of ROOM refers to DEPT from the catalog.
		assertEquals(SQLStatement.CREATE_VIEW,
			check("CREATE VIEW RICH (ID, NAME) AS SELECT ID, NAME FROM EMP WHERE SALARY > 1000"
				+ " WITH CHECK OPTION").getOperationCode());
		assertEquals(SQLStatement.TABLE_DEFINITION,
			check("CREATE TABLE ROOM (NR INTEGER NOT NULL, NAME VARCHAR(10) DEFAULT 'x',"
				+ " CONSTRAINT ROOM_PK PRIMARY KEY (NR), FOREIGN KEY (NR) REFERENCES DEPT (ID))")
				.getOperationCode());
		assertEquals(SQLStatement.DROP_TABLE, check("DROP TABLE PROJ").getOperationCode());
		assertEquals(SQLStatement.ALTER_TABLE, check("ALTER TABLE EMP ADD COLUMN ROOM INTEGER").getOperationCode());
		assertEquals(SQLStatement.COMMIT, check("COMMIT WORK").getOperationCode());
	}
}
