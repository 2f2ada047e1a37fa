/*
 * Reads a REAL column from a JDBC result set, widening it to double or BigDecimal on request and
 * boxing it to Float for the Object form; one shared instance is kept in INSTANCE.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

final class RealResultColumn extends AbstractResultColumnGetter {

    static ResultColumnGetter INSTANCE = new RealResultColumn();
    
    private RealResultColumn() {
        super(Types.REAL);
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
        float value = resultSet.getFloat(columnIndex);
        // getFloat returns 0 for SQL NULL, so wasNull must be checked after the read: NULL gives
        // null, while a stored 2.5 gives Float 2.5.
        if (resultSet.wasNull()) {
            return null;
        }
        else {
            return Float.valueOf(value);
        }
    }

}
