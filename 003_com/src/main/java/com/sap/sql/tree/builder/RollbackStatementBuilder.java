package com.sap.sql.tree.builder;

import com.sap.sql.tree.RollbackStatement;

/**
 * Fluent Builder for a 'RollbackStatement'.
 *
 * @see RollbackStatement
 */
public interface RollbackStatementBuilder {

  /**
   * builds the rollback statement.
   *
   * @return the new statement
   */
  RollbackStatement build();
}
