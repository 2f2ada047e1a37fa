/*
 * Stand-in for the tracing wrapper of database metadata in the maker's JDBC driver that the sapdb
 * port reads (com.sap.dbtech.jdbc.trace), which can't be had. It lets SapdbPortingServices compile
 * and load; only metadata of the real driver is one.
 */
package com.sap.dbtech.jdbc.trace;

public abstract class DatabaseMetaData implements java.sql.DatabaseMetaData {

    /** The driver's own metadata under all wrappers. */
    public abstract java.sql.DatabaseMetaData getInnermost();
}
