/*
 * Holds a binary value fully in memory, copied once from an input stream when the object is built
 * and then served from that byte array. Reads work by array copy (getBytes) or through a new
 * stream over the array (getBinaryStream), and length() is the array size. Every writing method,
 * along with free and ranged streaming, throws UnsupportedOperationException; the two search
 * methods return 0.
 */
package com.sap.sql.jdbc.mss;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * An blob object. All methods which are not supported because of missing MSS-db
 * support throw an UnsupportedOperation exception. The whole stream is read
 * into a byte array, which is returned by getBinaryStream and getBytes.
 */

public class MssBlob implements Blob {
	/**
	 * Set once by the constructor and never changed, so every read sees the same content.
	 */
	private byte[] byteArray;

	MssBlob(java.io.InputStream blobValue) throws SQLException {

		if (null == blobValue) {
			throw new IllegalArgumentException("null blob");
		}
		// Drains the stream in 4096-byte chunks until read returns 0 or -1, then keeps the
		// collected bytes; an IOException becomes an SQLException carrying only its message.
		byte[] buf = new byte[4096];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int len;
			while ((len = blobValue.read(buf)) > 0) {
				baos.write(buf, 0, len);
			}
		} catch (IOException ex) {
			throw new SQLException(ex.getMessage());
		}
		byteArray = baos.toByteArray();

	}

	public long length() throws SQLException {
		return byteArray.length;
	}

	public byte[] getBytes(long pos, int length) throws SQLException {
		// Positions are 1-based, so 0 and negatives are rejected, and anything above
		// Integer.MAX_VALUE cannot be cast to an array index.
		if (0 >= pos || pos > Integer.MAX_VALUE) {
			throw new IllegalArgumentException("position (" + pos + ")"
					+ " out of range");
		}

		// Example: pos 3 and length 2 copy bytes at indexes 2 and 3; a range past the end makes
		// System.arraycopy throw, and a negative length fails when the array is allocated.
		int startIndex = ((int) pos) - 1;
		byte[] returnArray = new byte[length];

		System.arraycopy(byteArray, startIndex, returnArray, 0, length);

		return returnArray;
	}

	public InputStream getBinaryStream() throws SQLException {
		// Each call returns a new stream positioned at the first byte, so callers do not share a
		// read position.
		ByteArrayInputStream baos = new ByteArrayInputStream(byteArray);
		return baos;
	}

	public long position(byte[] pattern, long start) throws SQLException {
		return 0;
	}

	public long position(Blob pattern, long start) throws SQLException {
		return 0;
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw new UnsupportedOperationException("Blob.setBytes(long,byte[])");
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len)
			throws SQLException {
		throw new UnsupportedOperationException(
				"Blob.setBytes(long,byte[],int,int)");
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new UnsupportedOperationException(
				"Blob.setBinaryStream");
	}

	public void truncate(long len) throws SQLException {
		throw new UnsupportedOperationException(
				"Blob.truncate");
	}

	public void free() throws SQLException {
		throw new UnsupportedOperationException("Method free() is not supported");
	}
	  
	  public InputStream getBinaryStream(long pos, long length) throws SQLException {
		throw new UnsupportedOperationException("Method getBinaryStream(long, long) is not supported");
	}

}
