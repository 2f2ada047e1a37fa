/*
 * Stand-in for the database metadata of the maker's JDBC driver that the sapdb port reads
 * (com.sap.dbtech.jdbc), which can't be had. It lets SapdbPortingServices compile and load; only
 * metadata of the real driver is one.
 */
package com.sap.dbtech.jdbc;

import java.sql.DatabaseMetaData;

public abstract class DatabaseMetaDataBase implements DatabaseMetaData {
}
