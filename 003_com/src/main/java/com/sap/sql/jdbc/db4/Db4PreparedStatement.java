package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * This abstract calls provides services used to adapt the OpenSQL
 * JDBC driver's complex basic prepared statement implementation to a
 * specific JDBC driver and DBMS.
 *
 */

public abstract class Db4PreparedStatement extends BasicPreparedStatement {

	/**
	 * Constructor.
	 * 
	 * @param factory 			A factory for creating standard JDBC objects.
	 * @param connection 		A standard JDBC connection instance.
	 * @param preparedStatement	A standard JDBC prepared statement instance.
	 * @param statementText 	The prepared statement's SQL statement text.
	 */

	public Db4PreparedStatement (BasicJdbcObjectFactory factory,
								  Connection connection, 
								  PreparedStatement preparedStatement,
								  String statementText) {
		// Adds nothing to the basic prepared statement; it exists so driver-specific subclasses
		// share one DB4 base type.
		super (factory, connection, preparedStatement, statementText);
	}
}
