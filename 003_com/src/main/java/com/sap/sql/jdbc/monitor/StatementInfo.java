/*
 * Describes one JDBC statement as it was when listed: its SQL text, a numeric kind and state, and
 * its creation and last execution times. Callers compare getType and getState against the public
 * constants, and isUsed folds two of the states into one flag.
 */
package com.sap.sql.jdbc.monitor;

import java.io.Serializable;

public class StatementInfo implements Serializable {
  
  private static final long serialVersionUID = -2810668800639563272L;

  /**
   * Values for type, assigned in ConnectionMonitorImpl from the statement's JDBC interface.
   */
  public static final int STATEMENT_TYPE = 1;
  public static final int PREPARED_STATEMENT_TYPE = 2;
  public static final int CALLABLE_STATEMENT_TYPE = 3;
  
  /**
   * Values for state, passed through from the monitored statement.
   */
  public static final int UNUSED_STATE = 1;
  public static final int USED_STATE = 2;
  public static final int EXECUTING_STATE = 3;
  
  private final String sql;
  private final int type;
  private final long creationTime;
  private final long lastExecutionTime;
  private final int state;
  
  public StatementInfo(String sql, int state, int type, long creationTime, long lastExecutionTime) {
    this.sql = sql;
    this.state = state;
    this.type = type;
    this.creationTime = creationTime;
    this.lastExecutionTime = lastExecutionTime;
  }
  
  public String getSQL() {
    return this.sql;
  }
  
  public int getState() {
    return this.state;
  }
  
  /**
   * Both USED_STATE and EXECUTING_STATE count as used; UNUSED_STATE or any other value gives
   * false.
   */
  public boolean isUsed() {
    return this.state == USED_STATE || this.state == EXECUTING_STATE;
  }
  
  public int getType() {
    return this.type;
  }
  
  public long getCreationTime() {
    return this.creationTime;
  }
  
  public long getLastExecutionTime() {
    return this.lastExecutionTime;
  }
  
}
