/*
 * Reads a VARBINARY column from a JDBC result set as a byte array, as an InputStream over those
 * bytes, or as the array itself for the Object form.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

final class VarbinaryResultColumn extends AbstractResultColumnGetter {
    
    static ResultColumnGetter INSTANCE = new VarbinaryResultColumn();
    
    private VarbinaryResultColumn() {
        super(Types.VARBINARY);
    }

    
    public byte[] dispatchGetBytes(CommonResultSet commonResultSet,
            ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getBytes(columnIndex);
    }

    public InputStream dispatchGetBinaryStream(CommonResultSet commonResultSet,
            ResultSet resultSet, int columnIndex) throws SQLException {
        // The whole value is fetched first and wrapped in memory. A 3-byte value yields a stream
        // of 3 bytes and then -1, and SQL NULL yields null rather than an empty stream.
        byte[] rsBytes = resultSet.getBytes(columnIndex);
        if(null != rsBytes){
            return new ByteArrayInputStream(rsBytes); 
        }else{
            return null;
        }
    }

    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex)
            throws SQLException {
        return resultSet.getBytes(columnIndex);
    }

}
