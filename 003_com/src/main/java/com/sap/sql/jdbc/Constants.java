/*
 * Integer codes shared across the JDBC layer: vendor identifiers from 0 to 10, -1 for an
 * unrecognised database, 99 for Open SQL, and three codes for the kind of SQL a connection
 * accepts.
 */
package com.sap.sql.jdbc;

public interface Constants {

	static final int VENDOR_UNKNOWN = -1;

	static final int VENDOR_DB2_UDB = 0;

	static final int VENDOR_DB2_UDB_AS400 = 1;

	static final int VENDOR_DB2_UDB_OS390 = 2;

	static final int VENDOR_INFORMIX = 3;

	static final int VENDOR_MS_SQL_SERVER = 4;

	static final int VENDOR_ORACLE = 5;

	static final int VENDOR_SAPDB = 6;

	static final int VENDOR_MYSQL = 7;

	static final int VENDOR_JAVADB = 8;

	int VENDOR_HDB = 9;

	int VENDOR_SYBASE = 10;

	static final int VENDOR_COUNT = 10;

	static final int VENDOR_OPENSQL = 99;

	static final int SQL_TYPE_OPEN_SQL = 1;

	static final int SQL_TYPE_NATIVE_SQL = 2;

	static final int SQL_TYPE_VENDOR_SQL = 3;

}
