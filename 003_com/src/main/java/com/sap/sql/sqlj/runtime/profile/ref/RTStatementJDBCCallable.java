/*
 * Reads the OUT parameters of a stored procedure call through a JDBC CallableStatement, after the
 * base class has bound the inputs and run the statement. Each getter passes the 1-based parameter
 * index to the JDBC getter of the same type. The primitive getters then ask wasNull, because a SQL
 * NULL reads as zero or false and cannot be told from a stored zero or false by the value alone.
 * The same statement object is handed to the base and kept here, so both work on one statement and
 * its state. JDBC requires OUT parameters to be registered before execution and read only after
 * it.
 */
package com.sap.sql.sqlj.runtime.profile.ref;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;

import sqlj.runtime.SQLNullException;

/**
 * An RTCallableStatement over a JDBC CallableStatement. Setting parameters and executing are
 * inherited from RTStatementJDBCBase; the OUT parameters are read here.
 */
public class RTStatementJDBCCallable extends RTStatementJDBCBase
        implements RTCallableStatement {

    // JDBC CallableStatement that is the delegate for this class
    protected CallableStatement callableStmt;

    /**
     * The one statement is the base's delegate and, typed as CallableStatement, the source of the
     * OUT values here, so the getters need no cast.
     */
    public RTStatementJDBCCallable(CallableStatement callableStmt)
    {
        super(callableStmt);
        this.callableStmt = callableStmt;
    }

    /**
     * Returns the same object the base class executes, so calls made on it act on this statement's
     * parameters and results.
     */
    public CallableStatement getJDBCCallableStatement()
    {
        return callableStmt;
    }

    /**
     * sqlType is a java.sql.Types constant; JDBC requires every OUT or INOUT parameter to be
     * registered this way before the statement is executed.
     */
    public void registerOutParameter(int parameterIndex,
                                     int sqlType)
            throws SQLException
    {
        callableStmt.registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * The object getters from here to getBigDecimal need no wasNull check, because JDBC returns a
     * SQL NULL for them as null.
     */
    public String getString(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getString(parameterIndex);
    }

    public byte[] getBytes(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getBytes(parameterIndex);
    }

    public Date getDate(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getDate(parameterIndex);
    }

    public Time getTime(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getTime(parameterIndex);
    }

    public Timestamp getTimestamp(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getTimestamp(parameterIndex);
    }

    public Blob getBlob(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getBlob(parameterIndex);
    }

    public Clob getClob(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getClob(parameterIndex);
    }

    public Ref getRef(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getRef(parameterIndex);
    }

    public Array getArray(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getArray(parameterIndex);
    }

    public SQLXML getSQLXML(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getSQLXML(parameterIndex);
    }

    public RowId getRowId(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getRowId(parameterIndex);
    }

    public BigDecimal getBigDecimal(int parameterIndex)
            throws SQLException
    {
        return callableStmt.getBigDecimal(parameterIndex);
    }

    // Getters ending in NoNull turn a SQL NULL into SQLNullException, since a primitive cannot
    // hold NULL; the wrapper getters return null for it.

    public boolean getBooleanNoNull(int parameterIndex)
            throws SQLException
    {
        // wasNull reports on the last value read, so it must come directly after getBoolean; a
        // NULL reads as false, which is why the value alone is not enough.
        boolean result = callableStmt.getBoolean(parameterIndex);
        if (callableStmt.wasNull())
            throw new SQLNullException();
        return result;
    }

    public byte getByteNoNull(int parameterIndex)
            throws SQLException
    {
        // Same order as getBooleanNoNull: read the value first, then ask wasNull about that read.
        byte result = callableStmt.getByte(parameterIndex);
        if (callableStmt.wasNull())
            throw new SQLNullException();
        return result;
    }

    public short getShortNoNull(int parameterIndex)
            throws SQLException
    {
        short result = callableStmt.getShort(parameterIndex);
        if (callableStmt.wasNull())
            throw new SQLNullException();
        return result;
    }

    public int getIntNoNull(int parameterIndex)
            throws SQLException
    {
        // Example: for an INTEGER OUT parameter that is NULL, getInt yields 0 and wasNull is true,
        // so this throws; a stored 0 leaves wasNull false and 0 is returned.
        int result = callableStmt.getInt(parameterIndex);
        if (callableStmt.wasNull())
            throw new SQLNullException();
        return result;
    }

    public long getLongNoNull(int parameterIndex)
            throws SQLException
    {
        long result = callableStmt.getLong(parameterIndex);
        if (callableStmt.wasNull())
            throw new SQLNullException();
        return result;
    }

    public float getFloatNoNull(int parameterIndex)
            throws SQLException
    {
        float result = callableStmt.getFloat(parameterIndex);
        if (callableStmt.wasNull())
            throw new SQLNullException();
        return result;
    }

    public double getDoubleNoNull(int parameterIndex)
            throws SQLException
    {
        // A NULL reads as 0.0 here, so only the wasNull check separates it from a real 0.0.
        double result = callableStmt.getDouble(parameterIndex);
        if (callableStmt.wasNull())
            throw new SQLNullException();
        return result;
    }

    public Boolean getBooleanWrapper(int parameterIndex)
            throws SQLException
    {
        // The primitive is always read first, because wasNull has nothing to report before a read;
        // on NULL the value read is dropped.
        boolean result = callableStmt.getBoolean(parameterIndex);
        return callableStmt.wasNull() ? null : Boolean.valueOf(result);
    }

    public Byte getByteWrapper(int parameterIndex)
            throws SQLException
    {
        byte result = callableStmt.getByte(parameterIndex);
        return callableStmt.wasNull() ? null : Byte.valueOf(result);
    }

    public Short getShortWrapper(int parameterIndex)
            throws SQLException
    {
        short result = callableStmt.getShort(parameterIndex);
        return callableStmt.wasNull() ? null : Short.valueOf(result);
    }

    public Integer getIntWrapper(int parameterIndex)
            throws SQLException
    {
        int result = callableStmt.getInt(parameterIndex);
        // Example: a NULL parameter gives null rather than Integer 0; a stored 7 gives
        // Integer.valueOf(7).
        return callableStmt.wasNull() ? null : Integer.valueOf(result);
    }

    public Long getLongWrapper(int parameterIndex)
            throws SQLException
    {
        long result = callableStmt.getLong(parameterIndex);
        return callableStmt.wasNull() ? null : Long.valueOf(result);
    }

    public Float getFloatWrapper(int parameterIndex)
            throws SQLException
    {
        float result = callableStmt.getFloat(parameterIndex);
        return callableStmt.wasNull() ? null : Float.valueOf(result);
    }

    public Double getDoubleWrapper(int parameterIndex)
            throws SQLException
    {
        double result = callableStmt.getDouble(parameterIndex);
        // Same pattern as the other wrapper getters: read, then wasNull decides between null and
        // the boxed value.
        return callableStmt.wasNull() ? null : Double.valueOf(result);
    }

    /**
     * A SQL NULL is returned as null; otherwise the value's class must be assignable to
     * objectType or an incompatible-type error is raised.
     */
    public Object getObject(int parameterIndex,
                            Class objectType)
            throws SQLException
    {
        // The JDBC driver picks the Java class from the SQL type; with objectType Number an
        // Integer or BigDecimal result passes, while a String result leads to the raise call.
        Object result = callableStmt.getObject(parameterIndex);
        // Null skips the check, so a NULL is accepted whatever objectType asks for.
        if (result != null && !objectType.isAssignableFrom(result.getClass()))
            ProfileRefErrors.raise_INCOMPATIBLE_TYPE(objectType, result.getClass());
        return result;
    }

    /**
     * Indicator variables are not supported.
     * Present to implement RTStatement interface.
     */
    public short getIndicator(int parameterIndex)
            throws SQLException
    {
        // The return after the raise call only supplies the short that the signature requires.
        ProfileRefErrors.raise_UNEXPECTED_CALL("getIndicator");
        return 0;
    }

    public void setOutputIndicators(int[] indicators)
            throws SQLException
    {
        // Rejected the same way as getIndicator; NULLs are detected through wasNull in the getters
        // instead.
        ProfileRefErrors.raise_UNEXPECTED_CALL("setOutputIndicators");
    }
}
