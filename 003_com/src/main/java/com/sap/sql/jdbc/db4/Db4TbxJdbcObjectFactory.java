package com.sap.sql.jdbc.db4;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Factory for porting specific classes.
 */
public class Db4TbxJdbcObjectFactory extends Db4JdbcObjectFactory {

	/**
     *  Creates a new instance of Db4TbxJdbcObjectFactory for a JDBC driver port.
     */
	protected Db4TbxJdbcObjectFactory(Connection aConnection) {
		super(aConnection);
	} // Db4TbxJdbcObjectFactory

	// Instantiate a Db4TbxResultSet (instead of the default Db4ResultSet).
	protected ResultSet createResultSet(Statement stmt, ResultSet resultSet) throws SQLException {
	    // Overrides the parent factory so that result sets from Tbx connections are
	    // Db4TbxResultSet.
	    return new Db4TbxResultSet(this, stmt, resultSet);
	} // createResultSet

	// Instantiate a Db4TbxDatabaseMetaData (instead of the default Db4DatabaseMetaData).
	protected DatabaseMetaData createDatabaseMetaData(Connection con, DatabaseMetaData metaData) throws SQLException {
		// A null driver metadata is passed through as null rather than wrapped.
		if (null == metaData) {
			return null;
		}

		return new Db4TbxDatabaseMetaData(this, con, metaData);
	} // createDatabaseMetaData
}
