/*
 * Wraps a driver PreparedStatement and forwards parameter binding, batching and execution to it.
 * The outcome of the last execution is kept in the inherited result and updateCount fields. Each
 * execute path first clears whichever of those fields the call cannot set, and result sets are
 * wrapped by the factory, which is passed this statement. getMetaData answers from that wrapped
 * result, not from the driver. The JDBC 4 setters for length-less or long-length streams and
 * readers, NClob, NString, RowId and SQLXML throw UnsupportedOperationException, which is an
 * unchecked exception.
 */
package com.sap.sql.jdbc.basic;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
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

public class BasicPreparedStatement extends BasicStatement implements PreparedStatement {

    /**
     * Holds the same reference as the inherited stmt field, typed as PreparedStatement so the
     * delegating methods need no casts.
     */
    protected PreparedStatement prepStmt;

    public BasicPreparedStatement(BasicJdbcObjectFactory factory, Connection conn, PreparedStatement ps, String sql) {
        super(factory, conn, ps);

        // Reads back the statement stored by the superclass constructor. A ClassCastException here
        // means that field does not hold a PreparedStatement.
        prepStmt = (PreparedStatement) stmt;
        // Keeps the SQL text on the inherited field, since the JDBC interface offers no getter for
        // it.
        this.sql = sql;
    }

    /**
     * Adds the currently bound parameters as one batch entry. Per JDBC, they stay bound for the
     * next entry unless cleared.
     */
    public void addBatch() throws SQLException {
        prepStmt.addBatch();
    }

    public void clearParameters() throws SQLException {
        prepStmt.clearParameters();
    }

    /**
     * Resets both fields first, so a thrown SQLException leaves neither a stale result nor a stale
     * count. A return of true means a result set was produced and wrapped; false means updateCount
     * now holds the driver's count.
     */
    public boolean execute() throws SQLException {
        updateCount = -1;
        result = null;
        if (prepStmt.execute()) {
            result = factory.createResultSet(this, prepStmt.getResultSet());
            return true;
        } else {
            updateCount = prepStmt.getUpdateCount();
            return false;
        }

    }

    /**
     * Only updateCount is reset here. result is replaced by the wrapped set, or keeps its earlier
     * value if executeQuery throws before the assignment.
     */
    public ResultSet executeQuery() throws SQLException {
        updateCount = -1;
        result = factory.createResultSet(this, prepStmt.executeQuery());
        return result;
    }

    /**
     * Clears result before executing, so after a failure result is null and updateCount keeps its
     * earlier value.
     */
    public int executeUpdate() throws SQLException {
        result = null;
        updateCount = prepStmt.executeUpdate();
        return updateCount;
    }

    /**
     * This setter and the ones that follow forward the 1-based parameter index and value
     * unchanged. Any index or type check is left to the driver.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        prepStmt.setNull(parameterIndex, sqlType);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        prepStmt.setBoolean(parameterIndex, x);
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        prepStmt.setByte(parameterIndex, x);
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        prepStmt.setShort(parameterIndex, x);
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        prepStmt.setInt(parameterIndex, x);
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        prepStmt.setLong(parameterIndex, x);
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        prepStmt.setFloat(parameterIndex, x);
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        prepStmt.setDouble(parameterIndex, x);
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        prepStmt.setBigDecimal(parameterIndex, x);
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        prepStmt.setString(parameterIndex, x);
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        prepStmt.setBytes(parameterIndex, x);
    }

    /**
     * Without a Calendar the driver converts using the default time zone. The Calendar overloads
     * further down let the caller choose the zone.
     */
    public void setDate(int parameterIndex, Date x) throws SQLException {
        prepStmt.setDate(parameterIndex, x);
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        prepStmt.setTime(parameterIndex, x);
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        prepStmt.setTimestamp(parameterIndex, x);
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        prepStmt.setAsciiStream(parameterIndex, x, length);
    }

    /**
     * @deprecated
     */
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // Deprecated in JDBC and forwarded unchanged.
        prepStmt.setUnicodeStream(parameterIndex, x, length);
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        prepStmt.setBinaryStream(parameterIndex, x, length);
    }

    /**
     * Per JDBC, scale counts digits after the decimal point for DECIMAL and NUMERIC targets and is
     * ignored for other target types.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
        prepStmt.setObject(parameterIndex, x, targetSqlType, scale);
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        prepStmt.setObject(parameterIndex, x, targetSqlType);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        prepStmt.setObject(parameterIndex, x);
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        prepStmt.setCharacterStream(parameterIndex, reader, length);
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        prepStmt.setRef(parameterIndex, x);
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        prepStmt.setBlob(parameterIndex, x);
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        prepStmt.setClob(parameterIndex, x);
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        prepStmt.setArray(parameterIndex, x);
    }

    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        prepStmt.setDate(parameterIndex, x, cal);
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        prepStmt.setTime(parameterIndex, x, cal);
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        prepStmt.setTimestamp(parameterIndex, x, cal);
    }

    /**
     * typeName names the user-defined or REF type for drivers that need it.
     */
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        prepStmt.setNull(parameterIndex, sqlType, typeName);
    }

    /**
     * Answers from the last wrapped result set. Before any query, or after execute or
     * executeUpdate cleared result, it returns null instead of asking the driver.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        if (null == result)
            return null;
        return result.getMetaData();
    }

    public void clearBatch() throws SQLException {
        prepStmt.clearBatch();
    }

    /**
     * Delegates to the driver statement. Per JDBC, closing it also closes its current result set.
     */
    public void close() throws SQLException {
        prepStmt.close();
    }

    /**
     * The local array shadows the inherited result field, which stays as it was. updateCount takes
     * whatever the driver reports after the batch, and the per-entry counts exist only in the
     * returned array.
     */
    public int[] executeBatch() throws SQLException {
        int[] result = prepStmt.executeBatch();
        updateCount = prepStmt.getUpdateCount();
        return result;
    }

    /**
     * Does nothing in this class and can be overridden.
     */
    public void cleanupPreparedStatement() throws SQLException {

    }

    /**
     * Unlike getMetaData, asks the driver directly.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        return prepStmt.getParameterMetaData();
    }

    public void setURL(int i, URL url) throws SQLException {
        prepStmt.setURL(i, url);
    }

    /**
     * This setter and every later one in the class throw before touching the driver, so no
     * parameter is bound. Callers that catch only SQLException will not intercept the exception.
     */
    @Override
    public void setAsciiStream(int i, InputStream inputstream) throws SQLException {
        throw new UnsupportedOperationException("Method setAsciiStream(int, InputStream) is not supported");
    }

    @Override
    public void setAsciiStream(int i, InputStream inputstream, long l) throws SQLException {
        throw new UnsupportedOperationException("Method setAsciiStream(int, InputStream, long) is not supported");
    }

    @Override
    public void setBinaryStream(int i, InputStream inputstream) throws SQLException {
        throw new UnsupportedOperationException("Method setBinaryStream(int, InputStream) is not supported");
    }

    @Override
    public void setBinaryStream(int i, InputStream inputstream, long l) throws SQLException {
        throw new UnsupportedOperationException("Method setBinaryStream(int, InputStream, long) is not supported");
    }

    @Override
    public void setBlob(int i, InputStream inputstream) throws SQLException {
        throw new UnsupportedOperationException("Method setBlob(int, InputStream) is not supported");
    }

    @Override
    public void setBlob(int i, InputStream inputstream, long l) throws SQLException {
        throw new UnsupportedOperationException("Method setBlob(int, InputStream, long) is not supported");
    }

    @Override
    public void setCharacterStream(int i, Reader reader) throws SQLException {
        throw new UnsupportedOperationException("Method setCharacterStream(int, Reader) is not supported");
    }

    @Override
    public void setCharacterStream(int i, Reader reader, long l) throws SQLException {
        throw new UnsupportedOperationException("Method setCharacterStream(int, Reader, long) is not supported");
    }

    @Override
    public void setClob(int i, Reader reader) throws SQLException {
        throw new UnsupportedOperationException("Method setClob(int, Reader) is not supported");
    }

    @Override
    public void setClob(int i, Reader reader, long l) throws SQLException {
        throw new UnsupportedOperationException("Method setClob(int, Reader, long) is not supported");
    }

    @Override
    public void setNCharacterStream(int i, Reader value) throws SQLException {
        throw new UnsupportedOperationException("Method setNCharacterStream(int, Reader) is not supported");
    }

    @Override
    public void setNCharacterStream(int i, Reader value, long l) throws SQLException {
        throw new UnsupportedOperationException("Method setNCharacterStream(int, Reader, long) is not supported");
    }

    @Override
    public void setNClob(int i, NClob value) throws SQLException {
        throw new UnsupportedOperationException("Method setNClob(int, NClob) is not supported");
    }

    @Override
    public void setNClob(int i, Reader reader) throws SQLException {
        throw new UnsupportedOperationException("Method setNClob(int, Reader) is not supported");
    }

    @Override
    public void setNClob(int i, Reader reader, long l) throws SQLException {
        throw new UnsupportedOperationException("Method setNClob(int, Reader, long) is not supported");
    }

    @Override
    public void setNString(int i, String value) throws SQLException {
        throw new UnsupportedOperationException("Method setNString(int, String) is not supported");
    }

    @Override
    public void setRowId(int i, RowId value) throws SQLException {
        throw new UnsupportedOperationException("Method setRowId(int, RowId) is not supported");
    }

    @Override
    public void setSQLXML(int i, SQLXML sqlxml) throws SQLException {
        throw new UnsupportedOperationException("Method setSQLXML(int, SQLXML) is not supported");
    }

}
