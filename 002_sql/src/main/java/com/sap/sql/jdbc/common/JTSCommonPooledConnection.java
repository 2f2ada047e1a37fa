/*
 * Pooled connection for JTS use that turns auto commit off and registers with JTSVmcEventHandler
 * for catalog refresh events at construction, and for life cycle events whenever a handle is
 * created. Two boolean fields keep a registration from being repeated. connectionClosed and close
 * unregister both listeners and clear the fields, so the next handle registers again. A pooled
 * event closes the open handle without notifying this object. A catalog refresh event is passed on
 * as tableAltered(null). Connection errors are forwarded to the registered listeners, and a flag
 * turns away nested calls.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.jdbc.jts.JTSVmcEventHandler;
import com.sap.sql.jdbc.jts.VmcCatalogRefreshEventListener;
import com.sap.sql.jdbc.jts.VmcLifeCycleEventListener;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.PooledConnection;

/**
 * JTSCommonPooledConnection provides the JTS specific implementation that is
 * notified about vmc life cycle and catalog refresh events.
 */
public class JTSCommonPooledConnection extends CommonPooledConnection implements
		VmcLifeCycleEventListener, VmcCatalogRefreshEventListener {

	private static final Location TRACE = Location
			.getLocation(JTSCommonPooledConnection.class);

	/**
	 * Set by the register methods and cleared by the unregister methods; the life cycle flag is
	 * also cleared by vmcPooledEventOccurred.
	 */
	protected boolean liveCycleEventListenerRegistered;
	protected boolean catalogRefreshEventListenerRegistered;

	/**
	 * Constructor for connection pool
	 */
	JTSCommonPooledConnection(PooledConnection pooledConnection,
			Connection nativeConnection) throws SQLException {

		super(pooledConnection, nativeConnection);
		/* set the auto commit mode to false */
		setAutoCommit(false);
		// The catalog listener is active from construction, before any handle exists; the life
		// cycle listener waits for createCommonConnectionHandle.
		registerCatalogRefreshEventListener();
	}

	public boolean isDefaultCon() {
		return false;
	}

	protected CommonConnectionImpl createCommonConnectionHandle()
			throws SQLException {
		CommonConnectionImpl conn = null;
		conn = new JTSCommonConnectionHdl(this, nativeConnection,
				supportsUncommittedRead);

		// Re-registering here is needed because an earlier connectionClosed removed both
		// listeners; the flags make the calls no-ops when already registered.
		registerLifeCycleEventListener();
		registerCatalogRefreshEventListener();
		return conn;
	}
        
        /**
         * The parent's handling runs first; both listeners are then removed until the next handle
         * is created.
         */
        protected void connectionClosed() {
        super.connectionClosed();
	
	unregisterLifeCycleEventListener();
	unregisterCatalogRefreshEventListener();        
        
        }

	protected void connectionErrorOccurred(SQLException exception) {
		if (TRACE.bePath()) {
			TRACE.entering("connectionErrorOccurred(SQLException)",
					new Object[] { exception });
		}

		try {
			validateRTE();

			// A call made while listeners are already being notified returns without notifying
			// them.
			if (listenerNotifying) {
				return;
			}

			listenerNotifying = true;

			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i)
						.connectionErrorOccurred(new ConnectionEvent(this,
								exception));
			}
		} finally {
			// The flag is cleared in finally, so an exception from a listener does not leave later
			// errors unreported.
			listenerNotifying = false;
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	protected void registerLifeCycleEventListener() {
		if (!liveCycleEventListenerRegistered) {
			liveCycleEventListenerRegistered = true;
			JTSVmcEventHandler.addVmcLifeCycleEventListener(isDefaultCon(),
					this);
		}
	}

	/**
	 * Removes without checking the flag, so it runs even when nothing was registered.
	 */
	protected void unregisterLifeCycleEventListener() {
		liveCycleEventListenerRegistered = false;
		JTSVmcEventHandler.removeVmcLifeCycleEventListener(isDefaultCon(),this);
	}

	protected void registerCatalogRefreshEventListener() {
		if (!catalogRefreshEventListenerRegistered) {
			catalogRefreshEventListenerRegistered = true;
			JTSVmcEventHandler.addVmcCatalogRefreshEventListener(this);
		}
	}

	protected void unregisterCatalogRefreshEventListener() {
		catalogRefreshEventListenerRegistered = false;
		JTSVmcEventHandler.removeVmcCatalogRefreshEventListener(this);
	}

	public boolean vmcPooledEventOccurred() {
		if (TRACE.bePath()) {
			TRACE.entering("vmcPooledEventOccurred()");
			TRACE.pathT("connection handle open: " + (logicalConn != null));
		}
		// Passing false closes the handle without calling back connectionHandleClosed on this
		// pooled connection.
		if (logicalConn != null) {
			((JTSCommonConnectionHdl) logicalConn).close(false);
		}

		if (TRACE.bePath()) {
			TRACE.exiting("vmcPooledEventOccurred");
		}
		// Clearing the flag lets the next createCommonConnectionHandle register the life cycle
		// listener again.
		liveCycleEventListenerRegistered = false;
		return false;
	}

	public boolean vmcCatalogRefreshEventOccurred() {
		if (TRACE.bePath()) {
			TRACE.entering("vmcCatalogRefreshEventOccurred()");
		}
		tableAltered(null);

		if (TRACE.bePath()) {
			TRACE.exiting("vmcCatalogRefreshEventOccurred");
		}
		return true;
	}

	public void close() throws SQLException {
		if (TRACE.bePath()) {
			TRACE.entering("close()");
		}
		// The parent close runs first; the listeners are removed afterwards, even if no handle was
		// ever created.
		super.close();
		unregisterLifeCycleEventListener();
		unregisterCatalogRefreshEventListener();
		if (TRACE.bePath()) {
			TRACE.exiting("close()");
		}
	}
}
