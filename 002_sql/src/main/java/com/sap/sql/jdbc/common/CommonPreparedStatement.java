/*
 * Presents one pooled, prepared SQL statement through the JDBC PreparedStatement interface,
 * checking each call before passing it to a wrapped driver statement. Each parameter position has
 * a HostVarDescriptor and a HostvariableSetter, and every supported setter binds its value onto
 * the wrapped statement through that pair. The execute methods check the statement type, and for
 * queries the isolation level, against the pooled statement, then record a transaction state on
 * the pooled connection. Each execution is bracketed by startExecution and statementExecuted calls
 * on the pooled statement. A batch counter shared by addBatch, clearBatch, executeBatch and
 * executeUpdate stops single updates while batched rows are pending, and close drops all
 * references.
 */
package com.sap.sql.jdbc.common;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.ApproximateNumericHelper;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.jdbc.common.dispatch.HostvariableSetter;
import com.sap.sql.log.OpenSQLException;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.SQLStatement;
import com.sap.sql.types.CommonTypes;
import com.sap.tc.logging.Location;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public class CommonPreparedStatement extends AbstractCommonStatement implements
    PreparedStatement
{
  /**
   * Logging location used for entering/exiting path traces and as the location of the argument
   * exceptions thrown by the isValid helpers.
   */
  private static final Location TRACE = Location
      .getLocation(CommonPreparedStatement.class);

  /**
   * Source of the SQL text, statement type, metadata and prepare-time isolation level, and the
   * target of execution bookkeeping; close() sets it to null.
   */
  private CommonPooledStatement pooledStmt = null;
  private PreparedStatement wrappedPrepStmt;
  /**
   * Parallel to hostvariableSetters and indexed by parameter position minus one; validateIndex
   * bounds only the setter array, so this array must be at least as long.
   */
  private HostVarDescriptor[] hostVarDescriptors;
  private HostvariableSetter[] hostvariableSetters;

  /** Calendar for setting timestamp values */
  private Calendar utcCalendar = null;
  /**
   * Default-zone calendar created on the first date or time check and reused by every later check
   * on this statement.
   */
  private Calendar localCalendar = null;

  /**
   * Number of addBatch calls since the last clearBatch or executeBatch; while it is above zero,
   * executeUpdate is refused.
   */
  private int batchCnt = 0;

  /**
   * wrappedBufStmt and wrappedDbStmt are inherited fields; execution always goes through
   * wrappedPrepStmt, and executeQuery uses only whether wrappedBufStmt is null to pick how the
   * transaction state is recorded.
   */
  CommonPreparedStatement(CommonConnectionImpl commonConnection,
      CommonPooledStatement pooledStmt,
      HostVarDescriptor[] hostVarDescriptors,
      HostvariableSetter[] hostVarSetters,
      PreparedStatement wrappedPrepStmt, PreparedStatement bufferPrepStmt,
      PreparedStatement directPrepStmt)
  {
    super(commonConnection);

    this.hostVarDescriptors = hostVarDescriptors;
    this.hostvariableSetters = hostVarSetters;

    this.wrappedPrepStmt = wrappedPrepStmt;
    this.wrappedBufStmt = bufferPrepStmt;
    this.wrappedDbStmt = directPrepStmt;
    this.pooledStmt = pooledStmt;
  }

  /************************************************************************************************
   * 
   * (1) Methods from java.sql.PreparedStatement
   * 
   * 
   **********************************************************************************************/

  public final ResultSet executeQuery() throws SQLException
  {
    final String methodName = "executeQuery()";
    if( TRACE.bePath() )
    {
      TRACE.entering(methodName);
    }
    // Called before the try so that the matching statementExecuted in the finally block runs on
    // every exit, including a failure inside validate().
    pooledStmt.startExecution();
    try
    {
      validate();
      closeResultSet();
      // -1 is the JDBC value for "no update count", which is correct once this execution yields a
      // result set.
      updateCount = -1;

      // Check transaction isolation level
      int currentTxIsolation = commonConnection.getTransactionIsolation();
      // The level stored when the statement was prepared must equal the connection's current
      // level; for example, prepared at READ_COMMITTED (2) but run under SERIALIZABLE (8) fails
      // with both numbers in the message.
      int prepareTxIsolation = pooledStmt.getTransactionIsolation();
      if( currentTxIsolation != prepareTxIsolation )
      {
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1136", new Object[] {
                new Integer(prepareTxIsolation),
                new Integer(currentTxIsolation) });
      }

      // Only the two statement types handled below can run as a query. SELECT_FOR_UPDATE yields
      // an updatable result set, which is not allowed under autocommit. Any other type is rejected.
      int stmtType = pooledStmt.getStatementType();
      switch( stmtType )
      {
      case SQLStatement.SELECT:
        break;
      case SQLStatement.SELECT_FOR_UPDATE:
        if( commonConnection.getAutoCommit() )
        {
          throw Syslog.createAndLogOpenSQLException(this,
              "com.sap.sql.jdbc.common_1102", null);
        }
        break;
      default:
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1103", new Object[] {
                pooledStmt.getStatementTypeName(), "executeQuery()" });
      }

      // With a buffer statement present, the state is only raised to 2 if it is lower, never
      // lowered; otherwise the state is derived from the statement type.
      if( wrappedBufStmt != null )
      {
        if( commonConnection.getPooledConnection().getTransactionState() < 2 )
          commonConnection.getPooledConnection().setTransactionState(2);
      }
      else
      {
        commonConnection.getPooledConnection().setTransactionState(stmtType,
            -1);
      }

      final java.sql.ResultSet rs = wrappedPrepStmt.executeQuery();

      // No table names are collected here, so both result set classes always receive null.
      String[] queriedTables = null;
      // A SELECT FOR UPDATE is wrapped in the updatable result set class and a plain SELECT in the
      // read-only one; both share this statement, the driver result set and the pooled metadata.
      resultSet = stmtType == SQLStatement.SELECT_FOR_UPDATE ? new CommonResultSetForUpdate(
          this, rs, pooledStmt.getMetaData(), pooledStmt
              .isSelectAsterisk(), queriedTables)
          : new CommonResultSet(this, rs, pooledStmt.getMetaData(),
              pooledStmt.isSelectAsterisk(), queriedTables);

      return resultSet;
    }
    finally
    {
      // Runs whether the query succeeded or threw, so the pooled statement's execution bookkeeping
      // is closed off in both cases.
      pooledStmt.statementExecuted();
      if( TRACE.bePath() )
      {
        // On an exception this traces whatever resultSet holds at that moment rather than a newly
        // built result.
        TRACE.exiting(resultSet);
      }
    }
  }

  public final ResultSet executeQuery(String sql) throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "executeQuery(String)");
  }

  public final int executeUpdate() throws SQLException
  {
    final String methodName = "executeUpdate()";
    if( TRACE.bePath() )
    {
      TRACE.entering(methodName);
    }
    pooledStmt.startExecution();
    try
    {
      validate();
      // A pending batch blocks a single execution; call executeBatch or clearBatch first.
      validateBatch("executeUpdate()");
      updateCount = -1;
      closeResultSet();

      // Only statements the pooled statement reports as DML may run here; anything else gets the
      // same wrong-method error as executeQuery uses.
      if( !pooledStmt.isDML() )
      {
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1103", new Object[] {
                pooledStmt.getStatementTypeName(), "executeUpdate()" });
      }

      commonConnection.getPooledConnection().setTransactionState(
          pooledStmt.getStatementType(), -1);

      try
      {
        updateCount = wrappedPrepStmt.executeUpdate();
      }
      catch( SQLException sexc )
      {
        // Driver errors recognised as duplicate-key violations are rethrown wrapped in
        // DuplicateKeyException; all other SQLExceptions pass through unchanged.
        throw isDuplicateKeyException(sexc) ? new DuplicateKeyException(sexc)
            : sexc;
      }

      return updateCount;
    }
    finally
    {
      pooledStmt.statementExecuted();
      if( TRACE.bePath() )
      {
        // If execution failed, updateCount is still the -1 set above, so -1 is traced.
        TRACE.exiting(new Integer(updateCount));
      }
    }
  }

  public final int executeUpdate(String sql) throws SQLException
  {
    validate();
    throw Syslog
        .createUnsupportedMethodError(this, "executeUpdate(String)");
  }

  /**
   * The type argument is not used; the setter for the position decides how to bind null from its
   * descriptor.
   */
  public final void setNull(int index, int type) throws SQLException
  {
    try
    {
      validateIndex(index);
      final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
      final HostvariableSetter hostVar = hostvariableSetters[index - 1];
      hostVar.setNull(wrappedPrepStmt, descriptor);
    }
    catch( OpenSQLException openEx )
    {
      // Any OpenSQLException raised in the try is replaced by a message that names the index and
      // SQL text, with one message for INSERT and UPDATE and another for every other statement
      // type.
      final String sql = pooledStmt.getSql();
      switch( pooledStmt.getStatementType() )
      {
      case SQLStatement.INSERT:
      case SQLStatement.UPDATE:
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1142", new Object[] { new Integer(index),
                sql });
      default:
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1127", new Object[] { new Integer(index),
                sql });
      }
    }
  }

  /**
   * Pattern used by every typed setter: check the index, then pick descriptor and setter at index
   * minus one, so parameter 3 uses element 2 of both arrays.
   */
  public final void setBoolean(final int index, final boolean x)
      throws SQLException
  {
    validateIndex(index);
    final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
    final HostvariableSetter hostVar = hostvariableSetters[index - 1];
    hostVar.setBoolean(wrappedPrepStmt, descriptor, x);
  }

  private void validateIndex(final int index) throws SQLException
  {
    validate();
    // Valid positions are 1 to the number of setters inclusive; a statement with no parameters
    // rejects every index.
    if( index < 1 || index > hostvariableSetters.length )
    {
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1137", new Object[] { new Integer(index) });
    }
  }

  public final void setByte(final int index, final byte x)
      throws SQLException
  {
    validateIndex(index);
    final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
    final HostvariableSetter hostVar = hostvariableSetters[index - 1];
    hostVar.setByte(wrappedPrepStmt, descriptor, x);
  }

  public final void setShort(final int index, final short x)
      throws SQLException
  {
    validateIndex(index);
    final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
    final HostvariableSetter hostVar = hostvariableSetters[index - 1];
    hostVar.setShort(wrappedPrepStmt, descriptor, x);
  }

  public final void setInt(final int index, final int x) throws SQLException
  {
    validateIndex(index);
    final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
    final HostvariableSetter hostVar = hostvariableSetters[index - 1];
    hostVar.setInt(wrappedPrepStmt, descriptor, x);
  }

  public final void setLong(final int index, final long x) throws SQLException
  {
    validateIndex(index);
    final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
    final HostvariableSetter hostVar = hostvariableSetters[index - 1];
    hostVar.setLong(wrappedPrepStmt, descriptor, x);
  }

  public final void setFloat(final int index, final float x)
      throws SQLException
  {
    // The value is checked before the index, so a bad value at a bad index reports the value
    // error; infinite and NaN values get one message, finite values outside the REAL range another
    // that also quotes the allowed positive limits.
    if( Float.isInfinite(x) || Float.isNaN(x) )
    {
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1130", new Object[] {
              new Integer(index), Float.toString(x) });
    }
    else if( !ApproximateNumericHelper.isValidREALValue(x) )
    {
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1132", new Object[] {
              new Integer(index), Float.toString(x),
              Float.toString(ApproximateNumericHelper
                  .getMinimumPositiveREALValue()),
              Float.toString(ApproximateNumericHelper
                  .getMaximumPositiveREALValue()) });
    }
    else
    {
      validateIndex(index);
      final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
      final HostvariableSetter hostVar = hostvariableSetters[index - 1];
      hostVar.setFloat(wrappedPrepStmt, descriptor, x);
    }
  }

  public final void setDouble(final int index, final double x)
      throws SQLException
  {
    // Same order as setFloat, but even the infinite/NaN message quotes the DOUBLE limits.
    if( Double.isInfinite(x) || Double.isNaN(x) )
    {
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1131", new Object[] {
              new Integer(index), Double.toString(x),
              Double.toString(ApproximateNumericHelper
                  .getMinimumPositiveDOUBLEValue()),
              Double.toString(ApproximateNumericHelper
                  .getMaximumPositiveDOUBLEValue()) });
    }
    else if( !ApproximateNumericHelper.isValidDOUBLEValue(x) )
    {
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1133", new Object[] {
              new Integer(index), Double.toString(x),
              Double.toString(ApproximateNumericHelper
                  .getMinimumPositiveDOUBLEValue()),
              Double.toString(ApproximateNumericHelper
                  .getMaximumPositiveDOUBLEValue()) });
    }
    else
    {
      validateIndex(index);
      final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
      final HostvariableSetter hostVar = hostvariableSetters[index - 1];
      hostVar.setDouble(wrappedPrepStmt, descriptor, x);
    }
  }

  public final void setBigDecimal(final int index, final BigDecimal x)
      throws SQLException
  {
    // A null BigDecimal is turned into setNull; the DECIMAL type passed there has no effect
    // because setNull ignores its type.
    if( x == null )
    {
      setNull(index, Types.DECIMAL);
    }
    else
    {
      validateIndex(index);
      final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
      final HostvariableSetter hostVar = hostvariableSetters[index - 1];
      hostVar.setBigDecimal(wrappedPrepStmt, descriptor, x);
    }
  }

  public final void setString(final int index, final String x)
      throws SQLException
  {
    if( x == null )
      setNull(index, Types.VARCHAR);
    else
    {
      validateIndex(index);
      final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
      final HostvariableSetter hostVar = hostvariableSetters[index - 1];
      hostVar.setString(wrappedPrepStmt, descriptor, x);
    }
  }

  public final void setBytes(final int index, final byte[] x)
      throws SQLException
  {
    if( x == null )
      setNull(index, Types.VARBINARY);
    else
    {
      validateIndex(index);
      final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
      final HostvariableSetter hostVar = hostvariableSetters[index - 1];
      // The setter receives a copy, so later changes the caller makes to its own array cannot
      // reach the copy passed on.
      hostVar.setBytes(wrappedPrepStmt, descriptor, x.clone());
    }
  }

  public final void setDate(final int index, final Date x) throws SQLException
  {
    // A Date is accepted only if its time part is exactly 00:00:00.000 in the default time zone; a
    // value carrying 13:05 is rejected.
    if( x == null )
      setNull(index, Types.DATE);
    else if( !isValid(x) )
    {
      // The rejected value is printed as a Timestamp so that the offending time of day appears in
      // the message.
      final String sqlString = new Timestamp(x.getTime()).toString();
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1124", new Object[] {
              new Integer(index), x.getClass().getName(), sqlString });
    }
    else
    {
      validateIndex(index);
      final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
      final HostvariableSetter hostVar = hostvariableSetters[index - 1];
      hostVar.setDate(wrappedPrepStmt, descriptor, x);
    }
  }

  public final void setDate(int index, Date x, Calendar cal)
      throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this,
        "setDate(int, java.sql.Date, Calendar)");
  }

  public final void setTime(final int index, final Time x)
      throws SQLException
  {
    // A Time is accepted only if it lies on the first day of 1970 in the default time zone,
    // meaning it carries no date part of its own.
    if( x == null )
      setNull(index, Types.TIME);
    else if( !isValid(x) )
    {
      final String sqlString = new Timestamp(x.getTime()).toString();
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1125", new Object[] {
              new Integer(index), x.getClass().getName(), sqlString });
    }
    else
    {
      validateIndex(index);
      final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
      final HostvariableSetter hostVar = hostvariableSetters[index - 1];
      hostVar.setTime(wrappedPrepStmt, descriptor, x);
    }
  }

  public final void setTime(int index, Time x, Calendar cal)
      throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this,
        "setTime(int, java.sql.Time, Calendar)");
  }

  public final void setTimestamp(final int index, final Timestamp x)
      throws SQLException
  {
    if( x == null )
      setNull(index, Types.TIMESTAMP);
    else
    {
      // Created on the first non-null timestamp and reused for every later one; it is passed to
      // the setter alongside the value.
      if( utcCalendar == null )
        utcCalendar = UTCCalendar.getInstance();
      validateIndex(index);
      final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
      final HostvariableSetter hostVar = hostvariableSetters[index - 1];
      hostVar.setTimestamp(wrappedPrepStmt, descriptor, x, utcCalendar);
    }
  }

  public final void setTimestamp(final int index, final Timestamp x,
      final Calendar cal) throws SQLException
  {
    // the calendar is ignored; timestamps are always set via the UTC calendar
    setTimestamp(index, x);
  }

  public final void setAsciiStream(int index, InputStream x, int length)
      throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this,
        "setAsciiStream(int, InputStream, int)");
  }

  @Deprecated
  public final void setUnicodeStream(int index, InputStream x, int length)
      throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this,
        "setUnicodeStream(int, InputStream, int)");
  }

  public final void setBinaryStream(final int index, final InputStream x,
      final int length) throws SQLException
  {
    // A null stream becomes setNull, and a negative length is rejected before the index is
    // checked.
    if( x == null )
      setNull(index, Types.BINARY);
    else if( length < 0 )
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0015",
          new Object[] { "length", new Integer(length) });
    else
    {
      validateIndex(index);
      final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
      final HostvariableSetter hostVar = hostvariableSetters[index - 1];
      hostVar.setBinaryStream(wrappedPrepStmt, descriptor, x, length);
    }
  }

  public final void clearParameters() throws SQLException
  {
    validate();
    // Clears only the bound values on the wrapped statement; batchCnt is left as it is.
    wrappedPrepStmt.clearParameters();
  }

  public final void setObject(int index, Object x, int type, int scale)
      throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this,
        "setObject(int, Object, int, int)");
  }

  public final void setObject(int index, Object x, int type)
      throws SQLException
  {
    validate();
    throw Syslog
        .createUnsupportedMethodError(this, "setObject(int, Object, int)");
  }

  public final void setObject(final int index, final Object x)
      throws SQLException
  {
    validateIndex(index);
    final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
    final HostvariableSetter hostVar = hostvariableSetters[index - 1];
    // Unlike the typed setters, the dispatch receives this statement rather than the wrapped one,
    // together with the position's descriptor and the raw value.
    hostVar.dispatchSetObject(this, descriptor, x);
  }

  public final boolean execute() throws SQLException
  {
    validate();
    // validate() runs here and again inside the chosen method; true signals a result set and false
    // an update count, as JDBC's execute requires.
    if( pooledStmt.isQuery() )
    {
      executeQuery();
      return true;
    }
    else
    {
      executeUpdate();
      return false;
    }
  }

  public final boolean execute(String sql) throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "execute(String)");
  }

  public final void addBatch() throws SQLException
  {
    validate();
    wrappedPrepStmt.addBatch();
    // Counted only after the wrapped statement has accepted the row, so a failed addBatch leaves
    // the count unchanged.
    batchCnt++;
  }

  public final void setCharacterStream(final int index, final Reader x,
      final int length) throws SQLException
  {
    if( x == null )
      setNull(index, Types.VARCHAR);
    else if( length < 0 )
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0015",
          new Object[] { "length", new Integer(length) });
    else
    {
      validateIndex(index);
      final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
      final HostvariableSetter hostVar = hostvariableSetters[index - 1];
      hostVar.setCharacterStream(wrappedPrepStmt, descriptor, x, length);
    }
  }

  public final void setRef(int index, Ref x) throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setRef(int, Ref)");
  }

  public final void setBlob(final int index, final Blob blob)
      throws SQLException
  {
    if( null != blob )
    {
      // A non-null BLOB must be a CommonManagedLob, fit in an int length (at most 2147483647
      // bytes), and pass checkAccess for this connection; a null BLOB skips all three checks and
      // goes straight to the setter.
      if( !(blob instanceof CommonManagedLob) )
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql_0016", new Object[] { "blob",
                "CommonManagedLob", blob.getClass().getName() });
      long length = blob.length();
      // do we have a blob > 2GB ?
      if( length > Integer.MAX_VALUE )
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1113", new Object[] {
                new Integer(index), "BLOB", new Long(length) });
      final CommonManagedLob commonBlob = (CommonManagedLob)blob;
      if( !commonBlob.checkAccess(commonConnection) )
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1114", new Object[] {
                new Integer(index), "BLOB" });
    }
    validateIndex(index);
    final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
    final HostvariableSetter hostVar = hostvariableSetters[index - 1];
    hostVar.setBlob(wrappedPrepStmt, descriptor, blob);
  }

  public final void setClob(final int index, final Clob clob)
      throws SQLException
  {
    if( null != clob )
    {
      // Same three checks as setBlob, applied to the character length of the CLOB.
      if( !(clob instanceof CommonManagedLob) )
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql_0016", new Object[] { "clob",
                "CommonManagedLob", clob.getClass().getName() });
      long length = clob.length();
      // do we have a clob > 2GB ?
      if( length > Integer.MAX_VALUE )
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1113", new Object[] {
                new Integer(index), "CLOB", new Long(length) });
      final CommonManagedLob commonClob = (CommonManagedLob)clob;
      if( !commonClob.checkAccess(commonConnection) )
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1114", new Object[] {
                new Integer(index), "CLOB" });
    }
    validateIndex(index);
    final HostVarDescriptor descriptor = hostVarDescriptors[index - 1];
    final HostvariableSetter hostVar = hostvariableSetters[index - 1];
    hostVar.setClob(wrappedPrepStmt, descriptor, clob);
  }

  public final void setArray(int index, Array x) throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setArray(int, Array)");
  }

  public final ResultSetMetaData getMetaData() throws SQLException
  {
    validate();
    // Returns the pooled statement's result set metadata without executing anything.
    return pooledStmt.getMetaData();
  }

  public final void setNull(int index, int type, String name)
      throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this,
        "setNull(int, int, String)");
  }

  /************************************************************************************************
   * 
   * (2) Methods from java.sql.Statement
   * 
   * 
   **********************************************************************************************/


  public final void addBatch(String sql) throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "addBatch(String)");
  }

  public final void clearBatch() throws SQLException
  {
    validate();
    // The count is reset before delegating, so it is zero even if the wrapped clearBatch fails.
    batchCnt = 0;
    wrappedPrepStmt.clearBatch();
  }

  public final int[] executeBatch() throws SQLException
  {
    final String methodName = "executeBatch()";
    int[] result = null;
    if( TRACE.bePath() )
    {
      TRACE.entering(methodName);
    }
    pooledStmt.startExecution();
    try
    {
      validate();

      // executeBatch does not call validateBatch, since pending rows are exactly what it runs.
      if( !pooledStmt.isDML() )
      {
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1103", new Object[] {
                pooledStmt.getStatementTypeName(), "executeBatch()" });
      }

      commonConnection.getPooledConnection().setTransactionState(
          pooledStmt.getStatementType(), -1);

      result = wrappedPrepStmt.executeBatch();

    }
    finally
    {
      pooledStmt.statementExecuted();
      // Reset in the finally block, so after a failed batch the count is zero and executeUpdate is
      // allowed again.
      batchCnt = 0;
      if( TRACE.bePath() )
      {
        TRACE.exiting();
      }
    }
    return result;
  }

  public final void setURL(int parameterIndex, URL x) throws SQLException
  {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "setURL()");
  }

  /**
   * These accessors read straight from the pooled statement and need pooledStmt to be set, which
   * is no longer true after close().
   */
  public String getSql()
  {
    return pooledStmt.getSql();
  }

  public int getState()
  {
    return pooledStmt.getState();
  }

  public long getLastExecutionTime()
  {
    return pooledStmt.getLastExecutionTime();
  }

  public long getCreationTime()
  {
    return pooledStmt.getCreationTime();
  }

  public boolean isPooled()
  {
    return pooledStmt.isPooled();
  }

  /*********************************************************************/

  @Override
  void close(boolean initiatedByUser) throws SQLException
  {
    final String methodName = "close()";
    if( TRACE.bePath() )
    {
      TRACE.entering(methodName);
    }
    try
    {
      // Check if the statement is already closed
      if( isClosed )
        return;

      if( initiatedByUser )
        commonConnection.statementClosed(this);

      closeResultSet();

      pooledStmt.statementClosed();
    }
    finally
    {
      // References are released only if the statement was still open and the connection context is
      // valid; isClosed is set afterwards in every case.
      if( !isClosed && connectionContext.isValid() )
      {
        super.invalidate();
        this.hostvariableSetters = null;
        this.hostVarDescriptors = null;
        localCalendar = null;
        utcCalendar = null;
        this.wrappedPrepStmt = null;
        this.pooledStmt = null;
      }

      isClosed = true;
      if( TRACE.bePath() )
      {
        TRACE.exiting();
      }
    }
  }

  /**
   * The calendar is overwritten with the date's instant; a null date throws an argument exception
   * instead of returning false.
   */
  private boolean isValid(Date date, Calendar calendar)
      throws IllegalArgumentException
  {
    if( date != null )
    {
      calendar.setTime(date);
      // True only for midnight to the millisecond in the calendar's zone; 00:00:00.001 already
      // fails.
      return (calendar.get(Calendar.HOUR_OF_DAY) == 0)
          && (calendar.get(Calendar.MINUTE) == 0)
          && (calendar.get(Calendar.SECOND) == 0)
          && (calendar.get(Calendar.MILLISECOND) == 0);
    }
    else
      throw new SAPIllegalArgumentException(TRACE,
          "com.sap.exception.standard_0001", new Object[] { "date" });
  }

  private boolean isValid(Date date) throws IllegalArgumentException
  {
    if( localCalendar == null )
      localCalendar = Calendar.getInstance();
    return isValid(date, localCalendar);
  }

  private boolean isValid(Time time, Calendar calendar)
      throws IllegalArgumentException
  {
    if( time != null )
    {
      calendar.setTime(time);
      // True only if the instant falls on day 1 of 1970 in the calendar's zone; any date part
      // other than that day fails.
      return (calendar.get(Calendar.YEAR) == 1970 && calendar
          .get(Calendar.DAY_OF_YEAR) == 1);
    }
    else
      throw new SAPIllegalArgumentException(TRACE,
          "com.sap.exception.standard_0001", new Object[] { "time" });
  }

  private boolean isValid(Time time) throws IllegalArgumentException
  {
    if( localCalendar == null )
      localCalendar = Calendar.getInstance();
    return isValid(time, localCalendar);
  }

  private void validateBatch(final String methodName) throws SQLException
  {
    // Throws if at least one row has been added since the last clearBatch or executeBatch;
    // methodName is put into the message.
    if( batchCnt > 0 )
    {
      throw Syslog.createAndLogOpenSQLException(this,
          "com.sap.sql.jdbc.common_1143", new Object[] { methodName });
    }
  }

  /**
   * A new view is built on each call; it reads the outer descriptor array when its methods run
   * rather than copying it.
   */
  public ParameterMetaData getParameterMetaData() throws SQLException
  {
    return new CommonParameterMetaData();
  }

  private class CommonParameterMetaData implements ParameterMetaData
  {
    /**
     * Position 0 or a position past the end makes the array access fail, and that failure is
     * turned into the same invalid-index message validateIndex uses.
     */
    private HostVarDescriptor getDescriptor(final int pos)
        throws SQLException
    {
      try
      {
        return hostVarDescriptors[pos - 1];
      }
      catch( ArrayIndexOutOfBoundsException ex )
      {
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1137", new Object[] { new Integer(
                pos) });
      }
    }

    public int getParameterCount() throws SQLException
    {
      // Counts descriptors rather than setters; both arrays are expected to have equal length.
      return hostVarDescriptors.length;
    }

    public int isNullable(final int pos) throws SQLException
    {
      return (getDescriptor(pos).isNullable() ? parameterNullable
          : parameterNoNulls);
    }

    /**
     * Reports signed for any numeric JDBC type and unsigned for every other type.
     */
    public boolean isSigned(final int pos) throws SQLException
    {
      final int jdbcType = getParameterType(pos);
      return CommonTypes.isNumeric(jdbcType);
    }

    public int getPrecision(final int pos) throws SQLException
    {
      final HostVarDescriptor descriptor = getDescriptor(pos);
      final int jdbcType = descriptor.getJdbcType();
      // Precision is the descriptor size, given only for numeric, binary and character-like types;
      // any other type raises an error naming the method and the type.
      if( !CommonTypes.isNumeric(jdbcType)
          && !CommonTypes.isBinary(jdbcType)
          && !CommonTypes.isCharacterLike(jdbcType) )
      {
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1139", new Object[] {
                "getPrecision(int)", CommonTypes.getJdbcTypeName(jdbcType) });
      }
      // The size is narrowed to int, so a size above Integer.MAX_VALUE would not survive the cast.
      return (int)descriptor.getSize();
    }

    public int getScale(final int pos) throws SQLException
    {
      final HostVarDescriptor descriptor = getDescriptor(pos);
      final int jdbcType = descriptor.getJdbcType();
      // Scale is the descriptor's number of decimals and exists only for numeric types.
      if( CommonTypes.isNumeric(jdbcType) )
      {
        return descriptor.getDecimals();
      }
      else
      {
        throw Syslog.createAndLogOpenSQLException(this,
            "com.sap.sql.jdbc.common_1139", new Object[] { "getScale(int)",
                CommonTypes.getJdbcTypeName(jdbcType) });
      }
    }

    public int getParameterType(final int pos) throws SQLException
    {
      return (getDescriptor(pos).getJdbcType());
    }

    public String getParameterTypeName(final int pos) throws SQLException
    {
      return (CommonTypes.getJdbcTypeName(getParameterType(pos)));
    }

    public String getParameterClassName(final int pos)
        throws SQLException
    {
      // The Java class name comes from the default Java mapping of the parameter's JDBC type.
      return (CommonTypes.defaultMapping(getParameterType(pos)).getName());
    }

    public int getParameterMode(int param) throws SQLException
    {
      // Every parameter of this statement is reported as input-only.
      return parameterModeIn;
    }
  }
}
