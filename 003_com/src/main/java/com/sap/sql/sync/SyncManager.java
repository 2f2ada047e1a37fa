package com.sap.sql.sync;

import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Manager for cache synchronization.<br>
 * Senders register their buffer handler IDs, receivers register a <code>Synchronizer</code>
 * for their buffer handler ID. Sync requests are written to a database table
 * (<code>SyncWriter</code>) and read from it by each receiver (<code>SyncReader</code>),
 * which passes them to the registered <code>Synchronizer</code>.
 */

public class SyncManager {

  // The table used for managing the synchronization requests.
  public static final String LOGTABLE = "\"BC_SYNCLOG\"";

  /**
   * Eagerly created, process-wide instance; the sets below are plain HashSet and HashMap without
   * synchronization.
   */
  private static SyncManager syncMan = new SyncManager();

  private Set syncRequestSender = new HashSet();

  private Map syncRequestReceiver = new HashMap();

  private static final Location TRACE =
    Location.getLocation(SyncManager.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

  /**
   * Used to get the unique instance of the synchronization manager.
   *
   * @return  The sync. manager
   */
  public static SyncManager getInstance() {
    return syncMan;
  }

  /**
   * Register a sender for sync. requests.
   * 
   * @param bufferHandlerId   The ID (name) of the requester
   */
  public void registerSender(String bufferHandlerId) {
    TRACE.entering("registerSender(String)", new Object[] {bufferHandlerId});
    // Set semantics already ignore duplicates; registering twice has no further effect.
    if (!syncRequestSender.contains(bufferHandlerId)) {
      syncRequestSender.add(bufferHandlerId);
    }
    TRACE.exiting();
  }
  
  /**
   * Deregister (remove) a sender for sync. requests. Must be called, if an element is not 
   * usable anymore in order to remove it from the sender list.
   * 
   * @param bufferHandlerId   The ID (name) of the requester
   */
  public void deregisterSender(String bufferHandlerId) {
    TRACE.entering("deregisterSender(String)", new Object[] {bufferHandlerId});
    syncRequestSender.remove(bufferHandlerId);
    TRACE.exiting();
  }

  /**
   * Register a receiver for sync. requests.
   * 
   * @param bufferHandlerId   The ID (name) of the handler
   * @param bufferHandler     The cache handler to be synchronized = 
   *                          function to be called to clean the buffer
   */
  public void registerReceiver(String bufferHandlerId, Synchronizer bufferHandler) {
    TRACE.entering("registerReceiver(String, Synchronizer)", new Object[] {bufferHandlerId, bufferHandler});
    // A null handler is logged and rejected, so getBufferHandler never returns a registered null.
    if (bufferHandler == null) {
      Syslog.logError(this.getClass(), "com.sap.sql.sync_1031", new Object[] { bufferHandlerId }); 
      return;
    }
    // The first receiver registered for an id wins; later registrations are ignored until it is
    // deregistered.
    if (!syncRequestReceiver.containsKey(bufferHandlerId)) {
      syncRequestReceiver.put(bufferHandlerId, bufferHandler);
    }
    TRACE.exiting();
  }
  
  /**
   * Deregister (remove) a receiver for sync. requests. Must be called, if an element is not 
   * usable anymore in order to remove it from the buffer handler list.
   * 
   * @param bufferHandlerId   The ID (name) of the receiver
   */
  public void deregisterReceiver(String bufferHandlerId) {
    TRACE.entering("deregisterReceiver(String)", new Object[] {bufferHandlerId});
    syncRequestReceiver.remove(bufferHandlerId);
    TRACE.exiting();
  }

  /**
   * @param bufferHandlerId   The ID (name) of the requester
   * @return <code>true</code> if the ID has been registered as sender
   */
  public boolean isBufferHandlerIdValid(String bufferHandlerId) {
    return syncRequestSender.contains(bufferHandlerId);    
  }
  
  public Synchronizer getBufferHandler(String bufferHandlerId) {
    return (Synchronizer)syncRequestReceiver.get(bufferHandlerId);
  }

}
