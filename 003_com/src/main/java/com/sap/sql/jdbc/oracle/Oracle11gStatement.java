package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class extends the {@link BasicStatement} in order to intercept the
 * execute, executeUpdate, executeBatch and executeQuery calls of the target
 * statement and set end-to-end tracing on the connection first.
 */
public class Oracle11gStatement extends BasicStatement {

  /**
   * Every execute method here casts getConnection() to Oracle11gConnection. Any other connection
   * type causes a ClassCastException before the SQL runs.
   */
  public Oracle11gStatement(BasicJdbcObjectFactory factory, Connection conn,
      Statement target) {
    super(factory, conn, target);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.sql.jdbc.basic.BasicStatement#executeUpdate(java.lang.String)
   */
  @Override
  public int executeUpdate(final String sql) throws SQLException {
    // Tracing is set on the connection before the statement is handed to the target, so the call
    // is executed with the tracing already in place.
    final Oracle11gConnection c2 = (Oracle11gConnection) getConnection();
    c2.setEndToEndTracing();
    return super.executeUpdate(sql);
  }

  @Override
  public boolean execute(final String sql) throws SQLException {
      final Oracle11gConnection c2 = (Oracle11gConnection) getConnection();
      c2.setEndToEndTracing();
      return super.execute(sql);
    }
  
  @Override
  public int[] executeBatch() throws SQLException {
      // Tracing is set once for the whole batch, not once for each statement in it.
      final Oracle11gConnection c2 = (Oracle11gConnection) getConnection();
      c2.setEndToEndTracing();
      return super.executeBatch();
    }
  
  @Override
  public ResultSet executeQuery(final String sql) throws SQLException {
      final Oracle11gConnection c2 = (Oracle11gConnection) getConnection();
      c2.setEndToEndTracing();
      return super.executeQuery(sql);
    }
  
}
