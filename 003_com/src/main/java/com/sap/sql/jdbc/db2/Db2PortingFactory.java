/*
 * Decides whether a connection gets DB2 handling and builds the DB2 variants of the ported
 * connection, the porting services and the SQL-exception analyzer for it.
 */
package com.sap.sql.jdbc.db2;

import com.ibm.db2.jcc.DB2Connection;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * DB2 porting for basic connection.
 */
public class Db2PortingFactory implements DbPortingFactory {
	public Db2PortingFactory() {
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isJdbcDriverSupported(Connection connection)
			throws SQLException {
		// A DB2 JCC driver connection is always accepted. Any other connection is accepted only
		// when the system property is exactly "true"; by default it is refused.
		if (connection instanceof DB2Connection) {
		    return true;
		}
	    if(System.getProperty("com.sap.sql.jdbc.db2.noDriverCheck")!=null && System.getProperty("com.sap.sql.jdbc.db2.noDriverCheck").equals("true")){
            return true;
        }
        return false;
	}	

	/**
	 * {@inheritDoc}
	 */
	public Connection createPortedConnection(Connection connection)
			throws SQLException {
		return new Db2Connection(connection);
	}

	public BasicDbPortingServices createDbPortingServices(Connection aConnection)
	        throws SQLException {
	    return new Db2PortingServices(aConnection);
	}

	public SQLExceptionAnalyzer createSQLExceptionAnalyzer(Connection aConnection)
			throws SQLException {
		return new Db2SQLExceptionAnalyzer(aConnection);
	}
}
