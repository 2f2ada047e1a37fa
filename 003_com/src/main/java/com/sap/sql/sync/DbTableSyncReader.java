package com.sap.sql.sync;

import com.sap.sql.jdbc.VMContext;
import com.sap.sql.log.Syslog;
import com.sap.sql.services.core.CoreServices;
import com.sap.tc.logging.Location;

import java.io.DataInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Class handles the synchronization messages managed inside a database table.
 * The registered buffer handlers are called by this reader to invalidate the local caches.<br>
 * The synchronization messages are stored within the log table (by default <code>"BC_SYNCLOG"</code>)
 * of the database.<br>
 * Records written by this VM itself are only processed if the reader runs in test mode.
 */
public class DbTableSyncReader implements SyncReader {
  
  private static final String defaultLogTableName = "\"BC_SYNCLOG\"";
  
  /**
   * Read once per class load; rows carrying this VM id are skipped outside test mode.
   */
  private static final int myVMId = VMContext.getVMID();
  
  private long lastSyncTimeStamp;
  private SyncManager syncMan;
  private String  logTableName = defaultLogTableName;
  private DataSource ds;
  
  private static final Location TRACE =
    Location.getLocation(DbTableSyncReader.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
  
  private boolean testMode = false;
  
  public DbTableSyncReader(DataSource dataSource, Connection connection, String logTableName) {
    TRACE.entering("DbTableSyncReader()");
    ds = dataSource;
    if (logTableName != null) {
      // The table name is quoted as a delimited identifier, so its case is kept as given.
      this.logTableName = "\"" + logTableName + "\"";
    }
    syncMan = SyncManager.getInstance();
    try {
      // Starting from the current maximum means entries written before this reader existed are
      // never replayed.
      lastSyncTimeStamp = initTimestamp(connection);
    }  catch (SQLException e) {
      Syslog.logSQLException(this, e);
      //to interrupt SyncTimer
      lastSyncTimeStamp = -1L;
    }
    TRACE.debugT("DbTableSyncReader", "SyncReader created");
    TRACE.exiting();    
  }
  
  /*
   * (non-Javadoc)
   * @see com.sap.sql.sync.SyncReader#performSynchronisation()
   */
  @Override
  public void performSynchronisation() {
    // 3,600,000 ms; entries more than one hour older than the last seen timestamp get deleted.
    final long oneHour = 60 * 60 * 1000; //60 Minutes * 60 Sekonds * 1000 milliseconds = 1 hour
    Connection conn = null;
    TRACE.entering("performSynchronisation()");
    try {
      if (lastSyncTimeStamp == -1L) {
        return; //SyncReader doesn't work (anymore)
      }
      conn = ds.getConnection();
      Connection natConn = CoreServices.getNativeConnection(conn);
      readLog(natConn);
      // The delete uses the timestamp just advanced by readLog, so only entries well behind
      // everything read are removed.
      deleteLog(natConn, lastSyncTimeStamp - oneHour); 
    } catch (SQLException e) {
      Syslog.logSQLException(this, e, null, "DataSource.getConnection()");
      return;
    } catch (Throwable t) {
      // catch a severe exception (probably an OutOfMemoryError)
      Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1022", null, t);
      return;
    } finally {
      if (conn != null) {
        try {
          conn.close();
        } catch (SQLException e) {
          Syslog.logSQLException(this, e, null, "Connection.close()");
        }
      }
      TRACE.exiting();
    }
  }

  public void setTestMode () {
    this.testMode = true;
  }
  
  DataSource getDataSource() {
   return ds;
  }
  
  void setDataSource(DataSource dataSource) {
    ds = dataSource;
  }
  
  private void readLog(Connection conn) {
    
    ResultSet rs;
    PreparedStatement ps;

    // Ascending order lets lastSyncTimeStamp advance row by row, so the next poll resumes after
    // the last row seen.
    String stmt = "select \"TIMESTMP\", \"VMID\", \"NOTEBOOK\" from " + logTableName + " where \"TIMESTMP\" > ? order by \"TIMESTMP\" ASC";
    
    try {
      //select all log entries after the given timestamp in ASC order
      ps =  conn.prepareStatement(stmt);
      ps.setLong(1, lastSyncTimeStamp);
      rs = ps.executeQuery();
      while (rs.next()) {
        // The timestamp is advanced for skipped rows as well, so own entries are not read again.
        lastSyncTimeStamp = rs.getLong(1);
        int vmId = rs.getInt(2);
        if (vmId == myVMId && testMode != true) { 
          continue;      //same instance has already done the invalidation
        }
        Blob logBook = rs.getBlob(3);  //decode the notebook and do the invalidation
        // The cast to int limits a notebook to 2 GB; the writer keeps them near 1,000,000 bytes.
        int rowLength = (int) logBook.length(); //The byte buffer received has a maximum length of 2 GB.
        TRACE.debugT("DbTableSyncReader", "logbook length: " + rowLength);
        decodeLogBook(rowLength, logBook);
      }
      rs.close();
      // Statement and result set are closed only when no exception occurs.
      ps.close();
    }
    catch (SQLException e) {
      Syslog.logSQLException(this, e, null, stmt);
    }
  }

  /**
   * Get the max timestamp from the log table.
   * @param conn
   * @return max(TIMESTMP)
   * @throws SQLException
   */
  private long initTimestamp(Connection conn) throws SQLException {
    String stmt = "select MAX(\"TIMESTMP\") from " + logTableName;
    long timestamp = 0L;
    Connection natConn = CoreServices.getNativeConnection(conn);
    PreparedStatement ps = natConn.prepareStatement(stmt);
    ResultSet rs = ps.executeQuery();
      // On an empty table MAX returns SQL NULL, which getLong reads as 0, so every later entry
      // gets read.
      if (rs.next()) {
          timestamp = rs.getLong(1);
      }
      rs.close();
      ps.close();
    return timestamp;
  }

  /**
   * Delete the records in the logging table which are older than timestamp.
   * @param conn
   * @param timestamp Current timestamp - 1 hour
   */
  private void deleteLog(Connection conn, long timestamp) {
      PreparedStatement ps;
      String sql = "delete from " + logTableName + " where \"TIMESTMP\" < ?";

      try {
          ps = conn.prepareStatement(sql);
          ps.setLong(1, timestamp);
          int i = ps.executeUpdate();
          TRACE.debugT("DbTableSyncReader", i + " rows deleted");
          ps.close();
      }
      catch (SQLException e) {
          Syslog.logSQLException(this, e, null, sql);
      }
  }

  /**
   * A notebook is a sequence of entries of writeUTF(id), writeInt(length) and length bytes, as
   * written by DbTableSyncWriter.
   */
  private void decodeLogBook (int rowLength, Blob logBook) {
    try {
      int logLength = rowLength;
      DataInputStream dis = new DataInputStream(logBook.getBinaryStream());
      while (logLength > 0) {
        String bufferHandlerId = dis.readUTF();
        TRACE.debugT("DbTableSyncReader", "bufferHandlerId: " + bufferHandlerId);
        // Counts 2 bytes plus one per char, which matches writeUTF only for ASCII ids; e.g.
        // "CACHE" takes 7 bytes.
        logLength = logLength - (bufferHandlerId.length() + 2);  //writeUTF avails 2 bytes
        int syncRecLn = dis.readInt();
        TRACE.debugT("DbTableSyncReader", "syncRecLn: " + syncRecLn);
        logLength = logLength - 4;    // writeInt availes 4 bytes
        byte[] syncOrder = new byte[syncRecLn];
        dis.readFully(syncOrder);
        TRACE.debugT("syncRequest: " + new String(syncOrder, "UTF-8"));
        logLength = logLength - syncRecLn;
        // Each entry is dispatched right away, so entries before a bad one are applied already.
        performInvalidation(bufferHandlerId, syncOrder);
      }
      //should be equal to 0, otherwise the logBook was not read correctly
      if (logLength != 0)
        Syslog.logError(this, "com.sap.sql.sync_1021", new Integer(logLength));
    } 
    catch (SQLException e) {
      Syslog.logSQLException(getClass(), e, null);
    }
    catch (IOException e) {
      Syslog.createAndLogOpenSQLException(this, "com.sap.sql.sync_1023", new Object[] {e.getMessage()}, e);
    }
  }
  
  private void performInvalidation(String bufferHandlerId, byte[] syncOrder) {
    SyncRecordInputStream sris = new SyncRecordInputStream(syncOrder);
    // The handler id must be registered as a receiver in this VM, otherwise the entry is only
    // logged.
    Synchronizer bufferHandler = syncMan.getBufferHandler(bufferHandlerId);
    if (bufferHandler != null) {
      bufferHandler.synchronize(sris);
    } else {
      Syslog.logError(getClass(), "com.sap.sql.sync_1031", new Object[] {bufferHandlerId});
    }
  }
}
