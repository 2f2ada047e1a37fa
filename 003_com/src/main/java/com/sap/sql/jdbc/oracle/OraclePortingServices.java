package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * JDBC-DB port specific services implementation.
 */
public class OraclePortingServices extends BasicDbPortingServices {

    private PreparedStatement utcTimeStmt = null;

    /**
     * Construct JDBC-DB oracle specific services (porting layer)
     */
    public OraclePortingServices(Connection connection) {
        super(connection);
    }

    /**
     * Returns the connectionID.
     * @return connectionID
     * @throws SQLException if the DB driver throws an exception
     */
    public String getConnectionID() throws SQLException {
        // Reading V$INSTANCE needs dictionary privileges; failures are rethrown under a clearer
        // message.
        final Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        String connectionID = null;
        try {
            resultSet = statement.executeQuery("SELECT \"HOST_NAME\", \"INSTANCE_NAME\" FROM   \"V$INSTANCE\" ");
            // The result of next() is ignored, so an empty view leads to an exception from
            // getString.
            resultSet.next();
            // Format is user@host:instance.
            connectionID = (new StringBuffer()).append(connection.getMetaData().getUserName()).append("@").append(
                    resultSet.getString(1)).append(":").append(resultSet.getString(2)).toString();
        } catch (SQLException sqlException) {
            // Keeps the driver's SQLState and error code, and chains the original as the next
            // exception.
            SQLException auxSqlException = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.",
                    sqlException.getSQLState(), sqlException.getErrorCode());
            auxSqlException.setNextException(sqlException);
            throw auxSqlException;
        } finally {
            // resultSet is null when executeQuery itself failed.
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }
        return connectionID;
    }

    /**
     * Returns the UTC timestamp on the DB server
     * @return UTC time
     * @throws SQLException if the DB driver throws an exception
     */
    public Timestamp getUTCTimestamp() throws SQLException {
        // Prepared once and reused on every call; it is never closed here.
        if (utcTimeStmt == null) {
            utcTimeStmt = connection.prepareStatement("SELECT SYS_EXTRACT_UTC(SYSTIMESTAMP) FROM DUAL");
        }
        ResultSet rs = utcTimeStmt.executeQuery();
        if (!rs.next()) {
            throw new SQLException("Failed to get UTC timestamp on DB server");
        }
        // utcCalendar is applied so the value is read as UTC, not in the JVM's default time zone.
        Timestamp ts = rs.getTimestamp(1, utcCalendar);
        // Not closed when getTimestamp throws.
        rs.close();
        return ts;
    }

    /**
     * Return the schema name.
     * @return schema name associated with the DB connection <code>connection</code>.
     * @throws SQLException if the DB driver throws an exception
     */
    public String getSchemaName() throws SQLException {
        // The schema is taken to be the login user name.
        return connection.getMetaData().getUserName();
    }

    /**
     * Return the database name.
     * @return database name associated with the DB connection <code>connection</code>.
     * @throws SQLException if the DB driver throws an exception
     */
    public String getDatabaseName() throws SQLException {
        final Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        String databaseName = null;
        try {
            resultSet = statement.executeQuery("SELECT \"INSTANCE_NAME\" FROM   \"V$INSTANCE\" ");
            // An empty view leads to an exception from getString, which is wrapped below.
            resultSet.next();
            databaseName = resultSet.getString(1);
        } catch (SQLException sqlException) {
            SQLException auxSqlException = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.",
                    sqlException.getSQLState(), sqlException.getErrorCode());
            auxSqlException.setNextException(sqlException);
            throw auxSqlException;
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }
        return databaseName;
    }

    /**
     * Return the host name.
     * @return host name associated with the DB connection <code>connection</code>.
     * @throws SQLException if the DB driver throws an exception
     */
    public String getDatabaseHost() throws SQLException {
        final Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        String databaseHost = null;
        try {
            resultSet = statement.executeQuery("SELECT \"HOST_NAME\" FROM   \"V$INSTANCE\" ");
            // An empty view leads to an exception from getString, which is wrapped below.
            resultSet.next();
            databaseHost = resultSet.getString(1);
        } catch (SQLException sqlException) {
            SQLException auxSqlException = new SQLException("Access to Oracle dictionary view V$INSTANCE failed.",
                    sqlException.getSQLState(), sqlException.getErrorCode());
            auxSqlException.setNextException(sqlException);
            throw auxSqlException;
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }
        return databaseHost;
    }

    /**
     * Returns information about the vendor
     */
    public int getVendorID() {
        // Fixed vendor code for Oracle; callers compare against this value.
        return 5;
    }

    /**
     * Checks, if the kernel of the database is 64 bit.
     * Not determined for Oracle, therefore null is returned.
     * @return java.lang.Boolean with value <code>null</code>
     * @throws SQLException declared for the interface, not thrown here
     */
    public Boolean isDatabaseKernel64Bit() throws SQLException {
        return null;
    }
}
