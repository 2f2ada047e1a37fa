/*
 * Supplies the Sybase-specific objects a porting layer needs for one driver connection: a wrapping
 * SybConnection, SybPortingServices and a SybSQLExceptionAnalyzer, each built from the same passed
 * connection.
 */
package com.sap.sql.jdbc.syb;

import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.DbPortingFactory;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Implements the porting factory for Sybase
 */

public class SybPortingFactory
		implements DbPortingFactory
{
	/**
	 * Constructor
	 */
	public SybPortingFactory()
	{
		// empty constructor
	}

	/** {@inheritDoc} */
	@Override
	public boolean isJdbcDriverSupported(Connection connection)
			throws SQLException
	{
		// Accepts every connection without inspecting the driver.
		return true;
	}

	/** {@inheritDoc} */
	public void checkJdbcDriverLicense(Connection connection)
			throws SQLException
	{
		// TODO - check for driver license
	}

	/** {@inheritDoc} */
	@Override
	public Connection createPortedConnection(Connection connection)
			throws SQLException
	{
		// The SybConnection constructor reads the fetch size and transaction-state options from
		// the driver's URL.
		return new SybConnection(connection);
	}

	/** {@inheritDoc} */
	@Override
	public BasicDbPortingServices createDbPortingServices(Connection connection)
			throws SQLException
	{
		// Services and analyzer are new instances on each call.
		return new SybPortingServices(connection);
	}

	/** {@inheritDoc} */
	@Override
	public SQLExceptionAnalyzer createSQLExceptionAnalyzer(Connection connection)
			throws SQLException
	{
		return new SybSQLExceptionAnalyzer(connection);
	}
}
