package com.sap.sql.sqlparser;

import com.sap.sql.catalog.Table;
import com.sap.sql.testutil.MapCatalogReader;
import com.sap.sql.tree.CreateTableStatement;

/**
 * A catalog of the tables its CREATE TABLE statements define (parsed, checked and turned into
 * catalog tables by the parser's own code).
 */
class SmallCatalog extends MapCatalogReader {

	/**
	 * Each statement is checked against the tables added so far, so a table can refer only to
	 * tables listed before it. A table is added only after its own check passes.
	 */
	SmallCatalog(String... createTableStatements) throws Exception {
		for (String ddl : createTableStatements) {
			CommonSQLStatement statement = new CommonSQLStatement(ddl);
			statement.checkSemantics(this);
			Table table = ((CreateTableStatement) statement.getSQLStatement()).getCatalogInfo();
			tables.put(table.getName(), table);
		}
	}

	/** EMP, DEPT and PROJ (a table of two key columns) */
	static SmallCatalog company() throws Exception {
		// None of the three tables refers to another, so their order does not matter here.
		return new SmallCatalog(
			"CREATE TABLE EMP (ID INTEGER NOT NULL PRIMARY KEY, NAME VARCHAR(20) NOT NULL, DEPT INTEGER,"
				+ " SALARY DECIMAL(10, 2), HIRED DATE)",
			"CREATE TABLE DEPT (ID INTEGER NOT NULL, TITLE VARCHAR(30), PRIMARY KEY (ID))",
			"CREATE TABLE PROJ (DEPT INTEGER NOT NULL, NR SMALLINT NOT NULL, BUDGET DOUBLE,"
				+ " PRIMARY KEY (DEPT, NR))");
	}

	public boolean isLogicalCatalogReader() {
		return false;
	}
}
