/*
 * Wraps a vendor ResultSet for a DirectConnection and an optional DirectStatement, adding a closed
 * flag and error handling. Most calls first run validate, which throws once the wrapper is closed,
 * and then pass straight through to the vendor result set. Only next, first, last, absolute,
 * relative, previous and close catch SQLExceptions. They hand them to processSQLException, which
 * logs them with the connection ID and SQL text and lets the connection analyze them. close and
 * clear end the same way: the wrapper is marked closed, and it drops its three references only
 * while the connection context is still valid.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class DirectResultSet implements ResultSet {

  private static final Location TRACE = Location.getLocation(DirectResultSet.class);

  /**
   * The connection whose context decides whether teardown drops references, and which receives
   * every caught SQLException for analysis. It becomes null after a first teardown with a valid
   * context.
   */
  private DirectConnection myConn;
  /**
   * Also supplies the SQL text for logged exceptions and is what getStatement returns.
   */
  private DirectStatement myStatement; // null if created without a statement
  /**
   * The vendor result set that the data calls delegate to. It stays set after close if the
   * connection context was invalid, so getVendorResultSet can still return it then.
   */
  private ResultSet resultSet;

  /**
   * Set by close and clear and never reset. Once it is true, validate rejects every call that
   * checks it, while getWarnings and clearWarnings quietly do nothing.
   */
  private boolean isClosed;

  private Set tableNames = null;

  /**
   * Get DirectResultSet.
   * @param connection
   * @param statement
   * @param resultSet
   */
  DirectResultSet(DirectConnection connection, DirectStatement statement, ResultSet resultSet) throws SQLException {
    // The wrapper starts open; the vendor result set handed in here is the one that close later
    // closes.
    isClosed = false;
    myConn = connection;
    myStatement = statement;
    this.resultSet = resultSet;
  }

  /**
   * Get DirectResultSet. <code> myStatement </code> is set to null in this case.
   * @param connection
   * @param resultSet
   */
  DirectResultSet(DirectConnection connection, ResultSet resultSet) throws SQLException {
    // myStatement keeps its default null, so getStatement returns null and logged exceptions carry
    // no SQL text.
    isClosed = false;
    myConn = connection;
    this.resultSet = resultSet;
  }

  public boolean next() throws SQLException {
    final String methodName = "next()";
    // found stays false if the vendor call throws, so the exit trace then reports false.
    boolean found = false;

    if (TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    try {
      validate();

      // Only exceptions from the vendor call are processed; a closed-wrapper exception from
      // validate passes through as is.
      try {
        found = resultSet.next();
      } catch (SQLException sqle) {
        throw processSQLException(sqle, true, methodName);
      }
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(new Boolean(found));
      }
    }

    return found;
  }

  public void close() throws SQLException {

    final String methodName = "close()";

    if (TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    try {
      // A second close returns here, yet the finally block still runs: the reference check is
      // skipped because isClosed is already true, and the flag is just set again.
      if (isClosed) {
        // an already closed resultset will do nothing on close
        return;
      }
       
      // Closing the vendor result set is the only step that can fail. On failure, the catch runs
      // processSQLException while myConn is still set, before the finally block can clear it.
      resultSet.close();

    } catch (SQLException sqle) {
      throw processSQLException(sqle, true, methodName);
    } finally {
      // References are dropped only on the first close and only while the connection context is
      // valid. With an invalid context they are kept, although the wrapper still counts as closed.
      if (isClosed == false && myConn.getConnectionContext().isValid()) {
        myConn = null;
        myStatement = null;
        resultSet = null;
      }

      // Set even when the vendor close threw, so a failed close cannot be retried through this
      // wrapper: a retry returns at the isClosed check.
      isClosed = true;

      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  public boolean wasNull() throws SQLException {
    // Like the getters below, this checks the closed flag and then delegates; vendor exceptions
    // from these pass-through calls propagate unchanged, without going through
    // processSQLException.
    validate();
    return resultSet.wasNull();
  }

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

  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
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

  public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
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

  /**
   * @deprecated
   */
  public InputStream getUnicodeStream(String columnName) throws SQLException {
    validate();
    return resultSet.getUnicodeStream(columnName);
  }

  public InputStream getBinaryStream(String columnName) throws SQLException {
    validate();
    return resultSet.getBinaryStream(columnName);
  }

  public SQLWarning getWarnings() throws SQLException {
    if (isClosed) {
      // A closed resultSet has no warnings
      return null;
    }

    return resultSet.getWarnings();
  }

  public void clearWarnings() throws SQLException {
    if (isClosed) {
      // A closed resultSet has no warnings
      return;
    }

    resultSet.clearWarnings();
  }

  public String getCursorName() throws SQLException {
    validate();
    return resultSet.getCursorName();
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    validate();
    // Metadata is wrapped in DirectResultSetMetaData; a null from the vendor is passed back as
    // null rather than wrapped.
    ResultSetMetaData md = resultSet.getMetaData();
    return (md == null)? null : new DirectResultSetMetaData(md);
  }

  public Object getObject(int columnIndex) throws SQLException {
    validate();
    return resultSet.getObject(columnIndex);
  }

  public Object getObject(String columnName) throws SQLException {
    validate();
    return resultSet.getObject(columnName);
  }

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
    // Unlike first and last, beforeFirst and afterLast neither trace nor route vendor exceptions
    // through processSQLException.
    validate();
    resultSet.beforeFirst();
  }

  public void afterLast() throws SQLException {
    validate();
    resultSet.afterLast();
  }

  public boolean first() throws SQLException {
    final String methodName = "first()";
    boolean found = false;

    if (TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    try {
      validate();

      try {
        // On a forward-only result set JDBC expects this vendor call to throw; that exception is
        // logged and analyzed like any other.
        found = resultSet.first();
      } catch (SQLException sqle) {

        throw processSQLException(sqle, true, methodName);
      }
    } finally {
      if (TRACE.bePath()) {
        TRACE.exiting(new Boolean(found));
      }
    }

    return found;
  }

  public boolean last() throws SQLException {
    final String methodName = "last()";
    boolean found = false;

    if (TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    try {
      validate();

      try {
        found = resultSet.last();
      } catch (SQLException sqle) {
        throw processSQLException(sqle, true, methodName);
      }
    } finally {

      if (TRACE.bePath()) {
        TRACE.exiting(new Boolean(found));
      }
    }

    return found;
  }

  public int getRow() throws SQLException {
    validate();
    return resultSet.getRow();
  }

  public boolean absolute(int row) throws SQLException {
    final String methodName = "absolute(int nr_of_row)";
    boolean found = false;

    if (TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    try {
      validate();

      try {
        // row follows JDBC: positive values count from the start and negative values from the end,
        // so absolute(-1) moves to the last row, and found tells whether the cursor is now on a
        // row.
        found = resultSet.absolute(row);
      } catch (SQLException sqle) {
        throw processSQLException(sqle, found, methodName);
      }
    } finally {

      if (TRACE.bePath()) {
        TRACE.exiting(new Boolean(found));
      }
    }

    return found;
  }

  public boolean relative(int rows) throws SQLException {
    final String methodName = "relative(int nr_of_rows)";
    boolean found = false;

    if (TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    try {
      validate();

      try {
        // rows is an offset from the current row: relative(-2) on row 5 moves to row 3, and
        // relative(0) leaves the cursor where it is.
        found = resultSet.relative(rows);
      } catch (SQLException sqle) {
        throw processSQLException(sqle, true, methodName);
      }
    } finally {

      if (TRACE.bePath()) {
        TRACE.exiting(new Boolean(found));
      }
    }

    return found;
  }

  public boolean previous() throws SQLException {
    final String methodName = "previous()";
    boolean found = false;

    if (TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    try {
      validate();

      try {
        found = resultSet.previous();
      } catch (SQLException sqle) {

        throw processSQLException(sqle, true, methodName);
      }
    } finally {

      if (TRACE.bePath()) {
        TRACE.exiting(new Boolean(found));
      }
    }

    return found;
  }

  public void setFetchDirection(int direction) throws SQLException {
    validate();
    resultSet.setFetchDirection(direction);
  }

  public int getFetchDirection() throws SQLException {
    validate();
    return resultSet.getFetchDirection();
  }

  public void setFetchSize(int rows) throws SQLException {
    // A hint for the vendor driver; under JDBC, 0 lets the driver choose the fetch size.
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

  public void updateNull(int columnIndex) throws SQLException {
    // The update methods only change the current row or the insert row of the vendor result set;
    // nothing reaches the database until updateRow or insertRow is called.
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
    // Pairs with insertRow, and with moveToCurrentRow, which returns the cursor to the row that
    // was current before.
    validate();
    resultSet.moveToInsertRow();
  }

  public void moveToCurrentRow() throws SQLException {
    validate();
    resultSet.moveToCurrentRow();
  }

  public Statement getStatement() throws SQLException {
    // Returns the wrapping DirectStatement rather than the vendor statement, or null when the
    // two-argument constructor built this object.
    validate();
    return myStatement;
  }

  public Object getObject(int i, Map map) throws SQLException {
    // The map from SQL type names to Java classes is passed to the vendor unchanged.
    validate();
    return resultSet.getObject(i, map);
  }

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

  public Object getObject(String colName, Map map) throws SQLException {
    validate();
    return resultSet.getObject(colName, map);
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

  public Date getDate(int columnIndex, Calendar cal) throws SQLException {
    // The Calendar supplies the time zone the vendor uses to build the Date when the stored value
    // carries none.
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
   * Marks the wrapper closed without calling close on the vendor result set. If the wrapper was
   * open and the connection context is valid, the finally block drops its references; in every
   * case isClosed becomes true, so later checked calls fail validation.
   */
  void clear() {

    final String methodName = "clear()";

    if (TRACE.bePath()) {
      TRACE.entering(methodName);
    }

    try {
      // The early return for an open wrapper still runs the finally block, which does all of the
      // work; an already closed wrapper just falls through to it.
      if (isClosed == false) {
        return;
      }
    } finally {
       if (isClosed == false && myConn.getConnectionContext().isValid()) {
         myConn = null;
         myStatement = null;
         resultSet = null;
       }

      isClosed = true;

      if (TRACE.bePath()) {
        TRACE.exiting();
      }
    }
  }

  /**
   * Every checked call fails here once isClosed is set, and the wrapper itself is passed to the
   * logged exception as its message argument.
   */
  private void validate() throws SQLException {
    if (isClosed) {
      throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0017", new Object[]{this});
    }
  }

  /**
   * Looks up the SQL text from the statement wrapper when there is one, logs the exception with
   * that text and the connection ID, and asks the connection to analyze it. It dereferences
   * myConn, which is non-null while the wrapper is open and also inside close before its finally
   * block runs.
   */
  private SQLException processSQLException(SQLException sqle, boolean trace, String methodName) {
    String sql;
    if (myStatement != null) {
      sql = myStatement.getSql();
    } else {
      sql = null;
    }
    
    // The logged exception is returned, not thrown, so callers write throw
    // processSQLException(...) and the compiler sees that the catch block ends in a throw.
    SQLException exceptionToThrow = Syslog.logSQLException(this, sqle, myConn.getConnectionContext().getConnectionID(), sql);
    
    // The connection receives the original vendor exception, not the logged one.
    myConn.analyzeSQLException(sqle); 
    
    return exceptionToThrow;
  }

  // Direct Specific Methods

  public ResultSet getVendorResultSet() {
    // Skips validate: after close it returns null if the connection context was valid, and returns
    // the old vendor result set otherwise.
    return resultSet;
  }

  // JDBC 3.0 methods

  public URL getURL(int columnIndex) throws SQLException {
    // The JDBC 3.0 pass-throughs follow the same validate-then-delegate rule as the older getters
    // and updaters.
    validate();
    return resultSet.getURL(columnIndex);
  }

  public URL getURL(String columnName) throws SQLException {
    validate();
    return resultSet.getURL(columnName);
  }

  public void updateArray(int columnIndex, Array x) throws SQLException {
    validate();
    resultSet.updateArray(columnIndex, x);
  }

  public void updateArray(String columnName, Array x) throws SQLException {
    validate();
    resultSet.updateArray(columnName, x);
  }

  public void updateBlob(int columnIndex, Blob x) throws SQLException {
    validate();
    resultSet.updateBlob(columnIndex, x);
  }

  public void updateBlob(String columnName, Blob x) throws SQLException {
    validate();
    resultSet.updateBlob(columnName, x);
  }

  public void updateClob(int columnIndex, Clob x) throws SQLException {
    validate();
    resultSet.updateClob(columnIndex, x);
  }

  public void updateClob(String columnName, Clob x) throws SQLException {
    validate();
    resultSet.updateClob(columnName, x);
  }

  public void updateRef(int columnIndex, Ref x) throws SQLException {
    validate();
    resultSet.updateRef(columnIndex, x);
  }

  public void updateRef(String columnName, Ref x) throws SQLException {
    validate();
    resultSet.updateRef(columnName, x);
  }

  public void setTableNames(Set tables) {
    // The set is stored as given, not copied, so later changes by the caller are visible here.
    tableNames = tables;
  }
}
