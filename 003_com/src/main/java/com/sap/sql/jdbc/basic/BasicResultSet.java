/*
 * Wraps a driver-supplied java.sql.ResultSet so that callers see an implementation of the same
 * interface, forwarding almost every call unchanged to the held driver object. Only three kinds of
 * call differ: getStatement answers from the stored statement instead of asking the driver, and
 * getMetaData, getBlob and getClob pass the driver's result, together with this wrapper, to the
 * factory so that the returned objects come from the factory. The wrapper keeps no row, cursor or
 * update state of its own. Position, pending updates, warnings and the closed flag all live in the
 * driver result set, so calls can be mixed in any order the driver allows.
 */
package com.sap.sql.jdbc.basic;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Ported result set: delegates to the result set of the JDBC driver. Meta data and LOB values are
 * wrapped through the factory.
 */
public class BasicResultSet implements ResultSet {

    /** Creates the wrappers of meta data and LOB values. */
    protected BasicJdbcObjectFactory factory;

    /** The ported statement this result set belongs to (null for meta data results). */
    protected Statement mystatement;

    /** The result set of the JDBC driver. */
    protected ResultSet resultSet;

    /**
     * Stores the three references as given, without checking them and without touching the driver
     * result set. The driver result set must be non-null for nearly every method to work, because
     * each one dereferences it. The factory is used only by getMetaData, getBlob and getClob, and
     * the statement is only handed back by getStatement.
     */
    public BasicResultSet(BasicJdbcObjectFactory factory, Statement statement, ResultSet resultSet)
            throws SQLException {
        this.factory = factory;
        this.mystatement = statement;
        this.resultSet = resultSet;
    }

    /**
     * Returns the statement given to the constructor rather than calling getStatement on the
     * driver result set, so callers get back to the wrapping statement and not to the driver's own
     * statement.
     */
    public Statement getStatement() throws SQLException {
        return mystatement;
    }

    /**
     * The driver's meta data is fetched again on every call and handed to the factory with this
     * wrapper as owner, so the factory decides what object the caller receives; nothing is cached
     * here.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return factory.createResultSetMetaData(this, resultSet.getMetaData());
    }

    /**
     * The driver reads the BLOB of the current row, and the factory turns it into the returned
     * Blob, receiving this result set as owner. Because the driver getter is still called, a
     * following wasNull reflects this column as usual.
     */
    public Blob getBlob(int columnIndex) throws SQLException {
        return factory.createBlob(this, resultSet.getBlob(columnIndex));
    }

    /**
     * Same as the index form, with the column looked up by label in the driver.
     */
    public Blob getBlob(String columnLabel) throws SQLException {
        return factory.createBlob(this, resultSet.getBlob(columnLabel));
    }

    /**
     * CLOB counterpart of getBlob: the driver value and this wrapper both go to the factory.
     */
    public Clob getClob(int columnIndex) throws SQLException {
        return factory.createClob(this, resultSet.getClob(columnIndex));
    }

    public Clob getClob(String columnLabel) throws SQLException {
        return factory.createClob(this, resultSet.getClob(columnLabel));
    }

    /**
     * Cursor movement is done entirely by the driver; this wrapper holds no position of its own,
     * so nothing has to be synchronised afterwards. With the usual JDBC meaning, on a 10-row
     * result absolute(3) lands on row 3 and absolute(-2) on row 9, and the boolean tells whether
     * the cursor is now on a row.
     */
    public boolean absolute(int row) throws SQLException {
        return resultSet.absolute(row);
    }

    public void afterLast() throws SQLException {
        resultSet.afterLast();
    }

    public void beforeFirst() throws SQLException {
        resultSet.beforeFirst();
    }

    public void cancelRowUpdates() throws SQLException {
        resultSet.cancelRowUpdates();
    }

    public void clearWarnings() throws SQLException {
        resultSet.clearWarnings();
    }

    /**
     * Closes only the driver result set; the statement reference and any objects obtained from the
     * factory are left alone, and later calls behave as the driver decides for a closed result
     * set.
     */
    public void close() throws SQLException {
        resultSet.close();
    }

    public void deleteRow() throws SQLException {
        resultSet.deleteRow();
    }

    /**
     * Label lookup is the driver's, so case handling and duplicate labels follow its rules. The
     * returned index works with every index overload here, because they all reach the same driver
     * object.
     */
    public int findColumn(String columnLabel) throws SQLException {
        return resultSet.findColumn(columnLabel);
    }

    public boolean first() throws SQLException {
        return resultSet.first();
    }

    /**
     * Array values are returned straight from the driver, not passed through the factory as Blob
     * and Clob values are.
     */
    public Array getArray(String columnLabel) throws SQLException {
        return resultSet.getArray(columnLabel);
    }

    public Array getArray(int columnIndex) throws SQLException {
        return resultSet.getArray(columnIndex);
    }

    /**
     * Streams are handed out as the driver returns them. Under the JDBC contract a stream should
     * be read completely before the next getter call on the row, because the driver may reuse or
     * close it.
     */
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return resultSet.getAsciiStream(columnLabel);
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        return resultSet.getAsciiStream(columnIndex);
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return resultSet.getBigDecimal(columnLabel);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return resultSet.getBigDecimal(columnIndex);
    }

    /**
     * The deprecated scale overload of java.sql.ResultSet is forwarded too, so rounding to the
     * requested scale is done by the driver.
     */
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return resultSet.getBigDecimal(columnLabel, scale);
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        return resultSet.getBigDecimal(columnIndex, scale);
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return resultSet.getBinaryStream(columnLabel);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        return resultSet.getBinaryStream(columnIndex);
    }

    /**
     * Primitive getters return the driver's value for SQL NULL (false or zero). Calling wasNull
     * afterwards tells a NULL apart from a real false or 0.
     */
    public boolean getBoolean(String columnLabel) throws SQLException {
        return resultSet.getBoolean(columnLabel);
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        return resultSet.getBoolean(columnIndex);
    }

    public byte getByte(String columnLabel) throws SQLException {
        return resultSet.getByte(columnLabel);
    }

    public byte getByte(int columnIndex) throws SQLException {
        return resultSet.getByte(columnIndex);
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        return resultSet.getBytes(columnLabel);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        return resultSet.getBytes(columnIndex);
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return resultSet.getCharacterStream(columnLabel);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        return resultSet.getCharacterStream(columnIndex);
    }

    /**
     * Result-set properties such as concurrency, holdability and type are read from the driver
     * each time and never stored in the wrapper.
     */
    public int getConcurrency() throws SQLException {
        return resultSet.getConcurrency();
    }

    public String getCursorName() throws SQLException {
        return resultSet.getCursorName();
    }

    /**
     * Date conversion, with or without a Calendar, is done by the driver; the Calendar overloads
     * below pass the caller's Calendar on unchanged.
     */
    public Date getDate(String columnLabel) throws SQLException {
        return resultSet.getDate(columnLabel);
    }

    public Date getDate(int columnIndex) throws SQLException {
        return resultSet.getDate(columnIndex);
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return resultSet.getDate(columnLabel, cal);
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return resultSet.getDate(columnIndex, cal);
    }

    public double getDouble(String columnLabel) throws SQLException {
        return resultSet.getDouble(columnLabel);
    }

    public double getDouble(int columnIndex) throws SQLException {
        return resultSet.getDouble(columnIndex);
    }

    /**
     * Fetch direction and size are hints kept by the driver; setFetchDirection and setFetchSize
     * further down write to the same place.
     */
    public int getFetchDirection() throws SQLException {
        return resultSet.getFetchDirection();
    }

    public int getFetchSize() throws SQLException {
        return resultSet.getFetchSize();
    }

    public float getFloat(String columnLabel) throws SQLException {
        return resultSet.getFloat(columnLabel);
    }

    public float getFloat(int columnIndex) throws SQLException {
        return resultSet.getFloat(columnIndex);
    }

    public int getHoldability() throws SQLException {
        return resultSet.getHoldability();
    }

    public int getInt(String columnLabel) throws SQLException {
        return resultSet.getInt(columnLabel);
    }

    public int getInt(int columnIndex) throws SQLException {
        return resultSet.getInt(columnIndex);
    }

    public long getLong(String columnLabel) throws SQLException {
        return resultSet.getLong(columnLabel);
    }

    public long getLong(int columnIndex) throws SQLException {
        return resultSet.getLong(columnIndex);
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return resultSet.getNCharacterStream(columnLabel);
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return resultSet.getNCharacterStream(columnIndex);
    }

    /**
     * NClob values are returned directly from the driver and are not given to the factory, unlike
     * the results of getClob, so only getClob yields the factory's Clob objects.
     */
    public NClob getNClob(String columnLabel) throws SQLException {
        return resultSet.getNClob(columnLabel);
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        return resultSet.getNClob(columnIndex);
    }

    public String getNString(String columnLabel) throws SQLException {
        return resultSet.getNString(columnLabel);
    }

    public String getNString(int columnIndex) throws SQLException {
        return resultSet.getNString(columnIndex);
    }

    /**
     * Object mapping follows the driver's default type mapping; the overloads below add a target
     * class or a type map, both forwarded untouched.
     */
    public Object getObject(String columnLabel) throws SQLException {
        return resultSet.getObject(columnLabel);
    }

    public Object getObject(int columnIndex) throws SQLException {
        return resultSet.getObject(columnIndex);
    }

    /**
     * The target class fixes the returned type T. Both the conversion and the exception for an
     * unsupported class come from the driver.
     */
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return resultSet.getObject(columnLabel, type);
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return resultSet.getObject(columnLabel, map);
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        return resultSet.getObject(columnIndex, type);
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        return resultSet.getObject(columnIndex, map);
    }

    public Ref getRef(String columnLabel) throws SQLException {
        return resultSet.getRef(columnLabel);
    }

    public Ref getRef(int columnIndex) throws SQLException {
        return resultSet.getRef(columnIndex);
    }

    /**
     * Row number as tracked by the driver; under JDBC, 0 means there is no current row, for
     * example before the first row or after the last one.
     */
    public int getRow() throws SQLException {
        return resultSet.getRow();
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        return resultSet.getRowId(columnLabel);
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        return resultSet.getRowId(columnIndex);
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return resultSet.getSQLXML(columnLabel);
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        return resultSet.getSQLXML(columnIndex);
    }

    public short getShort(String columnLabel) throws SQLException {
        return resultSet.getShort(columnLabel);
    }

    public short getShort(int columnIndex) throws SQLException {
        return resultSet.getShort(columnIndex);
    }

    public String getString(String columnLabel) throws SQLException {
        return resultSet.getString(columnLabel);
    }

    public String getString(int columnIndex) throws SQLException {
        return resultSet.getString(columnIndex);
    }

    public Time getTime(String columnLabel) throws SQLException {
        return resultSet.getTime(columnLabel);
    }

    public Time getTime(int columnIndex) throws SQLException {
        return resultSet.getTime(columnIndex);
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return resultSet.getTime(columnLabel, cal);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return resultSet.getTime(columnIndex, cal);
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return resultSet.getTimestamp(columnLabel);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return resultSet.getTimestamp(columnIndex);
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return resultSet.getTimestamp(columnLabel, cal);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return resultSet.getTimestamp(columnIndex, cal);
    }

    public int getType() throws SQLException {
        return resultSet.getType();
    }

    public URL getURL(String columnLabel) throws SQLException {
        return resultSet.getURL(columnLabel);
    }

    public URL getURL(int columnIndex) throws SQLException {
        return resultSet.getURL(columnIndex);
    }

    /**
     * Also deprecated in java.sql.ResultSet; it is forwarded like the other stream getters.
     */
    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return resultSet.getUnicodeStream(columnLabel);
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return resultSet.getUnicodeStream(columnIndex);
    }

    /**
     * Warnings accumulate on the driver result set, and clearWarnings above clears that same
     * chain.
     */
    public SQLWarning getWarnings() throws SQLException {
        return resultSet.getWarnings();
    }

    /**
     * Inserts the row built after moveToInsertRow with update calls. The usual order is
     * moveToInsertRow, one updateX per column, insertRow, then moveToCurrentRow. All of these
     * reach the same driver object, so the driver holds the staged values.
     */
    public void insertRow() throws SQLException {
        resultSet.insertRow();
    }

    public boolean isAfterLast() throws SQLException {
        return resultSet.isAfterLast();
    }

    public boolean isBeforeFirst() throws SQLException {
        return resultSet.isBeforeFirst();
    }

    public boolean isClosed() throws SQLException {
        return resultSet.isClosed();
    }

    public boolean isFirst() throws SQLException {
        return resultSet.isFirst();
    }

    public boolean isLast() throws SQLException {
        return resultSet.isLast();
    }

    /**
     * Answered by the driver object alone, so it tells whether the driver result set is or wraps
     * the given interface, not whether this class implements it.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return resultSet.isWrapperFor(iface);
    }

    public boolean last() throws SQLException {
        return resultSet.last();
    }

    public void moveToCurrentRow() throws SQLException {
        resultSet.moveToCurrentRow();
    }

    public void moveToInsertRow() throws SQLException {
        resultSet.moveToInsertRow();
    }

    /**
     * Advances the driver cursor and returns false once it is past the last row, which is how
     * loops over this wrapper end.
     */
    public boolean next() throws SQLException {
        return resultSet.next();
    }

    public boolean previous() throws SQLException {
        return resultSet.previous();
    }

    public void refreshRow() throws SQLException {
        resultSet.refreshRow();
    }

    /**
     * Relative moves start from the driver's current row: from row 5, relative(-2) goes to row 3
     * and relative(0) stays put.
     */
    public boolean relative(int rows) throws SQLException {
        return resultSet.relative(rows);
    }

    public boolean rowDeleted() throws SQLException {
        return resultSet.rowDeleted();
    }

    public boolean rowInserted() throws SQLException {
        return resultSet.rowInserted();
    }

    public boolean rowUpdated() throws SQLException {
        return resultSet.rowUpdated();
    }

    public void setFetchDirection(int direction) throws SQLException {
        resultSet.setFetchDirection(direction);
    }

    /**
     * Passes the row-count hint to the driver; under JDBC a value of 0 leaves the choice to the
     * driver.
     */
    public void setFetchSize(int rows) throws SQLException {
        resultSet.setFetchSize(rows);
    }

    /**
     * Returns the driver result set or an object it wraps, never this wrapper, in line with
     * isWrapperFor above.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return resultSet.unwrap(iface);
    }

    /**
     * Update calls change the current row or the insert row inside the driver. They reach the
     * database only through updateRow or insertRow and are discarded by cancelRowUpdates, and
     * those calls also go straight to the driver.
     */
    public void updateArray(String columnLabel, Array x) throws SQLException {
        resultSet.updateArray(columnLabel, x);
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        resultSet.updateArray(columnIndex, x);
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        resultSet.updateAsciiStream(columnLabel, x);
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        resultSet.updateAsciiStream(columnIndex, x);
    }

    /**
     * The int and long length overloads each call the matching driver overload; no conversion
     * between the two forms happens here.
     */
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        resultSet.updateAsciiStream(columnLabel, x, length);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        resultSet.updateAsciiStream(columnLabel, x, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        resultSet.updateAsciiStream(columnIndex, x, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        resultSet.updateAsciiStream(columnIndex, x, length);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        resultSet.updateBigDecimal(columnLabel, x);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        resultSet.updateBigDecimal(columnIndex, x);
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        resultSet.updateBinaryStream(columnLabel, x);
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        resultSet.updateBinaryStream(columnIndex, x);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        resultSet.updateBinaryStream(columnLabel, x, length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        resultSet.updateBinaryStream(columnLabel, x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        resultSet.updateBinaryStream(columnIndex, x, length);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        resultSet.updateBinaryStream(columnIndex, x, length);
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException {
        resultSet.updateBlob(columnLabel, x);
    }

    /**
     * The Blob argument is passed to the driver exactly as the caller supplied it, with no
     * unwrapping in this class.
     */
    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        resultSet.updateBlob(columnLabel, x);
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        resultSet.updateBlob(columnIndex, x);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        resultSet.updateBlob(columnIndex, x);
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
        resultSet.updateBlob(columnLabel, x, length);
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        resultSet.updateBlob(columnIndex, x, length);
    }

    public void updateBoolean(String columnLabel, boolean b) throws SQLException {
        resultSet.updateBoolean(columnLabel, b);
    }

    public void updateBoolean(int columnIndex, boolean b) throws SQLException {
        resultSet.updateBoolean(columnIndex, b);
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        resultSet.updateByte(columnLabel, x);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        resultSet.updateByte(columnIndex, x);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        resultSet.updateBytes(columnLabel, x);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        resultSet.updateBytes(columnIndex, x);
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        resultSet.updateCharacterStream(columnLabel, reader);
    }

    public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
        resultSet.updateCharacterStream(columnIndex, reader);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        resultSet.updateCharacterStream(columnLabel, reader, length);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        resultSet.updateCharacterStream(columnLabel, reader, length);
    }

    public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
        resultSet.updateCharacterStream(columnIndex, reader, length);
    }

    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        resultSet.updateCharacterStream(columnIndex, reader, length);
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        resultSet.updateClob(columnLabel, reader);
    }

    /**
     * Like updateBlob, the Clob argument is handed to the driver as given.
     */
    public void updateClob(String columnLabel, Clob x) throws SQLException {
        resultSet.updateClob(columnLabel, x);
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        resultSet.updateClob(columnIndex, reader);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        resultSet.updateClob(columnIndex, x);
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        resultSet.updateClob(columnLabel, reader, length);
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        resultSet.updateClob(columnIndex, reader, length);
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        resultSet.updateDate(columnLabel, x);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        resultSet.updateDate(columnIndex, x);
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        resultSet.updateDouble(columnLabel, x);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        resultSet.updateDouble(columnIndex, x);
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        resultSet.updateFloat(columnLabel, x);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        resultSet.updateFloat(columnIndex, x);
    }

    /**
     * The second parameter, named length, is the new int value for the column and goes to the
     * driver unchanged; updateLong uses the same naming.
     */
    public void updateInt(String columnLabel, int length) throws SQLException {
        resultSet.updateInt(columnLabel, length);
    }

    public void updateInt(int columnIndex, int length) throws SQLException {
        resultSet.updateInt(columnIndex, length);
    }

    public void updateLong(String columnLabel, long length) throws SQLException {
        resultSet.updateLong(columnLabel, length);
    }

    public void updateLong(int columnIndex, long length) throws SQLException {
        resultSet.updateLong(columnIndex, length);
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        resultSet.updateNCharacterStream(columnLabel, reader);
    }

    public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
        resultSet.updateNCharacterStream(columnIndex, reader);
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        resultSet.updateNCharacterStream(columnLabel, reader, length);
    }

    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        resultSet.updateNCharacterStream(columnIndex, reader, length);
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        resultSet.updateNClob(columnLabel, reader);
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        resultSet.updateNClob(columnLabel, x);
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        resultSet.updateNClob(columnIndex, reader);
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        resultSet.updateNClob(columnIndex, x);
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        resultSet.updateNClob(columnLabel, reader, length);
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        resultSet.updateNClob(columnIndex, reader, length);
    }

    /**
     * The parameter named name carries the new national-character string value for the column.
     */
    public void updateNString(String columnLabel, String name) throws SQLException {
        resultSet.updateNString(columnLabel, name);
    }

    public void updateNString(int columnIndex, String name) throws SQLException {
        resultSet.updateNString(columnIndex, name);
    }

    /**
     * Sets the column to SQL NULL in the current row or the insert row held by the driver.
     */
    public void updateNull(String columnLabel) throws SQLException {
        resultSet.updateNull(columnLabel);
    }

    public void updateNull(int columnIndex) throws SQLException {
        resultSet.updateNull(columnIndex);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        resultSet.updateObject(columnLabel, x);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        resultSet.updateObject(columnIndex, x);
    }

    /**
     * As defined by java.sql.ResultSet, scaleOrLength is the number of digits after the decimal
     * point for decimal values, or the length for streams and readers; it is forwarded unchanged.
     */
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        resultSet.updateObject(columnLabel, x, scaleOrLength);
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        resultSet.updateObject(columnIndex, x, scaleOrLength);
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        resultSet.updateRef(columnLabel, x);
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        resultSet.updateRef(columnIndex, x);
    }

    /**
     * Writes the pending column updates of the current row through the driver; without this call,
     * the update calls above do not reach the database.
     */
    public void updateRow() throws SQLException {
        resultSet.updateRow();
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        resultSet.updateRowId(columnLabel, x);
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        resultSet.updateRowId(columnIndex, x);
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        resultSet.updateSQLXML(columnLabel, x);
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        resultSet.updateSQLXML(columnIndex, x);
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        resultSet.updateShort(columnLabel, x);
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        resultSet.updateShort(columnIndex, x);
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        resultSet.updateString(columnLabel, x);
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        resultSet.updateString(columnIndex, x);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        resultSet.updateTime(columnLabel, x);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        resultSet.updateTime(columnIndex, x);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        resultSet.updateTimestamp(columnLabel, x);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        resultSet.updateTimestamp(columnIndex, x);
    }

    /**
     * Reports on the last column read from the driver result set. Every getter here, including
     * getBlob and getClob, calls the driver getter, so wasNull works after any of them. A read
     * made directly on the driver object obtained through unwrap also counts as the last read.
     */
    public boolean wasNull() throws SQLException {
        return resultSet.wasNull();
    }
}
