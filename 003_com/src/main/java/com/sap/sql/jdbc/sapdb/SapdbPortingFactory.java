/*
 * Decides whether a connection comes from the SAP DB driver and, if so, supplies its porting
 * objects: the connection itself is returned unchanged, while the services and exception analyzer
 * are Sapdb classes built on that same connection.
 */
package com.sap.sql.jdbc.sapdb;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Factory used to create driver specific porting objects.
 */

public class SapdbPortingFactory implements DbPortingFactory {

	public SapdbPortingFactory() {
		// nothing to do
	}

	public boolean isJdbcDriverSupported(Connection con) throws SQLException {
		// Both the reported driver name and the package of the connection's runtime class must
		// match, so a connection from another driver that reports the same name is rejected.
		if (!con.getMetaData().getDriverName().equals("SAP DB")) //$NON-NLS-1$
			return false;
		String myclass = con.getClass().getPackage().getName();
		if (!myclass.equals("com.sap.dbtech.jdbc")
				&& !myclass.equals("com.sap.dbtech.jdbc.trace")
				&& !myclass.equals("com.sap.dbtech.jdbcext"))
			return false;
		return true;
	}

	public Connection createPortedConnection(Connection con) throws SQLException {
		// nothing to do for MaxDB
		return con;
	}

	public BasicDbPortingServices createDbPortingServices(Connection con) throws SQLException {
		return new SapdbPortingServices(con);
	}

	public SQLExceptionAnalyzer createSQLExceptionAnalyzer(Connection con) throws SQLException {
		return new SapdbSQLExceptionAnalyzer(con);
	}

}
