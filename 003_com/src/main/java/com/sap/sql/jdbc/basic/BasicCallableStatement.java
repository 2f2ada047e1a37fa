/*
 * Wraps a JDBC driver's CallableStatement and passes every CallableStatement method one to one to
 * the driver statement held in callStmt. Getters read OUT parameters by index or by name,
 * registerOutParameter declares their SQL types, and the name-based setters bind IN values; each
 * returns the driver's result and lets its SQLException propagate unchanged. Only getBlob and
 * getClob add a step: the driver's LOB is handed to the factory inherited from
 * BasicPreparedStatement, and the factory's result is what the caller gets. The JDBC call order
 * holds: register OUT parameters, execute, then read each one and call wasNull right after the
 * read.
 */
package com.sap.sql.jdbc.basic;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Ported callable statement: delegates the output parameters to the callable statement of the
 * JDBC driver; LOB values are wrapped through the factory.
 */
public class BasicCallableStatement extends BasicPreparedStatement implements CallableStatement {

    /** The callable statement of the JDBC driver. */
    protected CallableStatement callStmt;

    /**
     * The driver statement cs goes to the superclass constructor and is also kept here typed as
     * CallableStatement, so the calls below reach the same driver object the superclass was given.
     */
    public BasicCallableStatement(BasicJdbcObjectFactory factory, Connection conn, CallableStatement cs, String sql) {
        super(factory, conn, cs, sql);
        // Kept as a second reference because the superclass constructor takes cs, while the
        // OUT-parameter and name-based methods below need the CallableStatement type.
        callStmt = cs;
    }

    /**
     * The driver reads the OUT value first and only then is it wrapped, so a failing read throws
     * before the factory is called. The factory also gets the driver's null when the parameter is
     * SQL NULL, so what the caller sees in that case depends on the factory; null is passed as its
     * first argument.
     */
    public Blob getBlob(int parameterIndex) throws SQLException {
        return factory.createBlob(null, callStmt.getBlob(parameterIndex));
    }

    public Blob getBlob(String parameterName) throws SQLException {
        return factory.createBlob(null, callStmt.getBlob(parameterName));
    }

    /**
     * Same path as getBlob: the driver's Clob, or null for SQL NULL, goes through
     * factory.createClob with null as its first argument.
     */
    public Clob getClob(int parameterIndex) throws SQLException {
        return factory.createClob(null, callStmt.getClob(parameterIndex));
    }

    public Clob getClob(String parameterName) throws SQLException {
        return factory.createClob(null, callStmt.getClob(parameterName));
    }

    /**
     * Arrays go back to the caller as the driver returns them; only the Blob and Clob getters go
     * through the factory.
     */
    public Array getArray(String parameterName) throws SQLException {
        return callStmt.getArray(parameterName);
    }

    public Array getArray(int parameterIndex) throws SQLException {
        return callStmt.getArray(parameterIndex);
    }

    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        return callStmt.getBigDecimal(parameterName);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return callStmt.getBigDecimal(parameterIndex);
    }

    /**
     * Passes the scale through unchanged to the JDBC form that takes a scale, which the JDBC API
     * marks as deprecated; the driver rounds or rejects the value.
     */
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        return callStmt.getBigDecimal(parameterIndex, scale);
    }

    public boolean getBoolean(String parameterName) throws SQLException {
        return callStmt.getBoolean(parameterName);
    }

    public boolean getBoolean(int parameterIndex) throws SQLException {
        return callStmt.getBoolean(parameterIndex);
    }

    public byte getByte(String parameterName) throws SQLException {
        return callStmt.getByte(parameterName);
    }

    public byte getByte(int parameterIndex) throws SQLException {
        return callStmt.getByte(parameterIndex);
    }

    public byte[] getBytes(String parameterName) throws SQLException {
        return callStmt.getBytes(parameterName);
    }

    public byte[] getBytes(int parameterIndex) throws SQLException {
        return callStmt.getBytes(parameterIndex);
    }

    public Reader getCharacterStream(String parameterName) throws SQLException {
        return callStmt.getCharacterStream(parameterName);
    }

    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        return callStmt.getCharacterStream(parameterIndex);
    }

    public Date getDate(String parameterName) throws SQLException {
        return callStmt.getDate(parameterName);
    }

    public Date getDate(int parameterIndex) throws SQLException {
        return callStmt.getDate(parameterIndex);
    }

    /**
     * The Calendar is handed to the driver, which uses its time zone to build the Date when the
     * database value carries no zone of its own.
     */
    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        return callStmt.getDate(parameterName, cal);
    }

    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        return callStmt.getDate(parameterIndex, cal);
    }

    public double getDouble(String parameterName) throws SQLException {
        return callStmt.getDouble(parameterName);
    }

    public double getDouble(int parameterIndex) throws SQLException {
        return callStmt.getDouble(parameterIndex);
    }

    public float getFloat(String parameterName) throws SQLException {
        return callStmt.getFloat(parameterName);
    }

    public float getFloat(int parameterIndex) throws SQLException {
        return callStmt.getFloat(parameterIndex);
    }

    public int getInt(String parameterName) throws SQLException {
        return callStmt.getInt(parameterName);
    }

    public int getInt(int parameterIndex) throws SQLException {
        return callStmt.getInt(parameterIndex);
    }

    public long getLong(String parameterName) throws SQLException {
        return callStmt.getLong(parameterName);
    }

    public long getLong(int parameterIndex) throws SQLException {
        return callStmt.getLong(parameterIndex);
    }

    public Reader getNCharacterStream(String parameterName) throws SQLException {
        return callStmt.getNCharacterStream(parameterName);
    }

    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        return callStmt.getNCharacterStream(parameterIndex);
    }

    /**
     * The NClob is returned exactly as the driver gives it, without the factory wrapping that
     * getClob applies, even though NClob extends Clob.
     */
    public NClob getNClob(String parameterName) throws SQLException {
        return callStmt.getNClob(parameterName);
    }

    public NClob getNClob(int parameterIndex) throws SQLException {
        return callStmt.getNClob(parameterIndex);
    }

    public String getNString(String parameterName) throws SQLException {
        return callStmt.getNString(parameterName);
    }

    public String getNString(int parameterIndex) throws SQLException {
        return callStmt.getNString(parameterIndex);
    }

    public Object getObject(String parameterName) throws SQLException {
        return callStmt.getObject(parameterName);
    }

    public Object getObject(int parameterIndex) throws SQLException {
        return callStmt.getObject(parameterIndex);
    }

    /**
     * Typed read added in JDBC 4.1: the driver converts the value to the requested class, for
     * example Integer.class for an INTEGER parameter, and throws SQLException if it cannot.
     */
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        return callStmt.getObject(parameterName, type);
    }

    /**
     * The map links SQL user-defined type names to Java classes, and the driver uses it when it
     * builds the returned object.
     */
    public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
        return callStmt.getObject(parameterName, map);
    }

    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        return callStmt.getObject(parameterIndex, type);
    }

    public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
        return callStmt.getObject(parameterIndex, map);
    }

    public Ref getRef(String parameterName) throws SQLException {
        return callStmt.getRef(parameterName);
    }

    public Ref getRef(int parameterIndex) throws SQLException {
        return callStmt.getRef(parameterIndex);
    }

    public RowId getRowId(String parameterName) throws SQLException {
        return callStmt.getRowId(parameterName);
    }

    public RowId getRowId(int parameterIndex) throws SQLException {
        return callStmt.getRowId(parameterIndex);
    }

    public SQLXML getSQLXML(String parameterName) throws SQLException {
        return callStmt.getSQLXML(parameterName);
    }

    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        return callStmt.getSQLXML(parameterIndex);
    }

    public short getShort(String parameterName) throws SQLException {
        return callStmt.getShort(parameterName);
    }

    public short getShort(int parameterIndex) throws SQLException {
        return callStmt.getShort(parameterIndex);
    }

    public String getString(String parameterName) throws SQLException {
        return callStmt.getString(parameterName);
    }

    public String getString(int parameterIndex) throws SQLException {
        return callStmt.getString(parameterIndex);
    }

    public Time getTime(String parameterName) throws SQLException {
        return callStmt.getTime(parameterName);
    }

    public Time getTime(int parameterIndex) throws SQLException {
        return callStmt.getTime(parameterIndex);
    }

    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        return callStmt.getTime(parameterName, cal);
    }

    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return callStmt.getTime(parameterIndex, cal);
    }

    public Timestamp getTimestamp(String parameterName) throws SQLException {
        return callStmt.getTimestamp(parameterName);
    }

    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return callStmt.getTimestamp(parameterIndex);
    }

    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        return callStmt.getTimestamp(parameterName, cal);
    }

    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return callStmt.getTimestamp(parameterIndex, cal);
    }

    public URL getURL(String parameterName) throws SQLException {
        return callStmt.getURL(parameterName);
    }

    public URL getURL(int parameterIndex) throws SQLException {
        return callStmt.getURL(parameterIndex);
    }

    /**
     * Must be called before the statement runs, for every OUT or INOUT parameter that will be
     * read. For example, registerOutParameter("TOTAL", Types.INTEGER), then execute, then
     * getInt("TOTAL") gives the value.
     */
    public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
        callStmt.registerOutParameter(parameterName, sqlType);
    }

    public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
        callStmt.registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * The typeName form is the one JDBC uses for user-defined and REF parameters, where the SQL
     * type code alone does not name the type.
     */
    public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
        callStmt.registerOutParameter(parameterName, sqlType, typeName);
    }

    /**
     * The scale is the number of digits after the decimal point for NUMERIC or DECIMAL OUT
     * parameters; registering scale 2 and reading 12.345 gives 12.35 or 12.34, depending on how
     * the driver rounds.
     */
    public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
        callStmt.registerOutParameter(parameterName, sqlType, scale);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
        callStmt.registerOutParameter(parameterIndex, sqlType, typeName);
    }

    public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
        callStmt.registerOutParameter(parameterIndex, sqlType, scale);
    }

    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        callStmt.setAsciiStream(parameterName, x);
    }

    /**
     * The int and long length forms match two separate driver overloads, and the compile-time type
     * of length picks which one runs.
     */
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        callStmt.setAsciiStream(parameterName, x, length);
    }

    public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
        callStmt.setAsciiStream(parameterName, x, length);
    }

    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        callStmt.setBigDecimal(parameterName, x);
    }

    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        callStmt.setBinaryStream(parameterName, x);
    }

    public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
        callStmt.setBinaryStream(parameterName, x, length);
    }

    public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
        callStmt.setBinaryStream(parameterName, x, length);
    }

    /**
     * The stream form gives no length, so the driver must read the stream to its end when the
     * statement runs; the stream must stay open until then.
     */
    public void setBlob(String parameterName, InputStream x) throws SQLException {
        callStmt.setBlob(parameterName, x);
    }

    /**
     * The Blob argument reaches the driver unchanged; nothing here unwraps an object that getBlob
     * got back from the factory.
     */
    public void setBlob(String parameterName, Blob x) throws SQLException {
        callStmt.setBlob(parameterName, x);
    }

    public void setBlob(String parameterName, InputStream x, long length) throws SQLException {
        callStmt.setBlob(parameterName, x, length);
    }

    public void setBoolean(String parameterName, boolean x) throws SQLException {
        callStmt.setBoolean(parameterName, x);
    }

    public void setByte(String parameterName, byte x) throws SQLException {
        callStmt.setByte(parameterName, x);
    }

    public void setBytes(String parameterName, byte[] x) throws SQLException {
        callStmt.setBytes(parameterName, x);
    }

    /**
     * As with the stream setters, a Reader bound here is read by the driver when the statement
     * runs, not when this method is called.
     */
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        callStmt.setCharacterStream(parameterName, reader);
    }

    public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
        callStmt.setCharacterStream(parameterName, reader, length);
    }

    public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        callStmt.setCharacterStream(parameterName, reader, length);
    }

    public void setClob(String parameterName, Reader reader) throws SQLException {
        callStmt.setClob(parameterName, reader);
    }

    public void setClob(String parameterName, Clob x) throws SQLException {
        callStmt.setClob(parameterName, x);
    }

    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        callStmt.setClob(parameterName, reader, length);
    }

    public void setDate(String parameterName, Date x) throws SQLException {
        callStmt.setDate(parameterName, x);
    }

    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        callStmt.setDate(parameterName, x, cal);
    }

    public void setDouble(String parameterName, double x) throws SQLException {
        callStmt.setDouble(parameterName, x);
    }

    public void setFloat(String parameterName, float x) throws SQLException {
        callStmt.setFloat(parameterName, x);
    }

    /**
     * The second argument, named length, is the int value bound to the parameter; it goes to the
     * driver's setInt as given.
     */
    public void setInt(String parameterName, int length) throws SQLException {
        callStmt.setInt(parameterName, length);
    }

    /**
     * The second argument, named length, is the long value bound to the parameter and goes to the
     * driver's setLong as given.
     */
    public void setLong(String parameterName, long length) throws SQLException {
        callStmt.setLong(parameterName, length);
    }

    public void setNCharacterStream(String parameterName, Reader reader) throws SQLException {
        callStmt.setNCharacterStream(parameterName, reader);
    }

    public void setNCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
        callStmt.setNCharacterStream(parameterName, reader, length);
    }

    public void setNClob(String parameterName, Reader reader) throws SQLException {
        callStmt.setNClob(parameterName, reader);
    }

    public void setNClob(String parameterName, NClob x) throws SQLException {
        callStmt.setNClob(parameterName, x);
    }

    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        callStmt.setNClob(parameterName, reader, length);
    }

    public void setNString(String parameterName, String x) throws SQLException {
        callStmt.setNString(parameterName, x);
    }

    /**
     * sqlType is a java.sql.Types code; the driver uses it to send a typed NULL for the named
     * parameter.
     */
    public void setNull(String parameterName, int sqlType) throws SQLException {
        callStmt.setNull(parameterName, sqlType);
    }

    /**
     * The typeName form lets a NULL be bound for user-defined or REF parameters, where the driver
     * needs the type name as well as the code.
     */
    public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
        callStmt.setNull(parameterName, sqlType, typeName);
    }

    public void setObject(String parameterName, Object x) throws SQLException {
        callStmt.setObject(parameterName, x);
    }

    /**
     * targetSqlType tells the driver which SQL type to convert x into before binding, for example
     * a String bound with Types.INTEGER.
     */
    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        callStmt.setObject(parameterName, x, targetSqlType);
    }

    /**
     * scale counts digits after the decimal point and matters only for DECIMAL and NUMERIC
     * targets; for other types the driver ignores it.
     */
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
        callStmt.setObject(parameterName, x, targetSqlType, scale);
    }

    public void setRowId(String parameterName, RowId x) throws SQLException {
        callStmt.setRowId(parameterName, x);
    }

    public void setSQLXML(String parameterName, SQLXML x) throws SQLException {
        callStmt.setSQLXML(parameterName, x);
    }

    public void setShort(String parameterName, short x) throws SQLException {
        callStmt.setShort(parameterName, x);
    }

    /**
     * Forwards the value unchanged; whether an empty string and null differ is left to the driver
     * and the database.
     */
    public void setString(String parameterName, String x) throws SQLException {
        callStmt.setString(parameterName, x);
    }

    public void setTime(String parameterName, Time x) throws SQLException {
        callStmt.setTime(parameterName, x);
    }

    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        callStmt.setTime(parameterName, x, cal);
    }

    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        callStmt.setTimestamp(parameterName, x);
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        callStmt.setTimestamp(parameterName, x, cal);
    }

    public void setURL(String parameterName, URL x) throws SQLException {
        callStmt.setURL(parameterName, x);
    }

    /**
     * Reports on the last OUT parameter read on the driver statement. Each getter reads straight
     * from callStmt, so this stays right after getBlob or getClob too, since their driver read
     * comes before the wrapping step. Call it right after the getter in question, because another
     * read changes the answer.
     */
    public boolean wasNull() throws SQLException {
        return callStmt.wasNull();
    }
}
