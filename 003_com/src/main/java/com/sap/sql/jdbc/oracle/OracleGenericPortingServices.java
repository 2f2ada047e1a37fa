package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Implements various queries to system tables or views and custom
 * actions to obtain technical information of a connection to
 * a Oracle database instance.
 *
 * @see BasicDbPortingServices
 */
public class OracleGenericPortingServices extends BasicDbPortingServices {

    /**
     * Creates a new instance of <code>OracleGenericPortingServices</code>.
     */
    public OracleGenericPortingServices(Connection connection) {
        super(connection);
    }

    /**
     * Returns information about the current database instance as
     * "USER@HOST_NAME:INSTANCE_NAME".
     *
     * @return Returns the information required by the connection ID.
     *
     * @throws SQLException
     *         A database access error occurred.
     */
    @Override
    public String getConnectionID() throws SQLException {
        // Each method here opens its own statement and closes it and its result set in finally,
        // also on error.
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        String connectionID = null;

        try {
            resultSet = statement.executeQuery(
                "SELECT \"HOST_NAME\", \"INSTANCE_NAME\" " +
                "FROM   \"V$INSTANCE\" ");

            // The result of next() is not checked; an empty result makes getString throw, and that
            // surfaces as the wrapped exception.
            resultSet.next();
            // Example result: "SCOTT@dbhost:ORCL".
            connectionID = connection.getMetaData().getUserName() + "@" +
                           resultSet.getString(1) + ":" +
                           resultSet.getString(2);

        } catch (SQLException sqlException) {
            String message =
                "Access to Oracle dictionary view V$INSTANCE failed.";

            // The new exception keeps the driver's SQL state and error code, and the driver
            // exception is chained as the next exception.
            SQLException auxSqlException =
                new SQLException(
                    message, sqlException.getSQLState(),
                    sqlException.getErrorCode());

            auxSqlException.setNextException(sqlException);
            throw (auxSqlException);

        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }

        return connectionID;
    }

    /**
     * Returns the current UTC date and time as a timestamp object.
     *
     * @return Returns a timestamp representing the current date and
     *         time in UTC.
     *
     * @throws SQLException
     *         A database access error occurred.
     */
    @Override
    public Timestamp getUTCTimestamp() throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        Timestamp utcTimestamp = null;

        try {
            resultSet = statement.executeQuery(
                "SELECT SYS_EXTRACT_UTC(SYSTIMESTAMP) " +
                "FROM   \"DUAL\" ");

            resultSet.next();
            // utcCalendar is passed so the value is read as UTC and not shifted to the JVM's zone.
            utcTimestamp =
                resultSet.getTimestamp(1, utcCalendar);

        } catch (SQLException sqlException) {
            String message = "Access to SYSTIMESTAMP failed.";

            SQLException auxSqlException =
                new SQLException(
                    message, sqlException.getSQLState(),
                    sqlException.getErrorCode());

            auxSqlException.setNextException(sqlException);
            throw (auxSqlException);

        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }

        return utcTimestamp;
    }

    /**
     * Returns the current database schema name, which is the user name
     * of the connection.
     *
     * @return Returns the database schema defined in the connection.
     *
     * @throws SQLException
     *         A database access error occurred.
     */
    @Override
    public String getSchemaName() throws SQLException {
        return (connection.getMetaData().getUserName());
    }

    /**
     * Returns the current database name as defined by the database
     * parameter 'db_name'. In multitenant databases, the containment
     * name is returned (pdb name)
     *
     * @return Returns the database name obtained from a call to
     *         <code>sys_context('userenv', 'DB_NAME')</code> or
     *         <code>sys_context('userenv', 'CON_NAME')</code> for major version 12 and above
     *
     * @throws SQLException
     *         A database access error occurred.
     */
    @Override
    public String getDatabaseName() throws SQLException {
        int databaseMajorVersion = 0;
       
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        String databaseName = null;

        try {
        	DatabaseMetaData dmd = connection.getMetaData();
        	// Stays 0 if reading the version fails; the error message below uses that to tell the
        	// two failure points apart.
        	databaseMajorVersion = dmd.getDatabaseMajorVersion();
            String sqlText;
        	// From major version 12 the container name is returned; in a pluggable database that
        	// is the PDB name.
        	if (databaseMajorVersion > 11) {
        		sqlText = "SELECT SYS_CONTEXT('USERENV', 'CON_NAME') " +
                "FROM   \"DUAL\" ";
        	} else {
                sqlText = "SELECT SYS_CONTEXT('USERENV', 'DB_NAME') " +
                "FROM   \"DUAL\" ";
        	}       
        	resultSet = statement.executeQuery(sqlText);

            resultSet.next();
            databaseName = resultSet.getString(1);

        } catch (SQLException sqlException) {
            String[] message = { 
              "Could not determine database major version." ,
              "Call to sys_context('userenv', . ) failed." };
            
              SQLException auxSqlException =
                new SQLException(
                    ((databaseMajorVersion == 0) ? message[0] : message[1]), 
                    sqlException.getSQLState(),
                    sqlException.getErrorCode());

            auxSqlException.setNextException(sqlException);
            throw (auxSqlException);

        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }

        return databaseName;
    }
    
    /**
     * Returns the name of the host where the database instance is running.
     *
     * @return Returns the host name.
     *
     * @throws SQLException
     *         A database access error occurred.
     */
    @Override
    public String getDatabaseHost() throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        String databaseHost = null;

        try {
            resultSet = statement.executeQuery(
                "SELECT \"HOST_NAME\" " +
                "FROM   \"V$INSTANCE\" ");

            resultSet.next();
            databaseHost = resultSet.getString(1);

        } catch (SQLException sqlException) {
            String message =
                "Access to Oracle dictionary view V$INSTANCE failed.";

            SQLException auxSqlException =
                new SQLException(
                    message, sqlException.getSQLState(),
                    sqlException.getErrorCode());

            auxSqlException.setNextException(sqlException);
            throw (auxSqlException);

        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }

        return databaseHost;
    }

    /**
     * Returns the current database session_ID as
     * "INSTANCE_ID:SESSION_ID".
     *
     * @return Returns the session ID of the current database session.
     *
     * @throws SQLException
     *         A database access error occurred.
     */
    @Override
    public String getSessionId() throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        String sessionId = null;

        try {
            resultSet = statement.executeQuery(
                "SELECT SYS_CONTEXT('USERENV', 'INSTANCE') || ':' || " +
                "       SYS_CONTEXT('USERENV', 'SID') " +
                "FROM   \"DUAL\" ");

            resultSet.next();
            sessionId = resultSet.getString(1);

        } catch (SQLException sqlException) {
            String message = "Access to user environment failed.";

            SQLException auxSqlException =
                new SQLException(
                    message, sqlException.getSQLState(),
                    sqlException.getErrorCode());

            auxSqlException.setNextException(sqlException);
            throw (auxSqlException);

        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }

        return sessionId;
    }

    /**
     * Returns the bit size of the database kernel.
     *
     * @return Returns <code>true</code>, if the database kernel is
     *         64-bit, otherwise <code>false</code>. If the question
     *         cannot be answered, <code>null</code> will be returned.
     *
     * @throws SQLException
     *         A database access error occurred.
     */
    @Override
    public Boolean isDatabaseKernel64Bit() throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        Boolean is64Bit = null;

        try {
            // Derive the address width in bits from the length of the
            // session address V$SESSION.SADDR.
            resultSet = statement.executeQuery(
                "SELECT 4 * LENGTH(SADDR) " +
                "FROM   \"V$SESSION\" " +
                "WHERE  ROWNUM < 2 ");

            resultSet.next();
            String bits = resultSet.getString(1);

            // Any width other than 32 or 64 leaves the result null, meaning unknown.
            if (bits.equals("32")) {
                is64Bit = Boolean.FALSE;

            } else if (bits.equals("64")) {
                is64Bit = Boolean.TRUE;
            }

        } catch (SQLException sqlException) {
            String message =
                "Access to Oracle dictionary view V$SESSION failed.";

            SQLException auxSqlException =
                new SQLException(
                    message, sqlException.getSQLState(),
                    sqlException.getErrorCode());

            auxSqlException.setNextException(sqlException);
            throw (auxSqlException);

        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }

        return is64Bit;
    }

    /**
     * Pings the database to check whether it is alive.
     *
     * @return Returns <code>true</code> if the connection was ok and
     *         could be used, otherwise <code>false</code>.
     */
    @Override
    public boolean isAlive() {
        // If createStatement throws, statement is still null here; the close in finally then
        // throws a NullPointerException, and the catch-all discards it.
        Statement statement = null;

        try {
            statement = connection.createStatement();

            // Only the absence of an error counts; the returned result set is not read.
            statement.executeQuery(
                "SELECT 0 FROM   \"DUAL\" ");

        } catch (SQLException sqlException) {
            return (false);

        } finally {
            try { statement.close(); } catch (Exception ignore) {}
        }

        return (true);
    }

    /**
     * Returns the technical name of the connected database.
     *
     * @return Returns the concatenation of <em>ORA_</em> and the
     *         <em>WORD SIZE</em> obtained from
     *         <em>V$SESSION:SADDR</em>.
     *
     * @throws SQLException
     *         A database access error occurred.
     */
    @Override
    public String getTechnicalDatabaseName() throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        String name = null;

        try {
            resultSet = statement.executeQuery(
                "SELECT 4 * LENGTH(SADDR) " +
                "FROM   \"V$SESSION\" " +
                "WHERE  ROWNUM < 2 ");

            resultSet.next();
            // Uses the same width query, e.g. "ORA_64".
            name = "ORA_" + resultSet.getString(1);

        } catch (SQLException sqlException) {
            String message =
                "Access to Oracle dictionary view V$SESSION failed.";

            SQLException auxSqlException =
                new SQLException(
                    message, sqlException.getSQLState(),
                    sqlException.getErrorCode());

            auxSqlException.setNextException(sqlException);
            throw (auxSqlException);

        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }

        return name;
    }

    /**
     * Returns the technical release of the database. The release
     * corresponds to the software version.
     *
     * @return Returns the database version obtained from
     *         <em>V$INSTANCE:VERSION</em>.
     *
     * @throws SQLException
     *         A database access error occurred.
     */
    @Override
    public String getTechnicalDatabaseRelease() throws SQLException {
        Statement statement = connection.createStatement();
        ResultSet resultSet = null;
        String release = null;

        try {
            resultSet = statement.executeQuery(
                "SELECT \"VERSION\" " +
                "FROM   \"V$INSTANCE\" ");

            resultSet.next();
            release = resultSet.getString(1);

        } catch (SQLException sqlException) {
            String message =
                "Access to Oracle dictionary view V$INSTANCE failed.";

            SQLException auxSqlException =
                new SQLException(
                    message, sqlException.getSQLState(),
                    sqlException.getErrorCode());

            auxSqlException.setNextException(sqlException);
            throw (auxSqlException);

        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            statement.close();
        }

        return release;
    }
}
