/*
 * Runs statement batches while keeping its own ordered copy of the batched SQL strings. With auto
 * commit on, or singleMode set, executeBatch runs each string one at a time through execute.
 * Otherwise it tries the native batch under a savepoint, and if that fails it rolls back to the
 * savepoint and falls back to the one-at-a-time run. Both the inherited batch and the copy are
 * cleared afterwards, even on failure.
 */
package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class Db4TbxStatement extends Db4Statement {
  private boolean singleMode      = false;
  /**
   * The emulator reads the SQL from this list, so addBatch and clearBatch keep it in the same
   * order and size as the inherited batch.
   */
  private ArrayList stmtList = new ArrayList();
    
  public Db4TbxStatement(BasicJdbcObjectFactory aFactory, Connection dConn,
      Statement stmt) {
    super(aFactory, dConn, stmt);
  }

  public void addBatch(String sql) throws SQLException {
    stmtList.add(sql);
    super.addBatch(sql);
  }

  public void clearBatch() throws SQLException {
    stmtList.clear();
    super.clearBatch();
  }

  public int[] executeBatch() throws SQLException {
    int        updateCounts[] = null;
    try {
      if (singleMode || dConn.getAutoCommit()) {
        updateCounts = emulateExecuteBatch();
      }
      else {
        updateCounts = onErrorEmulateExecuteBatch();
      }
    }
    finally {
      // Clearing in finally means a failed batch is discarded too; a caller retrying must add the
      // statements again.
      super.clearBatch();
      stmtList.clear();
    }
    return updateCounts;
  }

  private int[] onErrorEmulateExecuteBatch() throws SQLException {
    final String SET_SAVEPOINT = "SAVEPOINT BEFORE_BATCH ON ROLLBACK RETAIN CURSORS";
    final String RELEASE_SAVEPOINT = "RELEASE SAVEPOINT BEFORE_BATCH";
    final String ROLLBACK_TO_SAVEPOINT = "ROLLBACK TO SAVEPOINT BEFORE_BATCH";

    int[] updateCounts = null;
    Statement svpStmt = null;
    boolean savepointSet = false;
    try {
      svpStmt = dConn.createStatement();
      svpStmt.executeUpdate(SET_SAVEPOINT);
      savepointSet = true;
      updateCounts = super.executeBatch();
    }
    catch (SQLException e) {
      // The fallback is used only when the savepoint was set; errors while creating or setting it
      // propagate unchanged.
      if (savepointSet) {
        // native batch failed: roll back and run the statements one by one
        updateCounts = null;
        svpStmt.executeUpdate(ROLLBACK_TO_SAVEPOINT);
        savepointSet = false;
        updateCounts = emulateExecuteBatch();
      }
      else {
        throw e;
      }
    }
    finally {
      if (savepointSet) {
        svpStmt.executeUpdate(RELEASE_SAVEPOINT);
      }
      if (svpStmt != null) {
        svpStmt.close();
      }
    }

    return updateCounts;
  }

  private int[] emulateExecuteBatch() throws SQLException {
    int totalNumberOfStmts  =  stmtList.size();
    int totalNumberOfRowsAffected = 0;
    int[] results = new  int  [totalNumberOfStmts];
    int  i = 0;
    try {
      for  (i  =  0; i < totalNumberOfStmts; i++) {    
        // A true result or an update count of -1 means the statement gave a result set or no
        // count, which cannot go into the counts array.
        if ( super.execute((String)stmtList.get(i)) || super.getUpdateCount() ==  -1) {
          // this must be a query - the batch emulation will not work - severe error
          throw  new  SQLException("db4: Unexpected query found by batch emulator: " +(String)stmtList.get(i),
              "SAP_DB4_NO_ERROR_CATEGORY", -99998);                   
        }
        results[i] = super.getUpdateCount();                
      }
    }
    catch (SQLException e) {
      // Example: if the third statement fails (i = 2), exResults holds the counts of statements 0
      // and 1, and the message names statement 2.
      int [] exResults  =  new  int  [i];	                                                                         
      for  (int j=0;j<i;j++)                        
        exResults[j]  =  results[j];  
      BatchUpdateException bE   =  new  BatchUpdateException(
          "db4: Batch emulator found statement " + i + " with errors.",
          "SAP_DB4_NO_ERROR_CATEGORY", -99998, exResults);
      bE.setNextException (e);
      throw bE;
    }
    return results;
  }
}
