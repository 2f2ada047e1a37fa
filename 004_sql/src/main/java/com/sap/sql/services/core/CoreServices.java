package com.sap.sql.services.core;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ServiceConnection;
import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Utility methods.
 */
public class CoreServices {

	private CoreServices() {
		// utility class
	}

	/**
	 * Determines the current Timestamp in the UTC.
	 * 
	 * @param con
	 *            DB connection
	 * @return UTC time
	 * @throws SQLException
	 */
	public static Timestamp getUTCTimestamp(final Connection con)
			throws SQLException {

		// Only connections from this layer carry a service context. Other connections, including
		// null, which fails in getClass(), are rejected.
		if (!(con instanceof ServiceConnection)) {
			throw Syslog.createAndLogOpenSQLException(CoreServices.class, "com.sap.sql_0008", new Object[] { con.getClass().getName() });
		}

		ConnectionContext ctx = (ConnectionContext) ((ServiceConnection) con)
				.getServiceContext();
		return ctx.getDbPortingServices().getUTCTimestamp();
	}

	/**
	 * Determines the native connection of the given one
	 * 
	 * @param con
	 *            the connection to be tested
	 * @return native connection.
	 */
	public static Connection getNativeConnection(final Connection con) {
		if (con instanceof ServiceConnection) {
			try {
				ConnectionContext context = (ConnectionContext) ((ServiceConnection) con)
						.getServiceContext();
				return CoreServices.getNativeConnection(context);
			} catch (SQLException ex) {
				Syslog.logSQLException(CoreServices.class, ex);
				return con;
			}
		} else {
			return con;
		}
	}

	/**
	 * Determines the native connection of the given one.
	 * 
	 * @param context
	 *            the connection content.
	 * @return native connection
	 */
	public static Connection getNativeConnection(
			final ConnectionContext context) {

		// For common SQL, the wrapped connection is the native one. Otherwise getConnection()
		// provides it.
		return context.isCommonSQL() ? context.getWrappedConnection()
				: context.getConnection();
	}

	/**
	 * Checks, if the given SQLException is signaling an duplicate key exception
	 * for the given connection.
	 * 
	 * @param con
	 *            the given connection
	 * @param x
	 *            the given exception
	 * @return true if duplicate key
	 * @throws SQLException
	 */
	public static boolean isDuplicateKeyException(final Connection con,
			final SQLException x) throws SQLException {

		if (!(con instanceof ServiceConnection)) {
			throw Syslog.createAndLogOpenSQLException(CoreServices.class, "com.sap.sql_0008", new Object[] { con.getClass().getName() });
		}

		ConnectionContext ctx = (ConnectionContext) ((ServiceConnection) con)
				.getServiceContext();
		return isDuplicateKeyException(ctx, x);
	}

	/**
	 * Checks, if the given SQLException is signaling an duplicate key exception
	 * for the given connection.
	 * 
	 * @param ctx
	 *            the given connection
	 * @param x
	 *            the given exception
	 * @return true if duplicate key
	 */
	public static boolean isDuplicateKeyException(
			final ConnectionContext ctx, final SQLException x) {

		int category = ctx.getSQLExceptionAnalyzer().getCategory(x);
		// category 1 is the duplicate key category of the analyzer
		return category == 1;
	}

}
