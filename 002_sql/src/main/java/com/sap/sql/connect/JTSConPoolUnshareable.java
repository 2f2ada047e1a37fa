/*
 * Hands each caller a pooled connection that no other caller holds at the same time. Each pooled
 * connection lives in one of two lists. getConnection moves the first free one to the used list
 * or, when none is free, creates one through the factory and adds it there. The pool registers
 * itself as listener on each connection it creates, so closing the handed-out Connection fires
 * connectionClosed, which moves the pooled connection back to the free list. List changes in
 * getPooledConnection and releasePooledConnection run under the lock on this, and close() closes
 * every pooled connection in both lists.
 */
package com.sap.sql.connect;

import com.sap.sql.jdbc.common.JTSPooledConnectionFactory;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;

import javax.sql.ConnectionEvent;
import javax.sql.PooledConnection;

public class JTSConPoolUnshareable extends JTSConnectionPool {

  private static final Location TRACE = 
    Location.getLocation(JTSConPoolUnshareable.class);

  /**
   * A pooled connection that has been handed out stays in usedConns until released and then sits
   * in freeConns. Moves happen only through getFromPool, addToPoolUsedList and returnToPool, so
   * each connection sits in at most one list.
   */
  private LinkedList<PooledConnection> freeConns;
  private LinkedList<PooledConnection> usedConns;

  public JTSConPoolUnshareable(JTSPooledConnectionFactory poolConnFactory) {
    super(poolConnFactory);
    usedConns = new LinkedList<PooledConnection>();
    freeConns = new LinkedList<PooledConnection>();
  }

  /**
   * Returns the handle of a pooled connection that is now on the used list; closing that handle
   * releases it back to the pool through connectionClosed.
   */
  public Connection getConnection()throws SQLException {
    if (TRACE.bePath()) {
      TRACE.entering("getConnection()");
    }
    Connection con = getPooledConnection().getConnection();
    if (TRACE.bePath()) {
      TRACE.exiting("getConnection");
    }
    return con;
  }
  
  /**
   * Free connections are closed first, then used ones, and both lists are emptied afterwards, so a
   * later getConnection starts with an empty pool and creates new pooled connections. If one close
   * throws, the remaining connections stay unclosed and the lists are not cleared.
   */
  public void close()throws SQLException {
    for (PooledConnection pooledConnection: freeConns) {
      pooledConnection.close();
    }
    freeConns.clear();
    for (PooledConnection pooledConnection: usedConns) {
      pooledConnection.close();
    }
    usedConns.clear();
  }

  public void connectionClosed(ConnectionEvent event) {
    // The event source is the pooled connection this pool registered on in createPooledConnection,
    // so the cast holds for connections this pool created.
    releasePooledConnection((PooledConnection)event.getSource());
  }

  public void connectionErrorOccurred(ConnectionEvent event) {
    //poolConnection and Connection objects are now invalid
    //it is the responsibility of an application server to clean up
    //application server should not use this connection object again
  }
  
  /**
   * getFromPool runs inside the lock, so its list changes are guarded by the synchronized
   * block below.
   */
  private PooledConnection getPooledConnection() throws SQLException {
    PooledConnection poolConn;
    synchronized (this) {
      // Creating and recording the new connection inside the same lock means no other thread's
      // acquire or release sees it on neither list.
      poolConn = getFromPool();
      if (poolConn == null) {
        poolConn = createPooledConnection();
        addToPoolUsedList(poolConn);
      }
    }
    if (TRACE.bePath()) {
      TRACE.debugT("Connection pool free list: " + freeConns.size());
      TRACE.debugT("Connection pool used list: " + usedConns.size());
      TRACE.exiting("getPooledConnection");
    }
    return poolConn;
  }
  
  /* (non-Javadoc)
   * @see com.sap.sql.connect.JTSConnectionPool#createPooledConnection()
   */
  protected PooledConnection createPooledConnection() throws SQLException {
    if (TRACE.bePath()) {
      TRACE.entering("createPooledConnection()");
    }
    PooledConnection poolConn = getPoolConnFactory().getPooledConnection();
    // Without this registration, closing the handed-out Connection would never return the pooled
    // connection to freeConns.
    poolConn.addConnectionEventListener(this);
    if (TRACE.bePath()) {
      TRACE.exiting("createPooledConnection");
    }
    return poolConn;
  }

  public void releasePooledConnection(PooledConnection poolConn) {
    if (TRACE.bePath()) {
      TRACE.entering("releasePooledConnection(PooledConnection poolConn)",
                     new Object[]{poolConn});
    }
    synchronized (this) {      
      returnToPool(poolConn);
    }
    if (TRACE.bePath()) {
      TRACE.debugT("Connection pool free list: " + freeConns.size());
      TRACE.debugT("Connection pool used list: " + usedConns.size());
      TRACE.exiting("releasePooledConnection");
    }
  }

  /**
   * Takes the oldest free connection, since returnToPool appends at the end; returns null when the
   * free list is empty.
   */
  private PooledConnection getFromPool() {
    PooledConnection pooledCon = null;  
    if (freeConns.size()>0) {
      pooledCon = freeConns.removeFirst();
      usedConns.add(pooledCon);      
    }
    return pooledCon;
  }

  private void returnToPool(PooledConnection poolConn) {
    // remove returns true only if the connection was in use, so a second release of the same
    // connection logs a warning instead of adding it to freeConns twice.
    if (usedConns.remove(poolConn)) {
      freeConns.add(poolConn);
    } else {
      if(freeConns.contains(poolConn)) {
        TRACE.warningT("returnToPool(PooledConnection) is called with "
                        + "PooledConnection that has already been returned",
                        new Object[]{poolConn});
      } else {
        TRACE.warningT("returnToPool(PooledConnection) is called with "
                        + "unknown PooledConnection",
                        new Object[]{poolConn});
      }
    }
  }

  private void addToPoolUsedList(PooledConnection poolConn) {
    if (TRACE.bePath()) {
      TRACE.entering("addToPoolUsedList(PooledConnection poolConn)",
                     new Object[]{poolConn});
    }
    usedConns.add(poolConn);
    if (TRACE.bePath()) {
      TRACE.exiting("addToPoolUsedList");
    }
  }
}
