/*
 * Answers MySQL-specific questions about the connection held by the base class. Database and
 * schema both come from the JDBC catalog, while host, session id and liveness come from one-value
 * queries run by queryString, each of which opens and closes its own statement and result set.
 */
package com.sap.sql.jdbc.mysql;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * MySQL specific porting services. The schema is the database of the connection.
 */
public class MySQLPortingServices extends BasicDbPortingServices
{
    public MySQLPortingServices(final Connection connection)
    {
        super(connection);
    }

    @Override
    public String getConnectionID() throws SQLException
    {
        // Built as user@host:database, e.g. "opensql@localhost:test".
        return getUserName() + "@" + getDatabaseHost() + ":" + getDatabaseName();
    }

    @Override
    public Timestamp getUTCTimestamp() throws SQLException
    {
        // Nested try/finally blocks close the result set and then the statement, even when the
        // query or the row check throws.
        final Statement st = connection.createStatement();
        try
        {
            final ResultSet rs = st.executeQuery("SELECT UTC_TIMESTAMP()");
            try
            {
                // An empty result is an error here, unlike in queryString, which returns null for
                // it.
                if (!rs.next())
                    throw new SQLException("Failed to get UTC timestamp on DB server");
                return rs.getTimestamp(1);
            }
            finally
            {
                rs.close();
            }
        }
        finally
        {
            st.close();
        }
    }

    @Override
    public String getSchemaName() throws SQLException
    {
        return getDatabaseName();
    }

    @Override
    public String getDatabaseName() throws SQLException
    {
        // The catalog is the currently selected database; JDBC allows null when none is selected.
        return connection.getCatalog();
    }

    @Override
    public String getDatabaseHost() throws SQLException
    {
        return queryString("SELECT @@hostname");
    }

    @Override
    public String getSessionId() throws SQLException
    {
        return queryString("SELECT CONNECTION_ID()");
    }

    @Override
    public boolean isAlive()
    {
        // Any SQLException while running the probe means not alive.
        try
        {
            // The returned value is ignored, so an empty or null result still counts as alive.
            queryString("SELECT 1");
            return true;
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    private String queryString(final String sql) throws SQLException
    {
        final Statement st = connection.createStatement();
        try
        {
            final ResultSet rs = st.executeQuery(sql);
            try
            {
                // Reads the first column of the first row as a string; later rows are ignored, and
                // no row gives null.
                return rs.next() ? rs.getString(1) : null;
            }
            finally
            {
                rs.close();
            }
        }
        finally
        {
            st.close();
        }
    }
}
