package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.basic.BasicDatabaseMetaData;
import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Database meta data of a native SQL connection: the vendor's meta data, delegated to. Its result
 * sets are direct result sets of the connection, and its connection is the direct connection.
 */
public class DirectDatabaseMetaData extends BasicDatabaseMetaData {

    DirectDatabaseMetaData(final DirectConnection connection, DatabaseMetaData databaseMetaData) throws SQLException {
        super(new BasicJdbcObjectFactory(connection) {
            protected ResultSet createResultSet(Statement statement, ResultSet resultSet) throws SQLException {
                return new DirectResultSet(connection, resultSet);
            }
        }, connection, databaseMetaData);
    }
}
