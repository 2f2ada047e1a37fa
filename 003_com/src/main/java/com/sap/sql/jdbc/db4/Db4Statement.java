package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicStatement;

import java.sql.Connection;
import java.sql.Statement;

/**
 * This abstract calls provides services used to adapt the OpenSQL
 * JDBC driver's complex basic statement implementation to a
 * specific JDBC driver and DBMS.
 *
 */

public abstract class Db4Statement extends BasicStatement {

	/**
	 * Constructor
	 *
	 * @param aFactory   BlazeLib helper object
	 * @param dConn      BlazeLib wrapped connection
	 * @param stmt       jdbc statement
	 */

	public Db4Statement (BasicJdbcObjectFactory aFactory,
				 			  Connection dConn, Statement stmt) {
		// Adds nothing to the basic statement; it exists so driver-specific subclasses share one
		// DB4 base type.
		super(aFactory, dConn, stmt);
	}
}
