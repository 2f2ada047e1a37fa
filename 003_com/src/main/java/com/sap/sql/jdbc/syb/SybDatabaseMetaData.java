package com.sap.sql.jdbc.syb;

import com.sap.sql.jdbc.basic.BasicDatabaseMetaData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class implements the ported database {@link java.sql.DatabaseMetaData}
 * for Sybase ASE databases. It overrides the {@link #getDatabaseProductVersion} of
 * the underlying {@link com.sap.sql.jdbc.basic.BasicDatabaseMetaData}.
 */

public class SybDatabaseMetaData extends BasicDatabaseMetaData
{
	/**
	 * Caches the version read from the database.
	 * @see #getDatabaseProductVersion()
	 */
	private String version;

	/**
	 * Creates a SybDatabaseMetaData object, which wraps the passed
	 * DatabaseMetaData instance.
	 * 
	 * @param jof
	 *            the object factory used for creating ported objects inside
	 *            this meta data
	 * @param con
	 *            the ported connection this meta data belongs to
	 * @param metaData
	 *            the meta data object which is never exposed to the user and
	 *            only used internally by the surrounding SybConnection instance
	 * @throws SQLException
	 */
	SybDatabaseMetaData(SybJdbcObjectFactory jof, Connection con, DatabaseMetaData metaData)
			throws SQLException
	{
		super(jof, con, metaData);
	}

	/**
	 * @return the Sybase version read from the server
	 * @throws SQLException
	 *             if an error occurs on client or server
	 */
	@Override
	public String getDatabaseProductVersion()
			throws SQLException
	{

		// Read once per metadata object; later calls return the cached string without a round
		// trip.
		if (version == null)
		{
			Statement stmt = mycon.createStatement();
			try
			{
				ResultSet rs = stmt.executeQuery("select @@sbssav");

				try
				{
					// The result of next() is ignored; an empty result makes getString fail
					// instead of caching null.
					rs.next();
					version = rs.getString(1);
				}
				finally
				{
					// Closing the result set before the statement keeps the release order even
					// when getString throws.
					rs.close();
				}
			}
			finally
			{
				stmt.close();
			}
		}
		return version;
	}
}
