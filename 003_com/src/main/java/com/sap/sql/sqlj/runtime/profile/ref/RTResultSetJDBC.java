/*
 * Wraps a JDBC ResultSet as a SQLJ RTResultSet, passing most reads straight to it. The NoNull
 * getters throw SQLNullException on SQL NULL, and the Wrapper getters return null. When the
 * auto-commit flag is set, BLOB and CLOB values and the binary and character stream getters are
 * read fully into memory through the nested Materialized classes and the read helpers. Nothing of
 * this copy depends on the database afterwards. close() closes the wrapped set once and then tells
 * whichever parent statement was supplied to the constructor.
 */
package com.sap.sql.sqlj.runtime.profile.ref;

import com.sap.exception.standard.SAPIllegalArgumentException;
import com.sap.sql.log.Syslog;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;

import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;

public class RTResultSetJDBC implements RTResultSet {

    /**
     * Logging location handed to every SAPIllegalArgumentException raised by the nested LOB
     * copies.
     */
    private static Location LOCATION = Location.getLocation(RTResultSetJDBC.class);

    /* in-memory copy of a CLOB, used when auto-commit may invalidate the locator */
    private static class MaterializedClob implements Clob {
        /**
         * Whole CLOB content, read once in the constructor; every supported read is served from
         * this string alone.
         */
        private final String data;
        
        MaterializedClob(Clob clob) throws SQLException {
            // getSubString(1, length) with JDBC's 1-based start copies every character of the
            // source CLOB.
            final int length = (int)clob.length();
            data = clob.getSubString(1, length);
        }

        /**
         * Only length, getCharacterStream() and getSubString are backed by the copied data; this
         * and each other method of the class throw the error built by
         * Syslog.createUnsupportedMethodError.
         */
        public InputStream getAsciiStream() throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "getAsciiStream()");
        }
        public long position(String searchstr, long start) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "position(String, long)");
        }
        public long position(Clob searchstr, long start) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "position(Clob, long)");
        }
        public OutputStream setAsciiStream(long pos) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "setAsciiStream(long)");
        }
        public Writer setCharacterStream(long pos) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "setCharacterStream(long)");
        }

        public int setString(long pos, String str, int offset, int len)
            throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "setString(long,String,int ,int)");
        }

        public int setString(long pos, String str) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "setString(long,String)");
        }

        public void truncate(long len) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "truncate(long)");
        }

        public long length() throws SQLException {
            // Counts characters of the copy, matching the unit of the source CLOB's length.
            return data.length();
        }

        public Reader getCharacterStream() throws SQLException {
            return new StringReader(data);
        }

        public String getSubString(long pos, int length) throws SQLException {
            // Both bounds checks keep pos and pos + length within int range so the int casts in
            // the substring call cannot wrap.
            if (pos > 2147483647L) {
                throw new SAPIllegalArgumentException(
                        RTResultSetJDBC.LOCATION, "the value for position is too large: " + pos);
            }
            // After the checks the 1-based pos becomes a 0-based index; for data "abcdef", pos 3
            // and length 2 give substring(2, 4), which is "cd".
            if ((pos + (long)length) > 2147483647L) {
                throw new SAPIllegalArgumentException(
                        RTResultSetJDBC.LOCATION, "the sum of the values of length and position is too large: " + (length + pos));
            }
            // JDBC positions are 1-based
            return data.substring((int)pos - 1, (int)pos - 1 + length);
        }

        public void free() throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "free()");
        }

        public Reader getCharacterStream(long pos, long length) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "getCharacterStream(long, long)");
        }
    }

    /* in-memory copy of a BLOB, used when auto-commit may invalidate the locator */
    private static class MaterializedBlob implements Blob {

        /**
         * Whole BLOB content, copied once by the constructor; reads never reach the source Blob
         * again.
         */
        private final byte[] data;

        MaterializedBlob(Blob blob) throws SQLException {
            final int length = (int)blob.length();
            // Reads from 1-based position 1 for the full length, so the array holds every byte of
            // the source.
            data = blob.getBytes(1, length);
        }

        /**
         * Only length, getBytes and getBinaryStream() are backed by the copied array; this and
         * each other method of the class throw the error from Syslog.createUnsupportedMethodError.
         */
        public long position(byte[] pattern, long start) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "position(byte[], long)");
        }

        public long position(Blob pattern, long start) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "position(Blob, long)");
        }

        public OutputStream setBinaryStream(long pos) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "setBinaryStream(long)");
        }

        public int setBytes(long pos, byte[] bytes, int offset, int len)
            throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "setBytes(long,byte[],int,int)");
        }

        public int setBytes(long pos, byte[] bytes) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "setBytes(long,byte[])");
        }

        public void truncate(long len) throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "truncate(long)");
        }

        public long length() throws SQLException {
            return data.length;
        }

        /**
         * A range is rejected when pos - 1 + length passes the array end; with 10 bytes, pos 9 and
         * length 2 give 10 and copy data[8] and data[9], while pos 10 and length 2 give 11 and
         * throw.
         */
        public byte[] getBytes(long pos, int length) throws SQLException {
            // JDBC positions are 1-based
            if ((pos - 1 + length) > data.length) {
                throw new SAPIllegalArgumentException(
                        RTResultSetJDBC.LOCATION, "the specified range exceeds the available data");
            }
            // Copies byte by byte into a fresh array, so callers can change the result without
            // touching the stored data.
            byte[] subArray = new byte[length];
            for (int i = 0; i < length; ++i) {
                subArray[i] = data[(int)pos - 1 + i];
            }
            return subArray;
        }

        public InputStream getBinaryStream() throws SQLException {
            return new ByteArrayInputStream(data);
        }

        public void free() throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "free()");
        }

        public InputStream getBinaryStream(long pos, long length)
            throws SQLException {
            throw Syslog.createUnsupportedMethodError(this, "getBinaryStream(long, long)");
        }
    }

    /**
     * Wrapped result set; every getter reads from it, and the type-specific getters query wasNull
     * on it right after.
     */
    protected ResultSet rs;

    /**
     * Set by close() so that later close() calls do nothing.
     */
    private boolean m_isClosed = false;

    /**
     * Result of the latest next() call, false before the first one.
     */
    private boolean m_isValidRow = false;

    /**
     * Statement told about close(); only the constructor taking RTStatementJDBCPrepared sets it.
     */
    private RTStatementJDBCPrepared m_parent = null;

    /**
     * The parent when the result set comes from a statement built on RTStatementJDBCBase.
     */
    private RTStatementJDBCBase m_baseParent = null;

    /**
     * When true, getBlob, getClob, getCharacterStreamWrapper and getBinaryStreamWrapper return
     * in-memory copies instead of the driver's objects.
     */
    private final boolean m_autoCommit;

    /**
     * Creates a record set that accesses the database using the given
     * JDBC result set.
     */
    public RTResultSetJDBC(ResultSet rs){
        // No parent to notify and no copying of LOB or stream values.
        this(rs,null,false);
    }

    RTResultSetJDBC(ResultSet rs,RTStatementJDBCPrepared parent, boolean autocommit){
        this.rs=rs;
        // Parent may be null; close() checks it before notifying.
        m_parent = parent;
        m_autoCommit = autocommit;
    }

    /**
     * parent is notified on close(); LOB and stream values are not copied.
     */
    RTResultSetJDBC(ResultSet rs,RTStatementJDBCBase parent){
        this(rs,null,false);
        // Assigned after delegation because the delegated constructor leaves the base parent null.
        m_baseParent = parent;
    }

    public ResultSet getJDBCResultSet(){
        return rs;
    }

    public boolean next() throws SQLException{
        // Stored so isValidRow() can report whether the cursor currently sits on a row.
        m_isValidRow = rs.next();
        return m_isValidRow;
    }

    public String getCursorName() throws SQLException{
        return rs.getCursorName();
    }

    public int findColumn(String columnName) throws SQLException {
        return rs.findColumn(columnName);
    }

    public String getString(int columnIndex) throws SQLException{
        return rs.getString(columnIndex);
    }

    public byte[] getBytes(int columnIndex) throws SQLException{
        return rs.getBytes(columnIndex);
    }

    public Date getDate(int columnIndex) throws SQLException{
        return rs.getDate(columnIndex);
    }

    public Ref getRef(int columnIndex) throws SQLException{
        return rs.getRef(columnIndex);
    }

    public int getFetchSize() throws SQLException{
        return rs.getFetchSize();
    }

    public void setFetchSize(int fetchSize) throws SQLException{
        rs.setFetchSize(fetchSize);
    }

    public Time getTime(int columnIndex) throws SQLException{
        return rs.getTime(columnIndex);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException{
        return rs.getTimestamp(columnIndex);
    }

    public java.sql.Blob getBlob(int columnIndex) throws SQLException{
        Blob blob = rs.getBlob(columnIndex);
        // wasNull reports on the column read last, so it must follow the getBlob call directly; a
        // non-null Blob for a NULL column still yields null.
        if (blob != null && (!rs.wasNull())) {
            if (m_autoCommit) {
                return new MaterializedBlob(blob);
            }
            return blob;
        }
        return null;
    }

    private String readReader(Reader reader) throws IOException {
        // Reads in 1000-char chunks until -1; a 2500-char value takes reads of 1000, 1000 and 500,
        // then one more that returns -1.
        char[] array = new char[1000];
        StringBuffer buffer = new StringBuffer();
        int read;
        while ((read = reader.read(array)) != -1) {
            buffer.append(array, 0, read);
        }
        return buffer.toString();
    }
    
    public sqlj.runtime.CharacterStream getCharacterStreamWrapper(int columnIndex) throws SQLException{
        Reader reader = rs.getCharacterStream(columnIndex);
        // Same null rule as getBlob: a reader for a SQL NULL column yields null.
        if(reader!=null && (!rs.wasNull())){
            if (m_autoCommit) {
                try {
                    // The copy is made while the driver's reader can still be read.
                    reader = new StringReader(readReader(reader));
                } catch (final IOException ex) {
                    reader = new Reader() {
                        public void close() throws IOException {
                            throw ex;
                        }
                        public int read(char[] cbuf, int off, int len) throws IOException {
                            throw ex;
                        }
                    };
                }
            }
            return new sqlj.runtime.CharacterStream(reader);
        }else{
            return null;
        }
    }

    public java.sql.Clob getClob(int columnIndex) throws SQLException{
        Clob clob = rs.getClob(columnIndex);
        // Same null rule as getBlob; the copy uses MaterializedClob only under auto-commit.
        if (clob != null && (!rs.wasNull())) {
            if (m_autoCommit) {
                return new MaterializedClob(clob);
            }
            return clob;
        }
        return null;
    }

    /**
     * Primitive JDBC getters return false or 0 for SQL NULL, so wasNull tells a NULL apart from a
     * stored false or zero; the same pattern is used by each NoNull getter below.
     */
    public boolean getBooleanNoNull(int columnIndex) throws SQLException {
        boolean result=rs.getBoolean(columnIndex);
        if(rs.wasNull()){
            throw new SQLNullException();
        }
        return result;
    }
    public byte getByteNoNull(int columnIndex) throws SQLException {
        byte result=rs.getByte(columnIndex);
        if(rs.wasNull()){
            throw new SQLNullException();
        }
        return result;
    }
    public short getShortNoNull(int columnIndex) throws SQLException {
        short result=rs.getShort(columnIndex);
        if(rs.wasNull()){
            throw new SQLNullException();
        }
        return result;
    }
    public int getIntNoNull(int columnIndex) throws SQLException {
        int result=rs.getInt(columnIndex);
        if(rs.wasNull()){
            throw new SQLNullException();
        }
        return result;
    }
    public long getLongNoNull(int columnIndex) throws SQLException {
        long result=rs.getLong(columnIndex);
        if(rs.wasNull()){
            throw new SQLNullException();
        }
        return result;
    }
    public float getFloatNoNull(int columnIndex) throws SQLException {
        float result=rs.getFloat(columnIndex);
        if(rs.wasNull()){
            throw new SQLNullException();
        }
        return result;
    }
    public double getDoubleNoNull(int columnIndex) throws SQLException {
        double result=rs.getDouble(columnIndex);
        if(rs.wasNull()){
            throw new SQLNullException();
        }
        return result;
    }

    /**
     * Same wasNull test as the NoNull getters, but SQL NULL maps to a null wrapper instead of an
     * exception; each Wrapper getter below follows it.
     */
    public java.lang.Boolean getBooleanWrapper(int columnIndex) throws SQLException {
        boolean tmp=rs.getBoolean(columnIndex);
        return rs.wasNull()?null:new Boolean(tmp);
    }
    public java.lang.Byte getByteWrapper(int columnIndex) throws SQLException {
        byte tmp=rs.getByte(columnIndex);
        return rs.wasNull()?null:new Byte(tmp);
    }
    public java.lang.Short getShortWrapper(int columnIndex) throws SQLException {
        short tmp=rs.getShort(columnIndex);
        return rs.wasNull()?null:new Short(tmp);
    }
    public java.lang.Integer getIntWrapper(int columnIndex) throws SQLException {
        int tmp= rs.getInt(columnIndex);
        return rs.wasNull()?null:new Integer(tmp);
    }
    public java.lang.Long getLongWrapper(int columnIndex) throws SQLException {
        long tmp=rs.getLong(columnIndex);
        return rs.wasNull()?null:new Long(tmp);
    }
    public java.lang.Float getFloatWrapper(int columnIndex) throws SQLException {
        float tmp=rs.getFloat(columnIndex);
        return rs.wasNull()?null:new Float(tmp);
    }
    public java.lang.Double getDoubleWrapper(int columnIndex) throws SQLException {
        double tmp=rs.getDouble(columnIndex);
        return rs.wasNull()?null:new Double(tmp);
    }
    public sqlj.runtime.AsciiStream getAsciiStreamWrapper(int columnIndex) throws SQLException {
        // The ASCII stream is never copied, even when the auto-commit flag is set.
        java.io.InputStream is=rs.getAsciiStream(columnIndex);
        return is!=null&&(!rs.wasNull())?new sqlj.runtime.AsciiStream(is):null;
    }

    private byte[] readInputStream(InputStream stream) throws IOException {
        // Gathers the stream in 1024-byte chunks into one array; an empty stream yields a
        // zero-length array.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream byteWriter = new ByteArrayOutputStream();
        int read;
        while ((read = stream.read(buffer)) != -1) {
            byteWriter.write(buffer, 0, read);
        }
        return byteWriter.toByteArray();
    }

    public sqlj.runtime.BinaryStream getBinaryStreamWrapper(int columnIndex) throws SQLException {
        java.io.InputStream is=rs.getBinaryStream(columnIndex);
        if(is!=null && (!rs.wasNull())){
            if (m_autoCommit) {
                // The whole stream is read here, while the driver's stream is still open.
                try {
                    is = new ByteArrayInputStream(readInputStream(is));
                } catch (final IOException ex) {
                    is = new InputStream() {
                        public int read() throws IOException {
                            throw ex;
                        }
                    };
                }
            }
            return new sqlj.runtime.BinaryStream(is);
        }else{
            return null;
        }
    }

    public sqlj.runtime.UnicodeStream getUnicodeStreamWrapper(int columnIndex) throws SQLException {
        // Built from rs.getBinaryStream, with the same NULL test as the other stream getters, and
        // never copied.
        java.io.InputStream is=rs.getBinaryStream(columnIndex);
        return is!=null&&(!rs.wasNull())?new sqlj.runtime.UnicodeStream(is):null;
    }

    public Object getObject(int columnIndex,Class objectType)throws SQLException{
        // A null result skips the type check and is returned as is.
        Object result = rs.getObject(columnIndex);
        if(result==null){
            return result;
        }

        // isAssignableFrom accepts subclasses: with objectType Number an Integer result passes,
        // with objectType String it is reported through raise_INCOMPATIBLE_TYPE.
        if(!objectType.isAssignableFrom(result.getClass())){
            ProfileRefErrors.raise_INCOMPATIBLE_TYPE(objectType, result.getClass());
        }

        return result;
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException{
        return rs.getBigDecimal(columnIndex);
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException{
        return rs.getSQLXML(columnIndex);
    }

    public RowId getRowId(int columnIndex) throws SQLException{
        return rs.getRowId(columnIndex);
    }

    /**
     * Indicator variables are not supported.
     * Present to implement RTResultSet interface.
     */
    public short getIndicator(int columnIndex) throws SQLException{
        // The return of 0 is reached only if the raise call returns normally.
        ProfileRefErrors.raise_UNEXPECTED_CALL("getIndicator");
        return 0;
    }

    public void setOutputIndicators(int[] indicators) throws SQLException{
        // Reports the call through ProfileRefErrors like getIndicator and sets nothing.
        ProfileRefErrors.raise_UNEXPECTED_CALL("setOutputIndicators");
    }

    public int getColumnCount() throws SQLException{
        // Asks the result set's metadata on each call; the count is not cached.
        return rs.getMetaData().getColumnCount();
    }

    public boolean isValidRow() throws SQLException{
        // Gives the stored flag from next() without touching the wrapped result set.
        return m_isValidRow;
    }

    public boolean isClosed() throws SQLException{
        return m_isClosed;
    }

    public void close() throws SQLException{
        // The guard makes a repeat close() a no-op, so parents are notified at most once.
        if (!m_isClosed) {
            try {
                // Flag set before rs.close() so a failing close still counts as closed.
                m_isClosed = true;
                rs.close();
            } finally {
                // In finally so the parent learns of the close even when rs.close() throws; only
                // one of the two parents is ever set by the constructors.
                if (m_parent != null) {
                    m_parent.notifyClosed(this);
                }
                if (m_baseParent != null) {
                    m_baseParent.notifyClosed(this);
                }
            }
        }
    }

    public SQLWarning getWarnings() throws SQLException{
        // Warnings come straight from the wrapped result set; this class keeps none of its own.
        return rs.getWarnings();
    }

    public void clearWarnings() throws SQLException{
        rs.clearWarnings();
    }
}
