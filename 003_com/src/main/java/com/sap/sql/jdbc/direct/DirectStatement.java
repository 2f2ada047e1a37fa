/*
 * Wraps a vendor JDBC Statement for a DirectConnection. Most calls pass straight through after
 * validate checks that the handle is still open, and vendor SQLExceptions are handed to the
 * connection's processSQLException, whose result is then thrown. The execute methods stamp
 * lastExecutionTime, set state to 3 while running, close the result set left over from the
 * previous run, and, when SQL trace is on, time and log the vendor call through a SQLTracer
 * created lazily. A vendor ResultSet is wrapped in a DirectResultSet and kept in one field, so
 * later executions, getMoreResults and close can close it. Once handleState leaves OPEN it is
 * never changed again, and validate then turns each checked call into an exception.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ExtendedStatement;
import com.sap.sql.jdbc.MonitoredStatement;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.trace.impl.Id;
import com.sap.sql.trace.impl.SQLTracable;
import com.sap.sql.trace.impl.SQLTraceParser;
import com.sap.sql.trace.impl.SQLTracer;
import com.sap.sql.trace.impl.VendorConnId;
import com.sap.tc.logging.Location;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class DirectStatement implements ExtendedStatement, SQLTracable,
		MonitoredStatement, ResourceHandle {
  /**
   * Path-level location used for the entering/exiting trace of the public methods.
   */
  private static final Location TRACE =
    Location.getLocation(DirectStatement.class.getName(), "opensqlkernel",
                         "BC-JAS-PER-SQL");
  /**
   * Separate location; its debug level decides whether a regular close records the caller's stack
   * in closeStatementException.
   */
  private static final Location TRACE_CLOSE =
    Location.getLocation(DirectStatement.class.getName() + "_close", "opensqlkernel",
                         "BC-JAS-PER-SQL");
  // the following field are only for debugging purpose
  private Exception           closeStatementException    = null;
  /**
   * Owning connection: receives the exception handling and the close notification. It is set to
   * null by invalidate.
   */
  protected DirectConnection	directConn;
  /**
   * Wrapped driver statement that every forwarded call reaches. It is set to null by invalidate.
   */
  protected Statement 				vendorStmt;
  /**
   * Cached tracer, created on the first getSQLTracer call and dropped by invalidate.
   */
  protected SQLTracer					trc;
  /**
   * Last SQL text given to an execute method or addBatch; passed to the tracer and to exception
   * processing.
   */
  protected String						sql;
  /**
   * Starts OPEN. It is volatile because getWarnings and isClosed read it without validation and
   * setHandleState may be called from outside.
   */
  protected volatile HandleState      handleState        = HandleState.OPEN;
  
  /**
   * The single wrapped result set of this statement, or null; each new execution closes and clears
   * it first.
   */
  protected DirectResultSet		resultSet = null;
  // 2 while idle, 3 while a statement is being executed
  protected int						 							  state 		                           = 2;
  /**
   * Milliseconds at the start of the latest execute call, or 0 if none has run yet.
   */
  protected long					 							  lastExecutionTime                    = 0;
  protected final long																            creationTime = System.currentTimeMillis();

  /**
   * Number of addBatch calls since the last clearBatch or executeBatch; traced as the NR_BATCH
   * attribute.
   */
  private int																			  nrBatch = 0;

  /**
   * Package-private, so the connection creates its statements. The arguments are stored without
   * checks.
   */
  DirectStatement(DirectConnection directConn, Statement vendorStmt) {
    this.vendorStmt = vendorStmt;
    this.directConn = directConn; 
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    return executeQuery(sql, (TraceContext) null);
  }

  public ResultSet executeQuery(String sql, TraceContext traceContext) throws SQLException {
    if (TRACE.bePath()) TRACE.entering("executeQuery()");    
    // Timestamp and busy state are set before validate, so a call on a closed handle still updates
    // them; the finally block restores state 2 on every path.
    lastExecutionTime = System.currentTimeMillis();
    state = 3;
    try {
      validate(); 
      // The sql field is only updated after validate passes.
      this.sql = sql;
      try {
        // Only one result set stays open per statement: the earlier wrapper is closed before the
        // driver runs the new query.
        closeResultSet();
        if (SQLTrace.isAnyOn()) {
          SQLTracer sqlTrace = getSQLTracer();
          // The timer brackets only the vendor call, so the traced time excludes wrapping and
          // trace output.
          sqlTrace.startTimer();
          resultSet = new DirectResultSet(directConn, this, vendorStmt.executeQuery(sql));
          sqlTrace.stopTimer();
          // Registers the new wrapper with the tracer under the RESULT_SET token.
          sqlTrace.setId(resultSet, SQLTraceParser.Token.RESULT_SET);
          if (traceContext != null) {
            sqlTrace.setTraceContext(traceContext);
            // Table names from the trace context are handed on to the result set.
            resultSet.setTableNames(traceContext.getTableNames());
          }
          sqlTrace.trace("executeQuery(String sql)", sql);
        } else {
          resultSet = new DirectResultSet(directConn, this, vendorStmt.executeQuery(sql));
        }
      } catch (SQLException e) {
        // processSQLException returns the exception to throw, after the tracer, method name and
        // SQL have been passed to it.
        throw directConn.processSQLException(this, e, getSQLTracer(), "executeQuery(String sql)", this.sql);
      } 
    } finally {
      state = 2;
      if (TRACE.bePath()) TRACE.exiting(resultSet);
    }
    return resultSet;
  }

  public int executeUpdate(String sql) throws SQLException {
    return executeUpdate(sql, (TraceContext) null);
  }

  public int executeUpdate(String sql, TraceContext traceContext) throws SQLException {
    int rowCnt = 0;
    if (TRACE.bePath()) TRACE.entering("executeUpdate(" + sql + ")");    
    lastExecutionTime = System.currentTimeMillis();
    state = 3;
    // Unlike executeQuery, the SQL is recorded before validate, so a rejected call still leaves
    // its text in the sql field.
    this.sql = sql;
    try {
      validate(); 
      try {
        closeResultSet();
        if (SQLTrace.isAnyOn()) {
          SQLTracer sqlTrace = getSQLTracer();
          sqlTrace.startTimer();
          rowCnt = vendorStmt.executeUpdate(sql);
          sqlTrace.stopTimer();
          if (traceContext != null) {
            sqlTrace.setTraceContext(traceContext);
          }
          // The row count is traced as text, for example "5" for five changed rows.
          sqlTrace.trace("executeUpdate(String sql)", sql, "" + rowCnt);
        } else { 
          rowCnt = vendorStmt.executeUpdate(sql);
        }
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e, getSQLTracer(), "executeUpdate(String sql)", this.sql);
      } 
    } finally {
      state = 2;
      if (TRACE.bePath()) TRACE.exiting(new Integer(rowCnt));    
    }
    return rowCnt;
  }

  public void close() throws SQLException {
	// Passing true makes the connection get the statementClosed callback.
	close(true);
  }

  public int getMaxFieldSize() throws SQLException {
    validate(); 
    try {
      return vendorStmt.getMaxFieldSize();
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e);
    } 
  }

  public void setMaxFieldSize(int max) throws SQLException {
    if (TRACE.bePath()) TRACE.entering("setMaxFieldSize(" + max + ")");
    try {
      validate(); 
      try {
        vendorStmt.setMaxFieldSize(max);
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e);
      }
    } finally {
      if (TRACE.bePath()) TRACE.exiting();    
    }
  }

  public int getMaxRows() throws SQLException {
    validate(); 
    try {
      return vendorStmt.getMaxRows();
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e);
    }
  }

  public void setMaxRows(int max) throws SQLException {
    if (TRACE.bePath()) TRACE.entering("setMaxRows(" + max + ")");
    try {
      validate(); 
      try {
        vendorStmt.setMaxRows(max);        
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e);
      }
    } finally {
      if (TRACE.bePath()) TRACE.exiting();    
    }
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
    if (TRACE.bePath()) TRACE.entering("setEscapeProcessing(" + enable + ")");
    try {
      validate(); 
      try {
        vendorStmt.setEscapeProcessing(enable);
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e);
      }
    } finally {
      if (TRACE.bePath()) TRACE.exiting();        
    }
  }

  public int getQueryTimeout() throws SQLException {
    validate(); 
    try {
      return vendorStmt.getQueryTimeout();
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e);
    }
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    if (TRACE.bePath()) TRACE.entering("setQueryTimeout(" + seconds + ")");    
    try {
      validate(); 
      try {
        vendorStmt.setQueryTimeout(seconds);
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e);
      }
    } finally {
      if (TRACE.bePath()) TRACE.exiting();        
    }    
  }

  public void cancel() throws SQLException {
    if (TRACE.bePath()) TRACE.entering("cancel()");    
    try {
      validate(); 
      try {
        vendorStmt.cancel();
      } catch (SQLException e) {
		throw directConn.processSQLException(this, e);
      }
    } finally {
      if (TRACE.bePath()) TRACE.exiting();        
    }
  }

  public SQLWarning getWarnings() throws SQLException {
    // On a closed handle this returns null instead of throwing, because vendorStmt may already be
    // null after invalidate.
    if(handleState != HandleState.OPEN) {
		return null;
    }
    try {
      return vendorStmt.getWarnings();
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e);
    }
  }

  public void clearWarnings() throws SQLException {
    validate();
    try {
      vendorStmt.clearWarnings();
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e);
    }
  }

  public void setCursorName(String name) throws SQLException {
    if (TRACE.bePath()) TRACE.entering("setCursorName( String )", new Object[] { name });    
    try {
      validate();
      try {
        vendorStmt.setCursorName(name);
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e);
      }
    } finally {
      if (TRACE.bePath()) TRACE.exiting();            
    }    
  }

  public boolean execute(String sql) throws SQLException {
    return execute(sql, (TraceContext) null);
  }

  public boolean execute(String sql, TraceContext traceContext) throws SQLException {
    boolean success = false;
    if (TRACE.bePath()) TRACE.entering("execute(" + sql + ")");    
    lastExecutionTime = System.currentTimeMillis();
    state = 3;
    try {
      validate(); 
      this.sql = sql;
      try {
        closeResultSet();
        if (SQLTrace.isAnyOn()) {
          SQLTracer sqlTrace = getSQLTracer();
          sqlTrace.startTimer();
          success = vendorStmt.execute(sql);
          sqlTrace.stopTimer();
          if (traceContext != null) {
            sqlTrace.setTraceContext(traceContext);
          }
          sqlTrace.trace("execute(String sql)", sql, "" + success);
        } else {
          success = vendorStmt.execute(sql);
        }
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e, getSQLTracer(), "execute(String sql)", this.sql);
      } 
    } finally {
      state = 2;
      if (TRACE.bePath()) TRACE.exiting(new Boolean(success));    
    }
    return success;
  }

  public ResultSet getResultSet() throws SQLException {
    if (TRACE.bePath()) TRACE.entering("getResultSet()");    
    try {
      validate(); 
      // A cached wrapper is returned as it is, so repeated calls give the same object without
      // asking the driver again.
      if (resultSet != null) {
		return resultSet;
      }
      try {       
        if (SQLTrace.isAnyOn()) {
          SQLTracer sqlTrace = getSQLTracer();
          sqlTrace.startTimer();
          ResultSet nrs = vendorStmt.getResultSet();
          sqlTrace.stopTimer();          
          // The driver returns null when the current result is an update count or there is no
          // result; resultSet then stays null and null is returned.
          if (nrs != null) {
            resultSet = new DirectResultSet(directConn, this, nrs);
            sqlTrace.setId(resultSet, SQLTraceParser.Token.RESULT_SET);
          }
          // The trace entry is written even when no result set was found.
          sqlTrace.trace("getResultSet()", sql);
        } else {
          ResultSet nrs;
          if ((nrs = vendorStmt.getResultSet()) != null) {
            resultSet = new DirectResultSet(directConn, this, nrs);
          }
        }
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e, getSQLTracer(), "getResultSet()", sql);
      } 
    } finally {        
      if (TRACE.bePath()) TRACE.exiting(resultSet);                          
    }
    return resultSet;
  }

  public int getUpdateCount() throws SQLException {
    validate(); 
    try {
      return vendorStmt.getUpdateCount();
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e);
    } 
  }

  public boolean getMoreResults() throws SQLException {
    validate(); 
    try {
      // Moving to the next result closes the current driver ResultSet by default, so the wrapper
      // is closed first to keep the two in step.
      closeResultSet();
      return vendorStmt.getMoreResults();
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e);
    } 
  }

  public void setFetchDirection(int direction) throws SQLException {
    if (TRACE.bePath()) TRACE.entering("setFetchDirection()");
    try {
      validate();
      try {
        vendorStmt.setFetchDirection(direction);
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e);
      }
    } finally {
      if (TRACE.bePath()) TRACE.exiting();            
    }        
  }

  public int getFetchDirection() throws SQLException {
    validate(); 
    try {
      return vendorStmt.getFetchDirection();
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e);
    }
  }

  public void setFetchSize(int rows) throws SQLException {
    if (TRACE.bePath()) TRACE.entering("setFetchSize(" + rows + ")");    
    try {
      validate(); 
      try {
        vendorStmt.setFetchSize(rows);
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e);
      }
    } finally {
      if (TRACE.bePath()) TRACE.exiting();                
    }    
  }

  public int getFetchSize() throws SQLException {
    validate(); 
    try {
      return vendorStmt.getFetchSize();
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e);
    }
  }

  public int getResultSetConcurrency() throws SQLException {
    validate(); 
    try {
      return vendorStmt.getResultSetConcurrency();
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e);
    }
  }

  public int getResultSetType() throws SQLException {
    validate(); 
    try {
      return vendorStmt.getResultSetType();
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e);
    }
  }

  public void addBatch(String sql) throws SQLException {
    if (TRACE.bePath()) TRACE.entering("addBatch(" + sql + ")");    
    try {
      validate(); 
      this.sql = sql;
      // The counter is raised before the vendor call, so a failing addBatch is still counted;
      // after three calls the trace shows NR_BATCH "3".
      nrBatch++;
      try {
        if (SQLTrace.isAnyOn()) {
          SQLTracer sqlTrace = getSQLTracer();
          sqlTrace.startTimer();
          vendorStmt.addBatch(sql);
          sqlTrace.stopTimer();
          sqlTrace.addAttribute(SQLTraceParser.Token.NR_BATCH, "" + nrBatch);
          sqlTrace.trace("addBatch(String sql)", sql);
        } else {
          vendorStmt.addBatch(sql);
        }
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e, getSQLTracer(), "addBatch(String sql)", this.sql);
      } 
    } finally {
      if (TRACE.bePath()) TRACE.exiting();                      
    }
  }

  public void clearBatch() throws SQLException {
    if (TRACE.bePath()) TRACE.entering("clearBatch()");      
    try {
      validate(); 
      // The counter is reset before the driver clears its batch, even if that call then fails.
      nrBatch = 0;
      try {
        if (SQLTrace.isAnyOn()) {
          SQLTracer sqlTrace = getSQLTracer();
          sqlTrace.startTimer();
          vendorStmt.clearBatch();
          sqlTrace.stopTimer();
          sqlTrace.trace("clearBatch()");
        } else {
          vendorStmt.clearBatch();
        }
      } catch (SQLException e) {
		throw directConn.processSQLException(this, e, getSQLTracer(), "clearBatch()");
      }
    } finally {
      if (TRACE.bePath()) TRACE.exiting();                        
    }
  }

  public int[] executeBatch() throws SQLException {
    int[] updateCounts = null;
    if (TRACE.bePath()) TRACE.entering("executeBatch()");      
    lastExecutionTime = System.currentTimeMillis();
    state = 3;
    try {
      validate(); 
      try {
        closeResultSet();
        if (SQLTrace.isAnyOn()) {
          SQLTracer sqlTrace = getSQLTracer();
          sqlTrace.startTimer();
          updateCounts = vendorStmt.executeBatch();
          sqlTrace.stopTimer();
          // Builds the traced result by joining the counts with trailing spaces, for example {1,
          // 0, 2} gives "1 0 2 ".
          StringBuffer sb = new StringBuffer();
          for (int index = 0; index < updateCounts.length; index++) {
            sb.append("" + updateCounts[index] + " ");
          }
          sqlTrace.addAttribute(SQLTraceParser.Token.NR_BATCH, "" + nrBatch);
          sqlTrace.trace("executeBatch()", "executeBatch()", sb.toString());
        } else {
          updateCounts = vendorStmt.executeBatch();
        }
      } catch (SQLException e) {
        throw directConn.processSQLException(this, e, getSQLTracer(), "executeBatch()");
      } 
    } finally {
      state = 2;
      // Reset in finally, so a failed batch also starts the next count at zero.
      nrBatch = 0;      
      if (TRACE.bePath()) TRACE.exiting(updateCounts);                              
    }
    return updateCounts;
  }

  public Connection getConnection() throws SQLException {
	validate();
    // Validates first, so a closed handle reports its close reason instead of the
    // unsupported-method error.
    throw Syslog.createUnsupportedMethodError(this, "getConnection()");
  }

  /**
   * These JDBC 3 overloads only close the cached result set and forward the call: no validate, no
   * state or timestamp, no trace, and vendor exceptions are not processed.
   */
  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    closeResultSet();
    return vendorStmt.execute(sql, autoGeneratedKeys);
  }

  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    closeResultSet();
    return vendorStmt.execute(sql, columnIndexes);
  }

  public boolean execute(String sql, String[] columnNames) throws SQLException {
    closeResultSet();
    return vendorStmt.execute(sql, columnNames);
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    closeResultSet();
    return vendorStmt.executeUpdate(sql, autoGeneratedKeys);
  }

  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    closeResultSet();
    return vendorStmt.executeUpdate(sql, columnIndexes);
  }

  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    closeResultSet();
    return vendorStmt.executeUpdate(sql, columnNames);
  }

  public ResultSet getGeneratedKeys() throws SQLException {
    // Returns the driver's ResultSet unwrapped, without validation.
    return vendorStmt.getGeneratedKeys();
  }

  public boolean getMoreResults(int current) throws SQLException {
    return vendorStmt.getMoreResults(current);
  }

  public int getResultSetHoldability() throws SQLException {
    return vendorStmt.getResultSetHoldability();
  }

  public String getDbIdForTrace() {
    return directConn.getDbIdForTrace();
  }

  public Id[] getIds() {
    // One trace id tagged PHYS_STMT that identifies the vendor statement.
    return new Id[] { new Id(vendorStmt, SQLTraceParser.Token.PHYS_STMT) };
  }

  public VendorConnId getVendorConnId() {
    return directConn.getVendorConnId();
  }

  public String getSql() {
    return sql;
  }

  public int getState() {
    return state;
  }

  public long getCreationTime() {
    return creationTime;
  }

  public long getLastExecutionTime() {
    return lastExecutionTime;
  }
  
  public boolean isPooled() {
    // This class always reports itself as not pooled.
    return false;
  }  
  
  public HandleState getHandleState() {
    return handleState;
  }  
  
  public void setHandleState(HandleState state) {
    // The statement's own state is changed only if it is still OPEN, but an existing result set
    // receives the new state in either case.
    setHandleStateInternally(state);
    if(resultSet != null) {
      resultSet.setHandleState(state);
    }
  }  

  void setHandleStateInternally(HandleState state) {
	// if a resource handle went into a CLOSE state do not change it again
    if(handleState != HandleState.OPEN) {
		return;
    }
    handleState = state;
    // Admin and fatal closes always record a stack-carrying Exception. A second record keeps the
    // earlier one as its cause, so the chain shows each caller in turn.
    if(handleState == HandleState.CLOSED_ADMIN_ACTION || handleState == HandleState.CLOSED_FATAL_ERROR) {
      if (closeStatementException == null) {
        closeStatementException = new Exception("DirectStatement.setHandleState(), This shows the caller who changes the state\n, This: " 
                                                + this + ", State: " + handleState);
      } else {
        closeStatementException = new Exception("DirectStatement.setHandleState(), This shows the caller who changes the state\n, This: " 
                                                + this + ", State: " + handleState,
                                                closeStatementException);        
      }
    } else if (handleState == HandleState.CLOSED) {
	  // a regular close only records the caller when close tracing is on
	  if (TRACE_CLOSE.beDebug()) {
		if (closeStatementException == null) {
		  closeStatementException = new Exception("DirectStatement.setHandleState(), This shows the caller who changes the state\n, This: " 
												  + this + ", State: " + handleState);
		} else {
		  closeStatementException = new Exception("DirectStatement.setHandleState(), This shows the caller who changes the state\n, This: " 
												  + this + ", State: " + handleState,
												  closeStatementException);        
		}
	  }
	}
  }    
  
  /**
   * No validate here; the null check covers an invalidated statement, and a driver error is logged
   * instead of thrown.
   */
  public void cancelStatement() {
    if(vendorStmt != null) {
      try {
        vendorStmt.cancel();
      } catch(SQLException e) {
        Syslog.logSQLException(this, e);      
      }
    }
  }
  
  protected void validate() throws SQLException {    
    // OPEN falls through to the default and passes. Each closed state has its own message key, and
    // the recorded closeStatementException is attached as the cause when one exists.
    switch(handleState) {
    	case CLOSED:
          if (closeStatementException != null) {
    		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0005", new Object[]{this}, closeStatementException);
          } else {
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0005", this);
          }
    	case CLOSED_FATAL_ERROR:
          if (closeStatementException != null) {
    		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0027", new Object[]{this}, closeStatementException);
          } else {
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0027", this);
          }
    	case CLOSED_ADMIN_ACTION:
          if (closeStatementException != null) {
    		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0030", new Object[]{this}, closeStatementException);
          } else {
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0030", this);
          }
        default:
      }
  }

  protected void invalidate() {
  	// Drops the references to the connection, driver statement, SQL and tracer; after this only
  	// calls that check handleState first are safe to make.
  	directConn = null;
  	vendorStmt = null;
  	sql = null;
  	trc = null;
  }
  
  protected SQLTracer getSQLTracer() {
    // Created once on first use and reused until invalidate clears it.
    if (trc == null) {
      trc = SQLTracer.getSQLTracer(this);
      return trc;
    } else {
      return trc;
    }
  }

  protected void closeResultSet() {
    if (resultSet != null) {
      try {
        resultSet.close();
      }
      catch (SQLException ex) {
        // A failure to close is handed to the connection for processing but not thrown, and the
        // field is still cleared, so the next execution can go ahead.
        directConn.processSQLException(this, ex, "close()");
      }
      resultSet = null;
    }
  }
  
  void close(boolean notify) throws SQLException {
    String methodName = "close()";
    if (TRACE.bePath()) TRACE.entering(methodName);
	try {
      // A second close, or a close after an admin or fatal state change, returns at once.
      if (handleState != HandleState.OPEN) {
		return;
      }
      if (notify) {
        // The connection is told before the driver statement closes; notify false skips this
        // callback.
        directConn.statementClosed(this);
      }
      closeResultSet();
      if (SQLTrace.isAnyOn()) {
        SQLTracer sqlTrace = getSQLTracer();
        sqlTrace.startTimer();
        vendorStmt.close();
        sqlTrace.stopTimer();
        sqlTrace.trace(methodName);
      } else {
        vendorStmt.close();
      }
    } catch (SQLException e) {
      throw directConn.processSQLException(this, e, getSQLTracer(), methodName, null);
    } finally {
	  // Runs even when the vendor close threw. If the connection context is no longer valid, the
	  // statement stays OPEN and keeps its references.
	  if ((handleState == HandleState.OPEN) && directConn.getConnectionContext().isValid()) {  
        invalidate();
        // setting the state will result in a debug trace, call setHandleState after 
        // invalidating the statement
        setHandleStateInternally(HandleState.CLOSED);
      }
      if (TRACE.bePath()) TRACE.exiting();
    }
  }

  public boolean isClosed() throws SQLException {
    // Answers true from the handle state alone, without touching the vendorStmt that invalidate
    // nulled.
    if (handleState != HandleState.OPEN) {
      return true;
    }
    return vendorStmt.isClosed();
  }

  public boolean isPoolable() throws SQLException {
    validate();
    return vendorStmt.isPoolable();
  }

  public void setPoolable(boolean poolable) throws SQLException {
    validate();
    vendorStmt.setPoolable(poolable);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    // Validates first, then always throws the unsupported-method error.
    validate();    
    throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
  }

  public boolean isCloseOnCompletion() throws SQLException {
    // Throws the unchecked UnsupportedOperationException, not a SQLException.
    throw new UnsupportedOperationException("Method isCloseOnCompletion() is not supported");
  }

  public void closeOnCompletion() throws SQLException {
    throw new UnsupportedOperationException("Method closeOnCompletion() is not supported");
  }

  /**
   * Short forms for the subclasses: the connection processes the exception, with the statement's
   * tracer if trace is set.
   */
  SQLException processSQLException(SQLException e) {
    return directConn.processSQLException(this, e);
  }

  SQLException processSQLException(SQLException e, boolean trace, String sql) {
    // The trace flag chooses between the statement's tracer and null. No method name is passed,
    // only the SQL.
    return directConn.processSQLException(this, e, trace ? getSQLTracer() : null, null, sql);
  }
}
