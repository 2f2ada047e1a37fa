/*
 * Reads BINARY columns as the raw byte array from the ResultSet. The binary stream view wraps that
 * array in memory, and the object view is the array itself.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

final class BinaryResultColumn extends AbstractResultColumnGetter {

    static ResultColumnGetter INSTANCE = new BinaryResultColumn();
    
    private BinaryResultColumn() {
        super(Types.BINARY);
    }
    
    @Override
    public byte[] dispatchGetBytes(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getBytes(columnIndex);
    }
    
    @Override
    public InputStream dispatchGetBinaryStream(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex) throws SQLException {
        // The whole value is read first so that SQL NULL, seen as a null array, maps to a null
        // stream instead of an empty one.
        byte[] rsBytes = resultSet.getBytes(columnIndex);
        
        if (null != rsBytes) {
            return new ByteArrayInputStream(rsBytes);
        }
        
        return null;
    }
    
    @Override
    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getBytes(columnIndex);
    }
    
}
