/*
 * Wraps a vendor JDBC ResultSet and passes ResultSet calls on to it, and refuses most of them once
 * the wrapper is closed. Most methods run validate() and then delegate. close and the cursor moves
 * next, first, last, absolute, relative and previous also time and record the call through a
 * lazily created SQLTracer when SQLTrace is on, and they send any SQLException through
 * processSQLException. That helper traces the failure and logs it via Syslog with the connection
 * ID and the owning statement's SQL. It then lets the DirectConnection analyze it and hands back
 * the logged exception for the caller to throw. The isClosed flag is the shared state: close sets
 * it, and validate checks it before nearly every other call.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.Id;
import com.sap.sql.trace.SQLTracable;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.SQLTracer;
import com.sap.sql.trace.TracerFactory;
import com.sap.tc.logging.Location;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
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

/**
 * Also implements SQLTracable, so the tracer can identify this object by its Id and by the
 * connection's database ID.
 */
public class DirectResultSet implements ResultSet, SQLTracable {
	/**
	 * Holds this class's Class object; the TRACE initializer below fills it on first use and
	 * reuses it after that.
	 */
	static Class directResultSetClass;
	/**
	 * Logging location for path tracing (entering/exiting); loadClass turns a missing class into
	 * NoClassDefFoundError during static initialization.
	 */
	private static final Location TRACE = Location
			.getLocation(directResultSetClass == null ? directResultSetClass = loadClass("com.sap.sql.jdbc.direct.DirectResultSet")
					: directResultSetClass);
	/**
	 * Owning connection, used for exception logging, for the connection-state check in close and
	 * for trace database IDs. The first close sets it to null whenever the connection state is
	 * STATE_OK.
	 */
	private DirectConnection myConn;
	/**
	 * Statement that produced the rows; stays null when the two-argument constructor is used.
	 */
	private DirectStatement myStatement;
	/**
	 * Vendor result set that receives all delegated calls.
	 */
	private ResultSet resultSet;
	/**
	 * Set by close and never reset; validate rejects calls once it is true.
	 */
	private boolean isClosed = false;
	/**
	 * SQL tracer cached by getSQLTracer; null until first needed, and cleared again by close.
	 */
	private SQLTracer trc;

	// constructor
	DirectResultSet(DirectConnection myConn, DirectStatement myStatement,
			ResultSet res) throws SQLException {
		this.myConn = myConn;
		this.myStatement = myStatement;
		this.resultSet = res;
	}

	/**
	 * Variant without a statement: getStatement then returns null, and processSQLException logs
	 * failures without SQL text.
	 */
	DirectResultSet(DirectConnection myConn, ResultSet res)
			throws SQLException {
		this.myConn = myConn;
		this.resultSet = res;
	}

	public boolean next() throws SQLException {
		// Starts false, so the exit trace reports false when validate or the driver call throws.
		boolean isRowAvailable = false;
		if (TRACE.bePath())
			TRACE.entering("next()");
		try {
			// check whether the resultSet is closed. If not proceed.
			validate();

			try {
				// Timing wraps only the driver call. The trace entry records the result as text,
				// for example "true" when a row was fetched, and is written only if next()
				// returned normally.
				if (SQLTrace.isOn()) {
					SQLTracer trc = getSQLTracer();
					trc.startTimer();

					isRowAvailable = resultSet.next();

					trc.stopTimer();
					trc.trace("next()", "next()",
							"" + isRowAvailable);
				} else {
					isRowAvailable = resultSet.next();
				}

			} catch (SQLException e) {
				// processSQLException returns the logged exception instead of throwing it, so the
				// throw here ends the method on failure.
				throw processSQLException(e, true, "next()");
			}
		} finally {
			// Runs on success and on failure, so every traced entry gets a matching exit.
			if (TRACE.bePath()) {
				TRACE.exiting(new Boolean(isRowAvailable));
			}
		}
		return isRowAvailable;
	}

	public void close() throws SQLException {
		if (TRACE.bePath())
			TRACE.entering("close()");
		try {
			// check whether the resultSet is already closed.If not, close it

			if (!isClosed) {
				// Only the first close reaches the driver; later calls go straight to the finally
				// block.
				if (SQLTrace.isOn()) {
					SQLTracer trc = getSQLTracer();
					trc.startTimer();

					resultSet.close();

					trc.stopTimer();
					trc.trace("close()");
				} else {
					resultSet.close();
				}

			}
		} catch (SQLException e) {
			// Close failures are logged through processSQLException before the finally block
			// clears references, so myConn is still set when it is used here.
			throw processSQLException(e, true, "close()");
		} finally {
			// Runs even when the driver close throws. The !isClosed test short-circuits on
			// repeated calls, so the nulled myConn is never dereferenced. References are released
			// only while the connection context reports STATE_OK; otherwise they are kept.
			if (!isClosed && (myConn.getConnectionContext().getState() == ConnectionContext.STATE_OK)) {
				myConn = null;
				myStatement = null;
				resultSet = null;
				trc = null;
			}
			// Marked closed even if the driver close failed, so every later validate() throws
			// instead of retrying.
			isClosed = true;

			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * Like the plain getters below, this only checks the closed flag and forwards. There is no SQL
	 * trace, and driver exceptions propagate unchanged without processSQLException logging.
	 */
	public boolean wasNull() throws SQLException {
		validate();
		return resultSet.wasNull();
	}

	/**
	 * Column-index getters pass indexes through untouched, so their range and 1-based numbering
	 * are the driver's concern.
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
	 * The scale-taking overload is forwarded as is; rounding follows the driver.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale)
			throws SQLException {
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

	/**
	 * Column-name getters mirror the index variants; name lookup and its matching rules come from
	 * the driver.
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

	public BigDecimal getBigDecimal(String columnName, int scale)
			throws SQLException {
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
	 * Unlike the other accessors, this tolerates a closed wrapper and returns null instead of
	 * throwing.
	 */
	public SQLWarning getWarnings() throws SQLException {
		if (isClosed)
			return null;
		return resultSet.getWarnings();
	}

	/**
	 * A no-op after close rather than an error, matching getWarnings.
	 */
	public void clearWarnings() throws SQLException {
		if (isClosed)
			return;
		resultSet.clearWarnings();
	}

	public String getCursorName() throws SQLException {
		validate();
		return resultSet.getCursorName();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		validate();

		// the underlying driver may return no metadata at all
		ResultSetMetaData rsmd = resultSet.getMetaData();
		// A new DirectResultSetMetaData is built on every call, so two calls never return the same
		// object.
		return (rsmd == null) ? null : new DirectResultSetMetaData(rsmd);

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

	/**
	 * Position queries are untraced; for a forward-only cursor the driver decides whether they are
	 * supported.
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

	/**
	 * beforeFirst and afterLast move the cursor but, unlike first and last, are neither traced nor
	 * routed through processSQLException.
	 */
	public void beforeFirst() throws SQLException {
		validate();
		resultSet.beforeFirst();
	}

	public void afterLast() throws SQLException {
		validate();
		resultSet.afterLast();
	}

	public boolean first() throws SQLException {
		// Same tracing pattern as next(): this default false is what the exit trace shows if
		// anything throws.
		boolean isFirst = false;
		if (TRACE.bePath())
			TRACE.entering("first()");
		try {
			// check whether the resultSet is closed. If not proceed.
			validate();

			try {
				if (SQLTrace.isOn()) {
					SQLTracer trc = getSQLTracer();
					trc.startTimer();

					isFirst = resultSet.first();

					trc.stopTimer();
					trc.trace("first()", "first()",
							"" + isFirst);
				} else {
					isFirst = resultSet.first();
				}
			} catch (SQLException e) {
				throw processSQLException(e, true, "first()");
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(new Boolean(isFirst));
			}
		}

		return isFirst;
	}

	/**
	 * Traced like first(); the return value is the driver's answer on whether the cursor now sits
	 * on a valid last row.
	 */
	public boolean last() throws SQLException {
		boolean isLast = false;
		if (TRACE.bePath())
			TRACE.entering("last()");
		try {
			// check whether the resultSet is closed. If not proceed.
			validate();

			try {
				if (SQLTrace.isOn()) {
					SQLTracer trc = getSQLTracer();
					trc.startTimer();

					isLast = resultSet.last();

					trc.stopTimer();
					trc.trace("last()", "last()",
							"" + isLast);
				} else {
					isLast = resultSet.last();
				}
			} catch (SQLException e) {
				throw processSQLException(e, true, "last()");
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(new Boolean(isLast));
			}
		}

		return isLast;
	}

	/**
	 * Row number from the driver, which by JDBC is 0 when there is no current row.
	 */
	public int getRow() throws SQLException {
		validate();
		return resultSet.getRow();
	}

	/**
	 * Moves to an absolute row. The number goes to the driver unchanged, so by JDBC negatives
	 * count from the end, and -1 is the last row.
	 */
	public boolean absolute(int nr_of_row) throws SQLException {
		boolean isSet = false;
		if (TRACE.bePath())
			TRACE.entering("absolute(int nr_of_row)");
		try {
			// check whether the resultSet is closed. If not proceed.
			validate();

			try {
				if (SQLTrace.isOn()) {
					SQLTracer trc = getSQLTracer();
					trc.startTimer();

					isSet = resultSet.absolute(nr_of_row);

					trc.stopTimer();
					// Recorded after the timer stops, so building the parameter text is not timed;
					// absolute(5) records the in-parameter "5".
					trc.addInParam("" + nr_of_row);
					trc.trace("absolute(int nr_of_row)",
							"absolute(int nr_of_row)", "" + isSet);
				} else {
					isSet = resultSet.absolute(nr_of_row);
				}
			} catch (SQLException e) {
				throw processSQLException(e, true,
						"absolute(int nr_of_row)");
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(new Boolean(isSet));
			}
		}

		return isSet;
	}

	/**
	 * Like absolute, but measured from the current row; relative(-2) moves two rows back and
	 * records "-2".
	 */
	public boolean relative(int nr_of_rows) throws SQLException {
		boolean isSet = false;
		if (TRACE.bePath())
			TRACE.entering("relative(int nr_of_rows)");
		try {
			// check whether the resultSet is closed. If not proceed.
			validate();

			try {
				if (SQLTrace.isOn()) {
					SQLTracer trc = getSQLTracer();
					trc.startTimer();

					isSet = resultSet.relative(nr_of_rows);

					trc.stopTimer();
					trc.addInParam("" + nr_of_rows);
					trc.trace("relative(int nr_of_rows)",
							"relative(int nr_of_rows)", "" + isSet);
				} else {
					isSet = resultSet.relative(nr_of_rows);
				}
			} catch (SQLException e) {
				throw processSQLException(e, true,
						"relative(int nr_of_rows)");
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(new Boolean(isSet));
			}
		}

		return isSet;
	}

	/**
	 * Backward move, traced the same way; the result is false once the cursor passes before the
	 * first row.
	 */
	public boolean previous() throws SQLException {
		boolean isSet = false;
		if (TRACE.bePath())
			TRACE.entering("previous()");
		try {
			// check whether the resultSet is closed. If not proceed.
			validate();

			try {
				if (SQLTrace.isOn()) {
					SQLTracer trc = getSQLTracer();
					trc.startTimer();

					isSet = resultSet.previous();

					trc.stopTimer();
					trc.trace("previous()", "previous()",
							"" + isSet);
				} else {
					isSet = resultSet.previous();
				}
			} catch (SQLException e) {
				throw processSQLException(e, true, "previous()");
			}
		} finally {
			if (TRACE.bePath()) {
				TRACE.exiting(new Boolean(isSet));
			}
		}

		return isSet;
	}

	/**
	 * Fetch hints go straight to the driver without tracing.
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

	/**
	 * Type and concurrency report what the driver granted for this cursor.
	 */
	public int getType() throws SQLException {
		validate();
		return resultSet.getType();
	}

	public int getConcurrency() throws SQLException {
		validate();
		return resultSet.getConcurrency();
	}

	/**
	 * Row-change detection and the update methods below are forwarded as is; the driver decides
	 * whether the cursor is updatable.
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
	 * Updates by column index change only the driver's current or insert row; nothing reaches the
	 * database until updateRow or insertRow.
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

	public void updateBigDecimal(int columnIndex, BigDecimal x)
			throws SQLException {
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

	public void updateTimestamp(int columnIndex, Timestamp x)
			throws SQLException {
		validate();
		resultSet.updateTimestamp(columnIndex, x);
	}

	/**
	 * The length argument is forwarded unchanged, and the driver reads the stream.
	 */
	public void updateAsciiStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		validate();
		resultSet.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		validate();
		resultSet.updateBinaryStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length)
			throws SQLException {
		validate();
		resultSet.updateCharacterStream(columnIndex, x, length);
	}

	public void updateObject(int columnIndex, Object x, int scale)
			throws SQLException {
		validate();
		resultSet.updateObject(columnIndex, x, scale);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		validate();
		resultSet.updateObject(columnIndex, x);
	}

	/**
	 * Column-name update variants, mirroring the index-based ones above.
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

	public void updateBigDecimal(String columnName, BigDecimal x)
			throws SQLException {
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

	public void updateTimestamp(String columnName, Timestamp x)
			throws SQLException {
		validate();
		resultSet.updateTimestamp(columnName, x);
	}

	public void updateAsciiStream(String columnName, InputStream x, int length)
			throws SQLException {
		validate();
		resultSet.updateAsciiStream(columnName, x, length);
	}

	public void updateBinaryStream(String columnName, InputStream x, int length)
			throws SQLException {
		validate();
		resultSet.updateBinaryStream(columnName, x, length);
	}

	public void updateCharacterStream(String columnName, Reader reader,
			int length) throws SQLException {
		validate();
		resultSet.updateCharacterStream(columnName, reader, length);
	}

	public void updateObject(String columnName, Object x, int scale)
			throws SQLException {
		validate();
		resultSet.updateObject(columnName, x, scale);
	}

	public void updateObject(String columnName, Object x) throws SQLException {
		validate();
		resultSet.updateObject(columnName, x);
	}

	/**
	 * Row operations are forwarded without SQL trace or exception logging, unlike the cursor
	 * moves.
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
	 * Returns the wrapping DirectStatement, not the driver's statement; null when the object was
	 * built by the two-argument constructor.
	 */
	public Statement getStatement() throws SQLException {
		validate();
		return myStatement;
	}

	/**
	 * The type map is passed through to the driver for custom type mapping.
	 */
	public Object getObject(int i, Map map) throws SQLException {
		validate();
		return resultSet.getObject(i, map);
	}

	public Ref getRef(int i) throws SQLException {
		validate();
		return resultSet.getRef(i);
	}

	/**
	 * LOB and array locators come straight from the driver, without wrapping.
	 */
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

	/**
	 * Calendar overloads: by JDBC the driver uses cal to build the value when the column has no
	 * time zone information.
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

	public Timestamp getTimestamp(int columnIndex, Calendar cal)
			throws SQLException {
		validate();
		return resultSet.getTimestamp(columnIndex, cal);
	}

	public Timestamp getTimestamp(String columnName, Calendar cal)
			throws SQLException {
		validate();
		return resultSet.getTimestamp(columnName, cal);
	}

	/**
	 * SQLTracable implementation
	 */

	public Id[] getIds() {
		// Builds a fresh Id labelled "rsid" on each call, referring to this wrapper.
		return new Id[] { new Id(this, "rsid") };
	}

	/**
	 * Takes the database ID from the owning connection.
	 */
	public String getDbIdForTrace() {
		return myConn.getDbIdForTrace();
	}

	/**
	 * Guard called first by the delegating methods. After close it logs and throws the exception
	 * built by Syslog for message key com.sap.sql_0017, with this wrapper as its argument.
	 */
	private void validate() throws SQLException {
		if (isClosed) {
			throw Syslog.createAndLogOpenSQLException(this,
					"com.sap.sql_0017", new Object[] { this });
		}
	}

	/**
	 * prepares all <code>SQLExceptions</code>
	 * 
	 * @param e
	 *            original <code>SQLException</code>
	 * @param flag
	 *            <code>true</code> if the exception is to be written to the
	 *            SQL trace, <code>false</code> otherwise
	 * @param methodName
	 *            name of the method that causes the <code>SQLException</code>
	 * @return a <code>SQLException</code> with standard logging and tracing
	 */
	private SQLException processSQLException(SQLException e, boolean flag,
			String methodName) {
		// Writes an exception trace entry only when the caller asks for it and SQL trace is on;
		// the method name serves as both trace labels.
		if (flag && SQLTrace.isOn()) {
			SQLTracer trc = getSQLTracer();
			trc.traceException(e, methodName, methodName);
		}

		// Statement text is optional and stays null when no statement is attached.
		String sqlStatement = null;
		if (myStatement != null)
			sqlStatement = myStatement.getSQL();

		SQLException sqle;
		// Syslog logs the driver exception with the connection ID and SQL text; its returned
		// exception, not e, is what callers throw.
		sqle = Syslog.logSQLException(this, e, myConn.getConnectionContext()
				.getConnectionID(), sqlStatement);
		// After logging, the original driver exception is handed to the connection for analysis.
		myConn.analyzeSQLException(e);

		return sqle;
	}

	private SQLTracer getSQLTracer() {
		// Creates one tracer per wrapper on first use and caches it, so the timer and trace calls
		// within a method use the same instance.
		if (trc == null) {
			trc = TracerFactory.getSQLTracer(this);
			return trc;
		} else
			return trc;
	}

    /**
     * Gives direct access to the driver result set without validate(); after a close that cleared
     * references it returns null.
     */
    public ResultSet getVendorResultSet() {
        return resultSet;
    }

    /**
     * Resolves a class by name. A ClassNotFoundException becomes NoClassDefFoundError, so a
     * failure in the TRACE initializer stops class initialization.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
