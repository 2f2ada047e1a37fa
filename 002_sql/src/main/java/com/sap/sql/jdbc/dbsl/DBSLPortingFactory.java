/*
 * Accepts any connection and returns it unchanged instead of wrapping it. It builds the porting
 * services and the exception analyzer for this package, each bound to that same connection.
 */
package com.sap.sql.jdbc.dbsl;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

public class DBSLPortingFactory implements DbPortingFactory {

    /**
     * Always true, whatever the connection.
     */
    public boolean isJdbcDriverSupported(Connection connection) throws SQLException {
        return true;
    }

    public Connection createPortedConnection(Connection connection) throws SQLException {
        return connection;
    }
    
    public BasicDbPortingServices createDbPortingServices(Connection connection) throws SQLException {
        return new DBSLPortingServices(connection);
    }
    
    public SQLExceptionAnalyzer createSQLExceptionAnalyzer(Connection connection) throws SQLException {
        return new DBSLSQLExceptionAnalyzer(connection);
    }
    
}
