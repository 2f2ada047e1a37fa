/*
 * Wraps a database result set so that callers see its columns in a different, logical order. Each
 * index-based getter translates its logical column index to a database position through
 * logical2dbPos. findColumn does the reverse: it maps the database position found for a label back
 * to the logical one. getMetaData returns caller-supplied metadata instead of the wrapped result's
 * metadata. Label-based getters and every other method are not overridden here and come from
 * BasicResultSet unchanged. The mapping table and the metadata are fixed at construction, and
 * indexes beyond the table's length are passed through without translation.
 */
package com.sap.sql.jdbc.common;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicResultSet;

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
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Result set of a SELECT * whose database column order differs from the column order of the
 * catalog: the column index of each getter is the logical (catalog) position and is mapped to
 * the position in the database result. findColumn gives the logical position and getMetaData the
 * logical (catalog) metadata. All other calls go to the database result unchanged.
 */
class SelectAsteriskInterResultSet extends BasicResultSet {

    /**
     * Database positions (1-based), indexed by logical position - 1.
     */
    private final int[] logical2dbPos;

    /**
     * Returned by getMetaData in place of the wrapped result's metadata; it has to list columns in
     * logical order, so that column n here describes the column that getX(n) reads.
     */
    private final ResultSetMetaData logicalMetaData;

    SelectAsteriskInterResultSet(ResultSet rs, int[] logical2dbPos, ResultSetMetaData logicalMetaData)
            throws SQLException {
        // An anonymous BasicJdbcObjectFactory with a null argument is created for each wrapper,
        // and the wrapped result's own statement is passed as the owning statement.
        super(new BasicJdbcObjectFactory(null) {}, rs.getStatement(), rs);
        this.logical2dbPos = logical2dbPos;
        this.logicalMetaData = logicalMetaData;
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return logicalMetaData;
    }

    /**
     * Resolves the label on the wrapped result to a database position, then searches the table for
     * the index that holds that position. With table {1, 3, 2}, a label at database position 3 is
     * found at index 1 and reported as logical column 2. If no entry matches, the database
     * position is returned as it is.
     */
    public int findColumn(String columnLabel) throws SQLException {
        final int dbPos = super.findColumn(columnLabel);
        for (int i = 0; i < logical2dbPos.length; i++) {
            if (logical2dbPos[i] == dbPos) {
                return i + 1;
            }
        }
        return dbPos;
    }

    /**
     * A position outside the result is passed on unchanged, so the database result reports it.
     */
    private int dbPos(int columnIndex) {
        // Without this check, an index of 0 or past the table's end would throw
        // ArrayIndexOutOfBoundsException here instead of a SQLException from the wrapped result.
        if (columnIndex < 1 || columnIndex > logical2dbPos.length) {
            return columnIndex;
        }
        // With table {1, 3, 2}, logical column 2 reads database column 3 and logical column 3
        // reads database column 2.
        return logical2dbPos[columnIndex - 1];
    }

    /**
     * Each getter below only swaps the index through dbPos and passes the other arguments (scale,
     * calendar, type map, target class) unchanged. Any new index-based getter needs the same
     * translation, or it would read the database column at the logical index.
     */
    public Blob getBlob(int columnIndex) throws SQLException {
        return super.getBlob(dbPos(columnIndex));
    }

    public Clob getClob(int columnIndex) throws SQLException {
        return super.getClob(dbPos(columnIndex));
    }

    public Array getArray(int columnIndex) throws SQLException {
        return super.getArray(dbPos(columnIndex));
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        return super.getAsciiStream(dbPos(columnIndex));
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return super.getBigDecimal(dbPos(columnIndex));
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        return super.getBigDecimal(dbPos(columnIndex), scale);
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        return super.getBinaryStream(dbPos(columnIndex));
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        return super.getBoolean(dbPos(columnIndex));
    }

    public byte getByte(int columnIndex) throws SQLException {
        return super.getByte(dbPos(columnIndex));
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        return super.getBytes(dbPos(columnIndex));
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        return super.getCharacterStream(dbPos(columnIndex));
    }

    public Date getDate(int columnIndex) throws SQLException {
        return super.getDate(dbPos(columnIndex));
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return super.getDate(dbPos(columnIndex), cal);
    }

    public double getDouble(int columnIndex) throws SQLException {
        return super.getDouble(dbPos(columnIndex));
    }

    public float getFloat(int columnIndex) throws SQLException {
        return super.getFloat(dbPos(columnIndex));
    }

    public int getInt(int columnIndex) throws SQLException {
        return super.getInt(dbPos(columnIndex));
    }

    public long getLong(int columnIndex) throws SQLException {
        return super.getLong(dbPos(columnIndex));
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return super.getNCharacterStream(dbPos(columnIndex));
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        return super.getNClob(dbPos(columnIndex));
    }

    public String getNString(int columnIndex) throws SQLException {
        return super.getNString(dbPos(columnIndex));
    }

    public Object getObject(int columnIndex) throws SQLException {
        return super.getObject(dbPos(columnIndex));
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        return super.getObject(dbPos(columnIndex), type);
    }

    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        return super.getObject(dbPos(columnIndex), map);
    }

    public Ref getRef(int columnIndex) throws SQLException {
        return super.getRef(dbPos(columnIndex));
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        return super.getRowId(dbPos(columnIndex));
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        return super.getSQLXML(dbPos(columnIndex));
    }

    public short getShort(int columnIndex) throws SQLException {
        return super.getShort(dbPos(columnIndex));
    }

    public String getString(int columnIndex) throws SQLException {
        return super.getString(dbPos(columnIndex));
    }

    public Time getTime(int columnIndex) throws SQLException {
        return super.getTime(dbPos(columnIndex));
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return super.getTime(dbPos(columnIndex), cal);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return super.getTimestamp(dbPos(columnIndex));
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return super.getTimestamp(dbPos(columnIndex), cal);
    }

    public URL getURL(int columnIndex) throws SQLException {
        return super.getURL(dbPos(columnIndex));
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        return super.getUnicodeStream(dbPos(columnIndex));
    }
}
