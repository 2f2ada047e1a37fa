/*
 * Parses SQL text and checks parse trees against a catalog through one shared CommonSQLStatement,
 * which holds the current statement between the parse and check steps. Each public entry point
 * sets an inUse flag and clears it in finally. A call made while the flag is set is rejected, so
 * it cannot overwrite the shared statement. preprepareStatement runs parse then check with a trace
 * context built from the program name, line and generation time. checkSemantics checks a given
 * tree with no trace context.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.log.OpenSQLException;
import com.sap.sql.sqlparser.CollectTablesVisitor;
import com.sap.sql.sqlparser.CommonSQLParserException;
import com.sap.sql.sqlparser.CommonSQLStatement;
import com.sap.sql.trace.impl.SQLTraceContext;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.tree.impl.SQLStatementImpl;
import com.sap.tc.logging.Location;

import java.sql.SQLException;

public class StatementAnalyzerImpl implements StatementAnalyzer {
	
	private final CommonSQLStatement commonSQLStatement;
	
	private static final Location trace = Location.getLocation(
			StatementAnalyzerImpl.class.getName(), "opensqlkernel",
			"BC-JAS-PER-SQL");

	private boolean inUse = false;

  /**
   * Runs catalog semantics on whatever statement was last parsed or set, wrapping parser errors
   * together with that statement's SQL text. It then collects the referenced tables. Only when a
   * trace context is given are the tables stored in it and the context attached to the statement.
   * The cast requires the statement to be an SQLStatementImpl.
   */
  private SQLStatement check(CatalogReader catalogReader, SQLTraceContext traceContext)
			throws SQLException {
		try {
			commonSQLStatement.checkSemantics(catalogReader);
		} catch (CommonSQLParserException e) {
			throw new OpenSQLException(StatementAnalyzerImpl.class,
					"com.sap.sql.jdbc.common_1123",
					new Object[] { commonSQLStatement.getSQLStatement().toSqlString(-1),
							e.getMessage() }, e);
		}		
		SQLStatementImpl stmt = (SQLStatementImpl)commonSQLStatement.getSQLStatement();
		CollectTablesVisitor colTablesVisitor = new CollectTablesVisitor();
		stmt.accept(colTablesVisitor);

		if (traceContext != null) {
			traceContext.setTableNames(colTablesVisitor.getTables() );
		
			stmt.setTraceContext(traceContext);
		}
		return stmt;
	}

  private SQLStatement parse(String sql) throws SQLException {
		try {
			commonSQLStatement.parse(sql);
			return commonSQLStatement.getSQLStatement();
		} catch (CommonSQLParserException e) {
			throw new OpenSQLException(StatementAnalyzerImpl.class,
					"com.sap.sql.jdbc.common_1122", new Object[] { sql, e
							.getMessage() }, e);
		}
	}

	public StatementAnalyzerImpl() {
		commonSQLStatement = new CommonSQLStatement();
	}

	public SQLStatement parseSyntax(String sql) throws SQLException {
		assertNotinUse();
		inUse = true;
		try {
			final String methodName = "parseSyntax(String, TraceContext)";
			trace.pathT(methodName);

			return parse(sql);
		} finally {
			inUse = false;
		}
	}

	public SQLStatement preprepareStatement(String sql, CatalogReader reader) throws SQLException {
		return preprepareStatement(sql, "", 0, 0, reader);
	}

	/**
	 * Throws common_1150 when entered while another call still holds the flag. Callers set the
	 * flag only after this check passes.
	 */
	private void assertNotinUse() throws SQLException {
		if (inUse) {
			throw new OpenSQLException(StatementAnalyzerImpl.class,
					"com.sap.sql.jdbc.common_1150", new Object[] {});
		}
	}

	public SQLStatement preprepareStatement(String sql, String progName, int lineNumber,
			long generationTimeMillis, CatalogReader reader) throws SQLException {
		assertNotinUse();
		inUse = true;
		try {
			final String methodName = "preprepareStatement(String sql, String progName, int lineNumber, long generationTimeMillis, CatalogReader reader)";
			trace.pathT(methodName);
	
			// The parse result is discarded here, because check and the return both read the
			// statement back from commonSQLStatement. The parse must therefore run first.
			parse(sql);
			check(reader, new SQLTraceContext(generationTimeMillis, progName, lineNumber));
			return commonSQLStatement.getSQLStatement();
		} finally {
			inUse = false;
		}
	}
	
	public SQLStatement checkSemantics(SQLStatement tree, CatalogReader reader)
			throws SQLException {
		assertNotinUse();
		inUse = true;
		try {
			final String methodName = "checkSemantics(SQLStatement tree, CatalogReader reader)";
			trace.pathT(methodName);
			try {
				commonSQLStatement.setStatement(tree);
			} catch (CommonSQLParserException e) {
				throw new OpenSQLException(StatementAnalyzerImpl.class,
						"com.sap.sql.jdbc.common_1122", new Object[] { tree.toSqlString(-1),
								e.getMessage() }, e);
			}
			return check(reader, null);
		} finally {
			inUse = false;
		}
	}
}
