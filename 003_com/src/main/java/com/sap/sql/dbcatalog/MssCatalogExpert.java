package com.sap.sql.dbcatalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Expert for catalog access with the MS SQL SERVER JDBC driver. <br>
 * The following JDBC types are corrected: <br>
 * <ul>
 * <li>image should be BLOB
 * <li>text should be CLOB
 * <li>float could be double
 * <li>nvarchar should be VARCHAR
 * </ul>
 */

public class MssCatalogExpert implements DbCatalogExpert {

    
    private Connection conn = null;

    private DatabaseMetaData md = null;

    /**
     * Constructor of the expert component.
     */
    MssCatalogExpert(Connection conn, DatabaseMetaData md) {
        this.conn = conn;
        this.md = md;
    }

    /**
     * Provide the current user schema in case the driver doesn't provide the schema if a null-value is set for table owner.
     */
    public String identifyUserSchema() throws SQLException {
        return null;
    }

    /**
     * Provide the table type (0 = none, 1 = table, 2 = view).
     */
    public int identifyTableType(String schemaName, String tableName) throws SQLException {
        // 0 is the "no such table" value that the reader checks for.
        int tableType = 0;

        ResultSet rs = md.getTables(null, schemaName, tableName, null);

        if (rs.next()) {
            String tableTypeStr = rs.getString("TABLE_TYPE");
            if (tableTypeStr.compareTo("TABLE") == 0) {
                tableType = 1;
            }
            else if (tableTypeStr.compareTo("VIEW") == 0) {
                tableType = 2;
            }
        }

        rs.close();

        return tableType;
    }

    /**
     * Provide the primary key information.
     */
    public HashMap identifyPrimaryKeys(String schemaName, String tableName) throws SQLException {
        HashMap pKeysMap = new HashMap(20);

        // get primary keys
        ResultSet rs = md.getPrimaryKeys(null, schemaName, tableName);

        while (rs.next()) {
            // Ordinals are taken from KEY_SEQ, not from the order in which the driver returns rows.
            pKeysMap.put(rs.getString("COLUMN_NAME"), new Integer(rs.getShort("KEY_SEQ")));
        }

        rs.close();

        return pKeysMap;
    }

    /**
     * Provide the column descriptions of the table.
     */
    public ResultSet identifyColumns(String schemaName, String tableName) throws SQLException {
        return md.getColumns(null, schemaName, tableName, null);
    }

    /**
     * Returns the corrected JDBC type of the column.
     */
    public int identifyJdbcType(int origJdbcType, String typeName, String schemaName, String tableName, String columnName) throws SQLException {
        // modify certain JDBC data types
        switch (origJdbcType) {
            case java.sql.Types.LONGVARBINARY: {
                if (typeName.equals("image"))
                    return java.sql.Types.BLOB;
                break;
            }
            case java.sql.Types.LONGVARCHAR: {
                if (typeName.equals("text"))
                    return java.sql.Types.CLOB;
                break;
            }
            // nvarchar columns are reported as VARCHAR, so the default parsing and the consumers
            // treat them as plain strings.
            case java.sql.Types.NVARCHAR: {
                if (typeName.equals("nvarchar"))
                    return java.sql.Types.VARCHAR;
                break;
            }
            case java.sql.Types.FLOAT: {
                // SQL Server float defaults to double precision, so it is mapped to DOUBLE.
                if (typeName.equals("float"))
                    return java.sql.Types.DOUBLE;
                break;
            }
        }
        return origJdbcType;
    }

    /**
     * Returns the corrected size of the column.
     */
    public long identifySize(int jdbcType, String typeName, long origSize) {
        // reset size to 0 for LOBs
        switch (jdbcType) {
            case java.sql.Types.BLOB:
            case java.sql.Types.CLOB: {
                return 0;
            }
            default: {
                return origSize;
            }
        }
    }

    /**
     * Returns the corrected number of decimals of the column.
     */
    public int identifyDecimals(int jdbcType, int origDecimals) {
        // set decimals to zero for datetime
        switch (jdbcType) {
            case java.sql.Types.TIMESTAMP: {
                // datetime precision digits are dropped, so timestamps report 0 decimals.
                return 0;
            }
            default: {
                return origDecimals;
            }
        }
    }

    /**
     * Do we need to remove the last column?
     */
    public boolean identifyRemoveLastColumn() {
        return false;
    }
}
