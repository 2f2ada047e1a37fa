package com.sap.sql.sqlj.runtime.ref;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import sqlj.runtime.ConnectionContext;

/**
	An implementation of the <code>ConnectionContext</code> interface,
	for use by SQLJ applications.
*/
public abstract class UrlContextImpl extends ConnectionContextImpl
{
	// ----------------------------------------------------------------
	// Constructors

	/**
		Construct a context object from
		a JDBC Connection.

		@sqlj.generated
		@param profiles The set of profiles for this context class
		@param conn The <code>Connection</code> object from which
			the underlying connection is constructed
	*/
	protected UrlContextImpl(
		ProfileGroup profiles,
		Connection conn)
		throws SQLException
	{
		super( profiles, conn );
	}

	private static Connection initAutoCommit(
		Connection conn, boolean isAutoCommit)
		throws SQLException
	{
		try {
			conn.setAutoCommit( isAutoCommit );
		} catch (SQLException sqlex) {
			try {
				conn.close();
			} catch (SQLException nested) {
				sqlex.setNextException( nested );
			}
			throw sqlex;
		}
		return conn;
	}

	private UrlContextImpl(
		ProfileGroup profiles,
		Connection conn,
		boolean isAutoCommit)
		throws SQLException
	{
		this(profiles, initAutoCommit(conn, isAutoCommit));
	}

	/**
		Construct a context object from
		a JDBC URL.

		@sqlj.generated

		@param profiles The set of profiles for this context class
		@param url The JDBC URL
		@param user The DBMS user name
		@param password The DBMS password
		@param isAutoCommit True if auto-commit mode should be
			used on this connection
	*/
	protected UrlContextImpl(
		ProfileGroup profiles,
		String url,
		String user,
		String password,
		boolean isAutoCommit)
		throws SQLException
	{
		this( profiles,
			  DriverManager.getConnection( url, user, password ),
			  isAutoCommit );
	}

	/**
		Construct a context object from
		a JDBC URL.

		@sqlj.generated

		@param profiles The set of profiles for this context class
		@param url The JDBC URL
		@param info The DBMS connection properties
		@param isAutoCommit True if auto-commit mode should be
			used on this connection
	*/
	protected UrlContextImpl(
		ProfileGroup profiles,
		String url,
		Properties info,
		boolean isAutoCommit)
		throws SQLException
	{
		this( profiles,
			  DriverManager.getConnection( url, info ),
			  isAutoCommit );
	}

	/**
		Construct a context object from
		a JDBC URL.

		@sqlj.generated

		@param profiles The set of profiles for this context class
		@param url The JDBC URL
		@param isAutoCommit True if auto-commit mode should be
			used on this connection
	*/
	protected UrlContextImpl(
		ProfileGroup profiles,
		String url,
		boolean isAutoCommit)
		throws SQLException
	{
		this( profiles,
			  DriverManager.getConnection( url ),
			  isAutoCommit );
	}

	/**
		Construct from another ConnectionContext object,
		by calling other.getConnection().

		@sqlj.generated

		@param profiles The set of profiles for this context class
		@param other The pre-existing context from which
			this context should be derived
	*/
	protected UrlContextImpl(
		ProfileGroup profiles,
		ConnectionContext other)
		throws SQLException
	{
		super( profiles, other.getConnection() );
	}	
}
