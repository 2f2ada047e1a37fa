/*
 * Supplies Oracle10g wrappers for statements, prepared statements and result sets by overriding
 * the basic factory's creation methods. Each wrapper receives this factory and the object it
 * wraps. The constructor is package-private and is called by Oracle10gConnection.
 */
package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.SQLException;

public class Oracle10gJdbcObjectFactory extends BasicJdbcObjectFactory {
	Oracle10gJdbcObjectFactory(Connection wrappedConnection) {
		super(wrappedConnection);
	}

	protected java.sql.Statement createSatement(java.sql.Connection con, java.sql.Statement wrapped) throws SQLException {
		return new Oracle10gStatement(this, con, wrapped);
    }

    protected java.sql.PreparedStatement createPreparedStatement(java.sql.Connection con, java.sql.PreparedStatement wrapped, String sql) throws SQLException {
		return new Oracle10gPreparedStatement(this, con, wrapped, sql);
    }

	protected java.sql.ResultSet createResultSet(java.sql.Statement st, java.sql.ResultSet wrapped) throws SQLException {
		return new Oracle10gResultSet(this, st, wrapped);
    }
}
