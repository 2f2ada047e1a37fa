package com.sap.sql.sync;

import com.sap.sql.jdbc.ConnectionHandle;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.Syslog;
import com.sap.sql.services.core.CoreServices;
import com.sap.tc.logging.Location;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Class used to connect to the database being used together with the cache synchronization.
 * The classes to be synchronized will use the cache synchronization services to request
 * a synchronization of their caches.
 */
public class DbTableSyncWriter implements SyncWriter {

  // constants used by the synchronization handler
  private static final String defaultLogTableName = "\"BC_SYNCLOG\"";
  
  /**
   * Stored with every row so that readers in this same VM can skip their own entries.
   */
  private static final int vmId = VMContext.getVMID();
  
  private String  logTableName = defaultLogTableName;
  private Connection conn;
  private SyncManager syncMan;
  /**
   * Holds pairs in alternation: a handler id String, then its SyncRecordOutputStream;
   * flushRequests relies on this order.
   */
  private Collection   syncRecordList;
  
  private static final Location TRACE =
    Location.getLocation(DbTableSyncWriter.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
    
  /**
   * Create a writer object which is used to insert a record into the SYNCLOG table.
   * @param conn          A connection object
   * @param logTableName  Name of the log table, or <code>null</code> for the default table
   */
  public DbTableSyncWriter (Connection conn, String logTableName) {
    this.conn = conn;
    this.syncMan = SyncManager.getInstance();
    this.syncRecordList = new ArrayList();
    if (logTableName != null) {
      this.logTableName = "\"" + logTableName + "\"";
    }
  }
  
  /**
   * This function is called by the synchronization requester.
   * The return is immediate, i.e. the request is only collected until 
   * the requests are flushed.
   * @param bufferHandlerId ID (name) of the requesting cache buffer handler
   * @param sros            synchronization record used for serialisation of 
   *                        cached buffer elements
   */
  @Override
  public void syncRequest(String bufferHandlerId, SyncRecordOutputStream sros)
    throws SQLException
  {
    final String myMethodName = "syncRequest(String, SyncRecordOutputStream)";
    TRACE.entering("syncRequest(String, SyncRecordOutputStream)", new Object[] {bufferHandlerId, sros});
    try {
      if (sros == null) {
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0015", null);
      }
      // Only ids registered as senders may queue requests.
      if (!syncMan.isBufferHandlerIdValid(bufferHandlerId)) {
        // the buffer handler ID has not been registered as sender
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1024", bufferHandlerId);
      }
      syncRecordList.add(bufferHandlerId);
      syncRecordList.add(sros);
    } finally {
      TRACE.exiting();
    }
  }
    
  /**
   * This function can be called by the transaction manager to flush the
   * requests currently logged into the database.
   */
  @Override
  public void flushRequests()
    throws SQLException
  {
    // Target size per notebook row; an entry larger than this still gets a row of its own.
    final int NoteBookMaxLength = 1000 * 1000;
    final int PackagingLength = 2 + 4; // 6 Byte for writeUTF and writeInt
    
    TRACE.entering("flushRequests()");
    try {
      if (syncRecordList.isEmpty()) {
        return;
      }
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      for (Iterator i = syncRecordList.iterator(); i.hasNext();) {
        String bufferHandlerId = (String)i.next();
        TRACE.debugT("DbTableSyncWriter", "BufferHandlerId: " + bufferHandlerId);
        SyncRecordOutputStream sros = (SyncRecordOutputStream)i.next();
        // Estimates the size with the id counted one byte per char; if the entry would overflow,
        // the current notebook is written first and a new one started.
        if (dos.size() + sros.size() + bufferHandlerId.length() + PackagingLength > NoteBookMaxLength) {
          writeLog(baos.toByteArray());
          //Create new streams
          baos = new ByteArrayOutputStream();
          dos = new DataOutputStream(baos);
        }
        try {
          dos.writeUTF(bufferHandlerId);
          dos.writeInt(sros.size());
          dos.write(sros.toByteArray());
        }
        catch (IOException e) {
          throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1025", null, e);
        }
      }
      // Always true here because of the early return above; the list is cleared only after every
      // row was written, so a failure keeps the requests.
      if (!syncRecordList.isEmpty()) {
        writeLog(baos.toByteArray());
        syncRecordList.clear();
      }
    } finally {
      TRACE.exiting();      
    }
  }
    
  /**
   * This function can be called by the transaction manager to undo all
   * requests which are currently logged.
   */
  @Override
  public void undoRequests() {
    TRACE.entering("undoRequests()");
    syncRecordList.clear();
    TRACE.exiting();
  }
  
  private void writeLog (byte[] notebook) throws SQLException {
    long utcTime = 0;
    TRACE.debugT("Notebook length: " + notebook.length);
    try {
      // The database UTC time is used so that all VMs share one clock for the log timestamps.
      utcTime = CoreServices.getUTCTimestamp(conn).getTime();
    }
    catch (SQLException e) {
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1025", new Object[] {"getUTCTimestamp() failed"}, e);
    }
    // on a duplicate timestamp retry with the next one
    boolean isDuplicate;
    // TIMESTMP must be unique: on a constraint violation the insert is retried with a timestamp
    // one ms later until it succeeds.
    do {
      TRACE.debugT("Timestamp: " + utcTime);
      isDuplicate = insertIntoSyncLog(utcTime, vmId, notebook);
      utcTime = utcTime + 1L;
    }
    while (isDuplicate);
    return;
  }
  
  private boolean insertIntoSyncLog(long utcTime, int vmId, byte[] notebook)
                     throws SQLException {
    
    PreparedStatement ps;
    String sql = "insert into " + logTableName + " (\"TIMESTMP\", \"VMID\", \"NOTEBOOK\") values (?, ?, ?)";
    boolean isDuplicate = false;    
    ps = null;
    
    try {
        ps = conn.prepareStatement(sql);
        ps.setLong(1, utcTime);
        ps.setInt(2, vmId);
        ps.setBytes(3, notebook);
        ps.executeUpdate();
    } catch (SQLException e) {
      // Only an integrity violation counts as a duplicate; any other error is thrown. The cast
      // requires conn to be a ConnectionHandle.
      isDuplicate = CoreServices.containsIntegrityConstraintViolation((ConnectionHandle)conn, e);
      if (!isDuplicate) {
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1025", null, e);
      }
    } finally {
        if (ps != null) {
            ps.close();
        }
    }
    
    return isDuplicate;
  }
}
