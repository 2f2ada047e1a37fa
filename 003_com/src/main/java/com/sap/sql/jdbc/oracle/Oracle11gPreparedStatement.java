/*
 * Wraps an Oracle driver prepared statement so that string, CLOB and null parameters are bound in
 * the national character form and large stream, Reader or String values are moved into LOBs.
 * Streams up to a size threshold are read fully into a String or byte array. Larger ones are
 * copied into session-duration temporary BLOBs or CLOBs, whose handles are kept in two lists and
 * freed on close, after executeBatch and in cleanupPreparedStatement. Every execute variant first
 * sets end-to-end tracing on the owning Oracle11gConnection, which the casts require the
 * connection to be. executeBatch runs the batch under a savepoint so that a failure rolls back the
 * whole batch.
 */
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

public class Oracle11gPreparedStatement extends BasicPreparedStatement {

    /**
     * Temporary BLOBs created by convertStreamToBlob; cleanupTemporaryLobsForClose frees every
     * entry and then empties the list.
     */
    private ArrayList temporaryBlobs = new ArrayList();
    /**
     * Temporary CLOBs created by both convertStreamToClob variants, freed and cleared together
     * with the BLOBs.
     */
    private ArrayList temporaryClobs = new ArrayList();

    public Oracle11gPreparedStatement(BasicJdbcObjectFactory factory, Connection connection, PreparedStatement prepStmt, String sql) {
        super(factory, connection, prepStmt, sql);
    }
    
    /**
     * In order to prevent a local temporary lob resource leak cleanup all created
     * blobs and/or clobs when the statement is closed.
     */
   public void close() throws SQLException {
      try {
         // The finally frees the LOBs even when closing the underlying statement throws.
         super.close();
      } finally {
         cleanupTemporaryLobsForClose();
      }
   }

    // each execution sets the end to end tracing first
    public int executeUpdate(String sql) throws SQLException {
        ( (Oracle11gConnection) getConnection()).setEndToEndTracing();
        return super.executeUpdate(sql);
    }

    public boolean execute(String sql) throws SQLException {
        ( (Oracle11gConnection) getConnection()).setEndToEndTracing();
        return super.execute(sql);
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        ( (Oracle11gConnection) getConnection()).setEndToEndTracing();
        return super.executeQuery(sql);

    }

    public boolean execute() throws SQLException {
        ( (Oracle11gConnection) getConnection()).setEndToEndTracing();
        return super.execute();
    }

    public ResultSet executeQuery() throws SQLException {
        ( (Oracle11gConnection) getConnection()).setEndToEndTracing();
        return super.executeQuery();
    }

    public int executeUpdate() throws SQLException {
        ( (Oracle11gConnection) getConnection()).setEndToEndTracing();
        return super.executeUpdate();
    }
    
    public int[] executeBatch() throws SQLException {
        int[] myResult = null;
        // The mode at entry is remembered so that the outer finally switches auto-commit back on
        // only if it was on to begin with.
        boolean autocommit = this.getConnection().getAutoCommit();
        // if autocommit is switched on, turn it off to enable rollback of whole batch in failure case 
        if (autocommit) {
            this.getConnection().setAutoCommit(false);
        }
        try {
            // Stays true until the batch and any commit have succeeded, so every other exit,
            // including a plain SQLException or a failed commit, triggers the rollback in finally.
            boolean doRollback = true;
            // set a savepoint to roll back to if the batch fails
            Oracle11gConnection conn = (Oracle11gConnection) this.getConnection();
            OracleConnection oConn = conn.getWrappedConnection();
            // The savepoint is taken through the wrapped Oracle connection before anything runs
            // and marks the point the finally block returns to.
            OracleSavepoint savePt = oConn.oracleSetSavepoint();
            try {
                // execute batch
                conn.setEndToEndTracing();
                myResult = super.executeBatch();
                if (autocommit) {
                    // With auto-commit originally on, the batch is committed here as one unit.
                    this.getConnection().commit();
                }
                doRollback = false;
                // return the result 
                return myResult;
            } catch (BatchUpdateException ex) {
                String s;
                // The replacement carries an empty update-count array and the original stack trace
                // as message text, without chaining the original. If the second of three
                // statements fails, the savepoint rollback undoes the batch and the caller sees
                // zero counts.
                myResult = new int[0];
                StringWriter sW = new StringWriter();
                PrintWriter pW = new PrintWriter(sW);
                ex.printStackTrace(pW);
                s = ("Batch rolled back. Caused by " + sW.toString()); //$JL-NLS$
                BatchUpdateException botchEx = new BatchUpdateException(s, ex.getSQLState(), ex.getErrorCode(), myResult);
                throw botchEx;
            } finally {
               if (doRollback) {
                  // execution of the batch did not terminate successfully: roll back to the savepoint
                  oConn.oracleRollback(savePt);
               }
               // Temporary LOBs are freed after every batch run, successful or not, and both lists
               // are emptied.
               cleanupTemporaryLobsForClose();
            }

        } finally {
            // if autocommit was switched off, switch it on again afterwards
            if (autocommit) {
                this.getConnection().setAutoCommit(true);
            }
        }
    }


    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        // A null stream binds NULL through setString. Up to 1333 bytes are decoded into a String
        // and bound through setString; longer streams go into a temporary CLOB.
        if (x == null) {
            setString(parameterIndex, null);
        } else if (length <= 1333) {
            String valueStr = convertStreamToString(x, length);
            setString(parameterIndex, valueStr);
        } else {
            Clob clob = convertStreamToClob(x, length);
            setClob(parameterIndex, clob);
        }
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        if (x == null) {
            setBytes(parameterIndex, null);
        } else if (length <= 4000) {
            byte[] value = convertStreamToBytes(x, length);
            setBytes(parameterIndex, value);
        } else {
            Blob blob = convertStreamToBlob(x, length);
            setBlob(parameterIndex, blob);
        }
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        // Delegates unchanged, so byte arrays do not get the national form of use that string
        // parameters get.
        super.setBytes(parameterIndex, x);
    }


    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        if (reader == null) {
            setString(parameterIndex, null);
        } else if (length <= 1333) {
            String s = convertStreamToString(reader, length);
            setString(parameterIndex, s);
        } else {
            Clob clob = convertStreamToClob(reader, length);
            setClob(parameterIndex, clob);
        }
    }


    public void setClob(int i, Clob x) throws SQLException {
        ( (OraclePreparedStatement) prepStmt).setFormOfUse(i, OraclePreparedStatement.FORM_NCHAR);
        super.setClob(i, x);
    }

    public void setNull(int paramIndex, int sqlType) throws SQLException {
        ( (OraclePreparedStatement) prepStmt).setFormOfUse(paramIndex, OraclePreparedStatement.FORM_NCHAR);
        super.setNull(paramIndex, sqlType);
    }

    public void setNull(int paramIndex, int sqlType, String typeName) throws SQLException {
        ( (OraclePreparedStatement) prepStmt).setFormOfUse(paramIndex, OraclePreparedStatement.FORM_NCHAR);
        super.setNull(paramIndex, sqlType, typeName);
    }

    public void setObject(int parameterIndex, Object x) throws SQLException {
        // Checked in the order InputStream, Reader, Clob, String; the first match wins, and only
        // other values reach the base class. A length of Integer.MAX_VALUE means the stream or
        // reader is read until it ends, which always sends it to the LOB path.
        if (x instanceof InputStream) {
            setBinaryStream(parameterIndex, (InputStream) x, Integer.MAX_VALUE);
        } else if (x instanceof Reader) {
            setCharacterStream(parameterIndex, (Reader) x, Integer.MAX_VALUE);
        } else if (x instanceof Clob) {
            setClob(parameterIndex, (Clob) x);
        } else if (x instanceof String) {
            setString(parameterIndex, (String) x);
        } else {
            super.setObject(parameterIndex, x);
        }
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        // For the four redirected kinds targetSqlType is ignored; for example, setObject(1, "abc",
        // Types.VARCHAR) ends in setString with the national form.
        if (x instanceof InputStream) {
            setBinaryStream(parameterIndex, (InputStream) x, Integer.MAX_VALUE);
        } else if (x instanceof Reader) {
            setCharacterStream(parameterIndex, (Reader) x, Integer.MAX_VALUE);
        } else if (x instanceof Clob) {
            setClob(parameterIndex, (Clob) x);
        } else if (x instanceof String) {
            setString(parameterIndex, (String) x);
        } else {
            super.setObject(parameterIndex, x, targetSqlType);
        }
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType,
        int scale) throws SQLException {
        // Same dispatch; scale and targetSqlType reach only the base class, for other kinds of
        // value.
        if (x instanceof InputStream) {
            setBinaryStream(parameterIndex, (InputStream) x, Integer.MAX_VALUE);
        } else if (x instanceof Reader) {
            setCharacterStream(parameterIndex, (Reader) x, Integer.MAX_VALUE);
        } else if (x instanceof Clob) {
            setClob(parameterIndex, (Clob) x);
        } else if (x instanceof String) {
            setString(parameterIndex, (String) x);
        } else {
            super.setObject(parameterIndex, x, targetSqlType, scale);
        }
    }

    /**
     * Always sets the national character form of use for the parameter.
     * Strings longer than 10922 characters are bound via setStringForClob,
     * all others via the regular setString.
     *
     * @see java.sql.PreparedStatement#setString(int, java.lang.String)
     */
    public void setString(int parameterIndex, String x) throws SQLException {
        ( (OraclePreparedStatement) prepStmt).setFormOfUse(parameterIndex,
            OraclePreparedStatement.FORM_NCHAR);
        // A null value always takes the regular path. The long branch binds through the driver
        // statement directly, so the base class setString is not called for it.
        if (x == null || x.length() <= 10922) {
            super.setString(parameterIndex, x);
        } else {
            ( (OraclePreparedStatement) prepStmt).setStringForClob(parameterIndex, x);
        }
    }

    private byte[] convertStreamToBytes(InputStream x, int length) throws SQLException {
        // The buffer is sized to the requested length, so callers pass only bounded lengths;
        // setBinaryStream keeps it at 4000 or below.
        byte[] buffer = new byte[length];
        int read = 0;
        int n = 0;
        try {
            // Partial reads are added up at offset n until length bytes have arrived or read
            // returns -1.
            while (n < length && ( (read = x.read(buffer, n, length - n)) > -1)) {
                n += read;
            }
            // Short streams are trimmed: asking for 4000 bytes from a 2500-byte stream returns a
            // 2500-byte array.
            if (length > n) {
                byte[] dummy = new byte[n];
                System.arraycopy(buffer, 0, dummy, 0, n);
                buffer = dummy;
            }
        } catch (IOException ioex) {
            StringWriter sW = new StringWriter();
            PrintWriter pW = new PrintWriter(sW);
            ioex.printStackTrace(pW);
            // I/O failures become an SQLException whose message is the stack trace text, with no
            // SQLState and vendor code 999999.
            throw new SQLException("caused by " + sW.toString(), null, 999999); //$JL-NLS$
        }
        return buffer;
    }

    private Blob convertBytesToBlob(byte[] x) throws SQLException {
        // Wraps the array in a stream and reuses the stream path, so the result is a temporary
        // BLOB tracked like the others.
        ByteArrayInputStream is = new ByteArrayInputStream(x);
        return convertStreamToBlob(is, x.length);
    }

    private Blob convertStreamToBlob(InputStream x, int length) throws SQLException {
        BLOB blob = BLOB.createTemporary( ( (Oracle11gConnection) getConnection()).getWrappedConnection(),
            true, oracle.sql.BLOB.DURATION_SESSION);
        // The BLOB is registered before any data is written, so cleanup frees it even if copying
        // fails.
        temporaryBlobs.add(blob);

        int chunkSize = blob.getBufferSize();
        byte[] buffer = new byte[chunkSize];

        OutputStream blobOStream = blob.getBinaryOutputStream();
        try {
            int readLength = 0;
            // length drops by the full read size while only min(read, length) is written. For
            // example, length 10000 and two reads of 6000 write 6000 and then 4000, leaving length
            // at -2000 and ending the loop; a read returning 0 or -1 also ends it.
            while (length > 0 && ( (readLength = x.read(buffer)) > 0)) {
                blobOStream.write(buffer, 0, Math.min(readLength, length));
                length -= readLength;
            }
            blobOStream.close();
        } catch (IOException e) {
            StringWriter sW = new StringWriter();
            PrintWriter pW = new PrintWriter(sW);
            e.printStackTrace(pW);
            throw new SQLException("caused by " + sW.toString(), null, 999999); //$JL-NLS$
        }

        return blob;
    }

    private String convertStreamToString(InputStream x, int length) throws SQLException {
        byte[] buffer = new byte[length];
        int read = 0;
        int n = 0;
        String result;
        try {
            while (n < length && ( (read = x.read(buffer, n, length - n)) > -1)) {
                n += read;
            }
            if (length > n) {
                length = n;
            }
            // ISO-8859-1 maps each byte to one character, so 1333 bytes read always give a
            // 1333-character string.
            result = new String(buffer, 0, length, "ISO-8859-1"); //$JL-NLS$
        } catch (IOException ioex) {
            StringWriter sW = new StringWriter();
            PrintWriter pW = new PrintWriter(sW);
            ioex.printStackTrace(pW);
            throw new SQLException("caused by " + sW.toString(), null, 999999); //$JL-NLS$
        }
        return result;
    }

    private String convertStreamToString(Reader x, int length) throws SQLException {
        char[] buffer = new char[length];
        int read = 0;
        int n = 0;
        String result;
        try {
            while (n < length && ( (read = x.read(buffer, n, length - n)) > -1)) {
                n += read;
            }
            if (length > n) {
                length = n;
            }
            // Characters are taken as read, without charset decoding.
            result = new String(buffer, 0, length);
        } catch (IOException ioex) {
            StringWriter sW = new StringWriter();
            PrintWriter pW = new PrintWriter(sW);
            ioex.printStackTrace(pW);
            throw new SQLException("caused by " + sW.toString(), null, 999999); //$JL-NLS$
        }
        return result;
    }

    private Clob convertStringToClob(String string) throws SQLException {
        // Copies the whole string into a temporary CLOB through the Reader path.
        return convertStreamToClob(new StringReader(string), string.length());
    }

    private Clob convertStreamToClob(InputStream x, int length) throws SQLException {
        CLOB clob = CLOB.createTemporary( ( (Oracle11gConnection) getConnection()).getWrappedConnection(),
            true, oracle.sql.CLOB.DURATION_SESSION, OraclePreparedStatement.FORM_NCHAR);
        temporaryClobs.add(clob);

        int chunkSize = clob.getBufferSize();
        byte[] buffer = new byte[chunkSize];

        // Bytes go through the CLOB's ASCII output stream, while the Reader variant below writes
        // characters.
        OutputStream clobOStream = clob.getAsciiOutputStream();
        try {
            int actStringLength = 0;
            while (length > 0 && ( (actStringLength = x.read(buffer)) > 0)) {
                // As in convertStreamToBlob, each write is capped at the remaining length, and the
                // loop stops once length reaches zero or below or the stream ends.
                int bytesToWrite = Math.min(actStringLength, length);
                clobOStream.write(buffer, 0, bytesToWrite);
                length -= actStringLength;
            }
            clobOStream.close();
        } catch (IOException e) {
            StringWriter sW = new StringWriter();
            PrintWriter pW = new PrintWriter(sW);
            e.printStackTrace(pW);
            throw new SQLException("caused by " + sW.toString(), null, 999999); //$JL-NLS$
        }
        return clob;
    }

   private Clob convertStreamToClob(Reader x, int length) throws SQLException {
      CLOB clob = CLOB.createTemporary( ( (Oracle11gConnection) getConnection()).getWrappedConnection(),
          true, oracle.sql.CLOB.DURATION_SESSION, OraclePreparedStatement.FORM_NCHAR);
      temporaryClobs.add(clob);
      int chunkSize = clob.getBufferSize();
      char[] buffer = new char[chunkSize];
      Writer clobWriter = clob.getCharacterOutputStream();
      try {
         int actStringLength = 0;
         while (length > 0 && ( (actStringLength = x.read(buffer)) > 0)) {
            // Despite the name, this counts characters from the Reader, not bytes.
            int bytesToWrite = Math.min(actStringLength, length);
            clobWriter.write(buffer, 0, bytesToWrite);
            length -= actStringLength;
         }
         clobWriter.close();
      } catch (IOException e) {
         StringWriter sW = new StringWriter();
         PrintWriter pW = new PrintWriter(sW);
         e.printStackTrace(pW);
         throw new SQLException("caused by " + sW.toString(), null, 999999); //$JL-NLS$
      }
      return clob;
   }

    private void cleanupTemporaryLobsForClose() throws SQLException {
        // Frees every BLOB and then every CLOB before emptying both lists, so a later call, such
        // as close after executeBatch, finds nothing left to free.
        List invalidTmpBlobs = temporaryBlobs;
        List invalidTmpClobs = temporaryClobs;
        for (int i = 0; i < invalidTmpBlobs.size(); ++i) {
            oracle.sql.BLOB tmpBlob = (oracle.sql.BLOB) invalidTmpBlobs.get(i);
            tmpBlob.freeTemporary();
        }
        for (int i = 0; i < invalidTmpClobs.size(); ++i) {
            oracle.sql.CLOB tmpClob = (oracle.sql.CLOB) invalidTmpClobs.get(i);
            tmpClob.freeTemporary();
        }
        invalidTmpBlobs.clear();
        invalidTmpClobs.clear();
    }

    public void cleanupPreparedStatement() throws SQLException {
        // Frees the temporary LOBs without closing the statement.
        cleanupTemporaryLobsForClose();
    }
}
