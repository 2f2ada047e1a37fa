/*
 * Parses and semantically checks SQL statements through one reusable CommonSQLStatement, which
 * holds the tree of the last operation. parseSyntax only parses. preprepareStatement parses and
 * then checks with a fresh UsedTablesImpl, so the tables used are recorded on the tree.
 * checkSemantics loads a given tree and checks it without recording tables. Parser exceptions
 * become OpenSQLException: key 1122 for parse or load failures and 1123 for semantic failures.
 * Each public method sets inUse for its duration, so a nested call on the same instance fails.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.log.OpenSQLException;
import com.sap.sql.sqlparser.CollectTablesVisitor;
import com.sap.sql.sqlparser.CommonSQLParserException;
import com.sap.sql.sqlparser.CommonSQLStatement;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.UsedTablesImpl;
import com.sap.tc.logging.Location;

import java.sql.SQLException;

public class StatementAnalyzerImpl implements StatementAnalyzer {
	private static final Location trace = Location.getLocation(StatementAnalyzerImpl.class);

	private final CommonSQLStatement commonSQLStatement;
	/**
	 * Set on entry to each public method and cleared in finally, so a failed call does not leave
	 * the analyzer blocked.
	 */
	private boolean inUse = false;

	/**
	 * The table visitor always runs, but its result is stored and attached to the tree only when
	 * traceContext is not null.
	 */
	private SQLStatement check(CatalogReader catalogReader, UsedTablesImpl traceContext) throws SQLException {
		try {
			commonSQLStatement.checkSemantics(catalogReader);
		} catch (CommonSQLParserException e) {
			// The message shows the statement rendered back to SQL with toSqlString(-1), not the
			// caller's original text.
			throw new OpenSQLException(StatementAnalyzerImpl.class, "com.sap.sql.jdbc.common_1123", new Object[] {
					commonSQLStatement.getSQLStatement().toSqlString(-1), e.getMessage(), }, e);
		}

		// Retrieve statement
		SQLStatement stmt = commonSQLStatement.getSQLStatement();

		// Get all tables involved
		CollectTablesVisitor colTablesVisitor = new CollectTablesVisitor();
		stmt.accept(colTablesVisitor);

		// Remember the tables
		if (traceContext != null) {
			traceContext.setTableNames(colTablesVisitor.getTables());
			stmt.setTraceContext(traceContext);
		}

		return stmt;
	}

	private SQLStatement parse(String sql) throws SQLException {
		try {
			commonSQLStatement.parse(sql);
			return commonSQLStatement.getSQLStatement();
		} catch (CommonSQLParserException e) {
			throw new OpenSQLException(StatementAnalyzerImpl.class, "com.sap.sql.jdbc.common_1122", new Object[] {
					sql, e.getMessage(), }, e);
		}
	}

	public StatementAnalyzerImpl() {
		commonSQLStatement = new CommonSQLStatement();
	}

	public SQLStatement parseSyntax(String sql) throws SQLException {
		assertNotinUse();
		inUse = true;

		try {
			String methodName = "parseSyntax(String, UsedTables)";
			trace.pathT(methodName);

			return parse(sql);
		} finally {
			inUse = false;
		}
	}

	/**
	 * Called before inUse is set, so a rejected nested call leaves the flag of the call in
	 * progress untouched.
	 */
	private void assertNotinUse() throws SQLException {
		if (inUse) {
			throw new OpenSQLException(StatementAnalyzerImpl.class, "com.sap.sql.jdbc.common_1150", new Object[] {});
		}
	}

	public SQLStatement preprepareStatement(String sql, CatalogReader reader) throws SQLException {
		assertNotinUse();
		inUse = true;

		try {
			String methodName = "preprepareStatement(String sql, String progName, int lineNumber, long generationTimeMillis, CatalogReader reader)";
			trace.pathT(methodName);

			// The returned tree is ignored because check and the return statement read it back
			// from commonSQLStatement.
			parse(sql);
			check(reader, new UsedTablesImpl());

			return commonSQLStatement.getSQLStatement();

		} finally {
			inUse = false;
		}
	}

	public SQLStatement checkSemantics(SQLStatement tree, CatalogReader reader) throws SQLException {
		assertNotinUse();
		inUse = true;
		try {
			String methodName = "checkSemantics(SQLStatement tree, CatalogReader reader)";
			trace.pathT(methodName);

			try {
				// Replaces whatever tree the shared CommonSQLStatement held from an earlier call.
				commonSQLStatement.setStatement(tree);
			} catch (CommonSQLParserException e) {
				throw new OpenSQLException(StatementAnalyzerImpl.class, "com.sap.sql.jdbc.common_1122", new Object[] {
						tree.toSqlString(-1), e.getMessage(), }, e);
			}

			return check(reader, null);
		} finally {
			inUse = false;
		}
	}
}
