/*
 * Describes a BLOB column, reading values as byte arrays, streams or Blob objects and writing them
 * as length-checked binary streams. setBlob always, and setBytes unless JTS is active, end in
 * setBinaryStream. setBinaryStream rejects a zero length unless JTS is active. It also wraps the
 * stream in SecureLengthInputStream, so the driver's read fails with an IOException when the data
 * is shorter or longer than the declared length. The JTS state is read once at class load and
 * decides both the direct setBytes path and whether empty values are allowed.
 */
package com.sap.sql.types;

import com.sap.sql.catalog.Column;
import com.sap.sql.jdbc.VMContext;
import com.sap.sql.jdbc.common.CommonPreparedStatement;
import com.sap.sql.jdbc.common.CommonResultSet;
import com.sap.sql.log.Syslog;
import com.sap.sql.tree.ResultDescriptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Type of a table column with {@link java.sql.Types#BLOB}.
 */
public final class BlobResultColumn extends TypedResultColumn {

	/*
	 * Helper to intercept a stream consisting of more or fewer bytes than expected.
	 * This is an internal type, only users of {@link #setBinaryStream} are affected.
	 */
	private final static class SecureLengthInputStream extends InputStream {

		private final InputStream wrappedStream;
		private final int expectedLength;
		/**
		 * Counts the bytes handed out so far; each read compares it with expectedLength.
		 */
		private int bytesRead = 0;

		SecureLengthInputStream(InputStream aStream, int aLength) {
			wrappedStream = aStream;
			expectedLength = aLength;
		}

		/*
		 * @see java.io.InputStream#read()
		 */
		public int read() throws IOException {
			int value = wrappedStream.read();
			// End of stream before expectedLength bytes, such as 3 bytes for a declared length of
			// 5, fails on the read that returns -1.
			if (value == -1) {
				// end of stream
				if( bytesRead < expectedLength) {
					throw new IOException("unexpected end of stream");
				}
			} else {
				bytesRead++;
				if( bytesRead > expectedLength) {
					throw new IOException("stream exceeds expected length");
				}
				// After the last expected byte, one more byte is read ahead, so extra data is
				// caught even if the caller stops reading at the declared length.
				if( bytesRead == expectedLength) {
					// check for end of stream
					int extraByte = wrappedStream.read();
					if( extraByte != -1) {
						throw new IOException("stream exceeds expected length");
					}
				}
			}
			return value;
		}

		public int available() throws IOException {
			return wrappedStream.available();
		}

		public void close() throws IOException {
			wrappedStream.close();
		}

		public int read(byte[] buffer, int off, int len) throws IOException {
			int readThisCall = wrappedStream.read(buffer, off, len);
			// Bulk reads follow the same rule: with expectedLength 10, reads of 6 and 4 pass and
			// trigger the look-ahead, while reads of 6 and then 5 fail once the total reaches 11.
			if (readThisCall >= 0) {
				bytesRead += readThisCall;
				if (bytesRead > expectedLength) {
					throw new IOException("stream exceeds expected length");
				}
				if (bytesRead == expectedLength) {
					// check for end of stream
					int extraByte = wrappedStream.read();
					if( extraByte != -1) {
						throw new IOException("stream exceeds expected length");
					}
				}
			}
			else {
				// A negative count from the wrapped stream means end of data; it fails if fewer
				// than expectedLength bytes arrived.
				if (bytesRead < expectedLength) {
					throw new IOException("unexpected end of stream");
				}
			}
			return readThisCall;
		}
	}
	
	/**
	 * Evaluated once when the class is initialised, so the choice stays fixed for the life of the
	 * class.
	 */
	private static final boolean OPEN_SQL_FOR_JTS = VMContext.isJTSActive();
	// empty BLOBs are only accepted when JTS is active
	private static final boolean EMPTY_BLOB_ALLOWED = OPEN_SQL_FOR_JTS;

	public BlobResultColumn(ResultDescriptor other) {
		super(other);
	}

	public BlobResultColumn(Column aColumn) {
		super(aColumn);
	}

	BlobResultColumn(boolean isConstant) {
		// 2004 equals java.sql.Types.BLOB, and the size is given as 0.
		super(2004, 0L, 0, isConstant);
	}

	// {@link ColumnDescriptor#getBytes}
	public byte[] dispatchGetBytes(CommonResultSet commonResultSet, ResultSet resultSet, int index) throws SQLException {
		final java.sql.Blob blob = commonResultSet.getBlob(index);
		if( null == blob) {
			return null;
		}
		// Blob positions start at 1, so this reads the whole value from its first byte.
		return blob.getBytes(1, (int)blob.length());
	}

	public InputStream dispatchGetBinaryStream(CommonResultSet commonResultSet, ResultSet resultSet, int index) throws SQLException {
		final java.sql.Blob blob = commonResultSet.getBlob(index);
		if( null != blob) {
			return blob.getBinaryStream();
		}
		return null;
	}

	// {@link ColumnDescriptor#getBlob}
	public Blob getBlob(ResultSet resultSet, int index) throws SQLException {
		return resultSet.getBlob(index);
	}

	// {@link ColumnDescriptor#setBytes}
	public void setBytes(PreparedStatement stmt, int index, byte[] x) throws SQLException {
		// With JTS active the array goes straight to the driver, bypassing both the empty-value
		// check and the length wrapper.
		if (OPEN_SQL_FOR_JTS) {
			stmt.setBytes(index, x);
			return;
		} else {
		 	// Otherwise the array becomes a stream of exactly its own length, so an empty array is
		 	// refused by setBinaryStream.
		 	setBinaryStream(stmt, index, new ByteArrayInputStream(x), x.length);
		}
	}
	
	public void setBinaryStream(PreparedStatement stmt, int index, InputStream inputStream, int length) throws SQLException {
		 // A zero length is refused with message 1108 unless JTS is active.
		 if (length == 0 && ! EMPTY_BLOB_ALLOWED) {
            throw Syslog.createAndLogOpenSQLException(
                this,
                "com.sap.sql.jdbc.common_1108",
                new Object[] {new Integer(index)});
        }
		// The wrapper makes the driver's read fail unless the stream holds exactly length bytes.
		stmt.setBinaryStream(index, new SecureLengthInputStream( inputStream, length), length);
	}

	/*
	 * Sets the blob's content via setBinaryStream.
	 */
	public void setBlob(PreparedStatement stmt, int index, Blob blob) throws SQLException {
		// The Blob's content is streamed with its own length, so it is subject to the same
		// empty-value and exact-length checks.
		setBinaryStream(stmt, index, blob.getBinaryStream(), (int) blob.length());
	}

	public Object dispatchGetObject(CommonResultSet resultSet, int columnIndex) throws SQLException  {
		return resultSet.getBlob(columnIndex);
	}
	
	void dispatchSetObjectInternal(CommonPreparedStatement preparedStatement, int index, Object value) throws SQLException {
		// Blob and byte[] values use the statement's own setters; any other type is rejected.
		if (value instanceof Blob) {
			preparedStatement.setBlob(index, (Blob)value);
		}
		else if (value instanceof byte[]) {
			preparedStatement.setBytes(index, (byte[])value);
		}
		else {
			throw illegalSetObject(index, value);
		}
	}
}
