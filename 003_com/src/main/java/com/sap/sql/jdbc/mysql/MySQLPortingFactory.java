/*
 * Picks MySQL support for a connection whose runtime class lives in one exact package, then builds
 * the MySQL connection wrapper, porting services and exception analyzer around that same
 * connection.
 */
package com.sap.sql.jdbc.mysql;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * MySQL Database specific JDBC object creator.
 */
public class MySQLPortingFactory implements DbPortingFactory
{
	public boolean isJdbcDriverSupported(Connection connection) throws SQLException{
		// The match is on the exact package name, so a connection class in a subpackage or any
		// other package is reported as unsupported.
		String myClass = connection.getClass().getPackage().getName();
		if(myClass.equals("com.mysql.jdbc") )
			return true;
		else
			return false;
	}

	public Connection createPortedConnection( Connection connection ) throws SQLException 
	{
		// The wrapper installs its own object factory, so statements made from it also get the
		// "for update" rewrite.
		return new MySQLConnection(connection);
	}

	public BasicDbPortingServices createDbPortingServices( Connection connection ) throws SQLException 
	{
		return new MySQLPortingServices(connection);
	}

	public SQLExceptionAnalyzer createSQLExceptionAnalyzer( Connection connection ) throws SQLException 
	{
		return new MySQLSQLExceptionAnalyzer(connection);
	}
	
	
}
