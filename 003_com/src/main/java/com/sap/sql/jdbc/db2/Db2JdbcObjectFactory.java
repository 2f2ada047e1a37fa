/*
 * Supplies DB2-specific wrappers for the result sets, statements and prepared statements made
 * through a connection, so these objects carry DB2 behaviour such as per-transaction client info.
 */
package com.sap.sql.jdbc.db2;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Db2JdbcObjectFactory extends BasicJdbcObjectFactory
{
    Db2JdbcObjectFactory(Connection con) {
        super(con);
    }

    protected ResultSet createResultSet(Statement stmt, ResultSet resultSet) throws SQLException {
        return new Db2ResultSet(this,stmt,resultSet);
    }

    protected Statement createStatement(Connection con, Statement stmt) throws SQLException {
        // A null driver statement passes through as null instead of being wrapped.
        if (null == stmt) {
            return null;
        }
        return new Db2Statement(this,con,stmt);
    }

    protected PreparedStatement createPreparedStatement(Connection con, PreparedStatement stmt, String sql) throws SQLException {
        if (null == stmt) {
            return null;
        }
        return new Db2PreparedStatement(this, con, stmt, sql);
    }

}
