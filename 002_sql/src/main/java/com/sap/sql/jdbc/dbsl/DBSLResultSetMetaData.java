/*
 * Presents an array of DBSL column descriptors as JDBC result-set metadata. Each per-column method
 * goes through getColumn, which turns the 1-based JDBC index into an array slot and rejects
 * indexes out of range. The method then maps the descriptor's DBSL type code to JDBC terms through
 * DBSLType. Only the column count, name, type, type name, precision, scale and nullability are
 * answered; the other methods pass to DBSLErrorHandler.throwUnsupportedMethodError.
 */
package com.sap.sql.jdbc.dbsl;

import com.sap.sql.jdbc.jts.TypeConverter;
import com.sap.sql.log.Syslog;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class DBSLResultSetMetaData implements ResultSetMetaData
{

    /**
     * Shared instance with an empty column array, so getColumnCount gives 0 and every getColumn
     * call fails the range check.
     */
    static final DBSLResultSetMetaData DEFAULT = new DBSLResultSetMetaData();


    /**
     * Index 0 holds JDBC column 1; each constructor sets it once and nothing reassigns it.
     */
    private DBSLColumnDescriptor[] columns;

    private DBSLResultSetMetaData()
    {
        columns = new DBSLColumnDescriptor[0];
    }


    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show through
     * this metadata.
     */
    DBSLResultSetMetaData(DBSLColumnDescriptor[] columns)
    {
        this.columns = columns;
    }



    public int getColumnCount() throws SQLException
    {
        return columns.length;
    }

    public int getColumnDisplaySize(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getColumnDisplaySize(int)");
        return 0;
    }

    /**
     * The JDBC type comes from the descriptor's DBSL type code via DBSLType.getJdbcType; an
     * invalid index throws from getColumn before any mapping.
     */
    public int getColumnType(int column) throws SQLException
    {
        return DBSLType.getJdbcType(getColumn(column).getType());
    }

    public int getPrecision(int column) throws SQLException
    {
        DBSLColumnDescriptor col = getColumn(column);
        int dbslType = col.getType();
        // Numeric types other than DECIMAL report 0; DECIMAL skips this branch and is decided by
        // the checks below.
        if (DBSLType.isNumeric(dbslType)&&(dbslType!=DBSLIdentifiers.DBSL_DATA_DECIMAL))
        {
            return 0;
        }
        else if (DBSLType.isCharacterLike(dbslType))
        {
            // The maximum length is cast to int and then divided by TypeConverter.UNICODE_LENGTH
            // in integer division, so any remainder is dropped.
            return ((int)col.getMaxlength()) / TypeConverter.UNICODE_LENGTH;
        }
        else if (DBSLType.isBinary(dbslType))
        {
            // Binary columns report the stored maximum length unchanged.
            return (int) col.getMaxlength();
        }
        else
        {
            // Types outside these groups are rejected, with the method name and the JDBC type name
            // as message arguments.
            throw Syslog.createAndLogOpenSQLException(
                this,
                "com.sap.sql.jdbc.common_1139",
                new Object[] {
                    "getPrecision(int)",
                    DBSLType.getJdbcTypeName(dbslType)});
        }
    }

    public int getScale(int column) throws SQLException
    {
        DBSLColumnDescriptor col = getColumn(column);
        int dbslType = col.getType();

        // Unlike getPrecision, DECIMAL is included here, so every numeric type answers with its
        // descriptor's decimal count.
        if (DBSLType.isNumeric(dbslType))
        {
            return col.getDecimals();
        }
        else
        {
            throw Syslog.createAndLogOpenSQLException(
                this,
                "com.sap.sql.jdbc.common_1139",
                new Object[] {
                    "getScale(int)",
                    DBSLType.getJdbcTypeName(dbslType)});
        }
    }

    public int isNullable(int column) throws SQLException
    {
        // No lookup is made, so any index, even one out of range, gets columnNullableUnknown.
        return ResultSetMetaData.columnNullableUnknown;
    }

    public boolean isAutoIncrement(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isAutoIncrement(int)");
        return false;
    }

    public boolean isCaseSensitive(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isCaseSensitive(int)");
        return false;
    }

    public boolean isCurrency(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isCurrency(int)");
        return false;
    }

    public boolean isDefinitelyWritable(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isDefinitelyWritable(int)");
        return false;
    }

    public boolean isReadOnly(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isReadOnly(int)");
        return false;
    }

    public boolean isSearchable(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isSearchable(int)");
        return false;
    }

    public boolean isSigned(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isSigned(int)");
        return false;
    }

    public boolean isWritable(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isWritable(int)");
        return false;
    }

    public String getCatalogName(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getCatalogName(int)");
        return null;
    }

    public String getColumnClassName(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getColumnClassName(int)");
        return null;
    }

    public String getColumnLabel(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getColumnLabel(int)");
        return null;
    }

    public String getColumnName(int column) throws SQLException
    {
        return getColumn(column).getColumnName();
    }

    public String getColumnTypeName(int column) throws SQLException
    {
        // The type code is found as in getColumnType, then named through DBSLType.getJdbcTypeName.
        return DBSLType.getJdbcTypeName(getColumn(column).getType());
    }

    public String getSchemaName(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getSchemaName(int)");
        return null;
    }

    public String getTableName(int column) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "getTableName(int)");
        return null;
    }


    /**
     * Converts a 1-based JDBC index to the array slot: index 1 reads columns[0]. With three
     * columns, index 3 reads columns[2], while 0 or 4 raise dbsl_1402 carrying the bad index.
     */
    DBSLColumnDescriptor getColumn(int columnIndex) throws SQLException
    {
        if ((columnIndex < 1) || (columnIndex > columns.length))
        {
            throw Syslog.createAndLogOpenSQLException(
                this,
                "com.sap.sql.jdbc.dbsl_1402",
                new Object[] { new Integer(columnIndex)});
        }
        return columns[columnIndex-1];
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "isWrapperFor(Class)");
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        DBSLErrorHandler.throwUnsupportedMethodError(this, "unwrap(Class)");
        return null;
    }
}
