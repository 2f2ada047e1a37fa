/*
 * Stand-in for the statement extension of the maker's SQL Server JDBC driver
 * (com.sap.nwmss.jdbc.extensions), which can't be had. MssInetPreparedStatement casts the driver's
 * prepared statement to it; only a statement of the real driver is one.
 */
package com.sap.nwmss.jdbc.extensions;

import java.sql.SQLException;

public interface ExtStatement {

    /** Sets the size of the statement's long data cache (-1: unlimited). */
    void setLongDataCacheSize(int size) throws SQLException;
}
