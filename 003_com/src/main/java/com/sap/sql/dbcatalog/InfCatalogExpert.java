package com.sap.sql.dbcatalog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class InfCatalogExpert implements DbCatalogExpert {

    
    private Connection conn = null;

    private DatabaseMetaData md = null;

    // pre-compiled statements for retrieval of PK index
    private PreparedStatement selUniqueIndexColumns1 = null;

    private PreparedStatement selUniqueIndexColumns1ByOwner = null;
    
    private PreparedStatement selUniqueIndexColumns2 = null;
    
    private PreparedStatement selUniqueIndexColumns2ByOwner = null;
    
    private PreparedStatement selUniqueIndexColumns3 = null;

    
    /**
     * Constructor of the expert component.
     */
    InfCatalogExpert(Connection conn, DatabaseMetaData md) throws SQLException {
        this.conn = conn;
        this.md = md;
        
        
        // statements for reading the columns of an index defined as unique
        selUniqueIndexColumns1 = this.conn.prepareStatement("select st.tabid, si.idxname from systables st, sysindexes si where st.tabid = si.tabid and st.tabname = ? and si.idxtype = 'U' ");
        selUniqueIndexColumns1ByOwner = this.conn.prepareStatement("select st.tabid, si.idxname from systables st, sysindexes si where st.tabid = si.tabid and st.tabname = ? and st.owner = ? and si.idxtype = 'U' ");
        selUniqueIndexColumns2 = this.conn.prepareStatement("select part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16 from sysindexes where idxname = ?");
        selUniqueIndexColumns2ByOwner = this.conn.prepareStatement("select part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11, part12, part13, part14, part15, part16 from sysindexes where idxname = ? and owner = ?");
        selUniqueIndexColumns3 = this.conn.prepareStatement("select colname from syscolumns where tabid = ? and colno = ?");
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
        int tableType = 0;

        // Passing null as the type list returns every table type; only the first row is checked,
        // and any type other than TABLE or VIEW leaves 0, which is treated as "no such table".
        ResultSet rs = md.getTables(null, schemaName, tableName, null);

        if (rs.next()) {
            String tableTypeStr = rs.getString("TABLE_TYPE");
            // With a null schema, the first matching table in any schema decides the result.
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
     * Provide the primary key information; falls back to a unique index if the driver reports no primary key.
     */
    public HashMap identifyPrimaryKeys(String schemaName, String tableName) throws SQLException {
        HashMap pKeysMap = new HashMap(20);

        // get primary keys
        ResultSet rs = md.getPrimaryKeys(null, schemaName, tableName);
        int i = 1;

        while (rs.next()) {
            // Key ordinals are taken from the KEY_SEQ column, not from the order of the rows in
            // the result set.
            pKeysMap.put(rs.getString("COLUMN_NAME"), new Integer(rs.getInt("KEY_SEQ")));
            i++;
        }

        rs.close();
        
        // no primary key found: read the columns of an index defined as unique
        if (i==1) {
            PreparedStatement pstmt;
            pstmt = (schemaName==null ? selUniqueIndexColumns1 : selUniqueIndexColumns1ByOwner);
            pstmt.setString(1, tableName);
            if (schemaName!=null)
                pstmt.setString(2, schemaName);
            rs = pstmt.executeQuery();
            int tabid = 0;
            String indexName = null;
            // Only the first unique index that is found is used; if there is none, the map stays
            // empty.
            if (!rs.next()) {
                rs.close();
                return pKeysMap;
            }
            tabid = rs.getInt(1);
            indexName = rs.getString(2);
            rs.close();

            pstmt = (schemaName==null ? selUniqueIndexColumns2 : selUniqueIndexColumns2ByOwner);
            pstmt.setString(1,indexName);
            if (schemaName!=null)
                pstmt.setString(2, schemaName);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                // sysindexes holds up to 16 part columns; a 0 ends the list, and negative values
                // are taken as absolute column numbers. The ordinal j is the index position, and
                // skipped missing columns leave gaps.
                for (int j=1; j<=16; j++) {
                    int colNo = rs.getInt(j);
                    if (colNo==0)
                        break;
                    if (colNo<0)
                        colNo = -colNo;
                    selUniqueIndexColumns3.setInt(1, tabid);
                    selUniqueIndexColumns3.setInt(2, colNo);
                    ResultSet rsIntern = selUniqueIndexColumns3.executeQuery();
                    if (rsIntern.next()) {
                        // Column names are trimmed here so they match the names in getColumns.
                        pKeysMap.put(rsIntern.getString(1).trim(), new Integer(j));
                    }
                    rsIntern.close();
                }
            }
            rs.close();
        }
        
        return pKeysMap;
    }

    /**
     * Provide the column descriptions of the table.
     */
    public ResultSet identifyColumns(String schemaName, String tableName) throws SQLException {
        // A null column pattern returns every column of the table.
        return md.getColumns(null, schemaName, tableName, null);
    }

    /**
     * Returns the corrected JDBC type of the column.
     */
    public int identifyJdbcType(int origJdbcType, String typeName, String schemaName, String tableName, String columnName) throws SQLException {
        // modify certain JDBC data types
        switch (origJdbcType) {
            case java.sql.Types.LONGVARBINARY: {
                if (typeName.equals("byte"))
                    return java.sql.Types.BLOB;
                break;
            }
            case java.sql.Types.LONGVARCHAR: {
                if (typeName.equals("text"))
                    return java.sql.Types.CLOB;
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
                // LOB sizes are reported as 0 so they do not depend on the driver's maximum size.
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
        // set decimals to zero for integer, smallint and double
        switch (jdbcType) {
            case java.sql.Types.INTEGER:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.DOUBLE: {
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
