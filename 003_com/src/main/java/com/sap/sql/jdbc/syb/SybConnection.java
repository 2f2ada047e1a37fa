package com.sap.sql.jdbc.syb;

import com.sap.sql.jdbc.basic.BasicConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class implements the ported database {@link java.sql.Connection} for
 * Sybase ASE databases. It overrides certain porting methods of the underlying
 * {@link com.sap.sql.jdbc.basic.BasicConnection}
 */

public class SybConnection extends BasicConnection
{
	// fetchsize can come from the connection string
	private static String fetchsizeParameter = "OPENSQL_SYB_FETCHSIZE";

	// checkTranState can come from the connection string
	private static String tranStateParameter = "OPENSQL_SYB_CHECKTRANSTATE";

	// these are set by the values from connection string
	int fetchSize = 0;

	/**
	 * Left true unless the URL sets OPENSQL_SYB_CHECKTRANSTATE to "false" in any letter case; any
	 * other value, or none, keeps the check on.
	 */
	boolean checkTranState = true;

	/** Set while setTransactionState runs, so that nested checks are skipped */
	boolean insideCheckTranState = false;

	/**
	 * variable to hold if there needs to be a commit exception (to know if a
	 * statement has thrown errors)
	 */
	int transtate = 0;

	/**
	 * Creates a SybConnection wrapping the passed connection
	 * 
	 * @param aConnection
	 *            the connection object which is never exposed to the user and
	 *            only used internally by the surrounding SybConnection instance
	 */
	public SybConnection(Connection aConnection)
	{
		super(aConnection);

		// get the url
		String url = null;
		// Metadata failure is swallowed: url stays null, getValue returns "" and both options keep
		// their defaults.
		try
		{
			DatabaseMetaData md = aConnection.getMetaData();
			if (md != null)
				url = md.getURL();
		}
		catch (SQLException se)
		{
			// do nothing
		}

		// get the fetchsize
		int size = 0;
		// A missing, empty or non-numeric value makes parseInt throw, leaving size 0; executeQuery
		// only applies a fetch size above 0.
		String sizeStr = getValue(url, fetchsizeParameter);
		try
		{
			size = Integer.parseInt(sizeStr);
		}
		catch (NumberFormatException nfe)
		{
			// The value in will be 0
		}
		fetchSize = size;

		// see if we need to setback errors on transaction
		String tranStateStr = getValue(url, tranStateParameter);
		// getValue never returns null, so this cannot throw even when the URL was unavailable.
		if (tranStateStr.equalsIgnoreCase("false"))
			checkTranState = false;

		// The factory must be replaced here so that statements, result sets and metadata are
		// created as Syb wrappers that report failures back to this connection.
		factory = new SybJdbcObjectFactory(aConnection);
	}

	/**
	 * Overrides the BasicConnection commit to avoid committing once a Sybase
	 * exception is thrown
	 */
	@Override
	public void commit() throws SQLException
	{
		// State 3 recorded by setTransactionState blocks the commit until rollback clears it; with
		// the check disabled the commit always goes through.
		if (checkTranState && transtate == 3)
			throw new SQLException(
					"OpenSql Sybase: Transaction not committed because an exception set @@transtate to 3");
		super.commit();
	}

	/**
	 * Overrides the BasicConnection rollback to reset the recorded
	 * transaction state
	 */
	@Override
	public void rollback() throws SQLException
	{
		super.rollback();
		// Reset only after the rollback succeeded; if it throws, commit stays blocked.
		transtate = 0;
	}

	/**
	 * will look for the value after the passed token
	 * 
	 * @param url
	 *            the url to look for in
	 * @param token
	 *            the token we need to look for (the name of the name=value
	 *            block)
	 * @return the value of the token or "" if can't find it
	 */
	private String getValue(String url, String token)
	{
		String value = "";
		if (url != null)
		{
			// Plain substring search: the first occurrence wins, even inside a longer name or the
			// value of another parameter.
			int pos = url.indexOf(token);
			if (pos != -1)
			{
				String tokenEqualsValueAndMore = url.substring(pos);
				// If no '=' follows the token, posOfToken is -1 and the text right after the token
				// start is taken as the value.
				int posOfToken = tokenEqualsValueAndMore.indexOf('=');
				StringTokenizer tok = new StringTokenizer(tokenEqualsValueAndMore
						.substring(posOfToken + 1));
				// When nothing follows '=', e.g. "OPENSQL_SYB_FETCHSIZE=" at the end of the
				// URL, the value stays "". For
				// "...OPENSQL_SYB_FETCHSIZE=100&x=1" the value is "100".
				try
				{
					value = tok.nextToken("&");
					value = value.trim();
				}
				catch (NoSuchElementException nse)
				{
					value = "";
				}
			}
		}
		return value;
	}

	/**
	 * This is invoked after a failed execution to record the transaction state
	 * 
	 * @throws SQLException
	 */
	void setTransactionState() throws SQLException
	{
		// Under auto-commit each statement ends its own transaction, so there is nothing to guard
		// at commit.
		if (checkTranState && !getAutoCommit())
		{
			// The executeQuery below can itself trigger another transaction
			// state check, which is why we have a flag.
			insideCheckTranState = true;

			int state = 0;
			ResultSet rs = null;
			Statement stmt = null;
			try
			{
				// Runs through this ported connection, so a failure here goes back through
				// SybStatement.setTxState, which sees the flag and does not recurse.
				stmt = createStatement();
				rs = stmt.executeQuery("if @@transtate = 3 select 3 else select 0");
				if (rs.next())
					state = rs.getInt(1);
			}
			finally
			{
				try
				{
					if (rs != null)
						rs.close();
					if (stmt != null)
						stmt.close();
				}
				finally
				{
					insideCheckTranState = false;
				}
			}

			// Only raises the state: a later successful check returning 0 never clears a recorded
			// 3.
			if (transtate < state)
			{
				// keep the highest state seen until the next rollback
				transtate = state;
			}
		}
	}

}
