/*
 * Stand-in for the logging wrapper of database metadata in the maker's JDBC driver that the sapdb
 * port reads (com.sap.dbtech.jdbc.trace.log), which can't be had. It lets SapdbPortingServices
 * compile and load; only metadata of the real driver is one.
 */
package com.sap.dbtech.jdbc.trace.log;

public abstract class DatabaseMetaData implements java.sql.DatabaseMetaData {

    /** The wrapped metadata. */
    public abstract java.sql.DatabaseMetaData getInner();
}
