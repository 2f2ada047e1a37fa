package com.sap.sql;

import com.sap.sql.services.OpenSQLPublicServices;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class contains static methods that provide native SQL access and
 * vendor information, delegating to the public Open SQL services.
 */
public class NativeSQLAccess {
    /**
     * Vendor identifiers returned by getVendorID and accepted by getVendorName and getVendorTitle.
     * The numbers are not in declaration order (MYSQL is 7, ORACLE is 5), so code should use the
     * names and not assume the values are contiguous by position. -1 marks an unrecognized
     * product.
     */
    public static final int VENDOR_UNKNOWN  = -1;
    public static final int VENDOR_DB2_UDB  =  0;
    public static final int VENDOR_DB2_UDB_AS400  =  1;
    public static final int VENDOR_DB2_UDB_OS390  =  2;
    public static final int VENDOR_INFORMIX =  3;
    public static final int VENDOR_MS_SQL_SERVER =  4;
    public static final int VENDOR_MYSQL    =  7;
    public static final int VENDOR_ORACLE   =  5;
    public static final int VENDOR_SAPDB    =  6;
    public static final int VENDOR_JAVADB   =  8;
    public static final int VENDOR_HDB      =  9;
    public static final int VENDOR_SYBASE   = 10;

    /**
     * Only static methods, so instances are not needed.
     */
    private NativeSQLAccess() {}

    /**
     * get the meta data of the rdbms underlying the jdbc connection
     * @return java.sql.DatabaseMetaData
     * @throws java.sql.SQLException
    */
    public static DatabaseMetaData getNativeMetaData(Connection connection) throws SQLException {
        // Every method here passes straight through to OpenSQLPublicServices with no checks of its
        // own. Null and error handling is whatever that class does.
        return OpenSQLPublicServices.getNativeMetaData( connection );
    }


    /**
    * get a native statement from a dictionary sql connection
    * @return java.sql.Statement
    * @throws java.sql.SQLException
    */
    public static Statement createNativeStatement(Connection connection) throws SQLException {
        return OpenSQLPublicServices.createNativeStatement( connection );
    }

    /**
     * get a native statement from a dictionary sql connection
     * @return java.sql.Statement
     * @throws java.sql.SQLException
    */
    public static Statement createNativeStatement(Connection connection, int resultSetType, int resultSetConcurrency) throws SQLException {
        // resultSetType and resultSetConcurrency take the java.sql.ResultSet constants, as in
        // Connection.createStatement.
        return OpenSQLPublicServices.createNativeStatement( connection, resultSetType, resultSetConcurrency );
    }

    /**
     * get a native prepareStatement from a dictionary sql connection
     * @return java.sql.PreparedStatement
     * @throws java.sql.SQLException
    */
    public static PreparedStatement prepareNativeStatement(Connection connection, String sql) throws SQLException {
        return OpenSQLPublicServices.prepareNativeStatement( connection, sql );
    }

    /**
     * get a native prepareStatement from a dictionary sql connection
     * @return java.sql.PreparedStatement
     * @throws java.sql.SQLException
     */
    public static PreparedStatement prepareNativeStatement(Connection connection, String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        // Same result-set arguments as the three-argument createNativeStatement, plus the SQL
        // text.
        return OpenSQLPublicServices.prepareNativeStatement( connection, sql, resultSetType, resultSetConcurrency );
    }

    /**
     * get a native prepareCall from a dictionary sql connection
     * @return java.sql.CallableStatement
     * @throws java.sql.SQLException
    */
    public static CallableStatement prepareNativeCall(Connection connection, String sql) throws SQLException {
        return OpenSQLPublicServices.prepareNativeCall( connection, sql );
    }

    /**
     * get a native prepareCall from a dictionary sql connection
     * @return java.sql.CallableStatement
     * @throws java.sql.SQLException
     */
    public static CallableStatement prepareNativeCall(Connection connection, String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        // Same as prepareNativeCall(Connection, String) with an explicit result-set type and
        // concurrency.
        return OpenSQLPublicServices.prepareNativeCall( connection, sql, resultSetType, resultSetConcurrency );
    }
    
    /**
     * classify product by product name.
     * @return the vendor identifier
     */
    public static int getVendorID(String productName) {
        // Classifies by name alone, so it needs no connection. The result is one of the VENDOR_
        // constants.
        return OpenSQLPublicServices.getVendorID( productName );
    }
    
    /**
     * classify product by dictionary-sql connection.
     * @return the vendor identifier
     */
    public static int getVendorID(Connection connection) {
        // This overload declares no SQLException, so metadata failures cannot surface as checked
        // exceptions here.
        return OpenSQLPublicServices.getVendorID( connection );
    }

    /**
     * get the product name by vendor classifier.
     * @return the vendor name
     */
    public static String getVendorName(int vendorID) {
        return OpenSQLPublicServices.getVendorName( vendorID );
    }
    
    /**
     * get the product name by dictionary-sql connection.
     * @return the vendor name
     */
    public static String getVendorName(Connection connection) {
        return OpenSQLPublicServices.getVendorName( connection );
    }
    
    /**
     * get static access to all possible vendor names.
     * @return a list with vendor names.
     */
    public static String[] getVendorNames() {
        // Returns the delegate's array directly. Whether it is a copy depends on that class.
        return OpenSQLPublicServices.getVendorNames();
    }
 
    /**
     * get the product title by vendor classifier.
     * @return the vendor title
     */
    public static String getVendorTitle(int vendorID) {
        return OpenSQLPublicServices.getVendorTitle( vendorID );
    }
    
    /**
     * analyzes if an SQLException is a transient one. 
     *
     * @param exception one instance of an SQLException.
     * @return true if the error is a transient one.
     * @throws SQLException if the analysis fails.
     */
    public static boolean isTransientSQLError(Connection connection, SQLException exception) throws SQLException {
        // May itself throw, so a caller that is retrying should handle failure of the
        // classification separately from the original error.
        return OpenSQLPublicServices.isTransientSQLError(connection,exception);
    }
}
