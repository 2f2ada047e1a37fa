/*
 * Holds the descriptive values of a data source (names, user, vendor code and SQL kind), set once
 * through the public constructor and read back through getters; there are no setters, so the
 * values do not change after construction.
 */
package com.sap.sql.jdbc;

public class DataSourceContext {
    public static final int SQL_TYPE_OPEN_SQL = 1;

    public static final int SQL_TYPE_NATIVE_SQL = 2;

    public static final int SQL_TYPE_VENDOR_SQL = 3;

    private String dataSourceName;

    private String serverName;

    private String databaseName;

    private String userName;

    private int vendorID;

    private String vendorName;

    private int sqlType;

    /**
     * Stores each argument unchanged with no checks, so nulls and codes outside the vendor or
     * SQL-type ranges are kept as passed.
     */
    public DataSourceContext(String dataSourceName, String serverName, String databaseName,
            String userName, int vendorID, String vendorName, int sqlType) {
        this.dataSourceName = dataSourceName;
        this.serverName = serverName;
        this.databaseName = databaseName;
        this.userName = userName;
        this.vendorID = vendorID;
        this.vendorName = vendorName;
        this.sqlType = sqlType;
    }

    /**
     * For subclasses that keep the values themselves.
     */
    protected DataSourceContext() {
    }

    /**
     * Returns null after the protected constructor unless a subclass overrides it; the int getters
     * return 0 in that case.
     */
    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getUserName() {
        return userName;
    }

    public int getVendorID() {
        return vendorID;
    }

    public String getVendorName() {
        return vendorName;
    }

    public int getSqlType() {
        return sqlType;
    }
}
