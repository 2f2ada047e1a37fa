/*
 * Stand-in for the database metadata of the maker's JDBC driver that the sapdb port reads
 * (com.sap.dbtech.jdbc) from kernel release 7.8 on, which can't be had. It lets SapdbPortingServices
 * compile and load; only metadata of the real driver is one.
 */
package com.sap.dbtech.jdbc;

public abstract class DatabaseMetaDataMaxDB extends DatabaseMetaDataBase {

    /** Whether the database reads multi-version (a select then allocates no locks). */
    public abstract boolean isMultiVersionReadEnabled();
}
