/*
 * Serves SELECT statements from the table buffer and sends every data change to the database, then
 * applies the same change to the buffer. The parameter setters write into one BufferHostVars held
 * by this statement. A query builds a buffer key from those values and reads the buffer, loading
 * it on a miss. If buffer access throws TableBufferAccessException, the query runs on the native
 * prepared statement instead. Writes and batches always run on the native statement, which is
 * fetched lazily, and then replay their host values into the buffer by statement type. Around each
 * native call, the pooled connection's current statement is set and then reset to null in a
 * finally block.
 */
package com.sap.sql.tablebuffer;

import com.sap.sql.buffer.BufferAccess;
import com.sap.sql.buffer.BufferRecord;
import com.sap.sql.control.StatementManagerCommonStatement;
import com.sap.sql.jdbc.ExtendedPreparedStatement;
import com.sap.sql.jdbc.common.CommonPooledConnection;
import com.sap.sql.jdbc.common.UTCCalendar;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.tree.HostVarDescriptor;
import com.sap.sql.tree.QuerySpecification;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

public class BufferPreparedStatement extends BufferStatement implements ExtendedPreparedStatement {
	/**
	 * Every entering/exiting trace call below is guarded by bePath(), so the trace strings are
	 * only produced when path tracing is on.
	 */
	private static final Location TRACE = Location.getLocation(BufferPreparedStatement.class.getName(), "opensqlkernel", "BC-JAS-PER-SQL");
	/**
	 * Matches the value of java.sql.Statement.EXECUTE_FAILED, the per-entry code a
	 * BatchUpdateException reports for a batch entry that failed.
	 */
	private static final int BATCH_EXECUTE_FAILED = -3;
	/**
	 * Source of the native statement. It is set to null on close, so getNativePrepStmt cannot
	 * fetch a new one after close.
	 */
	private StatementManagerCommonStatement commonPrepStmt;
	/**
	 * Cached by getNativePrepStmt on first use; every native execution path calls that method
	 * before touching this field.
	 */
	private ExtendedPreparedStatement nativePrepStmt = null;
	/**
	 * Sized to the statement's host variable count and filled by the setters. The values reach the
	 * database only through copyHostValues.
	 */
	private BufferHostVars hostValues;

	// batch temporary data , null means there is no ongoing batch
	private Collection batchCollection;

	/**
	 * For a SELECT, the record processor is built here; other statement types leave it unset.
	 */
	BufferPreparedStatement(CommonPooledConnection commonPoolConn, Connection nativeConnection, BufferAccess access, BufferStatementInfo stmtInfo,
			StatementManagerCommonStatement commonPrepStmt) {
		super(commonPoolConn, nativeConnection, access, stmtInfo);
		this.commonPrepStmt = commonPrepStmt;
		hostValues = new BufferHostVars(stmtInfo.getHostVariableCount());
		// select
		if (stmtType == BufferStatementInfo.STMT_SELECT) {
			// The processor gets the same hostValues instance that the setters fill, together with
			// the query specification and the buffer manager's optimization setting.
			recordProcessor = new TableBufferRecordProcessor(stmtInfo.getQuerySpecification(), hostValues, stmtInfo, bufferManager.getOptimized());
		}
	}

	/**
	 * Tries the buffer first: select by key, and on a miss (null) load the key's data and select
	 * again. Any TableBufferAccessException switches to the database path.
	 */
	public ResultSet executeQuery(TraceContext traceContext) throws SQLException {
		if (TRACE.bePath()) {
			TRACE.entering("executeQuery(traceContext)");
		}
		try {
			// The key depends on the current host values, so all parameters used by the key must
			// be set before execution.
			BufferRecord bufferKey = stmtInfo.getBufferKey(access, hostValues);
			resultSet = bufferSelect(bufferKey);
			if (resultSet == null) {
				bufferLoad(bufferKey, hostValues);
				resultSet = bufferSelect(bufferKey);
			}
		} catch (TableBufferAccessException ex) {
			// buffer access impossible, execute against DB directly
			getNativePrepStmt();
			// Database path: the native statement is registered as the connection's current
			// statement only while it runs, and cleared even if it throws.
			commonPoolConn.setCurrentStatement(nativePrepStmt);
			try {
				// The no-arg variant copies the single value set, or, while a batch is open, every
				// queued set followed by a native addBatch.
				copyHostValues();
				resultSet = nativePrepStmt.executeQuery(traceContext);
			} finally {
				commonPoolConn.setCurrentStatement(null);
			}
		}
		if (TRACE.bePath()) {
			TRACE.exiting("executeQuery(traceContext)");
		}
		return resultSet;
	}

	/**
	 * Always writes through the database first and only then updates the buffer. If the native
	 * call throws, the buffer is left untouched.
	 */
	public int executeUpdate(TraceContext traceContext) throws SQLException {
		if (TRACE.bePath()) {
			TRACE.entering("executeUpdate(traceContext)");
		}
		// Reset first, so a native exception leaves the count at 0 rather than a value from an
		// earlier run.
		updateCount = 0;
		getNativePrepStmt();
		commonPoolConn.setCurrentStatement(nativePrepStmt);
		try {
			// Copies only the current parameter set; any queued batch entries are ignored here.
			copyHostValues(hostValues);
			updateCount = nativePrepStmt.executeUpdate(traceContext);
		} finally {
			commonPoolConn.setCurrentStatement(null);
		}
		// A DELETE or UPDATE touches the buffer only when at least one row changed; for example,
		// an UPDATE that matched 0 rows skips bufferUpdate. An INSERT is applied whenever the
		// native call returned.
		switch (stmtType) {
		case BufferStatementInfo.STMT_DELETE:
			if (updateCount > 0) {
				bufferDelete(hostValues);
			}
			break;
		case BufferStatementInfo.STMT_INSERT:
			bufferInsert(hostValues);
			break;
		case BufferStatementInfo.STMT_UPDATE:
			if (updateCount > 0) {
				bufferUpdate(hostValues);
			}
			break;
		default:
			// do nothing
		}
		if (TRACE.bePath()) {
			TRACE.exiting("executeUpdate(traceContext)");
		}
		return updateCount;
	}

	/**
	 * Dispatches on the statement type fixed at construction. The return value follows the JDBC
	 * convention: true means a result set was produced.
	 */
	public boolean execute(TraceContext traceContext) throws SQLException {
		if (stmtType == BufferStatementInfo.STMT_SELECT) {
			executeQuery(traceContext);
			return true;
		} else {
			executeUpdate(traceContext);
			return false;
		}
	}

	/**
	 * Runs the queued parameter sets as one native batch, then applies each set to the buffer in
	 * the order it was added.
	 */
	public int[] executeBatch(TraceContext traceContext) throws SQLException {
		if (TRACE.bePath()) {
			TRACE.entering("executeBatch(traceContext)");
		}
		// No addBatch since the last clear means there is nothing to run: an empty array is
		// returned and the native statement is not touched.
		if (batchCollection == null) {
			return new int[0];
		}

		getNativePrepStmt();

		commonPoolConn.setCurrentStatement(nativePrepStmt);

		try {
			// Moves every queued set into the native statement's batch before execution.
			copyHostValues();
		} finally {
			commonPoolConn.setCurrentStatement(null);
		}

		int[] updateCounts = null;
		int[] errorUpdateCounts = null;
		commonPoolConn.setCurrentStatement(nativePrepStmt);
		try {
			updateCounts = nativePrepStmt.executeBatch(traceContext);
			// updateCount takes the native statement's count after the batch.
			updateCount = nativePrepStmt.getUpdateCount();
		} catch (BatchUpdateException batchException) {
			// Kept so the buffer loop can see which entries failed; the exception is still
			// rethrown.
			errorUpdateCounts = batchException.getUpdateCounts();
			// On any failure bufferModify is cleared before the exception propagates. The finally
			// block below still runs.
			bufferModify = false;
			throw batchException;
		} catch (RuntimeException e) {
			bufferModify = false;
			throw e;
		} finally {
			// Runs on success and on failure. Each queued set is applied to the buffer according
			// to the statement type, and the batch is always cleared afterwards, even if the
			// buffer work throws.
			commonPoolConn.setCurrentStatement(null);

			try {
				int batchCounter = 0;
				Iterator batchIterator = batchCollection.iterator();

				while (true == batchIterator.hasNext()) {
					BufferHostVars hostVals = (BufferHostVars) batchIterator.next();
					if (null != errorUpdateCounts && batchCounter < errorUpdateCounts.length && BATCH_EXECUTE_FAILED == errorUpdateCounts[batchCounter++]) {
					}

					switch (stmtType) {
					case BufferStatementInfo.STMT_DELETE:
						bufferDelete(hostVals);
						break;
					case BufferStatementInfo.STMT_INSERT:
						bufferInsert(hostVals);
						break;
					case BufferStatementInfo.STMT_UPDATE:
						bufferUpdate(hostVals);
						break;
					default:
					}
				}
			} finally {
				// After this, a new executeBatch returns an empty array unless addBatch is called
				// again.
				clearBatch();
			}
		}

		if (TRACE.bePath()) {
			TRACE.exiting("executeBatch(traceContext)");
		}
		return updateCounts;
	}

	public ResultSet executeQuery() throws SQLException {
		return executeQuery((TraceContext) null);
	}

	public int executeUpdate() throws SQLException {
		return executeUpdate((TraceContext) null);
	}

	public boolean execute() throws SQLException {
		return execute((TraceContext) null);
	}

	/**
	 * References are dropped even when super.close() throws, so a closed statement holds no
	 * parameter values, batch or native statement.
	 */
	public void close() throws SQLException {
		if (TRACE.bePath()) {
			TRACE.entering("close()");
		}
		try {
			super.close();
		} finally {
			// in any case: clean up resources even a serious exception occurs in
			// super.close()
			batchCollection = null;
			commonPrepStmt = null;
			hostValues = null;
			nativePrepStmt = null;
		}
		if (TRACE.bePath()) {
			TRACE.exiting("close()");
		}
	}

	/**
	 * Queues the result of hostValues.clone() as one batch entry. The list is created lazily with
	 * capacity 10, and a non-null list marks a batch as open.
	 */
	public void addBatch() throws SQLException {
		if (TRACE.bePath()) {
			TRACE.entering("addBatch()");
		}
		if (null == batchCollection) {
			batchCollection = new ArrayList(10);
		}

		batchCollection.add(hostValues.clone());
		if (TRACE.bePath()) {
			TRACE.exiting("addBatch()");
		}
	}

	/**
	 * Setting the list to null ends the batch. copyHostValues and executeBatch then treat the
	 * statement as unbatched.
	 */
	public void clearBatch() throws SQLException {
		if (TRACE.bePath()) {
			TRACE.entering("clearBatch()");
		}
		batchCollection = null;
		if (TRACE.bePath()) {
			TRACE.exiting("clearBatch()");
		}
	}

	/**
	 * Clears the current parameter values only; queued batch entries are kept.
	 */
	public void clearParameters() throws SQLException {
		if (TRACE.bePath()) {
			TRACE.entering("clearParameters()");
		}
		hostValues.clear();
		if (TRACE.bePath()) {
			TRACE.exiting("clearParameters()");
		}
	}

	/**
	 * The SQL type is stored so copyHostValues can pass it to the native setNull.
	 */
	public void setNull(int index, int sqlType) throws SQLException {
		hostValues.setNull(index, sqlType);
	}

	public void setBoolean(int index, boolean x) throws SQLException {
		hostValues.set(index, x);
	}

	public void setByte(int index, byte x) throws SQLException {
		hostValues.set(index, x);
	}

	public void setShort(int index, short x) throws SQLException {
		hostValues.set(index, x);
	}

	public void setInt(int index, int x) throws SQLException {
		hostValues.set(index, x);
	}

	public void setLong(int index, long x) throws SQLException {
		hostValues.set(index, x);
	}

	public void setFloat(int index, float x) throws SQLException {
		hostValues.set(index, x);
	}

	public void setDouble(int index, double x) throws SQLException {
		hostValues.set(index, x);
	}

	public void setBigDecimal(int index, BigDecimal x) throws SQLException {
		hostValues.set(index, x);
	}

	public void setString(int index, String x) throws SQLException {
		hostValues.set(index, x);
	}

	public void setBytes(int index, byte x[]) throws SQLException {
		hostValues.set(index, x);
	}

	public void setDate(int index, Date x) throws SQLException {
		hostValues.set(index, x);
	}

	public void setTime(int index, Time x) throws SQLException {
		hostValues.set(index, x);
	}

	public void setTimestamp(int index, Timestamp x, Calendar cal) throws SQLException {
		hostValues.set(index, x);
	}

	/**
	 * The whole stream is read into a byte array wrapped in a resettable stream, so copyHostValues
	 * can rewind it before each native send. If the buffer cannot hold that length, bufferModify
	 * is cleared first; the value is stored either way.
	 */
	public void setBinaryStream(int index, InputStream x, int length) throws SQLException {
		if (!access.isLoadable(length)) {
			bufferModify = false;
			byte[] byteArray = readInputStream(x, length, index);
			BufferByteArrayInputStream bufferInputStream = new BufferByteArrayInputStream(byteArray);
			hostValues.set(index, bufferInputStream);
		} else {
			byte[] byteArray = readInputStream(x, length, index);
			BufferByteArrayInputStream bufferInputStream = new BufferByteArrayInputStream(byteArray);
			hostValues.set(index, bufferInputStream);
		}
	}

	public void setCharacterStream(int index, Reader reader, int length) throws SQLException {
		// Two bytes are counted per character, using long arithmetic. A length of 1,500,000,000
		// gives 3,000,000,000, which would overflow int.
		if (!access.isLoadable(length * 2L)) {
			bufferModify = false;
			char[] charArray = readReader(reader, length, index);
			BufferCharArrayReader bufferReader = new BufferCharArrayReader(charArray);
			hostValues.set(index, bufferReader);
		} else {
			char[] charArray = readReader(reader, length, index);
			BufferCharArrayReader bufferReader = new BufferCharArrayReader(charArray);
			hostValues.set(index, bufferReader);
		}
	}

	/**
	 * The unsupported setters in this group throw through getAndLog rather than storing a value.
	 */
	public void setAsciiStream(int index, InputStream x, int length) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setAsciiStream(int, InputStream, int)");
	}

	public void setUnicodeStream(int index, InputStream x, int length) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setUnicodeStream(int, InputStream, int)");
	}

	public void setObject(int index, Object x, int targetSqlType, int scale) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setObject(int, Object, int, int)");
	}

	public void setObject(int index, Object x, int targetSqlType) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setObject(int, Object, int)");
	}

	public void setObject(int index, Object x) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setObject(int, Object)");
	}

	public void setRef(int index, Ref x) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setRef(int, Ref)");
	}

	/**
	 * Rejects Blobs longer than Integer.MAX_VALUE because setBinaryStream takes an int length.
	 * Otherwise it delegates, so the same loadability check and full read apply.
	 */
	public void setBlob(int index, Blob x) throws SQLException {
		if (x.length() > Integer.MAX_VALUE) {
			throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setBlob(int, Blob): Blob.length() > Integer.MAX_VALUE");
		}
		setBinaryStream(index, x.getBinaryStream(), (int) x.length());
	}

	/**
	 * Same length limit as setBlob; delegates to setCharacterStream, which counts two bytes per
	 * character.
	 */
	public void setClob(int index, Clob x) throws SQLException {
		if (x.length() > Integer.MAX_VALUE) {
			throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setClob(int, Clob): Clob.length() > Integer.MAX_VALUE");
		}
		setCharacterStream(index, x.getCharacterStream(), (int) x.length());
	}

	public void setArray(int index, Array x) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setArray(int, Array)");
	}

	public void setDate(int index, Date x, Calendar cal) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setDate(int, Date, Calendar)");
	}

	public void setTime(int index, Time x, Calendar cal) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setTime(int, Time, Calendar)");
	}

	public void setTimestamp(int index, Timestamp x) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setTimestamp(int, Timestamp)");
	}

	public void setNull(int index, int sqlType, String typeName) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setNull(int, int, String)");
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "getMetaData()");
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "getParameterMetaData()");
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		throw TableBufferUnsupportedMethodException.getAndLog(this.getClass(), "setURL(int, java.net.URL)");
	}

	/**
	 * Lazily fetches the database statement once and caches it.
	 */
	private ExtendedPreparedStatement getNativePrepStmt() throws SQLException {
		if (nativePrepStmt == null) {
			nativePrepStmt = commonPrepStmt.getDbPrepStmt();
		}
		return nativePrepStmt;
	}

	/**
	 * With no open batch, copies the single value set. Otherwise each queued set is copied and
	 * added to the native batch, one native addBatch per entry.
	 */
	private void copyHostValues() throws SQLException {
		if (null == batchCollection) {
			copyHostValues(hostValues);
		} else {
			Iterator batchIterator = batchCollection.iterator();

			while (true == batchIterator.hasNext()) {
				BufferHostVars hostVals = (BufferHostVars) batchIterator.next();
				copyHostValues(hostVals);
				nativePrepStmt.addBatch();
			}
		}
	}

	/**
	 * Parameters are 1-based: value i is paired with descriptor i-1. The mapping is chosen by the
	 * runtime type of each stored value.
	 */
	private void copyHostValues(BufferHostVars hostVals) throws SQLException {
		HostVarDescriptor[] descr = stmtInfo.getSQLStatement().getHostVariablesList();
		for (int i = 1; i <= hostVals.getSize(); i++) {
			Object hostVal = hostVals.get(i);
			if (null == hostVal) {
				// A null value is sent as SQL NULL with the type recorded by setNull.
				nativePrepStmt.setNull(i, hostVals.getSqlType(i));
			} else if (hostVal instanceof String) {
				// A String bound to a LIKE pattern is rewritten by its descriptor for the
				// connection's database vendor ID before binding.
				if (descr[i - 1].isLikePattern()) {
					nativePrepStmt.setString(i, descr[i - 1].convertLikePattern(((String) hostVal), commonPoolConn.getConnectionContext().getVendorID()));
				} else {
					nativePrepStmt.setString(i, (String) hostVal);
				}
			} else if (hostVal instanceof BufferCharArrayReader) {
				BufferCharArrayReader reader = (BufferCharArrayReader) hostVal;

				try {
					// Rewinds the reader so the full array is sent each time this value is copied,
					// for example once per execution. An IOException is logged and rethrown as an
					// SQL exception carrying the parameter index.
					reader.reset();
				} catch (IOException e) {
					throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.tablebuffer_1205", new Object[] { new Integer(i), reader.getClass().getName() },
							e);
				}

				nativePrepStmt.setCharacterStream(i, reader, reader.getArrayLength());
			} else if (hostVal instanceof BufferByteArrayInputStream) {
				BufferByteArrayInputStream stream = (BufferByteArrayInputStream) hostVal;

				// Rewound for the same reason as the reader; the declared length is the wrapped
				// array's length.
				stream.reset();

				nativePrepStmt.setBinaryStream(i, stream, stream.getArrayLength());
			} else if (hostVal instanceof Timestamp) {
				// Timestamps are always bound with the UTC calendar.
				nativePrepStmt.setTimestamp(i, (Timestamp) hostVal, UTCCalendar.getInstance());
			} else {
				// Any other stored type is handed to the native statement's setObject.
				nativePrepStmt.setObject(i, hostVal);
			}

		}
	}

	public QuerySpecification getQuerySpecification() {
		return stmtInfo.getQuerySpecification();
	}

	public BufferHostVars getHostVariableValues() {
		return hostValues;
	}

	// ////////////////////////////////////////////////////
	// 
	// The following JDBC 4.0 methods are not supported.
	//

	public boolean isClosed() throws SQLException {
		// From here on, the JDBC 4.0 methods throw the error from
		// Syslog.createUnsupportedMethodError instead of a logged
		// TableBufferUnsupportedMethodException.
		throw Syslog.createUnsupportedMethodError(this, "isClosed()");
	}

	public boolean isPoolable() throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "isPoolable()");
	}

	public void setPoolable(boolean poolable) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setPoolable(boolean)");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "isWrapperFor(Class<?>)");
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "unwrap(Class<T>)");
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setAsciiStream(int, InputStream)");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setAsciiStream(int, InputStream, long)");
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setBinaryStream(int, InputStream)");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setBinaryStream(int, InputStream, long)");
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setBlob(int, InputStream)");
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setBlob(int, InputStream, long)");
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setCharacterStream(int, Reader)");
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setCharacterStream(int, Reader, long)");
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setClob(int, Reader)");
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setClob(int, Reader, long)");
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setNCharacterStream(int, Reader)");
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setNCharacterStream(int, Reader, long)");
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setNClob(int, NClob)");
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setNClob(int, Reader)");
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setNClob(int, Reader, long)");
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setNString(int, String)");
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setRowId(int, RowId)");
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		throw Syslog.createUnsupportedMethodError(this, "setSQLXML(int, SQLXML)");
	}
}
