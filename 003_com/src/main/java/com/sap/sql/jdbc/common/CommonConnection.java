/*
 * Connection contract for the common packages, adding statement preparation from an already parsed
 * SQL tree or from SQL text with a table name and position range, catalog reader access, and
 * direct variants of statements, calls and metadata kept apart from the standard JDBC methods.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.tree.SQLStatement;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Interface for internal use in common packages and components.
 */
public interface CommonConnection extends Connection {
	
	PreparedStatement prepareStatement(SQLStatement parsedStatement) throws SQLException;
	PreparedStatement prepareStatement(String sql, String parsedTableName, int startPos, long endPos) throws SQLException;
	
	CatalogReader getCatalogReader() throws SQLException;
	
	DatabaseMetaData getDirectMetaData() throws SQLException;
	
	/**
	 * The overloads with resultSetType and resultSetConcurrency follow the standard Connection
	 * signatures for the direct variants.
	 */
	Statement createDirectStatement() throws SQLException;
	Statement createDirectStatement(int resultSetType, int resultSetConcurrency) throws SQLException;
	
	PreparedStatement prepareDirectStatement(String sql) throws SQLException;
	PreparedStatement prepareDirectStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException;
	
	CallableStatement prepareDirectCall(String sql) throws SQLException;
	CallableStatement prepareDirectCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException;
}
