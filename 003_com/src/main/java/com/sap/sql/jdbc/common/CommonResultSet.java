/*
 * Presents a database cursor to callers as a forward-only, read-only JDBC ResultSet, handing each
 * column read to the ResultColumnGetter that the metadata returns for that column index. The
 * underlying cursor is kept in rs. For select-asterisk queries it may be wrapped in
 * SelectAsteriskInterResultSet when logical and database column positions differ, and in that mode
 * a column may only be read by index after it was resolved by name or inspected through the
 * metadata wrapper. The volatile handleState gates nearly every supported call through validate(),
 * and close() releases the fields. Row advancing, string reads and LOB reads are timed through
 * DatabaseStatisticsManager, and row counts per table go to TableStatisticsManager. Blob and Clob
 * objects are cached per column for the current row and dropped on each next() and on close.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.direct.DirectResultSet;
import com.sap.sql.log.Syslog;
import com.sap.sql.statistics.impl.DatabaseStatisticsManager;
import com.sap.sql.statistics.impl.StatisticsRecord;
import com.sap.sql.tabstat.TableStatisticsManager;
import com.sap.sql.tree.ResultDescriptor;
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
import java.util.Locale;
import java.util.Map;

/**
 * Implements both ResultSet and ResourceHandle, so the owning code can move this handle out of
 * OPEN through setHandleState while callers keep using the JDBC interface.
 */
public class CommonResultSet implements ResultSet, ResourceHandle {

	/**
	 * Trace location used only when path tracing is enabled, to log entry and exit of next() and
	 * close().
	 */
	private static final Location TRACE = Location.getLocation(CommonResultSet.class.getName(), "opensqlkernel",
			"BC-JAS-PER-SQL");
	private static final boolean LOB_AUTO_CLOSE = false;
	/**
	 * Owning statement; supplies the data source name for statistics, the connection for wrapped
	 * LOBs, and either its statement statistics or its SQL text when next() records. It is set to
	 * null once close() marks the handle CLOSED.
	 */
	private AbstractCommonStatement stmt;
	/**
	 * The cursor all reads go to: either the cursor given to the constructor or a
	 * SelectAsteriskInterResultSet that maps logical column positions onto database positions.
	 */
	private ResultSet rs;
	/**
	 * Created lazily on the first timestamp read and then reused for every later one; released on
	 * close.
	 */
	private Calendar utcCalendar = null;
	/**
	 * Always a MetaDataWrapper built in the constructor, so that column inspection through
	 * getMetaData() can unlock index reads on this instance.
	 */
	private CommonResultSetMetaData md;
	/**
	 * Table names handed in by the creator for table statistics; null means next() records nothing
	 * per table.
	 */
	private String[] rsTables;
	/**
	 * Per-row LOB cache indexed by column index minus one, holding the Blob or Clob last handed
	 * out for that column; null until the first LOB read of a row.
	 */
	private Object lobMap[] = null;
	/**
	 * Non-null only for select-asterisk queries, with one flag per column, all initially false. A
	 * flag becomes true when the column is resolved through findColumn or inspected through the
	 * metadata wrapper, and getResultGetter rejects index reads of columns whose flag is still
	 * false.
	 */
	private boolean[] indexGetAllowed = null;

	/**
	 * Volatile so a state change made through setHandleState by another thread is seen by the next
	 * validate() here; it starts OPEN and leaves OPEN at most once.
	 */
	private volatile HandleState handleState;
	
	/**
	 * Chooses the cursor to read from, builds the metadata wrapper and sets up the select-asterisk
	 * access flags. The md argument is only read here; the field receives a new wrapper over its
	 * columns and column map. Any SQLException from resolving column positions propagates out of
	 * the constructor.
	 */
	CommonResultSet(final AbstractCommonStatement stmt, final ResultSet rs, final CommonResultSetMetaData md, final boolean isSelectAsterisk, final String[] tabStatTables) throws SQLException {
		this.handleState = HandleState.OPEN;
		this.stmt = stmt;
		// Position remapping is only tried for DirectResultSet cursors; other cursors are used as
		// given even for select-asterisk queries.
		if(isSelectAsterisk && rs instanceof DirectResultSet) {
			final int[] logical2dbPos = getLogical2DatabasePos(rs, md);
			// A null map means every logical column already sits at the same database position, so
			// no wrapping layer is added.
			if(logical2dbPos == null) {  
				this.rs = rs;
			} else {
				this.rs = new SelectAsteriskInterResultSet(rs, logical2dbPos, md);
			}
		} else {
			this.rs = rs;
		}
		
		// A fresh wrapper over the same columns and name map is needed because only
		// MetaDataWrapper forwards columnInspected callbacks to this instance's indexGetAllowed.
		this.md = new MetaDataWrapper(md.getColumns(), md.getColumnMap());
		this.rsTables = tabStatTables;
		// The flag array has one entry per column, all false. For SELECT * over three columns,
		// getInt(2) throws until findColumn resolves the second column's name or the metadata
		// inspects column 2.
		if(isSelectAsterisk) {
			this.indexGetAllowed = new boolean[md.getColumnCount()];
		}
	}

	/*
	 * getXXX() on ResultSet
	 */
	public Array getArray(final int i) throws SQLException {
		// Unsupported getters such as this one throw the error built by Syslog without checking
		// the handle state first, so they fail the same way on an open or a closed result set.
		throw Syslog.createUnsupportedMethodError(this, "getArray(int)");
	}

	public Array getArray(final String colName) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getArray(String)");
	}

	public InputStream getAsciiStream(final int columnIndex) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getAsciiStream(int)");
	}

	public InputStream getAsciiStream(final String columnName) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getAsciiStream(int)");
	}

	public byte getByte(final int columnIndex) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getByte(int)");
	}

	public byte getByte(final String columnName) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getByte(String)");
	}

	/**
	 * Like the other scalar getters, reads through the column's getter; getResultGetter first
	 * checks the handle state and the select-asterisk access rule, so those errors come before any
	 * database access.
	 */
	public BigDecimal getBigDecimal(final int columnIndex) throws SQLException {
		final ResultColumnGetter col = getResultGetter(columnIndex);
		return col.getBigDecimal(rs, columnIndex);
	}

	@Deprecated
	public BigDecimal getBigDecimal(final int columnIndex, final int scale) throws SQLException {
		// Reads with an explicit scale are not offered; callers must use the single-argument form
		// and round the BigDecimal themselves.
		throw Syslog.createUnsupportedMethodError(this, "getBigDecimal(int, int)");
	}

	/**
	 * Name-based reads resolve the index through findColumn, which in select-asterisk mode also
	 * unlocks that index, so a by-name read never fails the access check.
	 */
	public BigDecimal getBigDecimal(final String columnName) throws SQLException {
		return getBigDecimal(findColumn(columnName));
	}

	@Deprecated
	public BigDecimal getBigDecimal(final String columnName, final int scale) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getBigDecimal(int, String)");
	}

	/**
	 * Passes this result set as well as the cursor, so the getter's dispatch method can call back
	 * into this object while producing the stream.
	 */
	public InputStream getBinaryStream(final int columnIndex) throws SQLException {
		final ResultColumnGetter rd = getResultGetter(columnIndex);
		return rd.dispatchGetBinaryStream(this, rs, columnIndex);
	}

	public InputStream getBinaryStream(final String columnName) throws SQLException {
		return getBinaryStream(findColumn(columnName));
	}

	/**
	 * Returns one Blob per column per row. A second call for the same column on the same row
	 * returns the cached object instead of reading again, and the data volume record is written in
	 * the finally block even when the read fails.
	 */
	public Blob getBlob(final int columnIndex) throws SQLException {
		StatisticsRecord statsRecord = null;
		// Checked before statistics start, so a closed result set throws without opening a
		// statistics record.
		validate();
		try {
			statsRecord = DatabaseStatisticsManager.startDataVolumeStatistics(stmt.getDataSourceName());
			if (lobMap == null)
				lobMap = new CommonManagedLob[md.getColumnCount()];
			Object lob = lobMap[columnIndex - 1];
			// The instanceof test also covers a slot holding a Clob from an earlier getClob on the
			// same column; that entry is replaced by a new Blob. A null read is stored as null and
			// fails the test, so a null column is read again on each call.
			if (lob instanceof Blob) {
				return (Blob) lob;
			} else {
				// createBlob returns null for an SQL NULL value, and that null is both cached and
				// returned.
				Blob new_blob = createBlob(columnIndex);
				lobMap[columnIndex - 1] = new_blob;
				return new_blob;
			}
		} finally {
			// startDataVolumeStatistics may hand back null, in which case nothing is recorded.
			if(statsRecord != null) {
				DatabaseStatisticsManager.recordDataVolume(statsRecord);
			}
		}
	}

	public Blob getBlob(final String colName) throws SQLException {
		return getBlob(findColumn(colName));
	}

	/**
	 * Conversion of the column value to boolean is decided by the column's ResultColumnGetter, not
	 * by this class.
	 */
	public boolean getBoolean(final int columnIndex) throws SQLException {
		final ResultColumnGetter col = getResultGetter(columnIndex);
		return col.getBoolean(rs, columnIndex);
	}

	public boolean getBoolean(final String columnName) throws SQLException {
		return getBoolean(findColumn(columnName));
	}

	/**
	 * Goes through the getter's dispatch method with this result set as callback target, like
	 * getBinaryStream and getString.
	 */
	public byte[] getBytes(final int columnIndex) throws SQLException {
		final ResultColumnGetter rd = getResultGetter(columnIndex);
		return rd.dispatchGetBytes(this, rs, columnIndex);
	}

	public byte[] getBytes(final String columnName) throws SQLException {
		return getBytes(findColumn(columnName));
	}

	/**
	 * Passes this result set so the getter can call back while building the Reader.
	 */
	public Reader getCharacterStream(final int columnIndex) throws SQLException {
		final ResultColumnGetter rd = getResultGetter(columnIndex);
		return rd.dipatchGetCharacterStream(this, rs, columnIndex);
	}

	public Reader getCharacterStream(final String columnName) throws SQLException {
		return getCharacterStream(findColumn(columnName));
	}

	/**
	 * Mirrors getBlob: same per-row cache slot, same statistics bracket, and a cached Blob in the
	 * slot is replaced by a new Clob.
	 */
	public Clob getClob(final int columnIndex) throws SQLException {
		StatisticsRecord statsRecord = null;
		validate();
		try {
			statsRecord = DatabaseStatisticsManager.startDataVolumeStatistics(stmt.getDataSourceName());
			if (lobMap == null)
				lobMap = new CommonManagedLob[md.getColumnCount()];
			Object clob = lobMap[columnIndex - 1];
			if (clob instanceof Clob) {
				return (Clob) clob;
			} else {
				Clob new_clob = createClob(columnIndex);
				lobMap[columnIndex - 1] = new_clob;
				return new_clob;
			}
		} finally {
			if(statsRecord != null) {
				DatabaseStatisticsManager.recordDataVolume(statsRecord);
			}
		}
	}

	public Clob getClob(final String colName) throws SQLException {
		return getClob(findColumn(colName));
	}

	/**
	 * Validates before answering so a closed result set throws instead of reporting read-only
	 * concurrency.
	 */
	public int getConcurrency() throws SQLException {
		validate();
		return ResultSet.CONCUR_READ_ONLY;
	}

	public String getCursorName() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getCursorName()");
	}

	/**
	 * Only the calendar-free form is supported; both Calendar overloads throw unsupported-method
	 * errors.
	 */
	public Date getDate(final int columnIndex) throws SQLException {
		final ResultColumnGetter col = getResultGetter(columnIndex);
		return col.getDate(rs, columnIndex);
	}

	public Date getDate(final int columnIndex, final Calendar cal) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getDate(int, Calendar)");
	}

	public Date getDate(final String columnName) throws SQLException {
		return getDate(findColumn(columnName));
	}

	public Date getDate(final String columnName, final Calendar cal) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getDate(String, Calendar)");
	}

	public double getDouble(final int columnIndex) throws SQLException {
		final ResultColumnGetter col = getResultGetter(columnIndex);
		return col.getDouble(rs, columnIndex);
	}

	public double getDouble(final String columnName) throws SQLException {
		return getDouble(findColumn(columnName));
	}

	/**
	 * Answers without validate(), so it still reports forward fetching after close.
	 */
	public int getFetchDirection() throws SQLException {
		return ResultSet.FETCH_FORWARD;
	}

	/**
	 * Fetch size cannot be read here; setFetchSize is rejected as well.
	 */
	public int getFetchSize() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getFetchSize()");
	}

	public float getFloat(final int columnIndex) throws SQLException {
		final ResultColumnGetter col = getResultGetter(columnIndex);
		return col.getFloat(rs, columnIndex);
	}

	public float getFloat(final String columnName) throws SQLException {
		return getFloat(findColumn(columnName));
	}

	public int getInt(final int columnIndex) throws SQLException {
		final ResultColumnGetter col = getResultGetter(columnIndex);
		return col.getInt(rs, columnIndex);
	}

	public int getInt(final String columnName) throws SQLException {
		return getInt(findColumn(columnName));
	}

	public long getLong(final int columnIndex) throws SQLException {
		final ResultColumnGetter col = getResultGetter(columnIndex);
		return col.getLong(rs, columnIndex);
	}

	public long getLong(final String columnName) throws SQLException {
		return getLong(findColumn(columnName));
	}

	/**
	 * Returns the wrapper, through which inspecting a column unlocks it for index reads in
	 * select-asterisk mode; after close the field is null, but validate() throws first.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		validate();
		return md;
	}

	/**
	 * Unlike the other dispatch calls, the getter receives only this result set and the index, so
	 * it reads the value back through this object's public getters.
	 */
	public Object getObject(final int columnIndex) throws SQLException {
		final ResultColumnGetter col = getResultGetter(columnIndex);
		return col.dispatchGetObject(this, columnIndex);
	}

	public Object getObject(final String columnName) throws SQLException {
		return getObject(findColumn(columnName));
	}

	public Ref getRef(final int i) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getRef(int)");
	}

	public Ref getRef(final String colName) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getRef(int)");
	}

	/**
	 * Row number is taken from the cursor, which may be the select-asterisk wrapper.
	 */
	public int getRow() throws SQLException {
		validate();
		return rs.getRow();
	}

	public short getShort(final int columnIndex) throws SQLException {
		final ResultColumnGetter col = getResultGetter(columnIndex);
		return col.getShort(rs, columnIndex);
	}

	public short getShort(final String columnName) throws SQLException {
		return getShort(findColumn(columnName));
	}

	/**
	 * Returns the owning statement after validate(); after close the field is null, but validate()
	 * throws first.
	 */
	public Statement getStatement() throws SQLException {
		validate();
		return stmt;
	}

	/**
	 * The only scalar getter wrapped in a data volume statistics bracket; the record is written in
	 * the finally block even if dispatch throws.
	 */
	public String getString(final int columnIndex) throws SQLException {
		StatisticsRecord statsRecord = null;
		validate();
		try {
			statsRecord = DatabaseStatisticsManager.startDataVolumeStatistics(stmt.getDataSourceName());
			final ResultColumnGetter rd = getResultGetter(columnIndex);
			return rd.dispatchGetString(this, rs, columnIndex);
		} finally {
			if(statsRecord != null) {
				DatabaseStatisticsManager.recordDataVolume(statsRecord);
			}
		}
	}

	public String getString(final String columnName) throws SQLException {
		return getString(findColumn(columnName));
	}

	public Time getTime(final int columnIndex) throws SQLException {
		final ResultColumnGetter col = getResultGetter(columnIndex);
		return col.getTime(rs, columnIndex);
	}

	public Time getTime(final int columnIndex, final Calendar cal) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getTime(int, Calendar)");
	}

	public Time getTime(final String columnName) throws SQLException {
		return getTime(findColumn(columnName));
	}

	public Time getTime(final String columnName, final Calendar cal) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getTime(String, Calendar)");
	}

	public Timestamp getTimestamp(final int columnIndex) throws SQLException {
		final ResultColumnGetter col = getResultGetter(columnIndex);
		// Timestamps are always read with a UTC calendar
		if (utcCalendar == null) {
		    utcCalendar = UTCCalendar.getInstance();
		}
		return col.getTimestamp(rs, columnIndex, utcCalendar);
	}

	/**
	 * The caller's Calendar is ignored; the value comes from the single-argument form with the
	 * shared UTC calendar.
	 */
	public Timestamp getTimestamp(final int columnIndex, final Calendar cal) throws SQLException {
		return getTimestamp(columnIndex);
	}

	public Timestamp getTimestamp(final String columnName) throws SQLException {
		return getTimestamp(findColumn(columnName));
	}

	/**
	 * Resolves the name first, then goes through the Calendar overload, which also ignores cal.
	 */
	public Timestamp getTimestamp(final String columnName, final Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnName), cal);
	}

	/**
	 * Validates first, so a closed result set throws instead of reporting the type.
	 */
	public int getType() throws SQLException {
		validate();
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Deprecated
	public InputStream getUnicodeStream(final int columnIndex) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getUnicodeStream(int)");
	}

	@Deprecated
	public InputStream getUnicodeStream(final String columnName) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getUnicodeStream(String)");
	}

	/**
	 * Returns null when not open rather than throwing, so warnings can be polled after close
	 * without an exception.
	 */
	public SQLWarning getWarnings() throws SQLException {
		if(handleState != HandleState.OPEN) {
			return null;
		}
		return rs.getWarnings();
	}

	/**
	 * Advances one row, in this order: check state, start timing, drop the previous row's LOB
	 * cache, move the cursor, then count the row per table. The finally block records the timing
	 * with result false when an exception occurred before the cursor answered.
	 */
	public boolean next() throws SQLException {
		StatisticsRecord statsRecord = null;
		boolean result = false;
		if (TRACE.bePath()) {
			TRACE.entering("next()");
		}

		try {
			validate();
			// Started after validate(), so a closed result set throws with statsRecord still null
			// and the finally block records nothing.
			statsRecord = DatabaseStatisticsManager.startStatistics(stmt.getDataSourceName());
			
			// Dropped before moving so that getBlob or getClob on the new row reads new values
			// instead of returning the previous row's cached objects.
			closeLobStreams();

			result = rs.next();

    		// Counting happens only when a row was actually fetched. With rsTables holding two
    		// names and a query returning three rows, recordNext is called six times; the final
    		// next() that returns false adds nothing.
    		if(result && rsTables != null && TableStatisticsManager.getInstance().isSwitchedOn()) {
    			final String dsName = stmt.getDataSourceName();
    			for(int i = 0; i < rsTables.length; i++) {
    				TableStatisticsManager.getInstance().recordNext(dsName, rsTables[i]);
    			}
    		}
		} finally {
			// Prepared statements report against their statement statistics object, other
			// statements against their SQL text.
			if(statsRecord != null && stmt != null) {
				if(stmt instanceof CommonPreparedStatement) {
					DatabaseStatisticsManager.recordNext(((CommonPreparedStatement)stmt).getStatementStatistics(), result, statsRecord);
				} else {
					DatabaseStatisticsManager.recordNext(stmt.getSql(), result, statsRecord);
				}
			}
			// The traced exit value is the row flag, or false when an exception left result unset.
			if (TRACE.bePath()) {
				TRACE.exiting(Boolean.valueOf(result));
			}
		}
		return result;
	}
	
	/**
	 * Closes the cursor and drops the LOB cache, then releases the fields and marks the handle
	 * CLOSED. A second call, or a call after the owner moved the handle to another closed state,
	 * does nothing.
	 */
	public void close() throws SQLException {
		if (TRACE.bePath()) {
			TRACE.entering("close()");
		}
		try {
			if(handleState != HandleState.OPEN) {
				return; /* meets JDBC spec have no action */
			}
			// The cursor is closed before the LOB cache is dropped; if rs.close() throws, the
			// finally block still runs and the exception then propagates.
			if (rs != null) {
				rs.close();
			}

			closeLobStreams();

		} finally {
			// Fields are released and the state set to CLOSED only when the handle was still OPEN
			// and the connection context reports itself valid; otherwise handleState and all
			// fields stay as they were.
			if (handleState == HandleState.OPEN) {
				if(stmt.getCommonConnection().getConnectionContext().isValid()) {
					indexGetAllowed = null;
					lobMap = null;
					md = null;
					rs = null;
					stmt = null;
					utcCalendar = null;
					handleState = HandleState.CLOSED;
				}
			}
			
			if (TRACE.bePath()) {
				TRACE.exiting();
			}
		}
	}

	/**
	 * Only the references are dropped; LOB objects already handed to callers are not closed here
	 * and stay usable by their holders.
	 */
	private void closeLobStreams() throws SQLException {
		// drops the cached LOB objects of the current row
		lobMap = null;
	}

	/**
	 * Reports on the last value read from the cursor, including reads made through a getter or the
	 * select-asterisk wrapper.
	 */
	public boolean wasNull() throws SQLException {
		validate();
		return rs.wasNull();
	}

	/**
	 * Silently does nothing when the handle is not open, matching getWarnings.
	 */
	public void clearWarnings() throws SQLException {
		if(handleState != HandleState.OPEN) {
			return;
		}
		rs.clearWarnings();
	}

	/**
	 * Maps a column name to its 1-based index through the metadata's name map and, in
	 * select-asterisk mode, unlocks that index for later index reads.
	 */
	public int findColumn(final String columnName) throws SQLException {
		validate();
		// A null name raises an unchecked IllegalArgumentException rather than an SQLException.
		if (columnName == null) {
			throw new IllegalArgumentException("The column name is null.");
		}

		// The key is upper-cased with the English locale so results do not depend on the default
		// locale; under a Turkish default, "id" would otherwise become "İD". A lookup of "name"
		// therefore finds an entry stored as "NAME".
		Integer value = md.getColumnMap().get(columnName.toUpperCase(Locale.ENGLISH));
		
		// An unknown name raises a logged exception carrying the name as given by the caller.
		if (value == null) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1116", columnName);
		}
		
		int index = value.intValue();
		
		if(indexGetAllowed != null) {
			// The map yields 1-based indexes, so index 3 sets the flag at array position 2.
			indexGetAllowed[index - 1] = true;
		}
		
		return index;
	}

	/*
	 * First and Last Rows Methods for scrollable ResultSet
	 */
	public boolean isBeforeFirst() throws SQLException {
		// Cursor position queries are unsupported on this forward-only result set and throw before
		// checking state.
		throw Syslog.createUnsupportedMethodError(this, "isBeforeFirst()");
	}

	public boolean isAfterLast() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "isAfterLast()");
	}

	public boolean isFirst() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "isFirst()");
	}

	public boolean isLast() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "isLast()");
	}

	public void beforeFirst() throws SQLException {
		// Positioning moves all raise the same logged exception keyed with the method name instead
		// of the unsupported-method error, and none checks the state first.
		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1148", "beforeFirst()");
	}

	public void afterLast() throws SQLException {
		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1148", "afterLast()");
	}

	public boolean first() throws SQLException {
		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1148", "first()");
	}

	public boolean last() throws SQLException {
		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1148", "last()");
	}

	public boolean absolute(final int row) throws SQLException {
		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1148", "absolute(int)");
	}

	public boolean relative(final int rows) throws SQLException {
		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1148", "relative(int)");
	}

	public boolean previous() throws SQLException {
		throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1148", "previous(int)");
	}

	/**
	 * Fetch direction and size cannot be changed; the result set only reads forward.
	 */
	public void setFetchDirection(final int direction) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setFetchDirection(int)");
	}

	public void setFetchSize(final int rows) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setFetchSize(int)");
	}

	/*
	 * Update methods for ResultSet
	 */
	public boolean rowUpdated() throws SQLException {
		// Row change detection is not offered because this result set never modifies rows.
		throw Syslog.createUnsupportedMethodError(this, "rowUpdated()");
	}

	public boolean rowInserted() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "rowInserted()");
	}

	public boolean rowDeleted() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "rowDeleted()");
	}

	/**
	 * Every update method throws: the result set reports CONCUR_READ_ONLY and offers no write
	 * path. The JDBC 1 to 3 update methods here throw without calling validate().
	 */
	public void updateNull(final int columnIndex) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateNull(int)");
	}

	public void updateBoolean(final int columnIndex, final boolean x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateBoolean(int, boolean)");
	}

	public void updateByte(final int columnIndex, final byte x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateByte(int, byte)");
	}

	public void updateShort(final int columnIndex, final short x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateShort(int, short)");
	}

	public void updateInt(final int columnIndex, final int x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateInt(int, int)");
	}

	public void updateLong(final int columnIndex, final long x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateLong(int, long)");
	}

	public void updateFloat(final int columnIndex, final float x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateFloat(int, float)");
	}

	public void updateDouble(final int columnIndex, final double x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateDouble(int, double)");
	}

	public void updateBigDecimal(final int columnIndex, final BigDecimal x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateBigDecimal(int, BigDecimal)");
	}

	public void updateString(final int columnIndex, final String x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateString(int, String)");
	}

	public void updateBytes(final int columnIndex, final byte[] x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateBytes(int, byte[])");
	}

	public void updateDate(final int columnIndex, final Date x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateDate(int, Date)");
	}

	public void updateTime(final int columnIndex, final Time x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "last()");
	}

	public void updateTimestamp(final int columnIndex, final Timestamp x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateTimestamp(int, Timestamp)");
	}

	public void updateAsciiStream(final int columnIndex, final InputStream x, final int length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(int, InputStream, int)");

	}

	public void updateBinaryStream(final int columnIndex, final InputStream x, final int length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(int, InputStream, int)");
	}

	public void updateCharacterStream(final int columnIndex, final Reader x, final int length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(int, Reader, int)");
	}

	public void updateObject(final int columnIndex, final Object x, final int scale) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateObject(int, Object, int)");
	}

	public void updateObject(final int columnIndex, final Object x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateObjec(int, Object)");
	}

	public void updateNull(final String columnName) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateNull(String)");
	}

	public void updateBoolean(final String columnName, final boolean x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateBoolean(String, boolean)");
	}

	public void updateByte(final String columnName, final byte x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateByte(String, byte)");
	}

	public void updateShort(final String columnName, final short x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateShort(String, short)");
	}

	public void updateInt(final String columnName, final int x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateInt(String, int)");
	}

	public void updateLong(final String columnName, final long x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateLong(String, long)");
	}

	public void updateFloat(final String columnName, final float x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateFloat(String, float)");
	}

	public void updateDouble(final String columnName, final double x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateDouble(String, double)");
	}

	public void updateBigDecimal(final String columnName, final BigDecimal x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateBigDecimal(String, BigDecimal)");
	}

	public void updateString(final String columnName, final String x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateString(String, String)");
	}

	public void updateBytes(final String columnName, final byte[] x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateBytes(String, byte[])");
	}

	public void updateDate(final String columnName, final Date x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateDate(String, Date)");
	}

	public void updateTime(final String columnName, final Time x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateTime(String, Time)");
	}

	public void updateTimestamp(final String columnName, final Timestamp x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateTimestamp(String, Timestamp)");
	}

	public void updateAsciiStream(final String columnName, final InputStream x, final int length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(String, InputStream, int)");
	}

	public void updateBinaryStream(final String columnName, final InputStream x, final int length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(String, InputStream, int)");
	}

	public void updateCharacterStream(final String columnName, final Reader reader, final int length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(String, Reader, int)");
	}

	public void updateObject(final String columnName, final Object x, final int scale) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateObject(String, Object, int)");
	}

	public void updateObject(final String columnName, final Object x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateObject(String, Object)");
	}

	/**
	 * Row-level write and refresh operations are rejected like the column updates.
	 */
	public void insertRow() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "insertRow()");
	}

	public void updateRow() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateRow()");
	}

	public void deleteRow() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "deleteRow()");
	}

	public void refreshRow() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "refreshRow()");
	}

	public void cancelRowUpdates() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "cancelRowUpdates()");
	}

	public void moveToInsertRow() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "moveToInsertRow()");
	}

	public void moveToCurrentRow() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "moveToCurrentRow()");
	}

	/**
	 * URL values cannot be read; there is no dispatch for them.
	 */
	public URL getURL(final int columnIndex) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getURL(int)");
	}

	public URL getURL(final String columnName) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getURL(String)");
	}

	// JDBC 3 methods
	public void updateArray(final int columnIndex, final Array x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateArray(int,Array)");
	}

	public void updateArray(final String columnName, final Array x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateArray(String,Array)");
	}

	public void updateBlob(final int columnIndex, final Blob x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateBlob(int,Blob)");
	}

	public void updateBlob(final String columnName, final Blob x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateBlob(String,Blob)");
	}

	public void updateClob(final int columnIndex, final Clob x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateClob(int,Clob)");
	}

	public void updateClob(final String columnName, final Clob x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateClob(String,Clob)");
	}

	public void updateRef(final int columnIndex, final Ref x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateRef(int,Ref)");
	}

	public void updateRef(final String columnName, final Ref x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "updateRef(String,Ref)");
	}

	/**
	 * Reads the volatile state without any check, so it works on closed handles too.
	 */
	public HandleState getHandleState() {
		return handleState;
	}
	
	/**
	 * The state can only change while the handle is OPEN; once it is CLOSED, CLOSED_FATAL_ERROR or
	 * CLOSED_ADMIN_ACTION, later calls, including one passing OPEN, are ignored.
	 */
	void setHandleState(HandleState hs) {
		if(this.handleState != HandleState.OPEN) {
			return;
		}
		this.handleState = hs;
	}
	
	/**
	 * Each closed state raises its own logged exception with this result set as argument. States
	 * not listed, such as OPEN, fall through the switch and the call returns normally.
	 */
	protected void validate() throws SQLException {
		switch(handleState) {
			case CLOSED:
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0017", this);
			case CLOSED_FATAL_ERROR:
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0028", this);
			case CLOSED_ADMIN_ACTION:
				throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql_0031", this);
		}
	}

	/**
	 * Reads the driver Blob through the column's getter, so the state and select-asterisk checks
	 * apply again, and wraps a non-null value with the statement's connection and data source
	 * name.
	 */
	private Blob createBlob(int columnIndex) throws SQLException {
			final ResultColumnGetter col = getResultGetter(columnIndex);
			Blob basicBlob = col.getBlob(rs, columnIndex);
		if(null == basicBlob) {
			return null;
		} else {
			return new CommonWrappedBlob(basicBlob, stmt.getCommonConnection(), stmt.getDataSourceName());
		}
	}
	
	/**
	 * Same as createBlob for character LOBs: null passes through unwrapped, any other value is
	 * wrapped with the connection and data source name.
	 */
	private Clob createClob(int columnIndex) throws SQLException {
			final ResultColumnGetter col = getResultGetter(columnIndex);
			Clob basicClob = col.getClob(rs, columnIndex);
		if(null == basicClob) {
			return null;
		} else {
			return new CommonWrappedClob(basicClob, stmt.getCommonConnection(), stmt.getDataSourceName());
		}
	}

	/**
	 * Central gate for all supported index reads: validate() runs first, so after close the null
	 * md is never touched. The dispatcher is fetched before the access flag is tested, so an index
	 * outside the metadata's range fails in getDispatcher before the flag array is touched.
	 */
	private ResultColumnGetter getResultGetter(final int columnIndex) throws SQLException {
		validate();
		final ResultColumnGetter getter = md.getDispatcher(columnIndex);
		// Outside select-asterisk mode the array is null and every index is allowed; inside it,
		// index 2 passes only if indexGetAllowed[1] was set by findColumn or by the metadata
		// wrapper.
		if(indexGetAllowed != null && !indexGetAllowed[columnIndex - 1]) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1117");
		}
		return getter;
	}
	
	/**
	 * Builds the 1-based database position of each logical column by name. For logical columns [B,
	 * A] over a cursor that returns A first and B second, the result is [2, 1]; for a cursor
	 * returning B then A it would be [1, 2], all positions equal, and null is returned.
	 */
	private int[] getLogical2DatabasePos(ResultSet rs, CommonResultSetMetaData md) throws SQLException {
		
		final ResultDescriptor[] columns = md.getColumns();
		boolean allPositionsAreEqual = true;
		final int[] logical2dbPos = new int[columns.length];
		for(int i = 0; i < logical2dbPos.length; i++) {
			// The JDBC contract for findColumn is to throw SQLException for an unknown name, which
			// then propagates out of the constructor.
			final int dbpos = rs.findColumn(columns[i].getName()); 
			logical2dbPos[i] = dbpos;
			if(dbpos != i + 1) {
				allPositionsAreEqual = false;
			}
		}
		
		if(allPositionsAreEqual) {
			return null;
		} else {
			return logical2dbPos;
		}
	}

	/**
	 * Non-static inner class, so the columnInspected hook reaches the enclosing instance's flag
	 * array; this is how metadata inspection unlocks index reads.
	 */
	private class MetaDataWrapper extends CommonResultSetMetaData {
		@Override
		void columnInspected(final int columnIndex) {
			// Outside select-asterisk mode the array is null and the hook does nothing;
			// columnIndex is 1-based, hence the minus one.
			if(CommonResultSet.this.indexGetAllowed != null) {
				CommonResultSet.this.indexGetAllowed[columnIndex - 1] = true;
			}
		}

		/**
		 * Passes the shared columns and name map through unchanged; findColumn later looks names
		 * up in that same map.
		 */
		public MetaDataWrapper(ResultDescriptor[] columnList, Map<String, Integer> columnMap) {
			super(columnList, columnMap);
		}
		
	}

	/**
	 * From here on, unsupported JDBC 4 methods check the state first, so a closed result set
	 * reports its closed state instead of the unsupported-method error.
	 */
	@Override
	public int getHoldability() throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getHoldability()");
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getNCharacterStream(int)");
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getNCharacterStream(String)");
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getNClob(int)");
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getNClob(String)");
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getNString(int)");
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getNString(String)");
	}

	/**
	 * Type-map reads are rejected without any state check, like the older unsupported getters.
	 */
	@Override
	public Object getObject(final int columnIndex, final Map<String, Class<?>> map)
			throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getObject(int, Map)");
	}

	@Override
	public Object getObject(final String columnName, final Map<String, Class<?>> map)
			throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "getObject(String, Map)");
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getRowId(int)");
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getRowId(String)");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getSQLXML(int)");
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "getSQLXML(String)");
	}

	/**
	 * True for every state other than OPEN, including the fatal-error and administrative closed
	 * states, which is also the condition getWarnings and clearWarnings use.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		return handleState != HandleState.OPEN;
	}

	/**
	 * Stream and reader based updates validate first; when open they always throw the
	 * unsupported-method error.
	 */
	@Override
	public void updateAsciiStream(int columnIndex, InputStream x)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(int, InputStream)");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(String, InputStream)");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(int, InputStream, long)");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateAsciiStream(String, InputStream, long)");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(int, InputStream)");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(String, InputStream)");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(int, InputStrea, long)");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x,
			long length) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateBinaryStream(String, InputStream, long)");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateBlob(int, InputStream)");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateBlob(String, InputStream)");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateBlob(int, InputStream, long)");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream,
			long length) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateBlob(String, InputStream, long)");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(int, Reader)");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(String, Reader)");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(int, Reader, long)");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateCharacterStream(String, Reader, long)");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateClob(int, Reader)");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateClob(String, Reader)");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateClob(int, Reader, long)");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateClob(String, Reader, long)");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(int, Reader)");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(String, Reader)");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(int, Reader, long)");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNCharacterStream(String, Reader, long)");
	}

	/**
	 * National character LOB updates are rejected as well; no NClob read path exists either.
	 */
	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNClob(int, NClob)");
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNClob(String, NClob)");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNClob(int, Reader)");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNClob(String, Reader)");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNClob(int, Reader, long)");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNClob(String, Reader, long)");
	}

	/**
	 * NString updates are rejected, matching the unsupported getNString reads.
	 */
	@Override
	public void updateNString(int columnIndex, String nString)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNString(int, String)");
	}
	@Override
	public void updateNString(String columnLabel, String nString)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateNString(String, String)");
	}

	/**
	 * RowId and SQLXML values can be neither written nor read through this class.
	 */
	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateRowId(int, RowId)");
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateRowId(String, RowId)");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateSQLXML(int, SQLXML)");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject)
			throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "updateSQLXML(String, SQLXML)");
	}

	/**
	 * Neither wrapper query is answered: after validating, both throw, so callers cannot reach the
	 * underlying cursor through unwrap.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		validate();
		throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
	}

	/**
	 * Typed object reads throw the unchecked UnsupportedOperationException instead of an
	 * SQLException and skip the state check, so callers catching only SQLException will not
	 * intercept them.
	 */
	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new UnsupportedOperationException("Method getObject(String, Class<T>) is not supported");
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw new UnsupportedOperationException("Method getObject(int, Class<T>) is not supported");
	}
}
