package com.sap.sql.jdbc.mysql;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * MySQL JDBC object factory; wraps statements in {@link MySQLStatement}.
 * 
 */

public class MySQLJdbcObjectFactory extends BasicJdbcObjectFactory {

    /**
     * Constructs a JDBC object factory.
     * 
     * @param con
     *            the connection
     */
    MySQLJdbcObjectFactory(Connection con) {
        super(con);
    }

	/**
	 * Create Statement object.
	 * 
	 * @param con
	 *            the connection
	 * @param stmt
	 *            the Statement object to wrap
	 * @return Statement object, or null if stmt is null
	 * @throws SQLException
     */
    protected Statement createStatement(Connection con, Statement stmt)
        throws SQLException {
        
        // A null delegate is passed through as null rather than wrapped.
        if (null == stmt) {
            return null;
        }

        return new MySQLStatement(this, con, stmt);
    }
}
