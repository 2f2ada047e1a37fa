/*
 * Wraps one vendor JDBC connection so a pool can treat it as a pooled connection. The vendor
 * connection is either given directly or taken from a vendor PooledConnection. At most one
 * VendorConnectionHandle is live at a time. Handle close and error reports, and vendor pool
 * errors, come back through the listener methods and are passed on to registered listeners and
 * then to connPool. Between uses, init and cleanup reset the vendor connection, and alive rolls
 * back open work. close and destroyConnection end the object through invalidate, which nulls its
 * references.
 */
package com.sap.sql.jdbc.vendor;

import com.sap.sql.jdbc.AbstractExtendedPooledConnection;
import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ConnectionHandleEventListener;
import com.sap.sql.jdbc.DataSourceContext;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.jdbc.basic.BasicDbPortingServices;
import com.sap.sql.jdbc.basic.SQLExceptionAnalyzer;
import com.sap.sql.jdbc.pool.ConnectionPoolInternalListener;
import com.sap.sql.jdbc.stmtpool.StatementPool;
import com.sap.sql.log.Syslog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class VendorPooledConnection extends AbstractExtendedPooledConnection
                              implements ConnectionEventListener,
                               ConnectionHandleEventListener,
                               ConnectionPoolInternalListener{
  /**
   * Set only by the PooledConnection constructor; it stays null for a plain Connection, so close
   * and destroyConnection skip it then.
   */
  PooledConnection poolConn;
  ConnectionContext connCtx;
  boolean isXA = false;

  private Connection conn;
  /**
   * The single handle currently given out; getConnection replaces it and connectionClosed clears
   * it.
   */
  private VendorConnectionHandle handle;
  private ArrayList<ConnectionEventListener> listeners;
  private ConnectionEvent closeEvent;
  private List<MonitoredStatement> openStatements; // empty list
  /**
   * Vendor isolation read at construction, before any caller can change it, so init can restore
   * it.
   */
  private int defaultTransactionIsolation;
  
  private boolean isClosed = false;

  public VendorPooledConnection(Connection vendorConnection, String dataSourceName, String userName) throws SQLException {
    conn = vendorConnection;
    DataSourceContext dsContext = new DataSourceContext(dataSourceName, null, null, userName, -1,  null, 3);
    connCtx = new ConnectionContext(null, null, null, dsContext);
    listeners = new ArrayList<ConnectionEventListener>();
    closeEvent = new ConnectionEvent(this);
    openStatements = new ArrayList<MonitoredStatement>(0);
    defaultTransactionIsolation = conn.getTransactionIsolation();
  }

  public VendorPooledConnection(PooledConnection vendorPooledConnection, String dataSourceName, String userName) throws SQLException {
    // The physical connection comes from the vendor pooled connection, and registering as its
    // listener routes vendor errors into connectionErrorOccurred.
    this(vendorPooledConnection.getConnection(), dataSourceName, userName);
    this.poolConn = vendorPooledConnection;
    poolConn.addConnectionEventListener(this);
  }

  /**
  * <code>javax.sql.PooledConnection.getConnection()</code> implementation.
  */
  public Connection getConnection() throws SQLException {
    validate();
    // An earlier handle is closed before the new one replaces it, so two handles never share conn.
    if (handle != null){
      // Close any existing handle.
      // There should be at most one active handle at a time
      handle.close(false);
    }
    handle = new VendorConnectionHandle(this, connCtx, conn);
    return handle;
  }

  /**
  * <code>javax.sql.PooledConnection.close()</code> implementation.
  * Closes the underlying vendor connection and releases
  * the references held by this pooled connection.
  */
  public void close() throws SQLException {
    if (isClosed) {
      return;
    }
    // The nested finally blocks make poolConn.close run even if conn.close throws, and make
    // isClosed become true even if either close fails.
    try {
      // close the current connection, if any
      if (handle != null) {
        handle.close(false);
      }
      if (poolConn != null) {
        // Removed first so events raised while the vendor pooled connection closes are no longer
        // delivered here.
        poolConn.removeConnectionEventListener(this);
      }          
      try {
        conn.close();
      } finally {
        if (poolConn != null) {
          poolConn.close();
        }
      }
    } finally {
      // invalidate and super.close run only while the context is still valid, so a context already
      // invalidated is not cleared twice.
      if (!isClosed && connCtx.isValid()) {
        invalidate();
        super.close();
      }
      isClosed = true;
    }
  }

  /**
  * <code>javax.sql.PooledConnection.addConnectionEventListener(...)</code> implementation.
  */
  public void addConnectionEventListener(ConnectionEventListener listener) {
    listeners.add(listener);
  }

  /**
  * <code>javax.sql.PooledConnection.removeConnectionEventListener(...)</code> implementation.
  */
  public void removeConnectionEventListener(ConnectionEventListener listener) {
    listeners.remove(listener);
  }

  /**
  * <code>javax.sql.ConnectionEventListener.connectionClosed()</code> implementation.
  */
  public void connectionClosed(ConnectionEvent event) {
  }

  /**
  * <code>javax.sql.ConnectionEventListener.connectionErrorOccurred()</code> implementation.
  */
  public void connectionErrorOccurred(ConnectionEvent event) {
    connectionErrorOccurred(event.getSQLException());
  }

  /**
  * com.sap.sql.jdbc.ConnectionHandleEventListener.connectionHandleClosed() implementation.
  */
  public void connectionHandleClosed(Object source) {
    connectionClosed();
  }

  /**
  * com.sap.sql.jdbc.ConnectionHandleEventListener.connectionHandleErrorOccurred() implementation.
  */
  public void connectionHandleErrorOccurred(Object source, SQLException ex) {
    connectionErrorOccurred(ex);
  }

  public ConnectionContext getConnectionContext(){
    return connCtx;
  }

  /**
   * @{inheritDoc}
   */
  public boolean isClosed() {
    return isClosed;
  }

  /**
  * True if the connection behaves properly (i.e. does not throw
  * exceptions).
  */
  public boolean isAlive() {
    // The probe rolls back any uncommitted work, and any SQLException counts as not alive.
    if (isClosed) {
      return false;
    }
    try {
      alive();
      return true;
    } catch (SQLException ex) {
      return false;
    }
  }
  
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    // Skips the vendor call when the value already matches; setTransactionIsolation does the same
    // for isolation.
    if (conn.getAutoCommit() == autoCommit) {
      return; //the same
    }
    conn.setAutoCommit(autoCommit);
  }

  public boolean getAutoCommit() throws SQLException {
    return conn.getAutoCommit();
  }


  public void setTransactionIsolation(int level) throws SQLException {
    if (conn.getTransactionIsolation() == level) {
      return; //the same
    }
    conn.setTransactionIsolation(level);
  }

  public int getTransactionIsolation() throws SQLException {
    return conn.getTransactionIsolation();
  }

  /**
   * init() sets autoCommit to true and transaction isolation is set to
   * default isolation.
   */
  public void init() throws SQLException {
    // Restores auto-commit and the isolation captured at construction, undoing what the previous
    // user changed.
    setAutoCommit(true);
    setTransactionIsolation(defaultTransactionIsolation);
  }

  /**
   * cleanup() clears warnings, resets holdability and read-only mode
   * and rolls back outstanding work.
   */
  public void cleanup() throws SQLException {
    validate();
    
    super.cleanup();
    conn.clearWarnings();
    // The holdability reported by the metadata is reapplied, so a holdability changed by the
    // previous user is reset.
    int hold = conn.getMetaData().getResultSetHoldability();
    conn.setHoldability(hold);//reset
    // Rolls back outstanding work; a broken connection throws here, before read-only is reset.
    alive();
    conn.setReadOnly(false);
  }

  /**
   * @{inheritDoc}
   */
  public int getSQLType() {
    return 3;
  }

  /**
   * @{inheritDoc}
   */
  public StatementPool getStatementPool() {
    // No statement pool exists for vendor connections, so null is returned; the next three getters
    // likewise return null.
    return null;
  }

  /**
   * @{inheritDoc}
   */
  public BasicDbPortingServices getDbPortingServices() {
    return null;
  }

  /**
   * @{inheritDoc}
   */
  public SQLExceptionAnalyzer getSQLExceptionAnalyzer() {
    return null;
  }

  /**
   * @{inheritDoc}
   */
  public Properties getProperties() {
    return null;
  }

  /**
   * @{inheritDoc}
   */
  public Collection<? extends MonitoredStatement> getOpenStatements(){
    return openStatements;
  }

  /**
   * @{inheritDoc}
   */
  public Connection getWrappedConnection(){
    return conn;
  }

  /**
   * @{inheritDoc}
   */
  public void setHandleState(ResourceHandle.HandleState state) {
    // Only a handle still in OPEN state takes the new state; a closed or missing handle is left
    // alone.
    if (handle != null && handle.getHandleState() == ResourceHandle.HandleState.OPEN) {
      this.handle.setHandleState(state);
    }
  }  

  /**
   * @{inheritDoc}
   */
  public void cancelStatements() {
    if (handle != null) {
      handle.cancelStatements();
    }
  }  

  /**
   * Called when connection is going to be destroyed.
   */
  public void destroyConnection() {
    // store vendor underlying connection
    Connection vc = conn;
    // Local copies are needed because invalidate below sets conn and poolConn to null.
    PooledConnection vpc = poolConn;
 
    if( handle != null ){
      handle.destroyConnection();
    }
 
    super.destroyConnection();
    invalidate();
 
    if( vc != null) {
      try{
        if( !vc.getAutoCommit() ) // the connection will be closed; a roll back is performed
          vc.rollback();
      } catch( SQLException e ){
        // Errors are logged rather than thrown, so close of vc and vpc still runs.
        Syslog.logSQLException(this, e);
      }
      try{
        vc.close();
      } catch( SQLException e ){
        Syslog.logSQLException(this, e);
      }
    }
 
    if( vpc != null ){
      try {
        vpc.close();
      }
      catch ( SQLException e ) {
        Syslog.logSQLException( this, e );
      } 
    }
  }

  /**
   * Throws if this pooled connection has been closed.
   */
  void validate() throws SQLException {
    if (isClosed) {
      // close sets isClosed, so getConnection and cleanup fail here afterwards.
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0004",this);
    }
  }

  /**
   * Drops every reference this object holds, which is why the event methods check connCtx and
   * listeners for null.
   */
  private void invalidate() {
    openStatements.clear();
    openStatements = null;
    handle = null;
    conn = null;
    connCtx = null;
    poolConn = null;
    listeners.clear();
    listeners = null;
    closeEvent = null;
  }


  private void connectionClosed() {
    handle = null;
    if (listeners != null) {
      // Listeners are called newest first; the loop rechecks listeners because a callback may end
      // in invalidate, which sets the list to null.
      for (int i = listeners.size() - 1; i >= 0 && listeners != null; i--) {
        listeners.get(i).connectionClosed(closeEvent);
      }
    }

    // The pool is told after the listeners, with the shared closeEvent whose source is this
    // object.
    if (connPool != null) {
      connPool.connectionClosed(closeEvent);       
    }        
  }

  /**
  * Used internally in Pooled Connection's Error Occured listeners.
  */
  private void connectionErrorOccurred(SQLException ex) {
    if (connCtx != null) {
      // The context is marked lost before anyone is notified, so listeners see the connection as
      // lost.
      connCtx.setState(ConnectionContext.STATE_CONNECTION_LOST);
    } else {
      Syslog.log(100, this, "variable connCtx is NULL", new Object[]{this});
    }
    // A fresh event carries the exception, unlike the shared close event.
    ConnectionEvent event = new ConnectionEvent(this, ex);

    if (listeners != null) {
      for (int i = listeners.size() - 1; i >= 0 && listeners != null; i--) {
        listeners.get(i).connectionErrorOccurred(event);
      }
    }
      
    if (connPool != null) {
      connPool.connectionErrorOccurred(event);       
    }
  }

  private void alive() throws SQLException {
    // JDBC does not allow rollback while auto-commit is on, so auto-commit is switched off for the
    // rollback and back on, leaving the mode unchanged.
    if (conn.getAutoCommit() ) {
      conn.setAutoCommit(false);
      conn.rollback();
      conn.setAutoCommit(true);
    }
    else {
      conn.rollback();
    }    
  }

  //JDBC 4.0 spec compliance
  public void addStatementEventListener(StatementEventListener listener) {
    // Statement events are not supported; both methods throw.
    throw Syslog.createUnsupportedMethodError(this, "addStatementEventListener(StatementEventListener)");
  }

  public void removeStatementEventListener(StatementEventListener listener) {
    throw Syslog.createUnsupportedMethodError(this, "removeStatementEventListener(StatementEventListener)");
  }

  public void notifyReleaseConnection() {
    // empty implementation
    
  }

  public void notifyGetConnection() {
    // empty implementation
  }

  /**
   * Always false, so the underlying connection is never reported as destroyed.
   */
  public boolean isConnectionUnderneathDestroyed() {
    return false;
  }

}
