/*
 * Wraps a vendor JDBC ResultSet so that every call first checks this handle's lifecycle state and
 * then forwards to the vendor object. The cursor moves (next, first, last, absolute, relative,
 * previous) and close add path logging. When SQL tracing is on, they also time the vendor call and
 * report failures through the owning DirectConnection. All other getters and updaters are plain
 * pass-throughs guarded by validate(). The shared handleState decides whether any call may
 * proceed. close() and setHandleState both move it away from OPEN, and after that no state change
 * is possible through these methods. A lazily created SQLTracer, plus the statement and connection
 * references, feed the trace ids and the SQL text used in error processing.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.impl.Id;
import com.sap.sql.trace.impl.SQLTracable;
import com.sap.sql.trace.impl.SQLTraceParser;
import com.sap.sql.trace.impl.SQLTracer;
import com.sap.sql.trace.impl.VendorConnId;
import com.sap.tc.logging.Location;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/**
 * ResultSet facade over a vendor result set. It also serves as a trace source (SQLTracable) and as
 * a handle whose state can be switched from outside the class (ResourceHandle).
 */
public class DirectResultSet implements ResultSet, SQLTracable, ResourceHandle {
  /**
   * Logging location for path-level entering/exiting records. Every use is guarded by bePath(), so
   * the Boolean passed to exiting is only boxed when path logging is active.
   */
  private static final Location TRACE = Location.getLocation(DirectResultSet.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");

  /**
   * Owning connection. It processes SQLExceptions and supplies the database and vendor connection
   * ids for tracing; close() sets it to null.
   */
  private DirectConnection  myConn;
  /**
   * Wrapping statement. It stays null when the two-argument constructor is used, which makes
   * getStatement() and getSQL() return null and getIds() return a single id.
   */
  private DirectStatement    myStatement;
  /**
   * Vendor result set that all data, cursor and update calls are forwarded to. It is set to null
   * by a completed close().
   */
  private ResultSet		  resultSet;
  /**
   * Cached tracer, filled on first use by getSQLTracer() and reset by close().
   */
  private SQLTracer		 trc;

  /**
   * Lifecycle state read by validate() on nearly every call. It is volatile so that a state set
   * through setHandleState from another thread is seen by the next call on this handle.
   */
  volatile HandleState     handleState = HandleState.OPEN;

  /**
   * Starts null and is replaced wholesale by setTableNames.
   */
  private Set                 tableNames = null;

  /**
   * Used when the result set comes from a known DirectStatement. Its SQL text then appears in
   * error processing, and its vendor statement appears in the trace ids.
   */
  DirectResultSet(DirectConnection connection, DirectStatement statement, ResultSet resultSet) throws SQLException {
    this.myConn = connection;
    this.myStatement = statement;
    this.resultSet = resultSet;
  }


  /**
   * Variant without a statement. myStatement remains null, so the statement-dependent lookups
   * (getSQL, getIds, getStatement) fall back to their null or single-id branches.
   */
  DirectResultSet(DirectConnection connection, ResultSet resultSet) throws SQLException {
    this.myConn = connection;
    this.resultSet = resultSet;
  }


  /**
   * Advances the vendor cursor. An exception from validate() propagates as is, while a vendor
   * SQLException is routed through the connection before being thrown.
   */
  public boolean next() throws SQLException {
    boolean res = false;
    if (TRACE.bePath())
      TRACE.entering("next()");
    try {
      validate();
      try {
        // With any SQL trace active, only the vendor call itself is timed. The result is then
        // traced as the string "true" or "false".
        if (SQLTrace.isAnyOn()) {
          SQLTracer t = this.getSQLTracer();
          t.startTimer();
          res = resultSet.next();
          t.stopTimer();
          t.trace("next()", "next()", ""+res);
        }
        else
          res = resultSet.next();
      }
      catch (SQLException ex) {
        // processSQLException returns the exception to throw. It receives this handle, the tracer
        // and the statement's SQL text (null without a statement) so the failure can be traced and
        // classified.
        throw myConn.processSQLException(this, ex, this.getSQLTracer(), "next()", this.getSQL());
      }
    } finally {
      // Runs on both success and failure. After a vendor exception, res still holds its initial
      // false, so the exit record shows false.
      if (TRACE.bePath())
        TRACE.exiting(new Boolean(res));
    }
    return res;
  }


  /**
   * Closes the vendor result set once and then drops every reference this wrapper holds. A second
   * call, or a call after an external state change, only writes the trace records.
   */
  public void close() throws SQLException {
    if (TRACE.bePath())
      TRACE.entering("close()");
    try {
      // An early return still passes through the finally block. There the OPEN check fails, so
      // nothing is cleared again.
      if (this.handleState != HandleState.OPEN)
        return;
      if (SQLTrace.isAnyOn())
      {
        SQLTracer t = this.getSQLTracer();
        t.startTimer();
        // With tracing on, only the vendor close is timed, and the trace call carries no result
        // text.
        resultSet.close();
        t.stopTimer();
        t.trace("close()");
      }
      else
        resultSet.close();
    }
    catch (SQLException ex) {
      // The catch runs before the finally block, so myConn, myStatement and trc are still set when
      // the exception is processed.
      throw myConn.processSQLException(this, ex, this.getSQLTracer(), "close()", this.getSQL());
    }
    finally
    {
      // References are dropped and the state becomes CLOSED only while the state is still OPEN and
      // the connection context reports valid. Otherwise the fields and state are left as they
      // were. This also applies when the vendor close threw, because this block runs either way.
      if ((handleState == HandleState.OPEN) && myConn.getConnectionContext().isValid())
      {
        myConn = null;
        myStatement = null;
        resultSet = null;
        this.trc = null;
        handleState = HandleState.CLOSED;
      }
      if (TRACE.bePath())
        TRACE.exiting();
    }
  }


  /**
   * Answers for the last column read on the vendor result set, since each getter here reads
   * straight from it.
   */
  public boolean wasNull() throws SQLException {
      validate();
      return resultSet.wasNull();
  }


  /**
   * Typical guarded getter: validate() throws for any closed state, and the value comes unchanged
   * from the vendor set. The getters and updaters below follow this pattern with no tracing.
   */
  public String getString(int columnIndex) throws SQLException {
      validate();
      return resultSet.getString(columnIndex);
  }


  public boolean getBoolean(int columnIndex) throws SQLException {
      validate();
      return resultSet.getBoolean(columnIndex);
  }


  public byte getByte(int columnIndex) throws SQLException {
      validate();
      return resultSet.getByte(columnIndex);
  }


  public short getShort(int columnIndex) throws SQLException {
      validate();
      return resultSet.getShort(columnIndex);
  }


  public int getInt(int columnIndex) throws SQLException {
      validate();
      return resultSet.getInt(columnIndex);
  }


  public long getLong(int columnIndex) throws SQLException {
      validate();
      return resultSet.getLong(columnIndex);
  }


  public float getFloat(int columnIndex) throws SQLException {
      validate();
      return resultSet.getFloat(columnIndex);
  }


  public double getDouble(int columnIndex) throws SQLException {
      validate();
      return resultSet.getDouble(columnIndex);
  }

  /**
   * @deprecated
   */
  public BigDecimal getBigDecimal(int columnIndex, int scale)
    throws SQLException
  {
      // Deprecated JDBC overload; the scale is passed to the vendor set unchanged.
      validate();
      return resultSet.getBigDecimal(columnIndex, scale);
  }


  public byte[] getBytes(int columnIndex) throws SQLException {
      validate();
      return resultSet.getBytes(columnIndex);
  }


  public Date getDate(int columnIndex) throws SQLException {
      validate();
      return resultSet.getDate(columnIndex);
  }


  public Time getTime(int columnIndex) throws SQLException {
      validate();
      return resultSet.getTime(columnIndex);
  }


  public Timestamp getTimestamp(int columnIndex) throws SQLException {
      validate();
      return resultSet.getTimestamp(columnIndex);
  }


  /**
   * The stream returned is the vendor's own object. This wrapper neither copies it nor tracks it.
   */
  public InputStream getAsciiStream(int columnIndex) throws SQLException {
      validate();
      return resultSet.getAsciiStream(columnIndex);
  }


  public InputStream getUnicodeStream(int columnIndex) throws SQLException {
      validate();
      return resultSet.getUnicodeStream(columnIndex);
  }


  public InputStream getBinaryStream(int columnIndex) throws SQLException {
      validate();
      return resultSet.getBinaryStream(columnIndex);
  }


  /**
   * Label-based getters mirror the index-based ones. Resolving the name to a column is left
   * entirely to the vendor set.
   */
  public String getString(String columnName) throws SQLException {
      validate();
      return resultSet.getString(columnName);
  }


  public boolean getBoolean(String columnName) throws SQLException {
      validate();
      return resultSet.getBoolean(columnName);
  }


  public byte getByte(String columnName) throws SQLException {
      validate();
      return resultSet.getByte(columnName);
  }


  public short getShort(String columnName) throws SQLException {
      validate();
      return resultSet.getShort(columnName);
  }


  public int getInt(String columnName) throws SQLException {
      validate();
      return resultSet.getInt(columnName);
  }


  public long getLong(String columnName) throws SQLException {
      validate();
      return resultSet.getLong(columnName);
  }


  public float getFloat(String columnName) throws SQLException {
      validate();
      return resultSet.getFloat(columnName);
  }


  public double getDouble(String columnName) throws SQLException {
      validate();
      return resultSet.getDouble(columnName);
  }

  /**
   * @deprecated
   */
  public BigDecimal getBigDecimal(String columnName, int scale)
    throws SQLException
  {
      validate();
      return resultSet.getBigDecimal(columnName, scale);
  }

  public byte[] getBytes(String columnName) throws SQLException {
      validate();
      return resultSet.getBytes(columnName);
  }


  public Date getDate(String columnName) throws SQLException {
      validate();
      return resultSet.getDate(columnName);
  }


  public Time getTime(String columnName) throws SQLException {
      validate();
      return resultSet.getTime(columnName);
  }


  public Timestamp getTimestamp(String columnName) throws SQLException {
      validate();
      return resultSet.getTimestamp(columnName);
  }


  public InputStream getAsciiStream(String columnName) throws SQLException {
      validate();
      return resultSet.getAsciiStream(columnName);
  }


  public InputStream getUnicodeStream(String columnName) throws SQLException {
      validate();
      return resultSet.getUnicodeStream(columnName);
  }


  public InputStream getBinaryStream(String columnName) throws SQLException {
      validate();
      return resultSet.getBinaryStream(columnName);
  }


  /**
   * Deliberately skips validate(): on a handle that is not OPEN it returns null instead of
   * throwing, so callers can query warnings after close.
   */
  public SQLWarning getWarnings() throws SQLException {
      if (handleState != HandleState.OPEN)
        return null;
      return resultSet.getWarnings();
  }


  /**
   * Like getWarnings, it is a silent no-op rather than an error when the handle is no longer OPEN.
   */
  public void clearWarnings() throws SQLException {
      if (handleState != HandleState.OPEN)
        return;
      resultSet.clearWarnings();
  }


  public String getCursorName() throws SQLException {
      validate();
      return resultSet.getCursorName();
  }


  /**
   * The vendor metadata is wrapped in a DirectResultSetMetaData for each call. A null from the
   * vendor is returned as null rather than wrapped.
   */
  public ResultSetMetaData getMetaData() throws SQLException {
      validate();

      ResultSetMetaData md = resultSet.getMetaData();

      return (md == null) ? null : new DirectResultSetMetaData(md);
  }


  public Object getObject(int columnIndex) throws SQLException {
      validate();
      return resultSet.getObject(columnIndex);
  }


  public Object getObject(String columnName) throws SQLException {
      validate();
      return resultSet.getObject(columnName);
  }


  /**
   * Column lookup is delegated; an unknown name fails with whatever SQLException the vendor set
   * raises.
   */
  public int findColumn(String columnName) throws SQLException {
      validate();
      return resultSet.findColumn(columnName);
  }


  public Reader getCharacterStream(int columnIndex) throws SQLException {
      validate();
      return resultSet.getCharacterStream(columnIndex);
  }


  public Reader getCharacterStream(String columnName) throws SQLException {
      validate();
      return resultSet.getCharacterStream(columnName);
  }


  public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
      validate();
      return resultSet.getBigDecimal(columnIndex);
  }


  public BigDecimal getBigDecimal(String columnName) throws SQLException {
      validate();
      return resultSet.getBigDecimal(columnName);
  }


  /**
   * Position queries are untraced pass-throughs. Only calls that actually move the cursor get
   * timing and error processing.
   */
  public boolean isBeforeFirst() throws SQLException {
      validate();
      return resultSet.isBeforeFirst();
  }


  public boolean isAfterLast() throws SQLException {
      validate();
      return resultSet.isAfterLast();
  }


  public boolean isFirst() throws SQLException {
      validate();
      return resultSet.isFirst();
  }


  public boolean isLast() throws SQLException {
      validate();
      return resultSet.isLast();
  }


  public void beforeFirst() throws SQLException {
      validate();
      resultSet.beforeFirst();
  }


  public void afterLast() throws SQLException {
      validate();
      resultSet.afterLast();
  }


  /**
   * Same traced pattern as next(), applied to moving to the first row; the trace records the
   * vendor's boolean result.
   */
  public boolean first() throws SQLException {
      boolean res = false;
      if (TRACE.bePath())
        TRACE.entering("first()");
      try {
        validate();
        try {
          if (SQLTrace.isAnyOn()) {
            SQLTracer t = this.getSQLTracer();
            t.startTimer();
            res = resultSet.first();
            t.stopTimer();
            t.trace("first()", "first()", ""+res);
          }
          else
            res = resultSet.first();
        }
        catch (SQLException ex) {
          throw myConn.processSQLException(this, ex, this.getSQLTracer(), "first()", this.getSQL());
        }
      } finally {
        if (TRACE.bePath())
          TRACE.exiting(new Boolean(res));
      }
      return res;
  }


  /**
   * Same traced pattern for moving to the last row.
   */
  public boolean last() throws SQLException {
      boolean res = false;
      if (TRACE.bePath())
        TRACE.entering("last()");
      try {
        validate();
        try {
          if (SQLTrace.isAnyOn()) {
            SQLTracer t = this.getSQLTracer();
            t.startTimer();
            res = resultSet.last();
            t.stopTimer();
            t.trace("last()", "last()", ""+res);
          }
          else
            res = resultSet.last();
        }
        catch (SQLException ex) {
          throw myConn.processSQLException(this, ex, this.getSQLTracer(), "last()", this.getSQL());
        }
      } finally {
        if (TRACE.bePath())
          TRACE.exiting(new Boolean(res));
      }
      return res;
  }


  public int getRow() throws SQLException {
      validate();
      return resultSet.getRow();
  }


  /**
   * Positions on an absolute row number. When traced, the requested row is recorded as an input
   * parameter next to the boolean result.
   */
  public boolean absolute(int row) throws SQLException {
      boolean res = false;
      if (TRACE.bePath())
        TRACE.entering("absolute(int nr_of_row)");
      try {
        validate();
        try {
          if (SQLTrace.isAnyOn()) {
            SQLTracer t = this.getSQLTracer();
            t.startTimer();
            res = resultSet.absolute(row);
            t.stopTimer();
            // The parameter is added after stopTimer(), so building the string is not counted in
            // the measured time.
            t.addInParam(""+row);
            t.trace("absolute(int nr_of_row)", "absolute(int nr_of_row)", ""+res);
          }
          else
            res = resultSet.absolute(row);
        }
        catch (SQLException ex) {
          throw myConn.processSQLException(this, ex, res ? this.getSQLTracer() : null, "absolute(int nr_of_row)", this.getSQL());
        }
      } finally {
        if (TRACE.bePath())
          TRACE.exiting(new Boolean(res));
      }
      return res;
  }


  /**
   * Moves by a signed offset from the current row. When tracing is on, the offset, for example -3,
   * is recorded as the input parameter "-3".
   */
  public boolean relative(int rows) throws SQLException {
      boolean res = false;
      if (TRACE.bePath())
        TRACE.entering("relative(int nr_of_rows)");
      try {
        validate();
        try {
          if (SQLTrace.isAnyOn()) {
            SQLTracer t = this.getSQLTracer();
            t.startTimer();
            res = resultSet.relative(rows);
            t.stopTimer();
            t.addInParam(""+rows);
            t.trace("relative(int nr_of_rows)", "relative(int nr_of_rows)", ""+res);
          }
          else
            res = resultSet.relative(rows);
        }
        catch (SQLException ex) {
          throw myConn.processSQLException(this, ex, this.getSQLTracer(), "relative(int nr_of_rows)", this.getSQL());
        }
      } finally {
        if (TRACE.bePath())
          TRACE.exiting(new Boolean(res));
      }
      return res;
  }


  /**
   * Same traced pattern as next(), moving backwards one row.
   */
  public boolean previous() throws SQLException {
      boolean res = false;
      if (TRACE.bePath())
        TRACE.entering("previous()");
      try {
        validate();
        try {
          if (SQLTrace.isAnyOn()) {
            SQLTracer t = this.getSQLTracer();
            t.startTimer();
            res = resultSet.previous();
            t.stopTimer();
            t.trace("previous()", "previous()", ""+res);
          }
          else
            res = resultSet.previous();
        }
        catch (SQLException ex) {
          throw myConn.processSQLException(this, ex, this.getSQLTracer(), "previous()", this.getSQL());
        }
      } finally {
        if (TRACE.bePath())
          TRACE.exiting(new Boolean(res));
      }
      return res;
  }


  /**
   * Fetch hints and result-set properties are forwarded untraced. The vendor set decides whether
   * it accepts a given direction or size.
   */
  public void setFetchDirection(int direction) throws SQLException {
      validate();
      resultSet.setFetchDirection(direction);
  }


  public int getFetchDirection() throws SQLException {
      validate();
      return resultSet.getFetchDirection();
  }

  public void setFetchSize(int rows) throws SQLException {
      validate();
      resultSet.setFetchSize(rows);
  }


  public int getFetchSize() throws SQLException {
      validate();
      return resultSet.getFetchSize();
  }


  public int getType() throws SQLException {
      validate();
      return resultSet.getType();
  }


  public int getConcurrency() throws SQLException {
      validate();
      return resultSet.getConcurrency();
  }


  /**
   * Row-change flags are read from the vendor set, which tracks the updates issued through the
   * update methods below.
   */
  public boolean rowUpdated() throws SQLException {
      validate();
      return resultSet.rowUpdated();
  }


  public boolean rowInserted() throws SQLException {
      validate();
      return resultSet.rowInserted();
  }


  public boolean rowDeleted() throws SQLException {
      validate();
      return resultSet.rowDeleted();
  }


  /**
   * Update methods only stage changes on the vendor cursor. Nothing is written until insertRow()
   * or updateRow() is called, both of which are also plain pass-throughs.
   */
  public void updateNull(int columnIndex) throws SQLException {
      validate();
      resultSet.updateNull(columnIndex);
  }


  public void updateBoolean(int columnIndex, boolean x) throws SQLException {
      validate();
      resultSet.updateBoolean(columnIndex, x);
  }


  public void updateByte(int columnIndex, byte x) throws SQLException {
      validate();
      resultSet.updateByte(columnIndex, x);
  }


  public void updateShort(int columnIndex, short x) throws SQLException {
      validate();
      resultSet.updateShort(columnIndex, x);
  }


  public void updateInt(int columnIndex, int x) throws SQLException {
      validate();
      resultSet.updateInt(columnIndex, x);
  }


  public void updateLong(int columnIndex, long x) throws SQLException {
      validate();
      resultSet.updateLong(columnIndex, x);
  }


  public void updateFloat(int columnIndex, float x) throws SQLException {
      validate();
      resultSet.updateFloat(columnIndex, x);
  }


  public void updateDouble(int columnIndex, double x) throws SQLException {
      validate();
      resultSet.updateDouble(columnIndex, x);
  }


  public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
      validate();
      resultSet.updateBigDecimal(columnIndex, x);
  }


  public void updateString(int columnIndex, String x) throws SQLException {
      validate();
      resultSet.updateString(columnIndex, x);
  }


  public void updateBytes(int columnIndex, byte[] x) throws SQLException {
      validate();
      resultSet.updateBytes(columnIndex, x);
  }


  public void updateDate(int columnIndex, Date x) throws SQLException {
      validate();
      resultSet.updateDate(columnIndex, x);
  }


  public void updateTime(int columnIndex, Time x) throws SQLException {
      validate();
      resultSet.updateTime(columnIndex, x);
  }


  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
      validate();
      resultSet.updateTimestamp(columnIndex, x);
  }


  public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
      validate();
      resultSet.updateAsciiStream(columnIndex, x, length);
  }


  public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
      validate();
      resultSet.updateBinaryStream(columnIndex, x, length);
  }


  public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
      validate();
      resultSet.updateCharacterStream(columnIndex, x, length);
  }


  public void updateObject(int columnIndex, Object x, int scale) throws SQLException {
      validate();
      resultSet.updateObject(columnIndex, x, scale);
  }


  public void updateObject(int columnIndex, Object x) throws SQLException {
      validate();
      resultSet.updateObject(columnIndex, x);
  }


  /**
   * Label-based updaters match the index-based ones one to one and go through the same validate()
   * guard.
   */
  public void updateNull(String columnName) throws SQLException {
      validate();
      resultSet.updateNull(columnName);
  }


  public void updateBoolean(String columnName, boolean x) throws SQLException {
      validate();
      resultSet.updateBoolean(columnName, x);
  }


  public void updateByte(String columnName, byte x) throws SQLException {
      validate();
      resultSet.updateByte(columnName, x);
  }


  public void updateShort(String columnName, short x) throws SQLException {
      validate();
      resultSet.updateShort(columnName, x);
  }


  public void updateInt(String columnName, int x) throws SQLException {
      validate();
      resultSet.updateInt(columnName, x);
  }


  public void updateLong(String columnName, long x) throws SQLException {
      validate();
      resultSet.updateLong(columnName, x);
  }


  public void updateFloat(String columnName, float x) throws SQLException {
      validate();
      resultSet.updateFloat(columnName, x);
  }


  public void updateDouble(String columnName, double x) throws SQLException {
      validate();
      resultSet.updateDouble(columnName, x);
  }


  public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException {
      validate();
      resultSet.updateBigDecimal(columnName, x);
  }


  public void updateString(String columnName, String x) throws SQLException {
      validate();
      resultSet.updateString(columnName, x);
  }


  public void updateBytes(String columnName, byte[] x) throws SQLException {
      validate();
      resultSet.updateBytes(columnName, x);
  }


  public void updateDate(String columnName, Date x) throws SQLException {
      validate();
      resultSet.updateDate(columnName, x);
  }


  public void updateTime(String columnName, Time x) throws SQLException {
      validate();
      resultSet.updateTime(columnName, x);
  }


  public void updateTimestamp(String columnName, Timestamp x) throws SQLException {
      validate();
      resultSet.updateTimestamp(columnName, x);
  }


  public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException {
      validate();
      resultSet.updateAsciiStream(columnName, x, length);
  }


  public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException {
      validate();
      resultSet.updateBinaryStream(columnName, x, length);
  }


  public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
      validate();
      resultSet.updateCharacterStream(columnName, reader, length);
  }


  public void updateObject(String columnName, Object x, int scale) throws SQLException {
      validate();
      resultSet.updateObject(columnName, x, scale);
  }


  public void updateObject(String columnName, Object x) throws SQLException {
      validate();
      resultSet.updateObject(columnName, x);
  }


  /**
   * Row write operations are not traced or routed through processSQLException. Vendor exceptions
   * from them reach the caller unchanged.
   */
  public void insertRow() throws SQLException {
      validate();
      resultSet.insertRow();
  }


  public void updateRow() throws SQLException {
      validate();
      resultSet.updateRow();
  }


  public void deleteRow() throws SQLException {
      validate();
      resultSet.deleteRow();
  }


  public void refreshRow() throws SQLException {
      validate();
      resultSet.refreshRow();
  }


  public void cancelRowUpdates() throws SQLException {
      validate();
      resultSet.cancelRowUpdates();
  }


  public void moveToInsertRow() throws SQLException {
      validate();
      resultSet.moveToInsertRow();
  }


  public void moveToCurrentRow() throws SQLException {
      validate();
      resultSet.moveToCurrentRow();
  }


  /**
   * Returns the wrapping DirectStatement, not the vendor statement. It is null for result sets
   * built without a statement.
   */
  public Statement getStatement() throws SQLException {
      validate();
      return myStatement;
  }

  /**
   * Ref, Blob, Clob and Array objects are the vendor's own instances, returned without wrapping.
   */
  public Ref getRef(int i) throws SQLException {
      validate();
      return resultSet.getRef(i);
  }


  public Blob getBlob(int i) throws SQLException {
      validate();
      return resultSet.getBlob(i);
  }


  public Clob getClob(int i) throws SQLException {
      validate();
      return resultSet.getClob(i);
  }


  public Array getArray(int i) throws SQLException {
      validate();
      return resultSet.getArray(i);
  }


  public Ref getRef(String colName) throws SQLException {
      validate();
      return resultSet.getRef(colName);
  }


  public Blob getBlob(String colName) throws SQLException {
      validate();
      return resultSet.getBlob(colName);
  }


  public Clob getClob(String colName) throws SQLException {
      validate();
      return resultSet.getClob(colName);
  }


  public Array getArray(String colName) throws SQLException {
      validate();
      return resultSet.getArray(colName);
  }


  /**
   * Calendar variants hand the calendar to the vendor set, which uses it for the time-zone
   * conversion.
   */
  public Date getDate(int columnIndex, Calendar cal) throws SQLException {
      validate();
      return resultSet.getDate(columnIndex, cal);
  }


  public Date getDate(String columnName, Calendar cal) throws SQLException {
      validate();
      return resultSet.getDate(columnName, cal);
  }


  public Time getTime(int columnIndex, Calendar cal) throws SQLException {
      validate();
      return resultSet.getTime(columnIndex, cal);
  }


  public Time getTime(String columnName, Calendar cal) throws SQLException {
      validate();
      return resultSet.getTime(columnName, cal);
  }


  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
      validate();
      return resultSet.getTimestamp(columnIndex, cal);
  }


  public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
      validate();
      return resultSet.getTimestamp(columnName, cal);
  }


  /**
   * Trace ids for this result set. With a statement there are two ids, the wrapper as RESULT_SET
   * and the statement's vendorStmt as PHYS_STMT; without one there is only the RESULT_SET id.
   */
  public Id [] getIds() {
    if (this.myStatement != null)
      return new Id [] {new Id(this, SQLTraceParser.Token.RESULT_SET), new Id(this.myStatement.vendorStmt, SQLTraceParser.Token.PHYS_STMT)};
    else
      return new Id [] {new Id(this, SQLTraceParser.Token.RESULT_SET)};
  }


  /**
   * Taken from the owning connection, which links this result set's trace entries to its database.
   */
  public String getDbIdForTrace() {
    return this.myConn.getDbIdForTrace();
  }


  /**
   * Also taken from the connection, so result-set traces carry the same vendor connection id as
   * the connection's own traces.
   */
  public VendorConnId getVendorConnId() {
    return this.myConn.getVendorConnId();
  }


  /**
   * Reads the state without validation, so it works in every state, including after close.
   */
  public HandleState getHandleState() {
    return this.handleState;
  }


  /**
   * Only a handle that is still OPEN can change state. Once it is CLOSED or closed by admin action
   * or fatal error, later calls leave the first recorded state in place.
   */
  void setHandleState(HandleState state) {
    if (this.handleState != HandleState.OPEN)
      return;
    this.handleState = state;
  }


  /**
   * Gate for almost every public method. It turns each closed state into its own logged exception
   * with a distinct message key, so the caller can tell how the handle ended.
   */
  private void validate() throws SQLException
  {
    switch(handleState)
    {
      case CLOSED_ADMIN_ACTION:
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0031", this);
      case CLOSED_FATAL_ERROR:
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0028", this);
      case CLOSED:
        throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0017", this);
      // OPEN reaches this branch and passes without an exception.
      default :
    }
  }


  /**
   * Created on first use and cached for later cursor calls. close() clears the cache, so a tracer
   * is rebuilt only if tracing is needed again.
   */
  private SQLTracer getSQLTracer() {
    if (this.trc == null)
    {
      this.trc = SQLTracer.getSQLTracer(this);
    }
    return this.trc;
  }


  /**
   * SQL text for error processing. It is null when this result set has no statement.
   */
  private String getSQL() {
    return this.myStatement != null ? this.myStatement.getSql() : null;
  }


  //this is an additional method of DirectResultSet which provides
  //access to the underlying result set. The returned ResultSet may be
  //a JDBC result set or any other class implementing java.sql.ResultSet.
  public ResultSet getVendorResultSet()
  {
    // Bypasses validate() and tracing. After a completed close() it returns null, because close()
    // clears resultSet.
    return resultSet;
  }


  /**
   * URL getters follow the same guarded pass-through as the other getters.
   */
  public URL getURL(int columnIndex)
    throws SQLException {
      validate();
      return resultSet.getURL(columnIndex);
    }


  public URL getURL(String columnName)
    throws SQLException {
      validate();
      return resultSet.getURL(columnName);
    }


  /**
   * Array, Blob, Clob and Ref updaters stage the given object on the vendor cursor unchanged.
   */
  public void updateArray(int columnIndex, java.sql.Array x)
    throws SQLException {
      validate();
      resultSet.updateArray(columnIndex, x);
    }


  public void updateArray(String columnName, java.sql.Array x)
    throws SQLException {
      validate();
      resultSet.updateArray(columnName, x);
    }


  public void updateBlob(int columnIndex, java.sql.Blob x)
    throws SQLException {
      validate();
      resultSet.updateBlob(columnIndex, x);
    }


  public void updateBlob(String columnName, java.sql.Blob x)
    throws SQLException {
      validate();
      resultSet.updateBlob(columnName, x);
    }


  public void updateClob(int columnIndex, java.sql.Clob x)
    throws SQLException {
      validate();
      resultSet.updateClob(columnIndex, x);
    }


  public void updateClob(String columnName, java.sql.Clob x)
    throws SQLException {
      validate();
      resultSet.updateClob(columnName, x);
    }


  public void updateRef(int columnIndex, java.sql.Ref x)
    throws SQLException {
      validate();
      resultSet.updateRef(columnIndex, x);
    }


  public void updateRef(String columnName, Ref x)
    throws SQLException {
      validate();
      resultSet.updateRef(columnName, x);
    }

  /**
   * Replaces the stored set as given, including null. It does not check the handle state.
   */
  public void setTableNames(Set tables) {
    this.tableNames = tables;
  }

  /**
   * Holdability comes from the vendor set, not from the statement that created it.
   */
  public int getHoldability() throws SQLException {
    validate();
    return resultSet.getHoldability();
  }


  /**
   * National-character getters are guarded pass-throughs like the rest.
   */
  public Reader getNCharacterStream(int columnIndex) throws SQLException {
    validate();
    return resultSet.getNCharacterStream(columnIndex);
  }


  public Reader getNCharacterStream(String columnLabel) throws SQLException {
    validate();
    return resultSet.getNCharacterStream(columnLabel);
  }


  public NClob getNClob(int columnIndex) throws SQLException {
    validate();
    return resultSet.getNClob(columnIndex);
  }


  public NClob getNClob(String columnLabel) throws SQLException {
    validate();
    return resultSet.getNClob(columnLabel);
  }


  public String getNString(int columnIndex) throws SQLException {
    validate();
    return resultSet.getNString(columnIndex);
  }


  public String getNString(String columnLabel) throws SQLException {
    validate();
    return resultSet.getNString(columnLabel);
  }


  /**
   * The type map is passed to the vendor set unchanged for custom type mapping.
   */
  public Object getObject(int i, Map<String,Class<?>> map)
    throws SQLException {
      validate();
      return resultSet.getObject(i, map);
    }


  public Object getObject(String colName, Map<String,Class<?>> map)
    throws SQLException {
      validate();
      return resultSet.getObject(colName, map);
    }


  /**
   * RowId and SQLXML values come straight from the vendor set.
   */
  public RowId getRowId(int columnIndex) throws SQLException {
    validate();
    return resultSet.getRowId(columnIndex);
  }


  public RowId getRowId(String columnLabel) throws SQLException {
    validate();
    return resultSet.getRowId(columnLabel);
  }


  public SQLXML getSQLXML(int columnIndex) throws SQLException {
    validate();
    return resultSet.getSQLXML(columnIndex);
  }


  public SQLXML getSQLXML(String columnLabel) throws SQLException {
    validate();
    return resultSet.getSQLXML(columnLabel);
  }


  /**
   * Reports true for any non-OPEN state without asking the vendor. While OPEN, the vendor's own
   * answer is returned, so a vendor-side close is still reported.
   */
  public boolean isClosed() throws SQLException {
    if (handleState != HandleState.OPEN)
      return true;
    return resultSet.isClosed();
  }


  /**
   * Stream updaters without a length leave it to the vendor set to read the stream to its end.
   */
  public void updateAsciiStream(int columnIndex, InputStream x)
    throws SQLException {
      validate();
      resultSet.updateAsciiStream(columnIndex, x);
    }


  public void updateAsciiStream(String columnLabel, InputStream x)
    throws SQLException {
      validate();
      resultSet.updateAsciiStream(columnLabel, x);
    }


  /**
   * Long-length overloads are kept apart from the int-length ones so the vendor receives the
   * length type the caller chose.
   */
  public void updateAsciiStream(int columnIndex, InputStream x, long length)
    throws SQLException {
      validate();
      resultSet.updateAsciiStream(columnIndex, x, length);
    }


  public void updateAsciiStream(String columnLabel, InputStream x, long length)
    throws SQLException {
      validate();
      resultSet.updateAsciiStream(columnLabel, x, length);
    }


  public void updateBinaryStream(int columnIndex, InputStream x)
    throws SQLException {
      validate();
      resultSet.updateBinaryStream(columnIndex, x);
    }


  public void updateBinaryStream(String columnLabel, InputStream x)
    throws SQLException {
      validate();
      resultSet.updateBinaryStream(columnLabel, x);
    }


  public void updateBinaryStream(int columnIndex, InputStream x, long length)
    throws SQLException {
      validate();
      resultSet.updateBinaryStream(columnIndex, x, length);
    }


  public void updateBinaryStream(String columnLabel, InputStream x,
      long length) throws SQLException {
    validate();
    resultSet.updateBinaryStream(columnLabel, x, length);
  }


  /**
   * Blob and Clob updaters from streams or readers are forwarded as given, with no buffering in
   * this wrapper.
   */
  public void updateBlob(int columnIndex, InputStream inputStream)
    throws SQLException {
    validate();
    resultSet.updateBlob(columnIndex, inputStream);
  }


  public void updateBlob(String columnLabel, InputStream inputStream)
    throws SQLException {
    validate();
    resultSet.updateBlob(columnLabel, inputStream);
  }


  public void updateBlob(int columnIndex, InputStream inputStream, long length)
    throws SQLException {
    validate();
    resultSet.updateBlob(columnIndex, inputStream, length);
  }


  public void updateBlob(String columnLabel, InputStream inputStream,
      long length) throws SQLException {
    validate();
    resultSet.updateBlob(columnLabel, inputStream, length);
  }


  public void updateCharacterStream(int columnIndex, Reader x)
    throws SQLException {
    validate();
    resultSet.updateCharacterStream(columnIndex, x);
  }


  public void updateCharacterStream(String columnLabel, Reader reader)
    throws SQLException {
    validate();
    resultSet.updateCharacterStream(columnLabel, reader);
  }


  public void updateCharacterStream(int columnIndex, Reader x, long length)
    throws SQLException {
    validate();
    resultSet.updateCharacterStream(columnIndex, x, length);
  }


  public void updateCharacterStream(String columnLabel, Reader reader,
      long length) throws SQLException {
    validate();
    resultSet.updateCharacterStream(columnLabel, reader, length);
  }


  public void updateClob(int columnIndex, Reader reader)
    throws SQLException {
    validate();
    resultSet.updateClob(columnIndex, reader);
  }


  public void updateClob(String columnLabel, Reader reader)
    throws SQLException {
    validate();
    resultSet.updateClob(columnLabel, reader);
  }


  public void updateClob(int columnIndex, Reader reader, long length)
    throws SQLException {
    validate();
    resultSet.updateClob(columnIndex, reader, length);
  }


  public void updateClob(String columnLabel, Reader reader, long length)
    throws SQLException {
    validate();
    resultSet.updateClob(columnLabel, reader, length);
  }


  /**
   * N-variant updaters follow the same one-to-one forwarding as the character-stream ones.
   */
  public void updateNCharacterStream(int columnIndex, Reader x)
    throws SQLException {
    validate();
    resultSet.updateNCharacterStream(columnIndex, x);
  }


  public void updateNCharacterStream(String columnLabel, Reader reader)
    throws SQLException {
    validate();
    resultSet.updateNCharacterStream(columnLabel, reader);
  }


  public void updateNCharacterStream(int columnIndex, Reader x, long length)
    throws SQLException {
    validate();
    resultSet.updateNCharacterStream(columnIndex, x, length);
  }


  public void updateNCharacterStream(String columnLabel, Reader reader,
      long length) throws SQLException {
    validate();
    resultSet.updateNCharacterStream(columnLabel, reader, length);
  }


  public void updateNClob(int columnIndex, NClob nClob)
    throws SQLException {
    validate();
    resultSet.updateNClob(columnIndex, nClob);
  }


  public void updateNClob(String columnLabel, NClob nClob)
    throws SQLException {
    validate();
    resultSet.updateNClob(columnLabel, nClob);
  }


  public void updateNClob(int columnIndex, Reader reader)
    throws SQLException {
    validate();
    resultSet.updateNClob(columnIndex, reader);
  }


  public void updateNClob(String columnLabel, Reader reader)
    throws SQLException {
    validate();
    resultSet.updateNClob(columnLabel, reader);
  }


  public void updateNClob(int columnIndex, Reader reader, long length)
    throws SQLException {
    validate();
    resultSet.updateNClob(columnIndex, reader, length);
  }


  public void updateNClob(String columnLabel, Reader reader, long length)
    throws SQLException {
    validate();
    resultSet.updateNClob(columnLabel, reader, length);
  }


  public void updateNString(int columnIndex, String nString)
    throws SQLException {
    validate();
    resultSet.updateNString(columnIndex, nString);
  }


  public void updateNString(String columnLabel, String nString)
    throws SQLException {
    validate();
    resultSet.updateNString(columnLabel, nString);
  }


  /**
   * RowId and SQLXML updaters are the last of the plain guarded pass-throughs.
   */
  public void updateRowId(int columnIndex, RowId x) throws SQLException {
    validate();
    resultSet.updateRowId(columnIndex, x);
  }


  public void updateRowId(String columnLabel, RowId x) throws SQLException {
    validate();
    resultSet.updateRowId(columnLabel, x);
  }


  public void updateSQLXML(int columnIndex, SQLXML xmlObject)
    throws SQLException {
    validate();
    resultSet.updateSQLXML(columnIndex, xmlObject);
  }


  public void updateSQLXML(String columnLabel, SQLXML xmlObject)
    throws SQLException {
    validate();
    resultSet.updateSQLXML(columnLabel, xmlObject);
  }


  /**
   * Validates first, so on a closed handle the caller gets the closed-state exception rather than
   * the unsupported-method error.
   */
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
  }


  /**
   * Same order as isWrapperFor: the state check comes first, then the unsupported-method error.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException {
    validate();
    throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
  }


  /**
   * Throws an unchecked UnsupportedOperationException without calling validate(), so the same
   * exception appears whether or not the handle is open.
   */
  public <T> T getObject(String columnLabel, Class<T> type)throws SQLException {
    throw new UnsupportedOperationException("Method getObject(String, Class<T>) is not supported");
  }


  /**
   * Index-based counterpart of the typed getObject, with the same unconditional unchecked
   * exception.
   */
  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
    throw new UnsupportedOperationException("Method getObject(int, Class<T>) is not supported");
  }
}
