package com.sap.sql.connect;

import com.sap.sql.jdbc.common.JTSPooledConnectionFactory;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.PooledConnection;

/**
 * A JTSConPoolShareable manages one shareable pooled connection,
 * which is created on the first call of getConnection.
 */
public class JTSConPoolShareable extends JTSConnectionPool {

  /**
   * Holds one pooled connection created lazily by getConnection; every caller gets a handle from
   * that same pooled connection.
   */
  private static final Location TRACE = Location.getLocation(JTSConPoolShareable.class);

  private PooledConnection pooledConnection;

  public JTSConPoolShareable(JTSPooledConnectionFactory poolConnFactory) {
    super(poolConnFactory);
  }
  
  /* (non-Javadoc)
   * @see javax.sql.ConnectionEventListener#connectionClosed(javax.sql.ConnectionEvent)
   */
  public void connectionClosed(ConnectionEvent event) {
  }

  /* (non-Javadoc)
   * @see javax.sql.ConnectionEventListener#connectionErrorOccurred(javax.sql.ConnectionEvent)
   */
  public void connectionErrorOccurred(ConnectionEvent event) {
  }

  /* (non-Javadoc)
   * @see com.sap.sql.connect.JTSConnectionPool#close()
   */
  public void close() throws SQLException {
    // if the pooled connection has been closed already,
    // the following close will result in an exception.
    pooledConnection.close();
    // Clearing the field lets a later getConnection create a new pooled connection after close.
    pooledConnection = null;
  }

 /* (non-Javadoc)
   * @see com.sap.sql.connect.JTSConnectionPool#createPooledConnection()
   */
  protected PooledConnection createPooledConnection() throws SQLException {
    // Registers this pool as listener, so close and error events of the new pooled connection
    // reach this object.
    if (TRACE.bePath()) {
      TRACE.entering("createPooledConnection()");
    }
    PooledConnection poolConn = getPoolConnFactory().getPooledConnection();
    poolConn.addConnectionEventListener(this);
    if (TRACE.bePath()) {
      TRACE.exiting("createPooledConnection");
    }
    return poolConn;
  }

  /* (non-Javadoc)
   * @see com.sap.sql.connect.JTSConnectionPool#releasePooledConnection(javax.sql.PooledConnection)
   */
  public void releasePooledConnection(PooledConnection poolConn) {    
  }


  /**
   * Synchronized, so two first calls at the same time create only one pooled connection.
   */
  public synchronized Connection getConnection() throws SQLException {
    if (TRACE.bePath()) {
      TRACE.entering("getConnection()");
    }
    if (pooledConnection == null) {
      pooledConnection = createPooledConnection();
    }
    Connection con = pooledConnection.getConnection();
    if (TRACE.bePath()) {
      TRACE.exiting("getConnection");
    }
    return con;
  }
}
