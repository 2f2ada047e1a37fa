/*
 * Answers queries about the database behind a connection. Product name, version and user come from
 * the JDBC metadata. Name and host come from DBSLAccess.get_control_info, using the connection's
 * descriptor area, so those two need the connection to be a DBSLConnection or the cast fails. The
 * schema is the user name, and the UTC timestamp and 64-bit kernel queries answer null.
 */
package com.sap.sql.jdbc.dbsl;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

public class DBSLPortingServices extends BasicDbPortingServices {

    public DBSLPortingServices(Connection connection) {
        super(connection);
    }

    /**
     * Built from three calls, e.g. user "u", host "h" and database "d" give "u@h:d"; any failing
     * call propagates its SQLException.
     */
    public String getConnectionID() throws SQLException {
        return getUserName()+"@"+getDatabaseHost()+":"+getDatabaseName();
    }

    @Override
    public Timestamp getUTCTimestamp() throws SQLException {
        return null;
    }

    @Override
    public String getDatabaseProductName() throws SQLException {
        return connection.getMetaData().getDatabaseProductName();
    }

    @Override
    public String getDatabaseProductVersion() throws SQLException {
        return connection.getMetaData().getDatabaseProductVersion();
    }

    @Override
    public String getUserName() throws SQLException {
        return connection.getMetaData().getUserName();
    }

    @Override
    public String getSchemaName() throws SQLException {
        return getUserName();
    }

    @Override
    public String getDatabaseName() throws SQLException {
        // trim() drops leading and trailing whitespace from the returned text; the host lookup
        // below does the same.
        return DBSLAccess.get_control_info(((DBSLConnection)connection).getConDA(),DBSLIdentifiers.DBSL_CMD_DBNAME_GET).trim();
    }

    @Override
    public String getDatabaseHost() throws SQLException {
        return DBSLAccess.get_control_info(((DBSLConnection)connection).getConDA(),DBSLIdentifiers.DBSL_CMD_DBHOST_NAME_GET).trim();
    }

    @Override
    public Boolean isDatabaseKernel64Bit() throws SQLException {
        return null;
    }
    
    /**
     * True for every isolation level; the argument is not read.
     */
    @Override
    public boolean selectAllocatesResources(int transactionIsolationLevel) {
        return true;
    }
    
}
