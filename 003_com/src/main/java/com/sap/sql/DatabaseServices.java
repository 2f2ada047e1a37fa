package com.sap.sql;

import com.sap.sql.catalog.DictionaryReader;
import com.sap.sql.catalog.Table;
import com.sap.sql.check.CheckerFactory;
import com.sap.sql.services.OpenSQLPublicServices;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * This class contains static methods that provide database services
 * for connections, delegating to the public Open SQL services.
 */
public class DatabaseServices {
    /**
     * Codes returned by getSQLType. Callers compare against these values, so they must stay
     * stable.
     */
    public static final int SQL_TYPE_OPEN_SQL = 1;
    public static final int SQL_TYPE_NATIVE_SQL = 2;
    public static final int SQL_TYPE_VENDOR_SQL = 3;
    
    /**
     * Only static methods, so instances are not needed.
     */
    private DatabaseServices() {}

    /**
     * get the UTC timestamp from the database associated to a connection.
     */
    public static Timestamp getUTCTimestamp(Connection connection) throws SQLException {
        return OpenSQLPublicServices.getUTCTimestamp(connection);
    }

    /**
     * Factory method for creating DictionaryReader object.
     * The returned object is initialized with the Connection.
     */
    public static DictionaryReader getDictionaryReader(Connection connection) throws SQLException {
        return OpenSQLPublicServices.getDictionaryReader(connection);
    }

  /**
   * Returns a CheckerFactory. This CheckerFactory enables you to generate
   * appropriate Checker objects, e.g., validate a SQL statement.
   */
  public static CheckerFactory createCheckerFactory() {
    return OpenSQLPublicServices.createCheckerFactory();
  }

    /**
     * return the SQL type of the connection, one of
     * {@link #SQL_TYPE_OPEN_SQL}, {@link #SQL_TYPE_NATIVE_SQL} or {@link #SQL_TYPE_VENDOR_SQL}.
     */
    public static int getSQLType(Connection connection) throws SQLException {
        return OpenSQLPublicServices.getSQLType(connection);
    }

    /**
     * Returns the current physical table size.
     *
     * @param  name the name of the given table to check
     * @param connection A JDBC connection
     * @return the table size
     * @throws SQLException If there is no table with the given name
     */
    public static long getTableSize(String name, Connection connection) throws SQLException {
        // The existence check runs first. An unknown name then produces the "does not exist"
        // SQLException instead of whatever the size query would do.
        validateTableExists(name,connection);
        return OpenSQLPublicServices.getTableSize(name, connection);
    }

    /**
     * Returns the current physical lob size.
     *
     * @param  name the name of the given table to check
     * @param connection A JDBC connection
     * @return the lob size
     * @throws SQLException If there is no table with the given name
     */
    public static long getLobSize(String name, Connection connection) throws SQLException {
        // Same pre-check as getTableSize. It reads the dictionary once per call.
        validateTableExists(name, connection);
        return OpenSQLPublicServices.getLobSize(name, connection);
    }

 
    /**
     * Returns the current physical index size of all indices of the table.
     *
     * @param  name the name of the given table to check
     * @param connection A JDBC connection
     * @return the index size
     * @throws SQLException If there is no table with the given name
     */
    public static long getIndexSize(String name, Connection connection) throws SQLException {
        validateTableExists(name, connection);
        return OpenSQLPublicServices.getIndexSize(name, connection);
    }
        

    /**
     * Returns a <code>Boolean</code> whether compression is enabled for the table.
     *
     * @param  name the name of the given table to check
     * @param connection A JDBC connection
     * @return true if compression is enabled
     * @throws SQLException If there is no table with the given name
     */
    public static Boolean isTableCompressed(String name, Connection connection) throws SQLException {
        // The return type is a boxed Boolean, so callers should not assume it is non-null before
        // unboxing.
        validateTableExists(name, connection);
        return OpenSQLPublicServices.isTableCompressed(name, connection);
    }

    /**
     * Returns a <code>Boolean</code> whether compression is enabled for the table's lobs.
     *
     * @param  name the name of the given table to check
     * @param connection A JDBC connection
     * @return true if compression is enabled
     * @throws SQLException If there is no table with the given name
     */
    public static Boolean isLobCompressed(String name, Connection connection) throws SQLException {
        validateTableExists(name, connection);
        return OpenSQLPublicServices.isLobCompressed(name, connection);
    }

   /**
     * Returns a <code>Boolean</code> whether compression is enabled for the table's indexes.
     *
     * @param  name the name of the given table to check
     * @param connection A JDBC connection
     * @return true if compression is enabled
     * @throws SQLException If there is no table with the given name
     */
    public static Boolean isIndexCompressed(String name, Connection connection) throws SQLException {
        validateTableExists(name, connection);
        return OpenSQLPublicServices.isIndexCompressed(name, connection);
    }
    
    /* throws an SQLException if the dictionary does not know the table */
    private static void validateTableExists(String name, Connection connection) throws SQLException {
        // A new DictionaryReader is obtained on each call. Nothing is cached between the metric
        // methods.
        DictionaryReader ddicReader = getDictionaryReader(connection);
        Table table = ddicReader.getTable(name);
        // Only a null table counts as missing. Any exception from getTable propagates unchanged.
        if (table == null) {
            // The >>> <<< markers make an empty name or one with stray spaces visible in the
            // message.
            throw new SQLException("Table >>>" + name + "<<< does not exist.");
        }
    }
}
