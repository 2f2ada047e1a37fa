/*
 * Describes a VARBINARY column that reads values as byte arrays and binds them from arrays or from
 * streams of declared length. Both setBytes and setBinaryStream refuse empty content, because the
 * stream path first drains the stream into an exact-length array and then calls setBytes. The
 * object path accepts only byte[] values.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public final class VarbinaryResultColumn extends TypedResultColumn {

    public VarbinaryResultColumn(ResultDescriptor other) {
        super(other);
    }

    public VarbinaryResultColumn(Column aColumn) {
        super(aColumn);
    }
    
    VarbinaryResultColumn(long length, boolean isConstant) {
        super(Types.VARBINARY, length, 0, isConstant);
    }
    
    public byte[]  dispatchGetBytes(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex)
            throws SQLException {
        return resultSet.getBytes(columnIndex);
    }
    
    
    public InputStream dispatchGetBinaryStream(CommonResultSet commonResultSet,ResultSet resultSet,int columnIndex) throws SQLException {
        // A SQL NULL arrives as null bytes and comes back as a null stream, not an empty one.
        byte[] rsBytes = resultSet.getBytes(columnIndex);
        if (null != rsBytes) {
            return new ByteArrayInputStream(rsBytes);
        }
        return null;
    }
    
    public void setBytes(PreparedStatement stmt, int index, byte[] x) throws SQLException {
        // Zero-length arrays are refused with their parameter index, so a stream declared with
        // length 0 is rejected here as well.
        if (x.length == 0) {
            throw Syslog.createAndLogOpenSQLException(this,
                    "com.sap.sql.jdbc.common_1108",new Object[] {
                    new Integer(index) } );
        }
        stmt.setBytes(index, x);
        
    }
    public void setBinaryStream(PreparedStatement stmt, int index, InputStream x, int length) throws SQLException {
        // Reads exactly length bytes, failing if the stream is shorter or longer, then goes
        // through setBytes for the empty check.
        byte[] content = checkInputStreamLength(index, x,length);
        setBytes(stmt, index, content);
    }
        
    public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getBytes(columnIndex);
    }
    
    void dispatchSetObjectInternal( CommonPreparedStatement commonPreparedStatement, int index, Object value) throws SQLException {
        if ( value instanceof byte[] ) {
            commonPreparedStatement.setBytes(index, (byte[]) value);
        } else {
            throw illegalSetObject(index, value);
        }
    }

 
}
