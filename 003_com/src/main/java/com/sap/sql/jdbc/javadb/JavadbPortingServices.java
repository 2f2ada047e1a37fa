/*
 * Supplies Derby-specific answers for connection identity, server time, product data and user and
 * schema names, mostly by reading the connection's DatabaseMetaData. The server time comes from a
 * one-row query whose timestamp is read through the inherited UTC calendar.
 */
package com.sap.sql.jdbc.javadb;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class JavadbPortingServices extends BasicDbPortingServices
{
    public JavadbPortingServices(final Connection connection)
    {
        super(connection);
    }

    @Override
    public String getConnectionID() throws SQLException
    {
        // For user APP, host h and database d the result is APP@h:d; the user part comes from
        // getUserName below, which reads the metadata user name.
        return getUserName() + "@" + getDatabaseHost() + ":" + getDatabaseName();
    }

    @Override
    public Timestamp getUTCTimestamp() throws SQLException
    {
        // The nested finally blocks close the result set and then the statement, even when reading
        // fails or no row comes back.
        final PreparedStatement cs = connection.prepareCall("VALUES CURRENT_TIMESTAMP");
        try
        {
            final ResultSet rs = cs.executeQuery();
            try
            {
                if (!rs.next())
                    throw new SQLException("Failed to get UTC timestamp on DB server");
                // Passing utcCalendar makes the driver build the Timestamp using that calendar's
                // time zone instead of the JVM default.
                final Timestamp ts = rs.getTimestamp(1, utcCalendar);
                return ts;
            }
            finally
            {
                rs.close();
            }
        }
        finally
        {
            cs.close();
        }
    }

    @Override
    public String getDatabaseProductName() throws SQLException
    {
        return connection.getMetaData().getDatabaseProductName();
    }

    @Override
    public String getDatabaseProductVersion() throws SQLException
    {
        return connection.getMetaData().getDatabaseProductVersion();
    }

    @Override
    public String getUserName() throws SQLException
    {
        return connection.getMetaData().getUserName();
    }

    /**
     * {@inheritDoc}
     * Returns the user name from {@link #getUserName()}.
     * 
     * @see com.sap.sql.jdbc.basic.BasicDbPortingServices#getSchemaName()
     */
    @Override
    public String getSchemaName() throws SQLException {
        return getUserName();
    }
}
