/*
 * Manages one physical pooled connection that hands out several logical connection handles and
 * tracks them in connectionHandles. getConnection goes through createCommonConnectionHandle, which
 * adds the handle to the set and registers the life-cycle and catalog-refresh listeners. When
 * connectionHandleClosed is called with a handle, every connection event listener is notified, the
 * handle is dropped, and the two listeners are unregistered once the set is empty.
 * vmcPooledEventOccurred and close both shut the open handles. close then also releases the
 * catalog buffer, the statement manager and the native connections.
 */
package com.sap.sql.jdbc.common;

import com.sap.exception.BaseRuntimeException;
import com.sap.sql.catalog.impl.CatalogBufferManagerImpl;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

public class JTSShareableCommonPooledConnection extends JTSCommonPooledConnection {
    
    private static final Location TRACE = Location.getLocation(JTSShareableCommonPooledConnection.class);
    /**
     * Live handles created on this physical connection, with an initial capacity of 3. Entries are
     * removed in connectionClosed and vmcPooledEventOccurred, and close clears the set and sets it
     * to null.
     */
    private HashSet<JTSCommonConnectionHdl> connectionHandles;
    /**
     * Set only by the constructor and read only by isDefaultCon.
     */
    private boolean defaultDS;
    
    
    JTSShareableCommonPooledConnection(PooledConnection pooledConnection, Connection nativeConnection, boolean isDefaultDS) throws SQLException {
        super(pooledConnection, nativeConnection);
        this.connectionHandles = new HashSet<JTSCommonConnectionHdl>(3);
        this.defaultDS = isDefaultDS;
    }

    /**
     * returns true if DEFAULT Datasource is used
     */
    public boolean isDefaultCon() {
        return defaultDS;
    }

    /**
     * to close all connection handles related to this physical connection.
     */
    public boolean vmcPooledEventOccurred() {
        // The handle count is computed only when path tracing is on, and only to write the trace
        // message.
        if (TRACE.bePath()) {
            TRACE.entering("vmcPooledEventOccurred()");
            int sizeConHdl = 0;
            if (this.connectionHandles != null) {
                sizeConHdl = this.connectionHandles.size();
            }
            TRACE.pathT("number of connection handles to close: " + sizeConHdl);
        }
        // Each handle is closed with close(false) and removed through the iterator, which avoids a
        // ConcurrentModificationException on the set; null entries are skipped and remain in the
        // set.
        if (!connectionHandles.isEmpty()) {
            Iterator<JTSCommonConnectionHdl> iter = connectionHandles.iterator();
            while (iter.hasNext()) {
                JTSCommonConnectionHdl conHandle = iter.next();
                if (conHandle!= null) {
                    conHandle.close(false);
                    iter.remove();
                }
            }
        }
        if (TRACE.bePath()) {
            TRACE.exiting("vmcPooledEventOccurred");
        }
        // Clears the inherited flag so the life-cycle listener counts as unregistered; the method
        // returns false on every path.
        liveCycleEventListenerRegistered = false;
        return false;
    }

    /**
     * builds a new connection handle for this physical connection
     */
    public Connection getConnection() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("getConnection()");
        }
        // The new handle is already in connectionHandles here, so the debug count includes it:
        // with two open handles it prints 3.
        Connection conn =  createCommonConnectionHandle();
        if (TRACE.bePath()) {
            if (TRACE.beDebug()) {
                TRACE.debugT("new number of connection handles: " + connectionHandles.size());
            }
            TRACE.exiting("getConnection()");
        }
        return conn;
    }

    /**
     * close this physical connection with all related connection handles.
     */
    public void close() throws SQLException {
        if (TRACE.bePath()) {
            TRACE.entering("close()");
        }
        try {
            // A repeated close returns at once, but the finally block still runs, leaving isClosed
            // true and writing the exit trace.
            if (isClosed) {
                return;
            }
            // Iterates over a copy so that entries removed from connectionHandles while handles
            // close, as connectionClosed does, cannot disturb this loop.
            Iterator<JTSCommonConnectionHdl> iter = new ArrayList<JTSCommonConnectionHdl>(connectionHandles).iterator();
            while (iter.hasNext()) {               
                CommonConnectionImpl conHandle = iter.next();
                try {
                    conHandle.close();
                }
                catch (SQLException ex) {} // ignore
            }
            // Handles are closed first, then the catalog buffer for this connection id is released
            // and the statement manager is closed. An SQLException from nativePoolConn.close
            // leaves close, skips the listener unregistration and still reaches the finally block.
            CatalogBufferManagerImpl.releaseCatalogBuffer(connContext.getConnectionID());
            getStatementManager().close();
            try {
                nativeConnection.close();
            }
            catch (SQLException ex) {}// ignore
            if (nativePoolConn != null) {
                nativePoolConn.close();
            }
            unregisterLifeCycleEventListener();
            unregisterCatalogRefreshEventListener();
        } finally {
            // Fields are released only on the first close and only when the connection context
            // reports itself valid; otherwise the references stay, but isClosed is still set.
            if (!isClosed) { // set all fields to null for GC
                if (connContext.isValid()) {
                    connContext = null;
                    listeners = null;
                    logicalConn = null;
                    connectionHandles.clear();
                    connectionHandles = null;
                    nativeConnection = null;
                    nativePoolConn = null;
                    setStatementManager(null);
                }
            }
            isClosed = true;
            if (TRACE.bePath()) TRACE.exiting("close()");
        }
    }

    /**
     * add the specified event listener to this physical connection
     */
    public void addConnectionEventListener(ConnectionEventListener listener) {
        if (TRACE.bePath())
            TRACE.entering("addConnectionEventListener(ConnectionEventListener)", new Object[]{listener});

        try {
            // PooledConnection.addConnectionEventListener cannot throw SQLException, so once the
            // connection is closed, validateRTE raises the error as an unchecked
            // BaseRuntimeException.
            validateRTE();
            listeners.add(listener);
        } finally {
            if (TRACE.bePath())
                TRACE.exiting("addConnectionEventListener(ConnectionEventListener)", new Object[]{listener});
        }
    }

    /**
     * remove the specified event listener from this physical connection
     */
    public void removeConnectionEventListener(ConnectionEventListener listener) {
        if (TRACE.bePath()) 
            TRACE.entering("removeConnectionEventListener(ConnectionEventListener)", new Object[]{listener});
        
        try {
            validateRTE();
            listeners.remove(listener);
        } finally {
            if (TRACE.bePath()) 
                TRACE.exiting("removeConnectionEventListener(ConnectionEventListener)", new Object[]{listener});
        }
    }

    /**
     * Merges the open statements of every tracked handle into one list, which is empty when no
     * handle is open.
     */
    public Collection getOpenStatements() {
        ArrayList openStatements = new ArrayList(0);
        Iterator<JTSCommonConnectionHdl> iter = connectionHandles.iterator();
        while (iter.hasNext()) {
            CommonConnectionImpl conHandle = iter.next();
            openStatements.addAll(conHandle.getOpenStatements());
        }
        return openStatements;
    }

    public void connectionClosed(ConnectionEvent event) {
        if (TRACE.bePath()) {
            TRACE.entering("connectionClosed(ConnectionEvent event)", new Object[]{event});
            TRACE.exiting("removeConnectionEventListener(ConnectionEventListener)", new Object[]{event});
        }
        // Only checks that this connection is still open; it neither removes a handle nor notifies
        // listeners.
        validateRTE();
    }

    public void connectionErrorOccurred(ConnectionEvent event) {
        validateRTE();
        // Passes the SQLException carried by the event to the inherited overload.
        connectionErrorOccurred(event.getSQLException());
    }

    /**
     * Removes the closed connection handle and notifies the listeners.
     */
    public void connectionHandleClosed(Object source) {
        // The source is expected to be the closed handle, which the protected connectionClosed
        // removes from connectionHandles.
        connectionClosed(source);
    }

    /**
     * Errors reported by a handle are not acted on here.
     */
    public void connectionHandleErrorOccurred(Object source, SQLException ex) {
    }

    protected void connectionClosed(Object s) {
        if (TRACE.bePath())
            TRACE.entering("connectionClosed()");

        try {
            validateRTE();
            // Every registered listener receives the same closeEvent instance.
            for (int i = 0; i < listeners.size(); i++) {
                ConnectionEventListener l = listeners.get(i);
                l.connectionClosed(this.closeEvent);
            }

        } finally {
            // Runs in finally, so the handle is removed even when validateRTE or a listener
            // throws. With two handles open, closing one keeps the listeners registered, and
            // closing the second unregisters both, undoing what createCommonConnectionHandle
            // registered.
            connectionHandles.remove(s);
            if (connectionHandles.isEmpty()) {
                unregisterLifeCycleEventListener();
                unregisterCatalogRefreshEventListener();
            }
            if (TRACE.bePath()) {
                if (TRACE.beDebug()) {
                    TRACE.debugT("new number of conHandles: " + connectionHandles.size());
                }
                TRACE.exiting("connectionClosed()");
            }
        }
    }

    protected CommonConnectionImpl createCommonConnectionHandle() throws SQLException {
         // Each handle gets this object as its owner and the same native connection, so all
         // handles share one physical connection.
         JTSCommonConnectionHdl conn = new JTSCommonConnectionHdl(this, nativeConnection, supportsUncommittedRead);
        connectionHandles.add(conn);
        registerLifeCycleEventListener();
        registerCatalogRefreshEventListener();
        return conn;
    }

    protected boolean supportsUncommittedRead() {
        return supportsUncommittedRead;
    }

    /**
     * Throws the checked SQLException for message com.sap.sql_0004 once closed; validateRTE uses
     * the same message wrapped in a runtime exception for methods that cannot declare
     * SQLException.
     */
    protected void validate() throws SQLException {
        if (this.isClosed) {
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004", new Object[] { this });
        }
    }

    protected void validateRTE() {
        if (this.isClosed) {
            SQLException ex = Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004", new Object[] { this });  
            throw new BaseRuntimeException(TRACE, ex);
        }
    }
}
