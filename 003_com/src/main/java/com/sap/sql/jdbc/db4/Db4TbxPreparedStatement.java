/*
 * Runs a prepared-statement batch as a single unit on the db4 connection. executeBatch turns auto
 * commit off if it was on and calls tryExecuteBatch. tryExecuteBatch sets a savepoint, runs the
 * inherited batch, and on failure rolls back to that savepoint before throwing a
 * BatchUpdateException with empty counts. When auto commit had been on, executeBatch then commits
 * or rolls back and switches auto commit back on. Wrapped errors carry code -99998 and chain the
 * original exception as the next exception.
 */
package com.sap.sql.jdbc.db4;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class Db4TbxPreparedStatement extends Db4PreparedStatement {
  public Db4TbxPreparedStatement(BasicJdbcObjectFactory factory, Connection conn,
      PreparedStatement ps, String sql) {
    super (factory, conn, ps, sql);
  }

  public int[] executeBatch() throws SQLException {
    int[] updateCounts = null;
    // Remembered so that the commit, rollback and restore in the finally block happen only for
    // callers that had auto commit on; inside a caller's own transaction nothing is committed
    // here.
    boolean autoCommitWasTrue = dConn.getAutoCommit();
    boolean batchDone = false;
    try {
      if (autoCommitWasTrue) dConn.setAutoCommit (false);
      updateCounts = tryExecuteBatch();
      batchDone = true;
    }
    catch (SQLException e) {
      if (e.getErrorCode() == -428) {
        // auto commit could not be turned off
        super.clearBatch();
        // Empty counts signal that no statement of the batch is reported as done, and the batch is
        // cleared so it is not run again.
        updateCounts = new int[0];
        BatchUpdateException bE =
            new BatchUpdateException ("db4: Internal error (failed to turn off auto commit.)",
                "SAP_DB4_NO_ERROR_CATEGORY", -99998, updateCounts);
        bE.setNextException(e);
        throw bE;
      }
      else { // other SQLException
        throw e;
      }
    }
    finally {
      // The commit runs only after a successful batch; a failed batch is rolled back as a whole.
      if (autoCommitWasTrue) {
        if (batchDone) dConn.commit();
        else dConn.rollback();
        dConn.setAutoCommit(true);
      }
    }

    return updateCounts;
  }

  /**
   * The savepoint lets a failed batch be undone without ending the surrounding transaction; RETAIN
   * CURSORS asks the database to keep open cursors across that rollback.
   */
  private int[] tryExecuteBatch() throws SQLException {
    final String SET_SAVEPOINT = "SAVEPOINT BEFORE_BATCH ON ROLLBACK RETAIN CURSORS";
    final String RELEASE_SAVEPOINT = "RELEASE SAVEPOINT BEFORE_BATCH";
    final String ROLLBACK_TO_SAVEPOINT = "ROLLBACK TO SAVEPOINT BEFORE_BATCH";

    int[] updateCounts = null;
    Statement svpStmt = null;
    boolean savepointSet = false;
    try {
      svpStmt = dConn.createStatement();
      svpStmt.executeUpdate(SET_SAVEPOINT);
      // This flag separates a failure before the savepoint exists (prepare error) from a batch
      // failure (rollback and batch error), and it decides whether finally must release the
      // savepoint.
      savepointSet = true;
      updateCounts = super.executeBatch();
    }
    catch (SQLException e) {
      if (savepointSet) {
        // batch execution failed
        try {
          svpStmt.executeUpdate(ROLLBACK_TO_SAVEPOINT);
          // Cleared so the finally block does not try to release the savepoint after rolling back
          // to it.
          savepointSet = false;
        }
        catch (SQLException svpE) {
          // failed to go to original state
          SQLException sqlEx = new SQLException("db4: Failed to roll back to begin of batch execution.",
              "SAP_DB4_NO_ERROR_CATEGORY", -99998);
          sqlEx.setNextException(svpE);
          throw sqlEx;
        }

        updateCounts = new int[0];
        BatchUpdateException bE = new BatchUpdateException("db4: Failed to do batch update.",
            "SAP_DB4_NO_ERROR_CATEGORY", -99998, updateCounts);
        bE.setNextException(e);
        throw bE;
      }
      else {
        // failed to do savepoint
        SQLException sqlEx = new SQLException("db4: Failed to prepare batch execution.",
            "SAP_DB4_NO_ERROR_CATEGORY", -99998);
        sqlEx.setNextException(e);
        throw sqlEx;
      }
    }
    finally {
      // On success this release is the last step before the counts are returned.
      if (savepointSet) { // release the savepoint object
        try {
          svpStmt.executeUpdate(RELEASE_SAVEPOINT);
        }
        catch (SQLException e) {
          // failed to release
          SQLException sqlEx =
              new SQLException("db4: Failed to relase savepoint indicating begin of batch execution.",
                  "SAP_DB4_NO_ERROR_CATEGORY", -99998);
          sqlEx.setNextException(e);
          throw sqlEx;
        }
      }

      try {
        svpStmt.close();
      }
      catch (Exception e) {}
    }

    return updateCounts;
  }

}
