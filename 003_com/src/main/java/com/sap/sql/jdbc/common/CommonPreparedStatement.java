/*
 * Exposes a pooled, prepared SQL statement through the JDBC PreparedStatement interface, on top of
 * a physical ExtendedPreparedStatement. Parameter setters go through one SetterDispatcher per host
 * variable, built in the constructor, and each dispatcher writes to the wrapped statement. The
 * three execute paths share one pattern: check the statement type and connection state, call
 * pooledStmt.startExecution(), run the wrapped statement with the pooled trace context, then
 * invalidate buffered tables and record statistics. A finally block then calls
 * pooledStmt.statementExecuted(). Calling close clears pooledStmt, the wrapped statement and the
 * parameter arrays to null. Many other JDBC methods call validate() and then throw an
 * unsupported-method error.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.check.ValueCheckerException;
import com.sap.sql.jdbc.ExtendedPreparedStatement;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.jdbc.common.dispatch.HostvariableSetter;
import com.sap.sql.jdbc.common.dispatch.SetterDispatcher;
import com.sap.sql.jdbc.common.dispatch.SetterDispatcherImpl;
import com.sap.sql.log.Syslog;
import com.sap.sql.statistics.StatementStatistics;
import com.sap.sql.statistics.impl.DatabaseStatisticsManager;
import com.sap.sql.statistics.impl.StatisticsRecord;
import com.sap.sql.tabstat.TableStatisticsManager;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.types.CommonTypes;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class CommonPreparedStatement extends AbstractCommonStatement
  implements PreparedStatement {

  /**
   * Trace location for the entering and exiting path records written by the execute methods and
   * close.
   */
  private static final Location TRACE = Location.getLocation(CommonPreparedStatement.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
  
  /**
   * Source of the SQL text, statement type, metadata, trace context, queried or modified tables
   * and statistics. It is null after close, and the execute finally blocks test for that.
   */
  private CommonPooledStatement pooledStmt = null;
  /**
   * Physical statement used by every supported setter (through the dispatchers), by the executions
   * and by the batch calls.
   */
  private ExtendedPreparedStatement wrappedPrepStmt;
  /**
   * Parameter descriptors in JDBC order: element i describes parameter i+1.
   * CommonParameterMetaData reads this array.
   */
  private HostVarDescriptor[] hostVarDescriptors;
  /**
   * Setters parallel to hostVarDescriptors. Their count sets both the number of dispatchers and
   * the valid parameter index range.
   */
  private HostvariableSetter[] hostvariableSetters;
  private com.sap.sql.jdbc.common.dispatch.SetterDispatcher[] setterDispatchers;
  /**
   * Number of addBatch calls since the last clearBatch or executeBatch. While it is above zero,
   * executeUpdate is refused.
   */
  private int batchCnt = 0;

  /**
   * The dispatcher count comes from hostVarSetters.length, so hostVarDescriptors must have at
   * least that many elements. wrappedBufStmt and wrappedDbStmt are inherited fields set here
   * alongside the wrapped statement.
   */
  CommonPreparedStatement(
    final CommonConnectionImpl commonConnection,
    CommonPooledStatement pooledStmt,
    HostVarDescriptor[] hostVarDescriptors,
    HostvariableSetter[] hostVarSetters,
    ExtendedPreparedStatement wrappedPrepStmt,
    ExtendedPreparedStatement bufferPrepStmt,
    ExtendedPreparedStatement directPrepStmt) {
    super(commonConnection);
    this.hostVarDescriptors = hostVarDescriptors;
    this.hostvariableSetters = hostVarSetters;
    this.wrappedPrepStmt = wrappedPrepStmt;
    this.wrappedBufStmt = bufferPrepStmt; 
    this.wrappedDbStmt = directPrepStmt; 
    this.pooledStmt = pooledStmt;

    // Each dispatcher pairs the i-th descriptor with the i-th setter, and all of them target the
    // same wrappedPrepStmt.
    this.setterDispatchers = new SetterDispatcher[hostVarSetters.length];
    for(int i = 0; i < hostvariableSetters.length; ++i) {
      setterDispatchers[i] = new SetterDispatcherImpl(commonConnection, wrappedPrepStmt, hostVarDescriptors[i], hostvariableSetters[i]);
    }
  }

  /**
   * Converts the 1-based JDBC index to a 0-based array slot. For example, with 3 parameters, index
   * 3 returns setterDispatchers[2], while index 0 or 4 throws error 1137 carrying the bad index.
   */
  private SetterDispatcher getSetterDispatcher(int index) throws SQLException {
    validate();
    if (index < 1 || index > hostvariableSetters.length){
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1137", new Integer(index));
    }
    return setterDispatchers[index-1];
  }
  
  /**
   * Runs the prepared query. Only SELECT and SELECT FOR UPDATE are accepted, and the driver result
   * set is wrapped in a CommonResultSet or CommonResultSetForUpdate.
   */
  public final ResultSet executeQuery() throws SQLException {
    String methodName = "executeQuery()";
    if(TRACE.bePath()) {
      TRACE.entering(methodName);
    }
    StatisticsRecord statsRecord = null;
    try {
      validate();
      // Paired with statementExecuted in the finally block, which runs even when a check below
      // throws, as long as pooledStmt is non-null.
      pooledStmt.startExecution();
      statsRecord = DatabaseStatisticsManager.startStatistics(getDataSourceName());
      // Any earlier result set is closed before the new one is produced. updateCount becomes -1
      // because this execution yields rows, not a count.
      closeResultSet();
      updateCount = -1;
      // The isolation level at execution must equal the level recorded on the pooled statement.
      // For example, a statement prepared under level 2 and run while the connection is at level 8
      // throws error 1136 with both numbers.
      int currentTxIsolation = commonConnection.getTransactionIsolation();
      int prepareTxIsolation = pooledStmt.getTransactionIsolation();
      if (currentTxIsolation != prepareTxIsolation) {
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1136", new Integer(prepareTxIsolation), new Integer(currentTxIsolation));
      }
      // Every statement type other than SELECT and SELECT FOR UPDATE is rejected with error 1103,
      // which names the type and this method.
      int stmtType = pooledStmt.getStatementType();
      switch (stmtType) {
        case SQLStatement.SELECT :
          // no special checks required
          break;
          
        // requires a transaction, so autocommit must be off
        case SQLStatement.SELECT_FOR_UPDATE:
          if (commonConnection.getAutoCommit()) {
            throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1102");
          }
          break;
        
        default:
          throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1103", 
            pooledStmt.getStatementTypeName(), "executeQuery()");
      }
      // The pooled connection is told the statement type before the statement runs, so the
      // transaction state is set even if execution fails.
      commonConnection.getPooledConnection().setTransactionState(stmtType, -1);
      ResultSet rs = null;
      // The physical statement is registered as current only for the duration of the call, and the
      // inner finally clears it even when the driver throws.
      setCurrentPhysicalStatement(wrappedPrepStmt);
      try {
        rs = wrappedPrepStmt.executeQuery(pooledStmt.getTraceContext());
      } finally {
        setCurrentPhysicalStatement(null);
      }
      // queriedTables stays null unless table statistics are switched on. Either way, it is handed
      // to the result set.
      String[] queriedTables = null;
      if (TableStatisticsManager.getInstance().isSwitchedOn()){
        queriedTables = pooledStmt.getQueriedTables();
        if(queriedTables != null) {
          gatherTableStatsForQuery(queriedTables);
        }
      }
      // Only SELECT FOR UPDATE gets the updatable result set wrapper. Both wrappers receive the
      // pooled metadata and the select-asterisk flag.
      resultSet = stmtType == SQLStatement.SELECT_FOR_UPDATE ? 
        new CommonResultSetForUpdate(this, rs, pooledStmt.getMetaData(), pooledStmt.isSelectAsterisk(), queriedTables) :
        new CommonResultSet(this, rs, pooledStmt.getMetaData(), pooledStmt.isSelectAsterisk(), queriedTables); 
      return resultSet;
    } finally {
      // pooledStmt is only null after close. In that case, error 0005 is logged instead of marking
      // the execution finished.
      if (pooledStmt != null) {
        pooledStmt.statementExecuted();
      } else {
        Syslog.logError(CommonPooledStatement.class, "com.sap.sql_0005", new Object[] {this}); //$NON-NLS-1$ //$NON-NLS-2$
      }
      // statsRecord is null when startStatistics was not reached or returned null. In that case,
      // nothing is recorded.
      if (statsRecord != null){
        DatabaseStatisticsManager.recordExecuteQuery(this.getStatementStatistics(), statsRecord);
      }
      if(TRACE.bePath()) {
        TRACE.exiting(resultSet);
      }
    }
  }

  /**
   * Prepared statements carry fixed SQL, so every variant taking SQL text throws an
   * unsupported-method error after validation.
   */
  public final ResultSet executeQuery(String sql) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "executeQuery(String)");
  }

  /**
   * Runs the prepared DML statement and returns the driver's update count. It afterwards
   * invalidates the buffered base table when rows changed and feeds the table statistics.
   */
  public final int executeUpdate() throws SQLException {
    String methodName = "executeUpdate()";
    if(TRACE.bePath()) {
      TRACE.entering(methodName);
    }
    StatisticsRecord statsRecord = null;
    try {
      validate();
      // Refuses to run while batched parameter sets are pending; they must first go through
      // executeBatch or clearBatch.
      validateBatch(methodName);
      pooledStmt.startExecution();
      statsRecord = DatabaseStatisticsManager.startStatistics(getDataSourceName());
      // Resetting updateCount first means that a failed execution is traced as -1 and recorded as
      // 0 rows.
      updateCount = -1;
      closeResultSet();
      // Only statements the pooled statement reports as DML may run here. Anything else raises
      // error 1103.
      if (!pooledStmt.isDML()) {
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1103", 
        pooledStmt.getStatementTypeName(), "executeUpdate()");
      }
      commonConnection.getPooledConnection().setTransactionState(pooledStmt.getStatementType(), -1);      
      setCurrentPhysicalStatement(wrappedPrepStmt);
      try {
        updateCount = wrappedPrepStmt.executeUpdate(pooledStmt.getTraceContext());
      } finally {
        setCurrentPhysicalStatement(null);
      }
      // The buffered copy of the base table is invalidated only when the update count is non-zero.
      // For example, a DELETE that matches 0 rows leaves the buffer intact.
      if (commonConnection != null && commonConnection.getPooledConnection() != null){
            if (pooledStmt.getBufferedBaseTable() != null && updateCount != 0) {
                commonConnection.getPooledConnection().getStatementManager().invalidateBufferedBaseTable(commonConnection.getPooledConnection(), pooledStmt.getBufferedBaseTable());
            }
            if (TableStatisticsManager.getInstance().isSwitchedOn()) {
                // Table statistics receive the statement type, the modified table and the update
                // count from this execution.
                gatherTableStatsForDML(pooledStmt.getStatementType(), pooledStmt.getModifiedTable(), updateCount);
            }
      }
      return updateCount;
    } finally {
      if (pooledStmt != null) {
        pooledStmt.statementExecuted();
      } else {
        Syslog.logError(CommonPooledStatement.class, "com.sap.sql_0005", new Object[] {this}); //$NON-NLS-1$ //$NON-NLS-2$
      }
      if (statsRecord != null){
        // Update counts below 1 are recorded as 0. For example, an updateCount of -1 from a failed
        // execution is recorded as 0.
        DatabaseStatisticsManager.recordExecuteUpdate(this.getStatementStatistics(), (updateCount > 0) ? (updateCount) : 0, statsRecord);
      }
      if(TRACE.bePath()) {
        TRACE.exiting(new Integer(updateCount));
      }
    }
  }

  public final int executeUpdate(String sql) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "executeUpdate(String)");
  }

  /**
   * The type argument is not used: the dispatcher decides how to bind null from the parameter's
   * descriptor.
   */
  public final void setNull(int index, int type) throws SQLException {
    try {
      getSetterDispatcher(index).setNull();
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }
  
  /**
   * Always throws, so each setter's catch block ends here. The exception (error 1152) carries the
   * parameter index, the SQL text and the checker's message, with the ValueCheckerException as its
   * cause.
   */
  private void handleSetterException(int index, ValueCheckerException e) throws SQLException {
    throw Syslog.createAndLogOpenSQLException(this, 
      "com.sap.sql.jdbc.common_1152", 
      new Object[] { Integer.valueOf(index), getSql(), e.getMessage() }, 
      e);    
  }

  public final void setBoolean(int index, boolean x) throws SQLException {
    try {
      getSetterDispatcher(index).setBoolean(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  public final void setByte(int index, byte x) throws SQLException {
    try {
      getSetterDispatcher(index).setByte(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  public final void setShort(int index, short x) throws SQLException {
    try {
      getSetterDispatcher(index).setShort(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  public final void setInt(int index, int x) throws SQLException {
    try {
      getSetterDispatcher(index).setInt(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  public final void setLong(int index, long x) throws SQLException {
    try {
      getSetterDispatcher(index).setLong(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  public final void setFloat(int index, float x) throws SQLException {
    try {
      getSetterDispatcher(index).setFloat(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  public final void setDouble(int index, double x) throws SQLException {
    try {
      getSetterDispatcher(index).setDouble(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  public final void setBigDecimal(int index, BigDecimal x) throws SQLException {
    try {
      getSetterDispatcher(index).setBigDecimal(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  public final void setString(int index, String x) throws SQLException {
    try {
      getSetterDispatcher(index).setString(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  public final void setBytes(int index, byte[] x) throws SQLException {
    try {
      getSetterDispatcher(index).setBytes(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  public final void setDate(int index, Date x) throws SQLException {
    try {
      getSetterDispatcher(index).setDate(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  /**
   * Calendar-based date and time setters are unsupported. setTimestamp with a Calendar is the one
   * exception.
   */
  public final void setDate(int index, Date x, Calendar cal)
    throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setDate(int, java.sql.Date, Calendar)");
  }

  public final void setTime(int index, Time x) throws SQLException {
    try {
      getSetterDispatcher(index).setTime(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  public final void setTime(int index, Time x, Calendar cal)
    throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setTime(int, java.sql.Time, Calendar)");
  }

  public final void setTimestamp(int index, Timestamp x) throws SQLException {
    try {
      getSetterDispatcher(index).setTimestamp(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  /**
   * The Calendar is ignored, and the value is bound exactly as by the two-argument setTimestamp.
   */
  public final void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException{
    setTimestamp(index, x);
  }

  public final void setAsciiStream(int index, InputStream x, int length)
    throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setAsciiStream(int, InputStream, int)");
  }

  @Deprecated
  public final void setUnicodeStream(int index, InputStream x, int length)
    throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setUnicodeStream(int, InputStream, int)");
  }

  /**
   * Data-volume statistics bracket the dispatcher call and are recorded in the finally block,
   * whether the set succeeds or throws. An IOException while reading the stream becomes error 1153
   * with the index, SQL text and message.
   */
  public final void setBinaryStream(int index, InputStream x, int length)
    throws SQLException {
    StatisticsRecord statsRecord = null;
    try {
      statsRecord = DatabaseStatisticsManager.startDataVolumeStatistics(getDataSourceName());
      getSetterDispatcher(index).setBinaryStream(x, length);
      return;
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
      return;
    } catch (IOException e) {
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1153", 
        new Object[] { Integer.valueOf(index), getSql(), e.getMessage() }, e);
    } finally {
      if (statsRecord != null){
          DatabaseStatisticsManager.recordDataVolume(statsRecord);
      }
    }
  }

  /**
   * Goes straight to the wrapped statement, without involving the dispatchers.
   */
  public final void clearParameters() throws SQLException {
    validate();
    wrappedPrepStmt.clearParameters();    
  }

  /**
   * Only the untyped setObject is supported. Variants that name a target SQL type or scale throw
   * after validation.
   */
  public final void setObject(int index, Object x, int type, int scale)
    throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setObject(int, Object, int, int)");
  }

  public final void setObject(int index, Object x, int type)
    throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setObject(int, Object, int)");
  }

  /**
   * The dispatcher converts the object according to the parameter's descriptor. A
   * ValueCheckerException becomes error 1152.
   */
  public final void setObject(int index, Object x) throws SQLException {
    try {
      getSetterDispatcher(index).setObject(x);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    }
  }

  /**
   * Chooses the path from pooledStmt.isQuery(): true after executeQuery, false after
   * executeUpdate. All checks of those methods still apply, including the pending-batch check on
   * the update path.
   */
  public final boolean execute() throws SQLException {
    validate();
    if (pooledStmt.isQuery()) {
      executeQuery();
      return true;
    } else {
      executeUpdate();
      return false;
    }
  }

  public final boolean execute(String sql) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "execute(String)");
  }

  /**
   * The counter is incremented only after the wrapped addBatch returns, so a failed add does not
   * count toward the pending batch.
   */
  public final void addBatch() throws SQLException {
    validate();
    wrappedPrepStmt.addBatch();
    ++batchCnt;    
  }

  /**
   * Same statistics and IOException handling as setBinaryStream, with a Reader instead of an
   * InputStream.
   */
  public final void setCharacterStream(int index, Reader x, int length)
    throws SQLException {
    StatisticsRecord statsRecord = null;
    try {
      statsRecord = DatabaseStatisticsManager.startDataVolumeStatistics(getDataSourceName());
      getSetterDispatcher(index).setCharacterStream(x, length);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    } catch (IOException e) {
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1153", 
        new Object[] { Integer.valueOf(index), getSql(), e.getMessage() }, e);
    } finally {
      if (statsRecord != null){
          DatabaseStatisticsManager.recordDataVolume(statsRecord);
      }
    }
  }

  public final void setRef(int index, Ref x) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setRef(int, Ref)");
  }

  /**
   * Data-volume statistics wrap the dispatcher call. Unlike the stream setters, no IOException can
   * arise here.
   */
  public final void setBlob(int index, Blob blob) throws SQLException {
    StatisticsRecord statsRecord = null;
    try {
      statsRecord = DatabaseStatisticsManager.startDataVolumeStatistics(getDataSourceName());
      getSetterDispatcher(index).setBlob(blob);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    } finally {
      if (statsRecord != null){
          DatabaseStatisticsManager.recordDataVolume(statsRecord);
      }
    }
  }

  public final void setClob(int index, Clob clob) throws SQLException {
    StatisticsRecord statsRecord = null;
    try {
      statsRecord = DatabaseStatisticsManager.startDataVolumeStatistics(getDataSourceName());
      getSetterDispatcher(index).setClob(clob);
    } catch(ValueCheckerException e) {
      handleSetterException(index, e);
    } finally {
      if (statsRecord != null) {
        DatabaseStatisticsManager.recordDataVolume(statsRecord);
      }
    }
  }

  public final void setArray(int index, Array x) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setArray(int, Array)");
  }

  /**
   * Returns the metadata held by the pooled statement rather than asking the wrapped statement.
   */
  public final ResultSetMetaData getMetaData() throws SQLException {
      validate();
      return pooledStmt.getMetaData();
  }

  public final void setNull(int index, int type, String name)
    throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setNull(int, int, String)");
  }

  public final void addBatch(String sql) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "addBatch(String)");
  }

  /**
   * Resetting batchCnt re-enables executeUpdate once the wrapped batch is cleared.
   */
  public final void clearBatch() throws SQLException {
    validate();
    batchCnt = 0;
    wrappedPrepStmt.clearBatch();
  }

  /**
   * Runs all batched parameter sets as one DML execution. Unlike executeUpdate, this path neither
   * checks batchCnt nor closes an open result set.
   */
  public final int[] executeBatch() throws SQLException {
    String methodName = "executeBatch()";
    if(TRACE.bePath()) {
      TRACE.entering(methodName);
    }
    StatisticsRecord statsRecord = null;
    int[] result = null;
    try {
      validate();
      pooledStmt.startExecution();
      statsRecord = DatabaseStatisticsManager.startStatistics(getDataSourceName());
      if (!pooledStmt.isDML()) {
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1103", 
          pooledStmt.getStatementTypeName(), "executeBatch()");        
      }
      commonConnection.getPooledConnection().setTransactionState(pooledStmt.getStatementType(), -1);
      setCurrentPhysicalStatement(wrappedPrepStmt);
      try {
        result = wrappedPrepStmt.executeBatch(pooledStmt.getTraceContext());
        // After a batch, updateCount takes whatever the wrapped statement reports as its update
        // count.
        updateCount = wrappedPrepStmt.getUpdateCount();
      } finally {
        setCurrentPhysicalStatement(null);
      }
  
      if (commonConnection != null && commonConnection.getPooledConnection() != null){
            // The buffered base table is invalidated after every batch, whatever the per-entry
            // counts were.
            if (pooledStmt.getBufferedBaseTable() != null) {
                commonConnection.getPooledConnection().getStatementManager().invalidateBufferedBaseTable(commonConnection.getPooledConnection(), pooledStmt.getBufferedBaseTable());
            }
            if (TableStatisticsManager.getInstance().isSwitchedOn()) {
                // Table statistics get result.length, the number of batch entries, not the rows
                // changed. For example, 3 entries each updating 5 rows count as 3.
                gatherTableStatsForDML(pooledStmt.getStatementType(), pooledStmt.getModifiedTable(), result.length);
            }
      }
      return result;
    } finally {
      if (pooledStmt != null) {
        pooledStmt.statementExecuted();
      } else {
        Syslog.logError(CommonPooledStatement.class, "com.sap.sql_0005", new Object[] {this}); //$NON-NLS-1$ //$NON-NLS-2$
      }
      if (statsRecord != null){
        // batchCnt is read before the reset below. result is null if execution threw before
        // returning.
        DatabaseStatisticsManager.recordExecuteBatch(this.getStatementStatistics(), batchCnt, result, statsRecord);
      }
      // Reset even when execution fails, so a failed batch does not leave executeUpdate blocked.
      batchCnt = 0;
      if(TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  public final void setURL(int parameterIndex, URL x) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setURL()");
  }

  /**
   * These getters read pooledStmt directly without validation. They can only be used while the
   * statement is open, because close sets pooledStmt to null.
   */
  public String getSql() {
    return pooledStmt.getSql();
  }

  public int getState() {
    return pooledStmt.getState();
  }

  public long getLastExecutionTime() {
    return pooledStmt.getLastExecutionTime();
  }

  public long getCreationTime() {
    return pooledStmt.getCreationTime();
  }

  public boolean isPooled() {
    return pooledStmt.isPooled();
  }

  /**
   * Closes this <code>Statement</code> and its associated <code>ResultSet</code>.
   * @param notify Indicates whether the connection should be notified, i.e. the statement deregistered from the connection.
   */
  void close(boolean notify) throws SQLException {
    String methodName = "close()";
    if(TRACE.bePath()) {
      TRACE.entering(methodName);
    }
    try {
      // Only an OPEN handle is closed, so repeated close calls are no-ops.
      if (handleState != ResourceHandle.HandleState.OPEN) {
        return; // nothing to do if already closed
      }
      // The notify flag alone decides whether the connection's statementClosed callback runs.
      if (notify) {
        commonConnection.statementClosed(this);
      }
      // The result set is closed before the pooled statement is told that this handle is closed.
      closeResultSet();
      pooledStmt.statementClosed();
    } finally {
      // References are dropped and the state becomes CLOSED only if the handle is still OPEN and
      // the connection context is valid. This runs even when a close step above throws.
      if (handleState == ResourceHandle.HandleState.OPEN && connectionContext.isValid()) {
        super.invalidate();
        hostvariableSetters = null;
        hostVarDescriptors = null;
        setterDispatchers = null;
        wrappedPrepStmt = null;
        pooledStmt = null;
        setHandleStateInternally(ResourceHandle.HandleState.CLOSED);
      }
      if(TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  /**
   * @return the statistics of this <code>PreparedStatement</code>.
   */
  StatementStatistics getStatementStatistics(){
    // Returns null after close. The statistics calls in the execute finally blocks pass this value
    // straight through.
    return (pooledStmt != null) ? (pooledStmt.getStatementStatistics()) : null;
  }

  private void validateBatch(String methodName) throws SQLException {
    if (batchCnt > 0) {
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1143", methodName);      
    }
  }
  
  /**
   * Each call returns a new view that reads the enclosing hostVarDescriptors at query time, not a
   * snapshot.
   */
  public ParameterMetaData getParameterMetaData() throws SQLException {
    return new CommonParameterMetaData();
  }

  private class CommonParameterMetaData implements ParameterMetaData {
    
    /**
     * Positions are 1-based. An out-of-range value such as 0 (slot -1) triggers the array
     * exception, which is turned into error 1137 with the position.
     */
    private HostVarDescriptor getDescriptor(int pos) throws SQLException {
      try {
        return hostVarDescriptors[pos - 1];
      } catch (ArrayIndexOutOfBoundsException ex) {
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1137", new Integer(pos));
      }      
    }

    public int getParameterCount() throws SQLException {
      return hostVarDescriptors.length;
    }

    /**
     * Maps the descriptor's nullable flag onto the JDBC parameterNullable and parameterNoNulls
     * constants. The unknown value is never returned.
     */
    public int isNullable(int pos) throws SQLException {
      if(getDescriptor(pos).isNullable()) {
        return parameterNullable;
      }
      return parameterNoNulls;
    }

    /**
     * Signedness is taken as "numeric": every numeric JDBC type reports true and every other type
     * reports false.
     */
    public boolean isSigned(int pos) throws SQLException {
      int jdbcType = getParameterType(pos);
      return CommonTypes.isNumeric(jdbcType);
    }

    /**
     * Precision is the descriptor size cast to int. For any type that is not numeric, binary or
     * character-like, error 1139 is thrown with the method and the type name.
     */
    public int getPrecision(int pos) throws SQLException {
      HostVarDescriptor descriptor = getDescriptor(pos);
      int jdbcType = descriptor.getJdbcType();
      // only numeric, binary and character-like values have a precision
      if (CommonTypes.isNumeric(jdbcType) || CommonTypes.isBinary(jdbcType) || CommonTypes.isCharacterLike(jdbcType)) {
        return (int)(descriptor.getSize());
      }
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1139", "getPrecision(int)", CommonTypes.getJdbcTypeName(jdbcType));
    }

    /**
     * Scale is the descriptor's decimals, for numeric types only. Other types throw error 1139.
     */
    public int getScale(int pos) throws SQLException {
      HostVarDescriptor descriptor = getDescriptor(pos);
      int jdbcType = descriptor.getJdbcType();
      // only numeric values have a scale
      if (CommonTypes.isNumeric(jdbcType)) {
        return descriptor.getDecimals();
      }
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1139", "getScale(int)", CommonTypes.getJdbcTypeName(jdbcType));
    }

    public int getParameterType(int pos) throws SQLException {
      return getDescriptor(pos).getJdbcType();
    }

    public String getParameterTypeName(int pos) throws SQLException {
      return CommonTypes.getJdbcTypeName(getParameterType(pos));
    }

    /**
     * Reports the Java class that CommonTypes maps to the parameter's JDBC type by default.
     */
    public String getParameterClassName(int pos) throws SQLException {
      return CommonTypes.defaultMapping(getParameterType(pos)).getName();
    }

    /**
     * Every parameter is reported as an input parameter, whatever the position.
     */
    public int getParameterMode(int param) throws SQLException {
      return parameterModeIn;
    }

    /**
     * Wrapper access is unsupported on the parameter metadata, as it is on the statement itself.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
      validate();
      throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
      validate();
      throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
    }
    
  }

  /**
   * Stream, LOB and national-character setters outside the supported set all throw an
   * unsupported-method error after validation.
   */
  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setAsciiStream(int, InputStream)");
  }

  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setAsciiStream(int, InputStream, long)");
  }

  public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setBinaryStream(int, InputStream)");
  }

  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setBinaryStream(int, InputStream, long)");
  }

  public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setBlob(int, InputStream)");
  }

  public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setBlob(int, InputStream, long)");    
  }

  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setCharacterStream(int, Reader)");    
  }

  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setCharacterStream(int, Reader, long)");    
  }

  public void setClob(int parameterIndex, Reader reader) throws SQLException {
    validate();    
    throw Syslog.createUnsupportedMethodError(this, "setClob(int, Reader)");    
  }

  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
    validate();    
    throw Syslog.createUnsupportedMethodError(this, "setClob(int, Reader, long)");    
  }

  public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setNCharacterStream(int, Reader)");    
  }

  public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setNCharacterStream(int, Reader, long)");    
  }

  public void setNClob(int parameterIndex, NClob value) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setNClob(int, NClob)");    
  }

  public void setNClob(int parameterIndex, Reader reader) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setNClob(int, Reader)");    
  }

  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setNClob(int, Reader, long)");    
  }

  public void setNString(int parameterIndex, String value) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setNString(int, String)");
  }

  public void setRowId(int parameterIndex, RowId x) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setRowId(int, RowId)");
  }

  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
    validate();    
    throw Syslog.createUnsupportedMethodError(this, "setSQLXML(int, SQLXML)");
  }

  /**
   * Statement-level pooling, wrapper access and closed-state queries are unsupported and throw
   * after validation.
   */
  public boolean isClosed() throws SQLException {
    validate();    
    throw Syslog.createUnsupportedMethodError(this, "isClosed()");
  }

  public boolean isPoolable() throws SQLException {
    validate();    
    throw Syslog.createUnsupportedMethodError(this, "isPoolable()");
  }

  public void setPoolable(boolean poolable) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setPoolable(boolean)");
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
  }

  /** 
   * {@inheritDoc}
   * 
   * @see java.sql.Statement#isCloseOnCompletion()
   */
  @Override
  public boolean isCloseOnCompletion() throws SQLException {
      // Unlike the other unsupported methods, this method and closeOnCompletion skip validation
      // and throw an unchecked UnsupportedOperationException instead of a Syslog-created error.
      throw new UnsupportedOperationException("Method isCloseOnCompletion() is not supported");
  }

  /** 
   * {@inheritDoc}
   * 
   * @see java.sql.Statement#closeOnCompletion()
   */
  @Override
  public void closeOnCompletion() throws SQLException {
      throw new UnsupportedOperationException("Method closeOnCompletion() is not supported");
  }
}
