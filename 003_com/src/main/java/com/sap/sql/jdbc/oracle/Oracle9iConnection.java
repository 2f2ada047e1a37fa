/*
 * Wraps a JDBC connection and installs an Oracle9iJdbcObjectFactory, so the statements and result
 * sets it hands out are the Oracle9i wrappers.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicConnection;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;

public class Oracle9iConnection extends BasicConnection {

	public Oracle9iConnection(Connection newConnection) {
		super(newConnection);
		factory = new Oracle9iJdbcObjectFactory(newConnection);
	}

	public void setTransactionIsolation(int level) throws SQLException {
		// Only SERIALIZABLE passes through; every other level, including READ_UNCOMMITTED and
		// REPEATABLE_READ, becomes READ_COMMITTED.
		if (level == Connection.TRANSACTION_SERIALIZABLE) {
			wrappedConnection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
		} else {
			wrappedConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		}
	}

	protected OracleConnection getWrappedConnection() {
		// The cast throws ClassCastException if the wrapped connection is not an OracleConnection.
		return (OracleConnection)wrappedConnection;
	}
}
