package com.sap.sql.sqlj.runtime.profile.ref;

import com.sap.sql.tree.SQLStatement;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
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
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Adapts a JDBC PreparedStatement to the SQLJ RTStatement interface. The wrapped statement closes
 * itself only after executeComplete() has been called and no result set from executeRTQuery() is
 * still open; whichever of the two happens last triggers the close.
 */
public class RTStatementJDBCPrepared implements RTStatement {
    private final PreparedStatement  m_preparedStmt;
    private final SQLStatement       m_sqlStmt;
    private final boolean            m_executeViaBatch;
    private final boolean            m_autoCommit;
    private boolean                  m_executeComplete = false;
    private RTResultSetJDBC          m_openResultSet = null;
    private boolean                  m_isClosed = false;
    private BatchContextImpl         m_batchContext;

    private SQLWarning               m_warnings = null;

    public SQLStatement getSqlStatement() {
        return m_sqlStmt;
    }

    public PreparedStatement getJDBCPreparedStatement() {
        return m_preparedStmt;
    }

    public int getMaxFieldSize() throws SQLException {
        return m_preparedStmt.getMaxFieldSize();
    }

    /**
     * The execution context passes its settings on to every statement it registers. 0, the
     * default of a new JDBC statement, is not passed on to the driver, since Open SQL statements
     * refuse setMaxFieldSize, setFetchSize and setQueryTimeout.
     */
    public void setMaxFieldSize(int max) throws SQLException {
        if (max != 0) {
            m_preparedStmt.setMaxFieldSize(max);
        }
    }

    public int getMaxRows() throws SQLException {
        return m_preparedStmt.getMaxRows();
    }

    public int getFetchSize() throws SQLException {
        return m_preparedStmt.getFetchSize();
    }

    public void setMaxRows(int max) throws SQLException {
        m_preparedStmt.setMaxRows(max);
    }

    public void setFetchSize(int rows) throws SQLException {
        if (rows != 0) {
            m_preparedStmt.setFetchSize(rows);
        }
    }

    // maps the SQLJ fetch direction codes to the JDBC ones
    public void setFetchDirection(int direction) throws SQLException {
        // The SQLJ codes 4, 5 and 6, or the matching JDBC constants, select forward, reverse and
        // unknown fetch direction. Any other value is rejected with an SQLException and the driver
        // is not called.
        switch (direction) {
        case java.sql.ResultSet.FETCH_FORWARD:
        case 4:
            m_preparedStmt.setFetchDirection(java.sql.ResultSet.FETCH_FORWARD);
            break;
        case java.sql.ResultSet.FETCH_REVERSE:
        case 5:
            m_preparedStmt.setFetchDirection(java.sql.ResultSet.FETCH_REVERSE);
            break;
        case java.sql.ResultSet.FETCH_UNKNOWN:
        case 6:
            m_preparedStmt.setFetchDirection(java.sql.ResultSet.FETCH_UNKNOWN);
            break;
        default:
            throw new SQLException("invalid fetch direction: " + direction);
        }
    }

    public int getQueryTimeout() throws SQLException {
        return m_preparedStmt.getQueryTimeout();
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        if (seconds != 0) {
            m_preparedStmt.setQueryTimeout(seconds);
        }
    }

    public void cancel() throws SQLException {
        m_preparedStmt.cancel();
    }

    /**
     * Returns only the warnings captured by the last executeRTQuery() or non-batched
     * executeUpdate(). Before either has run, it returns null.
     */
    public SQLWarning getWarnings() throws SQLException {
        return m_warnings;
    }

    /**
     * Clears both the driver's warnings and the cached copy, so getWarnings() returns null
     * afterwards.
     */
    public void clearWarnings() throws SQLException {
        m_preparedStmt.clearWarnings();
        m_warnings = null;
    }

    /**
     * Before handing out the raw JDBC result set, any result set still open from executeRTQuery()
     * is closed and forgotten, unless it is still the current result. Only one result set is
     * tracked at a time.
     */
    public ResultSet getResultSet() throws SQLException {
        ResultSet rs = m_preparedStmt.getResultSet();
        if (m_openResultSet != null && m_openResultSet.getJDBCResultSet() != rs){
    	    m_openResultSet.close();
    	    m_openResultSet = null;
        }
        return rs;
    }

    public int getUpdateCount() throws SQLException {
        return m_preparedStmt.getUpdateCount();
    }

    public boolean getMoreResults() throws SQLException {
        return m_preparedStmt.getMoreResults();
    }

    /**
     * The new result set is recorded as open, so checkClose() will not close the statement until
     * that result set calls back through notifyClosed.
     */
    public RTResultSet executeRTQuery() throws SQLException {
        RTResultSetJDBC result = new RTResultSetJDBC(
                m_preparedStmt.executeQuery(), this, m_autoCommit);
        // Warnings are copied right after execution and kept in m_warnings. getWarnings() returns
        // this copy, not the driver's live chain.
        m_warnings = m_preparedStmt.getWarnings();
        m_openResultSet = result;
        return result;
    }

    public int executeUpdate() throws SQLException {
        // With a batch context attached, an update only queues the current parameter values. No
        // SQL runs here, so the returned 0 is not a row count, and no warnings are collected.
        if (m_batchContext != null) {
            m_preparedStmt.addBatch();
            return 0;
        }
        int rt = m_preparedStmt.executeUpdate();
        m_warnings = m_preparedStmt.getWarnings();
        return rt;
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        m_preparedStmt.setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        m_preparedStmt.setByte(parameterIndex, x);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        m_preparedStmt.setRef(parameterIndex, x);
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        m_preparedStmt.setShort(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        m_preparedStmt.setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        m_preparedStmt.setLong(parameterIndex, x);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        m_preparedStmt.setFloat(parameterIndex, x);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        m_preparedStmt.setDouble(parameterIndex, x);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        m_preparedStmt.setBigDecimal(parameterIndex, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        m_preparedStmt.setString(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        m_preparedStmt.setBytes(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        m_preparedStmt.setDate(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        m_preparedStmt.setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        m_preparedStmt.setTimestamp(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        m_preparedStmt.setBlob(parameterIndex, x);
    }

    public void setCharacterStreamWrapper(int paramIndex, CharacterStream x)
            throws SQLException {
        // A null wrapper is bound as SQL NULL of type LONGVARCHAR. Otherwise the stream's reader
        // is bound with the length the wrapper reports.
        if (x == null) {
            m_preparedStmt.setNull(paramIndex, Types.LONGVARCHAR);
        } else {
            m_preparedStmt.setCharacterStream(paramIndex, x.getReader(),
                    x.getLength());
        }
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        m_preparedStmt.setClob(parameterIndex, x);
    }

    /**
     * The value is passed to the driver unchanged. How it is converted, and whether null is
     * accepted, is up to the driver.
     */
    public void setObject(int parameterIndex, Object x) throws SQLException {
        m_preparedStmt.setObject(parameterIndex, x);
    }

    public boolean execute() throws SQLException {
        // Same batching rule as executeUpdate: the row is queued and false is returned without
        // executing anything.
        if (m_batchContext != null) {
            m_preparedStmt.addBatch();
            return false;
        }
        return m_preparedStmt.execute();
    }

    public void executeComplete() throws SQLException {
        m_executeComplete = true;
        checkClose();
    }

    /**
     * Called back when the tracked result set closes. The argument is not compared with
     * m_openResultSet; the open slot is simply cleared.
     */
    void notifyClosed(RTResultSetJDBC resultSet) throws SQLException {
        m_openResultSet = null;
        checkClose();
    }

    // closes the statement once execution is complete and no result set is open
    private void checkClose() throws SQLException {
        // Both conditions must hold before closing. If the close ran on executeComplete alone, a
        // result set the caller is still iterating would lose its statement. The m_isClosed flag
        // keeps a second notification from closing twice.
        if (! m_isClosed && m_executeComplete && m_openResultSet == null) {
            m_isClosed = true;
            // While a batch context is attached, the JDBC statement is left open even when this
            // wrapper counts as closed. Rows queued with addBatch still have to be executed on it.
            if (m_batchContext == null) {
                m_preparedStmt.close();
            }
        }
    }

    public void setBooleanWrapper(int paramIndex, Boolean x)
            throws SQLException {
        // Each wrapper setter turns a null object into setNull with the matching JDBC type,
        // because a null cannot be unboxed. For example, a null Boolean becomes a NULL of type
        // BIT.
        if (x == null) {
            m_preparedStmt.setNull(paramIndex, Types.BIT);
        } else {
            m_preparedStmt.setBoolean(paramIndex, x.booleanValue());
        }
    }

    public void setByteWrapper(int paramIndex, Byte x) throws SQLException {
        if (x == null) {
            m_preparedStmt.setNull(paramIndex, Types.TINYINT);
        } else {
            m_preparedStmt.setByte(paramIndex, x.byteValue());
        }
    }

    public void setShortWrapper(int paramIndex, Short x) throws SQLException {
        if (x == null) {
            m_preparedStmt.setNull(paramIndex, Types.SMALLINT);
        } else {
            m_preparedStmt.setShort(paramIndex, x.shortValue());
        }
    }

    public void setIntWrapper(int paramIndex, Integer x) throws SQLException {
        if (x == null) {
            m_preparedStmt.setNull(paramIndex, Types.INTEGER);
        } else {
            m_preparedStmt.setInt(paramIndex, x.intValue());
        }
    }

    public void setLongWrapper(int paramIndex, Long x) throws SQLException {
        if (x == null) {
            m_preparedStmt.setNull(paramIndex, Types.BIGINT);
        } else {
            m_preparedStmt.setLong(paramIndex, x.longValue());
        }
    }

    public void setFloatWrapper(int paramIndex, Float x) throws SQLException {
        // A null Float is bound with Types.FLOAT, not Types.REAL.
        if (x == null) {
            m_preparedStmt.setNull(paramIndex, Types.FLOAT);
        } else {
            m_preparedStmt.setFloat(paramIndex, x.floatValue());
        }
    }

    public void setDoubleWrapper(int paramIndex, Double x) throws SQLException {
        if (x == null) {
            m_preparedStmt.setNull(paramIndex, Types.DOUBLE);
        } else {
            m_preparedStmt.setDouble(paramIndex, x.doubleValue());
        }
    }

    public void setAsciiStreamWrapper(int paramIndex, AsciiStream x)
            throws SQLException {
        // A null ASCII stream is sent as a LONGVARCHAR NULL. Otherwise the byte stream is passed
        // with the length the wrapper reports.
        if (x == null) {
            m_preparedStmt.setNull(paramIndex, Types.LONGVARCHAR);
        } else {
            m_preparedStmt.setAsciiStream(paramIndex, x.getInputStream(),
                    x.getLength());
        }
    }
    
    public void setBinaryStreamWrapper(int paramIndex, BinaryStream x)
            throws SQLException {
        // A null binary stream is sent as a LONGVARBINARY NULL.
        if (x == null) {
            m_preparedStmt.setNull(paramIndex, Types.LONGVARBINARY);
        } else {
            m_preparedStmt.setBinaryStream(paramIndex, x.getInputStream(),
                    x.getLength());
        }
    }

    public void setUnicodeStreamWrapper(int paramIndex, UnicodeStream x)
            throws SQLException {
        // A null Unicode stream is sent as a LONGVARCHAR NULL, the same type used for the ASCII
        // and character stream setters.
        if (x == null) {
            m_preparedStmt.setNull(paramIndex, Types.LONGVARCHAR);
        } else {
            m_preparedStmt.setUnicodeStream(paramIndex, x.getInputStream(),
                    x.getLength());
        }
    }

    /**
     * m_executeViaBatch only affects isBatchable(). m_autoCommit is passed on to every result set
     * this statement creates.
     */
    public RTStatementJDBCPrepared(PreparedStatement preparedStmt,
            SQLStatement sqlStmt, boolean executeViaBatch, boolean autoCommit) {
        m_preparedStmt = preparedStmt;
        m_sqlStmt = sqlStmt;
        m_executeViaBatch = executeViaBatch;
        m_autoCommit = autoCommit;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public CallableStatement getJDBCCallableStatement() throws SQLException {
        // Always raises an error, because a prepared statement has no callable form. The return
        // statement is there only to satisfy the compiler.
        ProfileRefErrors.raise_NO_CALLABLE_STATEMENT();
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public String getString(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getString");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public byte[] getBytes(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getBytes");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Date getDate(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getDate");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Time getTime(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getTime");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getTimestamp");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Clob getClob(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getClob");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Blob getBlob(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getBlob");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public boolean getBooleanNoNull(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getBooleanNoNull");
        return false;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public byte getByteNoNull(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getByteNoNull");
        return 0;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public short getShortNoNull(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getShortNoNull");
        return 0;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public int getIntNoNull(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getIntNoNull");
        return 0;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public long getLongNoNull(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getLongNoNull");
        return 0;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public float getFloatNoNull(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getFloatNoNull");
        return 0;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public double getDoubleNoNull(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getDoubleNoNull");
        return 0;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Ref getRef(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getRef");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Boolean getBooleanWrapper(int columnIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getBooleanWrapper");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Byte getByteWrapper(int columnIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getByteWrapper");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Short getShortWrapper(int columnIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getShortWrapper");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Integer getIntWrapper(int columnIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getIntWrapper");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Long getLongWrapper(int columnIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getLongWrapper");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Float getFloatWrapper(int columnIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getFloatWrapper");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Double getDoubleWrapper(int columnIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getDoubleWrapper");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Object getObject(int columnIndex, Class objectType)
            throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getObject");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getBigDecimal");
        return null;
    }

    /**
     * Replaces any existing batch context. Passing null turns batching off for later execute() and
     * executeUpdate() calls.
     */
    public void setBatchContext(BatchContextImpl batch) {
        m_batchContext = batch;
    }

    /**
     * Creates the batch context lazily on first request. From then on, execute() and
     * executeUpdate() queue rows instead of running them, and checkClose() leaves the JDBC
     * statement open.
     */
    public BatchContext getBatchContext() throws SQLException {
        if (m_batchContext == null) {
            m_batchContext = new BatchContextImpl(this);
        }
        return m_batchContext;
    }

    /**
     * Always true, so this statement may share a batch with other compatible statements regardless
     * of its SQL type.
     */
    public boolean isBatchCompatible() throws SQLException {
        return true;
    }

    /**
     * A statement is batchable only when batching was requested at construction and its statement
     * type is one of INSERT, UPDATE or DELETE. Any other type, or a false m_executeViaBatch, gives
     * false.
     */
    public boolean isBatchable() throws SQLException {
        if (m_executeViaBatch) {
            switch (m_sqlStmt.getStatementType()) {
            case SQLStatement.INSERT:
            case SQLStatement.UPDATE:
            case SQLStatement.DELETE:
                return true;
            default:
                return false;
            }
        }
        return false;
    }

    public boolean getMoreResults(int current) throws SQLException {
        return m_preparedStmt.getMoreResults(current);
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        m_preparedStmt.setArray(parameterIndex, x);
    }

    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
        m_preparedStmt.setSQLXML(parameterIndex, x);
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        m_preparedStmt.setRowId(parameterIndex, x);
    }

    /*
     * Setters with an indicator argument: indicator variables are not supported.
     * Present to implement RTStatement interface.
     */
    public void setBoolean(int parameterIndex, boolean x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBoolean");
    }

    public void setByte(int parameterIndex, byte x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setByte");
    }

    public void setShort(int parameterIndex, short x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setShort");
    }

    public void setInt(int parameterIndex, int x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setInt");
    }

    public void setLong(int parameterIndex, long x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setLong");
    }

    public void setFloat(int parameterIndex, float x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setFloat");
    }

    public void setDouble(int parameterIndex, double x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setDouble");
    }

    public void setBooleanWrapper(int parameterIndex, Boolean x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBooleanWrapper");
    }

    public void setByteWrapper(int parameterIndex, Byte x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setByteWrapper");
    }

    public void setShortWrapper(int parameterIndex, Short x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setShortWrapper");
    }

    public void setIntWrapper(int parameterIndex, Integer x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setIntWrapper");
    }

    public void setLongWrapper(int parameterIndex, Long x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setLongWrapper");
    }

    public void setFloatWrapper(int parameterIndex, Float x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setFloatWrapper");
    }

    public void setDoubleWrapper(int parameterIndex, Double x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setDoubleWrapper");
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBigDecimal");
    }

    public void setString(int parameterIndex, String x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setString");
    }

    public void setBytes(int parameterIndex, byte[] x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBytes");
    }

    public void setDate(int parameterIndex, Date x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setDate");
    }

    public void setTime(int parameterIndex, Time x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setTime");
    }

    public void setTimestamp(int parameterIndex, Timestamp x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setTimestamp");
    }

    public void setAsciiStreamWrapper(int parameterIndex, AsciiStream x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setAsciiStreamWrapper");
    }

    public void setBinaryStreamWrapper(int parameterIndex, BinaryStream x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBinaryStreamWrapper");
    }

    public void setCharacterStreamWrapper(int parameterIndex, CharacterStream x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setCharacterStreamWrapper");
    }

    public void setUnicodeStreamWrapper(int parameterIndex, UnicodeStream x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setUnicodeStreamWrapper");
    }

    public void setObject(int parameterIndex, Object x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setObject");
    }

    public void setBlob(int parameterIndex, Blob x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setBlob");
    }

    public void setClob(int parameterIndex, Clob x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setClob");
    }

    public void setRef(int parameterIndex, Ref x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setRef");
    }

    public void setArray(int parameterIndex, Array x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setArray");
    }

    public void setSQLXML(int parameterIndex, SQLXML x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setSQLXML");
    }

    public void setRowId(int parameterIndex, RowId x, short indicator) throws SQLException {
        ProfileRefErrors.raise_UNEXPECTED_CALL("setRowId");
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public short getIndicator(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getIndicator");
        return 0;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public void setOutputIndicators(int[] indicators) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("setOutputIndicators");
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public Array getArray(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getArray");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getSQLXML");
        return null;
    }

    /**
     * Not executable on a PreparedStatement.
     * Present to implement RTStatement interface.
     *
     * @throws SQLException
     */
    public RowId getRowId(int parameterIndex) throws SQLException {
        // never called
        ProfileRefErrors.raise_UNEXPECTED_CALL("getRowId");
        return null;
    }
}
