package com.sap.sql.jdbc.basic;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Ported result set meta data: delegates to the meta data of the JDBC driver.
 */
public class BasicResultSetMetaData implements ResultSetMetaData {

    /** The result set meta data of the JDBC driver. */
    protected ResultSetMetaData rsmd;

    /**
     * Every method forwards to this object with the caller's column index unchanged, so indexes
     * stay 1-based and their range is checked by the driver. A null argument is accepted here, and
     * the first call then fails with a NullPointerException.
     */
    public BasicResultSetMetaData(ResultSetMetaData resultSetMetaData) {
        this.rsmd = resultSetMetaData;
    }

    public String getCatalogName(int column) throws SQLException {
        return rsmd.getCatalogName(column);
    }

    public String getColumnClassName(int column) throws SQLException {
        return rsmd.getColumnClassName(column);
    }

    /**
     * The column count is the driver's own. It counts the columns in database order even where a
     * result set remaps logical positions.
     */
    public int getColumnCount() throws SQLException {
        return rsmd.getColumnCount();
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        return rsmd.getColumnDisplaySize(column);
    }

    public String getColumnLabel(int column) throws SQLException {
        return rsmd.getColumnLabel(column);
    }

    public String getColumnName(int column) throws SQLException {
        return rsmd.getColumnName(column);
    }

    public int getColumnType(int column) throws SQLException {
        return rsmd.getColumnType(column);
    }

    public String getColumnTypeName(int column) throws SQLException {
        return rsmd.getColumnTypeName(column);
    }

    public int getPrecision(int column) throws SQLException {
        return rsmd.getPrecision(column);
    }

    public int getScale(int column) throws SQLException {
        return rsmd.getScale(column);
    }

    public String getSchemaName(int column) throws SQLException {
        return rsmd.getSchemaName(column);
    }

    public String getTableName(int column) throws SQLException {
        return rsmd.getTableName(column);
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return rsmd.isAutoIncrement(column);
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        return rsmd.isCaseSensitive(column);
    }

    public boolean isCurrency(int column) throws SQLException {
        return rsmd.isCurrency(column);
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        return rsmd.isDefinitelyWritable(column);
    }

    public int isNullable(int column) throws SQLException {
        return rsmd.isNullable(column);
    }

    public boolean isReadOnly(int column) throws SQLException {
        return rsmd.isReadOnly(column);
    }

    public boolean isSearchable(int column) throws SQLException {
        return rsmd.isSearchable(column);
    }

    public boolean isSigned(int column) throws SQLException {
        return rsmd.isSigned(column);
    }

    /**
     * The driver's object decides this, not this wrapper, so the question is answered for the
     * driver's class hierarchy only.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return rsmd.isWrapperFor(iface);
    }

    public boolean isWritable(int column) throws SQLException {
        return rsmd.isWritable(column);
    }

    /**
     * The returned object comes from the driver's meta data. An interface only this wrapper
     * implements is answered by the driver's object too.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return rsmd.unwrap(iface);
    }
}
