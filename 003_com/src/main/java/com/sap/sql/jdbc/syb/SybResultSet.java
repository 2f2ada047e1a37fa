package com.sap.sql.jdbc.syb;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * This class implements the ported database {@link java.sql.ResultSet} for
 * Sybase ASE databases. It records the transaction state when fetching fails
 * and returns copies of <code>Timestamp</code> and <code>BigDecimal</code>
 * values.
 */

public class SybResultSet
		extends BasicResultSet
{
	/**
	 * @param basicjdbcobjectfactory
	 *            the object factory used for creating ported objects inside
	 *            this result set
	 * @param statement
	 *            the ported statement this resultset belongs to
	 * @param resultset
	 *            the actual result set wrapped by this ported result set
	 * @throws SQLException
	 */
	public SybResultSet(BasicJdbcObjectFactory basicjdbcobjectfactory, Statement statement,
			ResultSet resultset)
			throws SQLException
	{
		super(basicjdbcobjectfactory, statement, resultset);
	}

	/**
	 * Overrides the BasicResultSet#next, to set the transaction state
	 * 
	 * @return TRUE if another row exists, false otherwise
	 * @throws SQLException
	 */
	@Override
	public boolean next()
			throws SQLException
	{
		boolean ret = false;
		try
		{
			ret = super.next();
		}
			// catch and rethrow and setting the statement's
			// tx state
		catch (SQLException se)
		{
			// Only the wrapper types are known; for other statements the failure is rethrown
			// without recording state.
			if (mystatement instanceof SybStatement)
			{
				((SybStatement) mystatement).setTxState();
			}
			if (mystatement instanceof SybPreparedStatement)
				((SybPreparedStatement) mystatement).setTxState();
			// Rethrows the original exception; a failure in setTxState replaces it instead.
			throw se;
		}
		return ret;
	}

	@Override
	public Timestamp getTimestamp(int columnIndex)
			throws SQLException
	{
		Timestamp timestamp = super.getTimestamp(columnIndex);

		if (timestamp == null)
		{
			return null;
		}
		// A new Timestamp from getTime() keeps milliseconds only, so nanoseconds beyond the
		// millisecond are lost.
		return new Timestamp(timestamp.getTime());
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar calendar)
			throws SQLException
	{
		Timestamp timestamp = super.getTimestamp(columnIndex, calendar);

		if (timestamp == null)
		{
			return null;
		}
		return new Timestamp(timestamp.getTime());
	}

	@Override
	public Timestamp getTimestamp(String columnName)
			throws SQLException
	{

		Timestamp timestamp = super.getTimestamp(columnName);

		if (timestamp == null)
		{
			return null;
		}
		return new Timestamp(timestamp.getTime());
	}

	@Override
	public Timestamp getTimestamp(String columnName, Calendar calendar)
			throws SQLException
	{

		Timestamp timestamp = super.getTimestamp(columnName, calendar);

		if (timestamp == null)
		{
			return null;
		}
		return new Timestamp(timestamp.getTime());
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex)
			throws SQLException
	{
		BigDecimal bigdecimal = super.getBigDecimal(columnIndex);

		if (bigdecimal == null)
		{
			return null;
		}
		// Rebuilt from its string form so the caller gets a separate object with the same value
		// and scale, e.g. "12.50" stays scale 2.
		return new BigDecimal(bigdecimal.toString());
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale)
			throws SQLException
	{
		BigDecimal bigdecimal = super.getBigDecimal(columnIndex, scale);

		if (bigdecimal == null)
		{
			return null;
		}
		return new BigDecimal(bigdecimal.toString());
	}

	@Override
	public BigDecimal getBigDecimal(String columnName)
			throws SQLException
	{

		BigDecimal bigdecimal = super.getBigDecimal(columnName);

		if (bigdecimal == null)
		{
			return null;
		}
		return new BigDecimal(bigdecimal.toString());
	}

	@Override
	public BigDecimal getBigDecimal(String columnName, int scale)
			throws SQLException
	{

		BigDecimal bigdecimal = super.getBigDecimal(columnName, scale);

		if (bigdecimal == null)
		{
			return null;
		}
		return new BigDecimal(bigdecimal.toString());
	}
}
