package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicConnection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Oracle JDBC connection implementation wrapped
 * within BasicXXXX objects.
 */
public class OracleConnection extends BasicConnection {

  /**
   * Construct JDBC connection for the given 'real' connection,
   * and BasicXXXX driver classes.
   * @param aConnection the given original JDBC connection
   */
  public OracleConnection(Connection aConnection) {
    super(aConnection);
    // Replaces the factory set by the superclass, so statements, BLOBs and CLOBs are wrapped as
    // Oracle objects.
    factory = new OracleJdbcObjectFactory(aConnection);
  }

  /**
   * Set transaction isolation
   * @param level isolation level constant. SERIALIZABLE is passed
   * through; any other level is implemented via READ COMMITTED.
   * @throws SQLException for any problem with database access.
   */
  public void setTransactionIsolation(int level) throws SQLException {
    // Only SERIALIZABLE is kept as is; every other level, including READ UNCOMMITTED and
    // REPEATABLE READ, becomes READ COMMITTED.
    if (level == TRANSACTION_SERIALIZABLE) {
      wrappedConnection.setTransactionIsolation(TRANSACTION_SERIALIZABLE);  
    } else {
      wrappedConnection.setTransactionIsolation(TRANSACTION_READ_COMMITTED);
    }
  }

  /**
   * Throws ClassCastException if the wrapped connection is not from the Oracle driver.
   */
  protected oracle.jdbc.OracleConnection getWrappedConnection() {
    return (oracle.jdbc.OracleConnection) wrappedConnection;
  }

}
