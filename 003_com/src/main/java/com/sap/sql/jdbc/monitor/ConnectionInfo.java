/*
 * Holds a serializable snapshot of one pooled connection: its id, state and how long it has been
 * in that state, application and session details, the user, the transaction settings, the number
 * of used statements and a statement pool summary. The constructor sets every field once, the
 * fields are final, and the getters only read them back.
 */
package com.sap.sql.jdbc.monitor;

import java.io.Serializable;

public class ConnectionInfo implements Serializable {
  
  private final String connectionId;
  private final String state;
  private final long stateDuration;
  private final String applicationInfo;
  private final String sessionId;
  private final String userName;
  private final int transactionIsolation;
  private final boolean autoCommit;
  private final int usedStmtCnt;
  private final StatementPoolInfo stmtPoolInfo;
  
  /**
   * Arguments are stored positionally, so connId becomes connectionId and usedStatementCount
   * becomes usedStmtCnt; swapping two int or String arguments at a call site would not be caught
   * by the compiler.
   */
  public ConnectionInfo(String connId, String state, long stateDuration,
      String applicationInfo, String sessionId, String userName,
      int transactionIsolation, boolean autoCommit,
      int usedStatementCount, StatementPoolInfo statementPoolInfo) {
    this.connectionId = connId;
    this.state = state;
    this.stateDuration = stateDuration;
    this.applicationInfo = applicationInfo;
    this.sessionId = sessionId;
    this.userName = userName;
    this.transactionIsolation = transactionIsolation;
    this.autoCommit = autoCommit;
    this.usedStmtCnt = usedStatementCount;
    this.stmtPoolInfo = statementPoolInfo;
  }
  
  public String getConnectionId() {
    return connectionId;
  }
  
  public String getState() {
    return state;
  }
  
  public long getStateDuration() {
    return stateDuration;
  }
  
  public String getApplicationInfo() {
    return applicationInfo;
  }
  
  public String getSessionId() {
    return sessionId;
  }
  
  public String getUserName() {
    return userName;
  }
  
  public int getTransactionIsolation() {
    return transactionIsolation;
  }
  
  /**
   * Uses the get prefix rather than is for a boolean, so bean-style tools see the property through
   * this getter name.
   */
  public boolean getAutoCommit() {
    return autoCommit;
  }
  
  public int getUsedStatementCount() {
    return usedStmtCnt;
  }
  
  public StatementPoolInfo getStatementPoolInfo() {
    return stmtPoolInfo;
  }
  
}
