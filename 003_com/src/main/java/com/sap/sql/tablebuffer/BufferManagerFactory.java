/*
 * A singleton statement-manager factory that shares one buffer among all pooled connections with
 * the same connection ID and counts how many managers use it. The first create for an ID opens a
 * TBJBuffer with the connection's properties, registers a sync sender and a BufferSynchronizer
 * receiver under the connection's buffer sync ID, and stores the buffer; later creates reuse it.
 * Each release closes the connection's current statement manager and decrements the count; at zero
 * it deregisters both, closes the buffer and removes the entry.
 */
package com.sap.sql.tablebuffer;

import com.sap.sql.buffer.Buffer;
import com.sap.sql.buffer.TBJBuffer;
import com.sap.sql.control.StatementManager;
import com.sap.sql.control.StatementManagerFactorySpi;
import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.sync.SyncManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

public class BufferManagerFactory implements StatementManagerFactorySpi {
  /**
   * Prefix that getBufferSyncID puts before the connection ID.
   */
  private static final String BUFFER_SYNC_PREFIX = "TABLEBUFFER?";

  /**
   * Maps connection ID to a BufferInfo holding the shared buffer and its reference count.
   */
  private static Hashtable buffers;
  private static StatementManagerFactorySpi instance;

  static {
    buffers = new Hashtable();
    instance = new BufferManagerFactory();
  }

  private BufferManagerFactory() {
  }

  public static StatementManagerFactorySpi getInstance() {
    return instance;
  }

  public synchronized StatementManager createStatementManager(CommonPooledConnection commonPoolConn, Connection nativeConn) throws SQLException {
    String connectionID = commonPoolConn.getConnectionContext().getConnectionID();
    Properties props = commonPoolConn.getProperties();
    // Active only when the property reads "true" in any case; otherwise the manager gets a null
    // buffer and no reference is counted.
    boolean active = Boolean.valueOf(props.getProperty("com.sap.sql.tablebuffer.manager.active")).booleanValue();
    Buffer buffer = null;
    if (active) {
      BufferInfo bufferInfo = (BufferInfo)buffers.get(connectionID);
      if (bufferInfo == null) {
        buffer = new TBJBuffer(connectionID);
        // The buffer is opened before any registration, so if open throws nothing is stored and no
        // count changes.
        buffer.open(props);   
        SyncManager.getInstance().registerSender(commonPoolConn.getBufferSyncID());
        SyncManager.getInstance().registerReceiver(commonPoolConn.getBufferSyncID(),new BufferSynchronizer(buffer.getBufferAccess()));
        bufferInfo = new BufferInfo(buffer);
        buffers.put(connectionID, bufferInfo);
      } else {
        buffer = bufferInfo.buffer;
      }
      // Counted for new and reused buffers alike, so the first create leaves the count at 1.
      ++bufferInfo.referenceCount;
    }
    return new BufferManager(buffer, nativeConn, props, commonPoolConn.getConnectionContext().getConnectionName());
  }

  public synchronized void releaseStatementManager(CommonPooledConnection commonPoolConn) {
    String connectionID = commonPoolConn.getConnectionContext().getConnectionID();
    // the JTS puts its own statement manager in place of the buffer manager made at setup
    commonPoolConn.getStatementManager().close();
    BufferInfo bufferInfo = (BufferInfo) buffers.get(connectionID);
    if (bufferInfo != null) {
      // Only the release that brings the count to zero tears the buffer down; with two creates the
      // first release leaves it at 1.
      if (--bufferInfo.referenceCount == 0) {
        SyncManager.getInstance().deregisterSender(commonPoolConn.getBufferSyncID());
        SyncManager.getInstance().deregisterReceiver(commonPoolConn.getBufferSyncID());
        bufferInfo.buffer.close();
        buffers.remove(connectionID);
      }
    }
  }

  /**
   * For connection ID "C1" this returns "TABLEBUFFER?C1".
   */
  public static String getBufferSyncID(String connectionID) 
  {
  	return new StringBuffer().append(BUFFER_SYNC_PREFIX).append(connectionID).toString();
  }

  /**
   * Returns a snapshot array in the Hashtable's iteration order; later creates or releases do not
   * change it.
   */
  public static synchronized Buffer[] getBuffers() {
    synchronized (buffers) {
      Buffer[] bufs = new Buffer[buffers.size()];
      int i = 0;
      Iterator iter = buffers.values().iterator();
      while (iter.hasNext()) {
        bufs[i] = ((BufferInfo)iter.next()).buffer;
        i++;
      }
      return bufs;
    }
  }

  /**
   * Returns null when no active buffer exists for the ID.
   */
  static synchronized Buffer getBuffer(String connectionID) {
    BufferInfo bufferInfo = (BufferInfo) buffers.get(connectionID);
    if (bufferInfo == null) {
      return null;
    }
    return bufferInfo.buffer;
  }

  private static class BufferInfo {
    private Buffer buffer;
    private int referenceCount;

    private BufferInfo(Buffer buffer) {
      this.buffer = buffer;
      referenceCount = 0;
    }
  }
}
