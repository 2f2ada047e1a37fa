/*
 * Abstract base for the connection pools: newInstance picks the shareable or unshareable subclass.
 * Each subclass implements getConnection, close and pooled-connection creation on top of the
 * factory given at construction. As a ConnectionEventListener, a subclass can register itself on
 * the pooled connections it creates and react when their handles are closed.
 */
package com.sap.sql.connect;

import com.sap.sql.jdbc.common.JTSPooledConnectionFactory;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

public abstract class JTSConnectionPool implements ConnectionEventListener {

  private static final Location TRACE = 
    Location.getLocation(JTSConnectionPool.class);

  private JTSPooledConnectionFactory poolConnFactory;
  protected JTSConnectionPool(JTSPooledConnectionFactory poolConnFactory) {
    super();
    this.poolConnFactory = poolConnFactory;
  }

  /**
   * true yields a JTSConPoolShareable and false a JTSConPoolUnshareable; both receive the same
   * factory unchanged.
   */
  public static JTSConnectionPool newInstance(boolean isShareable, 
                                              JTSPooledConnectionFactory poolConnFactory) {
    JTSConnectionPool connectionPool;

    if (TRACE.bePath()) {
      TRACE.entering("newInstance(boolean isShareable, " +
                          "JTSPooledConnectionFactory poolConnFactory)",
              new Object[]{new Boolean(isShareable),poolConnFactory});
    }
    if (isShareable) {
      connectionPool = new JTSConPoolShareable(poolConnFactory);
    } else {
     connectionPool = new JTSConPoolUnshareable(poolConnFactory); 
    }
    if (TRACE.bePath()) {
      TRACE.exiting("newInstance");
    }
    return connectionPool;
  }


  public abstract Connection getConnection()throws SQLException;
  public abstract void close()throws SQLException;
  
  /**
   * Subclasses reach the factory only through this getter, since the field is private.
   */
  protected JTSPooledConnectionFactory getPoolConnFactory() {
    return poolConnFactory;
  }


  /* Create a new JTSPooledConnectionInstance
   */
  protected abstract PooledConnection createPooledConnection() throws SQLException;

  /* Release a JTSPooledConnection object as free
   */
  public abstract void releasePooledConnection(PooledConnection poolConn);

}
