package com.sap.sql.jdbc.pool;

/**
 * Internal callbacks through which a pool connection communicates with its
 * connection pool.
 */
public interface ConnectionPoolInternalListener {
  /**
   * Notify pool that the PoolConnection is now closed and must no longer be
   * used by the application.
   */
  void notifyReleaseConnection();

  /**
   * Notify pool that the PoolConnection is now in use by the application.
   */
  void notifyGetConnection();

  /**
   * Check if the underneath connection is already destroyed.
   * 
   * @return <code>true</code>: it is already destroyed, <code>false</code>:
   *         not destroyed
   */
  boolean isConnectionUnderneathDestroyed();
}
