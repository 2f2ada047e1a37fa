/*
 * Describes one statement held in a connection's statement pool. It extends StatementInfo with the
 * pool's hit count, hash value and a validity flag, and it always records the type as a prepared
 * statement.
 */
package com.sap.sql.jdbc.monitor;

import java.io.Serializable;

public class PooledStatementInfo extends StatementInfo implements Serializable {
  
  private static final long serialVersionUID = 3674182506206561835L;
  
  private final long hits;
  private final int hash;
  private boolean isValid;
  
  /**
   * The argument order differs from the superclass: state comes after hits and hash here, while
   * the superclass takes it second.
   */
  public PooledStatementInfo(String sql, long creationTime, long lastExecutionTime, long hits, int hash, int state, boolean isValid) {
    super(sql, state, PREPARED_STATEMENT_TYPE, creationTime, lastExecutionTime);
    this.hits = hits;
    this.hash = hash;
    this.isValid = isValid;
  }
  
  public long getHits() {
    return this.hits;
  }
  
  public int getHashValue() {
    return this.hash;
  }

  public boolean isValid(){
    return this.isValid;
  }
}
