/*
 * Detects a Derby network-client connection and hands out the Derby-specific porting services and
 * exception analyzer for it, passing the connection itself through without wrapping.
 */
package com.sap.sql.jdbc.javadb;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

public final class JavadbPortingFactory implements DbPortingFactory
{
    public boolean isJdbcDriverSupported(final Connection connection) throws SQLException
    {
        // Both checks must pass: the driver name must match exactly, case included, and the
        // connection class must sit under the org.apache.derby. package, so a connection object
        // from any other package is rejected.
        if (!connection.getMetaData().getDriverName().equals("Apache Derby Network Client JDBC Driver"))
            return false;
        final String packageName = connection.getClass().getPackage().getName();
        if (!packageName.startsWith("org.apache.derby."))
            return false;
        
        return true;
    }

    public Connection createPortedConnection(final Connection connection)
    {
        return connection;
    }

    public BasicDbPortingServices createDbPortingServices(final Connection connection)
    {
        return new JavadbPortingServices(connection);
    }

    public SQLExceptionAnalyzer createSQLExceptionAnalyzer(final Connection connection)
    {
        return new JavadbSQLExceptionAnalyzer(connection);
    }
}
