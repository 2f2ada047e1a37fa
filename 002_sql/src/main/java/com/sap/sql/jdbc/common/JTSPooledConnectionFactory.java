/*
 * Builds JTS pooled connections from a DataSource. Each request opens a connection from the
 * DataSource, wraps it in a direct pooled connection, and wraps that again in a shareable or a
 * non-shareable JTS pooled connection. The constructor only stores the DataSource, flags and
 * properties. getPooledConnection hands them to the static builder, which callers can also use
 * directly. The user and password variant throws on every call.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.jdbc.direct.DirectConnectionFactory;
import com.sap.sql.jts.JTSManagerFactory;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 * 
 * Implementation of a factory that creates (JTS specific) CommonPooledConnection
 */
public class JTSPooledConnectionFactory {

	private static final Location TRACE = Location.getLocation(JTSPooledConnectionFactory.class);
	
	/**
	 * Package-private settings copied from the constructor arguments and read on each
	 * getPooledConnection call.
	 */
	boolean shareable;
	boolean defaultDS;
	DataSource dbslDS;
	Properties properties;

	/**
	 * Constructor for JTSPooledConnectionFactory.
	 * pooled connections are created on demand.
	 * 
	 * @param isDefaultDS <code>true</code> whether created pooled connection will be
	 *            default one
	 * @param isShareable <code>true</code> whether created pooled connection will be
	 *            shareable one
	 */
	public JTSPooledConnectionFactory(DataSource ds, boolean isDefaultDS,
			boolean isShareable, Properties props) {

		if (TRACE.bePath())
			TRACE
					.entering(
							"JTSPooledConnectionFactory(DataSource ds, boolean isDefaultDS, boolean isShareable, Properties props)",
							new Object[] { ds, new Boolean(isDefaultDS),
									new Boolean(isShareable), props });

		dbslDS = ds;
		shareable = isShareable;
		defaultDS = isDefaultDS;
		properties = props;

		if (TRACE.bePath())
			TRACE.exiting("JTSPooledConnectionFactory");
	}

	public PooledConnection getPooledConnection() throws SQLException {

		if (TRACE.bePath())
			TRACE.entering("getPooledConnection()");

		// A new physical connection is opened on every call; nothing is cached or reused here.
		PooledConnection pCon = createJTSCommonPooledConnection(dbslDS,
				properties, defaultDS, shareable);

		if (TRACE.bePath())
			TRACE.exiting("getPooledConnection()");

		return pCon;
	}

	public PooledConnection getPooledConnection(String user, String password)
			throws SQLException {

		throw Syslog.createUnsupportedMethodError(this,
				"getPooledConnection(String user, String password)");
	}

	public static PooledConnection createJTSCommonPooledConnection(
			DataSource dbslDataSource, Properties properties,
			boolean isDefaultDS, boolean isShareable) throws SQLException {
		
		if (TRACE.bePath()) {
			TRACE.entering("createJTSCommonPooledConnection(DataSource dbslDataSource, Properties properties, boolean isDefaultDS, boolean isShareable)",
				new Object[] {dbslDataSource, properties, new Boolean(isDefaultDS), new Boolean(isShareable) });
		}

		// The DataSource connection is wrapped first by DirectConnectionFactory; the JTS layer
		// then works on that wrapper's logical connection, not on the raw one.
		Connection basicConnection = dbslDataSource.getConnection();
		PooledConnection wrappedPooledConnection = DirectConnectionFactory
				.createDirectPooledConnection(basicConnection, properties, null, false);

		Connection wrappedConnection = wrappedPooledConnection.getConnection();
		CommonPooledConnection pooledConnection = null;
		// isDefaultDS reaches only the shareable class; the non-shareable class reports
		// isDefaultCon as false whatever the factory was given.
		if (isShareable) {
			pooledConnection = new JTSShareableCommonPooledConnection(
					wrappedPooledConnection, wrappedConnection, isDefaultDS);
		} else { 
			pooledConnection = new JTSCommonPooledConnection(
					wrappedPooledConnection, wrappedConnection);
		}

		// Setup and the statement manager are both applied to the new wrapper before it is
		// returned, so callers get a fully configured connection.
		CommonConnectionFactory.setupPooledConnection(pooledConnection, wrappedConnection);
		// the statements of a JTS connection are managed by the JTS
		pooledConnection.setStatementManager(JTSManagerFactory.createStatementManager(pooledConnection, wrappedConnection));
		// The JTS wrapper listens on the inner pooled connection, so connection events raised
		// there reach it and its own listeners.
		wrappedPooledConnection.addConnectionEventListener(pooledConnection);
		
		if (TRACE.bePath()) {
			TRACE.exiting("createJTSCommonPooledConnection");
		}
		return pooledConnection;
	}
	
}
