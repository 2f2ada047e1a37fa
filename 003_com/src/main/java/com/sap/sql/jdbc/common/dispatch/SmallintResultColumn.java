/*
 * Reads a SMALLINT column from a JDBC result set, passing each typed getter straight to the
 * matching ResultSet method and boxing to Short for the Object form. The constructor is private,
 * so INSTANCE holds the only instance built here, and all callers share it.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

final class SmallintResultColumn extends AbstractResultColumnGetter {

    static ResultColumnGetter INSTANCE = new SmallintResultColumn();
    
    private SmallintResultColumn() {
        super(Types.SMALLINT);
    }

    public short getShort(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getShort(columnIndex);
    }

    public int getInt(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getInt(columnIndex);
    }

    public long getLong(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getLong(columnIndex);
    }

    public float getFloat(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getFloat(columnIndex);
    }

    public double getDouble(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getDouble(columnIndex);
    }

    public BigDecimal getBigDecimal(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getBigDecimal(columnIndex);
    }

    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex)
            throws SQLException {
        // Primitive getters yield 0 for SQL NULL, so wasNull is checked right after this read. A
        // stored 7 becomes Short 7, not Integer, and NULL becomes null.
        short value = resultSet.getShort(columnIndex);
        if (resultSet.wasNull()) {
            return null;
        }
        else {
            return Short.valueOf(value);
        }
    }

}
