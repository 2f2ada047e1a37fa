package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.tree.SQLStatement;

import java.sql.SQLException;

/**
 * This interface is an extension of the PublicStatementAnalyzer interface. It allows
 * us to check the syntax of a SQL statement.
 */
public interface StatementAnalyzer extends PublicStatementAnalyzer {
	/**
	 * This method parses the syntax of a SQL statement.
	 * 
	 * @param sql
	 *            SQL statement
	 * @return The parsed SQL statement.
	 * @throws java.sql.SQLException
	 *             if the statement cannot be parsed
	 */
	SQLStatement parseSyntax(String sql) throws SQLException;

	/**
	 * Parses the statement and checks it against the catalog in one call.
	 */
	SQLStatement preprepareStatement(String sql, CatalogReader reader) throws SQLException;

	/**
	 * Checks an already parsed tree against the catalog instead of parsing text.
	 */
	SQLStatement checkSemantics(SQLStatement sqlStatement, CatalogReader reader) throws SQLException;
}
