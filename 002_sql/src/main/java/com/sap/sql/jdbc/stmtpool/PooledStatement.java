package com.sap.sql.jdbc.stmtpool;

import java.sql.SQLException;

/**
 * Interface for PooledStatements which can be held in a StatementPool
 */
public interface PooledStatement {

  /**
   * Gets the SQL string of the statement
   * <br> The resulting string is the one used in the addStatement/prepareStatement.
   * It is not the same as the sql parameter of a query/update call.
   * 
   * @return SQL string of the statement
   */
  public abstract String getSql();
  
  /**
   * Clears all parameters, warnings and other informations from the statement.
   * Furhter it closes all searched resultsets created by this statement.
   * It does not close the statement itself.
   * 
   * @throws SQLException
   */
  public abstract void clear() throws SQLException;
  
  /**
   * Closes the statement.
   * 
   * @throws SQLException
   */
  public abstract void close() throws SQLException;
  
  /**
   * Checks if the Statement matches the parameters.
   * 
   * @param sql SQLString
   * @param resultSetType The result set type
   * @param resultSetConcurrency The concurrency type
   * @param resultSetHoldability Result Set holdability
   * @return true if the attributes match with the PooledStatement, else false
   */
  public abstract boolean match(String sql, int resultSetType,
      int resultSetConcurrency, int resultSetHoldability);
  
  /**
   * Adds a StatementEventListener for this PooledStatement.
   * On close or error the StatementEventListener will be called.
   *
   * @param listener The listener to be added.
   */
  public abstract void addStatementEventListener(StatementEventListener listener);
  
  /**
   * Removes a previously added StatementEventListener.
   * This removes only the first occurrence of the listener in the listener list.
   * If the listener occurs multiple times several calls of this method are necessary.
   * 
   * @param listener The listener to be removed.
   */
  public abstract void removeStatementEventListener(StatementEventListener listener);
  
}
