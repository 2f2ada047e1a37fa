package com.sap.sql.jdbc.direct;

import com.sap.sql.jdbc.ConnectionContext;
import com.sap.sql.jdbc.ExtendedPreparedStatement;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;
import com.sap.sql.log.Syslog;
import com.sap.sql.services.core.CoreServices;
import com.sap.sql.trace.Id;
import com.sap.sql.trace.SQLTrace;
import com.sap.sql.trace.SQLTracer;
import com.sap.sql.trace.TraceContext;
import com.sap.sql.trace.Utils;
import com.sap.tc.logging.Location;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Implements the behavior of the DirectPreparedStatement, by delegating to the
 * physical statement behind it.
 *
 */
public class DirectPreparedStatement extends DirectStatement
    implements ExtendedPreparedStatement {

   /**
    * Filled lazily while TRACE is initialized and reused by later lookups of this class.
    */
   static Class cachedTraceClass;

   private static final Location TRACE
      = Location.getLocation((cachedTraceClass != null) ? cachedTraceClass : (cachedTraceClass = classForName("com.sap.sql.jdbc.direct.DirectPreparedStatement"))); 

   /**
    * Limit on how many bytes of a byte array parameter are written to traces.
    */
   private static final int MAX_BYTES = 32; // maximum number of bytes to be traced

    /**
     * Counts setter calls made before the first addBatch; reset by clearBatch, executeBatch, and
     * by clearParameters before the first addBatch.
     */
    protected int iSet = 0;
    /**
     * True until the first addBatch; while true, each setter increments iSet.
     */
    protected boolean isFirstAddBatch = true;

    //
    // The vendor statement as a PreparedStatement; for Oracle, temporary
    // large objects held by it are freed in clearTempLobsForOracleHack.
    //
     private PreparedStatement prepStmt = null;
	
    /**
     * Null for an unpooled statement; close then closes the vendor statement directly.
     */
    private DirectPooledStatement pooledStmt;

    //
    // attach a prepared statement on which we apply the operations.
    //
    DirectPreparedStatement(DirectConnection dConn, PreparedStatement ps, String sqlString) {
        this(dConn, ps, sqlString, null);
    }

    /**
     * vendorStmt is set by the superclass, so the cast must follow super; prepStmt is that same
     * object typed as a PreparedStatement.
     */
    DirectPreparedStatement(DirectConnection dConn, PreparedStatement ps, String sqlString, DirectPooledStatement pstmt) {
        super(dConn, ps);
		prepStmt = (PreparedStatement) vendorStmt;
        sql = sqlString;
		pooledStmt = pstmt;		
    }

    //
    //----------------------------------------------------------------------
    // Implementation of the PreparedStatement interface.
    // These methods delegate to the physical statement
    //----------------------------------------------------------------------
    //

    public void addBatch() throws SQLException {
		final String meth = "addBatch";
		
		if (TRACE.bePath()) TRACE.entering(meth);
	    try {
			validate();
			try {
				if (SQLTrace.isOn()) {
					SQLTracer sqlTrace = getSQLTracer();
					sqlTrace.startTimer();
					prepStmt.addBatch();
					sqlTrace.stopTimer();
					// iSet holds the number of setter calls made before the first addBatch,
					// reported as the parameters per batch row; for example three setInt calls
					// then addBatch traces vars_per_batch 3.
					sqlTrace.addAttribute("vars_per_batch", iSet + "");
					sqlTrace.trace("addBatch()", sql);
				} else {
					prepStmt.addBatch();
				}
			}
			catch (SQLException e) {
				throw processSQLException(e, true, "addBatch()", sql);
			}
		}
		finally {
        	// Cleared in finally, so even a failed addBatch ends the counting of set calls in
        	// iSet; from here until clearBatch or executeBatch, setters no longer add to iSet.
        	isFirstAddBatch = false;
			if (SQLTrace.isOn()) {
				SQLTracer sqlTrace = getSQLTracer();
				sqlTrace.clearBindParams();
			}
	    	TRACE.exiting();
		}
    }

    public void clearParameters() throws SQLException {
		if (TRACE.bePath()) TRACE.entering("clearParameters()");

		try {
		    validate();
		    if (SQLTrace.isOn()) {
				SQLTracer sqlTrace = getSQLTracer();
				sqlTrace.clearBindParams();
		    }
		    // Only before the first addBatch is the count reset; after that iSet keeps the per-row
		    // count for the rest of the batch even if parameters are cleared between rows.
		    if (isFirstAddBatch) {
				iSet = 0;
		    }
		    try {
				prepStmt.clearParameters();
			} catch (SQLException e) {
				throw processSQLException(e, false, sql);
			}
		} finally {
		    if (TRACE.bePath()) TRACE.exiting();
		}
    }

    public boolean execute() throws SQLException {
		// The cast selects the TraceContext overload; a bare null would be ambiguous.
		return execute((TraceContext)null);
    }


    /**
     * Executes the statement and passes the given trace context to the SQL trace.
     * @param traceContext can be null
     */
    public boolean execute(TraceContext traceContext) throws SQLException {
        boolean returnVal = false;
        
	if(TRACE.bePath()) TRACE.entering("execute()");

        try {
            validate();
            try {
                // Any previous result set is closed before executing, so at most one
                // DirectResultSet per statement is open at a time.
                closeResultSet();
                if (SQLTrace.isOn()) {
                    SQLTracer sqlTrace = getSQLTracer();
                    sqlTrace.startTimer();
                    returnVal = prepStmt.execute();
                    sqlTrace.stopTimer();
                    sqlTrace.setTraceContext(traceContext);
                    sqlTrace.trace("execute()", sql, returnVal + "");
                    } else {
                    returnVal = prepStmt.execute();
                }
            }
            catch (SQLException e) {
                throw processSQLException(e, "execute()", sql,traceContext);
            }
        }
        finally {
            if (TRACE.bePath()) TRACE.exiting(new Boolean(returnVal));
        }
        return returnVal;
    }

    public ResultSet executeQuery() throws SQLException {
        return executeQuery((TraceContext)null);
    } 

    /**
     * Executes the query and passes the given trace context to the SQL trace.
     * @param traceContext can be null
     */
    public ResultSet executeQuery(TraceContext traceContext) throws SQLException {
        final String meth = "executeQuery()";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    try {
		    // close previous result set before executing
		    closeResultSet();
		    if (SQLTrace.isOn()) {
				SQLTracer sqlTrace = getSQLTracer();
				sqlTrace.startTimer();
				// The vendor result set is wrapped so callers only see DirectResultSet; the field
				// keeps it so the next execution or close can close it.
				resultSet = new DirectResultSet(directConn, this, prepStmt.executeQuery());
				sqlTrace.stopTimer();
				// The id is set after the timer stops, so only the vendor call is timed.
				sqlTrace.setId(resultSet, "rsid");
				sqlTrace.setTraceContext(traceContext);
				sqlTrace.trace("executeQuery()", sql);
		    } else {
				resultSet = new DirectResultSet(directConn, this, prepStmt.executeQuery());
		    }
		}
	    catch (SQLException e) {
		        throw processSQLException(e, meth, sql,traceContext);
	    }
	} finally {
		// Logs resultSet, which after a failed query can still hold a result set that was closed
		// before the call.
		if (TRACE.bePath()) TRACE.exiting(resultSet);
	}
	return resultSet;
    }

    public int executeUpdate() throws SQLException {
        return executeUpdate((TraceContext)null);
    }

    /**
     * Executes the update and passes the given trace context to the SQL trace.
     * @param traceContext can be null
     */
    public int executeUpdate(TraceContext traceContext) throws SQLException {
        int updateCount = 0;

        final String meth = "executeUpdate()";
        if (TRACE.bePath()) TRACE.entering(meth);

	try {
		validate();
		try {
			// close previous result set before executing
			closeResultSet();
                	if (SQLTrace.isOn()) {
				SQLTracer sqlTrace = getSQLTracer();
				sqlTrace.startTimer();
                    		updateCount = prepStmt.executeUpdate();
				sqlTrace.stopTimer();
				sqlTrace.setTraceContext(traceContext);
				sqlTrace.trace("executeUpdate()", sql, updateCount+"");
		    	} else {
                    		updateCount = prepStmt.executeUpdate();
                	}
	    	}
            catch (SQLException e) {
                throw processSQLException(e, meth, sql,traceContext);
            }
        }
        finally {
            if (TRACE.bePath()) TRACE.exiting(new Integer(updateCount));
        }
        return updateCount;
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        ResultSetMetaData rsmd = null;
        validate();
		try {
			ResultSetMetaData md = prepStmt.getMetaData();
			// A null from the vendor driver, for example when the statement has no result columns
			// known yet, is passed on as null rather than wrapped.
			rsmd = (md == null) ? null : new DirectResultSetMetaData(md);
		}
		catch (SQLException e) {
			throw processSQLException(e);
		}
		return rsmd;
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        final String meth = "setNull(" + parameterIndex + "," + sqlType + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
		}
	    if (SQLTrace.isOn()) {
		// For SQL NULL the trace records the method text with index and type instead of a value.
		addParamToSQLTrace(parameterIndex, meth);
			}
		try {
	    	prepStmt.setNull(parameterIndex, sqlType);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        final String meth = "setBoolean(" + parameterIndex + "," + x + ")";
		if (TRACE.bePath()) TRACE.entering(meth);
		try {
	    	validate();
	    	if (isFirstAddBatch) {
				iSet++;
	    	}
	    	if (SQLTrace.isOn()) {
				addParamToSQLTrace(parameterIndex, x + "");
	    	}
	    	try {
				prepStmt.setBoolean(parameterIndex, x);
	    	}
	    	catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
	    	}
		}
		finally {
	    	if (TRACE.bePath()) TRACE.exiting();
		}
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        final String meth = "setByte(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setByte(parameterIndex, x);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        final String meth = "setShort(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setShort(parameterIndex, x);
		}	
	    	catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        final String meth = "setInt(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setInt(parameterIndex, x);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        final String meth = "setLong(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setLong(parameterIndex, x);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        final String meth = "setFloat(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setFloat(parameterIndex, x);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        final String meth = "setDouble(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setDouble(parameterIndex, x);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        final String meth = "setBigDecimal(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setBigDecimal(parameterIndex, x);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        final String meth = "setString(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setString(parameterIndex, x);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setBytes(int parameterIndex, byte x[]) throws SQLException {
        final String meth = "setBytes(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		// At most MAX_BYTES bytes are shown as hex, so large binary parameters do not flood the
		// trace.
		addParamToSQLTrace(parameterIndex, Utils.ByteArrayToHexString(x, MAX_BYTES) );
	    }
		try {
	    	prepStmt.setBytes(parameterIndex, x);
		}
	    	catch (SQLException e) {
			// The error text is rebuilt with the shortened hex form rather than meth, which holds
			// the array's default string form.
			throw processSQLException(e, true, "setBytes(" + parameterIndex + "," + Utils.ByteArrayToHexString(x, MAX_BYTES) + ")", sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setDate(int parameterIndex, java.sql.Date x) throws SQLException {
        final String meth = "setDate(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setDate(parameterIndex, x);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        final String meth = "setTime(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
		if (SQLTrace.isOn()) {
			addParamToSQLTrace(parameterIndex, x + "");
		}
		prepStmt.setTime(parameterIndex, x);
	} 
	catch (SQLException e) {
		throw processSQLException(e, true, meth, sql);
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException {
        final String meth = "setTimestamp(" + parameterIndex + "," + x + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setTimestamp(parameterIndex, x);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, "setTimeStamp(" + parameterIndex + "," + x + ")", sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        final String meth = "setAsciiStream(" + parameterIndex + "," + x + "," + length + ")";     
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setAsciiStream(parameterIndex, x, length);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, "setAsciiStream(" + parameterIndex + "," + x + ")", sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        final String meth = "setUnicodeStream(" + parameterIndex + "," + x + "," + length + ")";
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setUnicodeStream(parameterIndex, x, length);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, "setUnicodeStream(" + parameterIndex + "," + x + ")", sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        final String meth = "setBinaryStream(" + parameterIndex + "," + x + "," + length + ")";     
	if (TRACE.bePath()) TRACE.entering(meth);
	try {
	    validate();
	    if (isFirstAddBatch) {
		iSet++;
	    }
	    if (SQLTrace.isOn()) {
		addParamToSQLTrace(parameterIndex, x + "");
	    }
		try {
	    	prepStmt.setBinaryStream(parameterIndex, x, length);
		}
	    	catch (SQLException e) {
				throw processSQLException(e, true, "setBinaryStream(" + parameterIndex + "," + x + ")", sql);
	    	}
	}
	finally {
		if (TRACE.bePath()) TRACE.exiting();
	}
    }

   public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
       throws SQLException {
       final String meth = "setObject(int, Object, int, int)";
       if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
	    	if (SQLTrace.isOn()) {
				addParamToSQLTrace(parameterIndex, x + "");
	    	}
	    		try {
	    			prepStmt.setObject(parameterIndex, x, targetSqlType, scale);
	    		}
	    		catch (SQLException e) {
					throw processSQLException(e, true, "setObject( int, Object, int, int)", sql);
	    		}
		}
		finally {
	    	if (TRACE.bePath()) TRACE.exiting();
		}
   }

   public void setObject(int parameterIndex, Object x, int targetSqlType) 
       throws SQLException {
       final String meth = "setObject(int, Object, int)";
       if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
	    	if (SQLTrace.isOn()) {
				addParamToSQLTrace(parameterIndex, x + "");
	   		}
	    	try {
	    		prepStmt.setObject(parameterIndex, x, targetSqlType);
	    	}
	    	catch (SQLException e) {
				throw processSQLException(e, true, "setObject( int, Object, int )", sql);
	    	}
		}
		finally {
	    	if (TRACE.bePath()) TRACE.exiting();
		}
   }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        final String meth = "setObject(int, Object)";
		if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
	    	if (SQLTrace.isOn()) {
				addParamToSQLTrace(parameterIndex, x + "");
	   		}
	    	try {
	    		prepStmt.setObject(parameterIndex, x);
	    	}
	    	catch (SQLException e) {
				throw processSQLException(e, true, "setObject( int, object )", sql);
	    	}
		}
		finally {
	    	if (TRACE.bePath()) TRACE.exiting();
		}
    }

    /**
     * Set a parameter to a Java character stream.
     *  The stream must contain the number of characters specified
     * by length, otherwise a SQLException will be
     * generated when the PreparedStatement is executed.
     * This method differs from the setUnicodeStream method
     * because it is passed a Unicode character stream instead of
     * a byte stream.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, ...
     * @param reader the java reader of Unicode data
     * @param length the number of characters in the stream
     */
   public void setCharacterStream(int parameterIndex, Reader reader, int length)  throws SQLException {
      final String meth = "setCharacterStream(int, Reader, int)";
		if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
	    	if (SQLTrace.isOn()) {
				addParamToSQLTrace(parameterIndex, reader + "");
	    	}
			try {
				prepStmt.setCharacterStream(parameterIndex, reader, length);
			}
			catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
			}
		}
		finally {
			if (TRACE.bePath()) TRACE.exiting();
		}
   }

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		final String meth = "setRef(int, Ref)";
		if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
			if (SQLTrace.isOn()) {
				addParamToSQLTrace(parameterIndex, x + "");
			}
			try {
				prepStmt.setRef(parameterIndex, x);
			} catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
			}
		} finally {
			if (TRACE.bePath()) TRACE.exiting();
		}
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		final String meth = "setBlob(int, Blob)";
		if (TRACE.bePath()) TRACE.entering(meth, new Object[] {new Integer(parameterIndex), x});
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
			if (SQLTrace.isOn()) {
				addParamToSQLTrace(parameterIndex, x + "");
			}
			try {
				prepStmt.setBlob(parameterIndex, x);
			} catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
			}
		} finally {
			if (TRACE.bePath()) TRACE.exiting();
		}
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		final String meth = "setClob(int, Clob)";
		if (TRACE.bePath()) TRACE.entering(meth, new Object[] {new Integer(parameterIndex), x});
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
			if (SQLTrace.isOn()) {
				addParamToSQLTrace(parameterIndex, x + "");
			}
			try {
				prepStmt.setClob(parameterIndex, x);
			} catch (SQLException e) {
				throw processSQLException(e, true, "setClob(int, Ref)", sql);
			}
		} finally {
			if (TRACE.bePath()) TRACE.exiting();
		}
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		final String meth = "setArray(int, Blob)";
		if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
			if (SQLTrace.isOn()) {
				addParamToSQLTrace(parameterIndex, x + "");
			}
			try {
				prepStmt.setArray(parameterIndex, x);
			} catch (SQLException e) {
				throw processSQLException(e, true, "setArray(int, Ref)", sql);
			}
		} finally {
			if (TRACE.bePath()) TRACE.exiting();
		}
	}

	/**
	 * Sets the designated parameter to the given java.sql.Date value,
	 * using the given Calendar object.	The driver will use the
	 * Calendar to construct an SQL DATE, which the driver then sends
	 * to the database.  With a Calendar object, it is
	 * possible to force or override the way the date is computed.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @param x the parameter value
	 * @param cal the Calendar object the driver will use
	 *     to construct the date
	 * @exception SQLException if a database access error occurs
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		final String meth = "setdate(int, Date, Calendar)";
		if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
			// The trace step sits inside the inner try, so any SQLException it raises goes through
			// processSQLException with this method's text.
			try {
				if (SQLTrace.isOn()) {
					addParamToSQLTrace(parameterIndex, x + "");
				}
				prepStmt.setDate(parameterIndex, x, cal);
			} catch (SQLException e) {
				throw processSQLException(e, true, "setDate(int, Date, Calendar)", sql);
			}
		} finally {
			if (TRACE.bePath()) TRACE.exiting();
		}
	}

	/**
	 * Sets the designated parameter to the given java.sql.Time value,
	 * using the given Calendar object.	The driver will use
	 * the Calendar to construct an SQL TIME, which the driver then sends
	 * to the database. With a Calendar object, it is
	 * possible to force or override the way the time is computed.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @param x the parameter value
	 * @param cal the Calendar object the driver will use
	 *     to construct the date
	 * @exception SQLException if a database access error occurs
	 */
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		final String meth = "setTime(int, Time, Calendar)";

		if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
			try {
				if (SQLTrace.isOn()) {
					addParamToSQLTrace(parameterIndex, x + "");
				}
				prepStmt.setTime(parameterIndex, x, cal);
			} catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
			}
		} finally {
			if (TRACE.bePath()) TRACE.exiting();
		}
	}

	/**
	 * Sets the designated parameter to the given java.sql.Timestamp value,
	 * using the given Calendar object.	 The driver will use
	 * the Calendar to construct an SQL TIMESTAMP, which the driver then sends
	 * to the database.  With a Calendar object, it is
	 * possible to force or override the way the timestamp is computed.
	 *
	 * @param parameterIndex the first parameter is 1, the second is 2, ...
	 * @param x the parameter value
	 * @param cal the Calendar object the driver will use
	 *     to construct the date
	 * @exception SQLException if a database access error occurs
	 */
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		final String meth = "setTimestamp(int, Timestamp, Calendar)";
		if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
			try {
				if (SQLTrace.isOn()) {
					addParamToSQLTrace(parameterIndex, x + "");
				}
				prepStmt.setTimestamp(parameterIndex, x, cal);
			} catch (SQLException e) {
				throw processSQLException(e, true, "setTimestamp(int, Timestamp, Calendar )", sql);
			}
		} finally {
			if (TRACE.bePath()) TRACE.exiting();
		}
	}

	/**
	 * Sets the designated parameter to SQL NULL.
	 *
	 * <P><B>Note:</B> You must specify the parameter's SQL type.
	 *
	 * @param parameterIndex the first parameter is 1, etc...
	 * @param sqlType the SQL type code defined in java.sql.Types
	 * @param typeName the fully-qualified name of an SQL user defined type.
	 *                 Ignored if the parameter is not a user defined type.
	 * @exception SQLException if a database access error occurs
	 */
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		final String meth = "setNull(int, int, String)";
		if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			if (isFirstAddBatch) {
				iSet++;
			}
			if (SQLTrace.isOn()) {
				addParamToSQLTrace(parameterIndex, meth);
			}
			try {
				prepStmt.setNull(parameterIndex, sqlType, typeName);
			} catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
			}
		} finally {
			if (TRACE.bePath()) TRACE.exiting();
		}
	}

	/**
	 * Clears the batch of the physical statement and resets the
	 * batch bookkeeping.
	 *
	 * @exception SQLException if a database access error occurs
	 */
	public void clearBatch() throws SQLException {
		final String meth = "clearBatch()";
		if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			try {
				if (SQLTrace.isOn()) {
					SQLTracer sql_trace = getSQLTracer();
					sql_trace.clearBindParams();
					sql_trace.startTimer();
					prepStmt.clearBatch();
					sql_trace.stopTimer();
					sql_trace.trace("clearBatch()");
				} else {
					prepStmt.clearBatch();
				}
			} catch (SQLException e) {
				throw processSQLException(e, true, meth, sql);
			}
		} finally {
			// reinitialize the number of set parameters as well as the
			// first addBatch flag
			iSet = 0;
			isFirstAddBatch = true;
			if (TRACE.bePath()) TRACE.exiting();
		}
	}

    public void close() throws SQLException {
	close(true);
    }	

	/**
	 * Executes the batch without a trace context.
	 *
	 * @exception SQLException if a database access error occurs
	 */
    public int[] executeBatch() throws SQLException {
	   return executeBatch((TraceContext) null);

    }

	/**
	 * Executes the batch and passes the given trace context to the SQL trace.
	 *
	 * @param traceContext The trace context of this execution.
	 * @return an array of update counts containing one element for each
	 * command in a batch. The array's returned in the order of command
	 * execution in the batch.
	 *
	 * @exception SQLException if a database access error occurs
	 */
	public int[] executeBatch(TraceContext traceContext ) throws SQLException {
		final String meth = "executeBatch()";
		int[] updateCount = null;
		
		if (TRACE.bePath()) TRACE.entering(meth);
		try {
			validate();
			try {
				closeResultSet();
				if (SQLTrace.isOn()) {
					SQLTracer sqlTrace = getSQLTracer();						
					sqlTrace.startTimer();
					updateCount = prepStmt.executeBatch();
					sqlTrace.stopTimer();
					StringBuffer counts = new StringBuffer();
					// The vendor driver may return null; the trace then records the word null
					// instead of counts, and a result such as {1,1,0} is traced as 1,1,0.
					if (updateCount != null) {
						for (int i = 0; i < updateCount.length; i++) {
							counts.append(updateCount[i]);
							if (i < updateCount.length - 1) {
								counts.append(",");
							}
						}
					} else {
						counts.append("null");
					}
                                        sqlTrace.setTraceContext(traceContext);
					sqlTrace.trace("executeBatch()", sql, counts.toString());
				} else {
					updateCount = prepStmt.executeBatch();
				}
			} catch (SQLException e) {
				throw processSQLException(e, meth, sql,traceContext);
			}
		} finally {
			// reinitialize the number of set parameters as well as the
			// first addBatch flag
			iSet = 0;
			isFirstAddBatch = true;
			if (SQLTrace.isOn()) {
				SQLTracer sqlTrace = getSQLTracer();
				sqlTrace.clearBindParams();
			}
			if (TRACE.bePath()) TRACE.exiting();
		}
		return updateCount;
	}

    /**
     * Two ids tie this wrapper and its vendor statement together in the SQL trace.
     */
    public Id[] getIds() {
        return new Id[] { new Id(this, "pstmtid"),
			  new Id(vendorStmt, "physstmtid") };
    }

    /*
     * Protected methods
     */

   protected SQLException processSQLException(SQLException e, String method, String sql, TraceContext traceContext) {
		   if (SQLTrace.isOn()) {
			   SQLTracer sqlTrace = getSQLTracer();
				sqlTrace.traceException(e, method, sql, traceContext);               
       }
		ConnectionContext ctx = directConn.getConnectionContext();
		SQLException ex = e;
		// Duplicate key errors are neither written to the system log nor replaced by its result,
		// so the caller gets the original exception; the connection still analyzes every
		// exception.
		if (!CoreServices.isDuplicateKeyException(ctx, e)) {
			ex  = Syslog.logSQLException(this, e, ctx.getConnectionID(), sql);
		}
		// Called with the original exception, not the logged one, and after logging, so connection
		// level handling sees what the vendor driver threw.
		directConn.analyzeSQLException(e);
		return ex;
    }

    protected void addParamToSQLTrace (int index, String value) {
	   if (SQLTrace.isOn()) {
		   	SQLTracer sqlTrace = getSQLTracer();
		   	sqlTrace.addBindParam(index, value);
	   }	            
    }

    /* Package-private methods */

    void close(boolean notify) throws SQLException {
		final String meth = "close()";
		if (TRACE.bePath()) TRACE.entering(meth);
		try {
			if (!isClosed) {
				// close() passes true so the connection drops this statement from its bookkeeping;
				// callers inside the connection pass false, presumably while walking that
				// bookkeeping themselves, to avoid modifying it during iteration.
				if (notify) {
					directConn.statementClosed(this);
				}
				// The open result set is closed before the vendor statement or pool entry is
				// released, so it never outlives its statement.
				closeResultSet();
				// A pooled statement is handed back to its pool instead of being closed, so the
				// vendor statement stays open for reuse; only unpooled statements close the
				// physical statement here.
				if (pooledStmt != null) {
					pooledStmt.statementClosed();
				} else {
					try {
						if (SQLTrace.isOn()) {
							SQLTracer sql_trace = getSQLTracer();
							sql_trace.startTimer();
							vendorStmt.close();
							sql_trace.stopTimer();
							sql_trace.trace(meth, sql);
						} else {
							vendorStmt.close();
						}
					} catch (SQLException e) {
						throw processSQLException(e, true, meth, sql);
					}
				}
			}
		} finally {
			// Runs even when closing failed or the statement was already closed; the isClosed
			// check keeps a second close from invalidating again, and references are dropped only
			// when the connection context state is 0, so in any other state prepStmt and
			// pooledStmt stay set after close.
			if (!isClosed && directConn.getConnectionContext().getState() == ConnectionContext.STATE_OK) {
				invalidate();
				pooledStmt = null;
				prepStmt = null;
			}
			// Set last and unconditionally, so a failed vendor close still marks this wrapper
			// closed and a later close() call skips all cleanup.
			isClosed = true;

			if (TRACE.bePath()) TRACE.exiting();
		}
    }

	/**
	 * Only vendor statements of type BasicPreparedStatement are cleaned up; for any other type
	 * this does nothing.
	 */
	public void clearTempLobsForOracleHack()
		throws SQLException
		{
		//
		// HACK : For Oracle only, free temporary resources associated with large objects
		//
		if (prepStmt instanceof BasicPreparedStatement) {
			BasicPreparedStatement stm = (BasicPreparedStatement) prepStmt;
			stm.cleanupPreparedStatement();
		}
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, so a failure while TRACE is initialized
	 * surfaces as an error rather than a checked exception.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (java.lang.ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
