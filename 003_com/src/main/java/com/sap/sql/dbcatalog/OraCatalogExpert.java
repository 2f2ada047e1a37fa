package com.sap.sql.dbcatalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;

/**
 * Class for retrieving metadata from Oracle DBMS.
 * 
 */
public class OraCatalogExpert implements DbCatalogExpert {

    /**
     * Shared by the constructor's queries and identifyPrimaryKeys; this class never closes it.
     */
    private Connection conn = null;
    private DatabaseMetaData md = null;
    private String userSchema = null;

    // VARCHAR and NVARCHAR2 sizes are expressed in bytes, not characters
    // => remember if (N)VARCHAR is UTF8 encoded, sizes are then divided by 3
    //
    private boolean varcharAsUtf8 = false;
    /**
     * Only the exact value "UTF8" sets either flag, so other Unicode character set names keep
     * sizes undivided.
     */
    private boolean ncharAsUtf8 = false;

    /**
     * @param conn database connection
     * @param md DatabaseMetaData object
     * @throws SQLException 
     */
    OraCatalogExpert(Connection conn, DatabaseMetaData md) throws SQLException {
        this.conn = conn;
        this.md = md;

        // check VARCHAR character encoding
        PreparedStatement pstmt = this.conn.prepareStatement("SELECT VALUE FROM V$NLS_PARAMETERS WHERE PARAMETER = ?");
        pstmt.setString(1, "NLS_CHARACTERSET");
        ResultSet rs = pstmt.executeQuery();
        if (rs.next()) {
            // A null VALUE column would throw here, because equals is called on the returned
            // string.
            varcharAsUtf8 = rs.getString(1).equals("UTF8");
        }
        // The result set must be closed before the statement is executed again with the next
        // parameter.
        rs.close();
        // check NCHAR/NVARCHAR2 character encoding
        pstmt.setString(1, "NLS_NCHAR_CHARACTERSET");
        rs = pstmt.executeQuery();
        if (rs.next()) {
            ncharAsUtf8 = rs.getString(1).equals("UTF8");
        }
        rs.close();
        pstmt.close();

    }

    /**
     * The upper-cased user name is cached on first call, so a later change of user on the same
     * metadata object is not seen.
     */
    public String identifyUserSchema() throws SQLException {
        if (userSchema == null) {
            userSchema = md.getUserName().toUpperCase();
        }
        return userSchema;
    }

    /**
     * @param schemaName
     * @param tableName
     * @return TABLE 1 VIEW 2 if schema.table is a view UNKNOWN 0 otherwise
     * @throws SQLException
     */
    public int identifyTableType(String schemaName, String tableName) throws SQLException {
        // Possible Types: TABLE VIEW SYSTEM TABLE GLOBAL TEMPORARY LOCAL TEMPORARY ALIAS
        // SYNONYM
        int tableType = 0;
        // A null type filter returns all object types, and only the first row is inspected. If the
        // name pattern matches several objects, the result depends on row order.
        ResultSet rs = md.getTables(null, schemaName, tableName, null);
        if (rs.next()) {
            String tableTypeStr = rs.getString("TABLE_TYPE");
            // Any other type, such as SYNONYM, and no matching row both leave the result at 0.
            if (tableTypeStr.compareTo("TABLE") == 0) {
                tableType = 1;
            } else if (tableTypeStr.compareTo("VIEW") == 0) {
                tableType = 2;
            }
        }
        rs.close();
        return tableType;
    }

    /**
     * Here PK's can only be identified via unique indices. We select only the first
     * unique index and identify all column as primary key columns even in cases where
     * just a part of this index constitutes the primary key. This might be wrong in the
     * case of multiple UNIQUE indices (schema.table). In an Oracle database for SAP
     * applications this should not cause problems.
     * 
     * @param schemaName
     * @param tableName
     * @return HashMap (column name -> position in primary key)
     * @throws SQLException
     */
    public HashMap identifyPrimaryKeys(String schemaName, String tableName) throws SQLException {

        // Keys are column names and values are 1-based positions taken from column_position order.
        HashMap pKeysMap = new HashMap(20);

        // does schema.table contain an index that was created by Oracle to enforce the PK-Constraint ?
        if (schemaName == null) {
            throw new SQLException("schemaName == null");
        }

        // The rownum <= 1 condition is inside the subquery, so exactly one unique index is chosen
        // and all of its columns come back.
        PreparedStatement ps = conn.prepareStatement("SELECT column_name "
                + "FROM all_ind_columns WHERE (index_owner, index_name) IN "
                + "      (SELECT owner, index_name FROM all_indexes "
                + "       WHERE table_owner = ? AND table_name = ? "
                + "       AND index_name like 'SYS%' "
                + "       AND uniqueness = 'UNIQUE' AND rownum <= 1) ORDER BY column_position");
        ps.setString(1, schemaName);
        ps.setString(2, tableName);
        ResultSet rs = ps.executeQuery();

        // The variable i stays 1 only if no rows were read, and the check below uses that to
        // detect an empty result.
        int i = 1;
        while (rs.next()) {
            pKeysMap.put(rs.getString(1), new Integer(i));
            i++;
        }
        rs.close();
        ps.close();

        // if no system generated unique index was found try to identify a normal unique
        // index.
        if (i == 1) {

            ps = conn.prepareStatement("SELECT column_name "
                    + "FROM all_ind_columns WHERE (index_owner, index_name) IN "
                    + "      (SELECT owner, index_name FROM all_indexes "
                    + "       WHERE table_owner = ? AND table_name = ? "
                    + "       AND uniqueness = 'UNIQUE' AND rownum <= 1) ORDER BY column_position");
            ps.setString(1, schemaName);
            ps.setString(2, tableName);
            rs = ps.executeQuery();
            i = 1;
            while (rs.next()) {
                pKeysMap.put(rs.getString(1), new Integer(i));
                i++;
            }
            rs.close();
            ps.close();

            return pKeysMap;
        } else {
            return pKeysMap;
        }

    }

    /**
     * Simply get results from DatabaseMetaData.
     * 
     * @param schemaName
     * @param tableName
     * @return java.sql.ResultSet containing metadata information identified by JDBC
     *         driver
     * @throws SQLException
     */
    public ResultSet identifyColumns(String schemaName, String tableName) throws SQLException {

        return md.getColumns(null, schemaName, tableName, null);

    }

    /**
     * @param origJdbcType
     * @param typeName
     * @param schemaName
     * @param tableName
     * @param columnName
     * @return identified data type
     */
    public int identifyJdbcType(int origJdbcType, String typeName, String schemaName, String tableName, String columnName) throws SQLException {
        // Only vendor type names reported as Types.OTHER are remapped; every other JDBC type
        // passes through unchanged.
        if (origJdbcType == Types.OTHER) {
            if (typeName.equals("BLOB")) {
                return Types.BLOB;
            }
            if (typeName.equals("CLOB")) {
                return Types.CLOB;
            }
            if (typeName.equals("FLOAT")) {
                // prohibit DATA_TYPE FLOAT
                return Types.DOUBLE;
            }
            if (typeName.equals("NVARCHAR2")) {
                return Types.VARCHAR;
            }
            if (typeName.equals("NCHAR")) {
                return Types.CHAR;
            }
            // The prefix match also covers variants such as "TIMESTAMP(6)" or "TIMESTAMP WITH TIME
            // ZONE".
            if (typeName.startsWith("TIMESTAMP")) {
                return Types.TIMESTAMP;
            }
        }
        return origJdbcType;
    }

    /**
     * If character data is encoded as UTF8 the character size in bytes can be up to 3
     * times greater than the number of characters.
     * 
     * @param jdbcType
     * @param typeName
     * @param origSize
     * @return identified size
     */
    public long identifySize(int jdbcType, String typeName, long origSize) {
        // The UTF8 division takes precedence over the type switch and uses the raw type name, not
        // jdbcType. For example, VARCHAR2 reported as 300 bytes becomes 100 characters.
        if ((varcharAsUtf8 && (typeName.equals("VARCHAR") || typeName.equals("VARCHAR2"))) || 
            (ncharAsUtf8 && (typeName.equals("NCHAR") || typeName.equals("NVARCHAR2")))) {
            // Integer division truncates, so 301 bytes also gives 100.
            return origSize / 3;
        }
        // A DOUBLE reached by mapping FLOAT in identifyJdbcType is always reported as precision
        // 38, whatever origSize is.
        switch (jdbcType) {
        case Types.DOUBLE:
            // the maximal precision is 38
            return 38;
        case Types.BLOB:
        case Types.CLOB:
            // LOBs have size UNKNOWN
            return 0;
        default:
            return origSize;
        }
    }

    /**
     * Used together with identifyJdbcType, which maps TIMESTAMP variants to Types.TIMESTAMP, so
     * their fractional digits are dropped.
     */
    public int identifyDecimals(int jdbcType, int origDecimals) {
        switch (jdbcType) {
        case Types.TIMESTAMP:
            // timestamps are reported without decimals
            return 0;
        default:
            return origDecimals;
        }
    }

    public boolean identifyRemoveLastColumn() {

        return false; // no extra column for OraCatalogExpert
    }

}
