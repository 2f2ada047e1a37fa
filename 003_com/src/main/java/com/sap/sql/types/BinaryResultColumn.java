/*
 * Describes a fixed-length BINARY column. It reads values as byte arrays or as streams over them.
 * It writes only arrays whose length equals the column size. Stream input is first read into an
 * array by checkInputStreamLength and then goes through the same checks as setBytes. Untyped
 * setObject accepts only byte arrays.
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

/**
 * Type of a table column with {@link java.sql.Types#BINARY}.
 */
public final class BinaryResultColumn extends TypedResultColumn {

	public BinaryResultColumn(ResultDescriptor other) {
		super(other);
	}

	public BinaryResultColumn(Column aColumn) {
		super(aColumn);
	}

	BinaryResultColumn(long length, boolean isConstant) {
		// -2 equals java.sql.Types.BINARY.
		super(-2, length, 0, isConstant);
	}

	// {@link ColumnDescriptor#getBytes}
	public byte[] dispatchGetBytes(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex) throws SQLException {
		return resultSet.getBytes(columnIndex);
	}

	public InputStream dispatchGetBinaryStream(CommonResultSet commonResultSet, ResultSet resultSet, int columnIndex) throws SQLException {
		// SQL NULL yields a null stream rather than an empty one.
		byte[] rsBytes = resultSet.getBytes(columnIndex);
		if( null != rsBytes) {
			return new ByteArrayInputStream(rsBytes);
		}
		return null;

	}

	// {@link ColumnDescriptor#setBytes}
	public void setBytes(PreparedStatement stmt, int index, byte[] x) throws SQLException {
		// reject empty byte arrays and arrays not matching the column size
		if( x.length == 0) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1108",
						new Object[] { new Integer(index) });
		}
		// For a column of size 4, only 4-byte arrays pass; a 3-byte array fails with message 1107
		// given the index, 3 and 4.
		if( x.length != getSize()) {
			throw Syslog.createAndLogOpenSQLException(this, "com.sap.sql.jdbc.common_1107",
						new Object[] { new Integer(index), new Integer(x.length), new Integer((int)getSize())});
		}
		stmt.setBytes(index, x);
	}
	
	public void setBinaryStream(PreparedStatement stmt, int index, InputStream x, int length) throws SQLException {
    	// Reading the stream into an array first lets the empty and size checks in setBytes apply
    	// to stream input too.
    	byte[] content = checkInputStreamLength(index, x, length);
    	setBytes(stmt, index, content);
	}
	
	public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException {
		// Returns the bytes as they are, or null for SQL NULL, with no stream wrapping.
		return resultSet.getBytes(columnIndex);
	}
	
	void dispatchSetObjectInternal(CommonPreparedStatement preparedStatement, int index, Object value) throws SQLException{
		if( value instanceof byte[]) {
			preparedStatement.setBytes(index, (byte[])value);
			return;
		}
		// Any other type, such as a String, is rejected rather than converted.
		throw illegalSetObject(index, value);
	}
	
}
