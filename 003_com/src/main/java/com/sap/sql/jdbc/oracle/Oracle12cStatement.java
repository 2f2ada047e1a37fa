package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>Oracle specific variant of {@link BasicStatement}.
 *
 */
public class Oracle12cStatement extends BasicStatement {

  /**
   * Constructor create one Statement with an statement object.
   *
   * @param factory the factory to create jdbc objects
   * @param connection {@link Connection} which this statement belongs to
   * @param statement {@link Statement} which wrapped by this statement
   */
  public Oracle12cStatement(
      BasicJdbcObjectFactory factory, Connection connection, Statement statement) {
    super(factory, connection, statement);
  }

  @Override
  public int executeUpdate(String sql) throws SQLException {
    // Every execute variant first sets end-to-end tracing on the owning connection, so tracing is
    // current before any SQL runs. The cast requires the connection to be an Oracle12cConnection,
    // and any other connection type fails with ClassCastException before the statement runs.
    Oracle12cConnection connection = (Oracle12cConnection) getConnection();
    connection.setEndToEndTracing();
    return super.executeUpdate(sql);
  }

  @Override
  public boolean execute(String sql) throws SQLException {
    Oracle12cConnection connection = (Oracle12cConnection) getConnection();
    connection.setEndToEndTracing();
    return super.execute(sql);
  }

  @Override
  public int[] executeBatch() throws SQLException {
    // A batch also sets tracing once, before the whole batch is sent.
    Oracle12cConnection connection = (Oracle12cConnection) getConnection();
    connection.setEndToEndTracing();
    return super.executeBatch();
  }

  @Override
  public ResultSet executeQuery(String sql) throws SQLException {
    Oracle12cConnection connection = (Oracle12cConnection) getConnection();
    connection.setEndToEndTracing();
    return super.executeQuery(sql);

  }
}
