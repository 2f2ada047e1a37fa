package com.sap.sql.jdbc.syb;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Factory for creating ported JDBC objects for Sybase ASE databases.
 */
public class SybJdbcObjectFactory
      extends BasicJdbcObjectFactory
{
	/**
	 * Package-private: only SybConnection creates this factory, passing the driver connection it
	 * wraps.
	 */
	SybJdbcObjectFactory (Connection con)
	{
		super(con);
	}

	/**
	 * Creates a SybPreparedStatement that wraps the passed prepared statement
	 */
	@Override
	protected PreparedStatement
	                createPreparedStatement(Connection con, PreparedStatement stmt, String sql)
	                                                                                           throws SQLException
	{
		// Every prepared statement becomes a SybPreparedStatement so that failed executions record
		// the transaction state and the fetch size option applies.
		return new SybPreparedStatement(this, con, stmt, sql);
	}

	/**
	 * creates a ported SybStatement
	 * 
	 * @param con
	 *            the ported {@link Connection} object creating this
	 *            <code>Statement</code>
	 * @param stmt
	 *            the wrapped driver <code>Statement</code>
	 */
	@Override
	protected Statement
	                createStatement(Connection con, Statement stmt)
	                                                               throws SQLException
	{
		// A null driver statement yields null rather than a wrapper around nothing.
		if (null == stmt)
			return null;

		return new SybStatement(this, con, stmt);
	}

	/**
	 * Creates a SybResultSet object wrapping the passed result set with this
	 * factory set internally
	 */
	@Override
	protected ResultSet createResultSet(Statement stmt, ResultSet resultSet)
	                                                                        throws SQLException
	{
		// Result sets are wrapped so that a failing next() records the transaction state and date
		// and decimal values are returned as fresh copies.
		return new SybResultSet(this, stmt, resultSet);
	}

	/**
	 * Creates a SybDatabaseMetaData object wrapping the passed
	 * DatabaseMetaData with this factory set internally
	 */
	@Override
	protected DatabaseMetaData createDatabaseMetaData(Connection con, DatabaseMetaData metaData)
	                                                                                             throws SQLException
	{
		// Gives metadata the server-read version in place of the driver's.
		return new SybDatabaseMetaData(this, con, metaData);
	}
}
