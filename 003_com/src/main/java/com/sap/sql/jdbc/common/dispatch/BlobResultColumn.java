/*
 * Reads BLOB columns. getBlob and the object view return the driver's Blob. The byte and stream
 * views fetch the Blob through the CommonResultSet and unpack it, giving null for SQL NULL.
 */
package com.sap.sql.jdbc.common.dispatch;

import com.sap.sql.types.ResultColumnGetter;
import com.sap.sql.jdbc.common.CommonResultSet;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

final class BlobResultColumn extends AbstractResultColumnGetter {

    static ResultColumnGetter INSTANCE = new BlobResultColumn();
    
    private BlobResultColumn() {
        super(Types.BLOB); // types.BLOB = 2004
    }
    
    @Override
    public byte[] dispatchGetBytes(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex) throws SQLException {
        Blob blob = commonResultSet.getBlob(columnIndex);
        
        if (null == blob) {
            return null;
        }
        
        // Blob positions start at 1, so (1, length) copies the whole value; a 5-byte Blob yields
        // positions 1 to 5.
        return blob.getBytes(1, (int)blob.length());
    }
    
    @Override
    public InputStream dispatchGetBinaryStream(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex) throws SQLException {
        Blob blob = commonResultSet.getBlob(columnIndex);

        if (null != blob) {
            // The stream comes from the Blob itself, so its content is not copied here.
            return blob.getBinaryStream();
        }

        return null;
    }
    
    @Override
    public Blob getBlob(ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getBlob(columnIndex);
    }
    
    @Override
    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
        // The object view is the Blob itself, or null for SQL NULL, not its bytes.
        return resultSet.getBlob(columnIndex);
    }
}
