package com.sap.sql.jdbc.oracle;

import com.sap.sql.jdbc.basic.BasicJdbcObjectFactory;
import com.sap.sql.jdbc.basic.BasicPreparedStatement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleSavepoint;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * A driver-specific extension to {@link com.sap.sql.jdbc.basic.BasicPreparedStatement}
 * 
 * This PreparedStatement implementation handles:
 * 
 * <ul>
 * 
 * <li> long string parameters, which are bound as Clobs
 * <li> rollback of a failed batch update to a savepoint
 * <li> stream and reader values passed to setObject()
 * <li> small streams, which are converted to strings or byte arrays instead of temporary Blobs/Clobs
 * </ul>
 * 
 * setString(), setClob() and setNull() call setFormOfUse() to bind the parameter in the
 * national character set of the Oracle JDBC Driver. The stream setters that bind short values
 * as strings delegate to this.setString(....).
 */
public class Oracle12cPreparedStatement extends BasicPreparedStatement {
	/**
	 * Temporary Blobs created by convertStreamToBlob stay here until cleanupTemporaryLobsForClose
	 * frees them, so they outlive the bind and survive until close, cleanup or the end of
	 * executeBatch.
	 */
	private ArrayList temporaryBlobs = new ArrayList();
	private ArrayList temporaryClobs = new ArrayList();

	public Oracle12cPreparedStatement(BasicJdbcObjectFactory factory,
			Connection conn, PreparedStatement prepStmt, String sql) {
		super(factory, conn, prepStmt, sql);
	}

	/**
	 * Call the normal implementation, and then clean up any Blobs/Clobs that were being used here
	 */
	public void close() throws SQLException {
		try {
			super.close();
		} finally {
			this.cleanupTemporaryLobsForClose();
		}
	}

	public int executeUpdate(String sql) throws SQLException {
		Oracle12cConnection connection = (Oracle12cConnection) getConnection();
		connection.setEndToEndTracing();
		return super.executeUpdate(sql);
	}

	public boolean execute(String sql) throws SQLException {
		Oracle12cConnection connection = (Oracle12cConnection) getConnection();
		connection.setEndToEndTracing();
		return super.execute(sql);
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		Oracle12cConnection connection = (Oracle12cConnection) getConnection();
		connection.setEndToEndTracing();
		return super.executeQuery(sql);
	}

	public boolean execute() throws SQLException {
		Oracle12cConnection connection = (Oracle12cConnection) getConnection();
		connection.setEndToEndTracing();
		return super.execute();
	}

	public ResultSet executeQuery() throws SQLException {
		Oracle12cConnection connection = (Oracle12cConnection) getConnection();
		connection.setEndToEndTracing();
		return super.executeQuery();
	}

	public int executeUpdate() throws SQLException {
		Oracle12cConnection connection = (Oracle12cConnection) getConnection();
		connection.setEndToEndTracing();
		return super.executeUpdate();
	}

	/*
	 * Turns off auto commit if it was on, sets a savepoint and runs the batch. If auto commit was on,
	 * the batch is committed on success. On any failure the batch is rolled back to the savepoint;
	 * a BatchUpdateException is rethrown with an empty update count array. Auto commit is restored afterwards.
	 * 
	 * (non-Javadoc)
	 * @see com.sap.sql.jdbc.basic.BasicStatement#executeBatch()
	 */
	public int[] executeBatch() throws SQLException {
		// Stays null until the batch runs; on a BatchUpdateException it becomes an empty array and
		// is never returned, because that exception is always rethrown.
		int[] resultsToDo = null;
		boolean prevAutoCommitState = this.getConnection().getAutoCommit();

		if (prevAutoCommitState) {
			// The savepoint and rollback only make sense inside an open transaction, so auto
			// commit is switched off for the duration of the batch.
			this.getConnection().setAutoCommit(false);
		}

		try {
			// Starts true so that any exception, not only a BatchUpdateException, takes the
			// rollback path in the finally block.
			boolean failure = true;
			Oracle12cConnection oracle12cConn = (Oracle12cConnection)getConnection();
			OracleConnection oracleConn = oracle12cConn.getWrappedConnection();

			// Set before the batch runs so that statements that already succeeded can be undone if
			// a later one fails.
			OracleSavepoint savepoint = oracleConn.oracleSetSavepoint();

			try {
				oracle12cConn.setEndToEndTracing();
				resultsToDo = super.executeBatch();
				if (prevAutoCommitState) {
					// The caller had auto commit on, so it expects the batch to be committed; this
					// commit replaces the per-statement commits that were turned off.
					this.getConnection().commit();
				}

				// Reached only after a successful batch and commit, so a failing commit is rolled
				// back too.
				failure = false;
			}
			catch (BatchUpdateException ex) {
				// The per-statement counts of the failed batch are discarded, since every
				// statement is rolled back.
				resultsToDo = new int[0];    
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);

				// The stack trace of the original exception is folded into the message, and its
				// SQLState and error code are kept, so callers can still tell the cause.
				throw new BatchUpdateException (
						"Batch rolled back. Caused by " + sw.toString(),
						ex.getSQLState(),
						ex.getErrorCode(),
						resultsToDo);

			} finally {
				if (failure) {
					// Runs before auto commit is restored; restoring it first would commit the
					// partial batch.
					oracleConn.oracleRollback(savepoint);
				}

				/*
				 * the batch is done, so the temporary Blobs and Clobs bound to its parameters can be freed.
				 */
				cleanupTemporaryLobsForClose();
			}
		} finally {
			if (prevAutoCommitState) {
				// Restored even when the batch or the rollback threw, so the connection returns in
				// the state the caller left it.
				this.getConnection().setAutoCommit(true);
			}
		}
		return resultsToDo;
	}

	/**
	 * Binds streams of up to 1333 bytes as a string; longer streams are converted to a temporary Clob.
	 */
	public void setAsciiStream(final int index, final InputStream x,
			final int length) throws SQLException {
		if (x == null) {
			this.setString(index, null);
		} else if (length <= 1333) {
			final String str = this.convertStreamToString(x, length);
			this.setString(index,str);
		} else {
			Clob c = this.convertStreamToClob(x,length);
			this.setClob(index,c);
		}
	}

	/**
	 * Binds streams of up to 4000 bytes as a byte array; longer streams are converted to a temporary Blob.
	 */
	public void setBinaryStream(final int index, final InputStream x,
			final int length) throws SQLException {
		if (x == null) {
			// A null stream binds SQL NULL through setBytes instead of creating an empty Blob.
			this.setBytes(index, null);
		} else if (length <= 4000) {
			final byte [] b = this.convertStreamToBytes(x, length);
			this.setBytes(index, b);
		} else {
			Blob b = this.convertStreamToBlob(x,length);
			this.setBlob(index, b);
		}
	}

	/**
	 * Same setter from parent class.
	 */
	public void setBytes(int index, byte [] x) throws SQLException {
		super.setBytes(index, x);
	}

	/**
	 * we handle short case ourselves and for the long case we bind a temporary CLOB. 
	 */
	public void setCharacterStream(final int index, Reader reader, final int length)  throws SQLException {
		if (reader == null)
		{
			this.setString(index, null);
		}
		else if (length <= 1333)
		{
			String str = this.convertStreamToString(reader,length);
			this.setString(index,str);
		}
		else
		{
			Clob c = this.convertStreamToClob(reader,length);
			this.setClob(index,c);
		}
	}

	/**
	 * push form of use down to {@link oracle.jdbc.OraclePreparedStatement OraclePreparedStatement}
	 */
	public void setClob(final int i, final Clob x) throws SQLException {
		((OraclePreparedStatement)this.prepStmt).setFormOfUse(i, (short) 2);
		super.setClob(i, x);
	}

	/**
	 * push form of use down to {@link oracle.jdbc.OraclePreparedStatement OraclePreparedStatement}
	 */
	public void setNull(int i, int sqlType) throws SQLException {
		((OraclePreparedStatement)this.prepStmt).setFormOfUse(i, (short) 2);
		super.setNull(i, sqlType);
	}

	/**
	 * push form of use down to {@link oracle.jdbc.OraclePreparedStatement OraclePreparedStatement}
	 */
	public void setNull(int i, int sqlType, String typeName) throws SQLException {
		((OraclePreparedStatement)this.prepStmt).setFormOfUse(i, (short) 2);
		super.setNull(i, sqlType, typeName);
	}

	/**
	 * Streams, readers, Clobs and strings are routed to the matching setters of this class;
	 * all other values go to the parent implementation.
	 * @throws SQLException 
	 */
	public void setObject(final int parameterIndex, final Object x) throws SQLException {
		if (x instanceof InputStream) {
			// The stream length is unknown here, so Integer.MAX_VALUE forces the temporary-Blob
			// path, which stops at end of stream rather than allocating the length up front.
			setBinaryStream(parameterIndex,(InputStream)x, Integer.MAX_VALUE);
		} else if (x instanceof Reader) {
			// Integer.MAX_VALUE forces the temporary-Clob path for the same reason; the Clob ends
			// at end of reader.
			setCharacterStream(parameterIndex,(Reader)x,Integer.MAX_VALUE);
		} else if (x instanceof Clob) {
			// Clobs and strings are routed through this class so the national character set form
			// of use is applied.
			setClob(parameterIndex,(Clob)x);
		} else if (x instanceof String) {
			setString(parameterIndex,(String)x);
		} else {
			super.setObject(parameterIndex, x);
		}
	}

	public void setObject(final int parameterIndex, final Object x, final int targetSqlType) throws SQLException {
		if (x instanceof InputStream) {
			setBinaryStream(parameterIndex,(InputStream)x, Integer.MAX_VALUE);
		} else if (x instanceof Reader) {
			setCharacterStream(parameterIndex,(Reader)x,Integer.MAX_VALUE);
		} else if (x instanceof Clob) {
			setClob(parameterIndex,(Clob)x);
		} else if (x instanceof String) {
			setString(parameterIndex,(String)x);
		} else {
			super.setObject(parameterIndex, x, targetSqlType);
		}
	}

	public void setObject(final int parameterIndex, final Object x, final int targetSqlType, final int scale) throws SQLException {
		if (x instanceof InputStream) {
			setBinaryStream(parameterIndex,(InputStream)x, Integer.MAX_VALUE);
		} else if (x instanceof Reader) {
			setCharacterStream(parameterIndex,(Reader)x,Integer.MAX_VALUE);
		} else if (x instanceof Clob) {
			setClob(parameterIndex,(Clob)x);
		} else if (x instanceof String) {
			setString(parameterIndex,(String)x);
		} else {
			super.setObject(parameterIndex, x, targetSqlType, scale);
		}
	}

	/**
	 * Forces the form of use property and binds strings longer than 10922 characters
	 *     via setStringForClob(); shorter strings go to the parent implementation.
	 */
	public void setString(int parameterIndex, final String x) throws SQLException {
		((OraclePreparedStatement)this.prepStmt).setFormOfUse(parameterIndex, (short) 2);
		
		// Strings longer than 10922 characters are bound as Clob data; null and shorter strings
		// take the normal string bind. Form of use is set in either case.
		if (x != null && x.length() > 10922) {
			((OraclePreparedStatement)this.prepStmt).setStringForClob(parameterIndex,x);
		} else {
			super.setString(parameterIndex, x);
		}
	}

	/**
	 * Convert a stream into a byte[]. Converts IO exceptions to SQLExceptions.
	 * The buffer is trimmed if fewer than length bytes could be read.
	 * 
	 * @param is InputStream to read in to buffer
	 * @param length maximum number of bytes to read
	 * @return a byte [] in memory containing the bytes read
	 * @throws SQLException on IO exceptions
	 */
	private byte[] convertStreamToBytes(final InputStream is, int length) throws SQLException {
		// The array is allocated at the full requested length, so callers must pass a bounded
		// length; setBinaryStream only calls this for lengths up to 4000.
		final byte [] bytes = new byte[length];
		int charsTransferred = 0;
		int read = 0;
		try {
			// Reads until length bytes have arrived or the stream reports end of stream (-1); one
			// read may return fewer bytes than asked.
			while (charsTransferred < length && (read = is.read(bytes,charsTransferred, length-charsTransferred)) > -1) {
				charsTransferred += read;
			}
			if (length > charsTransferred) {
				// A short stream gives a shorter array: with length 100 and 60 bytes available, 60
				// bytes are returned, not 100 with trailing zeros.
				length = charsTransferred;
				final byte [] newBytes = new byte[length];
				System.arraycopy(bytes, 0, newBytes, 0, length);
				return newBytes;
			} else {
				return bytes;
			}
		} catch (IOException ioException) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ioException.printStackTrace(pw);
			// IOExceptions become SQLExceptions with vendor code 999999, and the original stack
			// trace is kept in the message.
			throw new SQLException("caused by " + sw.toString(), null, 999999);
		}
	}

	/**
	 * Convert a byte array into a temporary Blob.
	 * @param bytes the bytes to use in the Blob
	 * @return Blob instance containing the bytes
	 * @throws SQLException
	 */
	private Blob convertBytesToBlob(byte[] bytes) throws SQLException {
		return convertStreamToBlob(new ByteArrayInputStream(bytes), bytes.length);
	}

	/**
	 * Convert a stream into a temporary Blob, which is freed on cleanup. Converts IO exceptions to SQLExceptions.
	 * @param is the stream to read
	 * @param length maximum number of bytes to write into the Blob
	 * @return Blob instance containing the bytes read
	 * @throws SQLException
	 */
	private Blob convertStreamToBlob(final InputStream is, int length) throws SQLException
	{

		// Registered before any data is written, so cleanup frees the Blob even if the copy below
		// fails.
		final BLOB temporaryBlob = BLOB.createTemporary(((Oracle12cConnection) getConnection()).getWrappedConnection(), true, 10);
		temporaryBlobs.add(temporaryBlob);

		final int bufferLen = temporaryBlob.getBufferSize();
		int read = 0;
		final byte [] buffer = new byte[bufferLen];
		final OutputStream blobOs = temporaryBlob.getBinaryOutputStream();

		try {
			// A read of 0 also ends the copy. The write is capped at the remaining length: with 10
			// bytes left and 32 read, only 10 are written, and length then goes negative and ends
			// the loop.
			while (length > 0 && (read = is.read(buffer)) > 0) {
				blobOs.write(buffer,0, Math.min(read, length));
				length-= read;
			}  

			blobOs.close();

			return temporaryBlob;
		} catch (IOException ioException) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ioException.printStackTrace(pw);
			throw new SQLException("caused by " + sw.toString(), null, 999999);
		}
	}

	/**
	 * Convert a byte stream into a string, decoding the bytes as ISO-8859-1. The string is shortened
	 * if fewer than length bytes could be read. Converts IO exceptions to SQLExceptions.
	 * @param is the stream to read
	 * @param length maximum number of bytes to read
	 * @return the string read
	 * @throws SQLException
	 */
	private String convertStreamToString(final InputStream is, final int length) throws SQLException {

		final byte [] bytes  = new byte[length];
		int charsTransferred = 0;
		int read = 0;
		try {
			while (charsTransferred < length && (read = is.read(bytes,charsTransferred, length-charsTransferred)) > -1) {
				charsTransferred += read;
			}   

			int outputLen = length;
			if (length > charsTransferred) {
				outputLen = charsTransferred;
			} 

			// Each byte maps to exactly one character, so the string length equals the number of
			// bytes read.
			final String outputString = new String(bytes, 0, outputLen, "ISO-8859-1");

			return outputString;
		} catch (IOException ioException) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ioException.printStackTrace(pw);
			throw new SQLException("caused by " + sw.toString(), null, 999999);
		}
	}

	/**
	 * Convert a reader into a string. The string is shortened if fewer than length characters
	 * could be read. Converts IO exceptions to SQLExceptions.
	 * @param is the reader to read
	 * @param length maximum number of characters to read
	 * @return the string read
	 * @throws SQLException
	 */
	private String convertStreamToString(final Reader is, final int length) throws SQLException {

		final char [] chars  = new char[length];
		int charsTransferred = 0;
		int read = 0;        
		try {
			while (charsTransferred < length && (read = is.read(chars,charsTransferred, length-charsTransferred)) > -1) {
				charsTransferred += read;
			}     

			int outputLen = length;
			if (length > charsTransferred) {
				outputLen = charsTransferred;
			}  

			final String outputString = new String(chars,0,outputLen);
			return outputString;
		} catch (IOException ioException) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ioException.printStackTrace(pw);
			throw new SQLException("caused by " + sw.toString(), null, 999999);
		}
	}

	/**
	 * Convert a String into a temporary Clob, using convertStreamToClob().
	 * 
	 * @param x the String to use in the Clob
	 * @return Clob instance containing the characters of x
	 * @throws SQLException
	 */
	private Clob convertStringToClob(final String x) throws SQLException {
		return this.convertStreamToClob(new StringReader(x),x.length());
	}

	/**
	 * Convert a byte stream into a temporary NCHAR Clob via its ASCII output stream; the Clob is freed on cleanup.
	 * Converts IO exceptions to SQLExceptions.
	 * @param is the stream to read
	 * @param length maximum number of bytes to write into the Clob
	 * @return Clob instance containing the data read
	 * @throws SQLException
	 */
	private Clob convertStreamToClob(final InputStream is, int length) throws SQLException
	{
		// Created as a national character set Clob, which matches the form of use that setClob
		// sets on the bind.
		final CLOB temporaryClob = CLOB.createTemporary(((Oracle12cConnection) getConnection()).getWrappedConnection(), true, 10, (short) 2);
		// Registered at once so the Clob is freed on cleanup even if the copy fails.
		temporaryClobs.add(temporaryClob);
	
		final int bufferLen = temporaryClob.getBufferSize();
		int read = 0;
		final byte [] buffer = new byte[bufferLen];
		final OutputStream clobOs = temporaryClob.getAsciiOutputStream();

		try {
			// Bytes go through the Clob's ASCII output stream, with the same cap on the remaining
			// length as the Blob copy.
			while (length > 0 && (read = is.read(buffer)) > 0) {
				clobOs.write(buffer,0, Math.min(read, length));
				length-= read;
			}  
			
			clobOs.close();

			return temporaryClob;
		} catch (IOException ioException) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ioException.printStackTrace(pw);
			throw new SQLException("caused by " + sw.toString(), null, 999999);
		}
	}

	/**
	 * Convert a reader into a temporary NCHAR Clob; the Clob is freed on cleanup.
	 * Converts IO exceptions to SQLExceptions.
	 * @param r the reader to read
	 * @param length maximum number of characters to write into the Clob
	 * @return Clob instance containing the characters read
	 * @throws SQLException
	 */
	private Clob convertStreamToClob(final Reader r, int length) throws SQLException
	{

		final CLOB temporaryClob = CLOB.createTemporary(((Oracle12cConnection) getConnection()).getWrappedConnection(), true, 10, (short) 2);
		temporaryClobs.add(temporaryClob);
		
		final int bufferLen = temporaryClob.getBufferSize();
		int read = 0;
		final char [] buffer = new char[bufferLen];
		final Writer clobOs = temporaryClob.getCharacterOutputStream();

		try {
			// The length counts characters here, not bytes.
			while (length > 0 && (read = r.read(buffer)) > 0) {
				clobOs.write(buffer,0, Math.min(read, length));
				length-= read;
			}  

			clobOs.close();

			return temporaryClob;
		} catch (IOException ioException) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ioException.printStackTrace(pw);
			throw new SQLException("caused by " + sw.toString(), null, 999999);
		}
	}

	@SuppressWarnings("rawtypes")
	private void cleanupTemporaryLobsForClose() throws SQLException {
		// Every registered LOB is freed, then both lists are cleared, so a second cleanup such as
		// close after executeBatch frees nothing twice. If one freeTemporary throws, the lists are
		// not cleared.
		List blobsToFree = temporaryBlobs;
		List clobsToFree = temporaryClobs;

		for (int i=0; i < blobsToFree.size(); i++) {
			((BLOB)blobsToFree.get(i)).freeTemporary();
		}

		for (int i=0; i < clobsToFree.size(); i++) {
			((CLOB)clobsToFree.get(i)).freeTemporary();
		}

		blobsToFree.clear();
		clobsToFree.clear();
	}
	
	/*
	 * Frees the temporary Blobs and Clobs held by this statement.
	 */
	@Override
	public void cleanupPreparedStatement() throws SQLException {
		cleanupTemporaryLobsForClose ();
	}
}
