package com.sap.sql.jdbc.syb;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class implements the ported database prepared statement for Sybase ASE
 * databases. It extends
 * {@link com.sap.sql.jdbc.basic.BasicPreparedStatement} and override certain
 * porting methods for ported execute Methods.
 */
public class SybPreparedStatement
		extends BasicPreparedStatement
{
	/**
	 * Creates a new SybPreparedStatement encapsulated in an object factory. A
	 * {@link BasicJdbcObjectFactory} is injected to create ported databases
	 * objects.
	 * 
	 * @param factory
	 *            The creating ported objects factory.
	 * @param conn
	 *            The ported connection which created this object belongs to.
	 * @param ps
	 *            The prepared statement which is wrapped
	 * @param sql
	 *            The SQL statement from which the wrapped statement ps is
	 *            created.
	 */
	public SybPreparedStatement(BasicJdbcObjectFactory factory, Connection conn, PreparedStatement ps, String sql)
	{
		super(factory, conn, ps, sql);
	}

	/**
	 * This is invoked after a failed execution to record the transaction state
	 * 
	 * @throws SQLException
	 *             if reading the transaction state fails
	 */
	void setTxState()
			throws SQLException
	{
		// Skips the check when the owning connection is not a SybConnection; unlike SybStatement,
		// no nested check guard is applied.
		if (dConn instanceof SybConnection)
		{
			((SybConnection) dConn).setTransactionState();
		}
	}

	@Override
	public ResultSet executeQuery()
			throws SQLException
	{
		if (dConn instanceof SybConnection)
		{
			int fs = ((SybConnection) dConn).fetchSize;
			// Set before each execution so a fetch size set by the caller is overridden when the
			// URL option is positive.
			if (fs > 0)
				prepStmt.setFetchSize(fs);
		}

		SQLException se = null;
		ResultSet rs = null;

		try
		{
			rs = super.executeQuery();
		}
		catch (SQLException s)
		{
			se = s;
			try
			{
				// The transaction state is read before rethrowing so a following commit can be
				// refused.
				setTxState();
			}
			catch (SQLException sqle)
			{
				// A failure while reading the state is chained to the original exception instead
				// of hiding it.
				se.setNextException(sqle);
			}
		}
		if (se != null)
			throw se;
		return rs;
	}

	@Override
	public int executeUpdate()
			throws SQLException
	{
		int ret = 0;
		SQLException se = null;

		try
		{
			ret = super.executeUpdate();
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
	public boolean execute()
			throws SQLException
	{
		boolean ret = false;
		SQLException se = null;

		try
		{
			ret = super.execute();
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
	public int[] executeBatch()
			throws SQLException
	{
		// Empty on success paths only if the driver returns none; on failure an exception is
		// thrown instead.
		int ret[] = new int[0];
		SQLException se = null;

		try
		{
			ret = super.executeBatch();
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
