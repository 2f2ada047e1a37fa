/*
 * Reads BIGINT columns. Each typed getter calls the same getter on the ResultSet, and the object
 * view is built as a boxed Long. INSTANCE is the only object, because the constructor is private.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

final class BigintResultColumn extends AbstractResultColumnGetter {

    static ResultColumnGetter INSTANCE = new BigintResultColumn();
    
    private BigintResultColumn() {
        super(Types.BIGINT);
    }
    
    @Override
    public long getLong(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getLong(columnIndex);
    }
    
    @Override
    public float getFloat(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getFloat(columnIndex);
    }
    
    @Override
    public double getDouble(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getDouble(columnIndex);
    }
    
    @Override
    public BigDecimal getBigDecimal(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getBigDecimal(columnIndex);
    }
    
    @Override
    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
        // getLong yields 0 for SQL NULL, so wasNull is checked straight after this read to tell a
        // stored 0 from NULL. No other column may be read in between.
        long value = resultSet.getLong(columnIndex);
        
        if (resultSet.wasNull()) {
            return null;
        }
        
        // The primitive is autoboxed to Long, so callers of the object view get a Long or null.
        return value;
    }
}
