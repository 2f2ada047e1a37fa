/*
 * Runs the runtime statement operations on one JDBC PreparedStatement, passing most calls straight
 * through and adding result-set tracking, batching and closing. executeRTQuery wraps the JDBC
 * result in an RTResultSetJDBC and remembers it. executeComplete and notifyClosed both lead into
 * checkClose, which closes the prepared statement once execution is complete and no tracked result
 * set is open, unless a batch context is set. While a batch context exists, execute and
 * executeUpdate queue the current parameters with addBatch instead of running the statement.
 * Nullable wrapper setters turn null into setNull with a fixed Types code, and each overload with
 * an indicator argument only reports an unexpected call.
 */
package com.sap.sql.sqlj.runtime.profile.ref;

import com.sap.sql.tree.SQLStatement;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import sqlj.runtime.AsciiStream;
import sqlj.runtime.BinaryStream;
import sqlj.runtime.CharacterStream;
import sqlj.runtime.UnicodeStream;
import sqlj.runtime.profile.BatchContext;
import sqlj.runtime.profile.EntryInfo;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

// =======================================================================
//  The reference profile uses JDBC to connect to the database.
//  This class provides the basic delegation from RTStatement to
//  JDBC.  It should be used as the delegate in implementations
//  of the reference profile.
// =======================================================================

/**
 * A base for RTStatement implementations using JDBC.  Classes
 * implementing the reference profile should use an instance of
 * this class as their delegate for executing SQL.
 */
public class RTStatementJDBCBase {

    // JDBC PreparedStatement that is the delegate for this class
    protected PreparedStatement preparedStmt;

    /**
     * Set by executeComplete and never cleared; it is one of the conditions checkClose needs
     * before it closes the statement.
     */
    private boolean m_executeComplete = false;
    /**
     * The one result set tracked from executeRTQuery. notifyClosed clears it, and so does
     * getResultSet when the driver's current result is a different object. While it is non-null,
     * checkClose keeps the statement open.
     */
    private RTResultSetJDBC m_openResultSet = null;
    /**
     * Makes the body of checkClose run at most once, even when both executeComplete and
     * notifyClosed reach it.
     */
    private boolean m_isClosed = false;
    /**
     * Parsed statement whose type isBatchable inspects; it stays null when the one-argument
     * constructor is used.
     */
    private SQLStatement sqlStmt = null;
    /**
     * Supplied by setBatchContext or created on demand by getBatchContext. Once it is non-null,
     * execute and executeUpdate queue rows with addBatch, and checkClose no longer closes
     * preparedStmt.
     */
    private BatchContextImpl m_batchContext;
    // true if this statement may be executed in a batch
    private boolean executeViaBatch;

    /**
     * Holds whatever setEntryInfo last stored; this class only stores it and hands it back.
     */
    private EntryInfo m_entryInfo;
    
    /**
     * Create a new Statement object.
     * @param preparedStmt An already-prepared JDBC Statement object.
     */
    public RTStatementJDBCBase(PreparedStatement preparedStmt)
    {
        // Leaves sqlStmt null and batching off, so isBatchable returns false without reading
        // sqlStmt.
        super();
        this.preparedStmt = preparedStmt;
        this.executeViaBatch = false;
    }

    /**
     * Create a new Statement object.
     * @param preparedStmt An already-prepared JDBC Statement object.
     * @param sqlStmt The SQL statement to be executed.
     */
    public RTStatementJDBCBase(PreparedStatement preparedStmt,
                               SQLStatement sqlStmt,
                               boolean doExecuteViaBatch)
    {
        // When doExecuteViaBatch is true, isBatchable reads sqlStmt's statement type, so sqlStmt
        // must then be non-null.
        super();
        this.preparedStmt = preparedStmt;
        this.sqlStmt = sqlStmt;
        this.executeViaBatch = doExecuteViaBatch;
    }

    /**
     * Returns null for objects built with the one-argument constructor.
     */
    public SQLStatement getSqlStatement() {
        return sqlStmt;
    }

    /**
     * Accessor for the JDBC PreparedStatement.
     * @return the JDBC PreparedStatement.
     */
    public PreparedStatement getJDBCPreparedStatement() { return preparedStmt; }

    /**
     * @see sqlj.runtime.profile.RTStatement#getMaxFieldSize
     */
    public int getMaxFieldSize()
            throws SQLException
    {
        // Pass-through like most getters and setters below: limits, timeouts and warnings live
        // only on the JDBC statement, and this class keeps no copy.
        return preparedStmt.getMaxFieldSize();
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#setMaxFieldSize
     */
    public void setMaxFieldSize(int max)
            throws SQLException
    {
        preparedStmt.setMaxFieldSize(max);
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#getMaxRows
     */
    public int getMaxRows()
            throws SQLException
    {
        return preparedStmt.getMaxRows();
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#getFetchSize
     */
    public int getFetchSize()
            throws SQLException
    {
        return preparedStmt.getFetchSize();
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#setMaxRows
     */
    public void setMaxRows(int max)
            throws SQLException
    {
        preparedStmt.setMaxRows(max);
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#setFetchSize
     */
    public void setFetchSize(int rows)
            throws SQLException
    {
        preparedStmt.setFetchSize(rows);
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#setFetchDirection
     */
    public void setFetchDirection(int direction)
            throws SQLException
    {
        // maps the SQLJ fetch direction codes to the JDBC ones
        switch (direction)
        {
        // SQLJ direction codes 4, 5 and 6 and the standard FETCH_ constants are translated into the
        // JDBC FETCH_ constants; any other value is rejected.
        case 4:
        case ResultSet.FETCH_FORWARD:
            preparedStmt.setFetchDirection(ResultSet.FETCH_FORWARD);
            break;
        case 5:
        case ResultSet.FETCH_REVERSE:
            preparedStmt.setFetchDirection(ResultSet.FETCH_REVERSE);
            break;
        case 6:
        case ResultSet.FETCH_UNKNOWN:
            preparedStmt.setFetchDirection(ResultSet.FETCH_UNKNOWN);
            break;
        default:
            // Any other value, such as 7 or -1, ends up here and leaves the JDBC statement's
            // previous fetch direction unchanged.
            throw new SQLException("invalid fetch direction: " + direction);
        }
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#getQueryTimeout
     */
    public int getQueryTimeout()
            throws SQLException
    {
        return preparedStmt.getQueryTimeout();
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#setQueryTimeout
     */
    public void setQueryTimeout(int seconds)
            throws SQLException
    {
        preparedStmt.setQueryTimeout(seconds);
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#cancel
     */
    public void cancel()
            throws SQLException
    {
        preparedStmt.cancel();
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#getWarnings
     */
    public SQLWarning getWarnings()
            throws SQLException
    {
        return preparedStmt.getWarnings();
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#clearWarnings
     */
    public void clearWarnings()
            throws SQLException
    {
        preparedStmt.clearWarnings();
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#getResultSet
     */
    public java.sql.ResultSet getResultSet()
            throws SQLException
    {
        // Closing the previous RTResultSetJDBC first means at most one result set from this
        // statement is open at a time; one that is still the current result stays open.
        ResultSet rs = preparedStmt.getResultSet();
        // The test compares references. If the driver still returns the same ResultSet the tracked
        // wrapper holds, nothing is closed. Clearing the field here does not itself call
        // checkClose.
        if (m_openResultSet != null && m_openResultSet.getJDBCResultSet() != rs) {
            m_openResultSet.close();
            m_openResultSet = null;
        }
        return rs;
    }

    public int getUpdateCount()
            throws SQLException
    {
        return preparedStmt.getUpdateCount();
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#getMoreResults
     */
    public boolean getMoreResults()
            throws SQLException
    {
        // Moves the JDBC statement to its next result without touching m_openResultSet; the next
        // getResultSet call then closes a tracked wrapper that no longer matches.
        return preparedStmt.getMoreResults();
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#executeRTQuery
     */
    public RTResultSet executeRTQuery()
            throws SQLException
    {
        // Each call replaces the tracked wrapper, so only the most recent result set keeps the
        // statement open, and an earlier one is no longer tracked.
        RTResultSetJDBC result = new RTResultSetJDBC(preparedStmt.executeQuery(), this);
        m_openResultSet = result;
        return result;
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#executeUpdate
     */
    public int executeUpdate()
            throws SQLException
    {

        // In batch mode the current parameter values are queued, and 0 is returned whatever the
        // later batch does; nothing is sent to the database by this call.
        if ( m_batchContext != null ) {
            preparedStmt.addBatch();
            return 0;
        } else {
            return preparedStmt.executeUpdate();
        }
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#setBoolean
     */
    public void setBoolean(int parameterIndex,
                           boolean x)
            throws SQLException
    {
        preparedStmt.setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex,
                        byte x)
            throws SQLException
    {
        preparedStmt.setByte(parameterIndex, x);
    }

    public void setRef(int parameterIndex,
                       Ref x)
            throws SQLException
    {
        preparedStmt.setRef(parameterIndex, x);
    }

    public void setShort(int parameterIndex,
                         short x)
            throws SQLException
    {
        preparedStmt.setShort(parameterIndex, x);
    }

    public void setInt(int parameterIndex,
                       int x)
            throws SQLException
    {
        preparedStmt.setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex,
                        long x)
            throws SQLException
    {
        preparedStmt.setLong(parameterIndex, x);
    }

    public void setFloat(int parameterIndex,
                         float x)
            throws SQLException
    {
        preparedStmt.setFloat(parameterIndex, x);
    }

    public void setDouble(int parameterIndex,
                          double x)
            throws SQLException
    {
        preparedStmt.setDouble(parameterIndex, x);
    }

    public void setBigDecimal(int parameterIndex,
                              BigDecimal x)
            throws SQLException
    {
        preparedStmt.setBigDecimal(parameterIndex, x);
    }

    public void setString(int parameterIndex,
                          String x)
            throws SQLException
    {
        preparedStmt.setString(parameterIndex, x);
    }

    public void setBytes(int parameterIndex,
                         byte[] x)
            throws SQLException
    {
        preparedStmt.setBytes(parameterIndex, x);
    }

    public void setDate(int parameterIndex,
                        Date x)
            throws SQLException
    {
        preparedStmt.setDate(parameterIndex, x);
    }

    public void setTime(int parameterIndex,
                        Time x)
            throws SQLException
    {
        preparedStmt.setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex,
                             Timestamp x)
            throws SQLException
    {
        preparedStmt.setTimestamp(parameterIndex, x);
    }

    public void setBlob(int parameterIndex,
                        Blob x)
            throws SQLException
    {
        preparedStmt.setBlob(parameterIndex, x);
    }

    public void setCharacterStreamWrapper(int paramIndex,
                                          CharacterStream x)
            throws SQLException
    {
        // A null stream becomes an SQL NULL typed LONGVARCHAR; otherwise the stream's reader and
        // its stated length are passed to the driver.
        if (x == null) {
            preparedStmt.setNull(paramIndex, Types.LONGVARCHAR);
        } else {
            preparedStmt.setCharacterStream(paramIndex, x.getReader(), x.getLength());
        }
    }

    public void setClob(int parameterIndex,
                        Clob x)
            throws SQLException
    {
        preparedStmt.setClob(parameterIndex, x);
    }

    public void setObject(int parameterIndex,
                          Object x)
            throws SQLException
    {
        preparedStmt.setObject(parameterIndex, x);
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#execute
     */
    public boolean execute()
            throws SQLException
    {
        // In batch mode the parameters are queued and false is returned, meaning no result set;
        // only without a batch context does the statement actually run.
        if ( m_batchContext != null ) {
            preparedStmt.addBatch();
            return false;
        } else {
            return preparedStmt.execute();
        }
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#executeComplete
     */
    public void executeComplete()
            throws SQLException
    {
        // Marks execution as finished. The statement closes now only if no tracked result set is
        // open; otherwise the close waits for notifyClosed.
        m_executeComplete = true;
        checkClose();
    }

    void notifyClosed(RTResultSetJDBC resultSet)
            throws SQLException
    {
        // The argument is not compared with m_openResultSet, so any notification clears the
        // tracked result set before the close check runs.
        m_openResultSet = null;
        checkClose();
    }

    private void checkClose()
            throws SQLException
    {
        // All three conditions must hold. Example: executeRTQuery followed by executeComplete
        // leaves the statement open because a result set is tracked, and the later notifyClosed
        // then closes it.
        if (!m_isClosed &&
                m_executeComplete &&
                m_openResultSet == null) {
            // The flag is set even when a batch context is present, so with a batch context
            // preparedStmt is not closed here, and later calls skip this block entirely.
            m_isClosed = true;
            if ( m_batchContext == null )
                preparedStmt.close();
        }
    }

    public void setBooleanWrapper(int paramIndex,
                                  Boolean x)
            throws SQLException
    {
        // Null becomes setNull with a type code matching the primitive. The wrappers below follow
        // the same pattern: Byte uses TINYINT, Short SMALLINT, Integer INTEGER, Long BIGINT, Float
        // FLOAT and Double DOUBLE.
        if (x == null)
            preparedStmt.setNull(paramIndex, Types.BIT);
        else
            preparedStmt.setBoolean(paramIndex, x.booleanValue());
    }

    public void setByteWrapper(int paramIndex,
                               Byte x)
            throws SQLException
    {
        if (x == null)
            preparedStmt.setNull(paramIndex, Types.TINYINT);
        else
            preparedStmt.setByte(paramIndex, x.byteValue());
    }

    public void setShortWrapper(int paramIndex,
                                Short x)
            throws SQLException
    {
        if (x == null)
            preparedStmt.setNull(paramIndex, Types.SMALLINT);
        else
            preparedStmt.setShort(paramIndex, x.shortValue());
    }

    public void setIntWrapper(int paramIndex,
                              Integer x)
            throws SQLException
    {
        if (x == null)
            preparedStmt.setNull(paramIndex, Types.INTEGER);
        else
            preparedStmt.setInt(paramIndex, x.intValue());
    }

    public void setLongWrapper(int paramIndex,
                               Long x)
            throws SQLException
    {
        if (x == null)
            preparedStmt.setNull(paramIndex, Types.BIGINT);
        else
            preparedStmt.setLong(paramIndex, x.longValue());
    }

    public void setFloatWrapper(int paramIndex,
                                Float x)
            throws SQLException
    {
        // For a null Float the code used is Types.FLOAT, not Types.REAL.
        if (x == null)
            preparedStmt.setNull(paramIndex, Types.FLOAT);
        else
            preparedStmt.setFloat(paramIndex, x.floatValue());
    }

    public void setDoubleWrapper(int paramIndex,
                                 Double x)
            throws SQLException
    {
        if (x == null)
            preparedStmt.setNull(paramIndex, Types.DOUBLE);
        else
            preparedStmt.setDouble(paramIndex, x.doubleValue());
    }

    public void setAsciiStreamWrapper(int paramIndex,
                                      AsciiStream x)
            throws SQLException
    {
        if (x == null)
            preparedStmt.setNull(paramIndex, Types.LONGVARCHAR);
        else
            preparedStmt.setAsciiStream(paramIndex, x.getInputStream(), x.getLength());
    }

    public void setBinaryStreamWrapper(int paramIndex,
                                       BinaryStream x)
            throws SQLException
    {
        // A null binary stream is typed LONGVARBINARY, while the ASCII, character and Unicode
        // stream variants use LONGVARCHAR.
        if (x == null)
            preparedStmt.setNull(paramIndex, Types.LONGVARBINARY);
        else
            preparedStmt.setBinaryStream(paramIndex, x.getInputStream(), x.getLength());
    }

    // deprecated in JDBC
    public void setUnicodeStreamWrapper(int paramIndex,
                                        UnicodeStream x)
            throws SQLException
    {
        if (x == null)
            preparedStmt.setNull(paramIndex, Types.LONGVARCHAR);
        else
            preparedStmt.setUnicodeStream(paramIndex, x.getInputStream(), x.getLength());
    }

    /**
     * @see sqlj.runtime.profile.RTStatement#getMoreResults(int)
     */
    public boolean getMoreResults(int current)
            throws SQLException
    {
        // current is passed through unchanged as a JDBC Statement result-handling constant; like
        // the no-argument form, it leaves m_openResultSet alone.
        return preparedStmt.getMoreResults(current);
    }

    public void setArray(int parameterIndex,
                         Array x)
            throws SQLException
    {
        preparedStmt.setArray(parameterIndex, x);
    }

    public void setSQLXML(int parameterIndex,
                          SQLXML x)
            throws SQLException
    {
        preparedStmt.setSQLXML(parameterIndex, x);
    }

    public void setRowId(int parameterIndex,
                         RowId x)
            throws SQLException
    {
        preparedStmt.setRowId(parameterIndex, x);
    }

    // setters with an indicator argument: indicator variables are not supported
    public void setBoolean(int parameterIndex, boolean x, short indicator)
            throws SQLException
    {
        // Each setter overload with a short indicator hands its own method name to
        // ProfileRefErrors and binds no value, so the parameter stays unset.
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBoolean");
    }

    public void setByte(int parameterIndex, byte x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setByte");
    }

    public void setShort(int parameterIndex, short x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setShort");
    }

    public void setInt(int parameterIndex, int x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setInt");
    }

    public void setLong(int parameterIndex, long x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setLong");
    }

    public void setFloat(int parameterIndex, float x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setFloat");
    }

    public void setDouble(int parameterIndex, double x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setDouble");
    }

    public void setBooleanWrapper(int parameterIndex, Boolean x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBooleanWrapper");
    }

    public void setByteWrapper(int parameterIndex, Byte x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setByteWrapper");
    }

    public void setShortWrapper(int parameterIndex, Short x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setShortWrapper");
    }

    public void setIntWrapper(int parameterIndex, Integer x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setIntWrapper");
    }

    public void setLongWrapper(int parameterIndex, Long x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setLongWrapper");
    }

    public void setFloatWrapper(int parameterIndex, Float x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setFloatWrapper");
    }

    public void setDoubleWrapper(int parameterIndex, Double x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setDoubleWrapper");
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBigDecimal");
    }

    public void setString(int parameterIndex, String x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setString");
    }

    public void setBytes(int parameterIndex, byte[] x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBytes");
    }

    public void setDate(int parameterIndex, Date x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setDate");
    }

    public void setTime(int parameterIndex, Time x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setTime");
    }

    public void setTimestamp(int parameterIndex, Timestamp x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setTimestamp");
    }

    public void setAsciiStreamWrapper(int parameterIndex, AsciiStream x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setAsciiStreamWrapper");
    }

    public void setBinaryStreamWrapper(int parameterIndex, BinaryStream x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBinaryStreamWrapper");
    }

    public void setCharacterStreamWrapper(int parameterIndex, CharacterStream x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setCharacterStreamWrapper");
    }

    public void setUnicodeStreamWrapper(int parameterIndex, UnicodeStream x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setUnicodeStreamWrapper");
    }

    public void setObject(int parameterIndex, Object x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setObject");
    }

    public void setBlob(int parameterIndex, Blob x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBlob");
    }

    public void setClob(int parameterIndex, Clob x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setClob");
    }

    public void setRef(int parameterIndex, Ref x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setRef");
    }

    public void setArray(int parameterIndex, Array x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setArray");
    }

    public void setSQLXML(int parameterIndex, SQLXML x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setSQLXML");
    }

    public void setRowId(int parameterIndex, RowId x, short indicator)
            throws SQLException
    {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setRowId");
    }

    public void setBatchContext(BatchContextImpl batch) {
        // A non-null context switches execute and executeUpdate to queuing and suppresses the
        // close in checkClose; passing null restores both.
        m_batchContext = batch;
    }

    public BatchContext getBatchContext() throws SQLException {
        // Created on first request from this object cast to RTStatement, so the runtime object
        // must be a subclass that implements RTStatement. Creating the context also puts the
        // statement into batch mode.
        if ( m_batchContext == null )
            m_batchContext = new BatchContextImpl((RTStatement)this);
        return m_batchContext;
    }

    public boolean isBatchCompatible() throws SQLException {
        // Returns true regardless of isBatchable or of the statement type.
        return true;
    }

    /**
     * Batching is possible only when enabled in the constructor and the statement type is INSERT,
     * UPDATE or DELETE; with the one-argument constructor it is always false.
     */
    public boolean isBatchable() throws SQLException {
        if (executeViaBatch) {
            // statement types that may be executed in a batch
            switch(sqlStmt.getStatementType()) {
                case SQLStatement.INSERT :
                case SQLStatement.UPDATE :
                case SQLStatement.DELETE :
                    return true;
                // Any other statement type returns false even when batching was enabled in the
                // constructor.
                default :
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Set the EntryInfo object associated with the current batch entry
     * @param entry the subentry object
     */
    public void	setEntryInfo(EntryInfo entry) { m_entryInfo = entry; }

    /**
     * Get an EntryInfo object associated with the current batch entry
     * @return the entry object
     */
    public EntryInfo  getEntryInfoObject() { return m_entryInfo; }

}
