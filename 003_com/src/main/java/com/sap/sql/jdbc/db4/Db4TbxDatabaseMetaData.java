package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Porting specific implementation of DatabaseMetaData for Techbox/iSeries.
 */
public class Db4TbxDatabaseMetaData extends Db4DatabaseMetaData {
	
	/**
	 * Constructor for basic database meta data.
	 * @param aFactory - the factory that created this instance.
	 * @param aConnection - the connection this meta data is obtained from.
	 * @param metaData - the underlying database's meta data.
	 */
	public Db4TbxDatabaseMetaData(BasicJdbcObjectFactory aFactory, Connection aConnection, DatabaseMetaData metaData)
	throws SQLException {
		// Adds no behaviour; it exists so the Tbx factory can return a Techbox-specific type.
		super(aFactory, aConnection, metaData);
	}
} //-- end class
