/*
 * Wraps a vendor JDBC PreparedStatement and forwards each call to it, adding checks, timing,
 * tracing and error handling around the call. Most calls first run validate(). The traced setters
 * record each bind value in the SQL tracer and count how many setters run before the first
 * addBatch. Execution calls report start and end either to a DirectPooledStatement, when one was
 * given, or to the inherited lastExecutionTime and state fields. Each SQLException from the vendor
 * driver is rethrown through directConn.processSQLException, so the connection sees every failure
 * along with the statement text and the trace.
 */
package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ExtendedPreparedStatement;
import com.sap.sql.jdbc.ResourceHandle;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;
import com.sap.sql.log.Syslog;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.trace.impl.Id;
import com.sap.sql.trace.impl.SQLTraceParser;
import com.sap.sql.trace.impl.SQLTracer;
import com.sap.sql.trace.impl.Utils;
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

/**
 * Holds the vendor statement, its SQL text and an optional pool entry. A statement built with a
 * pool entry hands its execution bookkeeping and its close to that entry instead of tracking them
 * itself.
 */
public class DirectPreparedStatement extends DirectStatement implements
		ExtendedPreparedStatement {
	
	/**
	 * Logging location for the entering and exiting path trace in this class. Each bePath() check
	 * avoids building trace strings when path tracing is off.
	 */
	private final static Location TRACE = Location.getLocation(
			DirectPreparedStatement.class.getName(),
			"opensqlkernel", "BC-JAS-PER-SQL");
	
	/**
	 * Passed as the length argument to Utils.convertToHexString whenever a byte array parameter is
	 * turned into trace text. This keeps large binary values from being written in full.
	 */
	private final static int MAX_BYTES = 32;
	
	/**
	 * Counts setter calls made while isFirstAddBatch is true, and addBatch reports it as
	 * NR_PARAMS_SET_PER_ADDBATCH. It counts calls, not distinct indexes: setting index 1 twice and
	 * index 2 once gives 3. Only the traced setters raise it, so setURL and the JDBC 4 overloads
	 * near the end are never counted. clearBatch and executeBatch reset it to 0, and
	 * clearParameters does too while isFirstAddBatch is still true.
	 */
	protected int iSet = 0;
	/**
	 * Stays true until the first addBatch attempt, so iSet only describes the first batch row.
	 * clearBatch and executeBatch set it back to true.
	 */
	protected boolean isFirstAddBatch = true;

	/*
	 * the vendor statement (always an instance of PreparedStatement)
	 */
	private PreparedStatement prepStmt;
	
	/*
	 * in case of a pooled statement keep a reference to the corresponding DirectPooledStatement 
	 */
	private DirectPooledStatement pooledStmt;
	
	
	/**
	 * Builds a statement with no pool entry, so execution times and state are kept in this
	 * object's own fields.
	 */
	DirectPreparedStatement(DirectConnection dConn, PreparedStatement ps,
			String sql) {
		this(dConn, ps, sql, null);		
	}

	/**
	 * prepStmt is cast from the inherited vendorStmt. That field must therefore hold a
	 * PreparedStatement once the super constructor returns, or the cast throws ClassCastException.
	 */
	DirectPreparedStatement(DirectConnection dConn, PreparedStatement ps,
			String sql, DirectPooledStatement pooledStmt) {
		super(dConn, ps);
		this.prepStmt = (PreparedStatement) vendorStmt;
		this.sql = sql;
		this.pooledStmt = pooledStmt;
	}

	/**
	 * Adds the current bind values to the vendor batch. When tracing is on, the vendor call is
	 * timed and the trace entry carries iSet.
	 */
	public void addBatch() throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("addBatch");
		try {
			validate();
			try {
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					prepStmt.addBatch();
					sqlTrace.stopTimer();
					sqlTrace
							.addAttribute(
									SQLTraceParser.Token.NR_PARAMS_SET_PER_ADDBATCH,
									""
											+ iSet);
					sqlTrace.trace("addBatch()", sql);
				} else
					prepStmt.addBatch();
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e,
						getSQLTracer(), "addBatch()", sql);
			}
		} finally {
			// This runs in finally, so a failed addBatch still ends the first-row phase and
			// freezes iSet. Clearing the tracer's bind params here lets the next row's values
			// start from an empty list.
			isFirstAddBatch = false;
			if (SQLTrace.isAnyOn())
				getSQLTracer().clearBindParams();
			TRACE.exiting();
		}
	}

	/**
	 * Clears the vendor's bind values and the tracer's copy of them. Before any addBatch, iSet
	 * also goes back to 0 so the count reflects only the parameters set after the clear.
	 */
	public void clearParameters() throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("clearParameters()");
		try {
			validate();
			if (SQLTrace.isAnyOn()) {
				SQLTracer sqlTrace = getSQLTracer();
				sqlTrace.clearBindParams();
			}

			// After the first addBatch, iSet holds the count for the first batch row, and it is
			// kept until clearBatch or executeBatch resets it.
			if (isFirstAddBatch)
				iSet = 0;
			try {
				prepStmt.clearParameters();
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	public boolean execute() throws java.sql.SQLException {
		return execute((TraceContext) null);
	}
	
	/**
	 * Runs the vendor execute(). It returns true when the first result is a ResultSet, and that
	 * flag is also written to the trace as "true" or "false".
	 */
	public boolean execute(TraceContext traceContext) throws java.sql.SQLException {
		boolean success = false;
		if (TRACE.bePath())
			TRACE.entering("execute()");
		
		// Marks the start of an execution. With a pool entry, the start is reported through
		// startExecution(). Without one, the start time is stored and state is set to 3, and the
		// finally block later sets it to 2.
		if (pooledStmt != null) {
			// delegate to the pool to keep track of statement execution times and state
			pooledStmt.startExecution();
		} else {
			// handle execution times and state internally
			lastExecutionTime = System.currentTimeMillis();
			state = 3;
		}
		
		try {
			validate();
			try {
				// Any result set left from an earlier execution is closed before running again, so
				// only one DirectResultSet is open per statement at a time.
				closeResultSet();
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					success = prepStmt.execute();
					sqlTrace.stopTimer();
					// The trace context is attached only when one was given. The no-argument
					// execute() passes null, so no context is attached.
					if (traceContext != null)
						sqlTrace.setTraceContext(traceContext);
					sqlTrace.trace("execute()",
							sql, success + "");
				} else
					success = prepStmt.execute();
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"execute()", traceContext, sql);
			}
		} finally {
			// This runs in finally, so state returns to 2, or the pool is told the execution
			// ended, even when validate() or the vendor call throws.
			if (pooledStmt != null) {
				// delegate to the pool to keep track of statement execution times and state
				pooledStmt.statementExecuted();
			} else {
				// handle execution times and state internally
				state = 2;
			}
			if (TRACE.bePath())
				TRACE.exiting(new Boolean(success));
		}
		return success;
	}

	public ResultSet executeQuery() throws java.sql.SQLException {
		return executeQuery((TraceContext) null);
	}
	
	/**
	 * Runs the query and wraps the vendor ResultSet in a DirectResultSet owned by this statement.
	 * The wrapper is stored in the resultSet field so that the next execution or close() can close
	 * it.
	 */
	public ResultSet executeQuery(TraceContext traceContext) throws java.sql.SQLException {
		String methodName = "executeQuery()";
		if (TRACE.bePath())
			TRACE.entering("executeQuery()");
		
		if (pooledStmt != null) {
			// delegate to the pool to keep track of statement execution times and state
			pooledStmt.startExecution();
		} else {
			// handle execution times and state internally
			lastExecutionTime = System.currentTimeMillis();
			state = 3;
		}
		
		try {
			validate();
			try {
				closeResultSet();
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					// The wrapper is created inside the timed section, so the measured time covers
					// both the vendor executeQuery and building the wrapper.
					resultSet = new DirectResultSet(directConn, this, prepStmt.executeQuery());
					sqlTrace.stopTimer();
					// Registers the new result set with the tracer under the RESULT_SET token,
					// which links later trace entries for that result set to this execution.
					sqlTrace.setId(resultSet, SQLTraceParser.Token.RESULT_SET);
					if (traceContext != null) {
						sqlTrace.setTraceContext(traceContext);
						// Table names from the caller's trace context are handed to the result
						// set, but only when a context was given.
						resultSet.setTableNames(traceContext.getTableNames());
					}
					sqlTrace.trace(methodName, sql);

				} else
					resultSet = new DirectResultSet(directConn, this, prepStmt.executeQuery());
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						methodName, traceContext, sql);
			}
		} finally {
			if (pooledStmt != null) {
				// delegate to the pool to keep track of statement execution times and state
				pooledStmt.statementExecuted();
			} else {
				// handle execution times and state internally
				state = 2;
			}
			if (TRACE.bePath())
				TRACE.exiting(resultSet);
		}
		// Returns the field, not a local variable. After a successful run it is the wrapper
		// created above.
		return resultSet;
	}

	public int executeUpdate() throws java.sql.SQLException {
		return executeUpdate((TraceContext) null);
	}
	
	/**
	 * Runs the vendor executeUpdate() and returns its row count. The return statements inside the
	 * try still run the finally block, so state handling and the exit trace always happen.
	 */
	public int executeUpdate(TraceContext traceContext) throws java.sql.SQLException {
		int rowCount = 0;
		if (TRACE.bePath())
			TRACE.entering("executeUpdate()");
		
		if (pooledStmt != null) {
			// delegate to the pool to keep track of statement execution times and state
			pooledStmt.startExecution();
		} else {
			// handle execution times and state internally
			lastExecutionTime = System.currentTimeMillis();
			state = 3;
		}
		
		try {
			validate();
			try {
				closeResultSet();
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					rowCount = prepStmt.executeUpdate();
					sqlTrace.stopTimer();
					// Unlike execute(), the context is passed to the tracer even when it is null.
					sqlTrace.setTraceContext(traceContext);
					sqlTrace.trace("executeUpdate()",
							sql, rowCount + "");
					return rowCount;
				} else
					rowCount = prepStmt.executeUpdate();
				return rowCount;
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"executeUpdate()", traceContext, sql);
			}
		} finally {
			if (pooledStmt != null) {
				// delegate to the pool to keep track of statement execution times and state
				pooledStmt.statementExecuted();
			} else {
				// handle execution times and state internally
				state = 2;
			}
			if (TRACE.bePath())
				TRACE.exiting(new Integer(rowCount));
		}
	}

	/**
	 * Returns null when the vendor driver has no metadata, and otherwise wraps it in
	 * DirectResultSetMetaData. No tracing or pool bookkeeping happens here.
	 */
	public ResultSetMetaData getMetaData() throws java.sql.SQLException {
		ResultSetMetaData md;
		validate();
		try {
			md = prepStmt.getMetaData();
			return md == null ? null : new DirectResultSetMetaData(md);
		} catch (SQLException e) {
			throw directConn.processSQLException(this, e);
		}
	}

	/**
	 * Every traced setter follows the same order: validate, count the call in iSet while before
	 * the first addBatch, record a trace string for the index, then forward to the vendor. The
	 * count and the trace entry are made before the vendor call, so they remain even if the vendor
	 * rejects the value.
	 */
	public void setNull(int parameterIndex, int sqlType)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setNull(" + parameterIndex + ","
					+ sqlType + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			// For a null parameter, the trace records the call text, for example "setNull(2,12)",
			// instead of a value.
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, "setNull(" + parameterIndex
						+ "," + sqlType + ")");
			try {
				prepStmt.setNull(parameterIndex, sqlType);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setNull(" + parameterIndex + "," + sqlType + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	public void setBoolean(int parameterIndex, boolean x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setBoolean(" + parameterIndex + "," + x
					+ ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			// The value goes into the trace through string concatenation, so true is recorded as
			// "true".
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setBoolean(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setBoolean(" + parameterIndex + "," + x + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	public void setByte(int parameterIndex, byte x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setByte(" + parameterIndex + "," + x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setByte(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setByte(" + parameterIndex + "," + x + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	public void setShort(int parameterIndex, short x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setShort(" + parameterIndex + "," + x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setShort(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setShort(" + parameterIndex + "," + x + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	public void setInt(int parameterIndex, int x) throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setInt(" + parameterIndex + "," + x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setInt(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setInt(" + parameterIndex + "," + x + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	public void setLong(int parameterIndex, long x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setLong(" + parameterIndex + "," + x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setLong(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setLong(" + parameterIndex + "," + x + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	public void setFloat(int parameterIndex, float x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setFloat(" + parameterIndex + "," + x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setFloat(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setFloat(" + parameterIndex + "," + x + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	public void setDouble(int parameterIndex, double x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setDouble(" + parameterIndex + "," + x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setDouble(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setDouble(" + parameterIndex + "," + x + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setBigDecimal(" + parameterIndex + ","
					+ x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setBigDecimal(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setBigDecimal(" + parameterIndex + "," + x
								+ ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * The trace records x + "", so a null string appears as the text "null" and cannot be told
	 * apart from the literal string "null".
	 */
	public void setString(int parameterIndex, String x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setString(" + parameterIndex + "," + x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setString(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setString(" + parameterIndex + "," + x + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Byte arrays are traced as hex text limited by MAX_BYTES. The same conversion is repeated in
	 * the error message when the vendor call fails.
	 */
	public void setBytes(int parameterIndex, byte[] x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setBytes(" + parameterIndex + "," + x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, Utils.convertToHexString(x,
						MAX_BYTES));
			try {
				prepStmt.setBytes(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setBytes(" + parameterIndex + ","
								+ Utils.convertToHexString(x, MAX_BYTES) + ")",
						sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * @param parameterIndex
	 * @param x
	 * @throws SQLException
	 * @see java.sql.PreparedStatement#setDate(int, java.sql.Date)
	 */
	public void setDate(int parameterIndex, java.sql.Date x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setDate(" + parameterIndex + "," + x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			// java.sql.Date concatenates through its toString(), so the trace shows the date in
			// yyyy-mm-dd form.
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setDate(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setDate(" + parameterIndex + "," + x + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	public void setTime(int parameterIndex, java.sql.Time x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setTime(" + parameterIndex + "," + x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			// In this setter the catch covers the whole try body, so an SQLException raised by
			// validate() is also passed through processSQLException. In the other setters, only
			// vendor failures go that way.
			prepStmt.setTime(parameterIndex, x);
		} catch (SQLException e) {
			throw directConn.processSQLException(this, e, getSQLTracer(),
					"setTime(" + parameterIndex + "," + x + ")", sql);
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	public void setTimestamp(int parameterIndex, java.sql.Timestamp x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setTimestamp(" + parameterIndex + "," + x + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			// A null Timestamp is traced as "null". A non-null Timestamp is traced through its
			// toString() form, including fractional seconds.
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setTimestamp(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setTimeStamp(" + parameterIndex + "," + x + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Stream parameters are traced as a description of the call, because tracing must not read the
	 * stream before the driver does. The length value appears in the trace string but not in the
	 * error label.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setAsciiStream(" + parameterIndex + "," + x + ","
					+ length + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, "setAsciiStream("
						+ parameterIndex + ", " + x + ", " + length + ")");
			try {
				prepStmt.setAsciiStream(parameterIndex, x, length);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setAsciiStream(" + parameterIndex + "," + x + ")", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * @deprecated
	 * @see java.sql.PreparedStatement#setUnicodeStream(int, java.io.InputStream, int)
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setUnicodeStream(" + parameterIndex + "," + x + ","
					+ length + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, "setUnicodeStream("
						+ parameterIndex + ", " + x + ", " + length + ")");
			try {
				prepStmt.setUnicodeStream(parameterIndex, x, length);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setUnicodeStream(" + parameterIndex + "," + x + ")",
						sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Traced like setAsciiStream: the stream object and its length are recorded, and the content
	 * is not read.
	 */
	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setBinaryStream(" + parameterIndex + "," + x + ","
					+ length + ")");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, "setBinaryStream("
						+ parameterIndex + ", " + x + ", " + length + ")");
			try {
				prepStmt.setBinaryStream(parameterIndex, x, length);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setBinaryStream(" + parameterIndex + "," + x + ")",
						sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * The trace keeps only x + "". The target SQL type and scale reach the vendor but are not
	 * written to the bind-param trace.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setObject(int, Object, int, int)");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setObject(parameterIndex, x, targetSqlType, scale);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setObject(int, Object, int, int)", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Same handling as the four-argument overload, without the scale.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setObject(int, Object, int)");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setObject(parameterIndex, x, targetSqlType);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setObject(int, Object, int )", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * The vendor driver chooses the SQL type from the Java type of x. The trace records only the
	 * value's string form.
	 */
	public void setObject(int parameterIndex, Object x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setObject(int, Object)");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setObject(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setObject(int, object )", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * The reader is traced by its object string and length, so character content is not consumed
	 * here.
	 */
	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setCharacterStream(int, Reader, int)");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn()) {
				addParamToSQLTrace(parameterIndex, "setCharacterStream("
						+ parameterIndex + ", " + reader + ", " + length + ")");
			}
			try {
				prepStmt.setCharacterStream(parameterIndex, reader, length);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setCharacterStream(int, Reader, int)", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Ref values are traced through their toString() form.
	 */
	public void setRef(int parameterIndex, Ref x) throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setRef(int, Ref)");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setRef(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setRef(int, Ref)", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * The path trace passes the index and Blob as an argument array instead of putting them in the
	 * entry string.
	 */
	public void setBlob(int parameterIndex, Blob x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setBlob(int, Blob)", new Object[] {
					new Integer(parameterIndex), x });
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setBlob(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setBlob(int, Blob)", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Same handling as setBlob, but for a Clob value.
	 */
	public void setClob(int parameterIndex, Clob x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setClob(int, Clob)", new Object[] {
					new Integer(parameterIndex), x });
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setClob(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setClob(int, Ref)", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * The Array object is forwarded as given, and its string form goes into the trace.
	 */
	public void setArray(int parameterIndex, Array x)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setArray(int, Blob)");
		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, x + "");
			try {
				prepStmt.setArray(parameterIndex, x);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setArray(int, Ref)", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Here the trace call is inside the inner try. The Calendar is passed only to the vendor and
	 * does not appear in the trace.
	 */
	public void setDate(int parameterIndex, java.sql.Date x, Calendar cal)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setdate(int, Date, Calendar)");

		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			try {
				if (SQLTrace.isAnyOn())
					addParamToSQLTrace(parameterIndex, x + "");
				prepStmt.setDate(parameterIndex, x, cal);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setDate(int, Date, Calendar)", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Same structure as the Calendar variant of setDate: the value is traced without the Calendar.
	 */
	public void setTime(int parameterIndex, java.sql.Time x, Calendar cal)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setTime(int, Time, Calendar)");

		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			try {
				if (SQLTrace.isAnyOn())
					addParamToSQLTrace(parameterIndex, x + "");
				prepStmt.setTime(parameterIndex, x, cal);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setTime(int, Time, Calendar)", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * The Calendar is passed to the vendor to interpret the timestamp, and only x is traced.
	 */
	public void setTimestamp(int parameterIndex, java.sql.Timestamp x,
			Calendar cal) throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setTimestamp(int, Timestamp, Calendar)");

		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			try {
				if (SQLTrace.isAnyOn())
					addParamToSQLTrace(parameterIndex, x + "");
				prepStmt.setTimestamp(parameterIndex, x, cal);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setTimestamp(int, Timestamp, Calendar)", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Neither the SQL type nor the type name is traced, only a fixed call label.
	 */
	public void setNull(int parameterIndex, int sqlType, String typeName)
			throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("setNull(int, int, String)");

		try {
			validate();
			if (isFirstAddBatch)
				iSet++;
			if (SQLTrace.isAnyOn())
				addParamToSQLTrace(parameterIndex, "setNull(int, int, String)");
			try {
				prepStmt.setNull(parameterIndex, sqlType, typeName);
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"setNull(int, int, String)", sql);
			}
		} finally {
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * Empties the vendor batch and the tracer's bind params. When tracing is on, the clear is
	 * timed.
	 */
	public void clearBatch() throws java.sql.SQLException {
		if (TRACE.bePath())
			TRACE.entering("clearBatch()");
		try {
			validate();
			try {
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.clearBindParams();
					sqlTrace.startTimer();
					prepStmt.clearBatch();
					sqlTrace.stopTimer();
					sqlTrace.trace("clearBatch()");
				} else
					prepStmt.clearBatch();
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"clearBatch()", sql);
			}
		} finally {
			// These are reset in finally, so even a failed clearBatch starts a fresh first-row
			// count for the next batch.
			iSet = 0;
			isFirstAddBatch = true;
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}

	/**
	 * A public close always informs the connection. close(false) exists for callers that must not
	 * be reported back to it.
	 */
	public void close() throws java.sql.SQLException {
		close(true);
	}

	public int[] executeBatch() throws java.sql.SQLException {
		return executeBatch(null);
	}
	
	/**
	 * Runs the vendor batch and returns its update counts unchanged. Result-set closing, state
	 * handling and trace context follow the same pattern as the single executions.
	 */
	public int[] executeBatch(TraceContext traceContext) throws java.sql.SQLException {
		int updateCounts[] = null;
		if (TRACE.bePath())
			TRACE.entering("executeBatch()");
		
		if (pooledStmt != null) {
			// delegate to the pool to keep track of statement execution times and state
			pooledStmt.startExecution();
		} else {
			// handle execution times and state internally
			lastExecutionTime = System.currentTimeMillis();
			state = 3;
		}
		
		try {
			validate();
			try {
				closeResultSet();
				if (SQLTrace.isAnyOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					updateCounts = prepStmt.executeBatch();
					sqlTrace.stopTimer();
					// The counts are joined with commas for the trace, so {1, 1, -2} becomes
					// "1,1,-2", and a null array is recorded as "null".
					StringBuffer sb = new StringBuffer();
					if(updateCounts != null) {
						for (int index = 0; index < updateCounts.length; index++) {
							sb.append(updateCounts[index]);
							if (index < updateCounts.length - 1)
								sb.append(",");
						}
					}
					else {
						sb.append("null");
					}
					sqlTrace.setTraceContext(traceContext);
					sqlTrace.trace("executeBatch()", sql,sb.toString());
				} else
					updateCounts = prepStmt.executeBatch();
			} catch (SQLException e) {
				throw directConn.processSQLException(this, e, getSQLTracer(),
						"executeBatch()", traceContext, sql);
			}
		} finally {
			if (pooledStmt != null) {
				// delegate to the pool to keep track of statement execution times and state
				pooledStmt.statementExecuted();
			} else {
				// handle execution times and state internally
				state = 2;
			}
			// The batch bookkeeping resets in finally whether the batch succeeded or failed, so
			// the next addBatch starts counting from zero.
			iSet = 0;
			isFirstAddBatch = true;
			if (SQLTrace.isAnyOn())
				getSQLTracer().clearBindParams();
			if (TRACE.bePath())
				TRACE.exiting();
		}
		return updateCounts;
	}

	/**
	 * Forwards straight to the vendor, without validate(), tracing or exception wrapping.
	 */
	public ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
		return prepStmt.getParameterMetaData();
	}

	/**
	 * Also forwarded without validate(), tracing or iSet counting, unlike the other single-value
	 * setters.
	 */
	public void setURL(int parameterIndex, URL x) throws java.sql.SQLException {
		prepStmt.setURL(parameterIndex, x);
	}

	// SQL tracing
	public Id[] getIds() {
		Id[] ids = new Id[2];
		ids[0] = new Id(
				this,	SQLTraceParser.Token.PREPARED_STMT);
		ids[1] = new Id(
				vendorStmt, SQLTraceParser.Token.PHYS_STMT);
		return ids;
	}
	
	/**
	 * Pooled statements take their creation time from the pool entry, which lives longer than this
	 * wrapper. Others use the inherited field.
	 */
	public long getCreationTime() {
		return pooledStmt != null ? pooledStmt.getCreationTime() : this.creationTime;
	}
	
	/**
	 * The last execution time comes from the same source that startExecution() or the execute
	 * methods update.
	 */
	public long getLastExecutionTime() {
		return pooledStmt != null ? pooledStmt.getLastExecutionTime() : this.lastExecutionTime;
	}
	
	/**
	 * Returns the pool entry's state, or the internal value that the execute methods switch
	 * between 3 and 2.
	 */
	public int getState() {
		return pooledStmt != null ? pooledStmt.getState() : this.state;
	}
	
	/**
	 * Without a pool entry this is always false. With one, the entry decides.
	 */
	public boolean isPooled() {
		return pooledStmt != null ? pooledStmt.isPooled() : false;
	}


	/******Private methods*******/

	private void addParamToSQLTrace(int index, String param) {
		// Adds the value text under its parameter index to the tracer's bind list. addBatch,
		// clearParameters, clearBatch and executeBatch clear that list.
		SQLTracer sqlTrace = getSQLTracer();
		sqlTrace.addBindParam(index,param);
	}

	
	/**
	 * @param informPool - specify whether the connection should be informed about closing 
	 */
	void close(boolean informPool) throws java.sql.SQLException {
		String methodName = "close()";
		if (TRACE.bePath())
			TRACE.entering(methodName);
		
		try {
			// A handle that is not OPEN returns at once. The finally block still runs, but its
			// OPEN check skips the state change, so repeated close() calls do nothing.
			if (this.handleState != ResourceHandle.HandleState.OPEN)
				return;
			
			if(informPool)
				directConn.statementClosed(this);
			
			// The open result set is closed before the vendor statement is closed or released.
			closeResultSet();

			// A pooled vendor statement is not closed here, because it is kept for reuse through
			// its pool entry.
			if (pooledStmt != null) {
				// delegate to the pool to keep track of statement close times
				pooledStmt.statementClosed();
			} else {
				// close the vendor statement directly
				try {
					if (SQLTrace.isAnyOn()) {
						SQLTracer sqlTrace = getSQLTracer();
						sqlTrace.startTimer();
						vendorStmt.close();
						sqlTrace.stopTimer();
						sqlTrace.trace(methodName, sql);
					}
					else
						vendorStmt.close();					
				} catch (SQLException e) {
					throw directConn.processSQLException(this, e,
							getSQLTracer(), methodName, sql);
				}
			}
		} finally {
			// Checked again in finally, so the handle is also marked CLOSED when the vendor close
			// throws.
			if (this.handleState == ResourceHandle.HandleState.OPEN) {
				// If the connection context is no longer valid, the handle stays OPEN and keeps
				// its references. Only a valid context leads to invalidation and the CLOSED state.
				if (directConn.getConnectionContext().isValid()) {
					invalidate();
					pooledStmt = null;
					// Dropping prepStmt and pooledStmt means later calls must go through
					// validate(), because the references are gone.
					prepStmt = null;
					this.setHandleStateInternally(ResourceHandle.HandleState.CLOSED);
				}
			}
			if (TRACE.bePath())
				TRACE.exiting();
		}
	}
	
	/**
	 * Cleans up the underlying BasicPreparedStatement, if there is one,
	 * without closing this statement.
	 * @throws SQLException
	 */
	public void clearTempLobsForOracleHack() throws SQLException{
		// Does nothing unless the vendor statement is a BasicPreparedStatement. After close(),
		// prepStmt is null, instanceof is false, and the call also does nothing.
		if( prepStmt instanceof BasicPreparedStatement){
			BasicPreparedStatement stm = (BasicPreparedStatement) prepStmt;
			stm.cleanupPreparedStatement();
		}
	}

@Override
    public boolean isClosed() throws SQLException {
    // A non-OPEN handle reports closed at once, without validate(). An open handle asks the vendor
    // statement.
    if (this.handleState != ResourceHandle.HandleState.OPEN)
        return true;
    validate();
    return prepStmt.isClosed();
    }

    @Override
    public boolean isPoolable() throws SQLException {
        // Poolable state is read from and written to the vendor statement, with no local copy.
        validate();
        return prepStmt.isPoolable();
        }
        
    @Override
    public void setPoolable( boolean poolable ) throws SQLException {
      validate();
      prepStmt.setPoolable(poolable);      
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // validate() runs first, so on an invalid statement its failure is raised instead of the
        // unsupported-method error.
        validate();
        throw Syslog.createUnsupportedMethodError(this,"isWrapperFor(Class<?>)");
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Unwrapping is unsupported, and the vendor statement is never exposed through this
        // method.
        validate();
        throw Syslog.createUnsupportedMethodError(this,"unwrap(Class<T>)");
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        // This and the remaining JDBC 4 setters only run validate() and forward to the vendor.
        // They do not trace, do not raise iSet, and do not pass exceptions through
        // processSQLException.
        validate();
        prepStmt.setAsciiStream(parameterIndex, x);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        validate();
        prepStmt.setAsciiStream(parameterIndex, x, length);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        validate();
        prepStmt.setBinaryStream(parameterIndex, x);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        validate();
        prepStmt.setBinaryStream(parameterIndex, x, length);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        validate();
        prepStmt.setBlob(parameterIndex, inputStream);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        validate();
        prepStmt.setBlob(parameterIndex, inputStream, length);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        validate();
        prepStmt.setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        validate();
        prepStmt.setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        validate();
        prepStmt.setClob(parameterIndex, reader);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        validate();
        prepStmt.setClob(parameterIndex, reader, length);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        validate();
        prepStmt.setNCharacterStream(parameterIndex, value);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        validate();
        prepStmt.setNCharacterStream(parameterIndex, value, length);
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        validate();
        prepStmt.setNClob(parameterIndex, value);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        validate();
        prepStmt.setNClob(parameterIndex, reader);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        validate();
        prepStmt.setNClob(parameterIndex, reader, length);
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        validate();
        // Like the other JDBC 4 setters, an N-string value does not appear in the bind-param
        // trace.
        prepStmt.setNString(parameterIndex, value);
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        validate();
        prepStmt.setRowId(parameterIndex, x);
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        validate();
        // SQLXML values go to the vendor directly, with the same untraced handling as the other
        // JDBC 4 setters.
        prepStmt.setSQLXML(parameterIndex, xmlObject);
    }
}
