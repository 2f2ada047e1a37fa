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
 * Wraps an Oracle prepared statement. String, stream and NULL parameters are bound in NCHAR form,
 * and large values go through temporary LOBs that this statement owns until close, batch end or
 * cleanupPreparedStatement.
 */
public class OracleGenericPreparedStatement extends BasicPreparedStatement {
  
  /**
   * Every temporary LOB created here is added to one of these lists so it can be freed later. The
   * lists are cleared only after all entries have been freed.
   */
  private ArrayList temporaryBlobs = new ArrayList();
  private ArrayList temporaryClobs = new ArrayList();

  public OracleGenericPreparedStatement(BasicJdbcObjectFactory ojf, Connection conn, PreparedStatement pstmt, String sql){
    super(ojf, conn, pstmt, sql);
  }

  /**
   * The temporary LOBs are freed even when the wrapped close throws. Any exception from the
   * cleanup replaces the exception from close.
   */
  public void close() throws SQLException {
    try {
      super.close();
    } finally {
      cleanupTemporaryLobsForClose();
    }
  }

  /**
   * Each execute variant sets end-to-end tracing on the connection before running. This assumes
   * getConnection() always returns an OracleGenericConnection, or the cast fails.
   */
  public int executeUpdate(String sql) throws SQLException {
    OracleGenericConnection conn = (OracleGenericConnection) getConnection();
    conn.setEndToEndTracing();
    return super.executeUpdate(sql);
  }

  public boolean execute(String sql) throws SQLException {
    OracleGenericConnection conn = (OracleGenericConnection) getConnection();
    conn.setEndToEndTracing();
    return super.execute(sql);
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    OracleGenericConnection conn = (OracleGenericConnection) getConnection();
    conn.setEndToEndTracing();
    return super.executeQuery(sql);
  }

  public boolean execute() throws SQLException {
    OracleGenericConnection conn = (OracleGenericConnection) getConnection();
    conn.setEndToEndTracing();
    return super.execute();
  }

  public ResultSet executeQuery() throws SQLException {
    OracleGenericConnection conn = (OracleGenericConnection) getConnection();
    conn.setEndToEndTracing();
    return super.executeQuery();
  }

  public int executeUpdate() throws SQLException {
    OracleGenericConnection conn = (OracleGenericConnection) getConnection();
    conn.setEndToEndTracing();
    return super.executeUpdate();
  }

  /**
   * Runs the batch all or nothing. Auto-commit is switched off for the run, and a savepoint taken
   * before execution is rolled back to unless the batch completes.
   */
  public int[] executeBatch() throws SQLException {
    int[] countArray = null;
    // The original auto-commit state decides two things: whether this method commits itself, and
    // whether auto-commit is restored at the end.
    boolean autoCommit = getConnection().getAutoCommit();
    if (autoCommit) {
      getConnection().setAutoCommit(false);
    }
    try {
      boolean rollback = true;

      OracleGenericConnection conn = (OracleGenericConnection) getConnection();
      OracleConnection con = conn.getWrappedConnection();
      // The savepoint is set before tracing and execution, so rolling back to it undoes every
      // statement of the batch.
      OracleSavepoint savepoint = con.oracleSetSavepoint();
      try{
        conn.setEndToEndTracing();
        countArray = super.executeBatch();
        // The commit happens only when the caller had auto-commit on. Otherwise the caller's own
        // transaction keeps the batch's changes uncommitted.
        if (autoCommit) {
          getConnection().commit();
        }
        // This is cleared only after a successful run and, where needed, a commit. Any exception,
        // including a failed commit, leaves it true and triggers the rollback.
        rollback = false;
        return countArray;
      } catch (BatchUpdateException bue) {
        // The update counts are replaced with an empty array because the rollback undoes every row
        // counted in the original exception.
        countArray = new int[0];
        StringWriter tmpWriter = new StringWriter();
        // The original stack trace is put into the message text because the new exception is not
        // chained to the original.
        bue.printStackTrace(new PrintWriter(tmpWriter));
        throw new BatchUpdateException("Batch rolled back. Caused by " + tmpWriter.toString(),
          bue.getSQLState(),
          bue.getErrorCode(),
          countArray);
      } finally {
        if (rollback) {
          con.oracleRollback(savepoint);
        }
        // Temporary LOBs bound for the batch are freed whether it succeeded or not, so parameters
        // must be bound again before the next batch.
        cleanupTemporaryLobsForClose();
      }
    } finally {
      // Auto-commit is restored last, after the rollback and LOB cleanup, so the rollback still
      // runs inside the manual transaction.
      if (autoCommit) {
        getConnection().setAutoCommit(true);
      }
    }
  }

  /**
   * Sets the designated parameter to the given input stream. When a very large ASCII value is input to a LONG parameter, it may be more practical  to send it via a java.io.InputStream.
   * Data will be read from the stream as needed until end-of-file is reached. The JDBC driver will do any necessary conversion from ASCII to the database char format.
   * Note: This stream object can either be a standard Java stream object or your own subclass that implements the standard interface
   *
   * @param parameterIndex
   *  the first parameter is 1, the second is 2...
   * @param x
   *  the Java input stream that contains the ASCII parameter value
   * @param length
   *  the number of bytes in the stream
   * @exception SQLException
   *  if a database access error occurs
   */

  public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
    // A null stream binds SQL NULL through setString, so it gets the NCHAR form of use too.
    if (x == null) {
      setString(parameterIndex, null);
    } else if (length <= 1333) {
      // Each byte becomes one character in ISO-8859-1. If the stream is shorter than length, only
      // the bytes actually read are used.
      setString(parameterIndex, convertStreamToString(x, length));
    } else {
      setClob(parameterIndex, convertStreamToClob(x, length));
    }
  }

  /**
   * Sets the designated parameter to the given input stream. When a large binary value is input to a LONG parameter, it may be more
   * practical to send it via a java.io.InputStream.
   * Data will be read from the stream as needed until end-of-file is reached.
   * Note: This stream object can either be a standard Java stream object or your own subclass that implements the standard interface.
   * @param parameterIndex
   *            the first parameter is 1, the second is 2, ...
   * @param x
   *            the java input stream which contains the binary parameter value
   * @param length
   *            the number of bytes in the stream
   * @exception SQLException
   *              if a database access error occurs
   */

  public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
    // Up to 4000 bytes are read into an array and bound directly. Larger streams are copied into a
    // temporary BLOB, which is freed on close or after a batch.
    if (x == null) {
      setBytes(parameterIndex, null);
    } else if (length <= 4000) {
      setBytes(parameterIndex, convertStreamToBytes(x, length));
    } else {
      setBlob(parameterIndex, convertStreamToBlob(x, length));
    }
  }

  /**
   * Sets the designated parameter to the given array of bytes.
   * @param parameterIndex
   *            the first parameter is 1, the second is 2, ...
   * @param x
   *            the parameter value
   * @exception SQLException
   *              if a database access error occurs
   */

  public void setBytes(int parameterIndex, byte[] x) throws SQLException {
    super.setBytes(parameterIndex,x);
  }



  /**
   * Sets the designated parameter to the given Reader object. The Reader  reads the data till end-of-file is reached. The JDBC driver will  do any necessary conversion from UNICODE to the  database char format.
   * @param parameterIndex int The first parameter is 1, the second is 2, ...
   * @param x Reader The java reader which contains the UNICODE data
   * @param length int The number of characters in the stream
   * @throws SQLException If a database access error occurs
   */

  public void setCharacterStream(int parameterIndex, Reader x, int length) throws SQLException {
    // Same rule as setAsciiStream, counted in characters: up to 1333 chars are bound as a string,
    // more go into a temporary CLOB.
    if (x == null) {
      setString(parameterIndex, null);
    } else if ( length <= 1333) {
      setString(parameterIndex, convertStreamToString(x, length));
    } else {
      setClob(parameterIndex, convertStreamToClob(x, length));
    }
  }



  /**
   * Sets the designated parameter to the given Clob object.
   * @param i int The first parameter is 1, the second is 2, ...
   * @param x Clob An object containing the Clob data
   * @throws SQLException If a database access error occurs
   */

  public void setClob(int i, Clob x) throws SQLException {
    ((OraclePreparedStatement) prepStmt).setFormOfUse(i, OraclePreparedStatement.FORM_NCHAR);
    // The NCHAR form of use is set before delegating, so the Clob is bound as national character
    // data.
    super.setClob(i, x);
  }



  /**
   * Sets the designated parameter to SQL NULL. <P>Note: You must specify the parameter's SQL type.
   * @param paramIndex int the first parameter is 1, the second is 2, ...
   * @param sqlType int Type SQL type code defined by java.sql.Types
   * @throws SQLException if a database access error occurs
   */

  public void setNull(int paramIndex, int sqlType) throws SQLException {
    ((OraclePreparedStatement) prepStmt).setFormOfUse(paramIndex, OraclePreparedStatement.FORM_NCHAR);
    // The NCHAR form is set even for non-character SQL types, because the parameter index alone
    // decides the form here.
    super.setNull(paramIndex, sqlType);
  }


  /**
   * Sets the designated parameter to SQL NULL. This version of setNull  should be used for user-defined types and REF type parameters. Examples of user-defined
   * types include: STRUCT, DISTINCT, JAVA_OBJECT, and named array types. <P>Note: To be portable, applications must give the SQL type code and the fully-qualified
   * SQL type name when specifying a NULL user-defined or REF parameter. In the case of a user-defined type the name is the type name of the parameter itself.
   * For a REF parameter, the name is the type name of the referenced type.  If the parameter is a named array type, the name part of the fully-qualified name
   * must be ARRAY. <P>Although it is intended for user-defined and Ref parameters, this method may be used to set a null parameter of any JDBC type. If the parameter
   * does not have a user-defined or REF type, the given typeName is ignored.
   * @param paramIndex int the first parameter is 1, the second is 2, ...
   * @param sqlType int a value from java.sql.Types
   * @param typeName String the fully-qualified name of an SQL user-defined type; ignored if the parameter is not a user-defined type or REF
   * @throws SQLException if a database access error occurs
   */

  public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
    ((OraclePreparedStatement) prepStmt).setFormOfUse(paramIndex, OraclePreparedStatement.FORM_NCHAR);
    super.setNull(paramIndex, sqlType, typeName);
  }



  /**
   * Sets the value of the designated parameter with an object
   * @param parameterIndex int the first parameter is 1, the second is 2, ...
   * @param x Object the object containing the input parameter value
   * @throws SQLException if a database access error occurs
   */
  public void setObject(int parameterIndex, Object x) throws SQLException {
    // Streams and readers are passed with Integer.MAX_VALUE as their length, so they always take
    // the LOB path and are read until end of stream.
    if (x instanceof InputStream) {
      setBinaryStream(parameterIndex, (InputStream) x, Integer.MAX_VALUE);
    } else if (x instanceof Reader) {
      setCharacterStream(parameterIndex, (Reader) x, Integer.MAX_VALUE);
    } else if ( x instanceof Clob) {
      // Clob and String are sent to the overrides in this class so they keep the NCHAR form and
      // the long-string handling. Other types fall through to the superclass unchanged.
      setClob(parameterIndex, (Clob) x);
    } else if ( x instanceof String) {
      setString(parameterIndex, (String) x);
    } else {
      super.setObject(parameterIndex,x);
    }
  }



  /**
   * Sets the value of the designated parameter with an object. This method is like setObject above, but the JDBC type is specified  by targetSqlType.
   * @param parameterIndex int the first parameter is 1, the second is 2, ...
   * @param x Object the object containing the input parameter value
   * @param targetSqlType int The SQL type (as defined in java.sql.Types) to be sent to the database
   * @throws SQLException if a database access error occurs
   */

  public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
    // The targetSqlType is ignored for streams, readers, Clobs and Strings. They are bound exactly
    // as in the two-argument setObject.
    if (x instanceof InputStream) {
      setBinaryStream(parameterIndex, (InputStream) x, Integer.MAX_VALUE);
    } else if (x instanceof Reader) {
      setCharacterStream(parameterIndex, (Reader) x, Integer.MAX_VALUE);
    } else if (x instanceof Clob) {
      setClob(parameterIndex, (Clob) x);
    } else if (x instanceof String) {
      setString(parameterIndex,(String) x);
    } else {
      super.setObject(parameterIndex,x, targetSqlType);
    }
  }



  /**
   * Sets the value of the designated parameter with an object. The scale argument specifies the number of digits after the decimal point (for decimal values)
   * @param parameterIndex int the first parameter is 1, the second is 2, ...
   * @param x Object the object containing the input parameter value
   * @param targetSqlType int The SQL type (as defined in java.sql.Types) to be sent to the database
   * @param scale int for java.sql.Types.DECIMAL or java.sql.Types.NUMERIC types, this is the number of digits after the decimal point
   * @exception SQLException if a database access error occurs
   */

  public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException {
    // The targetSqlType and scale are only used for objects that fall through to the superclass.
    if (x instanceof InputStream) {
      setBinaryStream(parameterIndex, (InputStream) x, Integer.MAX_VALUE);
    } else if (x instanceof Reader) {
      setCharacterStream(parameterIndex, (Reader) x, Integer.MAX_VALUE);
    } else if ( x instanceof Clob) {
      setClob(parameterIndex,(Clob) x);
    } else if ( x instanceof String) {
      setString(parameterIndex, (String) x);
    } else {
      super.setObject(parameterIndex, x, targetSqlType, scale);
    }
  }


  /**
   * Sets the designated parameter to the given Java String value. The driver converts this to a SQL VARCHAR or LONGVARCHAR value (depending on the arguments' size
   * relative to the driver's limits on VARCHARs) when it sends it to the database.
   * @param i int The first parameter is 1, the second is 2, ...
   * @param x String The parameter value
   * @throws SQLException If a database access error occurs
   */

  public void setString(int i, String x) throws SQLException {
    ((OraclePreparedStatement) prepStmt).setFormOfUse(i, OraclePreparedStatement.FORM_NCHAR);
    // Strings longer than 10922 characters are bound with setStringForClob, which writes them as
    // CLOB data. Null and shorter strings use the ordinary string binding.
    if (x != null && x.length() > 10922) {
      // long strings are bound as CLOB data
      ((OraclePreparedStatement) prepStmt).setStringForClob(i, x);
    } else {
      super.setString(i, x);
    }
  }

  //private helper methods

  private byte[] convertStreamToBytes(InputStream x, int length) throws SQLException {
    // The array is sized to the declared length. A short stream leaves it partly filled, so it is
    // trimmed below.
    byte[] value = new byte[length];
    int totalBytesRead = 0;
    int bytesRead = 0;
    try {
      // Reads until length bytes are in or read returns -1. Zero-byte reads loop again rather than
      // ending the read.
      while (totalBytesRead < length && (bytesRead = x.read(value, totalBytesRead,  length - totalBytesRead)) > -1) {
        totalBytesRead += bytesRead;
      }
      // Example: length 100 with only 60 bytes available gives a 60-byte array, not 100 bytes
      // padded with zeros.
      if (length > totalBytesRead) {
        length = totalBytesRead;
        byte[] temp = new byte[length];
        System.arraycopy(value, 0, temp, 0, length);
        value = temp;
      }
    } catch(IOException e) {
      StringWriter exWriter = new StringWriter();
      e.printStackTrace(new PrintWriter(exWriter));
      // An IOException is reported as an SQLException with no SQL state and error code 999999. The
      // original stack trace is kept in the message.
      throw new SQLException("caused by " + exWriter.toString(), null, 999999);
    }
    return value;
  }

  private Blob convertBytesToBlob(byte[] x) throws SQLException {
      return convertStreamToBlob(new ByteArrayInputStream(x), x.length);
  }

  private Blob convertStreamToBlob(InputStream x, int length) throws SQLException {
    // create temporary BLOB and get an output stream to write the bytes to
    BLOB value = BLOB.createTemporary(((OracleGenericConnection) getConnection()).getWrappedConnection(), true, 10);
    // The BLOB is registered before anything is written, so it is freed even if copying fails.
    this.temporaryBlobs.add(value);
    int bufferSize = value.getBufferSize();
    byte[] buffer = new byte[bufferSize];
    OutputStream byteOut = value.getBinaryOutputStream();
    // write to BLOB value
    try {
      int bytesRead = 0;
      // Copying stops when length reaches zero or read returns 0 or -1. The last write is cut to
      // the remaining length, so no more than length bytes are stored.
      while(length > 0 && (bytesRead = x.read(buffer)) > 0) {
        byteOut.write(buffer, 0, Math.min(bytesRead, length));
        length = length - bytesRead;
      }
      // Closing the stream flushes the buffered bytes into the BLOB. It is skipped when an
      // IOException occurs.
      byteOut.close();
    } catch (IOException e) {
      StringWriter exWriter = new StringWriter();
      e.printStackTrace(new PrintWriter(exWriter));
      throw new SQLException("caused by " + exWriter.toString(), null, 999999);
    }
    return value;
  }

  private String convertStreamToString(InputStream x, int length) throws SQLException {
    byte[] buffer = new byte[length];
    int totalBytesRead = 0;
    int bytesRead = 0;
    try {
      // Example: length 1333 with a 10-byte stream produces a 10-character string.
      while (totalBytesRead < length && (bytesRead = x.read(buffer, totalBytesRead, length - totalBytesRead)) > -1) {
        totalBytesRead += bytesRead;
      }
      if (length > totalBytesRead) {
        length = totalBytesRead;
      }
      return new String(buffer, 0, length, "ISO-8859-1");
    } catch(IOException e) {
      StringWriter exWriter = new StringWriter();
      e.printStackTrace(new PrintWriter(exWriter));
      throw new SQLException("caused by " + exWriter.toString(), null, 999999);
    }
  }

  private String convertStreamToString(Reader x, int length) throws SQLException {
    char[] buffer = new char[length];
    int totalCharsRead = 0;
    int charsRead = 0;
    try {
      while (totalCharsRead < length && (charsRead = x.read(buffer, totalCharsRead, length - totalCharsRead)) > -1) {
        totalCharsRead += charsRead;
      }
      if (length > totalCharsRead) {
        length = totalCharsRead;
      }
      return new String(buffer, 0, length);
    } catch(IOException e) {
      StringWriter exWriter = new StringWriter();
      e.printStackTrace(new PrintWriter(exWriter));
      throw new SQLException("caused by " + exWriter.toString(), null, 999999);
    }
  }

  private Clob convertStringToClob(String string) throws SQLException {
    return convertStreamToClob(new StringReader(string), string.length());
  }

  private Clob convertStreamToClob(InputStream x, int length) throws SQLException {
    // create temporary CLOB and get an ASCII output stream to write the bytes to
    CLOB value = CLOB.createTemporary(((OracleGenericConnection) getConnection()).getWrappedConnection(), true, 10, OraclePreparedStatement.FORM_NCHAR);
    // The CLOB is registered before writing, so it is freed even if the copy throws.
    this.temporaryClobs.add(value);
    int bufferSize = value.getBufferSize();
    byte[] buffer = new byte[bufferSize];
    // Bytes are written through the ASCII stream, so each byte is stored as one character.
    OutputStream asciiOut = value.getAsciiOutputStream();
    // write to CLOB value
    try {
      int bytesRead = 0;
      // Same cutoff rule as the BLOB copy: at most length bytes are written, and a 0 or -1 read
      // ends the copy.
      while(length > 0 && (bytesRead = x.read(buffer)) > 0) {
        asciiOut.write(buffer, 0, Math.min(bytesRead, length));
        length = length - bytesRead;
      }
      asciiOut.close();
    } catch (IOException e) {
        StringWriter exWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(exWriter));
            throw new SQLException("caused by " + exWriter.toString(), null, 999999);
    }
    return value;
  }

  private Clob convertStreamToClob(Reader x, int length) throws SQLException {
    // create temporary CLOB for writing
    CLOB value = CLOB.createTemporary(((OracleGenericConnection) getConnection()).getWrappedConnection(), true, 10, OraclePreparedStatement.FORM_NCHAR);
    this.temporaryClobs.add(value);
    // get a writer to write the chars to
    int bufferSize = value.getBufferSize();
    char[] buffer = new char[bufferSize];
    Writer charOut = value.getCharacterOutputStream();
    // write to CLOB value
    try {
      int charsRead = 0;
      // Copying stops after length characters or at end of reader. With Integer.MAX_VALUE from
      // setObject, the whole reader is copied.
      while(length > 0 && (charsRead = x.read(buffer)) > 0) {
        charOut.write(buffer, 0, Math.min(charsRead, length));
        length = length - charsRead;
      }
      charOut.close();
    } catch (IOException e) {
      StringWriter exWriter = new StringWriter();
      e.printStackTrace(new PrintWriter(exWriter));
      throw new SQLException("caused by " + exWriter.toString(), null, 999999);
    }
    return value;
  }

//retrieve the lists of temporary LOBs, free them, and clear the lists
  private void cleanupTemporaryLobsForClose() throws SQLException {
    // All BLOBs are freed before any CLOB. If one free throws, neither list is cleared, so the
    // remaining LOBs stay listed for a later call.
    List blobs = this.temporaryBlobs;
    List clobs = this.temporaryClobs;
    for (int i = 0; i < blobs.size(); i++) {
        ((BLOB)blobs.get(i)).freeTemporary();
    }
    for (int i = 0; i < clobs.size(); i++) {
        ((CLOB)clobs.get(i)).freeTemporary();
    }
    blobs.clear();
    clobs.clear();
  }

  /**
   * Frees this statement's temporary LOBs without closing it. Parameters bound to those LOBs must
   * be set again before reuse.
   */
  public void cleanupPreparedStatement() throws SQLException {
    cleanupTemporaryLobsForClose();
  }
}
