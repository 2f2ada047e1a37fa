package com.sap.sql.jdbc.syb;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class implements the ported database statement for Sybase ASE databases.
 * It extends {@link com.sap.sql.jdbc.basic.BasicStatement}
 */
public class SybStatement extends BasicStatement
{
	/**
	 * Creates a new SybStatement encapsulated in an object factory. A
	 * {@link BasicJdbcObjectFactory} is injected to create ported databases
	 * objects.
	 * 
	 * @param factory
	 *          The creating ported objects factory.
	 * @param conn
	 *          The ported connection which created this object belongs to.
	 * @param stmt
	 *          The statement which is wrapped
	 */
	public SybStatement(BasicJdbcObjectFactory factory, Connection conn, Statement stmt)
	{
		super(factory, conn, stmt);
	}

	/**
	 * This is invoked after a failed execution to record the transaction state,
	 * unless a transaction state check is already running
	 * 
	 * @throws SQLException
	 *           if reading the transaction state fails
	 */
	void setTxState() throws SQLException
	{
		// The flag stops the state query issued by setTransactionState from starting another check
		// when it fails itself.
		if (dConn instanceof SybConnection
		    && !((SybConnection) dConn).insideCheckTranState)
		{
			((SybConnection) dConn).setTransactionState();
		}
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException
	{
		if (dConn instanceof SybConnection)
		{
			int fs = ((SybConnection) dConn).fetchSize;
			// Applied to the wrapped driver statement before each query when the URL option is
			// positive.
			if (fs > 0)
				stmt.setFetchSize(fs);
		}

		SQLException se = null;
		ResultSet rs = null;

		try
		{
			rs = super.executeQuery(sql);
		}
		catch (SQLException s)
		{
			se = s;
			try
			{
				setTxState();
			}
			catch (SQLException sqle)
			{
				// Chained so the caller still sees the original error first.
				se.setNextException(sqle);
			}
		}
		if (se != null)
			throw se;
		return rs;
	}

	@Override
	public int executeUpdate(String sql) throws SQLException
	{
		int ret = 0;
		SQLException se = null;

		try
		{
			ret = super.executeUpdate(sql);
		}
		catch (SQLException s)
		{
			se = s;
			try
			{
				setTxState();
			}
			catch (SQLException sqle)
			{
				se.setNextException(sqle);
			}
		}
		if (se != null)
			throw se;
		return ret;
	}

	@Override
	public boolean execute(String sql) throws SQLException
	{
		boolean ret = false;
		SQLException se = null;

		try
		{
			ret = super.execute(sql);
		}
		catch (SQLException s)
		{
			se = s;
			try
			{
				setTxState();
			}
			catch (SQLException sqle)
			{
				se.setNextException(sqle);
			}
		}
		if (se != null)
			throw se;
		return ret;
	}
}
