/*
 * Supplies the shared base for per-type column descriptors: each typed getter and setter other
 * than setNull defaults to throwing an exception that Syslog creates and logs, naming the index,
 * this column's JDBC type name and the Java type asked for. Subclasses such as TimeResultColumn or
 * VarcharResultColumn override only the accessors their JDBC type supports. Generic binding goes
 * through the final dispatchSetObject, which handles null and the class check before calling the
 * abstract dispatchSetObjectInternal, while dispatchGetObject is left wholly to subclasses. Two
 * helpers read a stream or reader to an exact declared length for the subclasses' stream setters.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.log.OpenSQLException;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public abstract class TypedResultColumn extends GenericResultColumn
        implements ResultDescriptor, ResultColumnGetter, HostvariableSetter {

    protected TypedResultColumn(ResultDescriptor rd) {
        super(rd);
    }

    protected TypedResultColumn(Column aColumn) {
        super(aColumn);
    }

    protected TypedResultColumn(Column aColumn, long aSize) {
        super(aColumn, aSize);
    }
    
    protected TypedResultColumn(int aJdbcType, long aSize, int aDecimals, boolean isConstant) {
        super(aJdbcType, aSize, aDecimals, isConstant);
    }
    
    
    
    //FETCH part
    
    private SQLException fetchError(int columnIndex, String javaTypeName) {
        // Creates and logs the exception but returns it, so each default getter can write throw
        // fetchError(...); the arguments are the column index, this column's JDBC type name and
        // the requested Java type.
        return Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.common_1118",new Object[] {
                new Integer(columnIndex),getJdbcTypeName(), javaTypeName});
    }
    
    /**
     * Same shape as fetchError for binding, under its own message key, which illegalSetObject and
     * dispatchSetObject also use with the value's runtime class name.
     */
    private SQLException assignError(int columnIndex, String javaTypeName) {
        return Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.common_1112",new Object[] {
                new Integer(columnIndex),getJdbcTypeName(), javaTypeName});
    }
    
    /**
     * Every typed getter from here on fails by default; a subclass overrides the ones its JDBC
     * type can produce, for example TimeResultColumn overrides only getTime among these.
     */
    public int getInt(ResultSet resultSet, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "int");
    }

    public long getLong(ResultSet set, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "long");
    }

    public float getFloat(ResultSet set, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "float");
    }

    public BigDecimal getBigDecimal(ResultSet set, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "java.math.BigDecimal");
    }

    public byte getByte(ResultSet set, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "byte");
    }

    public double getDouble(ResultSet set, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "double");
    }

    public Date getDate(ResultSet set, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "java.sql.Date");
    }

    public boolean getBoolean(ResultSet set, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "boolean");
    }

    public short getShort(ResultSet set, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "short");
    }

    public Time getTime(ResultSet set, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "java.sql.Time");
    }

    /**
     * The Calendar is unused here; TimestampResultColumn overrides this and passes it on.
     */
    public Timestamp getTimestamp(ResultSet set, int columnIndex, Calendar UTCCalendar) throws SQLException {        
        throw fetchError(columnIndex, "java.sql.Timestamp");
    }

    public Blob getBlob(ResultSet rs, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "java.sql.Blob");
    }

    public Clob getClob(ResultSet rs, int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "java.sql.Clob");
    }

    public String dispatchGetString(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex)
            throws SQLException {
        // Receives both the common and the raw result set so an override can choose;
        // VarcharResultColumn reads from the raw one.
        throw fetchError(columnIndex, "java.lang.String");
    }

    //  set part
    public void setBoolean(PreparedStatement wrappedPrepStmt, int index, boolean x) throws SQLException {
        // Setter defaults mirror the getters: each throws assignError with the attempted Java type
        // until a subclass overrides it.
        throw assignError(index, "boolean");
    }
    
    public void setByte(PreparedStatement wrappedPrepStmt, int index, byte x) throws SQLException {
        throw assignError(index, "byte");
    }
    
    public void setShort(PreparedStatement wrappedPrepStmt, int index, short x) throws SQLException {
        throw assignError(index, "short");
    }

    public void setInt(PreparedStatement wrappedPrepStmt, int index, int x) throws SQLException {
        throw assignError(index, "int");
    }

    public void setLong(PreparedStatement wrappedPrepStmt, int index, long x) throws SQLException {
        throw assignError(index, "long");
    }

    public void setFloat(PreparedStatement wrappedPrepStmt, int index, float x) throws SQLException {
        throw assignError(index, "float");
    }

    public void setDouble(PreparedStatement wrappedPrepStmt, int index, double x) throws SQLException {
        throw assignError(index, "double");
    }

    public void setBigDecimal(PreparedStatement wrappedPrepStmt, int index, BigDecimal x) throws SQLException {
        throw assignError(index, "java.math.BigDecimal");
    }

    public void setDate(PreparedStatement wrappedPrepStmt, int index, Date x) throws SQLException {
        throw assignError(index, "java.sql.Date");
    }

    public void setTime(PreparedStatement wrappedPrepStmt, int index, Time x) throws SQLException {
        throw assignError(index, "java.sql.Time");
    }
    public void setTimestamp(PreparedStatement wrappedPrepStmt, int index, Timestamp x, Calendar cal) throws SQLException {
        throw assignError(index, "java.sql.Timestamp");
    }
    public void setString(PreparedStatement wrappedPrepStmt, int index, String x) throws SQLException {
        throw assignError(index, "java.lang.String");
    }
    public void setBytes(PreparedStatement wrappedPrepStmt, int index, byte[] x) throws SQLException {
        throw assignError(index, "byte[]");
    }

    public void setBlob(PreparedStatement wrappedPrepStmt, int index, Blob x) throws SQLException {
        throw assignError(index, "java.sql.Blob");
    }

    public void setClob(PreparedStatement wrappedPrepStmt, int index, Clob x) throws SQLException {
        throw assignError(index, "java.sql.Clob");
    }   
    
    public void setCharacterStream(PreparedStatement stmt, int index, Reader x, int length) throws SQLException {
        // Stream setters get a declared length; supporting subclasses hand it to
        // checkInputStreamLength or checkReaderLength below.
        throw assignError(index, "java.io.Reader");
    }
    
    public void setBinaryStream(PreparedStatement stmt, int index, InputStream x, int length) throws SQLException {
        throw assignError(index, "java.io.inputStream");
    }
    
    public Reader dipatchGetCharacterStream(CommonResultSet commonResultSet,ResultSet resultSet, int index) throws SQLException {
        throw fetchError(index, "java.io.Reader");        
    }
    
    public InputStream dispatchGetBinaryStream(CommonResultSet commonResultSet,ResultSet resultSet,int columnIndex) throws SQLException {
        throw fetchError(columnIndex, "java.io.inputStream"); 
    }
      
    /**
     * Drains the stream into a buffer of exactly length bytes and fails unless the stream holds
     * that many and no more; length must not be negative, since the array allocation requires
     * that.
     */
    final byte[] checkInputStreamLength(int index, InputStream stream, int length) throws OpenSQLException {
        byte[] content = new byte[length];
        int realLength = 0;
        try {
            int bytesRead;
            //According to the JavaDoc of Inputstream bytesRead might be less than content.length even if the stream has not ended
            while ((bytesRead = stream.read(content, realLength, length - realLength)) > 0) {
                realLength += bytesRead;
            }
            // A full buffer does not prove the stream has ended, so one more byte is probed; if
            // one exists, realLength becomes length + 1. Example: length 4 with 6 bytes available
            // gives realLength 5 and an error reporting 5 against 4.
            if (realLength == length) {
                // check if stream contains something more
                int testByte = stream.read();
                if (testByte != -1) {
                    realLength++;
                }
            }

        } catch (IOException e) {
            // I/O failures are reported with the stream's class name and the exception's message.
            throw Syslog.createAndLogOpenSQLException(this,
                    "com.sap.sql.jdbc.common_1110",new Object[] {
                    new Integer(index), stream.getClass().getName(), e.getMessage()});
        }
        
        // A short stream also lands here, say 3 bytes for length 4; with length 0 and an empty
        // stream an empty array is returned.
        if (realLength != length) {
            throw Syslog.createAndLogOpenSQLException(this,
                    "com.sap.sql.jdbc.common_1111",new Object[] {
                    new Integer(index), stream.getClass().getName(), new Integer(realLength), new Integer(length)} );
        }
        return content;
    }
    
    /**
     * Same algorithm as checkInputStreamLength, counted in chars, with the buffer returned as a
     * String.
     */
    final String checkReaderLength(int index, Reader reader, int length) throws OpenSQLException {
        char[] content = new char[length];
        int realLength = 0;
        try {
            int bytesRead;
            //According to the JavaDoc of Reader bytesRead might be less than content.length even if the stream has not ended
            while ((bytesRead = reader.read(content, realLength, length - realLength)) > 0) {
                realLength += bytesRead;
            }
            if (realLength == length) {
                // check if reader contains something more
                int testByte = reader.read();
                if (testByte != -1) {
                    realLength++;
                }
            }

        } catch (IOException e) {
            realLength = 0;
            // Unlike the stream variant, the I/O error names the fixed type java.io.Reader rather
            // than the reader's class.
            throw Syslog.createAndLogOpenSQLException(this,
                    "com.sap.sql.jdbc.common_1110",new Object[] {
                    new Integer(index), "java.io.Reader", e.getMessage()});
        }
        
        if (realLength != length) {
            throw Syslog.createAndLogOpenSQLException(this,
                    "com.sap.sql.jdbc.common_1111",new Object[] {
                    new Integer(index), reader.getClass().getName(), new Integer(realLength), new Integer(length)} );
        }
        return new String(content);
    }

    
    /**
     * Object-path counterpart of assignError; obj must be non-null because its class name is read.
     */
    SQLException illegalSetObject(int columnIndex, Object obj) {
        return Syslog.createAndLogOpenSQLException(this,
                "com.sap.sql.jdbc.common_1112",new Object[] {
                new Integer(columnIndex),getJdbcTypeName(), obj.getClass().getName()});
    }

    public byte[]  dispatchGetBytes(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex)
            throws SQLException {
        // Default for byte-array fetch; VarbinaryResultColumn overrides it.
        throw fetchError(columnIndex, "byte[]");
    }
    
    public void setNull(PreparedStatement wrappedPrepStmt, int index) throws SQLException {
        // Nullable columns bind SQL NULL with this column's JDBC type; otherwise the exception
        // carries the index plus the column and table names, with placeholder text when either
        // name is null.
        if (!isNullable() ) {
            String columnName = getName();
            if (null == columnName) {
                columnName = "unknown column";
            }
            String tableName = getTableName();
            if (null == tableName) {
                tableName = "unknown table";
            }
            throw Syslog.createAndLogOpenSQLException(this,
                    "com.sap.sql.jdbc.common_1104",new Object[] {
                    new Integer(index), columnName, tableName});
        }
        wrappedPrepStmt.setNull(index, getJdbcType());
        
    }
    
    public final void dispatchSetObject(CommonPreparedStatement commonPreparedStatement, int index, Object value)
            throws SQLException {
        // A null value is bound as SQL NULL with this column's JDBC type, and no isNullable check
        // is made on this path.
        if (value == null) {
            commonPreparedStatement.setNull(index, getJdbcType());
        } else {
            Class javaClass = value.getClass();
            // isSetableFrom, inherited, judges the runtime class before the subclass sees the
            // value, so dispatchSetObjectInternal can cast without its own null check.
            if (!isSetableFrom(javaClass)) {
                throw Syslog.createAndLogOpenSQLException(this,
                        "com.sap.sql.jdbc.common_1112",new Object[] {
                        new Integer(index),getJdbcTypeName(), javaClass.getName()});
            }
            dispatchSetObjectInternal(commonPreparedStatement, index, value);
        }
    }

    /**
     * Subclass hook for a non-null value that has passed the class check, called from
     * dispatchSetObject.
     */
    abstract void dispatchSetObjectInternal( CommonPreparedStatement commonPreparedStatement, int index, Object value) throws SQLException;

    /**
     * Each subclass reads the value with its matching getter on the common result set, such as
     * getBytes for VARBINARY.
     */
    public abstract Object dispatchGetObject( CommonResultSet commonResultSet, int columnIndex) throws SQLException;


}
