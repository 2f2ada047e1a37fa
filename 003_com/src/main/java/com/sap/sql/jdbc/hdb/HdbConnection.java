package com.sap.sql.jdbc.hdb;

import com.sap.sql.jdbc.basic.BasicConnection;

import java.sql.Connection;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;

public class HdbConnection extends BasicConnection {

	public HdbConnection(Connection aConnection) throws SQLClientInfoException {
		super(aConnection);		
      
		// The APPLICATION client info is set only when this environment variable exists; otherwise
		// nothing is set.
		String sid = System.getenv("SAPSYSTEMNAME");
		if (null != sid) {
			// set client info with the SAP system name
			aConnection.setClientInfo("APPLICATION", "NW_AS_JAVA:" + sid);
		}

		// create object factory to create custom statements
		factory = new HdbJdbcObjectFactory(aConnection);

	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		/**
		 * map READ UNCOMMITTED to READ COMMITTED
		 */
		if (level == Connection.TRANSACTION_READ_UNCOMMITTED) {
			// READ UNCOMMITTED is raised to READ COMMITTED; every other level reaches the wrapped
			// connection unchanged.
			wrappedConnection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
		} else {
			wrappedConnection.setTransactionIsolation(level);
		}
	}

}
