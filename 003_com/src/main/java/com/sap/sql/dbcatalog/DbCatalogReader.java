package com.sap.sql.dbcatalog;

import com.sap.sql.catalog.CatalogReader;
import com.sap.sql.catalog.Table;
import com.sap.sql.jdbc.DatabaseVendor;
import com.sap.sql.log.ExceptionType;
import com.sap.sql.types.CommonTypes;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;

/**
 * Catalog reader for accessing real database tables. <br>
 * A database specific catalog expert is selected from the vendor of the given connection.
 */
public class DbCatalogReader implements CatalogReader {

    private DatabaseMetaData md = null;

    private Connection conn = null;

    private int vendor;

    private DbCatalogExpert catExpert = null;

    /**
     * Constructor for a DbCatalogReader.
     * 
     * @param conn
     *            Database connection.
     * @throws DbCatalogException
     *             catalog expert could not be selected
     */
    public DbCatalogReader(Connection conn) throws DbCatalogException {
        this.conn = conn;
        // The vendor is always detected from the connection here; a catalog expert is created only
        // for vendor IDs 0 to 6, so for any other vendor catExpert stays null and later lookups
        // fail with a NullPointerException.
        initDbCatalogReader(-1);
    }

    /*
     * Constructor for a DbCatalogReader; the system ID is not used.
     * 
     * @param conn Database connection.
     */
    public DbCatalogReader(String systemID, Connection conn) throws DbCatalogException {
        this.conn = conn;
        // systemID is ignored; this behaves exactly like the single-argument constructor.
        initDbCatalogReader(-1);
    }

    /**
     * Get a table definition from the catalog.
     * 
     * @param tableName
     *            Name of the table.
     * @return A Table object with this table name or null, if no such table exists.
     * @see com.sap.sql.catalog.Table
     */
    public com.sap.sql.catalog.Table getTable(String tableName) throws DbCatalogException {
        return this.getTable(null, tableName);
    }

    /**
     * Get a table definition from the catalog of a given schema.
     * 
     * @param schemaName
     *            Name of the database schema/owner.
     * @param tableName
     *            Name of the table.
     * @return A Table object with this table name or null, if no such table exists.
     * @see com.sap.sql.catalog.Table
     */
    public com.sap.sql.catalog.Table getTable(String schemaName, String tableName) throws DbCatalogException {
        try {
            //1. retrieve owner/schema if not given
            String userSchema = (schemaName == null) ? catExpert.identifyUserSchema() : schemaName;

            //2. retrieve table type (0 = no such table)
            int tableType = catExpert.identifyTableType(userSchema, tableName);
            if (tableType == 0) {
                return null;
            }

            // The table keeps the schemaName as passed, which may be null, not the userSchema
            // resolved above.
            Table table = (Table) new DbCatalogTable(schemaName, tableName, tableType, false, false);

            // get primary keys
            HashMap pKeysMap = catExpert.identifyPrimaryKeys(userSchema, tableName);

            //3. get all columns
            ResultSet rs = catExpert.identifyColumns(userSchema, tableName);
            // i counts the columns read but is not used afterwards; column positions come from the
            // order in which addColumn is called.
            int i = 1;
            while (rs.next()) {
                String columnName = rs.getString("COLUMN_NAME");

                // Primary key membership is matched by exact column name, so the expert's key map
                // must use the same spelling and case as COLUMN_NAME in the column metadata.
                boolean isPKeyColumn = pKeysMap.get(columnName) != null;
                // DATA_TYPE is read as a long and narrowed to int; JDBC type codes fit in an int.
                int mdJdbcType = ((int) rs.getLong("DATA_TYPE"));
                String mdTypeName = rs.getString("TYPE_NAME");
                long mdSize = rs.getLong("COLUMN_SIZE");
                int mdDecimals = rs.getInt("DECIMAL_DIGITS");
                // Only columnNullable (1) counts as nullable; columnNullableUnknown (2) is treated
                // as not nullable.
                boolean nullable = (1 == rs.getInt("NULLABLE"));
                String defaultStr = rs.getString("COLUMN_DEF");

                int jdbcType = catExpert.identifyJdbcType(mdJdbcType, mdTypeName, userSchema, tableName, columnName);
                long size = catExpert.identifySize(jdbcType, mdTypeName, mdSize);
                int decimals = catExpert.identifyDecimals(jdbcType, mdDecimals);
                // A default that cannot be parsed for its type, such as an expression, gives a
                // null default.
                Object defaultObject = null;
                if (defaultStr != null) {
                    try {
                        defaultObject = createDefaultObj(jdbcType, defaultStr);
                    } catch (RuntimeException e) {
                        defaultObject = null;
                    }
                }

                ((DbCatalogTable) table).addColumn(columnName, isPKeyColumn,
                        isPKeyColumn ? ((Integer) pKeysMap.get(columnName)) : new Integer(0), jdbcType, mdTypeName,
                        size, decimals, nullable, defaultObject);
                i++;
            }

            // close result set
            rs.close();

            // remove the last column if the expert asks for it
            if (catExpert.identifyRemoveLastColumn()) {
                ((DbCatalogTable) table).removeLastColumn();
            }

            // The result set is not closed if an exception is thrown while reading columns.
            return table;

        } catch (SQLException e) {
            // unexpected exception
            throw new DbCatalogException("DbCatalogReader", "getTable" , ExceptionType.INTERNAL_ERROR,
                    "schema: '" + schemaName + "', table: '" + tableName + "', unexpected SQL Error occured: " + e.getMessage());
        }
    }

    /**
     * Checks the existence of table tableName in the catalog.
     * 
     * @param tableName
     *            Name of the table.
     * @return true, if the table exists; otherwise false.
     */
    public boolean existsTable(String tableName) throws DbCatalogException {
        return existsTable(null, tableName);
    }

    /**
     * Checks the existence of table tableName in the given schema.
     * 
     * @param schemaName
     *            Name of the database schema/owner.
     * @param tableName
     *            Name of the table.
     * @return true, if the table exists; otherwise false.
     */
    public boolean existsTable(String schemaName, String tableName) throws DbCatalogException {
        try {

            boolean rc = false;
            String[] types = new String[] {"TABLE", "VIEW"};
            // Unlike getTable, this queries the metadata directly, without the expert; a null
            // schema is passed on unchanged, which JDBC treats as "do not filter by schema".
            ResultSet rs = md.getTables(null, schemaName, tableName, types);

            // Only the first row matters; with a null schema, a table of this name in any schema
            // counts as existing.
            rc = rs.next();

            rs.close();

            return rc;

        } catch (SQLException e) {
            throw new DbCatalogException("DbCatalogReader", "existsTable" , ExceptionType.INTERNAL_ERROR,
                    "schema: '" + schemaName + "', table: '" + tableName + "', unexpected SQL Error occured: " + e.getMessage());
        }
    }

    /**
     * Boolean value, which indicates that this catalog reader supports the model of logical ODBC catalogs. Logical ODBC catalogs have two part table names
     * CATALOG.TABLENAME. The first part can be modified for each table access, it is not specified for the initial connection. Typically this will be a schema or
     * database name.
     * 
     * @return true - if this catalog reader supports the model of logical ODBC catalogs(CATALOG.TABLENAME); otherwise false.
     */
    public boolean isLogicalCatalogReader() {
        // Table names are therefore resolved as SCHEMA.TABLE and never as logical ODBC catalogs.
        return false;
    }

    /*
     * Initializes the DbCatalogReader: selects the expert for the underlying database system
     */
    private void initDbCatalogReader(int vendorID) throws DbCatalogException {
        try {
            md = conn.getMetaData();
            // -1 means "detect from the connection"; any other value is used as the vendor ID as
            // it is.
            vendor = vendorID == -1 ? DatabaseVendor.getVendorID(conn) : vendorID;
            switch (vendor) {
                case DatabaseVendor.VENDOR_ORACLE: {
                    catExpert = new OraCatalogExpert(conn, md);
                    break;
                }
                case DatabaseVendor.VENDOR_DB2_UDB_AS400: {
                    catExpert = new Db4CatalogExpert(conn, md);
                    break;
                }
                case DatabaseVendor.VENDOR_DB2_UDB: {
                    catExpert = new Db6CatalogExpert(conn, md);
                    break;
                }
                case DatabaseVendor.VENDOR_SAPDB: {
                    catExpert = new AdaCatalogExpert(conn, md);
                    break;
                }
                case DatabaseVendor.VENDOR_DB2_UDB_OS390: {
                    catExpert = new Db2CatalogExpert(conn, md);
                    break;
                }
                case DatabaseVendor.VENDOR_INFORMIX: {
                    catExpert = new InfCatalogExpert(conn, md);
                    break;
                }
                case DatabaseVendor.VENDOR_MS_SQL_SERVER: {
                    catExpert = new MssCatalogExpert(conn, md);
                    break;
                }
                default: {
                    break;
                }
            }

        } catch (SQLException e) {
            throw new DbCatalogException("DbCatalogReader", "initDbCatalogReader" , ExceptionType.INTERNAL_ERROR,
                    "Unexpected SQL Error occured: " + e.getMessage());
        }
    }

    // translates a default string given by the underlying database system into a java object according to the column's datatype
    private Object createDefaultObj(int jdbcType, String givenDefaultStr) {

        Object defaultObj = null;
        // The Java class chosen for the column's JDBC type decides which parse branch below runs;
        // a class matched by no branch gives a null default.
        Class defaultClass = CommonTypes.defaultMapping(jdbcType);
        String defaultStr = givenDefaultStr.trim();

        // remove 'create default name as' from string
        if (defaultStr.startsWith("create default")) {
            // For "create default name as value" the value starts 4 characters after " as ". If "
            // as " is missing, indexOf returns -1 and the substring starts at 3.
            int beg = defaultStr.indexOf(" as ");
            beg = beg + 4;
            defaultStr = defaultStr.substring(beg);
            defaultStr = defaultStr.trim();
            // strip enclosing quotes and a hex prefix
            if (defaultStr.startsWith("'")) {
                int end = defaultStr.length();
                // This assumes a matching closing quote at the end and drops the last character
                // without checking it.
                defaultStr = defaultStr.substring(1, end - 1);
            }
            if (defaultStr.startsWith("0x") || defaultStr.startsWith("0X")) {
                defaultStr = defaultStr.substring(2);
            }
        }

        if (defaultClass == String.class || defaultClass == Clob.class) {
            defaultObj = new String(defaultStr);
        } //
        else if (defaultClass == byte[].class || defaultClass == Blob.class) {
            // hex string format, e.g.: 'f0f0f0f1f441c2f0f0f0f0f1f441c2f0f0f0f0f1'
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            String byteStr = defaultStr.toUpperCase();
            // An empty default string makes charAt(0) throw StringIndexOutOfBoundsException.
            if (byteStr.charAt(0) == '\'' || byteStr.charAt(0) == '\"')
                byteStr = byteStr.substring(1, byteStr.length() - 1);
            if (byteStr.length() > 0) {
                // Digits are read in pairs, and an odd trailing digit is ignored; "F0A" gives the
                // single byte 0xF0. Characters other than 0-9 and A-F count as 0.
                for (int k = 0; k + 1 < byteStr.length(); k = k + 2) {
                    String subStr = byteStr.substring(k, k + 2);
                    byte sum = 0;
                    // i=1 reads the high nibble at index 0 and i=0 reads the low nibble at index
                    // 1; for "F1" that is 15*16 + 1 = 241, which is stored as the signed byte -15.
                    for (int i = 1; i >= 0; i--) {
                        byte h = 0;
                        switch (subStr.charAt(-1 * (i - 1))) {
                            case '0': {
                                h = 0;
                                break;
                            }
                            case '1': {
                                h = 1;
                                break;
                            }
                            case '2': {
                                h = 2;
                                break;
                            }
                            case '3': {
                                h = 3;
                                break;
                            }
                            case '4': {
                                h = 4;
                                break;
                            }
                            case '5': {
                                h = 5;
                                break;
                            }
                            case '6': {
                                h = 6;
                                break;
                            }
                            case '7': {
                                h = 7;
                                break;
                            }
                            case '8': {
                                h = 8;
                                break;
                            }
                            case '9': {
                                h = 9;
                                break;
                            }
                            case 'A': {
                                h = 10;
                                break;
                            }
                            case 'B': {
                                h = 11;
                                break;
                            }
                            case 'C': {
                                h = 12;
                                break;
                            }
                            case 'D': {
                                h = 13;
                                break;
                            }
                            case 'E': {
                                h = 14;
                                break;
                            }
                            case 'F': {
                                h = 15;
                                break;
                            }
                        }
                        sum = (byte) (sum + (byte) (h * 16 * i + (h * -1 * (i - 1))));
                    }
                    bStream.write(sum);
                }
            }
            defaultObj = bStream.toByteArray();

        } //
        else if (defaultClass == short.class) {
            int k;
            // The string is already trimmed, so this loop never skips any spaces.
            for (k = 0; (k < defaultStr.length() && defaultStr.charAt(k) == ' '); k++)
                ;
            String helpStr = defaultStr.substring(k, defaultStr.length());
            // Enclosing parentheses are removed, and only the text before the first space is
            // parsed: "(5)" gives 5, and "5 something" gives 5.
            if (helpStr.startsWith("("))
                helpStr = helpStr.substring(1, helpStr.length() - 1);
            defaultObj = helpStr.indexOf(' ') > 0 ? new Short(helpStr.substring(0, helpStr.indexOf(' '))) : new Short(helpStr);
        } //
        else if (defaultClass == int.class) {
            int k;
            for (k = 0; (k < defaultStr.length() && defaultStr.charAt(k) == ' '); k++)
                ;
            String helpStr = defaultStr.substring(k, defaultStr.length());
            if (helpStr.startsWith("("))
                helpStr = helpStr.substring(1, helpStr.length() - 1);
            defaultObj = helpStr.indexOf(' ') > 0 ? new Integer(helpStr.substring(0, helpStr.indexOf(' '))) : new Integer(helpStr);
        } //
        else if (defaultClass == long.class) {
            // long, float and double defaults are parsed as they are, with no unwrapping of
            // parentheses or cutting at a space.
            defaultObj = new Long(defaultStr);
        } //
        else if (defaultClass == float.class) {
            defaultObj = new Float(defaultStr);
        } //
        else if (defaultClass == double.class) {
            defaultObj = new Double(defaultStr);
        } //
        else if (defaultClass == BigDecimal.class) {
            int k;
            for (k = 0; (k < defaultStr.length() && defaultStr.charAt(k) == ' '); k++)
                ;
            String helpStr = defaultStr.substring(k, defaultStr.length());
            defaultObj = helpStr.indexOf(' ') > 0 ? new BigDecimal(helpStr.substring(0, helpStr.indexOf(' '))) : new BigDecimal(helpStr);
        } //
        else if (defaultClass == Date.class) {
            // These need the JDBC escape formats yyyy-mm-dd and hh:mm:ss; anything else throws
            // IllegalArgumentException.
            defaultObj = Date.valueOf(defaultStr);
        } //
        else if (defaultClass == Time.class) {
            defaultObj = Time.valueOf(defaultStr);
        } //
        else if (defaultClass == Timestamp.class) {
            // defaults such as DEFAULT SYSTEM_TIMESTAMP can not be converted
            if (!defaultStr.startsWith("DEFAULT"))
                defaultObj = Timestamp.valueOf(defaultStr);
        } //
        else if (defaultClass == boolean.class) {
            // Any text other than "true" (ignoring case) gives false.
            defaultObj = new Boolean(defaultStr);
        }
        // other cases - not handled for the moment
        return defaultObj;
    }

}
