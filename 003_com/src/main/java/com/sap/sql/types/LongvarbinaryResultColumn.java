/*
 * Represents a LONGVARBINARY column whose values move as byte arrays in both directions. Reads
 * fetch bytes with getBytes and, for streams, wrap them in memory. Writes, including stream
 * writes, end in PreparedStatement.setBytes. Zero-length arrays passed to setBytes are rejected
 * with a logged SQLException.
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

public final class LongvarbinaryResultColumn
    extends TypedResultColumn {

    /**
     * Copy constructor for ResultDescriptors
     *
     * @param other a ResultDescriptor
     */
    public LongvarbinaryResultColumn(ResultDescriptor other) {
        super(other);
    }

    public LongvarbinaryResultColumn(Column aColumn) {
        super(aColumn);
    }

    /**
     * Package-private; passes the given length and scale 0 on with the LONGVARBINARY type.
     */
    LongvarbinaryResultColumn(long length, boolean isConstant) {
        super(Types.LONGVARBINARY, length, 0, isConstant);
    }

    public byte[] dispatchGetBytes(CommonResultSet mySet,ResultSet resultSet, int columnIndex) throws SQLException {
        return resultSet.getBytes(columnIndex);
    }

    /**
     * Reads the column as bytes and wraps them in a stream; null for SQL NULL.
     */
    public InputStream dispatchGetBinaryStream(CommonResultSet mySet,ResultSet resultSet, int columnIndex) throws SQLException {
        byte[] rsBytes = resultSet.getBytes(columnIndex);
        if(null != rsBytes){
            return new ByteArrayInputStream(rsBytes);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setBytes(java.sql.PreparedStatement, int, byte[])
     */
    public void setBytes(PreparedStatement stmt, int index, byte[] x) throws SQLException {
        
        // An empty array is refused before binding, with a logged SQLException carrying the
        // parameter index.
        if (x.length == 0) {
            throw Syslog.createAndLogOpenSQLException(this,"com.sap.sql.jdbc.common_1108",new Object[] { new Integer(index) } );
        }
        
        stmt.setBytes(index, x);
    }
    
    /* (non-Javadoc)
     * @see com.sap.sql.types.CommonJdbcType#setBinaryStream(java.sql.PreparedStatement, int, java.io.InputStream, int)
     */
    public void setBinaryStream(PreparedStatement stmt,int index,InputStream x,int length) throws SQLException {
        // The stream is turned into a byte array by checkInputStreamLength using the declared
        // length, and that array goes through setBytes here, so the empty-content rejection covers
        // stream input as well.
        byte[] content = checkInputStreamLength(index, x, length);
        setBytes(stmt,index,content);
    }
    
	public Object dispatchGetObject(CommonResultSet resultSet,int columnIndex) throws SQLException {
		// returns the raw bytes rather than a Blob instance
		return resultSet.getBytes(columnIndex);
	}


    void dispatchSetObjectInternal(CommonPreparedStatement stmt,int index,Object value) throws SQLException {
        // Only byte[] values are bound; anything else, including null, which fails instanceof,
        // ends in the exception built by illegalSetObject.
        if (value instanceof byte[]) {
        	stmt.setBytes(index,(byte[])value);
        	return;
        }
        throw illegalSetObject(index,value);
	}


}
